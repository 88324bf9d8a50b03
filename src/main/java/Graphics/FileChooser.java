package Graphics;

import javax.swing.JFileChooser;
import javax.swing.filechooser.FileNameExtensionFilter;

/**
 * Okno wyboru pliku z tytułem, katalogiem startowym i filtrami rozszerzeń.
 */
public class FileChooser extends JFileChooser {

  public FileChooser(String title, String dir) {
    super(dir);
    setDialogTitle(title);
  }

  /**
   * Dodaje filtr plików o podanych rozszerzeniach (z kropką lub bez).
   */
  public void addFileEx(String... ext) {
    String[] names = new String[ext.length];

    // FileNameExtensionFilter matches bare extensions, so a leading dot is dropped: both ".txt"
    // and "txt" become "txt".
    for (int i = 0; i < ext.length; i++)
      names[i] = ext[i].startsWith(".") ? ext[i].substring(1) : ext[i];

    // The description lists every extension, so {"jpg", ".png"} is shown as "*.jpg, *.png".
    addChoosableFileFilter(new FileNameExtensionFilter("*." + String.join(", *.", names), names));
  }
}
