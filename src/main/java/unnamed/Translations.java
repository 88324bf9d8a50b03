package unnamed;

/**
 * This class holds information about translation from source xml languages
 * files.
 */
public final class Translations extends XmlFile {

	/**
	 * One shared instance; the last Translations constructed is used by every getText call.
	 */
	private static XmlFile instance;

	/**
	 * @param filename
	 *            name of translation file
	 * @param validate
	 *            true if document should be validated
	 */
	public Translations( String filename, boolean validate ) throws Exception {
		super( filename, false, validate );
		setInstance( this );

	}

	/**
	 * This method is used to set Translations object to use later under
	 * instance to get given translation.
	 * 
	 * @param inst
	 *            inst object of this type
	 */
	private static void setInstance( XmlFile inst ) {
		instance = inst;
	}

	/**
	 * Returns translated text.
	 * 
	 * @param base
	 * @param name
	 * 
	 * @return translated text or "&lt;empty&gt;" when missing
	 */
	public static String getText( String base, String name ) {
		// Stays "<empty>" when the lookup fails, including when no instance exists yet, because
		// that throw is caught below.
		String text = new String( "<empty>" );
		try {
			text = instance.getValue( base, name );
		}
		catch ( Exception ex ) {
			// A message dialog appears for every failed lookup.
			MessageDialogs.showMessage( null, "B\u0142ad wersji j\u0119zykowej",
					String.format( "Brakuje: %s - %s", base, name ),
					12 );
		}
		return text;

	}
	
} /* end of class Translations */
