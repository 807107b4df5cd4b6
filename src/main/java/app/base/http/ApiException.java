/*
 * An unchecked exception for a failed request that carries a server code. The constructor that
 * wraps a cause sets the code to an empty string, so client errors give "" from getCode rather
 * than null.
 */
package app.base.http;

/**
 * A failed request: either a server reply with an error code, or a client error wrapped with a
 * user-facing message.
 */
public class ApiException extends RuntimeException {
    private final String code;

    public ApiException(String code, String message) {
        super(message);
        this.code = code;
    }

    public ApiException(String message, Throwable cause) {
        super(message, cause);
        this.code = "";
    }

    public String getCode() {
        return code;
    }

    public String getErrorMsg() {
        return getMessage();
    }
}
