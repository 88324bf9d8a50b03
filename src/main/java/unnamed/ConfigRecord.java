package unnamed;

/**
 * Database record entity that represents a single table row.
 */
public final class ConfigRecord extends CidCodeRow {
    /**
     * Numer identyfikacyjny rekordu
     */
    public int recordId;

    public ConfigRecord() {
        this.recordId = 0;
    }

    /**
     * Builds a new code record with data from an SqLite response
     * @param row Array of field values, in order of the SqLite query columns
     */
    public ConfigRecord(String[] row) {
        // Column 0 of the row is skipped and fields start at column 1; columns 1, 4 and 5 must
        // parse as integers or NumberFormatException is thrown.
        this.recordId = Integer.parseInt(row[1]);
        this.qualifier = row[2];
        this.codeXyz = row[3];
        this.type = Integer.parseInt(row[4]);
        this.sourceKind = Integer.parseInt(row[5]);
        this.text = row[6];
    }

    /**
     * Checks whether the key in item[0] matches the id of this record.
     */
    @Override
    public boolean addRow(Object[] item) {
        boolean foundIndex;
        // item[0] must be an Integer; a null there fails on unboxing.
        int keyValue = (Integer)item[0];
        // dopasowanie przez wartość pola index
        if(this.recordId == keyValue) {
            foundIndex = true;
        } else {
            foundIndex = false;
        }
        return foundIndex;

    }

    /**
    * Sprawdza, czy wszystkie dane znajdujące się w obiekcie są prawidłowe
    * @throws ValidationException2 Niepoprawne dane
    */
    public void validate() throws ValidationException2 {
        // -1 marks an unset type or source kind. Checks run in this order, so only the first
        // missing field is reported, each with its own message key.
        if(this.type == -1)
                throw new ValidationException2("inputHeader", "inputMessUserCodeCid_1");
        if(this.sourceKind == -1)
                throw new ValidationException2("inputHeader", "inputMessUserCodeCid_2");
        // text must not be null, or this check throws before validation finishes.
        if(this.text.length() == 0)
                throw new ValidationException2("inputHeader", "inputMessUserCodeCid_3");
        ValidationException2.validateStringFields(this);
    }
}
