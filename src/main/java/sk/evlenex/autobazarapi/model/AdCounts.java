/*
 * Request models for asking how many ads match several filters at once: a CountsRequest carries a
 * list of CountsElement entries, and each entry pairs a name with its filter map.
 */
package sk.evlenex.autobazarapi.model;

import android.content.Context;

import com.google.gson.annotations.SerializedName;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import sk.evlenex.isauth.rest.azetAuth.SignedParams;

public class AdCounts
{

    public static class CountsRequest extends SignedParams
    {

        @SerializedName("counts")
        public List<CountsElement> counts;

        public CountsRequest(Context ctx)
        {
            super(ctx);
        }
    }

    public static class CountsElement
    {
        @SerializedName("name")
        public String name;

        @SerializedName("filter")
        public Map<String, Object> filter = new HashMap<>();

        public CountsElement(String name, Map<String, Object> filter)
        {
            this.name = name;
            // The passed map replaces the default empty HashMap, so a null argument leaves filter
            // null.
            this.filter = filter;
        }
    }
}
