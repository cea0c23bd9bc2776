/*
 * Part of the stand-in for the app's REST servers (see ApiServer): the adverts the ads API serves,
 * read from the shipped data file (stubs/server-data.json), with the search filter, the sort
 * orders of the app's SortOptions, paging, and the preview/detail JSON the app's AdPreview and
 * AdDetail classes read. Category, parameter and value ids are those of the lookup tables.
 */
package sk.evlenex.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.Normalizer;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

final class AdCatalog {

    static final long PRICE_PARAM = 7001L;
    static final long YEAR_PARAM = 7017L;
    static final long MILEAGE_PARAM = 7028L;
    static final long LOCATION_PARAM = 102L;
    static final int DEFAULT_LIMIT = 20;
    static final int MAX_LIMIT = 100;
    static final long NEW_AD_SECONDS = 7L * 24 * 3600;

    final LookupTables tables;
    final List<JsonObject> ads = new ArrayList<>();
    private final Map<Long, JsonObject> byId = new HashMap<>();
    private final Map<String, JsonObject> sellers = new HashMap<>();
    private final Map<String, Long> fallbackKeys = new HashMap<>();
    private final Map<Long, Integer> sections = new HashMap<>();
    private final List<Long> tagParams = new ArrayList<>();
    private final String adUrlPattern;
    /** Seconds added to the data file's dates so the latest update is the server start time. */
    private final long timeShift;

    AdCatalog(JsonObject data, LookupTables tables, long nowSeconds) {
        this.tables = tables;
        for (JsonElement e : array(data, "sellers")) {
            sellers.put(e.getAsJsonObject().get("id").getAsString(), e.getAsJsonObject());
        }
        if (data.has("filterParams")) {
            for (Map.Entry<String, JsonElement> e : data.getAsJsonObject("filterParams").entrySet()) {
                fallbackKeys.put(e.getKey(), e.getValue().getAsLong());
            }
        }
        if (data.has("paramSections")) {
            for (Map.Entry<String, JsonElement> e : data.getAsJsonObject("paramSections").entrySet()) {
                sections.put(Long.parseLong(e.getKey()), e.getValue().getAsInt());
            }
        }
        for (JsonElement e : array(data, "tagParams")) {
            tagParams.add(e.getAsLong());
        }
        adUrlPattern = data.has("adUrlPattern") ? data.get("adUrlPattern").getAsString() : "%d";
        long latest = 0;
        for (JsonElement e : array(data, "ads")) {
            JsonObject ad = e.getAsJsonObject();
            latest = Math.max(latest, Math.max(ad.get("added").getAsLong(), changed(ad)));
        }
        timeShift = latest == 0 ? 0 : nowSeconds - latest;
        for (JsonElement e : array(data, "ads")) {
            JsonObject ad = e.getAsJsonObject();
            ads.add(ad);
            byId.put(ad.get("id").getAsLong(), ad);
        }
    }

    static JsonArray array(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e != null && e.isJsonArray() ? e.getAsJsonArray() : new JsonArray();
    }

    private static long changed(JsonObject ad) {
        return ad.has("changed") ? ad.get("changed").getAsLong() : ad.get("added").getAsLong();
    }

    JsonObject ad(long id) {
        return byId.get(id);
    }

    long added(JsonObject ad) {
        return ad.get("added").getAsLong() + timeShift;
    }

    long timeChanged(JsonObject ad) {
        return changed(ad) + timeShift;
    }

    static boolean isActive(JsonObject ad) {
        return !ad.has("isActive") || ad.get("isActive").getAsBoolean();
    }

    static boolean flag(JsonObject ad, String name) {
        return ad.has(name) && ad.get(name).getAsBoolean();
    }

    Double number(JsonObject ad, long idParam) {
        JsonObject numbers = ad.getAsJsonObject("numbers");
        JsonElement e = numbers == null ? null : numbers.get(String.valueOf(idParam));
        return e == null || e.isJsonNull() ? null : e.getAsDouble();
    }

    List<Long> values(JsonObject ad, long idParam) {
        List<Long> out = new ArrayList<>();
        JsonObject values = ad.getAsJsonObject("values");
        JsonElement e = values == null ? null : values.get(String.valueOf(idParam));
        if (e != null && e.isJsonArray()) {
            for (JsonElement v : e.getAsJsonArray()) {
                out.add(v.getAsLong());
            }
        } else if (e != null && e.isJsonPrimitive()) {
            out.add(e.getAsLong());
        }
        return out;
    }

    long location(JsonObject ad) {
        JsonObject loc = ad.getAsJsonObject("location");
        return loc != null && loc.has("value") ? loc.get("value").getAsLong() : 0;
    }

    Long paramForKey(String key) {
        Long id = tables.paramForKey(key);
        return id != null ? id : fallbackKeys.get(key);
    }

    // ------------------------------------------------------------------ search

    /**
     * Whether the ad matches the category list and every filter entry. Unknown filter keys match
     * nothing only when they name a parameter the ad lacks; keys naming no parameter are reported
     * through {@code unknown} and ignored.
     */
    boolean matches(JsonObject ad, Set<Long> categories, JsonObject filter, Set<String> unknown) {
        if (!categories.isEmpty() && !matchesCategory(ad, categories)) {
            return false;
        }
        if (filter == null) {
            return true;
        }
        for (Map.Entry<String, JsonElement> f : filter.entrySet()) {
            String key = f.getKey();
            JsonElement value = f.getValue();
            if (value == null || value.isJsonNull() || key.equals("agentname") || key.equals("category")) {
                continue;
            }
            if (key.equals("id")) {
                if (!longs(value).contains(ad.get("id").getAsLong())) {
                    return false;
                }
                continue;
            }
            if (key.equals("keyword") || key.equals("fulltext") || key.equals("text")) {
                if (!matchesText(ad, value.getAsString())) {
                    return false;
                }
                continue;
            }
            Long idParam = paramForKey(key);
            if (key.equals("location") && idParam == null) {
                idParam = LOCATION_PARAM;
            }
            if (idParam == null) {
                unknown.add(key);
                continue;
            }
            if (!matchesParam(ad, key.equals("location") || idParam == LOCATION_PARAM, idParam, value)) {
                return false;
            }
        }
        return true;
    }

    private boolean matchesCategory(JsonObject ad, Set<Long> categories) {
        if (categories.contains(1L)) {
            return true;
        }
        for (long id : tables.categoryChain(ad.get("category").getAsLong())) {
            if (categories.contains(id)) {
                return true;
            }
        }
        return false;
    }

    private boolean matchesText(JsonObject ad, String text) {
        String hay = fold(stripHtml(ad.get("title").getAsString()) + " " + stripHtml(string(ad, "content")));
        for (long c : tables.categoryChain(ad.get("category").getAsLong())) {
            String name = tables.categoryName(c);
            if (name != null) {
                hay += " " + fold(name);
            }
        }
        for (String word : fold(text).split("\\s+")) {
            if (!word.isEmpty() && !hay.contains(word)) {
                return false;
            }
        }
        return true;
    }

    private boolean matchesParam(JsonObject ad, boolean isLocation, long idParam, JsonElement wanted) {
        List<Long> adValues = isLocation ? (location(ad) == 0 ? List.of() : List.of(location(ad))) : values(ad, idParam);
        Double adNumber = isLocation ? null : (idParam == PRICE_PARAM ? price(ad) : number(ad, idParam));
        if (wanted.isJsonObject()) {
            // range {"from": x, "to": y}, either side may be missing
            Double n = adNumber;
            if (n == null && adValues.size() == 1) {
                n = parseNumber(tables.valueName(adValues.get(0)));
            }
            if (n == null) {
                return false;
            }
            JsonObject range = wanted.getAsJsonObject();
            if (range.has("from") && !range.get("from").isJsonNull() && n < range.get("from").getAsDouble()) {
                return false;
            }
            return !(range.has("to") && !range.get("to").isJsonNull() && n > range.get("to").getAsDouble());
        }
        if (wanted.isJsonPrimitive() && wanted.getAsJsonPrimitive().isString()) {
            String s = fold(wanted.getAsString());
            for (long v : adValues) {
                String name = tables.valueName(v);
                if (name != null && fold(name).contains(s)) {
                    return true;
                }
            }
            return adNumber != null && fold(formatNumber(adNumber)).contains(s);
        }
        Set<Long> ids = longs(wanted);
        if (ids.isEmpty()) {
            return true;
        }
        if (adValues.isEmpty()) {
            // a numeric parameter asked for by exact value
            return adNumber != null && ids.contains(adNumber.longValue());
        }
        if (adValues.size() == 1) {
            // a single-valued choice (fuel, gearbox, body, location): any wanted value or an
            // ancestor of the ad's value (a region for a district) matches
            for (long v : tables.valueChain(adValues.get(0))) {
                if (ids.contains(v)) {
                    return true;
                }
            }
            return false;
        }
        // a set of features: the ad must have every wanted one
        Set<Long> have = new HashSet<>();
        for (long v : adValues) {
            have.addAll(tables.valueChain(v));
        }
        return have.containsAll(ids);
    }

    static Set<Long> longs(JsonElement e) {
        Set<Long> out = new LinkedHashSet<>();
        if (e == null || e.isJsonNull()) {
            return out;
        }
        if (e.isJsonArray()) {
            for (JsonElement x : e.getAsJsonArray()) {
                out.addAll(longs(x));
            }
        } else if (e.isJsonPrimitive()) {
            try {
                out.add((long) Double.parseDouble(e.getAsString()));
            } catch (NumberFormatException ignored) {
                // not a number
            }
        }
        return out;
    }

    /** Sort codes of the app's SortOptions. */
    Comparator<JsonObject> order(int code) {
        Comparator<JsonObject> byChanged = Comparator.comparingLong(this::timeChanged);
        Comparator<JsonObject> byAdded = Comparator.comparingLong(this::added);
        Comparator<JsonObject> cmp;
        switch (code) {
            case 15: cmp = byChanged.reversed(); break;
            case 16: cmp = byChanged; break;
            case 1: cmp = byAdded.reversed(); break;
            case 2: cmp = byAdded; break;
            case 3: cmp = numeric(this::price, true); break;
            case 4: cmp = numeric(this::price, false); break;
            case 27: cmp = numeric(ad -> number(ad, YEAR_PARAM), true); break;
            case 26: cmp = numeric(ad -> number(ad, YEAR_PARAM), false); break;
            case 24: cmp = numeric(ad -> number(ad, MILEAGE_PARAM), false); break;
            case 25: cmp = numeric(ad -> number(ad, MILEAGE_PARAM), true); break;
            default:
                // 23 (default): TOP adverts first, then the most recently updated
                cmp = Comparator.<JsonObject, Boolean>comparing(ad -> !flag(ad, "top")).thenComparing(byChanged.reversed());
        }
        return cmp.thenComparing(ad -> ad.get("id").getAsLong());
    }

    private static Comparator<JsonObject> numeric(java.util.function.Function<JsonObject, Double> f, boolean descending) {
        // adverts without the value go last in both directions
        return (a, b) -> {
            Double x = f.apply(a);
            Double y = f.apply(b);
            if (x == null || y == null) {
                return x == null ? (y == null ? 0 : 1) : -1;
            }
            return descending ? Double.compare(y, x) : Double.compare(x, y);
        };
    }

    Double price(JsonObject ad) {
        return number(ad, PRICE_PARAM);
    }

    // ------------------------------------------------------------------ JSON for the app

    JsonObject preview(JsonObject ad, String baseUrl) {
        JsonObject p = new JsonObject();
        long id = ad.get("id").getAsLong();
        p.addProperty("id", id);
        p.addProperty("isActive", isActive(ad));
        p.addProperty("isAnonymous", false);
        p.addProperty("isOwner", false);
        p.addProperty("idCategory", ad.get("category").getAsLong());
        p.addProperty("title", ad.get("title").getAsString());
        p.addProperty("content", shorten(stripHtml(string(ad, "content")), 160));
        p.addProperty("price", priceText(ad));
        p.add("photos", photos(ad, baseUrl));
        JsonObject counts = new JsonObject();
        counts.addProperty("photo", array(ad, "photos").size());
        counts.addProperty("video", ad.has("video") ? 1 : 0);
        p.add("counts", counts);
        p.add("tags", tags(ad));
        p.addProperty("timestamp", added(ad));
        p.addProperty("validTo", added(ad) + 60L * 24 * 3600);
        p.addProperty("top", flag(ad, "top"));
        p.addProperty("highlight", flag(ad, "highlight"));
        p.addProperty("isNew", timeNow() - added(ad) < NEW_AD_SECONDS);
        p.addProperty("isReserved", flag(ad, "isReserved"));
        p.addProperty("location", locationName(ad));
        p.addProperty("clickCount", ad.has("clickCount") ? ad.get("clickCount").getAsLong() : 0);
        copyPrices(ad, p);
        p.add("editable", editable());
        return p;
    }

    JsonObject detail(JsonObject ad, String baseUrl) {
        JsonObject d = new JsonObject();
        long id = ad.get("id").getAsLong();
        d.addProperty("id", id);
        d.addProperty("isActive", isActive(ad));
        d.addProperty("isAnonymous", false);
        d.addProperty("isOwner", false);
        d.addProperty("idCategory", ad.get("category").getAsLong());
        d.addProperty("title", ad.get("title").getAsString());
        d.addProperty("content", string(ad, "content"));
        d.addProperty("price", priceText(ad));
        if (ad.has("priceNote")) {
            d.addProperty("priceNote", ad.get("priceNote").getAsString());
        }
        JsonArray priceTexts = new JsonArray();
        priceTexts.add(priceText(ad));
        d.add("priceText", priceTexts);
        d.addProperty("timestamp", added(ad));
        d.addProperty("timeChanged", timeChanged(ad));
        d.addProperty("top", flag(ad, "top"));
        d.addProperty("highlight", flag(ad, "highlight"));
        d.addProperty("topToolTip", "TOP inzerát je zobrazený na prvých miestach výsledkov.");
        d.addProperty("highlightToolTip", "Zvýraznený inzerát má viac fotografií vo výsledkoch.");
        d.add("location", detailLocation(ad));
        JsonObject seller = sellers.get(string(ad, "seller"));
        d.add("addresses", addresses(seller));
        d.add("parameters", parameters(ad));
        d.add("photos", photos(ad, baseUrl));
        JsonArray videos = new JsonArray();
        if (ad.has("video")) {
            JsonObject v = new JsonObject();
            v.addProperty("type", 1);
            v.addProperty("url", ad.get("video").getAsString());
            videos.add(v);
        }
        d.add("videos", videos);
        copyPrices(ad, d);
        d.addProperty("url", String.format(Locale.ROOT, adUrlPattern, id));
        d.add("user", user(seller));
        d.add("tags", tags(ad));
        d.add("similarSearch", similarSearch(ad));
        d.add("editable", editable());
        d.addProperty("hasObserver", false);
        if (seller != null && seller.has("conditions")) {
            d.addProperty("advertiserConditions", seller.get("conditions").getAsString());
        }
        return d;
    }

    private static JsonObject editable() {
        JsonObject e = new JsonObject();
        e.addProperty("isEditable", false);
        e.addProperty("message", "Inzerát môže upraviť len jeho autor.");
        return e;
    }

    private static void copyPrices(JsonObject ad, JsonObject out) {
        for (String key : new String[]{"discountRate", "leasePayments", "originalPrice", "vatExclusivePrice",
                "registrationPrice", "registrationFee", "priceExcludingVat"}) {
            if (ad.has(key)) {
                out.addProperty(key, ad.get(key).getAsString());
            }
        }
        for (String key : new String[]{"possibleLeasing", "possibleLeaseTransfer", "possibleCredit"}) {
            out.addProperty(key, flag(ad, key));
        }
    }

    private JsonArray photos(JsonObject ad, String baseUrl) {
        JsonArray out = new JsonArray();
        JsonArray colours = array(ad, "photos");
        for (int i = 0; i < colours.size(); i++) {
            JsonObject photo = new JsonObject();
            photo.addProperty("photo", baseUrl + "/img/ad" + ad.get("id").getAsLong() + "-" + (i + 1) + "-"
                    + colours.get(i).getAsString() + ".png");
            photo.addProperty("width", 800);
            photo.addProperty("height", 600);
            photo.addProperty("order", i + 1);
            photo.addProperty("isPreview", i == 0 ? 1 : 0);
            out.add(photo);
        }
        return out;
    }

    /** Short card labels: the values of the data file's tagParams that the ad has, formatted. */
    private JsonArray tags(JsonObject ad) {
        JsonArray out = new JsonArray();
        for (long idParam : tagParams) {
            String text = paramText(ad, idParam, true);
            if (text != null) {
                out.add(text);
            }
        }
        return out;
    }

    private String paramText(JsonObject ad, long idParam, boolean withUnit) {
        Double n = number(ad, idParam);
        if (n != null) {
            String unit = tables.paramUnit(idParam);
            return withUnit && unit != null && !unit.isEmpty() && idParam != YEAR_PARAM
                    ? formatNumber(n) + " " + unit : (idParam == YEAR_PARAM ? String.valueOf(n.longValue()) : formatNumber(n));
        }
        List<String> names = new ArrayList<>();
        for (long v : values(ad, idParam)) {
            String name = tables.valueName(v);
            if (name != null) {
                names.add(name);
            }
        }
        return names.isEmpty() ? null : String.join(", ", names);
    }

    private JsonArray parameters(JsonObject ad) {
        JsonArray out = new JsonArray();
        JsonObject numbers = ad.getAsJsonObject("numbers");
        if (numbers != null) {
            for (String key : numbers.keySet()) {
                long idParam = Long.parseLong(key);
                if (idParam == PRICE_PARAM) {
                    continue;
                }
                out.add(parameter(idParam, paramText(ad, idParam, false)));
            }
        }
        JsonObject values = ad.getAsJsonObject("values");
        if (values != null) {
            for (String key : values.keySet()) {
                long idParam = Long.parseLong(key);
                // one row per value, so feature lists (safety, comfort, ...) list each feature
                for (long v : values(ad, idParam)) {
                    String name = tables.valueName(v);
                    if (name != null) {
                        out.add(parameter(idParam, name));
                    }
                }
            }
        }
        return out;
    }

    private JsonObject parameter(long idParam, String value) {
        JsonObject p = new JsonObject();
        p.addProperty("idParam", idParam);
        String name = tables.paramName(idParam);
        p.addProperty("name", name == null ? "" : name);
        p.addProperty("section", sections.getOrDefault(idParam, 0));
        p.addProperty("value", value);
        return p;
    }

    private JsonObject detailLocation(JsonObject ad) {
        JsonObject loc = ad.getAsJsonObject("location");
        JsonObject out = new JsonObject();
        out.addProperty("name", locationName(ad));
        out.addProperty("street", loc == null ? "" : string(loc, "street"));
        JsonObject gps = new JsonObject();
        if (loc != null && loc.has("lat")) {
            gps.addProperty("latitude", loc.get("lat").getAsDouble());
            gps.addProperty("longitude", loc.get("lng").getAsDouble());
        }
        out.add("gps", gps);
        return out;
    }

    /**
     * The ad's place (the data file's town) with the name of its location value from the lookup
     * tables (a region, or a district with its region), e.g. "Trnava, Trnavský kraj".
     */
    String locationName(JsonObject ad) {
        List<Long> chain = tables.valueChain(location(ad));
        String name = chain.isEmpty() ? null : tables.valueName(chain.get(0));
        if (name != null && chain.size() > 2) {
            String region = tables.valueName(chain.get(1));
            if (region != null) {
                name = name + ", " + region;
            }
        }
        JsonObject loc = ad.getAsJsonObject("location");
        String town = loc == null ? "" : string(loc, "name");
        if (name == null) {
            return town;
        }
        return town.isEmpty() || fold(name).equals(fold(town)) ? name : town + ", " + name;
    }

    private static JsonArray addresses(JsonObject seller) {
        JsonArray out = new JsonArray();
        if (seller != null && seller.has("address")) {
            JsonObject a = seller.getAsJsonObject("address").deepCopy();
            if (!a.has("contacts")) {
                a.add("contacts", new JsonArray());
            }
            out.add(a);
        }
        return out;
    }

    private JsonObject user(JsonObject seller) {
        JsonObject u = new JsonObject();
        if (seller == null) {
            u.addProperty("name", "");
            u.add("rating", new JsonObject());
            return u;
        }
        String sellerId = seller.get("id").getAsString();
        int count = 0;
        for (JsonObject ad : ads) {
            if (isActive(ad) && sellerId.equals(string(ad, "seller"))) {
                count++;
            }
        }
        u.addProperty("name", string(seller, "name"));
        u.addProperty("advertisementCount", count);
        u.addProperty("hash", string(seller, "hash"));
        u.addProperty("isFirm", flag(seller, "isFirm"));
        u.addProperty("dateRegistered", seller.has("dateRegistered") ? seller.get("dateRegistered").getAsLong() : 0);
        u.add("rating", seller.has("rating") ? seller.get("rating") : new JsonObject());
        return u;
    }

    /** Same manufacturer (the parent of a model category), as the app builds its "similar" strip. */
    private JsonObject similarSearch(JsonObject ad) {
        long category = ad.get("category").getAsLong();
        List<Long> chain = tables.categoryChain(category);
        // chain runs model → manufacturer → form root; take the manufacturer level
        long similar = chain.size() >= 3 ? chain.get(chain.size() - 2) : category;
        JsonObject s = new JsonObject();
        s.addProperty("category", similar);
        s.add("filter", new JsonObject());
        return s;
    }

    String priceText(JsonObject ad) {
        Double price = price(ad);
        return price == null ? "Dohodou" : formatNumber(price) + " €";
    }

    // ------------------------------------------------------------------ text helpers

    static String formatNumber(double n) {
        long v = Math.round(n);
        if (Math.abs(n - v) > 1e-9) {
            return String.valueOf(n).replace('.', ',');
        }
        if (Math.abs(v) < 10000) {
            return String.valueOf(v);
        }
        StringBuilder sb = new StringBuilder(String.valueOf(Math.abs(v)));
        for (int i = sb.length() - 3; i > 0; i -= 3) {
            sb.insert(i, ' ');
        }
        return (v < 0 ? "-" : "") + sb;
    }

    static Double parseNumber(String s) {
        if (s == null) {
            return null;
        }
        try {
            return Double.parseDouble(s.replaceAll("[^0-9.,-]", "").replace(',', '.'));
        } catch (NumberFormatException e) {
            return null;
        }
    }

    static String string(JsonObject o, String key) {
        return o != null && o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
    }

    static String stripHtml(String s) {
        return s.replaceAll("<[^>]*>", " ").replaceAll("&nbsp;", " ").replaceAll("\\s+", " ").trim();
    }

    static String fold(String s) {
        return Normalizer.normalize(s, Normalizer.Form.NFD).replaceAll("\\p{M}", "").toLowerCase(Locale.ROOT);
    }

    private static String shorten(String s, int max) {
        return s.length() <= max ? s : s.substring(0, max).replaceAll("\\s+\\S*$", "") + "…";
    }

    static long timeNow() {
        return java.time.Instant.now().getEpochSecond();
    }
}
