package unnamed;

import java.util.Vector;

/**
 * Odbiorca odpowiedzi serwera; ResponseRouter przekazuje mu dane
 * pod identyfikatorem nadanym przy zleceniu.
 */
public interface ResponseHandler
{
  /** Jeden wiersz tekstowy; kolumny od row[1]. */
  boolean handleStrings(int id, String[] row);

  /** Jeden blok binarny; tag = args[1] zlecenia. */
  boolean handleBytes(int id, byte[] data, Object tag);

  /** Jeden wiersz binarny (Vector&lt;byte[]&gt;). */
  boolean handleVector(int id, Vector row);

  /** Koniec zlecenia; failed = true gdy błąd lub odmowa. */
  boolean handleFlag(int id, boolean failed);

  /** Lokalne zlecenie typu 100 doszło do czoła kolejki. */
  boolean handleObjects(int id, Object[] args);
}
