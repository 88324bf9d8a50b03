package unnamed;

import STAM.Dokument;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.GraphicsConfiguration;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.KeyEvent;
import java.net.URL;

import javax.help.CSH;
import javax.swing.AbstractAction;
import javax.swing.InputMap;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.KeyStroke;

/**
 * Klasa podstawowa okien w obrębie dokumentu STAM-2
 * 
 * <p>Ma wbudowaną obsługę F1, która powiązana jest z odwołaniem do pomocy
 * kontekstowej.
 */
public class AppFrame extends JFrame
{
    /**
     * Wartość <code>true</code>, jeżeli obiekt ma nieamepniejsze dane, 
     * które należy zapisać
     * 
     * @see #isDirty()
     * @see #setDirty(boolean)
     */
    private boolean dirty;

    /**
     * Wartość <code>true</code>, jeżeli formularz jest zablokowany
     * (przykryty szkłem).
     */
    private boolean lock;

    /**
     * Graficzne urządzenie pokazujące formularz. Z tego wynikają niektóre
     * parametry wyświetlania. Gdy na przykład formularz zmieni urządzenie
     * ze ekranu drugorzędnego do głównego, to zachodzi konieczność przeliczenia
     * wymiarów.
     */
    private GraphicsDevice screenDevice;

    /**
     * Tworzy nowy formularz o podanym tytule i ikonie
     * 
     * <p>Dokonuje instalacji pewnych detali takich jak ruchomy obszar
     * formularza, czy obsługa F1.
     * 
     * @param title tytuł formularza
     * @param iconPath nazwa zasobu (pod nazwą plik icony) lub <code>null</code>
     */
    public AppFrame(String title, String iconPath)
    {
        // AppFrame is the base window class: it limits its size to getMaxSize(), reacts to moves
        // between screens, restores focus when shown and binds F1.
        super(title);

        // Maksymalny rozmiar ekranu bez belki narzędziowej
        Dimension maxSize = getMaxSize();

        // Remembers the starting device so onScreenChanged can tell a move to another screen from
        // an ordinary move.
        screenDevice = getGraphicsConfiguration().getDevice();
        // The maximized bounds start at 0,0 and use the size getMaxSize() gives for the default
        // screen.
        setMaximizedBounds(new Rectangle(maxSize.width, maxSize.height));
        
        // Bez ikony formularz nie instaluje dalszych detali
        if (iconPath == null)
            return;

        // Szuka ikony na obecnej ścieżce CLASSPATH
        URL imageUrl = null;
        // The icon is looked up through the context class loader. An unknown resource leaves the
        // frame without an icon, and the setup below still runs.
        ClassLoader classLoader = Thread.currentThread().getContextClassLoader();
        imageUrl = classLoader.getResource(iconPath);

        if (imageUrl != null)
        {
            Toolkit toolkit = getToolkit();
            Image image = toolkit.getImage(imageUrl);
            setIconImage(image);
        }
        else
            setIconImage(null);
                
        // restoreFocus runs every time the frame is shown, not only the first time.
        addComponentListener(new ComponentAdapter()
        {
            public final void componentShown(ComponentEvent componentEvent)
            {
                restoreFocus();
            }
            
        });
                
        // This fires on every move, but onScreenChanged acts only when the device has changed.
        addComponentListener(new ComponentAdapter()
        { 
            public final void componentMoved(ComponentEvent componentEvent)
            {
                onScreenChanged();
            }
        });


        // Kod instaluje obsługę F1 dla wszystkich kontrolek na formularzu

        if (Dokument.helpSet != null && Dokument.helpBroker != null)
        {
            // Help is enabled only when both the help set and the broker exist. It is bound to the
            // root pane, the same component setHelpId labels.
            Dokument.helpBroker.enableHelpKey(
                getRootPane(),         // Komponent
                "top",                 // Identyfikator strony
                Dokument.helpSet,      // HelpSet
                "javax.help.Popup",    // Typ prezentacji (wyskakujący dymek)
                "STAM-2 Help");              // Nazwa prezentacji
        }
        
        // installHelpKey is private, so a subclass method with the same name does not replace it.
        // Both sets of bindings end up installed.
        installHelpKey();
    }

    /**
     * Instaluje akcję klawisza F1, która wypisuje komponent posiadający fokus.
     */
    private void installHelpKey()
    {
        AbstractAction helpAction = new AbstractAction() 
        {
            public final void actionPerformed(ActionEvent ae) 
            {
                if (Dokument.helpBroker != null)
                {
                    // When there is a broker but nothing has focus, the root pane is given focus
                    // first.
                    if (getFocusOwner() == null)
                        getRootPane().grabFocus();
                }
                getFocusOwner();
                System.out.println(getFocusOwner());
            }
        };

        InputMap inputMap = getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW);
        // The stroke fires on key release. WHEN_IN_FOCUSED_WINDOW makes F1 work whichever
        // component in the window has focus.
        KeyStroke vKeyStroke = KeyStroke.getKeyStroke(KeyEvent.VK_F1, 0, true);
            
        inputMap.put(vKeyStroke, "helpAction");
        getRootPane().getActionMap().put("helpAction", helpAction);
    }
    
    /**
     * Zamyka formularz
     */
    public void destroy()
    {
        dispose();
    }
    
    /**
     * Ustawia fokus na domyślnym komponencie formularza lub, gdy go brak,
     * na panelu głównym.
     */
    private void restoreFocus()
    {
        if (isFocusable())
        {
            // The default component comes from the current traversal policy. installFocusPolicy
            // sets it to the root pane, and subclasses may set their own.
            if (getFocusTraversalPolicy().getDefaultComponent(this) != null)
            {
                getFocusTraversalPolicy().getDefaultComponent(this).requestFocus();
            }
            else
            {
                getRootPane().grabFocus();
                System.out.println("root grab focus");
            }
        }
    }

    /**
     * Reaguje na przemieszczenie okna na inne urządzenie graficzne
     * 
     * <p>W szczególności modyfikuje parametry wyświetlanie okna, takie
     * jak maksymalne wymiary.
     */
    private void onScreenChanged()
    {
        GraphicsConfiguration config = getGraphicsConfiguration();
        GraphicsDevice screendev = config.getDevice();
        
        // Devices are compared by reference. The field is updated before the bounds, so one change
        // is handled only once.
        if (screendev != screenDevice)
        {
            // Ustawia maksymalne wymiary okna
            screenDevice = screendev;
            GraphicsEnvironment local = GraphicsEnvironment.getLocalGraphicsEnvironment();

            // Only the default screen gets computed maximized bounds. On any other screen, null
            // hands maximizing back to the system default.
            if (screenDevice == local.getDefaultScreenDevice())
            {
                Dimension maxSize = getMaxSize();
                setMaximizedBounds(new Rectangle(maxSize.width, maxSize.height));
            }
            else
            {
                setMaximizedBounds(null);
            }
        }
    }

    /**
     * Instaluje politykę przemieszczania się po komponentach, w wyniku której
     * można używać klawisza <code>Tab</code> do ustawiania fokusa na kolejnym
     * komponencie.
     */
    public void installFocusPolicy()
    {
        //<editor-fold defaultstate="collapsed" desc="Focus traversal policy">
        ListFocusTraversalPolicy focusTraversalList =
            new ListFocusTraversalPolicy();
        focusTraversalList.defaultFocus = getRootPane();

        focusTraversalList.addComponent(getRootPane());

        // Without the provider flag, the policy set on this frame would not take effect for its
        // own components.
        setFocusTraversalPolicyProvider(true);
        setFocusTraversalPolicy(focusTraversalList);
        
        //</editor-fold>
    }


    @Override
    public void setSize(int szerokosc, int wysokosc)
    {
        // Each dimension is capped on its own. For example, with maximum window bounds of
        // 1920x1040 the cap is 1920x969, so setSize(2000, 1200) gives 1920x969.
        Dimension maxSize = getMaxSize();
        if (wysokosc > maxSize.height)
            wysokosc = maxSize.height;

        if (szerokosc > maxSize.width)
            szerokosc = maxSize.width;
        
        super.setSize(szerokosc, wysokosc);
    }

    @Override
    public void setSize(Dimension dim)
    {
        Dimension maxSize = getMaxSize();

        // The caller's Dimension is changed in place, so the caller sees the capped values
        // afterwards.
        if (dim.height > maxSize.height)
            dim.setSize(dim.width, maxSize.height);

        if (dim.width > maxSize.width)
            dim.setSize(maxSize.width, dim.height);
        
        super.setSize(dim);
    }
    
    /**
     * Maksymalne wymiary dla formularza modalnego
     * 
     * @return wymiary formularza
     */
    public static Dimension getMaxSize()
    {
        GraphicsEnvironment local = GraphicsEnvironment.getLocalGraphicsEnvironment();

        Rectangle maxBounds = local.getMaximumWindowBounds();
        // getMaximumWindowBounds already leaves out taskbars. A further 71 px is taken off the
        // height, so 1920x1040 becomes 1920x969.
        final int heightCorrection = 71;
        return
            new Dimension(maxBounds.width, maxBounds.height - heightCorrection);        
    }

    /**
     * Oblicza wspórzędne punktu podanego formularza, który znajdowałby
     * się w centrum ekranu  komputera
     * 
     * @return koordynaty formularza, jeżeli znajdowałby się on w centrum ekranu
     */
    public final Point getCenteredLocation()
    {
        GraphicsEnvironment e = GraphicsEnvironment.getLocalGraphicsEnvironment();
        Point centerPoint = e.getCenterPoint();

        // Centering uses integer division and moves the window up 35 px. With center (960, 540)
        // and size 250x300 the result is (835, 355). A window larger than the screen gets negative
        // coordinates.
        final int heightCorrection = -35;
        
        Dimension size = getSize();
        int x = centerPoint.x - size.width / 2;
        int y = centerPoint.y + heightCorrection - size.height / 2;
        
        return new Point(x, y);
    }
    
    /**
     * Określa czy obiekt posiada nieamepniejsze dane do zapisu
     * 
     * @return wartość <code>true</code>, jeżeli obiekt posiada niezapisane zmiany
     */
    public boolean isDirty()
    {
        return dirty;
    }

    /**
     * Oznacza obiekt jako nienamepniony lub namepniony
     * 
     * <p>Zgodnie z konwencją, nmepniony obiekt zawiera nieamepniejsze lub
     * niezapisane zmiany.
     * 
     * @param dirty wartość <code>true</code> jeżeli po wykonaniu metody obiekt
     * zawiera niezapisane lub inaczej nienamepnone zmiany
     */
    public void setDirty(boolean dirty)
    {
        this.dirty = dirty;
    }

    /**
     * Ustawia blokadę tworząc <code>glass pane</code> i umieszczając w nim okienko
     * komunikatu.
     * 
     * @param lockState wartość <code>true</code> dla blokady
     */
    public void setLocked2(boolean lockState)
    {
        // Setting the state it already has does nothing, so repeated locking never attaches a
        // second pane.
        if (lock == lockState)
            return;
        
        lock = lockState;
        if (lock)
        {
            // Gdy panel ma widać blokadę należy utworzyć odpowiednie 'szkło'
            ErrorDialog pane = new ErrorDialog(5);
            
            // Each lock attaches a newly created pane to this frame.
            pane.attach(this);
            pane.setVisible(true);
        }
        else
        {
            // A tu odblokowanie. Znaczy usunięcie niegdyś utworzonego szkła.
            Component glassPane = getGlassPane();
            // Unlocking detaches the glass pane only if it is an ErrorDialog. Otherwise only the
            // flag is cleared.
            if (glassPane instanceof ErrorDialog)
            {
                ErrorDialog pane = (ErrorDialog) glassPane;
                pane.detach();
            }
        }
    }

    /**
     * Ustawia kontekstowy identyfikator tekstu pomocy.
     * 
     * @param id identyfikator tekstu pomocy
     */
    public final void setHelpId(String id)
    {
        CSH.setHelpIDString(getRootPane(), id);
    }
}
