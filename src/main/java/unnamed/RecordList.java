package unnamed;

import java.awt.BorderLayout;
import java.awt.event.ComponentEvent;

import javax.swing.DefaultListModel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Lista zdarzeń historii: JList z rysowaniem EntryRenderer w panelu
 * przewijanym.
 */
public final class RecordList extends JPanel {
  /** Model listy (zdarzenia Event) */
  public final DefaultListModel items = new DefaultListModel();
  /** Widok listy */
  public final JList view = new JList(items);
  /** Indeks zaznaczonego wiersza lub -1 */
  public int selectedIndex = -1;

  /**
   * Replaced by each applyFontSize; handleResize always updates the current one.
   */
  private EntryRenderer renderer;

  public RecordList() {
    super(new BorderLayout());
    view.setSelectionMode(javax.swing.ListSelectionModel.SINGLE_SELECTION);
    view.addComponentListener(new ResizeListener(this));
    // Keeps selectedIndex current even when no outside listener is added.
    view.addListSelectionListener(new ListSelectionListener() {
      public void valueChanged(ListSelectionEvent e) {
        selectedIndex = view.getSelectedIndex();
      }
    });
    applyFontSize(16);
    add(new JScrollPane(view), BorderLayout.CENTER);
  }

  /**
   * Dodaje słuchacza zmian zaznaczenia; selectedIndex jest już wtedy
   * aktualny.
   */
  public void addListSelectionListener(final ListSelectionListener listener) {
    view.addListSelectionListener(new ListSelectionListener() {
      public void valueChanged(ListSelectionEvent e) {
        selectedIndex = view.getSelectedIndex();
        listener.valueChanged(e);
      }
    });
  }

  public void addElement(Object entry) {
    items.addElement(entry);
  }

  /** Zastępuje element o podanym indeksie */
  public void insertEntry(int index, Object entry) {
    // The index must already exist, or DefaultListModel throws.
    items.set(index, entry);
  }

  public void removeElementAt(int index) {
    items.removeElementAt(index);
  }

  public Object getElementAt(int index) {
    return items.getElementAt(index);
  }

  /**
   * Zaznacza wiersz.
   *
   * @param scroll true gdy wiersz ma zostać przewinięty do widoku
   */
  public void selectIndex(int index, boolean scroll) {
    view.setSelectedIndex(index);
    if (scroll)
      view.ensureIndexIsVisible(index);
  }

  /** Ustawia rozmiar czcionki wierszy (nowy EntryRenderer w tej skali) */
  public void applyFontSize(int size) {
    renderer = new EntryRenderer(size);
    // The width is taken at call time. Before layout it is 0, until handleResize sets the real
    // width.
    renderer.rightEdge = view.getWidth();
    // stały rozmiar wiersza: lista nie mierzy każdego zdarzenia
    view.setFixedCellHeight(EntryRenderer.rowHeight);
    view.setFixedCellWidth(EntryRenderer.iconWidth);
    view.setCellRenderer(renderer);
  }

  public int getFontSize() {
    // Size given to the current renderer's constructor.
    return renderer.baseSize;
  }

  /** Przerysowuje listę */
  public void refresh() {
    view.revalidate();
    view.repaint();
  }

  /** Prawa krawędź wierszy podąża za szerokością listy */
  public static void handleResize(RecordList list, ComponentEvent e) {
    // Repaints so rows are redrawn to the new width at once.
    list.renderer.rightEdge = e.getComponent().getWidth();
    list.view.repaint();
  }
}
