/*
 * Collects numeric IDs and query-parameter names for listing parameters, filter sections,
 * locations and manufacturers in one Kotlin-style object. Many parameters appear as a pair of a
 * long ID and a paramN name, e.g. fuel is 7019 and param7, with their value IDs as separate long
 * constants. The one collection member, the alternative-fuel set, is built in the static
 * initializer and can also be read through a getter.
 */
package sk.evlenex.autobazar.core.util;

import kotlin.collections.SetsKt;

import java.util.Set;

public final class ParamConstants {
    public static final ParamConstants INSTANCE = new ParamConstants();
    /**
     * Section IDs are not contiguous: 1 to 5, then 14 and 15.
     */
    public static final int SECTION_ID_TECHNICAL_SPECS = 1;
    public static final int SECTION_ID_SAFETY = 2;
    public static final int SECTION_ID_COMFORT = 3;
    public static final int SECTION_ID_FEATURES = 4;
    public static final int SECTION_ID_OTHER = 5;
    public static final int SECTION_ID_COMFORT_OTHER = 14;
    public static final int SECTION_ID_OTHER_TECHNICAL_SPECS = 15;
    /**
     * Plain parameter names, with no numeric ID counterpart here.
     */
    public static final String AD_ID_PARAM_NAME = "id";
    public static final String AGENT_NAME_PARAM_NAME = "agentname";
    public static final String CATEGORY_PARAM_NAME = "category";
    public static final long PRICE_PARAM_ID = 7001L;
    /**
     * Price pairs ID 7001 with the name param1. Fuel, gearbox and year follow the same
     * ID-plus-name scheme, while body type has only a name and mileage only an ID.
     */
    public static final String PRICE_PARAM_NAME = "param1";
    public static final long FUEL_PARAM_ID = 7019L;
    public static final String FUEL_PARAM_NAME = "param7";
    /**
     * Fuel value IDs; 138, the gas value, is also in FUEL_PARAM_VALUE_ALTERNATIVE.
     */
    public static final long FUEL_PARAM_VALUE_PETROL = 135L;
    public static final long FUEL_PARAM_VALUE_DIESEL = 136L;
    public static final long FUEL_PARAM_VALUE_GAS = 138L;
    public static final String BODY_TYPE_PARAM_NAME = "param9";
    /**
     * Body-type value IDs for the param9 parameter.
     */
    public static final long BODY_TYPE_ID_ESTATE = 1L;
    public static final long BODY_TYPE_ID_SEDAN = 3L;
    public static final long BODY_TYPE_ID_COUPE = 4L;
    public static final long BODY_TYPE_ID_CONVERTIBLE = 5L;
    public static final long BODY_TYPE_ID_HATCHBACK = 6L;
    public static final long BODY_TYPE_ID_SUV = 7L;
    public static final String GEARBOX_PARAM_NAME = "param10";
    public static final long GEARBOX_PARAM_ID = 7022L;
    public static final long GEARBOX_PARAM_VALUE_MANUAL = 155L;
    public static final long GEARBOX_PARAM_VALUE_AUTO = 160L;
    public static final String YEAR_PARAM_NAME = "param6";
    public static final long YEAR_PARAM_ID = 7017L;
    public static final long MILEAGE_PARAM_ID = 7028L;
    public static final long LOCATION_PARAM_ID = 102L;
    /**
     * Location value IDs are kept as int, unlike the long parameter IDs; LOCATION_LEVEL_COUNTY is
     * a level number, not an ID.
     */
    public static final int LOCATION_VALUE_ID_SR = 102001;
    public static final int LOCATION_VALUE_ID_CR = 102002;
    public static final int LOCATION_VALUE_ID_OTHERS = 1020011;
    public static final int LOCATION_LEVEL_COUNTY = 1;
    public static final long ENGINE_POWER_PARAM_ID = 7024L;
    public static final long CITY_CONSUM_PARAM_ID = 8574L;
    public static final long COUNTRY_CONSUM_PARAM_ID = 8575L;
    public static final long COMBINED_CONSUM_PARAM_ID = 8576L;
    public static final long MANUFACTURER_CATEGORY_ID_AUDI = 1025L;
    public static final long MANUFACTURER_CATEGORY_ID_BMW = 1041L;
    public static final long MANUFACTURER_CATEGORY_ID_FORD = 1091L;
    public static final long MANUFACTURER_CATEGORY_ID_MERCEDES = 1206L;
    public static final long MANUFACTURER_CATEGORY_ID_SKODA = 1289L;
    public static final long MANUFACTURER_CATEGORY_ID_VW = 1319L;
    
    public static final Set<Long> FUEL_PARAM_VALUE_ALTERNATIVE;
    /**
     * Filter IDs reuse small numbers, e.g. brand 1 and model 2, which also occur as section and
     * body-type values. A number therefore means something only within its own group.
     */
    public static final long FILTER_BRAND_ID = 1L;
    public static final long FILTER_MODEL_ID = 2L;
    public static final long FILTER_NOT_SEARCH_ID = 23L;
    public static final long FILTER_ADVERTISER_ID = 18L;
    public static final long FILTER_SECURITY_ID = 26L;
    public static final long FILTER_COMFORT_ID = 34L;
    public static final long FILTER_OTHER_EQUIP_ID = 44L;

    private ParamConstants() {
    }

    /**
     * Getter for Kotlin-style access; it returns the one shared set instance, not a copy.
     */
    public final Set<Long> getFUEL_PARAM_VALUE_ALTERNATIVE() {
        return FUEL_PARAM_VALUE_ALTERNATIVE;
    }
    static {
        // Runs once when the class loads, so the set exists before any caller reads it. It holds
        // six IDs, including 138, the gas value above.
        FUEL_PARAM_VALUE_ALTERNATIVE = SetsKt.mutableSetOf(new Long[]{138L, 139L, 140L, 141L, 2469L, 2470L});
    }
}
