/*
 * Keeps up to four camera snapshots in slots 0 to 3, each placed by its own cameraNumber, and
 * deletes their image files on destroy.
 */
package unnamed;

import java.io.File;

public final class FileSlots
{
    public int index = 0;
    private CameraSnapshot[] slots = new CameraSnapshot[4];
    
    public FileSlots(int iter)
    {
        this.index = iter;
    }
    
    public final void setSlot(CameraSnapshot snapshot)
    {
        int number = snapshot.cameraNumber;
        // A cameraNumber outside 0 to 3 throws ArrayIndexOutOfBoundsException here.
        this.slots[number] = snapshot;
    }
    
    public final CameraSnapshot getSlot(int number)
    {
        CameraSnapshot snapshot;
        if (number>=4)
        {
            throw new ArrayIndexOutOfBoundsException(number);
        }
        
        snapshot = slots[number];
        
        return snapshot;
    }
    
    public final void destroy()
    {
        for (int i=0; i<4; i++)
        {
            CameraSnapshot slot = this.getSlot(i);
            if (slot!=null)
            {
                File f = slot.imageFile;
                if (f!=null)
                {
                    // The boolean that delete returns is not checked, and the snapshots stay in
                    // their slots afterwards.
                    f.delete();
                }
            }
        }
    }
}
