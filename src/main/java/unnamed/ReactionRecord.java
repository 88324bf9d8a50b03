package unnamed;

import STAM.Dokument;

/**
 * Single reaction record stored in the 'Reakcje' table.
 */
public final class ReactionRecord {
	
	public int index;
	public DateTime sessionId;
	public String subject;
	public int kind;
	public String messageText;
	public String replyText;
	public int extraValue;
	
	public ReactionRecord( ) {
		super( );

	}
	
	/**
	 * Parse input columns from a database row.
	 * 
	 * @param columns splitted data from database
	 */
	public ReactionRecord( String[] columns ) {
		// Column 0 is skipped, so a row needs at least 8 entries; non-numeric index, kind or
		// extraValue throws NumberFormatException.
		index = Integer.parseInt( columns[1] );
		sessionId = new DateTime( columns[2] );
		subject = columns[3];
		kind = Integer.parseInt( columns[4] );
		messageText = columns[5];
		replyText = columns[6];
		extraValue = Integer.parseInt( columns[7] );
	}
		
	/**
	 * Build insert sql for SQLite3.
	 * 
	 * @return sql command
	 */
	public String toInsertSql( ) {
		// kind is written unquoted while the other numbers are quoted. The three text fields go
		// through Dokument.escapeSql, and sessionId is written by its toString.
		String sql = String.format( "INSERT INTO Reakcje VALUES('%d', '%s', '%s', %d, '%s', '%s', '%d');", //
				index, sessionId.toString( ), Dokument.escapeSql( subject ), kind, Dokument.escapeSql( messageText ), Dokument.escapeSql( replyText ), extraValue );

		return sql;
	}
	
	/**
	 * Validate the reply text for kinds 0 and 2; other kinds are not checked.
	 * 
	 * @throws ValidationException2
	 */
	public void validate( ) throws ValidationException2 {
		// Only kinds 0 and 2 require a non-empty reply; they differ only in the message key. A
		// null replyText throws here.
		switch ( kind ) {
		case 0:
			{
				if ( replyText.length() == 0 ) {
					throw new ValidationException2( "inputHeader", //
							"inputServe_2" );
				}
				ValidationException2.validateStringFields( this );
			}
			break;
		case 2:
			{
				if ( replyText.length() == 0 ) {
					throw new ValidationException2( "inputHeader", //
							"inputServe_1" );
				}
				ValidationException2.validateStringFields( this );
			}
			break;
		default:
			break;
		}
	}
	
} /* end of ReactionRecord */
