/*
 * Collects camera snapshots into FileSlots groups, one group per snapshot index, held in a list.
 * addEntry puts each snapshot into the group with the same index, creating and appending a new
 * group when none exists, and destroy lets each group clean itself up.
 */
package unnamed;

public final class GroupRegistry
{
  public FilteredList groups = new FilteredList();

  /**
   * Each group is destroyed, but all of them stay in the list.
   */
  public final void destroy()
  {
    for (int i=0; i<groups.size(); i++)
    { FileSlots group = (FileSlots)groups.get(i);
      group.destroy();
    }
  }

  public final void addEntry( final CameraSnapshot snapshot )
  {
    FileSlots group = findGroup(snapshot.index);
    if (group == null)
    {
      group = new FileSlots(snapshot.index);
      group.setSlot( snapshot );
      groups.add( group );
    }
    else
      group.setSlot( snapshot );
  }

  private FileSlots findGroup( final int index )
  {
    // linear search; stops early as groups are assumed ordered by index
    FileSlots group = null;
    for (int i=0; i<groups.size(); i++)
    { group = (FileSlots)groups.get(i);
      if (group.index == index)
        return group;
      else if (group.index > index)
        return null;
    }
    return null;
  }

  public final int getLength()
  { return groups.size();
  }

  /**
   * Scans the whole list, unlike findGroup, and returns the list position of the group or -1.
   */
  public final int indexOfGroup( final int index )
  { for (int i=0; i<groups.size(); i++)
    { FileSlots group = (FileSlots)groups.get(i);
      if (group.index == index)
        return i;
    }
    return -1;
  }
}
