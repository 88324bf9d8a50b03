package unnamed;

import java.awt.event.KeyEvent;

import javax.swing.ActionMap;
import javax.swing.InputMap;
import javax.swing.JTextArea;
import javax.swing.KeyStroke;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;

/**
 * This class define special JTextArea which formats tabs to spaces.
 */
public final class SpacesTextArea extends JTextArea {

	/* constructor */
	public SpacesTextArea() {
		/*
		 * Get the input and action maps for the text area
		 */
		final InputMap inputMap = getInputMap( );
		// The constructor gives TAB the same action key as SPACE in both maps.
		final ActionMap actionMap = getActionMap( );

		/*
		 * Get the TAB and SPACE keys
		 */
		final KeyStroke tabKey = KeyStroke.getKeyStroke( "TAB" );
		final KeyStroke spaceKey = KeyStroke.getKeyStroke( "SPACE" );

		/*
		 * Copy the 'space' input stroke to the 'tab' input stroke
		 */
		inputMap.put( tabKey, inputMap.get( spaceKey ) );

		/*
		 * Now copy the 'space' action to the 'tab' action.
		 */
		actionMap.put( inputMap.get( spaceKey ), actionMap.get( spaceKey ) );

	}

	
	/**
	 * Use this method to replace all tabulators with spaces.
	 */
	private void replaceTabsWithSpaces( ) {
        
        /* spaces that replace one tabulator */
        StringBuffer buffer = new StringBuffer( );
        
        /*
         * copy caret position to the same position in new text
         */
        int caretPosition = getCaretPosition( );
        
        // Each tab becomes getTabSize spaces regardless of column; with size 4, "a\tb" becomes "a
        // b".
        for (int i = 0; i < getTabSize( ); ++i) {
        	buffer.append( " " );
        }
        
        String currentText = getText();
        String newText = currentText.replace("\t", buffer.toString( ) );

        // setText replaces the whole text. Each tab before the caret grows by tabSize - 1
        // characters, so the restored offset lands that many characters earlier.
        setText( newText );
        
        /* now put on the same position... */
        setCaretPosition( caretPosition );
    }

    /**
     * Inserts spaces instead of a tab and replaces tabs after other changes.
     * 
     * @param keyStroke
     * @param e
     * @param condition
     * @param pressed
     * 
     * @return whether the key binding was processed
     */
    @Override
    public boolean processKeyBinding( KeyStroke keyStroke, KeyEvent e, //
            int condition, boolean pressed ) {

        /* insert spaces instead of the tab */
        KeyStroke catchKeyStroke = KeyStroke.getKeyStroke(
                KeyEvent.VK_TAB, 0 );
        // The reference comparison works because getKeyStroke returns shared instances. Only a
        // plain TAB press matches; release and typed strokes take the normal path, and any tab
        // they insert is replaced below.
        if ( keyStroke == catchKeyStroke ) {
            
            /* a KeyStroke class which holds a space key */
            KeyStroke spaceKeyStroke = KeyStroke.getKeyStroke(
                    KeyEvent.VK_SPACE, 0 );
            
            Document document = getDocument();
            // get the caret position
            int nPos = getCaretPosition();
            System.out.println("caret pos:" + nPos);
            try {
	            StringBuffer sb = new StringBuffer();
	            for (int i = 0; i < getTabSize(); i++) {
	            	sb.append(" ");
	            }
	            // Inserts getTabSize spaces at the caret. On BadLocationException nothing is
	            // inserted, but the tab is still consumed by returning true.
	            document.insertString(nPos, sb.toString(), null);
	        } catch (BadLocationException e1) {
	            // hope this doesn't happen
	        }
            
            // anyway, we don't want the tab, let's return "true"
            return (true);
        }

        /* test if text changed */
        String beforeText = getText( );

        // Texts before and after are compared so that tabs are replaced only when the binding
        // changed the text, such as a paste containing tabs.
        boolean ret = super.processKeyBinding( keyStroke, e, //
               condition, pressed );

        String afterText = getText( );

        if ( beforeText.equals( afterText ) == false ) {
            replaceTabsWithSpaces( );
        }

        return ret;
    }
    
} /* end of SpacesTextArea */
