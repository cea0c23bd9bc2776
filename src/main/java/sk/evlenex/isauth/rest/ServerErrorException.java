package sk.evlenex.isauth.rest;

/**
 * The server answered, but not with a readable result; code is the HTTP status.
 */
public class ServerErrorException extends Exception {

    private final int code;

    public ServerErrorException(int code, String message) {
        super(message);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
