/*
 * Base dialog that wires context help and keeps the application's main-frame reference in step
 * with its modal state. Both constructors that take a parent set the title, register the help key
 * when a help set is loaded, and bind F1 to a focus action. A modal instance registers itself
 * through Dokument.setMainFrame when shown or made modal, and clears that registration when
 * hidden, disposed or made non-modal. Showing it over a modal JDialog parent suspends the parent's
 * modality until it is hidden again.
 */
package unnamed;

import STAM.Dokument;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.GraphicsEnvironment;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.help.CSH;
import javax.swing.AbstractAction;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.KeyStroke;

public class HelpDialog extends JDialog
{
    private boolean parentModalSuspended = false;

    public HelpDialog()
    {
    }
    
    public HelpDialog(String title, JDialog parent, boolean modal)
    {
        super(parent, modal);
        this.setTitle(title);
        this.initHelp();
    }

    public HelpDialog(String title, JFrame parent, boolean modal)
    {
        super(parent, modal);
        this.setTitle(title);
        this.initHelp();
    }
    
    private void initHelp()
    {
        if (Dokument.helpSet!=null)
        {
            Dokument.helpBroker.enableHelpKey( this.getRootPane(), "top", Dokument.helpSet, "javax.help.Popup", "STAM-2 Help" );
        }
        
        this.initHelpAction();
    }
    
    private void initHelpAction()
    {
        AbstractAction act = new AbstractAction()
        {
            @Override
            public final void actionPerformed( ActionEvent ae )
            {
                if( Dokument.helpBroker != null && getFocusOwner() == null )
                {
                    getRootPane().grabFocus();
                }
                
                Component c = getFocusOwner();
                System.out.println("action help   "+getFocusOwner());
            }
        };
        
        // The third argument makes the binding fire when F1 is released, and
        // WHEN_IN_FOCUSED_WINDOW makes it work from any component in the dialog.
        getRootPane().getInputMap( JComponent.WHEN_IN_FOCUSED_WINDOW ).put(KeyStroke.getKeyStroke(KeyEvent.VK_F1, 0, true), "helpAction" );
        getRootPane().getActionMap().put( "helpAction", act );
    }
    
    public static Dimension getMaxSize()
    {
        GraphicsEnvironment env = GraphicsEnvironment.getLocalGraphicsEnvironment();
        Rectangle maxWindowBounds = env.getMaximumWindowBounds();
        
        // Takes 71 pixels off the usable screen height: bounds of 1920 x 1040 give 1920 x 969.
        int tH = maxWindowBounds.height-71;
        int tW = maxWindowBounds.width;
        
        return new Dimension(tW, tH);
    }
    
    public final Point getCenteredLocation()
    {
        GraphicsEnvironment environment = GraphicsEnvironment.getLocalGraphicsEnvironment();
        Point centerPoint = environment.getCenterPoint();
        Dimension s = this.getSize();
        
        int X = centerPoint.x - (s.width/2);
        // Centers the current size on the screen center, raised by 35 pixels: a center of (960,
        // 540) and a 330 x 250 dialog give (795, 380). Call it only after the size is set.
        int Y = (centerPoint.y -35)- s.height/2;
        
        return new Point(X, Y);
    }

    @Override
    public void setModal(boolean b)
    {
        super.setModal(b);
        
        if (b)
        {
            Dokument.setMainFrame(this);
        }
        else
        {
            Dokument.setMainFrame((HelpDialog)null);
        }
    }
    
    
    
    
    public final void hideIfShowing()
    {
        if (this.isShowing())
        {
            // Calls JDialog.setVisible directly, so the main-frame and parent-modality steps of
            // the override are skipped.
            super.setVisible(false);
        }
    }
    

    @Override
    public void setVisible(boolean visible)
    {
        if (visible && isModal())
        {
            Dokument.setMainFrame(this);
        }
        else if (!visible && isModal())
        {
            Dokument.setMainFrame((HelpDialog)null);
        }
        
        if ((this.getParent() != null) &&  this.getParent() instanceof javax.swing.JDialog)
        {
            JDialog parent = (JDialog)this.getParent();
            // On show this acts only if the parent is modal, and on hide only if this dialog
            // suspended it, so a parent that was never modal is not made modal. It runs before
            // super.setVisible because showing a modal dialog blocks until that dialog is hidden.
            if (visible ? parent.isModal() : parentModalSuspended)
            {
                parentModalSuspended = visible;
                parent.setModal(!visible);
            }
        }
        
        super.setVisible(visible);
    }

    @Override
    public void dispose()
    {
        super.dispose();
        
        if (this.isModal())
        {
            Dokument.setMainFrame((HelpDialog)null);
        }
    }
    
    
    public final void setHelpId(final String id)
    {
        CSH.setHelpIDString(this.getRootPane(), id);
        // Dokument.helpBroker is dereferenced here, so it must be set before this is called.
        Dokument.helpBroker.setActivationWindow(this);
    }
    
}
