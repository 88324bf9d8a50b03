/*
 * Shows a list of event rows under a row of column header labels, with a right-click menu for
 * details, filtering, history range, clearing and font size. Rows arrive through handleStrings,
 * where operation 1 appends a row. updateRow keeps the list in step with changed events: it
 * matches them by their index field and inserts or removes each one depending on acceptsEntry.
 * Selection, double-click, Enter and the F key are routed to the controller or to the filter
 * editor. The editor is a static field, so every panel uses the editor passed to whichever panel
 * was constructed most recently. The panel starts hidden, and showing it moves focus to the list
 * and refreshes the controller's status bar.
 */
package unnamed;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Vector;

import javax.swing.JPanel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public final class HistoryPanel extends JPanel implements ResponseHandler {
	public HistoryFilter filter;
	public RecordList list;
	private HistoryFrame controller;
	/**
	 * Static and overwritten by each constructor, including with null, so getEditor and editEntry
	 * on any instance use the latest one.
	 */
	private static HistoryFilterDialog editor;
	public int index;
	private javax.swing.JLabel codeLabel;
    private javax.swing.JLabel dateLabel;
    private javax.swing.JLabel descLabel;
    private javax.swing.JLabel objectLabel;
    private javax.swing.JLabel lineLabel;    
    private javax.swing.JMenuItem clearItem;
    private javax.swing.JMenuItem editItem;
    private javax.swing.JMenuItem filterItem;
    private javax.swing.JMenu fontMenu;
    private javax.swing.JMenu historyMenu;
    private javax.swing.JMenuItem daysItem;
    private javax.swing.JMenuItem setItem;
    private javax.swing.JMenuItem infoItem;
    private javax.swing.JMenuItem largerItem;
    private javax.swing.JMenuItem smallerItem;
    private javax.swing.JMenuItem commentItem;
    private javax.swing.JMenuItem showItem;
    private javax.swing.JMenuItem radiusItem;
    private javax.swing.JMenuItem tableItem;
    private javax.swing.JMenuItem rankingItem;
    private javax.swing.JPanel headerPanel;
    private javax.swing.JPopupMenu popupMenu;
    private javax.swing.JSeparator popupSeparator;    
    private javax.swing.JSeparator spacerOne;
    private javax.swing.JSeparator spacerTwo;
    private javax.swing.JSeparator historySeparator;

	public HistoryPanel(HistoryFrame controller,
			               HistoryFilterDialog editor,
			               int index, 
                           Employee employee)
	{
	    // The panel name comes from the editor's filter description. It falls back to mainPanel
	    // when there is no editor, when buildFilter returns null, or when buildFilter throws
	    // NumberFormatException.
	    HistoryFilter described = null;
	    try {
	        if (editor != null)
	            described = editor.buildFilter();
	    } catch (NumberFormatException e) {
	        // okno filtru zostawione z niepoprawnym numerem abonenta
	    }
	    if (described != null)
	        setName(described.describe());
        else
	        setName("mainPanel");
		
		this.index = index;
		this.controller = controller;
		HistoryPanel.editor = editor;
		
        // initComponents must run first because the new list is given popupMenu. add(list) without
        // a constraint puts the list in the BorderLayout centre, below the header panel.
        initComponents();
        
        list = new RecordList();
        list.view.setComponentPopupMenu(popupMenu);
        add(list);
		
        // The employee's tile size is applied to the list and to the controller's range. It also
        // sets which font menu items are enabled, and it is not clamped to 8..30 here.
        setFontSize(employee.display.tileSize);
		setupListeners();
		setLanguage();

		setupFocusPolicy();

		// Replaces the placeholder 14 dni text of daysItem with the controller's total count as a
		// bare number.
		setDayCount(this.controller.getTotalCount());		
		setVisible(false);					
	}
	
	private void setupListeners() {
        list.addListSelectionListener(new ListSelectionListener() {
            public void valueChanged(ListSelectionEvent e) {
                // Selection changes made while the panel is hidden do not touch the controller's
                // status bar.
                if (isShowing()) {
                    onSelectionChanged();
                }
            }
        });

        list.view.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent e) {
                if (e.getClickCount() == 2) {
                    onActivate(HistoryPanel.this);
                }
            }
        });
        
        list.view.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent e) {
                if (e.getKeyCode() == KeyEvent.VK_ENTER) {
                    onActivate(HistoryPanel.this);
                }
                else if (e.getKeyCode() == KeyEvent.VK_F) {                    
                        // Does the same as editEntry, loading the shared editor with the selected
                        // entry and the subscriber the controller finds for it, then showing the
                        // editor.
                        Event entry = (Event) getList(HistoryPanel.this).getElementAt(getList(HistoryPanel.this).selectedIndex);
                        StationRow station = getController(HistoryPanel.this).findSubscriber(entry);
                        getEditor().loadFilter(entry, station);
                        getEditor().setDefaultTimeRange();
                        getEditor().setVisible(true);
                }
            }
        });

    }

    public String getTitle() {
        // For example, index 3 gives Filtr 3.
        return String.format("Filtr %d", index);
    }

    private void addRow(String[] aRow) {
        insertRow(new Event(aRow), -1); // append
    }
    
    /**
     * A negative position appends at the end. Any other value is passed to insertEntry unchanged.
     */
    private void insertRow(Event entry, int position) {            
        if (position < 0) {
            list.addElement(entry);
        }
        else {
            list.insertEntry(position, entry);
        }
    }
    
    private void removeRow(int position) {
        // Ignores -1, so removing an entry that indexOfEntry did not find does nothing.
        if (position >= 0) {
            list.removeElementAt(position);
        }
    }
    
    public void updateRow(Event entry) {
        // Entries are matched by their index field. An accepted entry goes to its existing
        // position or is appended when it is absent. A rejected entry is removed if present.
        int position = indexOfEntry(entry);
        
        if (acceptsEntry(entry)) {
            insertRow(entry, position);
        }
        else {
            removeRow(position);
        }
    }

    private int indexOfEntry(Event entry) {
        int position = -1;
        Event other;
        int count = list.items.size();        
        
        // Linear scan where the first match wins. It returns -1 for an empty list or when nothing
        // matches.
        for (int k = 0; k < count; k++) {
            try {
                other = getEntry(k);
                
                if (other.index == entry.index) {
                    position = k;
                    break;
                }
            }
            catch (ListIndexException ex) {
                System.out.println(ex.getMessage());
                break;
            }
        }
        
        return position;
    }

    /**
     * CancelException carries the result, and its flag becomes the return value.
     */
    private boolean acceptsEntry(Event entry) {
        boolean passed = false;
        
        try {
            // entries with an index lower than the first row are rejected
            if ((list.items.size() > 0) && (entry.index < getEntry(0).index)) {
                throw new CancelException(false);
            }
            else if (this.filter == null) {                
                throw new CancelException(true);
            }
            else if (!this.filter.matches(entry)) {                
                throw new CancelException(false);
            }
            else {                
                passed = true;
            }
        }
        catch (ListIndexException ex) {
            passed = true;
        }
        catch (CancelException ex) {
            passed = ex.cancelled;
        }
        
        return passed;
    }

	public void setBorderTitle(String title) {
		// Style 1 is Font.BOLD, so the title is centred in bold 14-point Tahoma.
		setBorder(new javax.swing.border.TitledBorder(null, title, 
			javax.swing.border.TitledBorder.CENTER, 
			javax.swing.border.TitledBorder.DEFAULT_POSITION, 
			new java.awt.Font("Tahoma", 1, 14)));		
	}

    private void setupFocusPolicy() {
        ListFocusTraversalPolicy policy = new ListFocusTraversalPolicy();
        policy.defaultFocus = list.view;
        policy.addComponent(list.view);

        // The panel becomes its own focus cycle root, with list.view as the only and default
        // component of its policy.
        setFocusTraversalPolicyProvider(true);
        setFocusCycleRoot(true);
        setFocusTraversalPolicy(policy);
    }
    
    private void setLanguage() {
		// Overrides the default texts from initComponents. clearItem and daysItem are not set
		// here, so they keep the text they already have.
		infoItem.setText(Translations.getText("dialog_historia", "informacje"));
		filterItem.setText(Translations.getText("dialog_historia", "filtr"));
		tableItem.setText(Translations.getText("dialog_historia", "table"));
		editItem.setText(Translations.getText("dialog_historia", "edycja"));
		commentItem.setText(Translations.getText("dialog_historia", "komentarz"));            
		rankingItem.setText(Translations.getText("dialog_historia", "tranking"));
		radiusItem.setText(Translations.getText("dialog_historia", "radis"));
		showItem.setText(Translations.getText("dialog_historia", "pokaz"));        
		historyMenu.setText(Translations.getText("dialog_historia", "historia"));
		setItem.setText(Translations.getText("dialog_historia", "zmien"));
		
		lineLabel.setText(Translations.getText("dialog_historia", "lab_1"));
		dateLabel.setText(Translations.getText("dialog_historia", "lab_2"));
		objectLabel.setText(Translations.getText("dialog_historia", "lab_3"));
		codeLabel.setText(Translations.getText("dialog_historia", "lab_4"));
		descLabel.setText(Translations.getText("dialog_historia", "lab_5"));
		fontMenu.setText(Translations.getText("dialog_historia", "font"));
		smallerItem.setText(Translations.getText("dialog_historia", "font_s"));
		largerItem.setText(Translations.getText("dialog_historia", "font_b"));
    }

    public Event getEntry(int i) throws ListIndexException {
        // Valid indexes are 0 to size-1. Anything else throws instead of reaching getElementAt.
        if (i >= list.items.size() || i < 0) {
            throw new ListIndexException("ArrayListOutBounds");
        }          
    
        return (Event) list.getElementAt(i);
    }

    private void notifySelected() {
        int i = list.selectedIndex;
    
        // The raw selectedIndex is passed on, and it may be -1 when nothing is selected.
        controller.openDetailWindow(this, i);	
    }
    
    private void notifyActivated() {
        int i = list.selectedIndex;
        
        controller.openEventWindow(this, i);
    }     

    public void setDayCount(int days) {
        daysItem.setText(Integer.toString(days));
    }
    
    public void reset() {
        // Removes tab 0, sends this panel the query for the last getTotalCount records, and then
        // hides the panel.
        controller.removeTab(0);
		controller.sendPanelMessages(this, Event.buildLastRecordsQuery(controller.getTotalCount()));
		setVisible(false);
    }
	
	public void selectLast() {
        // On an empty list this passes -1.
        list.selectIndex(list.items.size() - 1, true);
	}
	
    private void setFontSize(int size) {
        // Keeps the list font, the controller range and the font menu item states in step for one
        // size.
        list.applyFontSize(size);
       controller.setRange(size);
		updateFontButtons(size);
	}    

    private void initComponents() {
        showItem = new javax.swing.JMenuItem();
        spacerOne = new javax.swing.JSeparator();
        radiusItem = new javax.swing.JMenuItem();
        rankingItem = new javax.swing.JMenuItem();
        editItem = new javax.swing.JMenuItem();
        commentItem = new javax.swing.JMenuItem();
        clearItem = new javax.swing.JMenuItem();
        historyMenu = new javax.swing.JMenu();
        setItem = new javax.swing.JMenuItem();
        historySeparator = new javax.swing.JSeparator();
        daysItem = new javax.swing.JMenuItem();
        spacerTwo = new javax.swing.JSeparator();
        popupMenu = new javax.swing.JPopupMenu();
        infoItem = new javax.swing.JMenuItem();
        filterItem = new javax.swing.JMenuItem();
        tableItem = new javax.swing.JMenuItem();
        popupSeparator = new javax.swing.JSeparator();
        fontMenu = new javax.swing.JMenu();
        smallerItem = new javax.swing.JMenuItem();
        largerItem = new javax.swing.JMenuItem();
        headerPanel = new javax.swing.JPanel();
        lineLabel = new javax.swing.JLabel();
        dateLabel = new javax.swing.JLabel();
        objectLabel = new javax.swing.JLabel();
        codeLabel = new javax.swing.JLabel();
        descLabel = new javax.swing.JLabel();

        // These five items start disabled, and setLanguage later sets their texts.
        showItem.setText("Poka\u017c");
        showItem.setEnabled(false);

        spacerOne.setEnabled(false);

        radiusItem.setText("Radis");
        radiusItem.setEnabled(false);

        rankingItem.setText("Tranking");
        rankingItem.setEnabled(false);

        editItem.setText("Edycja");
        editItem.setEnabled(false);

        commentItem.setText("Komentarz");
        commentItem.setEnabled(false);

        clearItem.setText("Czy\u015b\u0107");
        clearItem.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                onClearItem(HistoryPanel.this, evt);
            }
        });

        historyMenu.setText("Historia");
        setItem.setText("Ustaw");
        setItem.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                onReloadItem(HistoryPanel.this, evt);
            }
        });

        historyMenu.add(setItem);

        historyMenu.add(historySeparator);

        daysItem.setText("14 dni");
        daysItem.setEnabled(false);
        historyMenu.add(daysItem);

        spacerTwo.setEnabled(false);

        infoItem.setFont(new java.awt.Font("Tahoma", 1, 11));
        infoItem.setText("Informacje");
        infoItem.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                onSelectItem(HistoryPanel.this, evt);
            }
        });

        popupMenu.add(infoItem);

        // Despite its name, this item opens the filter editor for the selected entry, through
        // onEditItem and editEntry.
        filterItem.setText("Item");
        filterItem.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                onEditItem(HistoryPanel.this, evt);
            }
        });

        popupMenu.add(filterItem);

        // Opens the selected entry by its zone number, through onInfoItem and showItemInfo.
        tableItem.setText("Item");
        tableItem.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                onInfoItem(HistoryPanel.this, evt);
            }
        });

        popupMenu.add(tableItem);
        // Popup order: info in bold, filter, table, the history submenu (set, separator, day
        // count), clear, a separator, and the font submenu.
        popupMenu.add(historyMenu);
        popupMenu.add(clearItem);

        popupSeparator.setEnabled(false);
        popupMenu.add(popupSeparator);

        fontMenu.setText("Czcionka");
        smallerItem.setText("Mniejsze");
        smallerItem.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                onSmallerItem(HistoryPanel.this, evt);
            }
        });

        fontMenu.add(smallerItem);

        largerItem.setText("Wi\u0119ksze");
        largerItem.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                onLargerItem(HistoryPanel.this, evt);
            }
        });

        fontMenu.add(largerItem);

        popupMenu.add(fontMenu);

        setLayout(new java.awt.BorderLayout());

        setFocusable(false);
        setMinimumSize(new java.awt.Dimension(6, 23));
        setPreferredSize(new java.awt.Dimension(6, 23));
        addComponentListener(new java.awt.event.ComponentAdapter() {
            public void componentShown(java.awt.event.ComponentEvent evt) {
                // Each time the panel is shown, focus goes to the list and the status bar is
                // refreshed through grabFocus.
                onComponentShown(HistoryPanel.this, evt);
            }
        });

        // The header labels are laid out left to right with fixed preferred widths of 50, 210, 50,
        // 150 and 100.
        headerPanel.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.LEFT));

        lineLabel.setFont(new java.awt.Font("Tahoma", 1, 11));
        lineLabel.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        lineLabel.setText("Linia");
        lineLabel.setPreferredSize(new java.awt.Dimension(50, 14));
        headerPanel.add(lineLabel);

        dateLabel.setFont(new java.awt.Font("Tahoma", 1, 11));
        dateLabel.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        dateLabel.setText("Data");
        dateLabel.setPreferredSize(new java.awt.Dimension(210, 14));
        headerPanel.add(dateLabel);

        objectLabel.setFont(new java.awt.Font("Tahoma", 1, 11));
        objectLabel.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        objectLabel.setText("Obiekt");
        objectLabel.setPreferredSize(new java.awt.Dimension(50, 14));
        headerPanel.add(objectLabel);

        codeLabel.setFont(new java.awt.Font("Tahoma", 1, 11));
        codeLabel.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        codeLabel.setText("Kod");
        codeLabel.setPreferredSize(new java.awt.Dimension(150, 14));
        headerPanel.add(codeLabel);

        descLabel.setFont(new java.awt.Font("Tahoma", 1, 11));
        descLabel.setText("Opis");
        descLabel.setPreferredSize(new java.awt.Dimension(100, 14));
        headerPanel.add(descLabel);

        add(headerPanel, java.awt.BorderLayout.NORTH);

    }

	private void increaseFont() {
		// Clamps at 30, so 30 stays 30 and the larger item stays disabled.
		int fontSize = list.getFontSize() + 1;
		if (fontSize > 30) {
			fontSize = 30;
		}
		setFontSize(fontSize);
		
	}
	
	private void decreaseFont() {
		// Clamps at 8. For example, 9 becomes 8, which disables the smaller item, and 8 stays 8.
		int fontSize = list.getFontSize() - 1;
		if (fontSize < 8) {
			fontSize = 8;
		}
		setFontSize(fontSize);		
	}

	private void showItemInfo() {
        Event entry = (Event) list.getElementAt(list.selectedIndex);
        controller.openEvent(entry.zoneNumber);
	}
	
	private void requestFocusList() {
		grabFocus();
	}
	
	/**
	 * Besides moving focus to the list view, this also pushes the current selection to the status
	 * bar.
	 */
	@Override
	public void grabFocus() {
		System.out.println("grab focus");
	    list.view.grabFocus();        
        onSelectionChanged();
	}
	
	private void requestReload() {
		controller.showRangeDialog();
	}
	
	private void clearList() {
		// Empties the list's items collection directly, without going through removeRow.
		list.items.clear();
	}
	
	private void handleSelect() {
		notifySelected();
	}

	private void editEntry() {
	    Event entry = (Event) list.getElementAt(list.selectedIndex);
	    StationRow station = controller.findSubscriber(entry);

	    editor.loadFilter(entry, station);
	    editor.setDefaultTimeRange();
	    editor.setVisible(true);
	}

	private void updateFontButtons(int fontSize) {
        // The items are disabled only at exactly 8 or 30, which are the bounds increaseFont and
        // decreaseFont clamp to.
        boolean smallerEnabled = (fontSize != 8);
        boolean largerEnabled = (fontSize != 30);
		
		// update enabled
		smallerItem.setEnabled(smallerEnabled);
		largerItem.setEnabled(largerEnabled);				
	}

	public void onSelectionChanged() {
	    Event entry;
        int index = list.selectedIndex;

        try {
            // For example, with 5 rows an index of 5 or -1 only prints a message and leaves the
            // status bar unchanged.
            if (index == -1 || index >= list.items.size()) {
                throw new ListIndexException("selectedIndex out of bounds");
            }

            entry = (Event) list.getElementAt(index);
            controller.updateStatusBar(entry);

        }
        catch (ListIndexException ex) {
            System.out.println(ex.getMessage());
        }
	}	

    /**
     * Returns true only for operation 1, which appends aRow as a new Event. Any other operation
     * reports false.
     */
    public boolean handleStrings(int operation, String[] aRow) {
        boolean reacted = true;
        
        switch (operation) {            
            case 1:
                addRow(aRow);
                break;
            default:
                reacted = false;
                break;
        }
        
        return reacted;
    }

    /**
     * This panel handles only string rows, and these callbacks return false to report that they
     * did not react.
     */
    public boolean handleBytes(int v, byte[] data, Object context) {
        return false;
    }

    public boolean handleVector(int clock, Vector aRowSet) {
        return false;
    }

    public boolean handleFlag(int clock, boolean flag) {
        return false;
    }

    public boolean handleObjects(int v, Object[] objects) {
        return false;
    }
    
    public static void onActivate(HistoryPanel panel) {
        panel.notifyActivated();
    }

    /**
     * Static accessors let the anonymous listeners reach instance state.
     */
    public static RecordList getList(HistoryPanel panel) {
        return panel.list;
    }

    public static HistoryFrame getController(HistoryPanel panel) {
        return panel.controller;
    }
    
    public static HistoryFilterDialog getEditor() {
        return editor;
    }

    public static void onClearItem(HistoryPanel panel, java.awt.event.ActionEvent evt) {
        panel.clearList();
    }

    public static void onReloadItem(HistoryPanel panel, java.awt.event.ActionEvent evt) {
        panel.requestReload();
    }

    public static void onSelectItem(HistoryPanel panel, java.awt.event.ActionEvent evt) {
        panel.handleSelect();
    }

    public static void onEditItem(HistoryPanel panel, java.awt.event.ActionEvent evt) {
        panel.editEntry();
    }

    public static void onInfoItem(HistoryPanel panel, java.awt.event.ActionEvent evt) {
        panel.showItemInfo();
    }

    public static void onSmallerItem(HistoryPanel panel, java.awt.event.ActionEvent evt) {
        panel.decreaseFont();
    }

    public static void onLargerItem(HistoryPanel panel, java.awt.event.ActionEvent evt) {
        panel.increaseFont();
    }


    public static void onComponentShown(HistoryPanel panel, java.awt.event.ComponentEvent evt) {
        panel.requestFocusList();
    }

}
