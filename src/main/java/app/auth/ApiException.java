/*
 * Checked exception carrying an integer code; detail holds the same string passed as the message.
 */
package app.auth;

public final class ApiException extends Exception {
    public final int code;
    public final String detail;

    public ApiException(int code, String message) {
        super(message);
        this.code = code;
        this.detail = message;
    }
}
