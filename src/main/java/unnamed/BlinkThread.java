/*
 * Drives six status labels as blinking lamps from a background thread that starts itself on
 * construction. Every 250 ms it tests one bit of each entry in states against a walking mask. A
 * set bit paints the label in its name's colour and a clear bit paints it gray. Other code changes
 * the patterns by writing states, and interrupting the thread ends it.
 */
package unnamed;

import java.awt.Color;
import java.util.HashMap;

import javax.swing.JLabel;

public final class BlinkThread
    extends Thread {
 
      private HashMap labels;
      
      /**
       * One 8-bit pattern for each label index 0 to 5, where bit n lights the label on tick n of
       * the cycle. So 0xFF stays lit, 0 stays gray and 0x0F is on for four ticks, then off for
       * four.
       */
      public int states[]; 
      
      public BlinkThread(HashMap labels) {
    	  super();
    	  this.labels = labels;
    	  states = new int[] { 0, 0, 0, 0, 0, 0 };
    	  start();
    	}

      @Override
      public final void run() {
        try {
            int mask = 1;
            while(!isInterrupted()) {
                sleep(250L);
                for(int index = 0; index < 6; ++index) {
                    int state = states[index];
                    boolean active = (state & mask) == mask;
                    JLabel label = (JLabel)this.labels.get(Integer.valueOf(index));
                    if(active) {
                        if(label.getName().equals("alarm"))
                            label.setForeground(RED_COLOR);
                        else if(label.getName().equals("failure"))
                            label.setForeground(YELLOW_COLOR);
                        else
                            label.setForeground(GREEN_COLOR);
                    } else {
                        label.setForeground(GRAY_COLOR);
                    }
                }
                // The mask walks 1, 2, 4 ... 128 and wraps from 256 back to 1, so one cycle is
                // eight ticks, or two seconds.
                mask <<= 1;
                if(mask > 255)
                    mask = 1;
            }
        } catch(InterruptedException e) {
            return;
        }
      }
      
      private static final Color YELLOW_COLOR = Color.YELLOW;
      private static final Color RED_COLOR = Color.RED;
      private static final Color GREEN_COLOR = Color.GREEN;
      private static final Color GRAY_COLOR = Color.GRAY;
}
