/*
 * Settings window for a TableDialog with two tabs: a map editor panel, and options holding an
 * object-size slider (1 to 3) and a map checkbox. The constructor builds the controls, seeds them
 * from the parent's ledMode and viewMode, and shows itself. Each control change recomputes
 * sizeChanged or mapChanged against the parent, and updateDirty turns those flags into the dirty
 * state and the OK button. Apply and OK write changed values into the current user's display
 * settings and the parent; Close disposes without saving.
 */
package unnamed;

import STAM.Dokument;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.JTabbedPane;
import javax.swing.SwingConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;
import org.netbeans.lib.awtextra.AbsoluteConstraints;
import org.netbeans.lib.awtextra.AbsoluteLayout;

public final class MapOptionsDialog extends AppFrame implements ViewHost {

    public MapOptionsDialog(TableDialog parent, Dokument document) {
        super("", "Icony/Frame/frameConfig.png");
        // parent and the components must exist before any setSelected or setValue below, because
        // those fire listeners that read parent.viewMode or parent.ledMode and toggle okButton.
        this.document = document;
        this.parent = parent;
        initComponents();
        // The checkbox is shown and checked only when Dokument reports active; the later
        // setSelected from parent.viewMode then overrides the checked state.
        mapCheckBox.setVisible(Dokument.isActive());
        mapCheckBox.setSelected(Dokument.isActive());
        // The map editor is created after initComponents and before installFocusPolicy. That
        // method adds mapPanel to the focus order and would otherwise receive null.
        mapPanel = new MapEditorPanel(this, true);
        mapPanel.pictureList.setEnabled(false);
        mapTab.add(mapPanel);
        mapPanel.updateDefaultButton();
        installFocusPolicy();
        this.setSize(850, 800);
        this.setLocationRelativeTo(parent);
        mapPanel.cleanTempFiles();
        mapPanel.loadMapList();
        // Seeding fires the listeners only if a value actually changes. Because each comparison is
        // against the same parent value, both flags stay false and the dialog opens clean.
        sizeSlider.setValue(parent.ledMode);
        mapCheckBox.setSelected(parent.viewMode == 2);
        // Showing is the last step, so the window appears with its controls already seeded.
        this.setVisible(true);
    }

    /**
     * True while the slider value differs from parent.ledMode; cleared by save.
     */
    public boolean sizeChanged;
    /**
     * True while the checkbox, read as viewMode 2 when checked or 1 when unchecked, differs from
     * parent.viewMode; cleared by save.
     */
    public boolean mapChanged;
    private Dokument document;
    private MapEditorPanel mapPanel;
    public TableDialog parent;
    private JButton applyButton;
    private JButton closeButton;
    private JButton okButton;
    private JCheckBox mapCheckBox;
    private JLabel minLabel;
    private JLabel maxLabel;
    private JPanel sizePanel;
    private JPanel buttonPanel;
    private JPanel mapTab;
    private JPanel optionsTab;
    private JSlider sizeSlider;
    private JTabbedPane tabbedPane;

    private void initComponents() {
        tabbedPane = new JTabbedPane();
        mapTab = new JPanel();
        optionsTab = new JPanel();
        sizePanel = new JPanel();
        sizeSlider = new JSlider();
        minLabel = new JLabel();
        maxLabel = new JLabel();
        mapCheckBox = new JCheckBox();
        buttonPanel = new JPanel();
        closeButton = new JButton();
        applyButton = new JButton();
        okButton = new JButton();

        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);

        mapTab.setLayout(new BorderLayout());
        tabbedPane.addTab("Mapa", mapTab);

        optionsTab.setLayout(new AbsoluteLayout());

        sizePanel.setLayout(new AbsoluteLayout());
        sizePanel.setBorder(BorderFactory.createTitledBorder("Rozmiar obiektów"));

        // Range 1 to 3 with snapping, so the slider only yields 1, 2 or 3. The listener is added
        // after the bounds are set, so clamping the default value never reaches checkSizeChanged.
        sizeSlider.setMajorTickSpacing(1);
        sizeSlider.setMaximum(3);
        sizeSlider.setMinimum(1);
        sizeSlider.setMinorTickSpacing(1);
        sizeSlider.setPaintTicks(true);
        sizeSlider.setSnapToTicks(true);
        sizeSlider.addChangeListener(new ChangeListener() {
            public void stateChanged(ChangeEvent evt) {
                onSizeChanged(evt);
            }
        });

        sizePanel.add(sizeSlider, new AbsoluteConstraints(10, 20, 130, -1));

        minLabel.setText("Małe");
        sizePanel.add(minLabel, new AbsoluteConstraints(10, 50, -1, -1));

        maxLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        maxLabel.setText("Duże");
        maxLabel.setHorizontalTextPosition(SwingConstants.RIGHT);
        sizePanel.add(maxLabel, new AbsoluteConstraints(74, 50, 70, -1));

        optionsTab.add(sizePanel, new AbsoluteConstraints(10, 10, 150, 80));

        mapCheckBox.setText("Mapa");
        mapCheckBox.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        mapCheckBox.setMargin(new Insets(0, 0, 0, 0));
        mapCheckBox.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent evt) {
                onMapToggled(evt);
            }
        });

        optionsTab.add(mapCheckBox, new AbsoluteConstraints(170, 20, 80, -1));

        tabbedPane.addTab("Opcje", optionsTab);

        getContentPane().add(tabbedPane, BorderLayout.CENTER);

        buttonPanel.setPreferredSize(new java.awt.Dimension(100, 30));

        closeButton.setText("Zamknij");
        closeButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                onCloseClicked(evt);
            }
        });

        applyButton.setText("Zastosuj");
        applyButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                onApplyClicked(evt);
            }
        });

        okButton.setText("OK");
        okButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                onOkClicked(evt);
            }
        });

        GroupLayout buttonPanelLayout = new GroupLayout(buttonPanel);
        buttonPanel.setLayout(buttonPanelLayout);
        buttonPanelLayout.setHorizontalGroup(
            buttonPanelLayout.createParallelGroup(GroupLayout.LEADING)
            .add(GroupLayout.TRAILING, buttonPanelLayout.createSequentialGroup()
                .addContainerGap(189, Short.MAX_VALUE)
                .add(applyButton)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(okButton)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(closeButton)
                .addContainerGap())
        );
        buttonPanelLayout.setVerticalGroup(
            buttonPanelLayout.createParallelGroup(GroupLayout.LEADING)
            .add(buttonPanelLayout.createSequentialGroup()
                .add(buttonPanelLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(closeButton)
                    .add(okButton)
                    .add(applyButton))
                .addContainerGap(-1, Short.MAX_VALUE))
        );

        getContentPane().add(buttonPanel, BorderLayout.SOUTH);

        pack();
    }

    private void applyChanges() {
        this.save();
    }

    /**
     * Example: with parent.viewMode 1, checking the box gives n = 2, so mapChanged becomes true
     * and OK is enabled. Unchecking it again gives n = 1 and clears the flag.
     */
    private void checkMapChanged() {
        int n = 0;
        if (this.mapCheckBox.isSelected()) {
            n = 2;
        } else {
            n = 1;
        }
        if (parent.viewMode != n) {
            mapChanged = true;
        } else {
            mapChanged = false;
        }
        updateDirty();
    }

    private void checkSizeChanged() {
        if (parent.ledMode != sizeSlider.getValue()) {
            sizeChanged = true;
        } else {
            sizeChanged = false;
        }
        updateDirty();
    }

    /**
     * Close discards pending changes: reset only disposes the window and never calls save.
     */
    private void onClose() {
        reset();
    }

    private void okAndClose() {
        save();
        this.dispose();
    }

    /**
     * The window's order is tabbedPane, mapPanel, mapTab, with tabbedPane focused first. mapTab
     * itself is non-focusable but becomes a focus-cycle root with its own list policy, which holds
     * sizeSlider.
     */
    @Override
    public final void installFocusPolicy() {
        ListFocusTraversalPolicy uicFocusOrderPolicy = new ListFocusTraversalPolicy();
        uicFocusOrderPolicy.defaultFocus = tabbedPane;
        uicFocusOrderPolicy.addComponent(tabbedPane);
        uicFocusOrderPolicy.addComponent(mapPanel);
        uicFocusOrderPolicy.addComponent(mapTab);
        setFocusTraversalPolicyProvider(true);
        setFocusTraversalPolicy(uicFocusOrderPolicy);
        ListFocusTraversalPolicy uicFocusOrderPolicy2 = new ListFocusTraversalPolicy();
        uicFocusOrderPolicy2.addComponent(sizeSlider);
        mapTab.setFocusable(false);
        mapTab.setFocusCycleRoot(true);
        mapTab.setFocusTraversalPolicyProvider(true);
        mapTab.setFocusTraversalPolicy(uicFocusOrderPolicy2);
    }

    public final void reset() {
        this.dispose();
    }

    public final int getState() {
        return 0;
    }

    public final AppFrame getView() {
        return this;
    }

    /**
     * Passes the request to Dokument.addTask, naming this dialog as its host.
     */
    public final void send(ResponseRouter request) {
        Dokument.addTask(request, this);
    }

    /**
     * Does nothing unless a flag is set. Each changed setting is written both to the current
     * user's display settings and to the parent view, and its flag is cleared. The final
     * updateDirty then clears the dirty state and disables OK.
     */
    private void save() {
        if (isDirty()) {
            if (sizeChanged) {
                document.currentUser.display.labelLevel = sizeSlider.getValue();
                parent.setLedView(sizeSlider.getValue());
                sizeChanged = false;
            }
            if (mapChanged) {
                if (!mapCheckBox.isSelected()) {
                    // Unchecked maps to layer mode 1 and checked to 2, the same encoding
                    // checkMapChanged compares with parent.viewMode.
                    document.currentUser.display.layerMode = 1;
                    parent.setViewMode(1);
                } else {
                    document.currentUser.display.layerMode = 2;
                    parent.setViewMode(2);
                }
                mapChanged = false;
            }
            updateDirty();
        }
    }

    /**
     * OK is enabled only while at least one flag is set; Apply's enabled state is not touched
     * here.
     */
    private void updateDirty() {
        super.setDirty(sizeChanged || mapChanged);
        okButton.setEnabled(isDirty());
    }

    /**
     * Returns the TableDialog passed to the constructor, the same window the dialog is centred on.
     */
    @Override
    public final Window getOwner() {
        return parent;
    }

    private void onMapToggled(ItemEvent evt) {
        this.checkMapChanged();
    }

    private void onSizeChanged(ChangeEvent evt) {
        this.checkSizeChanged();
    }

    private void onCloseClicked(ActionEvent evt) {
        this.onClose();
    }

    /**
     * Apply saves but keeps the window open, while OK saves and then disposes it.
     */
    private void onApplyClicked(ActionEvent evt) {
        this.applyChanges();
    }

    private void onOkClicked(ActionEvent evt) {
        this.okAndClose();
    }

}
