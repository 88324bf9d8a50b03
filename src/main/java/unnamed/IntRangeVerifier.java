/*
 * Checks that a text field holds an integer between min and max, applying the trim, warning and
 * auto-correct options from FlagVerifier. Values out of range are clamped and routed through
 * CancelException; text that does not parse is replaced by min or by the last accepted value.
 */
package unnamed;

import javax.swing.JComponent;
import javax.swing.JTextField;

public class IntRangeVerifier extends FlagVerifier
{
	
	public int min;
	public int max;
	/**
	 * Holds the last value that passed; it starts at min and is written back into the field when
	 * auto-correct is off.
	 */
	public int lastValid;
	
	public IntRangeVerifier()
	{ min = 0;
	  max = 1000;
	  lastValid = min;
	}
  
  public IntRangeVerifier( final int min, final int max, final int flags )
  { this.min = min;
    this.max = max;
    this.lastValid = min;
    this.flags  = flags;
  }
	
	/**
	 * Example with range 0-1000 and text "1500": the value clamps to 1000. With auto-correct the
	 * field shows 1000 and the method returns true; without it the field shows lastValid and the
	 * method returns false, which the exception carries. Text that does not parse always returns
	 * true after the field is rewritten.
	 */
	@Override
	public boolean verify(JComponent input) 
	{
			int number = min;
	    boolean result = true;
	    String text;
	    JTextField field = null;
	    try 
	    {
	    	field = (JTextField) input;
	      text = field.getText();
	      if (isTrim())
		    	text = text.trim();
	     
	      number = Integer.parseInt(text);
	    	if (number < min)
	    	{   number = min;
	    		throw new CancelException(false);
	    	}
	    	else if (number > max)
	    	{ number = max;
	    		throw new CancelException(false);
	    	}
	    	
	    	lastValid = number;
	    	
	    } 
	    catch (NumberFormatException exc) 
	    {  
    	  if (this.isWarning())
    	  	MessageDialogs.showMessage(input.getParent(), "headVeryfy", "messVeryfy_2", 4);
    	  if (this.isAutoCorrect())
    	  { field.setText( Integer.toString(min) );
    	    result = true;
        }
    	  else
    	  { field.setText( Integer.toString(lastValid) );
    		  result = true;
    	  }
	    }
	    catch (CancelException exc)
			{
        if (this.isWarning())
        { String mess = String.format("%s : %d - %d", Translations.getText("komunikat", "messVeryfy_1"), min, max);
          String head = Translations.getText("komunikat", "headVeryfy");
	    	  MessageDialogs.showMessage(input.getParent(), head, mess, 11);
        }
	    	 
    	  if (this.isAutoCorrect())
    	  { field.setText( Integer.toString(number) );
    	    result = true;
        }
    	  else
    	  { field.setText( Integer.toString(lastValid) );
    		  result = exc.cancelled;
    	  }
			}
	    
	    return result;
	}
	

}
