/*
 * Edits up to five text parameters per record kind for one Zone, on two tabs of five fields each:
 * kinds 1 and 10 use tab A, and kinds 4 and 11 use tab B. The query methods send SQL through
 * Dokument.addTask with listener type 1, and handleStrings turns each returned row into an
 * ActionRecord in the FilteredList store. The store reports under id 100, and handleFlag answers
 * that by calling reloadFields, which filters the store by the owner's zoneId and name and fills
 * the tabs. Saving and deleting queue the change in the store and send SQL whose completion is
 * reported back to the store. Every lookup first overwrites store.filterValues, so that filter is
 * shared state.
 */
package unnamed;

import STAM.Dokument;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

public class ActionEditPanel extends JPanel implements ResponseHandler {	
	public Dokument connection;
	/**
	 * Zone whose records are shown; when it is null, reloadFields uses an empty filter and leaves
	 * the fields disabled.
	 */
	public Zone owner;
	/**
	 * Local cache of ActionRecords; its filterValues are reset before every findFirst or
	 * filterMatches call, because each lookup here filters by a different key.
	 */
	public FilteredList store;
	
	public JButton clearButton;
	public JButton saveButton;

	private JLabel rowLabelA1;
	private JLabel rowLabelA2;
	private JLabel rowLabelA3;
	private JLabel rowLabelA4;
	private JLabel rowLabelA5;
	private JLabel rowLabelB1;
	private JLabel rowLabelB2;
	private JLabel rowLabelB3;
	private JLabel rowLabelB4;
	private JLabel rowLabelB5;

	private JPanel buttonPanel;
	private JPanel labelPanelA;
	private JPanel fieldPanelA;
	private JPanel labelPanelB;
	private JPanel fieldPanelB;
	private JPanel tabPanelB;
	private JPanel tabPanelA;
	
	public JTabbedPane tabs;

	public JTextField fieldA1;
	public JTextField fieldA2;
	public JTextField fieldA3;
	public JTextField fieldA4;
	public JTextField fieldA5;
	public JTextField fieldB1;
	public JTextField fieldB2;
	public JTextField fieldB3;
	public JTextField fieldB4;
	public JTextField fieldB5;
	
	public ActionEditPanel(Dokument connection, Zone owner) {
		this.connection = connection;
		this.owner = owner;
		// buildUi must run first: setLanguage relabels the buttons it creates, and initStore
		// registers this panel as the store's listener under id 100.
		buildUi();
		initStore();
		setLanguage();
	}

	private void buildUi() {
		buttonPanel = new JPanel();
		clearButton = new JButton();
		saveButton = new JButton();
		tabs = new JTabbedPane();
		tabPanelA = new JPanel();
		labelPanelA = new JPanel();
		rowLabelA1 = new JLabel();
		rowLabelA2 = new JLabel();
		rowLabelA3 = new JLabel();
		rowLabelA4 = new JLabel();
		rowLabelA5 = new JLabel();
		fieldPanelA = new JPanel();
		fieldA1 = new JTextField();
		fieldA2 = new JTextField();
		fieldA3 = new JTextField();
		fieldA4 = new JTextField();
		fieldA5 = new JTextField();
		tabPanelB = new JPanel();
		labelPanelB = new JPanel();
		rowLabelB1 = new JLabel();
		rowLabelB2 = new JLabel();
		rowLabelB3 = new JLabel();
		rowLabelB4 = new JLabel();
		rowLabelB5 = new JLabel();
		fieldPanelB = new JPanel();
		fieldB1 = new JTextField();
		fieldB2 = new JTextField();
		fieldB3 = new JTextField();
		fieldB4 = new JTextField();
		fieldB5 = new JTextField();
		setLayout(new BorderLayout());
		buttonPanel.setLayout(new FlowLayout(FlowLayout.RIGHT));
		buttonPanel.setMinimumSize(new Dimension(103, 30));
		buttonPanel.setPreferredSize(new Dimension(75, 50));
		// Placeholder caption; setLanguage replaces both button captions with translated texts
		// right after construction.
		clearButton.setText("Czy\u015b\u0107");
		// Both buttons stay disabled until setFieldsEnabled turns them on, or a typed key does so
		// through markDirty.
		clearButton.setEnabled(false);
		clearButton.addActionListener(new ActionListener() {
			public final void actionPerformed(ActionEvent evt) {
			}
		});

		buttonPanel.add(clearButton);
		saveButton.setText("Zapisz");
		saveButton.setEnabled(false);
		saveButton.addActionListener(new ActionListener() {
			public final void actionPerformed(ActionEvent evt) {
			}
		});

		buttonPanel.add(saveButton);
		// The button row takes the center and the tabs the north edge, so the tabs keep their
		// preferred 135-pixel height and the buttons get the remaining space.
		add(buttonPanel, "Center");
		tabs.setPreferredSize(new Dimension(93, 135));
		tabPanelA.setLayout(new BorderLayout(10, 5));
		// Five rows, with the column count derived from the component count, so the five labels
		// form one column lined up with the five fields of fieldPanelA, which uses the same grid.
		labelPanelA.setLayout(new GridLayout(5, 0, 0, 1));
		labelPanelA.setPreferredSize(new Dimension(20, 74));
		rowLabelA1.setHorizontalAlignment(SwingConstants.RIGHT);
		rowLabelA1.setText("1.");
		labelPanelA.add(rowLabelA1);
		rowLabelA2.setHorizontalAlignment(SwingConstants.RIGHT);
		rowLabelA2.setText("2.");
		labelPanelA.add(rowLabelA2);
		rowLabelA3.setHorizontalAlignment(SwingConstants.RIGHT);
		rowLabelA3.setText("3.");
		labelPanelA.add(rowLabelA3);
		rowLabelA4.setHorizontalAlignment(SwingConstants.RIGHT);
		rowLabelA4.setText("4.");
		labelPanelA.add(rowLabelA4);
		rowLabelA5.setHorizontalAlignment(SwingConstants.RIGHT);
		rowLabelA5.setText("5.");
		labelPanelA.add(rowLabelA5);
		tabPanelA.add(labelPanelA, "West");
		fieldPanelA.setLayout(new GridLayout(5, 0, 0, 1));
		// Fields start disabled; reloadFields enables them only once an owner Zone is set.
		fieldA1.setEnabled(false);
		// Any typed key, even one that leaves the text unchanged, goes through onKeyTyped to
		// markDirty and enables the save button.
		fieldA1.addKeyListener(new KeyAdapter() {
			public final void keyTyped(KeyEvent evt) {
				onKeyTyped(ActionEditPanel.this, evt);
			}
		});

		fieldPanelA.add(fieldA1);
		fieldA2.setEnabled(false);
		fieldA2.addKeyListener(new KeyAdapter() {
			public final void keyTyped(KeyEvent evt) {
				onKeyTyped(ActionEditPanel.this, evt);
			}
		});

		fieldPanelA.add(fieldA2);
		fieldA3.setEnabled(false);
		fieldA3.addKeyListener(new KeyAdapter() {
			public final void keyTyped(KeyEvent evt) {
				onKeyTyped(ActionEditPanel.this, evt);
			}
		});

		fieldPanelA.add(fieldA3);
		fieldA4.setEnabled(false);
		fieldA4.addKeyListener(new KeyAdapter() {
			public final void keyTyped(KeyEvent evt) {
				onKeyTyped(ActionEditPanel.this, evt);
			}
		});

		fieldPanelA.add(fieldA4);
		fieldA5.setEnabled(false);
		fieldA5.addKeyListener(new KeyAdapter() {
			public final void keyTyped(KeyEvent evt) {
				onKeyTyped(ActionEditPanel.this, evt);
			}
		});

		fieldPanelA.add(fieldA5);
		tabPanelA.add(fieldPanelA, "Center");
		// Tab titles are fixed literals; setLanguage changes only the button captions.
		tabs.addTab("TYP A", tabPanelA);
		tabPanelB.setLayout(new BorderLayout(10, 5));
		labelPanelB.setLayout(new GridLayout(5, 0, 0, 1));
		labelPanelB.setMinimumSize(new Dimension(20, 74));
		labelPanelB.setPreferredSize(new Dimension(20, 74));
		rowLabelB1.setHorizontalAlignment(SwingConstants.RIGHT);
		rowLabelB1.setText("1.");
		labelPanelB.add(rowLabelB1);
		rowLabelB2.setHorizontalAlignment(SwingConstants.RIGHT);
		rowLabelB2.setText("2.");
		labelPanelB.add(rowLabelB2);
		rowLabelB3.setHorizontalAlignment(SwingConstants.RIGHT);
		rowLabelB3.setText("3.");
		labelPanelB.add(rowLabelB3);
		rowLabelB4.setHorizontalAlignment(SwingConstants.RIGHT);
		rowLabelB4.setText("4.");
		labelPanelB.add(rowLabelB4);
		rowLabelB5.setHorizontalAlignment(SwingConstants.RIGHT);
		rowLabelB5.setText("5.");
		labelPanelB.add(rowLabelB5);
		tabPanelB.add(labelPanelB, "West");
		fieldPanelB.setLayout(new GridLayout(5, 0, 0, 1));
		fieldB1.setEnabled(false);
		fieldB1.addKeyListener(new KeyAdapter() {
			public final void keyTyped(KeyEvent evt) {
				onKeyTyped(ActionEditPanel.this, evt);
			}
		});

		fieldPanelB.add(fieldB1);
		fieldB2.setEnabled(false);
		fieldB2.addKeyListener(new KeyAdapter() {
			public final void keyTyped(KeyEvent evt) {
				onKeyTyped(ActionEditPanel.this, evt);
			}
		});

		fieldPanelB.add(fieldB2);
		fieldB3.setEnabled(false);
		fieldB3.addKeyListener(new KeyAdapter() {
			public final void keyTyped(KeyEvent evt) {
				onKeyTyped(ActionEditPanel.this, evt);
			}
		});

		fieldPanelB.add(fieldB3);
		fieldB4.setEnabled(false);
		fieldB4.addKeyListener(new KeyAdapter() {
			public final void keyTyped(KeyEvent evt) {
				onKeyTyped(ActionEditPanel.this, evt);
			}
		});

		fieldPanelB.add(fieldB4);
		fieldB5.setEnabled(false);
		fieldB5.addKeyListener(new KeyAdapter() {
			public final void keyTyped(KeyEvent evt) {
				onKeyTyped(ActionEditPanel.this, evt);
			}
		});

		fieldPanelB.add(fieldB5);
		tabPanelB.add(fieldPanelB, "Center");
		tabs.addTab("TYP B", tabPanelB);
		add(tabs, "North");
	}

	private void markDirty() {
		setDirty(true);
	}

	/**
	 * Loads the actions of every station joined to the given abonent_id whose kind is either of
	 * the two values; for abonentId 7 with kinds 1 and 4, the condition reads s.abonent_id=7 AND
	 * (kind='1' OR kind='4').
	 */
	public final void queryActionsByAbonent(int abonentId, int kindA, int kindB) {
		ResponseRouter router;
		(router = new ResponseRouter()).requestType = 1;
		// Listener type 1 is the case that handleStrings maps to addRecord, so each result row
		// becomes a stored record.
		router.setResponseListener(this, 1);
		String sql = String.format(
				"SELECT t.* FROM action t INNER JOIN stacje s ON (t.ident=s.ident) WHERE s.abonent_id=%d AND (kind='%d' OR kind='%d') ORDER BY t.ident, t.SS;",
				new Object[] { Integer.valueOf(abonentId), Integer.valueOf(kindA),
						Integer.valueOf(kindB) });
		router.args = new Object[] { sql };
		Dokument.addTask(router, this);
	}

	/**
	 * Same as queryActionsByAbonent, but for a single station ident and with no join.
	 */
	public final void queryActionsByIdent(int ident, int kindA, int kindB) {
		ResponseRouter router;
		(router = new ResponseRouter()).requestType = 1;
		router.setResponseListener(this, 1);
		String sql = String
				.format("SELECT * FROM action WHERE ident=%d AND (kind='%d' OR kind='%d') ORDER BY ident, SS;",
						new Object[] { Integer.valueOf(ident),
								Integer.valueOf(kindA), Integer.valueOf(kindB) });
		router.args = new Object[] { sql };
		Dokument.addTask(router, this);
	}

	/**
	 * Id 100 ties store notifications to handleFlag, which reloads the fields.
	 */
	private void initStore() {
		store = new FilteredList();
		store.setListener(this, 100);
	}

	/**
	 * Called once per result row from handleStrings; it only adds to the store, and the fields are
	 * refilled by reloadFields, not here.
	 */
	public final void addRecord(String[] values) {
		ActionRecord record = new ActionRecord(values);
		store.add(record);
	}

	/**
	 * Builds a record from the tab that matches kind and validates it; a ValidationException2 is
	 * shown in a message dialog with its header and severity, and nothing is sent. Otherwise the
	 * stored record for this owner and kind is looked up so that saveRecordChange can replace it.
	 */
	public final void saveRecord(int kind) {
		ActionRecord record = this.buildRecord(kind);
		try {
			record.validate();
			// The filter key is zoneId, name and kind, so only the first record with that key is
			// passed on as the one to replace.
			if (owner != null)
				store.filterValues = new Object[] { owner.zoneId, owner.name,
						kind };
			else
				store.filterValues = new Object[0];
			ActionRecord stored = (ActionRecord) store.findFirst();
			if (record != null)
				this.saveRecordChange(record, stored);
		} catch (ValidationException2 e) {
			MessageDialogs.showMessage(this, e.header, e.getMessage(),
					e.severity);
			return;
		}
	}

	/**
	 * Removes the first stored record whose key is this owner's zoneId, name and kind; when none
	 * matches, nothing is sent.
	 */
	public final void deleteRecord(int kind) {
		if (owner != null) {
			store.filterValues = new Object[] { owner.zoneId, owner.name,
					Integer.valueOf(kind) };
		} else
			store.filterValues = new Object[0];
		
		ActionRecord stored = (ActionRecord) store.findFirst();
		if (stored != null)
			this.removeStoredRecord(stored);
	}

	/**
	 * Only empties the ten fields; the store and the save button are left as they are.
	 */
	public final void clearFields() {
		fieldA1.setText("");
		fieldA2.setText("");
		fieldA3.setText("");
		fieldA4.setText("");
		fieldA5.setText("");
		fieldB1.setText("");
		fieldB2.setText("");
		fieldB3.setText("");
		fieldB4.setText("");
		fieldB5.setText("");
	}

	/**
	 * Kinds 1 and 10 read tab A, and kinds 4 and 11 read tab B; for kind 10, params holds fieldA1
	 * to fieldA5 in order. Any other kind leaves all five entries null. The record is keyed by the
	 * owner's zoneId and name, so owner must be set.
	 */
	private ActionRecord buildRecord(int kind) {
		String[] params = new String[5];

		switch (kind) {
		case 10:
		case 1:
			params[0] = fieldA1.getText();
			params[1] = fieldA2.getText();
			params[2] = fieldA3.getText();
			params[3] = fieldA4.getText();
			params[4] = fieldA5.getText();
			break;

		case 11:
		case 4:
			params[0] = fieldB1.getText();
			params[1] = fieldB2.getText();
			params[2] = fieldB3.getText();
			params[3] = fieldB4.getText();
			params[4] = fieldB5.getText();
			break;

		default:
			break;
		}

		ActionRecord record;
		(record = new ActionRecord()).ident = owner.zoneId;
		record.sessionName = owner.name;
		record.kind = kind;
		record.params = params;
		return record;
	}

	// Replaces the previously stored record (if any) with the new one in a single statement batch.
	private void saveRecordChange(ActionRecord record, ActionRecord previous) {
		// The delete comes before the insert in the same SQL text, so the old row for this key is
		// removed before the new one is added.
		String sql = new String();
		
		if (previous != null)
			sql += previous.toDeleteSql();
		
		sql += record.toInsertSql();
		// The store receives both the new and the old record before the request is queued.
		store.queueChange(record, previous);

		ResponseRouter router;
		(router = new ResponseRouter()).requestType = 2;
		// Request type 2 reports completion to the store under id 100, the same id the store uses
		// when notifying this panel.
		router.setRefreshListener(store, 100);

		router.args = new Object[] { sql };
		Dokument.addTask(router, this);
	}

	/**
	 * Deletes one stored record: queueChange gets null as the new record and this record as the
	 * old one, then a type 4 request carries its delete SQL.
	 */
	private void removeStoredRecord(ActionRecord record) {
		String sql = record.toDeleteSql();

		store.queueChange(null, record);
		ResponseRouter router;
		(router = new ResponseRouter()).requestType = 4;
		router.setRefreshListener(store, 100);

		router.args = new Object[] { sql };
		Dokument.addTask(router, this);
	}

	/**
	 * Switches the panel to another Zone, or to none when given null, and refills the fields from
	 * the store.
	 */
	public final void setStation(Zone owner) {
		this.owner = owner;
		this.reloadFields();
	}

	/**
	 * Empties the fields, filters the store by the owner's zoneId and name, and copies each match
	 * into the tab for its kind.
	 */
	public final void reloadFields() {
		this.clearFields();

		boolean hasOwner;
		if (owner != null) {
			store.filterValues = new Object[] { owner.zoneId, owner.name };
			hasOwner = true;
		} else {
			store.filterValues = new Object[0];
			hasOwner = false;
		}

		boolean hasRecords = false;
		Vector matches = store.filterMatches();
		int i = 0;

		while (i < matches.size()) {
			// Any match counts, even one whose kind no tab shows, and it enables the clear button.
			hasRecords = true;
			
			ActionRecord record;
			// When two matches share a tab, the later one in the vector overwrites the earlier
			// one's text.
			switch ((record = (ActionRecord) matches.get(i)).kind) {
			case 10:
			case 1:
				fieldA1.setText(record.getParam(0));
				fieldA2.setText(record.getParam(1));
				fieldA3.setText(record.getParam(2));
				fieldA4.setText(record.getParam(3));
				fieldA5.setText(record.getParam(4));
				break;

			case 11:
			case 4:
				fieldB1.setText(record.getParam(0));
				fieldB2.setText(record.getParam(1));
				fieldB3.setText(record.getParam(2));
				fieldB4.setText(record.getParam(3));
				fieldB5.setText(record.getParam(4));
				break;

			default:
				break;
			}

			++i;
		}

		// setFieldsEnabled also enables save, so setDirty(false) must follow it to keep save
		// disabled until the user types.
		this.setFieldsEnabled(hasOwner, hasRecords);
		this.setDirty(false);
	}

	/**
	 * Reassigns every in-memory record of oldOwner to newOwner; no SQL is sent and the fields are
	 * not reloaded.
	 */
	public final void moveEntries(Zone newOwner, Zone oldOwner) {
		store.filterValues = new Object[] { oldOwner.zoneId, oldOwner.name };
		Vector matches = store.filterMatches();

		int i = 0;
		while (i < matches.size()) {
			ActionRecord record = (ActionRecord) matches.get(i);

			record.ident = newOwner.zoneId;
			record.sessionName = newOwner.name;
			++i;
		}
	}

	/**
	 * Drops every in-memory record of the given zone from the store without sending any delete
	 * SQL.
	 */
	public final void clearStationEntries(Zone zone) {
		store.filterValues = new Object[] { zone.zoneId, zone.name };
		Vector matches = store.filterMatches();

		int i = 0;
		while (i < matches.size()) {
			ActionRecord record = (ActionRecord) matches.get(i);

			store.remove(record);
			++i;
		}
	}

	/**
	 * The dirty state is held only in the save button's enabled flag.
	 */
	public final void setDirty(boolean dirty) {
		saveButton.setEnabled(dirty);
	}

	/**
	 * The save button follows enabled, and the clear button follows clearEnabled.
	 */
	public final void setFieldsEnabled(boolean enabled, boolean clearEnabled) {
		fieldA1.setEnabled(enabled);
		fieldA2.setEnabled(enabled);
		fieldA3.setEnabled(enabled);
		fieldA4.setEnabled(enabled);
		fieldA5.setEnabled(enabled);
		fieldB1.setEnabled(enabled);
		fieldB2.setEnabled(enabled);
		fieldB3.setEnabled(enabled);
		fieldB4.setEnabled(enabled);
		fieldB5.setEnabled(enabled);
		saveButton.setEnabled(enabled);
		clearButton.setEnabled(clearEnabled);
	}

	/**
	 * Replaces the placeholder button captions with texts from Translations under the button
	 * group.
	 */
	private void setLanguage() {
		saveButton.setText(Translations.getText("button", "zapisz"));
		clearButton.setText(Translations.getText("button", "czysc"));
	}

	/**
	 * Read-only mode hides both buttons and blocks text edits, while the fields stay enabled.
	 */
	public final void setEditingEnabled(boolean editable) {
		saveButton.setVisible(editable);
		clearButton.setVisible(editable);
		fieldA1.setEditable(editable);
		fieldA2.setEditable(editable);
		fieldA3.setEditable(editable);
		fieldA4.setEditable(editable);
		fieldA5.setEditable(editable);
		fieldB1.setEditable(editable);
		fieldB2.setEditable(editable);
		fieldB3.setEditable(editable);
		fieldB4.setEditable(editable);
		fieldB5.setEditable(editable);
	}

	/**
	 * Only type 1, the result rows from the query methods, is handled; any other type returns
	 * false.
	 */
	public boolean handleStrings(int type, String[] values) {
		boolean handled = true;
		switch (type) {
		case 1:
			this.addRecord(values);
			break;
		default:
			handled = false;
			break;
		}

		return handled;
	}

	/**
	 * This panel uses no byte responses, and none of the vector or object responses below, so each
	 * of these handlers returns false.
	 */
	public boolean handleBytes(int type, byte[] data, Object context) {
		return false;
	}

	public boolean handleVector(int type, Vector values) {
		return false;
	}

	/**
	 * Type 100 comes from the store and triggers reloadFields; the flag value itself is ignored.
	 */
	public boolean handleFlag(int type, boolean flag) {
		boolean handled = true;
		switch (type) {
		case 100:
			this.reloadFields();
			break;
		default:
			handled = false;
			break;
		}

		return handled;
	}

	public boolean handleObjects(int type, Object[] values) {
		return false;
	}

	/**
	 * Static bridge used by the key listener of each of the ten fields.
	 */
	public static void onKeyTyped(ActionEditPanel panel, KeyEvent evt) {
		panel.markDirty();
	}
}
