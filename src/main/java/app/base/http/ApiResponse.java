/*
 * Holds the code, message and data of one reply and offers only getters. isSuccess calls equals on
 * the constant, so a null code counts as not successful instead of throwing.
 */
package app.base.http;

/**
 * The server's reply: {"code": "...", "message": "...", "data": ...}. Code "1000" is success.
 */
public class ApiResponse<T> {
    public static final String CODE_SUCCESS = "1000";

    private String code;
    private String message;
    private T data;

    public String getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public T getData() {
        return data;
    }

    public boolean isSuccess() {
        return CODE_SUCCESS.equals(code);
    }
}
