/*
 * Shows received notes in a single-selection list with Clear and Close buttons, newest at the top.
 * The constructor builds the components, sizes and centers the window, and gives the list its own
 * model. It then applies translated texts, mnemonics, the default button and the focus policy.
 * addNote formats each note as a table string, inserts it and shows the dialog or brings it
 * forward. Clear asks for confirmation before emptying the model, and Close disposes the window;
 * the model keeps its notes.
 */
package unnamed;

import STAM.Dokument;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;

/**
 * Dialog showing received notes as a list, the newest first.
 */
public final class NotesDialog extends HelpDialog
{
    private DefaultListModel notesModel;

    // Variables declaration
    private JButton clearButton;
    private JButton closeButton;
    private JList notesList;
    private JPanel editorPanel;
    // It contains the action buttons. It is located to the right of editorPanel
    private JPanel buttonPanel;
    private JPanel southPanel;
    private JScrollPane scrollPane;

    public NotesDialog(JFrame parent, boolean modal, Dokument doc)
    {
        super("",parent, modal);

        this.initComponents();
        // The size is set before centering because getCenteredLocation reads the current size; it
        // also replaces the size pack chose in initComponents.
        this.setSize(330, 250);
        this.setLocation(this.getCenteredLocation());

        // initComponents gives notesList an empty model of its own, and this model replaces it, so
        // addNote, hasNotes and clearNotes all work on notesModel.
        this.notesModel = new DefaultListModel();
        this.notesList.setModel(notesModel);
        this.notesList.setSelectionForeground(Color.BLACK);

        this.setLanguage();
        this.setMnemonics();
        // Enter presses Close because it is the root pane's default button.
        this.setDefaultButton2();
        this.setFocusPolicy();
    }

    private void setLanguage()
    {
        this.setTitle(Translations.getText("dialogInfoNote", "title"));

        closeButton.setText(Translations.getText("button", "zamknij"));
        clearButton.setText(Translations.getText("button", "czysc"));
    }

    private void setMnemonics()
    {
        this.closeButton.setMnemonic(KeyEvent.VK_Z);
        this.clearButton.setMnemonic(KeyEvent.VK_C);
    }

    private void setDefaultButton2()
    {
        this.getRootPane().setDefaultButton(this.closeButton);
    }

    private void setFocusPolicy()
    {
        ListFocusTraversalPolicy focusPolicy = new ListFocusTraversalPolicy();
        
        // The list is the policy's default component, and the list and both buttons are registered
        // with it.
        focusPolicy.defaultFocus = this.notesList;

        focusPolicy.addComponent(this.notesList);
        focusPolicy.addComponent(this.clearButton);
        focusPolicy.addComponent(this.closeButton);

        this.setFocusTraversalPolicyProvider( true );
        this.setFocusTraversalPolicy( focusPolicy );
    }

    /**
     * The notes are always added like the first element of the list.
     */
    public final void addNote(Note n)
    {
        // Set the constrains to 25% and 75% respectivly
        HtmlTable table = new HtmlTable();
        // Each note becomes one string, built from a 300-pixel borderless table with three
        // label-and-value rows for sender, title and text.
        table.setAttributes("width='300' border='0'");

        XmlElement cell11 = HtmlTable.makeCell("Nadawca :", "b");
        cell11.setAttributes("width='25%' align='left'");
        XmlElement cell12 = HtmlTable.makeCell(n.sender);
        cell12.setAttributes("width='75%'");

        table.addRow(cell11, cell12);

        XmlElement cell21 = HtmlTable.makeCell("Tytuł :", "b");
        cell21.setAttributes("width='25%' align='left'");
        XmlElement cell22 = HtmlTable.makeCell(n.title);
        cell22.setAttributes("width='75%'");

        table.addRow(cell21, cell22);

        XmlElement cell31 = HtmlTable.makeCell("Treść :", "b");
        cell31.setAttributes("width='25%' align='left'");
        XmlElement cell32 = HtmlTable.makeCell(n.text);
        cell32.setAttributes("width='75%'");

        table.addRow(cell31, cell32);

        String message = table.toString();
        this.notesModel.insertElementAt(message, 0);

        // This goes through HelpDialog.setVisible; if the dialog is modal, the call blocks until
        // it is hidden, and the selection below runs only after that.
        if (!isVisible())
        {
            setVisible( true );
        }
        else
        {
            // The dialog is already visible, bring it to the front.
            toFront();
        }

        if (this.notesModel.size() > 0)
        {
            // Right after the insert the model is never empty, so the new note at index 0 gets
            // selected.
            notesList.setSelectedIndex( 0 );
        }
    }

    /**
     * Checks if the dialog contains at least one note.
     * @return <code>true</code> if the dialog contains at least one note, otherwise
     * it returns the value <code>false</code>
     */
    public final boolean hasNotes()
    {
        return (this.notesModel.size() > 0);
    }

    private void clearNotes()
    {
        int answer;

        // Only an OK answer clears the list; any other answer keeps the notes and reselects the
        // first one.
        answer = MessageDialogs.showMessage(this,"headInfoNote_1",  "messInfoNote_1", 2);

        if (answer == JOptionPane.OK_OPTION)
        {
            this.notesModel.clear();
        }

        if (this.hasNotes())
        {
            notesList.setSelectedIndex( 0 );
        }
    }

    private void closeDialog()
    {
        // dispose releases the window but leaves notesModel as it is, so a later addNote shows the
        // dialog again with every kept note.
        this.dispose();
    }

    private void initComponents()
    {
        this.scrollPane = new JScrollPane();
        this.notesList = new JList<>();
        this.southPanel = new JPanel();
        this.buttonPanel = new JPanel();
        this.clearButton = new JButton();
        this.closeButton = new JButton();
        this.editorPanel = new JPanel();

        // The window's close box disposes the dialog, as the Close button does.
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        setTitle("Notatki");

        this.notesList.setBackground(new Color(212, 208, 200));
        this.notesList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        this.notesList.setSelectionBackground(new Color(204, 255, 204));
        this.scrollPane.setViewportView(this.notesList);

        getContentPane().add(this.scrollPane, BorderLayout.CENTER);

        // Fixes the button strip at 33 pixels high; BorderLayout's SOUTH position stretches its
        // width of 10 to the full width of the dialog.
        this.southPanel.setPreferredSize(new Dimension(10, 33));
        this.southPanel.setLayout(new BorderLayout());

        // These texts are defaults; setLanguage replaces them with translations later in the
        // constructor.
        this.clearButton.setText("Czysc");
        this.clearButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent evt)
            {
                NotesDialog.onClearClick(NotesDialog.this, evt);
            }
        });

        this.buttonPanel.add(this.clearButton);

        this.closeButton.setText("Zamknij");
        this.closeButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent evt)
            {
                NotesDialog.onCloseClick(NotesDialog.this, evt);
            }
        });

        this.buttonPanel.add(this.closeButton);
        // The buttons sit at the right of the strip, and the empty editorPanel fills the rest of
        // it.
        this.southPanel.add(this.buttonPanel, BorderLayout.EAST);
        this.editorPanel.setLayout(new BorderLayout());

        this.southPanel.add(this.editorPanel, BorderLayout.CENTER);
        getContentPane().add(this.southPanel, BorderLayout.SOUTH);
        pack();
    }

    private void onClear()
    {
        this.clearNotes();
    }

    private void onClose()
    {
        this.closeDialog();
    }

    /**
    * Asks the user for confirmation and, if confirmed, deletes all notes.
    */
    public static void onClearClick(NotesDialog dialog, ActionEvent event)
    {
        dialog.onClear();
    }

    /**
    * Closes the dialog.
    */
    public static void onCloseClick(NotesDialog dialog, ActionEvent event)
    {
        dialog.onClose();
    }
}
