/*
 * Lets the user pick one of four generator modes and, on Apply, queues a request that describes
 * the choice. The radio buttons switch a card panel between an interval field, two sets of hex
 * address, identifier and event-code fields, and an empty card. onApply reads the fields of the
 * selected mode, builds a message string and hands a ResponseRouter task with request type 22 to
 * Dokument.addTask. The constructor must build the widgets before masks, verifier and translated
 * texts are put on them, and it shows the dialog last.
 */
package unnamed;

import STAM.Dokument;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JFormattedTextField;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.WindowConstants;

import org.netbeans.lib.awtextra.AbsoluteConstraints;
import org.netbeans.lib.awtextra.AbsoluteLayout;

public final class GeneratorDialog
    extends HelpDialog {
       
  	public Dokument document;
    private JButton applyButton;
    private JFormattedTextField addressField1;
    private JFormattedTextField addressField2;
    private JFormattedTextField codeField1;
    private JFormattedTextField codeField2;
    private JFormattedTextField identField1;
    private JFormattedTextField identField2;
    private JLabel addressLabel1;
    private JLabel addressLabel2;
    private JLabel codeLabel1;
    private JLabel codeLabel2;
    private JLabel identLabel1;
    private JLabel identLabel2;
    private JLabel intervalLabel;
    private JPanel addressPanel;
    private JPanel buttonPanel;
    private JPanel cardPanel;
    private JPanel contactIdPanel;
    private JPanel emptyPanel;
    private JPanel intervalPanel;
    private JPanel typePanel;    
    private JRadioButton autoRadio;
    private JRadioButton contactIdRadio;
    private JRadioButton disabledRadio;
    private JRadioButton normalRadio;
    private JTextField intervalField;
    private ButtonGroup typeGroup;
    private JButton closeButton;


	public GeneratorDialog(JFrame frame, Dokument document) {
		super("Generator", frame, false);
		this.document = document;

		initComponents();
		this.installMasks();
		this.installInputVerifier();
		setLanguage();
		setVisible(true);
	}

   /**
    * Each mask fixes the length of its field, and onApply depends on these lengths. The card
    * address has one position, the identifier four and the normal event code two. The Contact ID
    * code uses the dashed 1-3-2-3 layout.
    */
   private void installMasks() {
        PlaceholderMaskFormatter addressMask1;
        (addressMask1 = PlaceholderMaskFormatter.create("H", '0')).install(this.addressField1);
        PlaceholderMaskFormatter addressMask2;
        (addressMask2 = PlaceholderMaskFormatter.create("H", '0')).install(this.addressField2);
        PlaceholderMaskFormatter identMask1;
        (identMask1 = PlaceholderMaskFormatter.create("HHHH", '0')).install(this.identField1);
        PlaceholderMaskFormatter identMask2;
        (identMask2 = PlaceholderMaskFormatter.create("HHHH", '0')).install(this.identField2);
        PlaceholderMaskFormatter codeMask1;
        (codeMask1 = PlaceholderMaskFormatter.create("HH", '0')).install(this.codeField1);
        PlaceholderMaskFormatter codeMask2;
        (codeMask2 = PlaceholderMaskFormatter.create("#-###-##-###", '0')).install(this.codeField2);
    }
   
	/**
	 * The interval field is the only one given a verifier, which runs when focus leaves it. The
	 * hex fields rely on their masks, and onApply still guards its own parse of the interval.
	 */
	private void installInputVerifier() {
	    this.intervalField.setInputVerifier(new IntRangeVerifier(10, 60, 3));
   }
	
	/**
	 * Replaces the hard-coded texts set in initComponents with translated ones, so it must run
	 * after initComponents. Each address, ident and code label pair shares one key.
	 */
	private void setLanguage() {
		setTitle(Translations.getText("dialog_generator", "title"));
		this.autoRadio.setText(Translations.getText("dialog_generator", "auto"));
		this.normalRadio.setText(Translations.getText("dialog_generator", "normal"));
		this.contactIdRadio.setText(Translations.getText("dialog_generator", "cid"));
		this.disabledRadio.setText(Translations.getText("dialog_generator", "disabled"));
		this.intervalLabel.setText(Translations.getText("dialog_generator", "interval"));
		this.addressLabel1.setText(Translations.getText("dialog_generator", "address"));
		this.identLabel1.setText(Translations.getText("dialog_generator", "ident"));
		this.codeLabel1.setText(Translations.getText("dialog_generator", "code"));
		this.addressLabel2.setText(Translations.getText("dialog_generator", "address"));
		this.identLabel2.setText(Translations.getText("dialog_generator", "ident"));
		this.codeLabel2.setText(Translations.getText("dialog_generator", "code"));
		this.applyButton.setText(Translations.getText("button", "zastosuj"));
		this.closeButton.setText(Translations.getText("button", "zamknij"));
	}
	
	/**
	 * Builds three regions of the content pane: the mode radio buttons at the top, a CardLayout
	 * panel in the centre and the Apply and Close buttons at the bottom.
	 */
	private void initComponents() {
		typeGroup = new ButtonGroup();
		typePanel = new JPanel();
		autoRadio = new JRadioButton();
		normalRadio = new JRadioButton();
		contactIdRadio = new JRadioButton();
		disabledRadio = new JRadioButton();
		cardPanel = new JPanel();
		intervalPanel = new JPanel();
		intervalLabel = new JLabel();
		intervalField = new JTextField();
		addressPanel = new JPanel();
		addressLabel1 = new JLabel();
		addressField1 = new JFormattedTextField();
		identLabel1 = new JLabel();
		identField1 = new JFormattedTextField();
		codeLabel1 = new JLabel();
		codeField1 = new JFormattedTextField();
		contactIdPanel = new JPanel();
		addressLabel2 = new JLabel();
		addressField2 = new JFormattedTextField();
		identLabel2 = new JLabel();
		identField2 = new JFormattedTextField();
		codeLabel2 = new JLabel();
		codeField2 = new JFormattedTextField();
		emptyPanel = new JPanel();
		buttonPanel = new JPanel();
		applyButton = new JButton();
		closeButton = new JButton();

		setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
		typePanel.setLayout(new AbsoluteLayout());
		
		// All four radio buttons share typeGroup, so selecting one clears the previous one. Auto
		// is selected before its listener is attached, so no change event fires during
		// construction.
		typeGroup.add(autoRadio);
		autoRadio.setSelected(true);
		autoRadio.setText("Automatycznie");
		autoRadio.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
		autoRadio.setMargin(new java.awt.Insets(0, 0, 0, 0));
		// Every radio button sends its events to onModeChanged, which receives both the
		// deselection of the old button and the selection of the new one.
		autoRadio.addItemListener(new java.awt.event.ItemListener() {
			public void itemStateChanged(java.awt.event.ItemEvent evt) {
				onModeChanged(evt);
			}
		});
		typePanel.add(autoRadio, new AbsoluteConstraints(10, 0, 100, 30));
		typeGroup.add(normalRadio);
		normalRadio.setText("Normalny");
		normalRadio.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
		normalRadio.setMargin(new Insets(0, 0, 0, 0));
		normalRadio.addItemListener(new java.awt.event.ItemListener() {
			public void itemStateChanged(java.awt.event.ItemEvent evt) {
				onModeChanged(evt);
			}
		});
		typePanel.add(normalRadio, new AbsoluteConstraints(120, 5, -1, 20));
		typeGroup.add(contactIdRadio);
		contactIdRadio.setText("Contact ID");
		contactIdRadio.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
		contactIdRadio.setMargin(new Insets(0, 0, 0, 0));
		contactIdRadio.addItemListener(new java.awt.event.ItemListener() {
			public void itemStateChanged(java.awt.event.ItemEvent evt) {
				onModeChanged(evt);
			}
		});
		typePanel.add(contactIdRadio, new AbsoluteConstraints(210, 5, -1, 20));
		typeGroup.add(disabledRadio);
		disabledRadio.setText("Wy\u0142\u0105czone");
		disabledRadio.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
		disabledRadio.setMargin(new Insets(0, 0, 0, 0));
		disabledRadio.addItemListener(new java.awt.event.ItemListener() {
			public void itemStateChanged(java.awt.event.ItemEvent evt) {
				onModeChanged(evt);
			}
		});
		typePanel.add(disabledRadio, new AbsoluteConstraints(300, 5, 80, 20));
		getContentPane().add(typePanel, BorderLayout.NORTH);
		// CardLayout first shows the first card added, card1 with the interval field. This matches
		// the preselected auto mode until a change event arrives.
		cardPanel.setLayout(new CardLayout());
		intervalPanel.setLayout(new AbsoluteLayout());
		intervalLabel.setText("Interwa\u0142 [s]");
		intervalPanel.add(intervalLabel, new AbsoluteConstraints(10, 20, 80, 20));
		intervalPanel.add(intervalField, new AbsoluteConstraints(90, 20, 80, 20));
		cardPanel.add(intervalPanel, "card1");
		addressPanel.setLayout(new AbsoluteLayout());
		addressLabel1.setText("Adres karty");
		addressPanel.add(addressLabel1, new AbsoluteConstraints(10, 10, 110, 20));
		addressField1.setHorizontalAlignment(SwingConstants.LEFT);
		addressField1.setText("F");
		addressPanel.add(addressField1, new AbsoluteConstraints(130, 10, 50, -1));
		identLabel1.setText("Identyfikator");
		addressPanel.add(identLabel1, new AbsoluteConstraints(10, 40, 100, 20));
		identField1.setHorizontalAlignment(SwingConstants.LEFT);
		identField1.setText("FFFF");
		addressPanel.add(identField1, new AbsoluteConstraints(130, 40, 50, -1));
		codeLabel1.setText("Kod zdarzenia");
		addressPanel.add(codeLabel1, new AbsoluteConstraints(10, 70, 110, 20));
		codeField1.setHorizontalAlignment(SwingConstants.LEFT);
		codeField1.setText("FF");
		addressPanel.add(codeField1, new AbsoluteConstraints(130, 70, 50, -1));
		// card2 holds the normal-mode fields and card3 the Contact ID fields, so the card numbers
		// do not follow the mode numbers. onModeChanged maps one to the other.
		cardPanel.add(addressPanel, "card2");
		contactIdPanel.setLayout(new AbsoluteLayout());
		addressLabel2.setText("Adres karty");
		contactIdPanel.add(addressLabel2, new AbsoluteConstraints(10, 10, 110, 20));
		addressField2.setHorizontalAlignment(SwingConstants.LEFT);
		addressField2.setText("F");
		contactIdPanel.add(addressField2, new AbsoluteConstraints(130, 10, 50, -1));
		identLabel2.setText("Identyfikator");
		contactIdPanel.add(identLabel2, new AbsoluteConstraints(10, 40, 100, 20));
		identField2.setHorizontalAlignment(SwingConstants.LEFT);
		identField2.setText("FFFF");
		contactIdPanel.add(identField2, new AbsoluteConstraints(130, 40, 50, -1));
		codeLabel2.setText("Kod zdarzenia");
		contactIdPanel.add(codeLabel2, new AbsoluteConstraints(10, 70, 110, 20));
		codeField2.setHorizontalAlignment(SwingConstants.LEFT);
		codeField2.setText("1-100-99-99");
		contactIdPanel.add(codeField2, new AbsoluteConstraints(130, 70, 110, -1));
		cardPanel.add(contactIdPanel, "card3");
		emptyPanel.setLayout(new AbsoluteLayout());
		cardPanel.add(emptyPanel, "card4");
		getContentPane().add(cardPanel, BorderLayout.CENTER);
		buttonPanel.setLayout(new FlowLayout(FlowLayout.RIGHT));
		buttonPanel.setPreferredSize(new Dimension(100, 40));
		applyButton.setText("Zastosuj");
		applyButton.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				onApply();
			}
		});
		buttonPanel.add(applyButton);
		closeButton.setText("Zamknij");
		closeButton.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				onClose();
			}
		});
		buttonPanel.add(closeButton);
		getContentPane().add(buttonPanel, BorderLayout.SOUTH);
		pack();
	}

	/**
	 * Acts only on the SELECTED half of each change pair, so a switch shows one card. Mode 1
	 * (auto) shows card1, mode 2 (Contact ID) card3, mode 3 (normal) card2, and any other mode the
	 * empty card4.
	 */
	private void onModeChanged(ItemEvent evt) {
		if (evt.getStateChange() == ItemEvent.SELECTED) {
			CardLayout cl = (CardLayout) (this.cardPanel.getLayout());
			switch (selectedMode()) {
			case 1:
				cl.show(cardPanel, "card1");
				break;
			case 2:
				cl.show(cardPanel, "card3");
				break;
			case 3:
				cl.show(cardPanel, "card2");
				break;
			default:
				cl.show(cardPanel, "card4");
			}
		}
	}

	private void onClose() {
		this.dispose();
	}

	/**
	 * Turns the selected mode into an interval and a message string, then queues them as one task.
	 */
	private void onApply() {
		String msg;
		int mode;
		int interval;
		int address;
		int ident;
		String code1;
		switch (mode = selectedMode()) {
		case 1:
			try {
				// Mode 1 sends the typed interval with an empty message. If the text is not an
				// integer, the method returns without queueing anything.
				interval = Integer.parseInt(this.intervalField.getText().trim());
			} catch (NumberFormatException e) {
				return;
			}
			msg = "";
			break;
		case 2:
			interval = 0;
			// Address and identifier are read as hex. Only the mode 1 parse is caught, so text
			// that is not valid hex throws NumberFormatException out of this method.
			address = Integer.parseInt(this.addressField2.getText(), 16);
			ident = Integer.parseInt(this.identField2.getText(), 16);
			code1 = this.codeField2.getText();
			// Removes the three dashes of the #-###-##-### layout by keeping characters 0, 2-4,
			// 6-7 and 9-11. For example, 1-234-56-789 becomes 123456789.
			code1 = code1.substring(0, 1) + code1.substring(2, 5)
					+ code1.substring(6, 8) + code1.substring(9, 12);
			// The address becomes two uppercase hex digits and the ident four, placed around the
			// fixed text d200110011. Address F, ident FFFF and the code above give
			// 0Fd200110011FFFF123456789.
			msg = String.format("%1$02Xd200110011%2$04X%3$s", new Object[] {
					Integer.valueOf(address), Integer.valueOf(ident), code1 });
			break;
		case 3:
			interval = 0;
			address = Integer.parseInt(this.addressField1.getText(), 16);
			ident = Integer.parseInt(this.identField1.getText(), 16);
			code1 = this.codeField1.getText();
			// Normal mode uses the fixed text d100110011, puts 27 before the code and passes the
			// two-character code unchanged. The defaults F, FFFF and FF give 0Fd100110011FFFF27FF.
			msg = String.format("%1$02Xd100110011%2$04X27%3$s", new Object[] {
					Integer.valueOf(address), Integer.valueOf(ident), code1 });
			break;
		case 4:
		default:
			// Disabled mode, and any unknown mode, sends interval 0 and an empty message.
			interval = 0;
			msg = "";
		}

		ResponseRouter task;
		(task = new ResponseRouter()).requestType = 22;
		task.args = (new Object[] { "GENERATOR", Integer.toString(interval), msg });
		Dokument.addTask(task, this);
	}

	/**
	 * Maps the radio buttons to mode numbers: auto 1, Contact ID 2, normal 3 and disabled 4. With
	 * no button selected it also returns 4.
	 */
	private int selectedMode() {
		int mode;
		if (this.autoRadio.isSelected())
			mode = 1;
		else if (this.normalRadio.isSelected())
			mode = 3;
		else if (this.contactIdRadio.isSelected())
			mode = 2;
		else if (this.disabledRadio.isSelected())
			mode = 4;
		else
			mode = 4;
		return mode;
	}	
}
