package unnamed;

import java.util.HashMap;

public final class HtmlEscaper {
    
    public static String parseIncorrectChars(final String nok) {
        final StringBuffer ok = new StringBuffer();
        for (int i = 0; i < nok.length(); i++) {
            final Character character = nok.charAt(i);
            final String str = (String) htmlEntities.get(character);
            if (str != null) {
                ok.append(str);
            } else {
                ok.append(character);
            }
        }
        return ok.toString();
    }//end of parseIncorrectChars
    private static final HashMap<Character, String> htmlEntities = new HashMap<Character, String>();
    
    static {
        htmlEntities.put('<', "&lt;");
        htmlEntities.put('>', "&gt;");
        htmlEntities.put('\u0020', "&nbsp;");
        htmlEntities.put('\u0026', "&amp;");
        htmlEntities.put('\u0009', "&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;");
        htmlEntities.put('\n', "<BR>");
    }
}
