/*
 * Part of the stand-in for the app's REST servers (see ApiServer): the lookup tables the ads API
 * serves. They are read from the same file the app bundles (res/raw/lookup_tables, the Realm
 * stand-in JSON format {"schemaVersion", "objects": {"<model class>": [rows with Java field names]}})
 * and turned into the API rows the app's lookuptables/*Request classes read.
 */
package sk.evlenex.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class LookupTables {

    /** API table name (path segment) → model class simple name in the Realm stand-in file. */
    static final Map<String, String> TABLES = new LinkedHashMap<>();

    static {
        TABLES.put("categories", "CategoryModel");
        TABLES.put("categorygroups", "CategoryGroupModel");
        TABLES.put("categoryparameters", "CategoryParameterModel");
        TABLES.put("parameters", "ParameterModel");
        TABLES.put("parametervalues", "ParameterValueModel");
        TABLES.put("parametercorelations", "ParameterCorelationModel");
        TABLES.put("addform", "AddFormModel");
        TABLES.put("searchform", "SearchFormModel");
        TABLES.put("advertisementdeletereasons", "AdvertisementDeleteReasonModel");
        TABLES.put("advertisementreportreasons", "AdvertisementReportReasonModel");
        TABLES.put("reporterfrequencies", "ReporterFrequenciesModel");
    }

    /** Model field → API field where they differ (booleans the API sends as 0/1 are marked by INT_FLAGS). */
    private static final Map<String, String> RENAMED = new HashMap<>();
    private static final List<String> INT_FLAGS = List.of("mandatory", "isGlobal", "required");

    static {
        RENAMED.put("isHomepage", "homePage");
        RENAMED.put("homepage", "homePage");
        RENAMED.put("isMandatory", "mandatory");
        RENAMED.put("isRequired", "required");
        RENAMED.put("global", "isGlobal");
    }

    final Path file;
    final int version;
    private final Map<String, JsonArray> apiRows = new HashMap<>();
    private final Map<Long, JsonObject> categories = new HashMap<>();
    private final Map<Long, JsonObject> parameters = new HashMap<>();
    private final Map<Long, JsonObject> values = new HashMap<>();
    /** filter key (form "input" or "param<N>") → idParam */
    private final Map<String, Long> keyToParam = new HashMap<>();

    LookupTables(Path file, int defaultVersion) throws IOException {
        this.file = file;
        JsonObject objects = new JsonObject();
        if (file != null && Files.isRegularFile(file)) {
            JsonObject root = JsonParser.parseString(new String(Files.readAllBytes(file), StandardCharsets.UTF_8)).getAsJsonObject();
            if (root.has("objects") && root.get("objects").isJsonObject()) {
                objects = root.getAsJsonObject("objects");
            }
        } else {
            System.err.println("[stubserver] lookup tables file not found: " + file + " (serving empty tables)");
        }
        int v = defaultVersion;
        JsonArray versions = rows(objects, "Version");
        for (JsonElement row : versions) {
            JsonObject o = row.getAsJsonObject();
            if (o.has("dataVersion") && !o.get("dataVersion").isJsonNull() && o.get("dataVersion").getAsInt() > 0) {
                v = o.get("dataVersion").getAsInt();
            }
        }
        this.version = v;

        for (Map.Entry<String, String> table : TABLES.entrySet()) {
            JsonArray out = new JsonArray();
            for (JsonElement row : rows(objects, table.getValue())) {
                out.add(toApiRow(row.getAsJsonObject()));
            }
            apiRows.put(table.getKey(), out);
        }
        for (JsonElement e : rows(objects, "CategoryModel")) {
            categories.put(e.getAsJsonObject().get("idCategory").getAsLong(), e.getAsJsonObject());
        }
        for (JsonElement e : rows(objects, "ParameterModel")) {
            parameters.put(e.getAsJsonObject().get("idParam").getAsLong(), e.getAsJsonObject());
        }
        for (JsonElement e : rows(objects, "ParameterValueModel")) {
            values.put(e.getAsJsonObject().get("idVal").getAsLong(), e.getAsJsonObject());
        }
        // Filter keys the app sends are the form rows' "input" names; "param<N>" also names the
        // category-parameter row with param == N.
        for (JsonElement e : rows(objects, "CategoryParameterModel")) {
            JsonObject o = e.getAsJsonObject();
            if (has(o, "param") && has(o, "idParam")) {
                keyToParam.putIfAbsent("param" + o.get("param").getAsInt(), o.get("idParam").getAsLong());
            }
        }
        for (String form : new String[]{"AddFormModel", "SearchFormModel", "NewSearchFormModel"}) {
            for (JsonElement e : rows(objects, form)) {
                JsonObject o = e.getAsJsonObject();
                if (has(o, "input") && has(o, "idParam") && !"category".equals(o.get("input").getAsString())) {
                    keyToParam.put(o.get("input").getAsString(), o.get("idParam").getAsLong());
                }
            }
        }
    }

    private static boolean has(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull();
    }

    private static JsonArray rows(JsonObject objects, String model) {
        JsonElement e = objects.get(model);
        return e != null && e.isJsonArray() ? e.getAsJsonArray() : new JsonArray();
    }

    private static JsonObject toApiRow(JsonObject model) {
        JsonObject api = new JsonObject();
        for (Map.Entry<String, JsonElement> f : model.entrySet()) {
            if (f.getKey().equals("sefName")) {
                continue;
            }
            String name = RENAMED.getOrDefault(f.getKey(), f.getKey());
            JsonElement value = f.getValue();
            if (INT_FLAGS.contains(name) && value.isJsonPrimitive() && value.getAsJsonPrimitive().isBoolean()) {
                value = new JsonPrimitive(value.getAsBoolean() ? 1 : 0);
            }
            api.add(name, value);
        }
        return api;
    }

    JsonArray apiTable(String name) {
        return apiRows.get(name);
    }

    JsonObject category(long id) {
        return categories.get(id);
    }

    String categoryName(long id) {
        JsonObject c = categories.get(id);
        return c == null || !has(c, "name") ? null : c.get("name").getAsString();
    }

    long categoryParent(long id) {
        JsonObject c = categories.get(id);
        return c == null || !has(c, "idParent") ? 0 : c.get("idParent").getAsLong();
    }

    /** The category followed by its parents up to the root (a parent id of 0 or unknown ends it). */
    List<Long> categoryChain(long id) {
        List<Long> chain = new ArrayList<>();
        long cur = id;
        while (cur > 0 && !chain.contains(cur)) {
            chain.add(cur);
            if (!categories.containsKey(cur)) {
                break;
            }
            cur = categoryParent(cur);
        }
        return chain;
    }

    String paramName(long idParam) {
        JsonObject p = parameters.get(idParam);
        return p == null || !has(p, "name") ? null : p.get("name").getAsString();
    }

    String paramUnit(long idParam) {
        JsonObject p = parameters.get(idParam);
        return p == null || !has(p, "unitLabel") ? null : p.get("unitLabel").getAsString();
    }

    JsonObject value(long idVal) {
        return values.get(idVal);
    }

    String valueName(long idVal) {
        JsonObject v = values.get(idVal);
        return v == null || !has(v, "name") ? null : v.get("name").getAsString();
    }

    /** The value followed by its parent values (idParent), e.g. a district, its region, the country. */
    List<Long> valueChain(long idVal) {
        List<Long> chain = new ArrayList<>();
        long cur = idVal;
        while (cur > 0 && !chain.contains(cur)) {
            chain.add(cur);
            JsonObject v = values.get(cur);
            if (v == null || !has(v, "idParent")) {
                break;
            }
            cur = v.get("idParent").getAsLong();
        }
        return chain;
    }

    Long paramForKey(String key) {
        return keyToParam.get(key);
    }

    /** The "value" column of the reporter frequency table, in table order. */
    List<Integer> reporterFrequencies() {
        List<Integer> out = new ArrayList<>();
        for (JsonElement e : apiRows.get("reporterfrequencies")) {
            if (has(e.getAsJsonObject(), "value")) {
                out.add(e.getAsJsonObject().get("value").getAsInt());
            }
        }
        return out;
    }
}
