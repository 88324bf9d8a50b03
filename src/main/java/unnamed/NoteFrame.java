/*
 * Shows notes stored in the Notatka table in a two-tab window: the first tab lists notes from
 * other senders, and the second lists the current user's own notes. The first window activation
 * runs loadNotes, which queues two SELECT requests through Dokument.addTask. Replies arrive in
 * handleStrings, where id 1 rows go to the own-notes table and id 2 rows are filtered by addressee
 * and user status before joining the preview table. Mouse and key releases on either table refresh
 * its text preview and button states, and the delete buttons queue a DELETE for the selected row.
 * The static on* methods route Swing listener callbacks to the private handlers.
 */
package unnamed;

import STAM.Dokument;

import Util.Binary;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.border.TitledBorder;

import org.netbeans.lib.awtextra.AbsoluteConstraints;
import org.netbeans.lib.awtextra.AbsoluteLayout;

/**
 * Przegl¹dawka wyœwietlaj¹ca notatki na frame. 
 */
public final class NoteFrame extends AppFrame implements ResponseHandler{
    /**
     * Source of the current user, the main panel and the task queue, and passed on to the note
     * dialogs.
     */
    private Dokument dokument;
     
    /**
     * True once loadNotes has queued its requests; windowClosed sets it back to false so the next
     * activation reloads, but hiding the frame through closeFrame keeps it true.
     */
    private boolean loaded = false;
    /**
     * Preview-tab table, filled from reply id 2 and refreshed through flag id 101.
     */
    private ItemTable noteTable;
    private TypedTableModel noteModel;
    /**
     * Own-notes table, filled from reply id 1 and refreshed through flag id 102.
     */
    public ItemTable myNoteTable;
    private TypedTableModel myNoteModel;

    /**
     * Non-modal dialog opened by the "Na czas" button; it is built once per frame and disposed in
     * destroy.
     */
    public NotesDialog infoDialog;
    
    private JButton closeButton;
    private JButton deleteButton;
    private JButton myCloseButton;
    private JButton myDeleteButton;
    private JButton myEditButton;
    private JButton myNewButton;
    private JButton timeButton;
    private JLabel createdLabel;
    private JLabel authorLabel;
    private JPanel buttonPanel;
    private JPanel infoPanel;
    private JPanel infoTextPanel;
    private JPanel absolutePanel;
    private JPanel myButtonPanel;
    private JPanel southPanel;
    private JPanel myNotePanel;
    private JPanel myTab;
    private JPanel previewTab;
    private JPanel previewTextPanel;
    private JScrollPane myNoteScroll;
    private JScrollPane myTextScroll;
    private JScrollPane noteScroll;
    private JScrollPane previewScroll;
    private JTabbedPane tabs;
    private JTextArea myNoteText;
    private JTextArea previewText;
    /**
     * Lower field of the info panel; updatePreview writes the issue time and age of the note into
     * it.
     */
    private JTextField senderField;
    /**
     * Upper field of the info panel; updatePreview writes the note's sender into it.
     */
    private JTextField dateField;
    
    public NoteFrame(Dokument dok)
    {
        super("", "Icony/Frame/frameNote.png");
        this.dokument = dok;
        
        // buildUi must run first, because every later step reads the components it creates, for
        // example noteScroll in initNoteTable.
        buildUi();
        
        setSize(390,390);        
        setLocation(getCenteredLocation());
        
        infoDialog = new NotesDialog(Dokument.getMainPanel(), false, dok);
        
        // The tables are created here, before installFocusPolicy, which adds them to the traversal
        // lists.
        initNoteTable();
        initMyNoteTable();
        translateTabs();
        // Replaces the Polish default captions set in buildUi with translated ones, so it relies
        // on the tabs and buttons already existing.
        setLanguage();
        setMnemonics();
        installHelpKey();
        installFocusPolicy();
    }

    @Override
    public void destroy() {
        // The dialog is a separate window, so it is disposed explicitly before the frame itself.
        infoDialog.dispose();
        dispose();
    }
    
    private void initNoteTable()
    {
        // Both tables take their headers, classes and editable flags from Note, so their column
        // layout always matches.
        String cols[] = Note.getColumnHeaders();
        Class classes[] = Note.getColumnClasses();
        boolean editable[] = Note.getColumnEditable();
        
        this.noteModel = new TypedTableModel(cols, 0, classes, editable);
        this.noteTable = new ItemTable(noteModel);
        this.noteTable.addBlankRow = true;
        this.noteTable.setName( "Note" );
        
        // Selection can change by keyboard or by mouse, so both release events refresh the
        // preview.
        this.noteTable.addKeyListener(new KeyAdapter() {
            @Override
            public void keyReleased(KeyEvent e) {
                updatePreview();
            }
        });
        
        this.noteTable.addMouseListener(new MouseAdapter() {
           @Override
           public void mouseReleased(MouseEvent e) {
               updatePreview();
           }
        });
        // Registers this frame for flag id 101, which handleFlag maps to updatePreview.
        this.noteTable.setRefreshListener(this, 101);
        this.noteScroll.setViewportView(noteTable);
        
        this.noteTable.filterValues = new Object[0];
    }
    
    private void initMyNoteTable()
    {
        String cols[] = Note.getColumnHeaders();
        Class classes[] = Note.getColumnClasses();
        boolean editable[] = Note.getColumnEditable();
        
        this.myNoteModel = new TypedTableModel(cols, 0, classes, editable);
        this.myNoteTable = new ItemTable(myNoteModel);
        this.myNoteTable.addBlankRow = true;
        this.myNoteTable.setName( "myNote" );
        
        this.myNoteTable.addKeyListener(new KeyAdapter() {
            @Override
            public void keyReleased(KeyEvent e) {
                updateMyPreview();
            }
        });
        
        this.myNoteTable.addMouseListener(new MouseAdapter() {
           @Override
           public void mouseReleased(MouseEvent e) {
               updateMyPreview();
           }
        });
        
        // Registers flag id 102, which handleFlag maps to updateMyPreview.
        this.myNoteTable.setRefreshListener(this, 102);
        this.myNoteScroll.setViewportView(myNoteTable);
        
        this.myNoteTable.filterValues = new Object[0];
    }
    
    /**
     * Opens the dialog only when it reports notes; otherwise shows a translated message with level
     * 3 and leaves the dialog hidden.
     */
    private void showInfoDialog()
    {
        if(this.infoDialog.hasNotes()){
            this.infoDialog.setVisible(true);
            this.infoDialog.toFront();
        } else {
            MessageDialogs.showMessage(this, "headInfoNote_2", "messInfoNote_2", 3);
        }
    }
    
    /**
     * Passes the selected own note, or null when no row is selected, to a new modal NoteDialog
     * owned by this frame.
     */
    private void editMyNote()
    {
        Note note = (Note) this.myNoteTable.getSelectedItem();
        NoteDialog editDialog = new NoteDialog(this, true, this.dokument, note);
    }
    
    /**
     * Index 0 selects myNoteTable in deleteNoteAt, so this deletes from the own-notes tab;
     * myDeleteButton reaches it through onDeleteAction.
     */
    private void deleteNote()
    {
        deleteNoteAt(0);
    }
    
    /**
     * Index 1 selects noteTable in deleteNoteAt, so this deletes from the preview tab;
     * deleteButton reaches it through onDeleteMyAction.
     */
    private void deleteMyNote()
    {
        deleteNoteAt(1);
    }
    
    /**
     * Only hides the frame, so windowClosed does not fire, loaded stays true and reopening shows
     * the rows already held.
     */
    private void closeFrame()
    {
        setVisible(false);
    }
     
    /**
     * Called for flag 0x64, the refresh id given to the second load request, to update both
     * previews at once.
     */
    private void refresh()
    {
        updatePreview();
        updateMyPreview();
    }
    
    /**
     * Fills the preview tab from the selected row; delete stays enabled only if the note's
     * isVisibleTo accepts the current user.
     */
    public void updatePreview()
    {
        Note selectedNote = (Note) this.noteTable.getSelectedItem();
        boolean showed = selectedNote != null;
        
        if(showed)
        {
            this.previewText.setText(selectedNote.text);
            this.deleteButton.setEnabled( selectedNote.isVisibleTo(dokument.currentUser) );
            // The sender goes into the upper field and the time summary into the lower one,
            // matching the order of the labels in buildUi.
            this.dateField.setText(selectedNote.sender);
            
            String s3 = Translations.getText("dialog_notatki", "temu");
            String s2 = selectedNote.issued.getAge();
            // Joins the issue time, its age from getAge and the translated suffix, giving
            // "<issued> - <age> <suffix>".
            String infoStr = String.format("%s - %s %s", selectedNote.issued, s2, s3);
                   
            this.senderField.setText( infoStr );
        }
        else
        {
            // With no selection only the text is cleared, so the sender and time fields keep the
            // values of the last shown note.
            this.previewText.setText("");
        }
        
        // The && short-circuits, so isVisibleTo is never called on a null note when nothing is
        // selected.
        setDeleteEnabled(showed && selectedNote.isVisibleTo(dokument.currentUser));
    }
    
    public void updateMyPreview()
    {
        Note selectedNote = (Note) this.myNoteTable.getSelectedItem();
        boolean showed = (selectedNote != null);
        
        if(showed)
        {
            this.myNoteText.setText(selectedNote.text);
        }
        else
        {
            this.myNoteText.setText("");
        }
         
        // Edit and delete of own notes are enabled exactly when a row is selected, and both are
        // disabled otherwise.
        setEditButtonsEnabled(showed);
    }
    
    private void addMyNote(String[] data)
    {
        // Rows from reply id 1 are the user's own notes and are added without filtering.
        Note note = new Note(data);
        this.myNoteTable.addItem(note);
    }
    
    /**
     * Decides whether a note from another sender is shown, using a Binary built from recipientId
     * and the current user.
     */
    private void addNote(String[] data)
    {
        Note nota = new Note(data);        
        Employee emp = dokument.currentUser;
        Binary dep = new Binary( nota.recipientId );
        
        // When is(1) holds, the note is shown to every user regardless of addressee or status.
        if( dep.is( 1 ) )
        {
            this.noteTable.addItem(nota);
        }
        else if( nota.addressee.equals( emp.name ) && dep.is( 16 ) )
        {
            this.noteTable.addItem(nota);
        }
        else
        {
            // Otherwise the user's status picks the required check: status 0 needs is(2), 1 needs
            // is(4) and 2 needs is(8). Any other status shows nothing.
            switch(emp.status)
            {
                case 0 : {       
                    if( dep.is(2) )
                        this.noteTable.addItem(nota); 
                    break; 
                }
                    
                case 1 : {           
                    if( dep.is(4) )
                        this.noteTable.addItem(nota);
                    break; 
                }
                    
                case 2 : {         
                    if( dep.is(8) )
                        this.noteTable.addItem(nota); 
                    break; 
                }
            }
        }
    }
    
    /**
     * Both tables are cleared first, so the replies rebuild them instead of adding to old rows.
     */
    private void loadNotes()
    {
        noteTable.clearItems();
        myNoteTable.clearItems();
        
        ResponseRouter req = new ResponseRouter();
        // Reply id 1 is routed by handleStrings to addMyNote, so this query feeds the own-notes
        // table.
        req.requestType = 1;
        req.setResponseListener(this, 1);
        String q1 = "SELECT * FROM Notatka WHERE nadawca='%s' ORDER BY wystawiona;";
        // The user name is put inside a quoted SQL literal, so its quotes are doubled first; for
        // example O'Neil becomes O''Neil.
        q1 = String.format(q1, escapeLiteral(dokument.currentUser.name));
        req.args = new Object[]{q1};
        Dokument.addTask(req, this);
        
        ResponseRouter req2 = new ResponseRouter();
        req2.requestType = 1;
        req2.setResponseListener(this, 2);
        // Only this second request carries refresh id 100 (0x64), which handleFlag maps to
        // refresh() for both previews.
        req2.setRefreshListener(this, 100);
        // Excludes type 1 and the user's own notes, which the first query already loads, so a note
        // does not appear in both tabs through these queries.
        String q2 = "SELECT * FROM Notatka WHERE typ!=%d AND nadawca!='%s' ORDER BY wystawiona;";
        q2 = String.format(q2, 1, escapeLiteral(dokument.currentUser.name));
        req2.args = new Object[]{q2};
        Dokument.addTask(req2, this);
        
        // Set as soon as the requests are queued rather than when replies arrive, so another
        // activation before the replies come does not queue them again.
        this.loaded = true;
    }
    
    /**
     * Doubles every single quote so the value cannot end the surrounding '...' literal; null
     * becomes the text "null".
     */
    private static String escapeLiteral(Object value)
    {
        return String.valueOf(value).replace("'", "''");
    }
    
    /**
     * Index 1 picks the preview table and any other value picks the own-notes table.
     */
    private void deleteNoteAt(int index)
    {
        ItemTable table;
        if(index==1)
            table = this.noteTable;
        else
            table = this.myNoteTable;
        
        Note selectedNote = (Note) table.getSelectedItem();
        // Nothing is queued when no row is selected.
        if(selectedNote == null)
            return;
        String q = "DELETE FROM Notatka WHERE notatka_id='%d';";
        q = String.format(q, selectedNote.id);
        
        // The row change is queued in the table before the DELETE request is added.
        table.queueChange(null, selectedNote);
        
        ResponseRouter req = new ResponseRouter();
        req.requestType = 4;
        // The refresh flag 0x64 goes to the table itself rather than to this frame.
        req.setRefreshListener(table, 0x64);
        req.args = new Object[]{q};
        Dokument.addTask(req, this);
    }
    
    private void setDeleteEnabled(boolean set)
    {
        this.deleteButton.setEnabled(set);
    }
    
    private void setEditButtonsEnabled(boolean set)
    {
        myEditButton.setEnabled(set);
        myDeleteButton.setEnabled(set);
    }
    
    /**
     * Assigns help ids to the frame and to each tab panel.
     */
    private void translateTabs()
    {
        this.setHelpId("note.main");
        Dokument.setHelpId(this.previewTab, "note.preview");
        Dokument.setHelpId(this.myTab, "note.my_note");
    }
    
    private void setLanguage()
    {
        setTitle( Translations.getText("dialog_notatki","notatki") );
        // Tab index 0 is the preview tab and 1 is the own-notes tab, in the order buildUi adds
        // them.
        this.tabs.setTitleAt(0, Translations.getText("dialog_notatki","przeglad") );
        this.tabs.setTitleAt(1, Translations.getText("dialog_notatki","moje") );
        
        String s1 = Translations.getText("dialog_notatki", "tresc");
        // One translated "content" caption is used for the text panels on both tabs.
        previewTextPanel.setBorder(new TitledBorder(null, s1, TitledBorder.LEFT, TitledBorder.DEFAULT_POSITION));
        myNotePanel.setBorder(new TitledBorder(null, s1, TitledBorder.LEFT, TitledBorder.DEFAULT_POSITION));
        authorLabel.setText( Translations.getText("dialog_notatki","wystawiona") );
        createdLabel.setText( Translations.getText("dialog_notatki","utworzona") );
        this.myEditButton.setText( Translations.getText("button","edycja") );
        this.myNewButton.setText( Translations.getText("button","nowa") );
        this.myDeleteButton.setText( Translations.getText("button","skasuj") );
        this.myCloseButton.setText( Translations.getText("button","zamknij") );
        this.deleteButton.setText( Translations.getText("button","skasuj") );
        this.closeButton.setText( Translations.getText("button","zamknij") );
        this.timeButton.setText( Translations.getText("button","timeNote") );
    }
    
    private void setMnemonics()
    {
        // The duplicate mnemonics (S for both delete buttons, Z for both close buttons) are on
        // different tabs.
        this.tabs.setMnemonicAt(0, KeyEvent.VK_P);
        this.tabs.setMnemonicAt(1, KeyEvent.VK_M);
        this.deleteButton.setMnemonic( KeyEvent.VK_S );
        this.closeButton.setMnemonic( KeyEvent.VK_Z );
        this.myNewButton.setMnemonic( KeyEvent.VK_N );
        this.myEditButton.setMnemonic( KeyEvent.VK_E );
        this.myDeleteButton.setMnemonic( KeyEvent.VK_S );
        this.myCloseButton.setMnemonic( KeyEvent.VK_Z );
        this.timeButton.setMnemonic( KeyEvent.VK_C );
    }
    
    /**
     * Binds Escape, acting on key release, for the whole focused window through closeButton's
     * input map, and it only hides the frame through closeFrame.
     */
    private void installHelpKey()
    {
        AbstractAction closeAction = new AbstractAction() {     
           @Override
           public void actionPerformed(ActionEvent e) {
              closeOnEscape(NoteFrame.this);
           }
        };
        closeButton.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0, true), "cancelAction");
        closeButton.getActionMap().put("cancelAction", closeAction);
    }
    
    @Override
    public void installFocusPolicy() {
        //focus traversal policy dla dokumentu
        ListFocusTraversalPolicy docPolicy = new ListFocusTraversalPolicy();
        //perspektywa g³ówna
        
        docPolicy.defaultFocus = this.tabs;
        // At frame level the only stop is the tab pane, which is also the default focus.
        docPolicy.addComponent(this.tabs);
        this.setFocusTraversalPolicyProvider(true);
        this.setFocusTraversalPolicy(docPolicy);
        //panele zak³adek
        ListFocusTraversalPolicy tabPolicy = new ListFocusTraversalPolicy();
        tabPolicy.addComponent(this.previewTab);
        tabPolicy.addComponent(this.myTab);
        this.tabs.setFocusable(true);
        // The tab pane is its own focus cycle root, and its policy moves between the two tab
        // panels.
        this.tabs.setFocusCycleRoot(true);
        this.tabs.setFocusTraversalPolicyProvider(true);
        this.tabs.setFocusTraversalPolicy(tabPolicy);
     
        //przegl¹danie
        ListFocusTraversalPolicy prevPolicy = new ListFocusTraversalPolicy();
        // Tab order on the preview tab: table, text scroll, time button, delete, then close.
        prevPolicy.addComponent(this.noteTable);
        prevPolicy.addComponent(this.previewScroll);
        prevPolicy.addComponent(this.timeButton);
        prevPolicy.addComponent(this.deleteButton);
        prevPolicy.addComponent(this.closeButton);
        // The tab panels cannot take focus themselves; they only pass it through their own lists
        // of controls.
        previewTab.setFocusable(false);
        previewTab.setFocusCycleRoot(true);
        previewTab.setFocusTraversalPolicyProvider(true);
        previewTab.setFocusTraversalPolicy(prevPolicy);
        
        //przegl¹danie w³asnych notatek
        ListFocusTraversalPolicy ownPolicy = new ListFocusTraversalPolicy();
        // Tab order on the own-notes tab: table, text scroll, then New, Edit, Delete and Close.
        ownPolicy.addComponent(this.myNoteTable);
        ownPolicy.addComponent(this.myTextScroll);
        ownPolicy.addComponent(this.myNewButton);
        ownPolicy.addComponent(this.myEditButton);
        ownPolicy.addComponent(this.myDeleteButton);
        ownPolicy.addComponent(this.myCloseButton);
        
        myTab.setFocusable(false);
        myTab.setFocusCycleRoot(true);
        myTab.setFocusTraversalPolicyProvider(true);
        myTab.setFocusTraversalPolicy(ownPolicy);
    }
    
    
    private void buildUi()
    {
        tabs = new JTabbedPane();
        previewTab = new JPanel();
        noteScroll = new JScrollPane();
        previewTextPanel = new JPanel();
        previewScroll = new JScrollPane();
        previewText = new JTextArea();
        southPanel = new JPanel();
        buttonPanel = new JPanel();
        timeButton = new JButton();
        deleteButton = new JButton();
        closeButton = new JButton();
        infoPanel = new JPanel();
        infoTextPanel = new JPanel();
        senderField = new JTextField();
        dateField = new JTextField();
        absolutePanel = new JPanel();
        authorLabel = new JLabel();
        createdLabel = new JLabel();
        myTab = new JPanel();
        myNoteScroll = new JScrollPane();
        myNotePanel = new JPanel();
        myButtonPanel = new JPanel();
        myNewButton = new JButton();
        myEditButton = new JButton();
        myDeleteButton = new JButton();
        myCloseButton = new JButton();
        myTextScroll = new JScrollPane();
        myNoteText = new JTextArea();

        // Closing from the title bar disposes the window, which fires windowClosed and resets
        // loaded; the Close buttons only hide it.
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        setTitle("Notatki");
        addWindowListener(new WindowAdapter() {
            // Activation loads notes on first display and again after a dispose.
            public void windowActivated(WindowEvent evt) {
                onWindowActivated(NoteFrame.this, evt);
            }
            public void windowClosed(WindowEvent evt) {
                onWindowClosed(NoteFrame.this, evt);
            }
        });
      
        tabs.setPreferredSize(new Dimension(320, 300));

        previewTab.setLayout(new BorderLayout());

        noteScroll.setPreferredSize(new Dimension(20, 100));
        previewTab.add(noteScroll, BorderLayout.CENTER);

        previewTextPanel.setLayout(new BorderLayout());

        // The Polish default captions here and on the buttons are replaced by setLanguage in the
        // constructor.
        previewTextPanel.setBorder(BorderFactory.createTitledBorder(null, "Tre\u015b\u0107", TitledBorder.LEFT, TitledBorder.DEFAULT_POSITION));
        previewTextPanel.setPreferredSize(new Dimension(163, 250));

        previewText.setEditable(false);
        previewText.setFont(new Font("Tahoma", 0, 11));
        previewText.setLineWrap(true);
        previewText.setWrapStyleWord(true);
        previewScroll.setViewportView(previewText);

        previewTextPanel.add(previewScroll, BorderLayout.CENTER);

        southPanel.setLayout(new BorderLayout());

        southPanel.setOpaque(false);
        southPanel.setPreferredSize(new Dimension(147, 90));

        buttonPanel.setLayout(new FlowLayout(FlowLayout.RIGHT));

        timeButton.setText("Na czas");
        timeButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                onInfoAction(NoteFrame.this, evt);
            }
        });

        buttonPanel.add(timeButton);

        deleteButton.setText("Skasuj");
        // Starts disabled until updatePreview finds a selected note that passes isVisibleTo.
        deleteButton.setEnabled(false);
        deleteButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                // The preview tab's delete button uses the onDeleteMyAction path, which ends in
                // deleteNoteAt(1) and so in noteTable.
                onDeleteMyAction(NoteFrame.this, evt);
            }
        });

        buttonPanel.add(deleteButton);

        closeButton.setText("Zamknij");
        closeButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                onCloseAction(NoteFrame.this, evt);
            }
        });

        buttonPanel.add(closeButton);

        southPanel.add(buttonPanel, BorderLayout.SOUTH);

        infoPanel.setLayout(new BorderLayout());

        // Laid out with the two labels on the west and the two read-only fields in the centre,
        // upper and lower.
        infoPanel.setBorder(BorderFactory.createTitledBorder(""));
        infoPanel.setPreferredSize(new Dimension(10, 80));

        infoTextPanel.setLayout(new BorderLayout());

        senderField.setEditable(false);
        infoTextPanel.add(senderField, BorderLayout.SOUTH);

        dateField.setEditable(false);
        infoTextPanel.add(dateField, BorderLayout.NORTH);

        infoPanel.add(infoTextPanel, BorderLayout.CENTER);

        
        // Absolute layout places the two labels at fixed positions 20 pixels apart, to line up
        // with the two text fields.
        absolutePanel.setLayout(new AbsoluteLayout());

        authorLabel.setText("Wystawiona przez:");
        absolutePanel.add(authorLabel, new AbsoluteConstraints(10, 0, 120, 20));

        createdLabel.setText("Data utworzenia:");
        absolutePanel.add(createdLabel, new AbsoluteConstraints(10, 20, 120, 20));

        infoPanel.add(absolutePanel, BorderLayout.WEST);

        southPanel.add(infoPanel, BorderLayout.CENTER);

        previewTextPanel.add(southPanel, BorderLayout.SOUTH);

        previewTab.add(previewTextPanel, BorderLayout.SOUTH);

        tabs.addTab("Przegl\u0105d", previewTab);

        myTab.setLayout(new BorderLayout());
        myTab.add(myNoteScroll, BorderLayout.CENTER);

        myNotePanel.setLayout(new BorderLayout());

        myNotePanel.setBorder(BorderFactory.createTitledBorder(null, "Tre\u015b\u0107", TitledBorder.LEFT, TitledBorder.DEFAULT_POSITION));
        myNotePanel.setPreferredSize(new Dimension(118, 180));
        myButtonPanel.setLayout(new FlowLayout(FlowLayout.RIGHT));

        myButtonPanel.setPreferredSize(new Dimension(10, 33));
        myNewButton.setText("Nowa");
        myNewButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                onNewAction(NoteFrame.this, evt);
            }
        });

        myButtonPanel.add(myNewButton);

        myEditButton.setText("Edytuj");
        myEditButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                onEditAction(NoteFrame.this, evt);
            }
        });

        myButtonPanel.add(myEditButton);

        myDeleteButton.setText("Skasuj");
        myDeleteButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                // The own-notes delete button uses the onDeleteAction path, which ends in
                // deleteNoteAt(0) and so in myNoteTable.
                onDeleteAction(NoteFrame.this, evt);
            }
        });

        myButtonPanel.add(myDeleteButton);

        myCloseButton.setText("Zamknij");
        myCloseButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                onCloseAction(NoteFrame.this, evt);
            }
        });

        myButtonPanel.add(myCloseButton);

        myNotePanel.add(myButtonPanel, BorderLayout.SOUTH);

        myNoteText.setEditable(false);
        myNoteText.setFont(new Font("Tahoma", 0, 11));
        myNoteText.setLineWrap(true);
        myNoteText.setWrapStyleWord(true);
        myTextScroll.setViewportView(myNoteText);

        myNotePanel.add(myTextScroll, BorderLayout.CENTER);

        myTab.add(myNotePanel, BorderLayout.SOUTH);

        tabs.addTab("Moje notatki", myTab);

        getContentPane().add(tabs, BorderLayout.CENTER);

        // Packs to preferred sizes, but the constructor then sets the size to 390 by 390.
        pack();
      
    }
   
    private void onInfoClick() {
        this.showInfoDialog();
    }                                        

    private void onEditClick() {
        this.editMyNote();
    }                                        

    private void onDeleteClick() {
        this.deleteNote();
    }                                             

    private void onDeleteMyClick() {   
        this.deleteMyNote();
    }                                             

    private void markNotLoaded() {
        loaded = false;
    }  
    
    private void loadIfNeeded() {
        if(!loaded) this.loadNotes();
    }   
     
    private void onNewClick() {
        // A null note is passed to NoteDialog for a new note, where editMyNote passes the selected
        // one.
        NoteDialog newDialog = new NoteDialog(this, true, this.dokument, null); 
    }                                        

    private void onCloseClick() {
        this.closeFrame();
    }
    
    /**
     * Returns true only for reply ids 1 and 2, which each turn one result row into a Note; other
     * ids return false.
     */
    @Override
    public boolean handleStrings(int messageId, String[] data) {
        boolean result = true;
                
        switch( messageId )
        {                        
            case 1 : this.addMyNote( data ); break;
            case 2 : this.addNote( data ); break;
            default : result = false; 
        }
        
        return result;
    }

    @Override
    public boolean handleBytes(int messageId, byte[] data, Object sender) {
        return false;
    }

    @Override
    public boolean handleVector(int messageId, Vector data) {
        return false;
    }

    /**
     * Maps the refresh ids to preview updates: 0x64 (100) both, 0x65 (101) the preview tab and
     * 0x66 (102) the own-notes tab; other ids return false.
     */
    @Override
    public boolean handleFlag(int messageId, boolean flag) {
        boolean result = true;
        
        switch( messageId )
        {
            case 0x64 : this.refresh(); break;
            case 0x65 : this.updatePreview(); break;
            case 0x66 : this.updateMyPreview(); break;
            default : result = false;
        }
    
        return result;
    }

    @Override
    public boolean handleObjects(int messageId, Object[] data) {
        return false;
    }
    
     /**
      * The static bridges take the frame as a parameter named like the class, so each call inside
      * is an instance call on that frame.
      */
     public static void closeOnEscape(NoteFrame NoteFrame) {
        NoteFrame.closeFrame();
    }             

     public static void onWindowActivated(NoteFrame NoteFrame, WindowEvent evt) {        
        NoteFrame.loadIfNeeded();
    }      
        
    public static void onWindowClosed(NoteFrame NoteFrame, WindowEvent evt) {                                      
        NoteFrame.markNotLoaded();
    }                                     

    public static void onInfoAction(NoteFrame NoteFrame, ActionEvent evt) {                                        
        NoteFrame.onInfoClick();
    }                                        

    public static void onDeleteMyAction(NoteFrame NoteFrame, ActionEvent evt) {                                           
        NoteFrame.onDeleteMyClick();
    }                                          

    public static void onCloseAction(NoteFrame NoteFrame, ActionEvent evt) {                                     
        NoteFrame.onCloseClick();
    }                                    

    public static void onNewAction(NoteFrame NoteFrame, ActionEvent evt) {                                   
        NoteFrame.onNewClick();
    }                                  

    public static void onEditAction(NoteFrame NoteFrame, ActionEvent evt) {                                    
        NoteFrame.onEditClick();
    }                                   

    public static void onDeleteAction(NoteFrame NoteFrame, ActionEvent evt) {                                      
        NoteFrame.onDeleteClick();
    }                 
}
