package unnamed;

/**
 * Checked exception; callers must catch or declare it.
 */
public final class ListIndexException extends Exception {

    public ListIndexException() {
        super();
    }
    
    public ListIndexException(String msg) {
        super(msg);
    }

}
