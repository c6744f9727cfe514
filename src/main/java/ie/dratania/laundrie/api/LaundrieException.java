/*
 * Pairs an int code with the message so callers can tell causes apart. Wrapping only a Throwable
 * sets the code to OTHER_CAUSE (-1), while NOT_LOGGED_IN is 10.
 */
package ie.dratania.laundrie.api;

public class LaundrieException extends Exception {
    public static final int OTHER_CAUSE = -1;
    public static final int NOT_LOGGED_IN = 10;
    
    private static final long serialVersionUID = 1L;

    private int code;

    public LaundrieException(int code, String message) {
        super(message);
        this.code = code;
    }

    public LaundrieException(int code, String message, Throwable e) {
        super(message, e);
        this.code = code;
    }

    public LaundrieException(Throwable e) {
        super(e);
        this.code = OTHER_CAUSE;
    }

    public int getCode() {
        return this.code;
    }
}
