package unnamed;

import java.lang.reflect.Field;

/**
 * Wyj¹tek sygnalizuj¹cy nielegaln¹ treœæ wpisan¹ przez u¿ytkownika do pola
 * tekstowego.
 */
public class ValidationException2 extends Exception {

    /**
     * Id nagl¹wka okna komunikatu.
     */
    public String header;
    /**
     * Stopieñ b³êdu danego komunikatu.
     */
    public int severity;

    /**
     * Tworzy wyj¹tek na podstawie identyfikatora komunikatu
     *
     * @param headerId id nag³ówka
     * @param messageId id wyjaœnienia
     */
    public ValidationException2(String headerId, String messageId) {
        // Without an explicit level the severity is 1.
        super(messageId);
        severity = 1;
        header = headerId;
    }

    /**
     * Tworzy wyj¹tek na podstawie identyfikatora komunikatu i stopnia ciê¿koœci b³êdu.
     *
     * @param headerId id nag³ówka
     * @param messageId id wyjaœnienia
     * @param level stopieñ wa¿noœci komunikatu
     */
    public ValidationException2(String headerId, String messageId, int level) {
        super(messageId);
        severity = level;
        header = headerId;
    }

    /**
     * Sprawdza, czy sugerowany napis nie zawiera niedozwolonych znaków
     * specjalnych.
     *
     * @param message badany tekst
     * @return pusty ³añcuch jeœli nie ma niedozwolonych znaków
     * @throws ValidationException2 jeœli tekst zawiêra niedostêpne znaki
     * specjalne
     */
    public static String checkNoSpecialChars(String message) throws ValidationException2 {
        String result = "";
        
        // A single $, # or | passes, and only doubled ones are rejected, while one ', " or % is
        // enough to fail. A null message throws NullPointerException.
        if( message.contains("'") ||
            message.contains("\"") ||
            message.contains("$$") ||
            message.contains("##") ||
            message.contains("||") ||
            message.contains("%")
          )
        {
            throw new ValidationException2("inputHeader", "inputMessHash");
        }
        
        return result;
    }

    /**
     * Sprawdza, czy dowolne pole obiektu typu String nie zawiera niedozwolonych
     * znaków specjalnych
     *
     * @param obj obiekt testowany
     * @throws ValidationException2 jeœli tekst zawiêra niedostêpne znaki
     * specjalne
     */
    public static void validateStringFields(Object obj) throws ValidationException2 {
        Class type = obj.getClass();
        // Only declared fields are checked, so String fields inherited from superclasses are
        // skipped.
        Field[] fields = type.getDeclaredFields();

        for (int i = 0; i < fields.length; i++) {
            if (fields[i].getType() == String.class) {
                // Accessibility is restored after each read. A field that cannot be read is
                // skipped silently, and null values are not checked.
                boolean access = fields[i].isAccessible();
                fields[i].setAccessible(true);

                try {
                    String value = (String) fields[i].get(obj);
                    if (value != null) {
                        checkNoSpecialChars(value);
                    }

                } catch (IllegalArgumentException ex) {
                } catch (IllegalAccessException ex) {
                }

                fields[i].setAccessible(access);
            }
        }
    }
}
