package unnamed;

/**
 * Error in fields.
 */
public final class ValidationException extends ValidationException2 {
    
    /**
     * Creates a new instance of ValidationException
     */
    public ValidationException(final String header, final String message) {
        super(header, message);
        // Every instance carries severity 1, which AddEventDialog passes to
        // MessageDialogs.showMessage.
        this.severity = 1;
        this.header = header;
    }//end of ValidationException
}
