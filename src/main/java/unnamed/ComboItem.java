/*
 * Holds one JComboBox entry that pairs display text with an int value and an optional attached
 * object; toString supplies the shown text, compareTo orders entries by text, and the static
 * helpers locate an entry's index by value or by text.
 */
package unnamed;

import javax.swing.JComboBox;

public class ComboItem implements Comparable {
	   public String text;
	   public int value;
	   public Object object;
	   public ComboItem()
	   {
	      this(-1, "", null);
	   }
	   public ComboItem(int value, String text)
	   {
	      this(value, text, null);
	   }
	   public ComboItem(int value, String text, Object object)
	   {
	      this.value = value;
	      this.text = text;
	      this.object = object;
           }
	   public String toString()
	   {
	      return text;
	   }
           /**
            * Linear scan that returns the first index whose value matches, or -1 when nothing
            * matches or the box is empty; every item must be a ComboItem, or the cast throws
            * ClassCastException.
            */
           public static int getIndexValue(JComboBox box, int value) {
                int index=-1;
                for(int i=0;i<box.getItemCount();i++) {
                    ComboItem c=(ComboItem)box.getItemAt(i);
                    if(value==c.value) {
                        index=i;
                        break;
                    }
                }
                return index;
           }
           /**
            * Same scan by case-sensitive text equality; a null value throws NullPointerException
            * unless the box is empty, since the loop body never runs then.
            */
           public static int getIndexText(JComboBox box, String value) {
                int index=-1;
                for(int i=0;i<box.getItemCount();i++) {
                    ComboItem c=(ComboItem)box.getItemAt(i);
                    if(value.equals(c.text)) {
                        index=i;
                        break;
                    }
                }
                return index;
           }
    public int compareTo(Object o) {
        String s=((ComboItem)o).text;
        return text.compareTo(s);
    }
}
