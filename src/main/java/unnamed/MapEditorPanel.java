/*
 * Editor and viewer panel for map images stored in a Maps table, with movable marker objects laid
 * over each map. A list on the left loads map rows through the host, and selecting a row scales
 * its image into a layered area where the markers sit on a transparent panel above the picture.
 * Database work is sent as request objects to the host, and the answers come back through the
 * handle* callbacks, whose index numbers match the listener indexes set on each request. A
 * blocking overlay is shown while a request runs and removed when loadSelectedMap rebuilds the
 * view. Edit mode shows file, description, save, delete and inputs controls, while view mode shows
 * only preview and close.
 */
package unnamed;

import STAM.Dokument;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Point;
import java.awt.dnd.DropTarget;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JLayeredPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.plaf.basic.BasicComboPopup;

import org.netbeans.lib.awtextra.AbsoluteConstraints;
import org.netbeans.lib.awtextra.AbsoluteLayout;

/**
 * Implements the host callbacks: each request sent with setResponseListener(this, n) or
 * setRefreshListener(this, n) comes back to handleStrings, handleBytes or handleFlag with that n
 * as the index.
 */
public final class MapEditorPanel   extends JPanel
							        implements ResponseHandler, PreviewListener
{
    private JButton browseButton;
    private JButton closeButton;
    private JPanel closePanel;
    private JButton deleteButton;
    private JTextField descField;
    private JLabel descLabel;
    private JPanel editPanel;
    private JTextField fileField;
    private JLabel fileNameLabel;
    private JPanel imagePanel;
    private JButton inputsButton;
    private JPanel mainPanel;
    private JPanel objectsPanel;
    private JButton previewButton;
    private JPanel previewPanel;
    private JButton previewPanelButton;
    private JButton saveButton;
    /**
     * Host that carries every request, supplies the current state value used as the abonent
     * filter, and owns the window whose glass pane holds the blocking overlay.
     */
    private ViewHost server;
    private JFileChooser fileChooser;
    /**
     * Marker currently moved on the drag layer; setPanelPosition sets it, and a null argument
     * clears it.
     */
    public SubMapMarker draggedObject;
    private BufferedImage backgroundImage;
    private BasicComboPopup objectPopup;
    private JComboBox objectCombo;
    /**
     * Keeps the exact wrapper object added to objectCombo for each definition, because removeItem
     * needs that same instance and a fresh wrapper would not be found.
     */
    private HashMap<EventDefinition, ObjectTypeItem> wrapperMap;
    /**
     * At most one marker is selected; selectObject clears the flag on the previous one before
     * setting it on the new one.
     */
    private SubMapMarker selectedObject;
    /**
     * Fixed at construction; it picks which card controls are visible and is passed to every
     * marker created here.
     */
    private boolean editMode;
    /**
     * Map list; its selected Plan drives the image, the marker layer and the form fields.
     */
    public ItemTable pictureList;
    private TypedTableModel listModel;
    private JPanel bottomPanel;
    private JLabel imageLabel;
    private JScrollPane listScroll;
    private JPanel cardPanel;
    private JLayeredPane layeredPane;

    /**
     * Setup order matters: initComponents must create the widgets before the chooser, list, texts,
     * mnemonics and button states touch them. The object combo, its popup and the drop target
     * exist only when Dokument is active and editMode is true, so addObjectType, removeObjectType,
     * replaceObjectType, removeByItemId and showInputsPopup may be used only in that case.
     * updateButtons(null) hides the inputs button until a suitable map is selected.
     */
    public MapEditorPanel(ViewHost server, boolean editMode)
    {
        wrapperMap = new HashMap<EventDefinition, ObjectTypeItem>();
        selectedObject = null;
        this.server = server;
        this.editMode = editMode;
        initComponents();
        initFileChooser();
        initList();
        updateVisibility();
        setLanguage();
        setMnemonics();
        setDirty(false);
        updateButtons(null);
        if (Dokument.isActive() && editMode)
        {
            objectCombo = new JComboBox();
            objectCombo.addActionListener(new ActionListener() {

                public final void actionPerformed(ActionEvent e)
                {
                    // Choosing a type in the combo places a marker of that type on the selected
                    // map.
                    onObjectTypeChosen();
                }

            });
            objectPopup = new BasicComboPopup(objectCombo);
            // Drops on the layered pane go to MapDropHandler, which is given this panel and the
            // marker panel.
            DropTarget dropTarget = new DropTarget(layeredPane, new MapDropHandler(this, objectsPanel));
            dropTarget.setDefaultActions(3);
            objectsPanel.setComponentPopupMenu(objectPopup);
        }
    }

    // Combo box entry that shows an event definition as "group - number sub: name"
    final class ObjectTypeItem
    {
        public EventDefinition definition;

        ObjectTypeItem(EventDefinition definition)
        {
            this.definition = definition;
        }

        /**
         * groupId is printed as at least four uppercase hex digits, so groupId 26 with number 3,
         * subCode "A" and name "Door" reads "001A - 3 A: Door".
         */
        public String toString()
        {
            return String.format("%1$04X - %2$s %3$s: %4$s", new Object[] {
                Integer.valueOf(definition.groupId), definition.number, definition.subCode, definition.name
            });
        }
    }

    /**
     * Registers the wrapper in wrapperMap before adding it to the combo, so the same instance can
     * be found later for removal.
     */
    public final void addObjectType(EventDefinition event)
    {
        Object obj = new ObjectTypeItem(event);
        wrapperMap.put(event, (ObjectTypeItem)obj);
        objectCombo.addItem(obj);
    }

    /**
     * Looks up the wrapper saved by addObjectType; the wrapperMap entry itself is kept.
     */
    public final void removeObjectType(EventDefinition event)
    {
        ObjectTypeItem wrapper = null;
        wrapper = (ObjectTypeItem)wrapperMap.get(event);
        objectCombo.removeItem(wrapper);
    }

    /**
     * Swaps the map entry to the new definition and appends the new wrapper at the end of the
     * combo, so the entry's position in the list changes.
     */
    public final void replaceObjectType(EventDefinition newValue, EventDefinition oldValue)
    {
        ObjectTypeItem wrapper = null;
        wrapper = (ObjectTypeItem)wrapperMap.get(oldValue);
        Object newWrapper = new ObjectTypeItem(newValue);
        wrapperMap.remove(oldValue);
        wrapperMap.put(newValue, (ObjectTypeItem)newWrapper);
        objectCombo.removeItem(wrapper);
        objectCombo.addItem(newWrapper);
    }

    /**
     * Removes every combo entry whose definition has the given groupId, together with its
     * wrapperMap entry.
     */
    public final void removeByItemId(int objecId)
    {
        objectCombo.getItemCount();
        for(int i = 0; i < objectCombo.getItemCount(); i++)
        {
            ObjectTypeItem entry = (ObjectTypeItem)objectCombo.getItemAt(i);
            if(entry.definition.groupId == objecId)
            {
                // Removing item i shifts the next item into slot i, so stepping i back lets the
                // loop's i++ look at that slot again. For example, with group ids [5, 5, 7] and
                // objecId 5, the loop checks index 0 twice and then leaves [7].
                i--;
                wrapperMap.remove(entry.definition);
                objectCombo.removeItem(entry);
            }
        }
    }

    /**
     * Builds the widget tree. A layered pane holds the image panel and a transparent, layout-free
     * marker panel on the same layer. The map list scroll pane sits west, and a card panel to the
     * south holds the edit controls and the view-mode preview and close bar. Texts set here are
     * replaced later by setLanguage.
     */
    private void initComponents()
    {
        mainPanel = new JPanel();
        layeredPane = new JLayeredPane();
        objectsPanel = new JPanel();
        imagePanel = new JPanel();
        imageLabel = new JLabel();
        listScroll = new JScrollPane();
        cardPanel = new JPanel();
        editPanel = new JPanel();
        deleteButton = new JButton();
        saveButton = new JButton();
        previewButton = new JButton();
        browseButton = new JButton();
        fileField = new JTextField();
        descField = new JTextField();
        fileNameLabel = new JLabel();
        descLabel = new JLabel();
        inputsButton = new JButton();
        bottomPanel = new JPanel();
        previewPanel = new JPanel();
        previewPanelButton = new JButton();
        closePanel = new JPanel();
        closeButton = new JButton();
        setLayout(new BorderLayout());
        mainPanel.setLayout(new BorderLayout(10, 10));
        mainPanel.setBorder(BorderFactory.createTitledBorder(""));
        mainPanel.setMinimumSize(new Dimension(282, 251));
        mainPanel.setPreferredSize(new Dimension(431, 295));
        // Keeps the marker and image panels sized to the layered pane, because its children have
        // no layout manager.
        layeredPane.addComponentListener(new ComponentAdapter() {

            public final void componentResized(ComponentEvent evt)
            {
                resizeContent();
            }

        }
);
        // A null layout lets markers keep the absolute positions they are given.
        objectsPanel.setLayout(null);
        objectsPanel.setBorder(BorderFactory.createTitledBorder(""));
        objectsPanel.setName("PanelObjects");
        objectsPanel.setOpaque(false);
        objectsPanel.setPreferredSize(new Dimension(50, 0));
        objectsPanel.setBounds(0, 0, 520, 400);
        layeredPane.add(objectsPanel, JLayeredPane.DEFAULT_LAYER);
        imagePanel.setLayout(new BorderLayout());
        imageLabel.setHorizontalAlignment(SwingConstants.LEFT);
        imageLabel.setIcon(new ImageIcon("C:\\Documents and Settings\\All Users\\Dokumenty\\Moje obrazy\\Przyk\u0142adowe obrazy\\Niebieskie g\u00F3ry.jpg"));
        imageLabel.setVerticalAlignment(SwingConstants.TOP);
        imageLabel.setDoubleBuffered(true);
        imageLabel.setHorizontalTextPosition(SwingConstants.LEFT);
        imageLabel.setMaximumSize(new Dimension(710, 430));
        imageLabel.setMinimumSize(new Dimension(100, 100));
        imageLabel.setPreferredSize(new Dimension(100, 100));
        // A resize of the image label reloads the selected map, so the picture is scaled again to
        // the new area.
        imageLabel.addComponentListener(new ComponentAdapter() {

            public final void componentResized(ComponentEvent evt)
            {
                onResize();
            }

        }
);
        imageLabel.addPropertyChangeListener(new PropertyChangeListener() {

            public final void propertyChange(PropertyChangeEvent evt)
            {
                repaintView();
            }

        }
);
        imagePanel.add(imageLabel, "Center");
        imagePanel.setBounds(10, 10, 500, 380);
        layeredPane.add(imagePanel, JLayeredPane.DEFAULT_LAYER);
        mainPanel.add(layeredPane, "Center");
        listScroll.setPreferredSize(new Dimension(150, 200));
        mainPanel.add(listScroll, "West");
        cardPanel.setLayout(new CardLayout());
        cardPanel.setBorder(BorderFactory.createTitledBorder(""));
        cardPanel.setMinimumSize(new Dimension(0, 0));
        cardPanel.setPreferredSize(new Dimension(200, 75));
        editPanel.setLayout(new AbsoluteLayout());
        deleteButton.setText("Usu\u0144");
        deleteButton.setEnabled(false);
        deleteButton.setMinimumSize(new Dimension(75, 23));
        deleteButton.setPreferredSize(new Dimension(75, 23));
        deleteButton.addActionListener(new ActionListener() {

            public final void actionPerformed(ActionEvent evt)
            {
                onRemoveClicked();
            }

        }
);
        editPanel.add(deleteButton, new AbsoluteConstraints(410, 0, 90, -1));
        saveButton.setText("Zapisz");
        saveButton.setEnabled(false);
        saveButton.setMinimumSize(new Dimension(75, 23));
        saveButton.setPreferredSize(new Dimension(75, 23));
        saveButton.addActionListener(new ActionListener() {

            public final void actionPerformed(ActionEvent evt)
            {
                onSaveClicked();
            }

        }
);
        editPanel.add(saveButton, new AbsoluteConstraints(310, 0, 90, -1));
        previewButton.setText("Podgl\u0105d");
        previewButton.setEnabled(false);
        previewButton.setMinimumSize(new Dimension(75, 23));
        previewButton.setPreferredSize(new Dimension(75, 23));
        previewButton.addActionListener(new ActionListener() {

            public final void actionPerformed(ActionEvent evt)
            {
                onPreviewClicked();
            }

        }
);
        editPanel.add(previewButton, new AbsoluteConstraints(310, 30, 190, -1));
        browseButton.setText("...");
        browseButton.setEnabled(false);
        browseButton.addActionListener(new ActionListener() {

            public final void actionPerformed(ActionEvent evt)
            {
                browseFile();
            }

        }
);
        editPanel.add(browseButton, new AbsoluteConstraints(280, 0, 20, 20));
        fileField.setEnabled(false);
        fileField.addKeyListener(new KeyAdapter() {

            public final void keyTyped(KeyEvent evt)
            {
                onFileNameTyped();
            }

        }
);
        editPanel.add(fileField, new AbsoluteConstraints(110, 0, 170, -1));
        descField.setEnabled(false);
        descField.addKeyListener(new KeyAdapter() {

            public final void keyTyped(KeyEvent evt)
            {
                onDescriptionTyped();
            }
        }
);
        editPanel.add(descField, new AbsoluteConstraints(110, 30, 190, -1));
        fileNameLabel.setText("Nazwa pliku:");
        editPanel.add(fileNameLabel, new AbsoluteConstraints(10, 0, 100, 20));
        descLabel.setText("Opis:");
        editPanel.add(descLabel, new AbsoluteConstraints(10, 30, 100, 20));
        inputsButton.setText("Wej\u015Bcia");
        inputsButton.addActionListener(new ActionListener() {

            public final void actionPerformed(ActionEvent evt)
            {
                showInputsPopup();
            }
        }
);
        editPanel.add(inputsButton, new AbsoluteConstraints(510, 0, 80, -1));
        cardPanel.add(editPanel, "card2");
        bottomPanel.setLayout(new BorderLayout());
        bottomPanel.setBorder(BorderFactory.createTitledBorder(""));
        bottomPanel.setMinimumSize(new Dimension(0, 0));
        bottomPanel.setPreferredSize(new Dimension(200, 40));
        previewPanel.setLayout(new AbsoluteLayout());
        previewPanelButton.setText("Podgl\u0105d");
        previewPanelButton.setMinimumSize(new Dimension(75, 23));
        previewPanelButton.setPreferredSize(new Dimension(77, 23));
        previewPanelButton.addActionListener(new ActionListener() {

            public final void actionPerformed(ActionEvent evt)
            {
                onPreviewPanelClicked();
            }

        }
);
        previewPanel.add(previewPanelButton, new AbsoluteConstraints(0, 0, 135, -1));
        bottomPanel.add(previewPanel, "West");
        closePanel.setLayout(new FlowLayout(FlowLayout.RIGHT, 0, 0));
        closeButton.setText("Zamknij");
        closeButton.addActionListener(new ActionListener() {

            public final void actionPerformed(ActionEvent evt)
            {
                onCloseClicked();
            }

        }
);
        closePanel.add(closeButton);
        bottomPanel.add(closePanel, "Center");
        cardPanel.add(bottomPanel, "card3");
        mainPanel.add(cardPanel, "South");
        add(mainPanel, "Center");
    }

    private void repaintView()
    {
        repaint();
    }

    private void onObjectTypeChosen()
    {
        addSelectedObject();
    }

    /**
     * Opens the object type popup just below the inputs button, using the button height as the y
     * offset.
     */
    private void showInputsPopup()
    {
        int yPos = inputsButton.getSize().height;
        objectPopup.show(inputsButton, 0, yPos);
    }

    /**
     * The marker panel fills the whole pane, and the image panel keeps a 10-pixel margin on each
     * side. A 520x400 pane gives a 500x380 image panel at offset 10,10, which matches the starting
     * bounds.
     */
    private void resizeContent()
    {
        objectsPanel.setSize(new Dimension(layeredPane.getWidth(), layeredPane.getHeight()));
        imagePanel.setSize(new Dimension(layeredPane.getWidth() - 20, layeredPane.getHeight() - 20));
    }

    /**
     * Runs only while the panel is on screen, so resize events before display do not start a map
     * load.
     */
    private void onResize()
    {
        if(isShowing())
            loadSelectedMap();
    }

    /**
     * Any keystroke in the file or description field enables Save.
     */
    private void onFileNameTyped()
    {
        setDirty(true);
    }

    private void onDescriptionTyped()
    {
        setDirty(true);
    }

    /**
     * The result is handled by the chooser's action listener in onFileApproved, not by the return
     * value.
     */
    private void browseFile()
    {
        fileChooser.showOpenDialog(this);
    }

    private void onPreviewClicked()
    {
        requestMapData();
    }

    private void onRemoveClicked()
    {
        removeSelectedMap();
    }

    private void onSaveClicked()
    {
        saveMap();
    }

    private void onCloseClicked()
    {
        closeWindow();
    }

    private void onPreviewPanelClicked()
    {
        requestMapData();
    }

    /**
     * Needs both a selected map and a selected object type, otherwise it does nothing. The new
     * marker carries the map id. If findItem reports an equal marker already on the map, that
     * existing one is selected instead of adding a duplicate. Otherwise the marker is added to the
     * map's items and to the marker panel, and its insert query is sent to the host.
     */
    private void addSelectedObject()
    {
        ObjectTypeItem toneCombo = (ObjectTypeItem)objectCombo.getSelectedItem();
        Plan pict = (Plan)pictureList.getSelectedItem();
        SubMapMarker marker;
        if(pict == null || toneCombo == null)
            return;
        marker = new SubMapMarker(this, pict.id, toneCombo.definition, editMode);
        SubMapMarker check;
        if((check = pict.findItem(marker)) == null)
        {
            pict.items.add(marker);
            objectsPanel.add(marker);
            marker.repaint();
            ResponseRouter request = new ResponseRouter();
            request.requestType = 2;
            String query = marker.insertQuery();
            request.args = (new Object[] {
                query
            });
            server.send(request);
        } else
        {
            selectObject(check);
        }
    }

    /**
     * Sends the marker's update query; forwardObjectUpdate lets code outside this class trigger
     * it.
     */
    private void sendObjectUpdate(SubMapMarker object)
    {
        ResponseRouter request = new ResponseRouter();
        request.requestType = 3;
        String query = object.updateQuery();
        request.args = (new Object[] {
            query
        });
        server.send(request);
    }

    /**
     * Takes the marker off the marker panel and sends its delete query; a null marker is ignored.
     */
    public final void removeObject(SubMapMarker object)
    {
        if(object == null)
            return;
        objectsPanel.remove(object);
        ResponseRouter request = new ResponseRouter();
        request.requestType = 3;
        String query = object.deleteQuery();
        request.args = (new Object[] {
            query
        });
        server.send(request);
        objectsPanel.repaint();
    }

    /**
     * Only an approve action loads the file. The image is previewed at once, the full path goes
     * into the file field, and Save is enabled; cancel leaves everything as it was.
     */
    private void onFileApproved(ActionEvent e)
    {
        if(e.getActionCommand().equals("ApproveSelection"))
        {
            File file = fileChooser.getSelectedFile();
            loadImageFile(file);
            fileField.setText(file.getPath());
            setDirty(true);
        }
    }

    private void initFileChooser()
    {
        fileChooser = new JFileChooser();
        fileChooser.addActionListener(new ActionListener() {

            public final void actionPerformed(ActionEvent e)
            {
                onFileApproved(e);
            }

        }
);
    }

    /**
     * Replaces the built-in captions with texts looked up through Translations under the button
     * and panel_plany keys.
     */
    private void setLanguage()
    {
        closeButton.setText(Translations.getText("button", "zamknij"));
        previewPanelButton.setText(Translations.getText("button", "podglad"));
        saveButton.setText(Translations.getText("button", "zapisz"));
        deleteButton.setText(Translations.getText("button", "usun"));
        previewButton.setText(Translations.getText("button", "podglad"));
        fileNameLabel.setText(Translations.getText("panel_plany", "plik"));
        descLabel.setText(Translations.getText("panel_plany", "opis"));
    }

    private void setMnemonics()
    {
        closeButton.setMnemonic(KeyEvent.VK_Z);
        previewPanelButton.setMnemonic(KeyEvent.VK_P);
        browseButton.setMnemonic(KeyEvent.VK_F);
        saveButton.setMnemonic(KeyEvent.VK_Z);
        deleteButton.setMnemonic(KeyEvent.VK_U);
        previewButton.setMnemonic(KeyEvent.VK_P);
    }

    /**
     * Points Enter at the button of the visible card, preview in view mode and save in edit mode.
     * The panel must already be inside a root pane.
     */
    public final void updateDefaultButton()
    {
        if(previewPanelButton.isVisible())
            getRootPane().setDefaultButton(previewPanelButton);
        else
            getRootPane().setDefaultButton(saveButton);
    }

    /**
     * Exactly one of the two control bars is visible, chosen by editMode.
     */
    private void updateVisibility()
    {
        bottomPanel.setVisible(!editMode);
        editPanel.setVisible(editMode);
    }

    /**
     * Closing is delegated to the host's reset.
     */
    private void closeWindow()
    {
        server.reset();
    }

    /**
     * The table model columns, types and editability come from Plan. addBlankRow is turned on for
     * the list. Refresh index 100 from the list calls back into handleFlag, which reloads the
     * selected map.
     */
    private void initList()
    {
        String[] columns = Plan.getDescriptionLabels();
        Class[] types = Plan.getColumnClasses();
        boolean[] editable = Plan.getColumnEditable();
        listModel = new TypedTableModel(columns, 0, types, editable);
        pictureList = new ItemTable(listModel);
        pictureList.addBlankRow = true;
        pictureList.setName("Picture");
        pictureList.addKeyListener(new KeyAdapter() {

            public final void keyReleased(KeyEvent evt)
            {
                // Enter or space asks for the map data, which may go to the server. Any other key,
                // such as the arrow keys, redraws from what is already cached.
                if(evt.getKeyChar() != '\n' && evt.getKeyChar() != ' ')
                    loadSelectedMap();
                else
                    requestMapData();
            }
        }
);
        pictureList.addMouseListener(new MouseAdapter() {

            public final void mouseReleased(MouseEvent e)
            {
                // A double click requests the map data, while a single click only redraws the
                // current selection.
                if(e.getClickCount() == 2)
                    requestMapData();
                else
                    loadSelectedMap();
            }
        }
);
        pictureList.setRefreshListener(this, 100);
        listScroll.setViewportView(pictureList);
    }

    /**
     * Rebuilds the view from the selected Plan. The marker panel is emptied first, the image is
     * scaled to the current panel size, the returned ratio is stored on the plan, and the plan's
     * markers are added back. With no selection, the fields and image are cleared. Both paths
     * reset the buttons, disable Save and remove the blocking overlay, so this is the call that
     * ends a lock set by requestMapData, saveMap or removeSelectedMap.
     */
    public final void loadSelectedMap()
    {
        objectsPanel.removeAll();
        Plan pict = (Plan)pictureList.getSelectedItem();
        if(pict != null)
        {
            fileField.setText("");
            descField.setText(pict.header);
            pict.setScale(scaleImage(pict.fileData));
            SubMapMarker marker;
            for(Iterator iterator = pict.items.iterator(); iterator.hasNext(); objectsPanel.add(marker))
                marker = (SubMapMarker)iterator.next();

            // The marker panel has no layout, so invalidate only marks it for the next validation
            // and does not move markers.
            objectsPanel.invalidate();
        } else
        {
            fileField.setText("");
            descField.setText("");
            imageLabel.setIcon(null);
        }
        updateButtons(pict);
        setDirty(false);
        setMapsLock(false);
    }

    /**
     * true attaches a new ErrorDialog to the host view as a blocker. false detaches one only if
     * the view's current glass pane is an ErrorDialog, so an unlock with no lock active does
     * nothing.
     */
    private void setMapsLock(boolean lock)
    {
        System.out.println((new StringBuilder()).append("Maps lock : ").append(lock).toString());
        if(lock)
        {
            ErrorDialog blocker = new ErrorDialog(5);
            blocker.attach(server.getView());
            blocker.setVisible(true);
        } else
        {
            Component component;
            if((component = server.getView().getGlassPane()) instanceof ErrorDialog)
            {
                ErrorDialog blocker = null;
                blocker = (ErrorDialog)component;
                blocker.detach();
            }
        }
    }

    /**
     * File, browse and description controls are enabled whatever the selection. Delete needs a
     * selected plan. Both preview buttons need a plan whose image bytes are not yet loaded. The
     * inputs button is shown only when Dokument is active, in edit mode, with a plan whose
     * fileNumber is above 0, which are the same conditions under which the object popup exists.
     */
    private void updateButtons(Plan pict)
    {
        boolean plan = false;
        boolean preview = false;
        boolean inputs = false;
        if(pict != null)
        {
            plan = true;
            inputs = pict.fileNumber > 0;
            preview = pict.fileData == null;
        }
        fileField.setEnabled(true);
        browseButton.setEnabled(true);
        descField.setEnabled(true);
        deleteButton.setEnabled(plan);
        previewPanelButton.setEnabled(plan && preview);
        previewButton.setEnabled(plan && preview);
        inputsButton.setVisible(Dokument.isActive() && editMode && plan && inputs);
    }

    /**
     * Answer to the id query sent after an insert. data[1] holds the new id, and it is written
     * onto the new Plan stored first in the entry queued by queueChange, at pendingChanges index
     * 0.
     */
    private void updateMapId(String data[])
    {
        int id = Integer.parseInt(data[1]);
        Object entry[] = (Object[])pictureList.pendingChanges.get(0);
        Plan pict = (Plan)entry[0];
        pict.id = id;
    }

    /**
     * One map row from loadMapList becomes a Plan appended to the list.
     */
    private void addMapFromRecord(String data[])
    {
        Plan pict = new Plan(data);
        pictureList.addItem(pict);
    }

    /**
     * One marker row for the selected map. data[1] is the marker id and data[4] its position. The
     * eight fields data[5..12] are copied into slots 1..8 of a nine-slot array for
     * EventDefinition, so slot 0 stays null and a row needs at least 13 fields. A marker equal to
     * one the plan already holds is dropped, and with no selected map the row is ignored after
     * parsing.
     */
    private void addObjectFromRecord(String data[])
    {
        Plan pict = (Plan)pictureList.getSelectedItem();
        int objectId = Integer.parseInt(data[1]);
        String temp[] = new String[9];
        System.arraycopy(data, 5, temp, 1, 8);
        EventDefinition event = new EventDefinition(temp);
        Point position = SubMapMarker.parsePoint(data[4]);
        SubMapMarker object = new SubMapMarker(this, objectId, event, position, editMode);
        if(pict == null)
            return;
        SubMapMarker check;
        if((check = pict.findItem(object)) == null)
            pict.items.add(object);
    }

    /**
     * Walks every marker of every map in the list and calls applyEntry on each whose device
     * groupId and subCode both match, so one value can reach several markers.
     */
    public final void updateObjectValue(int mapId, int groupId, String subId, int value)
    {
        for(Iterator iterator = pictureList.items.iterator(); iterator.hasNext();)
        {
            Plan pict = (Plan)iterator.next();
            for(Iterator markers = pict.items.iterator(); markers.hasNext();)
            {
                SubMapMarker object = (SubMapMarker)markers.next();
                if(object.device.groupId == groupId && object.device.subCode.equals(subId))
                    object.applyEntry(mapId, value);
            }
        }

    }

    /**
     * Event row layout: data[1] map id, data[2] group id, data[3] sub id, data[4] value; all but
     * the sub id must parse as integers.
     */
    private void updateObjectFromRecord(String data[])
    {
        int mapId = Integer.parseInt(data[1]);
        int groupId = Integer.parseInt(data[2]);
        String subId = data[3];
        int value = Integer.parseInt(data[4]);
        updateObjectValue(mapId, groupId, subId, value);
    }

    /**
     * A host state of -1 means no filter. Any other state becomes the single filter value for the
     * refresh. After the refresh the first item's row is selected and its data requested, so an
     * empty list leaves the selection unchanged.
     */
    public final void reloadMaps()
    {
        Object filterValues[] = null;
        if(server.getState() != -1)
        {
            Object tempValues[] = {
                Integer.valueOf(server.getState())
            };
            filterValues = tempValues;
        }
        pictureList.filterValues = filterValues;
        pictureList.refresh();
        pictureList.grabFocus();
        if(pictureList.itemCount() > 0)
        {
            Object data[] = ((Plan)pictureList.getItem(0)).getRowData();
            pictureList.selectRowMatching(data);
            Plan pict = (Plan)pictureList.getSelectedItem();
            if(pict != null)
                requestMapData();
        }
    }

    /**
     * Locks the UI, then either fetches the bytes from the server when the plan has none,
     * disabling the list until setMapData re-enables it, or draws directly from the cached bytes.
     * Both paths end in loadSelectedMap, which removes the lock.
     */
    private void requestMapData()
    {
        Plan pict = (Plan)pictureList.getSelectedItem();
        if(pict == null)
            return;
        setMapsLock(true);
        if(pict.fileData == null)
        {
            pictureList.setEnabled(false);
            queryMapData(pict);
        } else
        {
            loadSelectedMap();
        }
    }

    /**
     * The new Plan takes the host state as its file number, the description as its header and the
     * bytes read from the path in the file field.
     */
    private Plan buildMapFromForm()
    {
        Plan pict = new Plan();
        pict.fileNumber = server.getState();
        pict.header = descField.getText();
        pict.loadFile(new File(fileField.getText()));
        return pict;
    }

    /**
     * Builds a Plan from the form and inserts it when no row is selected, or replaces the selected
     * row. When the host is a MapOptionsDialog with state 0 and the chosen file has bytes, those
     * bytes also become the parent's background image. The lock stays on after a successful send
     * and is lifted by a later loadSelectedMap; on a validation failure the message is shown and
     * the lock is lifted here.
     */
    private void saveMap()
    {
        try
        {
            setMapsLock(true);
            Plan pic = (Plan)pictureList.getSelectedItem();
            Plan temp = buildMapFromForm();
            if(server.getState() == 0 && (server instanceof MapOptionsDialog) && temp.fileData != null && temp.fileData.length > 0)
            {
                MapOptionsDialog mapOptions = (MapOptionsDialog)server;
                mapOptions.parent.setBackgroundImage(temp.fileData);
            }
            temp.validateHeader();
            if(pic == null)
                insertMap(temp);
            else
                updateMap(temp, pic);
        }
        catch(ValidationException2 e)
        {
            MessageDialogs.showMessage(this, e.header, e.getMessage(), e.severity);
            setMapsLock(false);
        }
    }

    /**
     * Returns 1.0 and clears the image when there are no bytes. Otherwise the image is fitted to
     * the current image panel size, shown at that size, and the fitted scale ratio is returned for
     * the plan.
     */
    private Double scaleImage(byte fileBytes[])
    {
        Double ratio = Double.valueOf(1.0D);
        if(fileBytes != null)
        {
            ScalingImageIcon scalingIcon;
            Dimension preferredDimension = (scalingIcon = new ScalingImageIcon(new ImageIcon(fileBytes))).fitDimension(imagePanel.getWidth(), imagePanel.getHeight());
            ratio = scalingIcon.fitScale(imagePanel.getWidth(), imagePanel.getHeight());
            imageLabel.setPreferredSize(preferredDimension);
            imageLabel.setIcon(scalingIcon.renderScaled(preferredDimension, this));
        } else
        {
            imageLabel.setIcon(null);
        }
        return ratio;
    }

    /**
     * Same fitting as scaleImage but read from a file path, for previewing a chosen file before it
     * is saved; no ratio is kept.
     */
    private void loadImageFile(File file)
    {
        if(file != null)
        {
            ScalingImageIcon scalingIcon;
            Dimension preferredDimension = (scalingIcon = new ScalingImageIcon(file.toString())).fitDimension(imagePanel.getWidth(), imagePanel.getHeight());
            imageLabel.setPreferredSize(preferredDimension);
            imageLabel.setIcon(scalingIcon.renderScaled(preferredDimension, this));
        } else
        {
            imageLabel.setIcon(null);
        }
    }

    /**
     * Locks and sends the delete for the selected map; the refresh that follows rebuilds the list.
     */
    private void removeSelectedMap()
    {
        Plan pic = (Plan)pictureList.getSelectedItem();
        setMapsLock(true);
        deleteMapRecord(pic);
    }

    /**
     * Answer to the data query: the bytes are stored on the currently selected plan, and the list
     * that requestMapData disabled is enabled again.
     */
    private void setMapData(byte data[])
    {
        Plan pict = (Plan)pictureList.getSelectedItem();
        pict.fileData = data;
        pictureList.setEnabled(true);
    }

    /**
     * Queues the requests that load one map. The image bytes come back under index 1 through
     * handleBytes into setMapData. When Dokument is active and the host state is above 0, the
     * map's markers come back under index 4 into addObjectFromRecord, and in view mode the current
     * event values come back under index 5 into updateObjectFromRecord. The last request carries
     * refresh index 100, which leads through handleFlag to loadSelectedMap.
     */
    private void queryMapData(Plan pict)
    {
        ResponseRouter request = new ResponseRouter();
        request.requestType = 5;
        request.setResponseListener(this, 1);
        // The header is escaped because it is placed inside a quoted SQL literal.
        String query = String.format("SELECT data FROM Maps WHERE abonent_id='%d' AND desc='%s';", new Object[] {
            Integer.valueOf(pict.fileNumber), escapeSql(pict.header)
        });
        request.args = (new Object[] {
            query, pict.getFileName()
        });
        server.send(request);
        if(Dokument.isActive() && server.getState() > 0)
        {
            request = new ResponseRouter();
            request.requestType = 1;
            request.setResponseListener(this, 4);
            query = SubMapMarker.selectSubMapsQuery(pict.id);
            request.args = (new Object[] {
                query
            });
            server.send(request);
            if(!editMode)
            {
                request = new ResponseRouter();
                request.requestType = 1;
                request.setResponseListener(this, 5);
                // Literal values 18 and 1 are passed as the obsl exclusion and the ccctype filter.
                query = String.format("SELECT id, ident, ccc, obsl FROM zdarzenie WHERE obsl!=%d AND abonent_id=%d AND ccctype=%d GROUP BY CCC;", new Object[] {
                    Integer.valueOf(18), Integer.valueOf(server.getState()), Integer.valueOf(1)
                });
                request.args = (new Object[] {
                    query
                });
                server.send(request);
            }
        }
        request = new ResponseRouter();
        request.setRefreshListener(this, 100);
        request.requestType = 100;
        server.send(request);
    }

    /**
     * Asks for all maps of the current host state. Each row returns under index 2 as a new Plan,
     * and refresh index 101 then runs reloadMaps to filter the list and select the first map.
     */
    public final void loadMapList()
    {
        ResponseRouter request = new ResponseRouter();
        request.requestType = 1;
        request.setResponseListener(this, 2);
        request.setRefreshListener(this, 101);
        String query = String.format("SELECT id, abonent_id, desc FROM Maps WHERE abonent_id='%d';", new Object[] {
            Integer.valueOf(server.getState())
        });
        request.args = (new Object[] {
            query
        });
        server.send(request);
    }

    /**
     * A map must pass validateObjects and carry image bytes, otherwise a ValidationException2 is
     * thrown before anything is queued. The change is queued on the list, the row is inserted with
     * the bytes as a parameter, and a follow-up SELECT under index 3 returns the new id to
     * updateMapId. The refresh on that last request goes to the list itself.
     */
    private void insertMap(Plan pict)
        throws ValidationException2
    {
        if(!validateObjects(pict, pict))
            throw new ValidationException2("inputHeader", "inputMessPic_2");
        if(pict.fileData == null)
            throw new ValidationException2("inputHeader", "inputMessPic_3");
        String query = String.format("INSERT INTO Maps VALUES(NULL, %d, '%s', ?);", new Object[] {
            Integer.valueOf(pict.fileNumber), escapeSql(pict.header)
        });
        ResponseRouter request;
        pictureList.isEnabled();
        pictureList.queueChange(pict, null);
        (request = new ResponseRouter()).requestType = 6;
        request.args = (new Object[] {
            query, pict.fileData
        });
        server.send(request);
        request = new ResponseRouter();
        request.requestType = 1;
        query = String.format("SELECT id FROM Maps WHERE abonent_id='%d' AND desc='%s';", new Object[] {
            Integer.valueOf(server.getState()), escapeSql(pict.header)
        });
        request.setResponseListener(this, 3);
        request.setRefreshListener(pictureList, 100);
        request.args = (new Object[] {
            query, pict.fileData
        });
        server.send(request);
    }

    /**
     * Without a new file, only the header and abonent id are updated in place, and the new Plan
     * takes over the old bytes and id. With a new file, the old row is deleted, a new row is
     * inserted with the new bytes, and its id is fetched under index 3, as in insertMap. The
     * change is queued before either path sends anything, so updateMapId finds it at index 0.
     */
    private void updateMap(Plan pict, Plan oldPic)
        throws ValidationException2
    {
        Object data = null;
        if(!validateObjects(pict, oldPic))
            throw new ValidationException2("inputHeader", "inputMessPic_2");
        pictureList.queueChange(pict, oldPic);
        if(pict.fileData == null)
        {
            String query = String.format("UPDATE Maps SET abonent_id='%d', desc='%s' WHERE id='%d';", new Object[] {
                Integer.valueOf(pict.fileNumber), escapeSql(pict.header), Integer.valueOf(oldPic.id)
            });
            pict.fileData = oldPic.fileData;
            pict.id = oldPic.id;
            ResponseRouter request;
            (request = new ResponseRouter()).requestType = 3;
            request.setRefreshListener(pictureList, 100);
            request.args = (new Object[] {
                query
            });
            server.send(request);
        } else
        {
            String query = String.format("DELETE FROM Maps WHERE id='%d';", new Object[] {
                Integer.valueOf(oldPic.id)
            });
            ResponseRouter request;
            (request = new ResponseRouter()).requestType = 3;
            request.args = (new Object[] {
                query
            });
            server.send(request);
            query = String.format("INSERT INTO Maps VALUES(NULL, %d, '%s', ?);", new Object[] {
                Integer.valueOf(pict.fileNumber), escapeSql(pict.header)
            });
            (request = new ResponseRouter()).requestType = 6;
            request.args = (new Object[] {
                query, pict.fileData
            });
            server.send(request);
            request = new ResponseRouter();
            request.requestType = 1;
            query = String.format("SELECT id FROM Maps WHERE abonent_id='%d' AND desc='%s';", new Object[] {
                Integer.valueOf(server.getState()), escapeSql(pict.header)
            });
            request.setResponseListener(this, 3);
            request.setRefreshListener(pictureList, 100);
            request.args = (new Object[] {
                query, pict.fileData
            });
            server.send(request);
        }
    }

    /**
     * Queues the removal on the list before sending the delete, and the list refreshes when the
     * request completes. pict must be non-null because its id is read.
     */
    private void deleteMapRecord(Plan pict)
    {
        pictureList.queueChange(null, pict);
        String query = String.format("DELETE FROM Maps WHERE id='%d';", new Object[] {
            Integer.valueOf(pict.id)
        });
        ResponseRouter request;
        (request = new ResponseRouter()).requestType = 4;
        request.setRefreshListener(pictureList, 100);
        request.args = (new Object[] {
            query
        });
        server.send(request);
    }

    // Doubles single quotes so the text can sit inside a quoted SQL literal
    private static String escapeSql(String value)
    {
        return value == null ? null : value.replace("'", "''");
    }

    /**
     * true when pNew.isSameAs accepts every row in the list, with pOld passed along; it stops at
     * the first row that fails, and an empty list gives true.
     */
    private boolean validateObjects(Plan pNew, Plan pOld)
    {
        boolean ok = true;
        int maxRow = pictureList.itemCount();
        for(int row = 0; row < maxRow; row++)
        {
            Plan pict = (Plan)pictureList.getItem(row);
            if(!pNew.isSameAs(pict, pOld))
            {
                ok = false;
                break;
            }
        }

        return ok;
    }

    /**
     * Clears the list, then deletes .tmp files in the temp directory whose first eight characters
     * equal the host state zero-padded to eight digits. For example, state 42 gives the prefix
     * "00000042". A missing or empty directory returns early.
     */
    public final void cleanTempFiles()
    {
        pictureList.clearItems();
        ExtensionFilter filter = new ExtensionFilter(".tmp");
        File tempDirectory = new File((new StringBuilder()).append("temp").append("/").toString());
        String filePrefix = String.format("%1$08d", new Object[] {
            Integer.valueOf(server.getState())
        });
        String deleteFiles[] = null;
        if((deleteFiles = tempDirectory.list(filter)) == null || deleteFiles.length == 0)
            return;
        for(int i = 0; i < deleteFiles.length; i++)
        {
            File file = new File((new StringBuilder()).append("temp/").append(deleteFiles[i]).toString());
            if(file.getName().substring(0, 8).equals(filePrefix))
                file.delete();
        }

    }


    /**
     * Row callbacks: index 2 adds a map, 3 sets a new map id, 4 adds a marker, 5 applies an event
     * value. Any other index returns false so the caller knows it was not handled.
     */
    public final boolean handleStrings(int index, String data[])
    {
        boolean handled = true;
        switch(index)
        {
        case 2:
            addMapFromRecord(data);
            break;
        case 3:
            updateMapId(data);
            break;
        case 4:
            addObjectFromRecord(data);
            break;
        case 5:
            updateObjectFromRecord(data);
            break;
        default:
            handled = false;
            break;
        }
        return handled;
    }

    /**
     * Index 1 carries the image bytes for the selected map; any other index is reported as not
     * handled.
     */
    public final boolean handleBytes(int index, byte data[], Object obj)
    {
        boolean handled = true;
        switch(index)
        {
        case 1:
            setMapData(data);
            break;
        default:
            handled = false;
            break;
        }
        return handled;
    }

    public final boolean handleVector(int index, Vector data)
    {
        return false;
    }

    /**
     * Index 100 redraws the selected map and index 101 reloads the list; the flag value itself is
     * not read.
     */
    public final boolean handleFlag(int index, boolean flag)
    {
        boolean handled = true;
        switch(index)
        {
        case 100:
            loadSelectedMap();
            break;
        case 101:
            reloadMaps();
            break;
        default:
            handled = false;
            break;
        }
        return handled;
    }

    public final boolean handleObjects(int index, Object data[])
    {
        return false;
    }

    /**
     * Save is enabled exactly while the form has unsaved edits; loading a map resets it to false.
     */
    private void setDirty(boolean dirty)
    {
        saveButton.setEnabled(dirty);
    }

    public final void setPreview(BufferedImage background)
    {
        backgroundImage = background;
    }

    /**
     * Stores the marker as the dragged object before the null check, so a null argument clears it.
     * The offset ax is location minus mouse, so mouse plus offset is the original location again.
     * For example, a marker at (50,30) with the mouse at (60,35) gives ax -10 and ay -5, and it
     * stays at (50,30) while it moves to the drag layer with its size unchanged.
     */
    public final void setPanelPosition(Surface object, Point mouse)
    {
        draggedObject = (SubMapMarker)object;
        if(object == null)
            return;
        Point position;
        int ax = (position = object.getLocation()).x - mouse.x;
        int ay = position.y - mouse.y;
        System.out.println((new StringBuilder()).append("Orygin: ").append(mouse).append(" loc: ").append(position).append("   AX: ").append(ax).append("   AY: ").append(ay).toString());
        object.setLocation(mouse.x + ax, mouse.y + ay);
        object.setSize(draggedObject.getWidth(), draggedObject.getHeight());
        layeredPane.add(draggedObject, JLayeredPane.DRAG_LAYER);
    }

    /**
     * object must be non-null; the previous selection, if any, is cleared first so only one marker
     * shows as selected.
     */
    public final void selectObject(SubMapMarker object)
    {
        if(selectedObject != null)
            selectedObject.setSelected(false);
        object.setSelected(true);
        selectedObject = object;
    }

    /**
     * Static accessor for code outside this class that works on the marker panel.
     */
    public static JPanel getObjectsPanel(MapEditorPanel panel)
    {
        return panel.objectsPanel;
    }

    /**
     * Static accessor for code outside this class that needs the map list.
     */
    public static ItemTable getPictureList(MapEditorPanel panel)
    {
        return panel.pictureList;
    }

    public static void forwardObjectUpdate(MapEditorPanel panel, SubMapMarker object)
    {
        panel.sendObjectUpdate(object);
    }
}
