/*
 * Abstract request body carrying app, device and installation ids under snake_case JSON keys,
 * while subclasses supply the `BaseRequestData` behaviour.
 */
package sk.evlenex.isauth.model;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import sk.evlenex.isauth.rest.BaseRequestData;

public abstract class BaseAccessRequest implements BaseRequestData {
    @SerializedName("app_id")
    private final String app_id;
    @SerializedName("dev_id")
    private final String dev_id;
    @SerializedName("ins_id")
    private final String ins_id;

    public BaseAccessRequest(String app_id, String dev_id, String ins_id) {
        this.app_id = app_id;
        this.dev_id = dev_id;
        this.ins_id = ins_id;
    }

    public String getApp_id() {
        return app_id;
    }

    public String getDev_id() {
        return dev_id;
    }

    public String getIns_id() {
        return ins_id;
    }

    @Override
    public String toString() {
        // `Gson.toJson` uses the runtime class, so subclass fields are printed too.
        return new Gson().toJson(this);
    }
}
