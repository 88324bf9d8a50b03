/*
 * Holds one ethm row and converts it between several forms: a field array whose slot 0 is skipped,
 * SQL insert and delete statements, and table row values. parseResult maps a database reply to a
 * numeric code, and validate checks the test timing and the text fields before the row is used.
 */
package unnamed;

public final class EthmRecord implements RowSource
{
    public int address = -1;
    public String identEthm = "00000000";
    public int ident = 0;
    public int test = -1;
    public int ntest = 0;
    public int testCount = 1;
    public String note = "";
    private int index;
    
    /**
     * Reads message[1] to message[7] and never reads message[0]; non-numeric text in a numeric
     * slot throws NumberFormatException, and a shorter array throws
     * ArrayIndexOutOfBoundsException.
     */
    public EthmRecord(String[] message)
    {
        this.address    = Integer.parseInt(message[1]);
        this.identEthm  = message[2];
        this.ident      = Integer.parseInt(message[3]);
        this.test       = Integer.parseInt(message[4]);
        this.ntest      = Integer.parseInt(message[5]);
        this.testCount  = Integer.parseInt(message[6]);
        this.note       = message[7];
    }
    
    public EthmRecord()
    {
        
    }
    
        /**
         * Returns 1 when the reply is SQLITE3_ERROR with the uniqueness message for card_address
         * and identETHM, 2 for SQLITE3_OK, and 0 for any other error text or status; message[2] is
         * read only in the error case.
         */
        public static int parseResult(String[] message)
    {
        int code = 0;
        
        if (message[1].equals("SQLITE3_ERROR"))
        {
            if (message[2].equals("columns card_address, identETHM are not unique"))
            {
                code = 1;
            }
        }
        else if (message[1].equals("SQLITE3_OK"))
        {
            code = 2;
        }
        
        return code;
    }
    
    public final String toInsertSql()
    {
        // pojedyncze apostrofy podwojone, aby tekst nie wychodzil poza literal SQL
        return String.format("INSERT INTO ethm VALUES('%d', '%s', '%d', '%d', '%d', '%d', '%s');", this.address,this.identEthm.replace("'", "''"),this.ident,this.test,this.ntest,this.testCount,this.note.replace("'", "''"));
    }
    
    public final String toDeleteSql()
    {
        return String.format("DELETE FROM ethm WHERE ident= '%d' and identEthm='%s'; ", this.ident, this.identEthm.replace("'", "''"));
    }
    
    public final void validate() throws ValidationException2
    {
        // Rejects a product of ntest and testCount below 30 unless it is zero: 5 x 5 = 25 throws,
        // while 10 x 3 = 30 and 0 x 4 = 0 pass; a negative product also throws.
        if ((ntest*testCount<30) && (ntest*testCount!=0))
        {
            throw new ValidationException2("inputHeader", "inputMessEthm_6");
        }
        ValidationException2.validateStringFields(this);
    }
    
    public static String[] getColumnNames()
    {
        return new String[] {Translations.getText("panel_ethm", "address"),Translations.getText("panel_ethm", "record"),Translations.getText("panel_ethm", "ident_ethm"),Translations.getText("panel_ethm", "test"),Translations.getText("panel_ethm", "ntest"), Translations.getText("dialog_config_ethm", "address")};
    }

    public static Class[] getColumnTypes()
    {
        return new Class[] {String.class, String.class, String.class, String.class, String.class, String.class};
    }

    public static boolean[] getColumnEditable()
    {
        return new boolean[] {false, false, false, false, false, false};
    }

    public final String getColumnName(int index)
    {
        return "";
    }

    public final Object[] getRowData()
    {
        return new Object[] {Integer.toString(this.address),Integer.toString(this.test),this.identEthm,this.ntest,this.testCount,this.note};
    }

    public final boolean addRow(Object[] rowData)
    {
        // Matches on ident alone; rowData[0] must be an Integer, or the cast throws
        // ClassCastException.
        int tempRecordID = ((Integer)rowData[0]).intValue();
        
        return (this.ident == tempRecordID);
    }

    public final void removeRow(int rowIntex)
    {
        this.index = rowIntex;
    }

    public final int getRowCount()
    {
        return this.index;
    }
}
