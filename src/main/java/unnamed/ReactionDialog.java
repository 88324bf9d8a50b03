/*
 * Shows a text area for the reply to a reaction and, on submit, writes the text into the
 * ReactionRecord, validates it and queues its SQL insert through a ResponseRouter that is set to
 * refresh the owning ActionListDialog. The constructor builds the form, stores its references,
 * applies translations, focus order, mnemonics and key bindings, and shows the dialog last. A
 * validation failure shows a message and keeps the dialog open; a successful send or any close
 * path disposes it.
 */
package unnamed;

import STAM.Dokument;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.InputMap;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.KeyStroke;

/**
 * Dialog for entering the reply text of a reaction.
 */
public final class ReactionDialog extends HelpDialog {

	private Dokument document;
	private ActionListDialog owner;
	private ReactionRecord reaction;
	
	private JButton closeButton;
	private JButton surrenderButton;
	
	private JPanel buttonPanel;
	private JScrollPane scrollPane;
	private JTextArea textArea;

	/** Creates the dialog and shows it. */
	public ReactionDialog(ActionListDialog owner, boolean modal, Dokument document, ReactionRecord reaction ) {
		super( "", owner, modal );
		
		initComponents();
		// Overrides the size that pack produced in initComponents.
		setSize( 250, 150 );
		setLocationRelativeTo( owner );
		
		this.document = document;
		this.owner = owner;
		this.reaction = reaction;
		
		setLanguage();
		initFocusOrder();
		setMnemonics();
		bindCancelKey();
		
		// Must stay last: for a modal dialog setVisible blocks until the dialog closes, so every
		// field and binding has to be ready before it.
		setVisible(true);
		
	} /* end of constructor*/
	
	private void sendReaction( ) {
		try {
			// The record is changed in place, even when validation then fails.
			reaction.replyText = textArea.getText();

			// Throws before anything is queued, so an empty reply for kinds 0 or 2 never reaches
			// the router.
			reaction.validate( );

			/* wyslij reakcje - ustaw obiekt ktory ma byc odswiezony */
			ResponseRouter router = new ResponseRouter();
			
			// Request type 2, with owner registered as refresh listener under id 102;
			// notifyRefresh on the router calls owner's handleFlag with that id.
			router.requestType = 2;
			router.setRefreshListener(owner, 102);
			
			String sql = reaction.toInsertSql();			
			
			// The insert statement is the router's only argument.
			router.args = new Object[]{sql};
			
			// The task is handed to Dokument with this dialog as its container, and the dialog is
			// then disposed.
			Dokument.addTask( router, this);

			closeDialog();
		}
		catch ( ValidationException2 ve ) {
			MessageDialogs.showMessage( this, ve.header,
					ve.getMessage( ), ve.severity );
		}
	}
	
	
	private void closeDialog( ) {
		dispose( );
	}

	private void setLanguage( ) {
		// Replaces the placeholder button texts set in initComponents; a missing key makes
		// Translations.getText return "<empty>" and show a message.
		surrenderButton.setText( Translations.getText( "button", "poddaj" ) );
		closeButton.setText( Translations.getText( "button", "zamknij" ) );
	}

	/**
	 * Sets objects traversal order when user presses tab key.
	 */
	private void initFocusOrder( ) {
		// Tab order runs from the text area's scroll pane to the submit and close buttons, and the
		// scroll pane also gets the initial focus.
		ListFocusTraversalPolicy policy = new ListFocusTraversalPolicy( );
		policy.defaultFocus = scrollPane;
		
		policy.addComponent( scrollPane );
		policy.addComponent( surrenderButton );
		policy.addComponent( closeButton );

		setFocusTraversalPolicy( policy );
	}

	private void setMnemonics( ) {
		// Alt+P submits and Alt+Z closes.
		surrenderButton.setMnemonic( KeyEvent.VK_P );
		closeButton.setMnemonic( KeyEvent.VK_Z );
	}

	/**
	 * Sets the default button and binds escape key on the root pane, so
	 * that escape key closes the window.
	 */
	private void bindCancelKey( ) {
		// Makes submitting the root pane's default action; inside the text area Enter still
		// inserts a line break.
		getRootPane( ).setDefaultButton( surrenderButton );
		
		/* register cancel action */
		AbstractAction cancelAction = new AbstractAction( ) {
			@Override
			public void actionPerformed( ActionEvent e ) {
				closeDialog( );
			}
		};

		InputMap map = getRootPane( ).getInputMap( JComponent.WHEN_IN_FOCUSED_WINDOW );
		// Bound on key release (third argument true) for the whole focused window, so Escape
		// anywhere in the dialog disposes it without sending.
		map.put( KeyStroke.getKeyStroke(
				KeyEvent.VK_ESCAPE, 0, true ), "cancelAction" );
		getRootPane( ).getActionMap( ).put( "cancelAction",
				cancelAction );
	}

	/**
	 * This method is called from within the constructor to initialize
	 * the form.
	 */
	private void initComponents() {

		buttonPanel = new JPanel();
		surrenderButton = new JButton();
		closeButton = new JButton();
		scrollPane = new JScrollPane();
		textArea = new JTextArea();

		// Closing from the title bar also disposes the dialog without sending.
		setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
		setAlwaysOnTop(true);
		setResizable(false);

		buttonPanel.setPreferredSize(new java.awt.Dimension(230, 35));
		buttonPanel.setLayout(new java.awt.FlowLayout(
				java.awt.FlowLayout.RIGHT));

		surrenderButton.setText("Zrezygnuj");
		surrenderButton.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				submitFromButton(ReactionDialog.this, evt);
			}
		});
		buttonPanel.add(surrenderButton);

		closeButton.setText("Cofnij");
		closeButton.setPreferredSize(new java.awt.Dimension(100, 23));
		closeButton.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				cancelFromButton(ReactionDialog.this, evt);
			}
		});
		buttonPanel.add(closeButton);

		getContentPane().add(buttonPanel, java.awt.BorderLayout.SOUTH);

		textArea.setColumns(20);
		textArea.setFont(new java.awt.Font("Monospaced", 0, 12));
		textArea.setRows(5);
		scrollPane.setViewportView(textArea);

		getContentPane().add(scrollPane, java.awt.BorderLayout.CENTER);

		pack();
	}

	private void handleCancel() {

        closeDialog();

    }

	private void handleSurrender() {

        sendReaction();

    }

	public static void escapeClose( ReactionDialog dialog ) {

        dialog.closeDialog();

    }

	/**
	 * The button listeners go through these static methods to handleSurrender and handleCancel.
	 */
	public static void submitFromButton(ReactionDialog dialog, ActionEvent event) {

        dialog.handleSurrender();

    }

	public static void cancelFromButton(ReactionDialog dialog, ActionEvent event) {

        dialog.handleCancel();

    }
} /* end of class ReactionDialog */
