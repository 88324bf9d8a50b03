package unnamed;

/**
 * Single action record stored in the 'action' table.
 */
public final class ActionRecord implements RowSource {
	
	public int ident;
	public String sessionName;
	public int kind;
	
	/**
	 * Always five parameters; the default constructor fills every slot with "", and the row
	 * constructor reads them from columns 4 to 8.
	 */
	public String[] params = new String[5];
		
	public ActionRecord( ) {
		super( );
		
		ident = 0;
		sessionName = "";
		kind = -1;
		
		for (int i = 0; i < params.length; ++i) {
			setParam( i, "" );
		}
	}
	
	/**
	 * Parse input columns from a database row.
	 * 
	 * @param columns splitted data from database
	 */
	public ActionRecord( String[] columns ) {
		// Column 0 is skipped, so a row needs at least 9 entries (indices 1 to 8); a non-numeric
		// ident or kind throws NumberFormatException.
		ident = Integer.parseInt(columns[1]);
		sessionName = columns[2];
		kind = Integer.parseInt(columns[3]);
		
		for (int i = 0; i < params.length; ++i) {
			setParam(i, columns[4 + i]);
		}
	}
	
	public String getParam(int index) {
		return params[index];
	}
	
	public void setParam(int index, String value) {
		params[index] = value;
	}
	
	/**
	 * Build delete sql for SQLite3.
	 * 
	 * @return sql command
	 */
	public String toDeleteSql() {
		return String.format("DELETE FROM action WHERE ident='%d' AND SS='%s' " +
				"AND kind='%d';", ident, sessionName, kind);
	}
	
	/**
	 * Build insert sql for SQLite3.
	 * 
	 * @return sql command, empty when all parameters are empty
	 */
	public String toInsertSql() {

		// Sum of all parameter lengths; five "" values give 0, and then no insert is built.
		int count = 0;
		for (int i = 0; i < params.length; ++i) {
			count += params[i].length();
		}
		
		String text = "";
		// Returns "" when every parameter is empty, so callers must check for an empty command
		// before running it.
		if (count > 0) {
			text = String.format("INSERT INTO action VALUES( "
					+ "'%d', '%s', '%d', '%s', '%s', '%s', '%s', '%s');", //
					ident, sessionName, kind, //
					getParam(0), getParam(1), getParam(2), getParam(3), getParam(4));
		}
			
		return text;
	}
	
	/**
	 * Check is all fields have correct values.
	 * 
	 * @throws ValidationException2
	 */
	public void validate() throws ValidationException2 {
		
		for (int i = 0; i < params.length; ++i) {
			ValidationException2.checkNoSpecialChars( getParam( i ) );
		}
		
		ValidationException2.validateStringFields( this );
	}
	
	/*
	 * (non-Javadoc)
	 * @see unnamed.RowSource#getRowData()
	 */
	@Override
	public Object[] getRowData() {

		return new Object[1];
	}

	/* 
	 * (non-Javadoc)
	 * @see unnamed.RowSource#addRow(java.lang.Object[])
	 */
	@Override
	public boolean addRow(Object[] columns) {
		boolean result = false;
		
		if (columns == null) {
			return false;
		}
		
		// Only rows of 2 or 3 columns are compared; a null row or any other length gives false.
		switch ( columns.length )
		{
		case 2:
		{
			result = matchesTwoFields( columns );
		}
		break;

		case 3:
		{
			result = matchesThreeFields( columns );
		}
		break;
		
		} /* end of switch */
		
		return result;
	}
	
	/**
	 * Compare two first columns. 
	 * 
	 * @param columns
	 * @return <code>true</code> if input contains data from input arguments
	 */
	private boolean matchesTwoFields( Object[] columns ) {
		
		// Column 0 must hold an Integer and column 1 a String; a null or other type throws while
		// casting or unboxing.
		int otherIdent = (Integer) columns[0];
		String otherSession = (String) columns[1];
		
		boolean result = false;
		if (ident == otherIdent && //
				sessionName.equals( otherSession )) {
			result = true;
		}
		
		return result;
	}
	
	/**
	 * Compare three first columns.
	 * 
	 * @param columns
	 * @return <code>true</code> if input contains data from input arguments
	 */
	private boolean matchesThreeFields( Object[] columns ) {
		
		int otherIdent = (Integer) columns[0];
		String otherSession = (String) columns[1];
		int otherKind = (Integer) columns[2];
		
		boolean result = false;
		if (ident == otherIdent && //
				sessionName.equals( otherSession ) && //
				kind == otherKind) {
			result = true;
		}
		
		return result;
	} 

	/*
	 * (non-Javadoc)
	 * @see unnamed.RowSource#getColumnName(int)
	 */
	@Override
	public String getColumnName(int column) {

		return "";
	}

	/*
	 * (non-Javadoc)
	 * @see unnamed.RowSource#getRowCount()
	 */
	@Override
	public int getRowCount() {

		return -1;
	}

	/*
	 * (non-Javadoc)
	 * @see unnamed.RowSource#removeRow(int)
	 */
	@Override
	public void removeRow(int row) {

		/* nothing to remove */
	}

} /* end of ActionRecord */
