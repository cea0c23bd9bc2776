/*
 * Gson model whose only field, `emptyText`, is exposed through `getErrorText`.
 */
package sk.evlenex.isauth.model;

import com.google.gson.annotations.SerializedName;

public class BaseData {
    @SerializedName("emptyText")
    private String emptyText;

    public String getErrorText() {
        return emptyText;
    }
}
