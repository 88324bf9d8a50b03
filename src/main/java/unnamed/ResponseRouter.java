package unnamed;

import STAM.Dokument;

import java.awt.Container;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.Vector;

/**
 * This class is used as 'router' which route data to target dialogs.
 */
public final class ResponseRouter {

	/**
	 * Selects how binary rows are dispatched; -1 means the default row path.
	 */
	public int requestType = -1;
	/**
	 * Arguments of the request.
	 */
	public Object[] args = null;

	/** object with a'la listener to call on response */
	public ResponseHandler responseListener = null;

	/** 'listener' to refresh on request */
	public ResponseHandler refreshListener = null;

	/** container where task was 'spawned' */
	public Container container;
	
	/*
	 * identify ids of dialogs to route responses for answer
	 */

	public int listenerId = -1;
	/**
	 * -1 means no refresh listener id; notifyRefresh then does nothing.
	 */
	private int refreshId = -1;

	public void setResponseListener(ResponseHandler responder, int id) {
		this.responseListener = responder;
		this.listenerId = id;
	}

	public void setRefreshListener(ResponseHandler responder, int id) {
		this.refreshListener = responder;
		this.refreshId = id;
	}

	
	/**
	 * Parse data from binary response.
	 * 
	 * @param data
	 * 
	 * @throws ValidationException
	 */
	public void parseBinaryResponse( byte[] data ) throws ValidationException {

		ByteArrayInputStream arrayStream = new ByteArrayInputStream( data );

		LittleEndianInputStream binaryStream = //
			new LittleEndianInputStream( arrayStream );

		// An IOException, such as one from truncated data, ends parsing silently; rows already
		// dispatched stay dispatched.
		try {
			// Layout: one int column count, then for each row and each column an int length
			// followed by that many bytes. With 2 columns, a row "ab", "c" is 2, 'a', 'b', 1, 'c'.
			int columns = binaryStream.readInt( );
			while( binaryStream.available( ) > 0 ) {
				if( binaryStream.available( ) > 0 ) {
					Vector<byte[]> vector = new Vector<byte[]>( );

					for( int i = 0; i < columns; ++i ) {
						int len = binaryStream.readInt( );

						byte[] bytes = new byte[len];
						binaryStream.read( bytes, 0, len );

						vector.add( bytes );
					} /* end of for */

					switch( requestType ) {
						// Types 5 and 7 pass only the first column as raw bytes; every other type
						// passes the whole row.
						case 5: {
							dispatchBytes( vector.get( 0 ) );
						}
						break;
						case 7: {
							dispatchBytes( vector.get( 0 ) );
						}
						break;
						case 50: {
							dispatchRow( vector );
						}
						break;
						default: {
							dispatchRow( vector );
						}
					} /* end of switch */
				} /* end of if */
			} /* end of while */
		} catch( IOException ex ) {
			/* ignored */
		}
	}

	/**
	 * Parse text response from regular socket.
	 * 
	 * @param info
	 * 
	 * @throws ValidationException
	 */
	public void parseTextResponse( StringBuffer info ) throws ValidationException {
		Vector<StringBuffer> row = new Vector<StringBuffer>( );
		StringBuffer column = new StringBuffer( );

		int size = info.length( );

		// The whole text equal to "#PUSTO" means no rows.
		if( info.substring( 0 ).equals( "#PUSTO" ) ) {
			return;
		}

		// The first two characters are skipped and never belong to a column.
		for( int i = 2; i < size; ++i ) {
			char c = info.charAt( i );

			// A single '|' stays in the column; "||" closes it. "xxa||b||##" yields the row [a,
			// b]. Text after the last "||" before "##" is dropped. Input must not end with a lone
			// '|', '#' or '$', because the look-ahead would read past the end and throw.
			if( c == '|' ) {
				/* '||' separates columns */
				char next = info.charAt( i + 1 );
				if( next == c ) {
					++i;
					/* next column */
					row.add( column );
					column = new StringBuffer( );
				} else {
					column.append( c );
				}
			} else {
				/* '##' ends a row */
				if( c == '#' ) {
					char next = info.charAt( i + 1 );
					if( next == c ) {
						++i;

						/* send row to dispatcher */
						dispatchTextRow( row );
						column = new StringBuffer( );
						// The vector can be reused because dispatchTextRow copies the columns into
						// a new array.
						row.clear( );
					} else {
						column.append( c );
					}
				} else {
					if( c == '$' ) {
						char next = info.charAt( i + 1 );
						if( next == c ) {
							/* send row to dispatcher */
							dispatchTextRow( row );
							// "$$" dispatches the pending row and stops; anything after it is
							// ignored.
							break;
						} else {
							column.append( c );
						}
					} else {
						column.append( c );
					}
				}
			}
		} /* end of for */
	}

	/**
	 * Pass one parsed text row to the response listener.
	 * 
	 * @param row
	 * 
	 * @throws ValidationException
	 */
	public void dispatchTextRow( Vector<StringBuffer> row )
			throws ValidationException {

		/* column values start at index 1 */
		String[] data = new String[row.size( ) + 1];

		/* skonwertuj na stringi */
		for( int i = 0; i < row.size( ); ++i ) {
			// data[0] stays null, so the row [a, b] becomes {null, "a", "b"}.
			data[i + 1] = row.get( i ).toString( );
		}

		/* debug output hack */
		if( data.length > 1 ) {
			if( data[1].equals( "SQLITE3_ERROR" ) ) {
				System.out.println( data[1] + " : " + data[2] );
			}
		}

		// Both a listener and an id other than -1 are needed. Unlike dispatchRow, error rows are
		// still passed on.
		if( responseListener != null && listenerId != -1 ) {
			/*
			 * catch all for internal exceptions from registered listeners and
			 * log all exceptions to other place
			 */
			try {
				boolean result = responseListener.handleStrings( listenerId, data );
				// false means the listener has no handler for this id; the message is shown and
				// also logged.
				if( !result ) {
					MessageDialogs.showMessage( null, "Błąd", String.format(
							"Brak metody create V: %d", listenerId ), //
							10 );
					
					MessageDialogs.logException( //
							"Błąd", String.format( "Brak metody create V: %d", listenerId ), //
									12, null );
				}
			}
			catch ( Exception ex  ) {
				MessageDialogs.logException( //
					"Błąd", String.format( "%s(%d):\n%s\n%s\n", //
									responseListener.getClass( ).getName( ), //
									listenerId, ex.getClass( ).getName( ), //
									ex.getMessage( ) ),
							12, ex );

			}
		}
	}
	
	/**
	 * Handle received row of binary columns.
	 * 
	 * @param row columns received from server
	 */
	public void dispatchRow( Vector<byte[]> row ) {
		// The error check runs only for rows of more than two columns; error rows are printed and
		// not passed to the listener.
		if ( row.size( ) > 2 ) {
			try {
				String type = new String( row.get( 0 ), "UTF-8" );
				String status = new String( row.get( 1 ), "UTF-8" );

				if ( type.equals( "SQLITE3_ERROR" ) ) {
					System.out.println( type + " : " + status );
					return;
				}
			}
			catch ( UnsupportedEncodingException ex ) {
				return;
			}
		}
				
		if( responseListener != null ) {
			if( listenerId != -1 ) {
				/*
				 * Exceptions thrown by the listener are logged with stack
				 * trace instead of being propagated.
				 */
				try {
					boolean result = responseListener.handleVector( listenerId, row );
					if( !result ) {
						MessageDialogs.showMessage( null, "Błąd", String.format(
								"Brak metody create V: %d", listenerId ), //
								10 );
						
						MessageDialogs.logException( //
								"Błąd", String.format( "Brak metody create V: %d", listenerId ), //
										12, null );
					}
				}
				catch ( Exception ex ) {
					MessageDialogs.logException( //
							"Błąd", String.format( "%s(%d):\n%s\n%s\n", //
											responseListener.getClass( ).getName( ), //
											listenerId, ex.getClass( ).getName( ), //
											ex.getMessage( ) ),
									12, ex );
				}
			}
		}
	}

	/**
	 * Pass binary data to the response listener.
	 * 
	 * @param data
	 */
	private void dispatchBytes( byte[] data ) {
		if( responseListener != null ) {
			if( listenerId != -1 ) {
				/* handle exceptions before program crashes... */
				try {
					// args must have at least two entries here; otherwise the exception is caught
					// below and only logged.
					boolean result = responseListener.handleBytes( listenerId, //
							data, args[1] );
					if( !result ) {
						MessageDialogs.showMessage( null, "Błąd", String.format(
								"Brak metody create byteData: %d", listenerId ),
								10 );
						
						MessageDialogs.logException( //
								"Błąd", String.format( "Brak metody create byteData: %d", listenerId ), //
										12, null );
					}
				}
				catch ( Exception ex ) {
					MessageDialogs.logException( //
							"Błąd", String.format( "%s(%d):\n%s\n%s\n", //
											responseListener.getClass( ).getName( ), //
											listenerId, ex.getClass( ).getName( ), //
											ex.getMessage( ) ),
							12, ex );
				}
			}
		}
	}
	
	/**
	 * Ask the refresh listener to refresh.
	 * 
	 * @param notify
	 */
	public void notifyRefresh( boolean notify ) {
		
		if( refreshListener != null ) {
			if( refreshId != -1 ) {

				try {
					// Same pattern as row dispatch: false is shown and logged, and exceptions are
					// only logged.
					boolean result = refreshListener.handleFlag( refreshId, notify );
					if( !result ) {
						
						MessageDialogs.showMessage( //
								null, "Błąd", String.format( //
										"Brak metody refresh: %d", refreshId ), //
							10 );
				
						MessageDialogs.logException( //
								"Błąd", String.format( //
										"Brak metody refresh: %d", refreshId ), //
									12, null );
					}
				}
				catch ( Exception ex ) {
					MessageDialogs.logException( //
							"Błąd", String.format( "%s(%d):\n%s\n%s\n", //
									refreshListener.getClass( ).getName( ), //
									refreshId, ex.getClass( ).getName( ), //
									ex.getMessage( ) ),
							12, ex );
				}
			}
		}
	}

	
	/**
	 * Add this task to the document with the given container.
	 * 
	 * @param container
	 */
	public void bindContainer( Container container ) {

		Dokument.addTask( this, container );
	}
	
	
} /* end of class ResponseRouter */
