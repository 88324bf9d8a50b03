/*
 * Holds an address of up to four string parts plus a kind code, built either from given parts or
 * by splitting text on a separator, and prints it back as text. classify is where the constructors
 * set kind and parts. It keeps the parts only when their lengths fit one of two shapes and stores
 * anything else as kind 2 with empty parts. toString formats the address according to kind.
 */
package unnamed;

import java.util.StringTokenizer;

public final class ZoneAddress {
    public int kind;
    public String first;
    public String second;
    public String third;
    public String fourth;
    /**
     * Used both to split text in parse and to join kind 1 parts in toString; a space unless given.
     */
    public String separator;

    public ZoneAddress() {
        this.separator = " ";
        this.classify("", "", "", "");
    }

    public ZoneAddress(String first, String second, String third, String fourth) {
        this.separator = " ";
        this.classify(first, second, third, fourth);
    }

    public ZoneAddress(String text, String separator) {
        this.separator = separator;
        this.parse(text);
    }

    // kind 0: single two-character part, kind 1: four parts of lengths 1-3-2-3, kind 2: anything else
    private void classify(String first, String second, String third, String fourth) {
        // Kind 0 keeps its value in second and leaves the other parts empty.
        if (first.length() == 0 && second.length() == 2) {
            this.kind = 0;
            this.setParts("", second, "", "");
        } else if (first.length() == 1 && second.length() == 3 && third.length() == 2 && fourth.length() == 3) {
            this.kind = 1;
            this.setParts(first, second, third, fourth);
        } else {
            this.kind = 2;
            this.setParts("", "", "", "");
        }
    }

    private void parse(String text) {
        // StringTokenizer treats each character of the separator as a delimiter and skips empty
        // tokens, so 1--234-56-789 with '-' still yields four tokens. A single token is passed to
        // classify as second, four tokens are passed in order, and any other count gives kind 2.
        // For example, a single token ABC has length 3 and also ends as kind 2.
        StringTokenizer tokenizer = new StringTokenizer(text, this.separator);
        if (tokenizer.countTokens() == 1) {
            this.classify("", tokenizer.nextToken(), "", "");
        } else if (tokenizer.countTokens() == 4) {
            this.classify(tokenizer.nextToken(), tokenizer.nextToken(), tokenizer.nextToken(), tokenizer.nextToken());
        } else {
            this.classify("", "", "", "");
        }

    }

    private void setParts(String first, String second, String third, String fourth) {
        this.first = first;
        this.second = second;
        this.third = third;
        this.fourth = fourth;
    }

    @Override
    public final String toString() {
        // Kind 0 prints the single part, kind 1 joins the four parts with the separator
        // (1-234-56-789 for '-'), and kind 2 prints SYSTEM. kind is a public field, so it can also
        // hold the other listed values, which map as the cases show; any unlisted value prints
        // ----.
        String result;
        switch (this.kind) {
            case 0:
            case 20:
                result = String.format("%s", this.second);
                break;
            case 1:
                result = String.format("%s%s%s%s%s%s%s", this.first, this.separator, this.second, this.separator, this.third, this.separator, this.fourth);
                break;
            case 2:
            case 10:
            case 11:
            case 13:
                result = "SYSTEM";
                break;
            case 12:
                result = "GSM";
                break;
            default:
                result = "----";
        }

        return result;
    }
}
