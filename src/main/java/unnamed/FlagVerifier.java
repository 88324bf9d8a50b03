package unnamed;

import javax.swing.InputVerifier;

/**
 * flags is a bit set: 0x01 autocorrect, 0x02 warnings, 0x04 trim. Each check tests one bit alone,
 * so flags of 0x05 make isAutoCorrect and isTrim true and isWarning false.
 */
public abstract class FlagVerifier extends InputVerifier {
    public int flags;

    /**
     * Obsługa flagi autokorekty wartości
     * 
     * @return true wtedy i tylko wtedy gdy pole ma ustawioną flagę autokorekty
     *         wartości
     */
    public final boolean isAutoCorrect() {
        if ((flags & 0x01) == 0x01) {
            return true;
        }

        return false;
    }

    /**
     * Obsługa flagi ostrzeżeń
     * 
     * @return true wtedy i tylko wtedy gdy pole ma ustawioną flagę ostrzeżeń
     */
    public final boolean isWarning() {
        if ((flags & 0x02) == 0x02) {
            return true;
        }

        return false;
    }

    /**
     * Obsługa flagi przycinania pól
     * 
     * @return true wtedy i tylko wtedy gdy pole ma ustawioną flagę przycinania
     */
    public final boolean isTrim() {
        if ((flags & 0x04) == 0x04) {
            return true;
        }

        return false;
    }
}
