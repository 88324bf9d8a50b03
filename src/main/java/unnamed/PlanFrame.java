/*
 * Shows a map editor panel in a scrollable frame bound to a Dokument. The current user's display
 * settings supply the frame's size and location, and they also store them. Window events pass
 * through static handlers to private methods that save position and size or, on closing, dispose
 * the frame and reveal the parent container. As a response handler it acts only on flag command
 * 100.
 */
package unnamed;

import STAM.Dokument;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Vector;

import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.WindowConstants;

public final class PlanFrame extends AppFrame implements ViewHost, ResponseHandler
{
  private int mode;
  private MapEditorPanel planPanel;
  private Dokument document;
  private Container parentContainer;

  /**
   * initComponents must run first because it creates the scrollPane that receives the panel.
   * installFocusPolicy and setMode come afterwards because both use planPanel.
   */
  public PlanFrame(int mode, Dokument doc, Container parent, boolean guard)
  {
    super("","Icony/Frame/framePlan.png");

    document = doc;
    parentContainer = parent;
    doc.addListener(this);

    initComponents();
    setSize(doc.currentUser.display.mapSize);
    setLocation(doc.currentUser.display.mapLocation);

    // Initialize plan panel
    planPanel = new MapEditorPanel(this, guard);
    scrollPane.setViewportView(planPanel);

    // Set panel definitions
    this.setHelpId("history.maps");
    this.setLanguage();
    this.installFocusPolicy();

    // Update panel settings
    planPanel.updateDefaultButton();
    this.setMode(mode);
  }

  @Override
  public final void destroy()
  {
    // The listener is removed before dispose, so the document no longer holds this frame as a
    // listener.
    document.removeListener(this);
    dispose();
  }

  /***
   *  Install custom focus traversal policy
   */
  @Override
  public final void installFocusPolicy()
  {
    ListFocusTraversalPolicy policy;

    policy = new ListFocusTraversalPolicy();
    policy.defaultFocus = planPanel;
    policy.addComponent(planPanel);

    this.setFocusTraversalPolicyProvider(true);
    this.setFocusTraversalPolicy(policy);
  }

  /***
   *  Sets panel language from current translation file
   */
  private void setLanguage()
  {
    setTitle(Translations.getText("panel_plany", "title"));
  }

  private void initComponents()
  {
    scrollPane = new JScrollPane();

    setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
    addComponentListener(new ComponentAdapter()
    {
      @Override
      public final void componentMoved(ComponentEvent event)
      {
        PlanFrame.onComponentMoved(PlanFrame.this, event);
      }

      @Override
      public final void componentResized(ComponentEvent event)
      {
        PlanFrame.onComponentResized(PlanFrame.this, event);
      }
    });

    addWindowListener(new WindowAdapter()
    {
      @Override
      public final void windowClosing(WindowEvent event)
      {
        PlanFrame.onWindowClosing(PlanFrame.this, event);
      }

      @Override
      public final void windowOpened(WindowEvent event)
      {
      }
    });

    getContentPane().add(scrollPane, BorderLayout.CENTER);

    pack();
  }

  /***
   *  Stores window location in user settings
   */
  private void onScreenChanged()
  {
    document.currentUser.display.mapLocation = getLocation();
  }

  /**
   * Closing goes through reset, which disposes the frame and makes the parent container visible
   * again if one was given.
   */
  private void closeWindow()
  {
    reset();
  }

  /***
   *  Stores window size in user settings while visible
   */
  private void saveSize()
  {
    if (isVisible()) document.currentUser.display.setMapSize(getSize());
  }

  /***
   *  Passes item values to the plan panel, errors are ignored
   */
  public final void showItem(Event item)
  {
    try
    {
      planPanel.updateObjectValue(item.index, item.abonentId, item.location, item.flags);
    }
    catch (Exception exception)
    {
    }
  }

  /***
   *  Shows or restores map window
   */
  public final void toggleWindow()
  {
    // A hidden frame is shown, and a visible one is set to NORMAL, which restores it if minimised.
    // Maps are reloaded in either case.
    if (!isVisible()) setVisible(true);
    else setState(JFrame.NORMAL);

    // Reload maps on activated window instance
    planPanel.reloadMaps();
  }

  /***
   *  Restore previous window
   */
  public final void reset()
  {
    this.dispose();

    if (parentContainer != null)
      parentContainer.setVisible(true);
  }

  public final void setMode(int mode)
  {
    this.mode = mode;

    // Lock or unlock the picture list
    if (mode == PlanFrame.PLAN_NORMAL)
    {
      planPanel.pictureList.setEnabled(false);
    }
    else planPanel.pictureList.setEnabled(true);

    planPanel.cleanTempFiles();

    if (mode != PlanFrame.PLAN_REMOTE)
    {
      planPanel.loadMapList();
    }
  }

  /***
   *  Binds this frame instance to document
   */
  public final void send(ResponseRouter h)
  {
    Dokument.addTask(h, this);
  }

  /***
   *  Returns current mode
   */
  public final int getState()
  {
    // This overrides the inherited Frame.getState, so it reports the plan mode rather than the
    // window's iconified or normal state.
    return mode;
  }

  public final AppFrame getView()
  {
    return this;
  }

  /**
   * This frame consumes no string, byte, vector or object responses, so each of these handlers
   * returns false.
   */
  public final boolean handleStrings(int command, String[] data)
  {
    return false;
  }

  public final boolean handleBytes(int command, byte[] data, Object object)
  {
    return false;
  }

  public final boolean handleVector(int command, Vector data)
  {
    return false;
  }

  public final boolean handleFlag(int command, boolean value)
  {
    // Only command 100 is handled: it shows or restores the window and returns true. Every other
    // command returns false.
    boolean found = true;

    switch (command)
    {
      case 100:
        // Show plan frame
        toggleWindow();
        break;

      default:
        found = false;
    }

    return found;
  }

  public final boolean handleObjects(int command, Object[] data)
  {
    return false;
  }

  /**
   * These are the static entry points used by the listeners in initComponents. Each forwards to a
   * private method of the given frame and ignores the event argument.
   */
  public static void onComponentMoved(PlanFrame frame, ComponentEvent evt)
  {
    frame.onScreenChanged();
  }

  public static void onComponentResized(PlanFrame frame, ComponentEvent evt)
  {
    frame.saveSize();
  }

  public static void onWindowClosing(PlanFrame frame, WindowEvent evt)
  {
    frame.closeWindow();
  }

  /**
   * Assigned in initComponents, which the constructor calls before placing the panel in it.
   */
  private JScrollPane scrollPane;

  /***
   * Constants for map mode variable
   */
  public final static int PLAN_REMOTE = -1;
  public final static int PLAN_NORMAL = 0;
}
