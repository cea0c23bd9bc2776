/*
 * Wraps the ads search response: BaseResult carries a Data payload, and Data holds the ad previews
 * plus count, page, search, searchTitle, button and icon. getItems exposes the previews through
 * AdsData, so list code can read them without knowing this response type.
 */
package sk.evlenex.autobazarapi.model;

import com.google.gson.annotations.SerializedName;

import java.util.Collections;
import java.util.List;

import sk.evlenex.autobazarapi.model.search.Search;
import sk.evlenex.isauth.model.BaseData;
import sk.evlenex.isauth.rest.azetAuth.BaseResult;

public class AdsResponse extends BaseResult<AdsResponse.Data> implements AdsData<AdPreview> {

    @Override
    public List<AdPreview> getItems() {
        // With no data payload, an empty immutable list is returned instead of null. With data
        // present, the advertisements list is returned as decoded, and it is itself null if the
        // JSON omitted it.
        if (getData() != null) {
            return getData().advertisements;
        }

        return Collections.emptyList();
    }

    public static class Data extends BaseData {
        @SerializedName("advertisements")
        private List<AdPreview> advertisements;

        @SerializedName("button")
        private String button;

        @SerializedName("count")
        private int count;

        @SerializedName("icon")
        private String icon;

        @SerializedName("page")
        private int page;

        @SerializedName("search")
        private Search search;

        @SerializedName("searchTitle")
        private String searchTitle;

        public List<AdPreview> getAdvertisements() {
            return advertisements;
        }

        public String getButton() {
            return button;
        }

        public int getCount() {
            return count;
        }

        public String getIcon() {
            return icon;
        }

        public int getPage() {
            return page;
        }

        public Search getSearch() {
            return search;
        }

        public String getSearchTitle() {
            return searchTitle;
        }
    }
}
