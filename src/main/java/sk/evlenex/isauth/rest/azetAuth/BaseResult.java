package sk.evlenex.isauth.rest.azetAuth;

import com.google.gson.annotations.SerializedName;

/**
 * Envelope of every API response: a status code (0 means success), a status text and the payload.
 */
public class BaseResult<T> {

    @SerializedName("code")
    private int code;

    @SerializedName("status")
    private String status;

    @SerializedName("data")
    private T data;

    public int getCode() {
        return code;
    }

    public String getStatus() {
        return status;
    }

    public T getData() {
        return data;
    }
}
