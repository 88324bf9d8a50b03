/*
 * Holds RowSource items that can be searched with a filter array and changed through a queue of
 * deferred edits. A search passes filterValues to each element's addRow and keeps those that
 * return true. The temporary-filter methods swap filterValues in and restore the previous filter
 * afterwards. queueChange stores (new, old) pairs that applyPending turns into remove, add,
 * replace or clear, calling the listener's handleFlag with its refresh code after each one. As a
 * ResponseHandler it answers only flag 100, which runs applyPending.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Vector;

public final class FilteredList
        extends ArrayList implements ResponseHandler
{

    /**
     * Receives handleFlag(refreshIndex, false) after each applied change; refreshIndex -1 means no
     * notification.
     */
    private ResponseHandler listener = null;
    private int refreshIndex = -1;
    /**
     * Queue, oldest first, of Object[]{new, old} pairs waiting for applyPending.
     */
    private ArrayList pendingOps = new ArrayList();

    public FilteredList()
    {
    }

    /**
     * Returns the first element, in list order, whose addRow accepts filterValues, or null when
     * none matches or the filter is null.
     */
    public Object findFirst()
    {
        Object obj = null;
        if (filterValues != null)
        {
            for (int i = 0; i < size(); i++)
            {
                RowSource testA = (RowSource) get(i);
                if (testA.addRow(filterValues))
                {
                    obj = testA;
                    break;
                }
            }
        }
        return obj;
    }

    /**
     * Collects every match in list order; returns an empty Vector when filterValues is null.
     */
    public Vector filterMatches()
    {
        Vector<RowSource> foundItems = new Vector<RowSource>();
        if (filterValues != null)
        {
            for (int i = 0; i < size(); i++)
            {
                RowSource testA = (RowSource) get(i);
                if (testA.addRow(filterValues))
                    foundItems.add(testA);
            }
        }
        return foundItems;
    }

    /**
     * Searches with the given filter and then restores the previous one, so filterValues is
     * unchanged afterwards.
     */
    public Object findFirstWith(Object[] filter)
    {
        Object obj = null;
        Object[] temp = filterValues;
        filterValues = filter;
        obj = findFirst();
        filterValues = temp;
        return obj;
    }

    public Vector filterBy(Object... find)
    {

        Object[] temp = filterValues;
        filterValues = find;
        Vector foundItems = filterMatches();

        filterValues = temp;

        return foundItems;
    }

    public void addAllFrom(FilteredList fl)
    {
        for (int i = 0; i < fl.size(); i++)
        {
            add(fl.get(i));
        }
    }

    /**
     * Each argument is used alone as a one-element filter and the matches are concatenated, so an
     * item matching two arguments appears twice. filterValues is left set to the last argument's
     * filter, or unchanged if searchArgs is empty.
     */
    public Vector filterByEach(Vector searchArgs)
    {
        Vector<RowSource> newCollection = new Vector<RowSource>();

        for (int i = 0; i < searchArgs.size(); i++)
        {
            filterValues = new Object[]
                    {
                            searchArgs.get(i)
                    };
            newCollection.addAll(filterMatches());
        }
        return newCollection;

    }

    /**
     * Current filter passed to each element's addRow; null makes every search return nothing.
     */
    public Object filterValues[] = null;

    /**
     * Replaces the first element equal to a with b; if a is absent, indexOf gives -1 and
     * ArrayList.set throws IndexOutOfBoundsException.
     */
    public void set(Object b, Object a)
    {
        super.set(indexOf(a), b);
    }

    public void queueChange(Object newObj, Object oldObj)
    {
        Object[] change =
                {
                        newObj, oldObj
                };
        pendingOps.add(change);
    }

    /**
     * When immeditame is true, the queue is discarded without applying anything. Otherwise each
     * pair is applied oldest first and dequeued only after it is applied.
     */
    public void applyPending(boolean immeditame)
    {
        if (immeditame)
        {
            pendingOps.clear();

        }
        while (pendingOps.size() > 0)
        {
            Object[] objs = (Object[]) pendingOps.get(0);
            applyChange(objs[0], objs[1]);
            pendingOps.remove(0);
        }
    }

    /**
     * (null, old) removes old, (new, null) appends new, (new, old) replaces old, and (null, null)
     * clears the whole list.
     */
    private void applyChange(Object newObj, Object oldObj)
    {
        if (newObj == null && oldObj != null)
        {
            remove(oldObj);
        }
        else if (oldObj == null && newObj != null)
        {
            add(newObj);
        }
        else if (oldObj != null && newObj != null)
        {
            set(newObj, oldObj);
        }
        else
        {
            clear();
        }
        notifyListener();
    }

    private void notifyListener()
    {
        if (listener != null && refreshIndex != -1)
        {
            // A false return means the listener does not handle the code, which is reported in an
            // error dialog.
            boolean success = listener.handleFlag(refreshIndex, false);
            if (!success)
            {
                MessageDialogs.showMessage(null, "Błąd", String.format("Brak metody refresh: %d w \n %s", refreshIndex, listener.toString()), 10);
            }
        }

    }

    public void setListener(ResponseHandler listener, int refreshCode)
    {
        this.listener = listener;
        this.refreshIndex = refreshCode;

    }

    public boolean handleStrings(int messageId, String[] args)
    {
        return false;
    }

    public boolean handleBytes(int i, byte[] bytes, Object obj)
    {
        return false;
    }

    public boolean handleVector(int i, Vector vector)
    {
        return false;
    }

    /**
     * Code 100 applies the pending queue (or discards it when flag is true); other codes return
     * false.
     */
    public boolean handleFlag(int sod, boolean flag)
    {
        boolean b=true;
        switch(sod)
        {
            case 100 :
                applyPending(flag);
                break;
            default: b=false;
        }
        return b;
    }

    public boolean handleObjects(int sod, Object[] args)
    {
        return false;
    }


}
