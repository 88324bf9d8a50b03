package unnamed;

import java.text.ParseException;

import javax.swing.text.MaskFormatter;

/**
* MaskFormatter z ustawionym znakiem zastępczym
*/
public final class PlaceholderMaskFormatter extends MaskFormatter {
    /**
     * Private so that instances come only from create, which always sets the placeholder.
     */
    private PlaceholderMaskFormatter(String mask) throws ParseException {
        super(mask);
    }

    /**
    * Tworzy nowy formatter wejściowy.
    * @param mask Maska wejściowa
    * @param placeholder Zastępczy znak, którym będzie wypełniane puste pole maski
    * @return Nowy formatter wejściowy
    */
    public static PlaceholderMaskFormatter create(String mask, char placeholder) {
        PlaceholderMaskFormatter formatter = null;
        try {
            formatter = new PlaceholderMaskFormatter(mask);
            formatter.setPlaceholderCharacter(placeholder);
        } catch(ParseException ex) {
            System.err.println("formatter is bad: " + ex.getMessage());

            // na błędnej masce wraca formatter z pustą maską
            formatter = PlaceholderMaskFormatter.create("", '$');
        }
        return formatter;
    }
}
