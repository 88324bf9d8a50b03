/*
 * Represents one GSM message row: a header, a text of at most 160 characters, an exact flag, and a
 * code kept as a type digit plus area, prefix and suffix parts. The row is built from a data row
 * or filled by parseCode. toDisplayString and validate both rely on detectType to classify the
 * code. getRowData feeds a three-column table whose headers, classes and editability come from the
 * static methods. addRow matches a row by header, and getRowCount and removeRow only read and
 * store an index.
 */
package unnamed;

public final class GsmMessage implements RowSource {
  public String text = "";
  public String header;
  public boolean exact = false;
  public String prefixCode;
  public String suffixCode;
  public int gsmType;
  public String areaCode;
  private int index;
  
  public GsmMessage() {}
  
  /**
   * Element 0 is skipped, so the array needs at least eight elements.
   */
  public GsmMessage(String[] dataRow) {
    header = dataRow[1];
    text = dataRow[2];
    exact = Boolean.parseBoolean(dataRow[3]);
    gsmType = DataUtil.parseInt(dataRow[4]);
    areaCode = dataRow[5];
    prefixCode = dataRow[6];
    suffixCode = dataRow[7];
  }
  
  public final String toDisplayString() {
    String representation = new String();
    
    int messageType = detectType();
    
    if (messageType == 0)
      representation = areaCode;
    else if (messageType == 1) {
      // For example, type 3, area "123", prefix "45" and suffix "678" give "3-123-45-678".
      representation = String.format("%1$01d-%2$s-%3$s-%4$s", new Object[] { Integer.valueOf(gsmType), areaCode, prefixCode, suffixCode });
    }
    // An invalid code (type 2) gives an empty string.
    return representation;
  }
  
  public final int getTypeIndex() {
    // Type 0 maps to 0; any other type maps to 1.
    return gsmType == 0 ? 0 : 1;
  }
  
  public final void parseCode(String code, int type) {
    if (type == 1) {
      // For "3-123-45-678", the type is taken from character 0, the area from 2..5, the prefix
      // from 6..8 and the suffix from 9..12, skipping the dashes. A shorter code throws
      // StringIndexOutOfBoundsException. Any type other than 0 or 1 leaves the fields unchanged.
      gsmType = Integer.parseInt(code.substring(0, 1));
      areaCode = code.substring(2, 5);
      prefixCode = code.substring(6, 8);
      suffixCode = code.substring(9, 12);
    }
    else if (type == 0) {
      gsmType = 0;
      prefixCode = "00";
      suffixCode = "000";
      areaCode = code;
    }
  }
  
  /**
   * Rozpoznaje rodzaj kodu: 0 - zwykły, 1 - GSM, 2 - niepoprawny.
   */
  private int detectType() {
    int type = 2;
    
    // Types 1, 3 and 6 need a three-character area, and type 0 needs a two-character area;
    // anything else stays 2.
    if ((((gsmType == 1) || (gsmType == 3) || (gsmType == 6)) && (areaCode.length() == 3)) || ((gsmType == 0) && (areaCode.length() == 2)))
    {
      if ((gsmType == 1) || (gsmType == 3) || (gsmType == 6)) {
        type = 1;
      } else if (gsmType == 0) {
        type = 0;
      }
    }
    return type;
  }
  
  /**
   * The checks run in order: empty header, invalid code, all-zero area, empty text, text longer
   * than 160. Only the first failure is reported.
   */
  public final void validate() throws ValidationException2 {
    if (header.equals(""))
      throw new ValidationException2("inputHeader", "inputMessGSM_1");
    int messageType;
    if ((messageType = detectType()) == 2)
      throw new ValidationException2("inputHeader", "inputMessGSM_2");
    if ((messageType == 0) && (areaCode.equals("00")))
      throw new ValidationException2("inputHeader", "inputMessGSM_2");
    if ((messageType == 1) && (areaCode.equals("000")))
      throw new ValidationException2("inputHeader", "inputMessGSM_2");
    if (text.length() == 0)
      throw new ValidationException2("inputHeader", "inputMessGSM_3");
    if (text.length() > 160) {
      throw new ValidationException2("inputHeader", "inputMessGSM_4");
    }
    // Runs only after the message's own rules have passed.
    ValidationException2.validateStringFields(this);
  }

  public final String getColumnName(int column)
  {
    return "";
  }
  
  public final Object[] getRowData() {
    return new Object[] { text, toDisplayString(), Boolean.valueOf(exact) };
  }
  
  public final boolean addRow(Object[] parameters)
  {
    String parameter = (String)parameters[0];
    
    return header.equals(parameter);
  }
  




  public final int getRowCount()
  {
    return index;
  }
  

  public final void removeRow(int row) {
    index = row;
  }
  
  public static String[] getColumnHeaders() {
    return new String[] { Translations.getText("panel_GSM", "tresc"), Translations.getText("panel_GSM", "kod"), Translations.getText("panel_GSM", "dokladnie") };
  }
  

  public static Class[] getColumnClasses()
  {
    return new Class[] { String.class, String.class, Boolean.class };
  }
  

  public static boolean[] getColumnEditable()
  {
    return new boolean[] { false, false, false };
  }
  
  public final boolean isUniqueAmong(GsmMessage message, GsmMessage currentMessage) {
    boolean unique = true;
    
    try
    {
      // The exception message carries the result. A different header returns true. The same header
      // with the same text on a message other than currentMessage returns false. Otherwise the
      // result stays true.
      if (!header.equals(message.header)) throw new Exception("true");
      // equals is not overridden, so this compares references.
      if ((text.equals(message.text)) && (!currentMessage.equals(message))) throw new Exception("false");

    }
    catch (Exception e)
    {
      unique = Boolean.parseBoolean(e.getMessage());
    }
    return unique;
  }
}
