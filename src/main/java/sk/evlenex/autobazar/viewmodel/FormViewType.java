/*
 * Lists the kinds of form view, each with a fixed integer code from 1 to 14. It also offers a
 * reverse lookup from code to constant, through a map built once when the enum class initialises.
 */
package sk.evlenex.autobazar.viewmodel;

import kotlin.collections.MapsKt;

import java.util.LinkedHashMap;
import java.util.Map;

import kotlin.jvm.internal.DefaultConstructorMarker;

public enum FormViewType {
    FULLTEXT_SEARCH(1),
    RANGE(2),
    LOCATION(3),
    PRIMARY_SWITCH(4),
    MANUFACTURER(5),
    HORIZONTAL_SELECTOR(6),
    GROUP_LABEL(7),
    MODEL(8),
    SECONDARY_SWITCH(9),
    BODY_TYPE(10),
    MULTI_SELECT(11),
    YEAR_RANGE(12),
    MORE_BUTTON(13),
    TEXT_INPUT(14);

    public static final Companion Companion = new Companion((DefaultConstructorMarker)null);

    private final int type;
    private static final Map<Integer, FormViewType> map;

    private FormViewType(int type) {
        this.type = type;
    }

    public final int getType() {
        return this.type;
    }

    static {
        FormViewType[] types = values();
        // mapCapacity sizes the map so that all 14 constants fit without a resize, and 16 serves
        // as the lower bound.
        int capacity = MapsKt.mapCapacity(types.length);
        Map<Integer, FormViewType> typesByValue = new LinkedHashMap<>(capacity < 16 ? 16 : capacity);

        // Codes are unique, so no entry overwrites another. A duplicate code would leave only the
        // later constant reachable through fromInt.
        for (FormViewType it : types) {
            typesByValue.put(it.getType(), it);
        }

        map = typesByValue;
    }

    public static final class Companion {
        /**
         * Looks up the constant by its code: 8 gives MODEL. Any code outside 1–14 gives null, so
         * callers must handle a missing value.
         */
        public static final FormViewType fromInt(int count) {
            return (FormViewType)FormViewType.map.get(count);
        }

        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
