package sk.evlenex.autobazar.core.util.mappers;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import unnamed.a10;
import unnamed.aq;
import unnamed.db;
import unnamed.dq;
import unnamed.iq;
import kotlin.jvm.internal.DefaultConstructorMarker;

public abstract class RangeConfig {

    public abstract int getMinProgress();

    public abstract int getMaxProgress();

    public abstract Map<Integer, Integer> getPredefinedValuesMap();

    public static final Companion Companion = new Companion(null);

    /**
     * Configs compare by content, so two configs built from the same values are equal even though
     * each is a separate anonymous class.
     */
    @Override
    public boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof RangeConfig)) return false;
        if (getMinProgress() != ((RangeConfig) other).getMinProgress()) return false;
        if (getMaxProgress() != ((RangeConfig) other).getMaxProgress()) return false;
        if (!iq.a(getPredefinedValuesMap(), ((RangeConfig) other).getPredefinedValuesMap()))
            return false;
        return true;
    }

    @Override
    public int hashCode() {
        int result = getMinProgress();
        result = 31 * result + getMaxProgress();
        // Uses the same three parts as equals, which keeps equal configs hashing alike.
        return 31 * result + getPredefinedValuesMap().hashCode();
    }

    public static final class Companion {
        private Companion() {
        }

        /**
         * Builds a slider config. Position 0 always maps to 0, the given values take positions
         * 1..n, and one extra entry goes at n+1. For example, [100, 200] gives keys 0, 1, 2, 3 and
         * a max progress of 3.
         */
        public static final RangeConfig fromValues(ArrayList<Integer> values) {
            iq.e(values, "values");
            final HashMap map = new HashMap();
            // The counter is a field of a final object so the anonymous class below can still read
            // its final value after the loop.
            final a10 index = new a10();
            index.f = 0;
            map.put(0, 0);
            index.f++;
            Iterator iterator = values.iterator();

            while (iterator.hasNext()) {
                int element = ((Number) iterator.next()).intValue();
                map.put(index.f, element);
                index.f++;
            }

            // The counter is not advanced after this entry, so max progress equals the highest key
            // rather than the entry count.
            map.put(index.f, (Integer) db.V(values) + 1);
            return new RangeConfig() {
                @Override
                public int getMaxProgress() {
                    return index.f;
                }

                @Override
                public Map<Integer, Integer> getPredefinedValuesMap() {
                    // This returns the same map that was built above, so changes made through it
                    // alter this config.
                    return map;
                }

                @Override
                public int getMinProgress() {
                    return 0;
                }
            };
        }

        /**
         * Same layout as fromValues, but the slots after the given values depend on the calendar
         * year at call time, so results change from year to year.
         */
        public static final RangeConfig fromValuesYears(ArrayList<Integer> values) {
            iq.e(values, "values");
            final HashMap map = new HashMap();
            final a10 index = new a10();
            index.f = 0;
            map.put(0, 0);
            index.f++;
            Iterator iterator = values.iterator();

            while (iterator.hasNext()) {
                int element = ((Number) iterator.next()).intValue();
                map.put(index.f, element);
                index.f++;
            }

            // append every year after the last given value up to the current year
            int firstYear = (Integer) db.V(values) + 1;
            dq years = new dq(firstYear, Calendar.getInstance().get(Calendar.YEAR));
            Iterator yearIterator = years.iterator();

            while (yearIterator.hasNext()) {
                int element = ((aq) yearIterator).b();
                map.put(index.f, element);
                index.f++;
            }

            // The closing entry sits at the last counter value, which again becomes the max
            // progress.
            map.put(index.f, years.g + 1);
            return new RangeConfig() {
                @Override
                public int getMaxProgress() {
                    return index.f;
                }

                @Override
                public Map<Integer, Integer> getPredefinedValuesMap() {
                    return map;
                }

                @Override
                public int getMinProgress() {
                    return 0;
                }
            };
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
