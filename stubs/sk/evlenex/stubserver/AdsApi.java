/*
 * Part of the stand-in for the app's REST servers (see ApiServer): the ads API calls of the app's
 * sk.evlenex.autobazarapi.rest.ApiService — advert search, counts and detail, lookup tables and
 * their version, the static contact page, and agents (saved searches, "reporters") kept per owner
 * hash with their push subscription and notification frequency.
 */
package sk.evlenex.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import sk.evlenex.stubserver.AccessApi.Reply;

import static sk.evlenex.stubserver.AccessApi.error;
import static sk.evlenex.stubserver.AccessApi.ok;
import static sk.evlenex.stubserver.AccessApi.str;

final class AdsApi {

    static final int INVALID_PARAMETER_SYNTAX = 103;
    static final int MISSING_PARAMETER = 104;
    static final int INVALID_PARAMETER_TYPE = 105;
    static final int NOT_FOUND = 404;
    static final int AGENT_LIMIT_EXCEEDED = 423;
    static final int EMPTY_RESULT = 610;
    static final int AGENT_PREVIEW_COUNT = 10;

    private final AdCatalog catalog;
    private final LookupTables tables;
    private final JsonObject contact;
    private final int agentLimit;
    private final SecureRandom random = new SecureRandom();

    private static final class Reporter {
        long id;
        String name;
        String email;
        int frequency;
        boolean subscribed;
        String firebaseToken;
        JsonObject search;
    }

    /** owner hash → that owner's agents, in creation order */
    private final Map<String, Map<Long, Reporter>> owners = new LinkedHashMap<>();
    private long nextReporterId = 1;

    AdsApi(AdCatalog catalog, JsonObject data) {
        this.catalog = catalog;
        this.tables = catalog.tables;
        this.contact = data.has("contact") ? data.getAsJsonObject("contact") : new JsonObject();
        this.agentLimit = data.has("agentLimit") ? data.get("agentLimit").getAsInt() : 10;
        for (JsonElement e : AdCatalog.array(data, "agents")) {
            JsonObject a = e.getAsJsonObject();
            Reporter r = new Reporter();
            r.id = nextReporterId++;
            r.name = a.get("name").getAsString();
            r.email = str(a, "email");
            r.frequency = a.has("frequency") ? a.get("frequency").getAsInt() : defaultFrequency();
            r.subscribed = a.has("subscribed") && a.get("subscribed").getAsBoolean();
            r.search = normalizeSearch(a.getAsJsonObject("search"));
            owners.computeIfAbsent(a.get("hash").getAsString(), h -> new LinkedHashMap<>()).put(r.id, r);
        }
    }

    // ------------------------------------------------------------------ search, counts, detail

    private static final class Page {
        final List<JsonObject> items;
        final int count;

        Page(List<JsonObject> items, int count) {
            this.items = items;
            this.count = count;
        }
    }

    /** All active adverts matching the categories and filter, ordered; ids restricts to those ids when given. */
    private List<JsonObject> find(Set<Long> categories, JsonObject filter, int order) {
        Set<String> unknown = new TreeSet<>();
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject ad : catalog.ads) {
            if (AdCatalog.isActive(ad) && catalog.matches(ad, categories, filter, unknown)) {
                found.add(ad);
            }
        }
        if (!unknown.isEmpty()) {
            System.out.println("[stubserver] ignored filter keys naming no parameter: " + unknown);
        }
        found.sort(catalog.order(order));
        return found;
    }

    private static Page page(List<JsonObject> all, int page, int limit) {
        int from = Math.min(all.size(), Math.max(0, (page - 1) * limit));
        int to = Math.min(all.size(), from + limit);
        return new Page(all.subList(from, to), all.size());
    }

    private static Set<Long> categories(JsonObject params) {
        Set<Long> out = new LinkedHashSet<>(AdCatalog.longs(params.get("category")));
        JsonElement filter = params.get("filter");
        if (filter != null && filter.isJsonObject()) {
            out.addAll(AdCatalog.longs(filter.getAsJsonObject().get("category")));
        }
        return out;
    }

    private static JsonObject filter(JsonObject params) {
        JsonElement f = params.get("filter");
        return f != null && f.isJsonObject() ? f.getAsJsonObject() : new JsonObject();
    }

    private static int intParam(JsonObject params, String key, int dflt) {
        JsonElement e = params.get(key);
        if (e == null || e.isJsonNull()) {
            return dflt;
        }
        return (int) e.getAsDouble();
    }

    Reply search(JsonObject params, String baseUrl) {
        int page = Math.max(1, intParam(params, "page", 1));
        int limit = Math.min(AdCatalog.MAX_LIMIT, Math.max(1, intParam(params, "limit", AdCatalog.DEFAULT_LIMIT)));
        int order = intParam(params, "order", 23);
        Set<Long> categories = categories(params);
        JsonObject filter = filter(params);
        Page result = page(find(categories, filter, order), page, limit);

        JsonObject data = new JsonObject();
        JsonArray ads = new JsonArray();
        for (JsonObject ad : result.items) {
            ads.add(catalog.preview(ad, baseUrl));
        }
        data.add("advertisements", ads);
        data.addProperty("count", result.count);
        data.addProperty("page", page);
        JsonObject search = new JsonObject();
        JsonArray cat = new JsonArray();
        categories.forEach(cat::add);
        search.add("category", cat);
        search.add("filter", filter);
        search.addProperty("order", order);
        search.addProperty("page", page);
        search.addProperty("limit", limit);
        data.add("search", search);
        data.addProperty("searchTitle", searchTitle(categories));
        if (result.count == 0) {
            data.addProperty("emptyText", "Pre zadané kritériá sme nenašli žiadne inzeráty.");
        }
        return ok(data);
    }

    private String searchTitle(Set<Long> categories) {
        List<String> names = new ArrayList<>();
        for (long id : categories) {
            String name = tables.categoryName(id);
            if (id != 1 && name != null) {
                names.add(name);
            }
        }
        return names.isEmpty() ? "Všetky inzeráty" : String.join(", ", names);
    }

    Reply counts(JsonObject params) {
        JsonElement counts = params.get("counts");
        if (counts == null || !counts.isJsonArray()) {
            return error(MISSING_PARAMETER, null);
        }
        JsonArray out = new JsonArray();
        for (JsonElement e : counts.getAsJsonArray()) {
            JsonObject c = e.getAsJsonObject();
            JsonObject f = c.has("filter") && c.get("filter").isJsonObject() ? c.getAsJsonObject("filter") : new JsonObject();
            JsonObject item = new JsonObject();
            item.addProperty("name", str(c, "name"));
            item.addProperty("count", find(new LinkedHashSet<>(AdCatalog.longs(f.get("category"))), f, 23).size());
            out.add(item);
        }
        JsonObject data = new JsonObject();
        data.add("counts", out);
        return ok(data);
    }

    Reply detail(long id, String baseUrl) {
        JsonObject ad = catalog.ad(id);
        if (ad == null || !AdCatalog.isActive(ad)) {
            JsonObject data = new JsonObject();
            data.add("advertisements", new JsonArray());
            data.addProperty("emptyText", ad == null ? "Inzerát neexistuje." : "Inzerát už nie je aktívny.");
            return new Reply(EMPTY_RESULT, data);
        }
        JsonObject data = new JsonObject();
        JsonArray ads = new JsonArray();
        ads.add(catalog.detail(ad, baseUrl));
        data.add("advertisements", ads);
        return ok(data);
    }

    // ------------------------------------------------------------------ lookup tables, static, version

    Reply lookupVersion() {
        JsonObject data = new JsonObject();
        data.addProperty("project", "autobazar");
        data.addProperty("type", "lookuptables");
        // system property stubserver.lookupVersion (read per request) announces another version
        data.addProperty("version", Integer.getInteger("stubserver.lookupVersion", tables.version));
        return ok(data);
    }

    Reply lookupTable(String table, String version) {
        JsonArray rows = tables.apiTable(table);
        if (rows == null) {
            return error(NOT_FOUND, "Neznáma tabuľka " + table + ".");
        }
        int v;
        try {
            v = Integer.parseInt(version);
        } catch (NumberFormatException e) {
            return error(INVALID_PARAMETER_TYPE, null);
        }
        if (v != tables.version) {
            return error(INVALID_PARAMETER_TYPE, "Verzia číselníkov " + v + " nie je dostupná (aktuálna je " + tables.version + ").");
        }
        JsonObject data = new JsonObject();
        data.addProperty("version", tables.version);
        data.add("lookuptables", rows);
        return ok(data);
    }

    Reply staticContact() {
        JsonObject data = new JsonObject();
        data.addProperty("name", AdCatalog.string(contact, "name"));
        data.addProperty("text", AdCatalog.string(contact, "text"));
        return ok(data);
    }

    static Reply apiVersion(String version) {
        JsonObject data = new JsonObject();
        data.addProperty("project", "autobazar");
        data.addProperty("version", version);
        return ok(data);
    }

    // ------------------------------------------------------------------ agents ("reporters")

    private int defaultFrequency() {
        List<Integer> f = tables.reporterFrequencies();
        return f.isEmpty() ? 1 : f.get(0);
    }

    private static JsonObject normalizeSearch(JsonObject search) {
        JsonObject s = new JsonObject();
        JsonArray cat = new JsonArray();
        Set<Long> ids = new LinkedHashSet<>(AdCatalog.longs(search == null ? null : search.get("category")));
        JsonObject filter = search != null && search.has("filter") && search.get("filter").isJsonObject()
                ? search.getAsJsonObject("filter").deepCopy() : new JsonObject();
        ids.addAll(AdCatalog.longs(filter.get("category")));
        if (ids.isEmpty()) {
            ids.add(1L);
        }
        ids.forEach(cat::add);
        s.add("category", cat);
        s.add("filter", filter);
        return s;
    }

    private List<JsonObject> agentAds(Reporter r) {
        return find(categories(r.search), filter(r.search), 23);
    }

    private synchronized Reporter reporter(String hash, long id) {
        Map<Long, Reporter> mine = hash == null ? null : owners.get(hash);
        return mine == null ? null : mine.get(id);
    }

    private String newOwnerHash() {
        // numeric, because ReporterNotificationRequest sends the owner hash as a Long
        String hash;
        do {
            hash = String.valueOf(100_000_000_000_000L + (random.nextLong() & Long.MAX_VALUE) % 900_000_000_000_000L);
        } while (owners.containsKey(hash));
        return hash;
    }

    /** Checks and applies name, e-mail (base64), frequency, token and search of a create/update body. */
    private Reply applyBody(Reporter r, JsonObject body) {
        String name = str(body, "name");
        JsonElement search = body.get("search");
        if (name == null || name.trim().isEmpty() || search == null || !search.isJsonObject()
                || !search.getAsJsonObject().has("filter") || !search.getAsJsonObject().get("filter").isJsonObject()) {
            return error(MISSING_PARAMETER, null);
        }
        String email = str(body, "email");
        if (email != null) {
            try {
                email = new String(Base64.getDecoder().decode(email), StandardCharsets.UTF_8);
            } catch (IllegalArgumentException e) {
                return error(INVALID_PARAMETER_TYPE, null);
            }
            if (!email.contains("@")) {
                return error(INVALID_PARAMETER_TYPE, null);
            }
        }
        Integer frequency = body.has("frequency") && !body.get("frequency").isJsonNull() ? body.get("frequency").getAsInt() : null;
        if (frequency != null && !tables.reporterFrequencies().isEmpty() && !tables.reporterFrequencies().contains(frequency)) {
            return error(INVALID_PARAMETER_TYPE, null);
        }
        r.name = name.trim();
        if (email != null) {
            r.email = email;
        }
        if (frequency != null) {
            r.frequency = frequency;
        }
        if (str(body, "firebase_token") != null) {
            r.firebaseToken = str(body, "firebase_token");
        }
        r.search = normalizeSearch(search.getAsJsonObject());
        return null;
    }

    synchronized Reply createReporter(JsonObject body) {
        String hash = str(body, "hash");
        if (hash == null || hash.isEmpty()) {
            hash = newOwnerHash();
        }
        Map<Long, Reporter> mine = owners.get(hash);
        if (mine != null && mine.size() >= agentLimit) {
            return error(AGENT_LIMIT_EXCEEDED, null);
        }
        Reporter r = new Reporter();
        r.frequency = defaultFrequency();
        Reply bad = applyBody(r, body);
        if (bad != null) {
            return bad;
        }
        r.id = nextReporterId++;
        owners.computeIfAbsent(hash, h -> new LinkedHashMap<>()).put(r.id, r);
        JsonObject data = new JsonObject();
        data.addProperty("hash", hash);
        data.addProperty("count", agentAds(r).size());
        return ok(data);
    }

    synchronized Reply updateReporter(long id, JsonObject body) {
        String hash = str(body, "hash");
        if (hash == null) {
            return error(MISSING_PARAMETER, null);
        }
        Reporter r = reporter(hash, id);
        if (r == null) {
            return error(NOT_FOUND, "Agent sa nenašiel.");
        }
        Reporter copy = new Reporter();
        copy.frequency = r.frequency;
        Reply bad = applyBody(copy, body);
        if (bad != null) {
            return bad;
        }
        r.name = copy.name;
        r.email = copy.email != null ? copy.email : r.email;
        r.frequency = copy.frequency;
        r.firebaseToken = copy.firebaseToken != null ? copy.firebaseToken : r.firebaseToken;
        r.search = copy.search;
        JsonObject data = new JsonObject();
        data.addProperty("hash", hash);
        data.addProperty("count", agentAds(r).size());
        return ok(data);
    }

    synchronized Reply deleteReporter(long id, JsonObject params) {
        String hash = str(params, "hash");
        if (hash == null) {
            return error(MISSING_PARAMETER, null);
        }
        if (reporter(hash, id) == null) {
            return error(NOT_FOUND, "Agent sa nenašiel.");
        }
        owners.get(hash).remove(id);
        JsonObject data = new JsonObject();
        data.addProperty("id", id);
        return ok(data);
    }

    synchronized Reply subscribe(long id, JsonObject body, boolean subscribe) {
        String hash = str(body, "hash");
        if (hash == null || (subscribe && str(body, "firebase_token") == null)) {
            return error(MISSING_PARAMETER, null);
        }
        Reporter r = reporter(hash, id);
        if (r == null) {
            return error(NOT_FOUND, "Agent sa nenašiel.");
        }
        r.subscribed = subscribe;
        if (str(body, "firebase_token") != null) {
            r.firebaseToken = str(body, "firebase_token");
        }
        JsonObject data = new JsonObject();
        data.addProperty("id", id);
        data.addProperty("isReporterSubscribed", r.subscribed);
        return ok(data);
    }

    synchronized Reply notificationFrequency(long id, JsonObject body) {
        String hash = str(body, "hash");
        if (hash == null || !body.has("frequency")) {
            return error(MISSING_PARAMETER, null);
        }
        Reporter r = reporter(hash, id);
        if (r == null) {
            return error(NOT_FOUND, "Agent sa nenašiel.");
        }
        int frequency = body.get("frequency").getAsInt();
        List<Integer> allowed = tables.reporterFrequencies();
        if (!allowed.isEmpty() && !allowed.contains(frequency)) {
            return error(INVALID_PARAMETER_TYPE, null);
        }
        r.frequency = frequency;
        JsonObject data = new JsonObject();
        data.addProperty("id", id);
        data.addProperty("frequency", frequency);
        return ok(data);
    }

    synchronized Reply reporters(JsonObject params, String baseUrl) {
        String hash = str(params, "hash");
        if (hash == null) {
            return error(MISSING_PARAMETER, null);
        }
        List<Reporter> mine = new ArrayList<>(owners.getOrDefault(hash, Map.of()).values());
        int limit = Math.max(1, intParam(params, "limit", Math.max(1, mine.size())));
        int page = Math.max(1, intParam(params, "page", 1));
        int from = Math.min(mine.size(), (page - 1) * limit);
        JsonArray list = new JsonArray();
        for (Reporter r : mine.subList(from, Math.min(mine.size(), from + limit))) {
            List<JsonObject> ads = agentAds(r);
            JsonObject o = new JsonObject();
            o.addProperty("id", r.id);
            o.addProperty("name", r.name);
            o.addProperty("count", ads.size());
            o.addProperty("email", r.email);
            o.addProperty("frequency", r.frequency);
            o.addProperty("is_enabled", true);
            o.addProperty("isReporterSubscribed", r.subscribed);
            o.add("search", r.search.deepCopy());
            JsonArray previews = new JsonArray();
            for (JsonObject ad : ads.subList(0, Math.min(AGENT_PREVIEW_COUNT, ads.size()))) {
                previews.add(catalog.preview(ad, baseUrl));
            }
            o.add("advertisements", previews);
            list.add(o);
        }
        JsonObject data = new JsonObject();
        data.add("reporters", list);
        data.addProperty("count", mine.size());
        if (mine.isEmpty()) {
            data.addProperty("emptyText", "Zatiaľ nemáte uloženého žiadneho agenta.");
        }
        return ok(data);
    }

    synchronized Reply reporterAds(long id, JsonObject params, String baseUrl) {
        String hash = str(params, "hash");
        if (hash == null) {
            return error(MISSING_PARAMETER, null);
        }
        Reporter r = reporter(hash, id);
        if (r == null) {
            return error(NOT_FOUND, "Agent sa nenašiel.");
        }
        List<JsonObject> ads = agentAds(r);
        // a push names the new adverts it announced: show just those
        Set<Long> ids = new HashSet<>(AdCatalog.longs(params.get("ids")));
        if (!ids.isEmpty()) {
            ads.removeIf(ad -> !ids.contains(ad.get("id").getAsLong()));
        }
        Page result = page(ads, Math.max(1, intParam(params, "page", 1)), AdCatalog.DEFAULT_LIMIT);
        JsonArray list = new JsonArray();
        for (JsonObject ad : result.items) {
            list.add(catalog.preview(ad, baseUrl));
        }
        JsonObject data = new JsonObject();
        data.add("advertisements", list);
        data.addProperty("count", result.count);
        data.addProperty("name", r.name);
        data.addProperty("email", r.email);
        data.add("search", r.search.deepCopy());
        return ok(data);
    }
}
