/*
 * Mutable holder of three ints, a kind code (default -1) and text.
 */
package unnamed;

public final class Token {

    public int first = 0;
    public int second = 0;
    public int third = 0;
    public int kind = -1;
    public String text = "";
}
