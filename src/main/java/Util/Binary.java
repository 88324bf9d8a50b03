package Util;

/**
 * Liczba całkowita traktowana jako zbiór flag bitowych.
 */
public final class Binary {
  private final int value;

  public Binary(int value) {
    this.value = value;
  }

  /**
   * @param mask maska flag
   * @return true wtedy i tylko wtedy gdy wszystkie bity maski są ustawione
   *         (dla maski 0 zawsze true)
   */
  public boolean is(int mask) {
    // All bits of the mask must be set, not just some of them. For value 0b0110, mask 0b0010 gives
    // true and mask 0b0011 gives false.
    return (value & mask) == mask;
  }

  /** Zapis dwójkowy wartości (do komunikatów o błędnym stanie). */
  @Override
  public String toString() {
    return Integer.toBinaryString(value);
  }
}
