package unnamed;

/**
 * Checked exception that carries only an optional detail message and no other state.
 */
public final class AppException2 extends Exception {

    /**
     * Constructs an <code>Exception</code> with no
     * specified detail message.
     */
    public AppException2() {
        super();
    }

    /**
     * Constructs an <code>Exception</code> with the
     * specified detail message.
     * @param   s   the detail message.
     */
    public AppException2(String s) {
        super(s);
    }
}
