/*
 * Describes a slider range as a map from progress position to value, with min and max positions.
 * Fixed subclasses supply hard-coded maps, while the Companion factories build one from a list of
 * values, each returning an anonymous subclass over the map it built. Instances compare equal when
 * their bounds and map contents match.
 */
package sk.evlenex.autobazar.core.util.mappers;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import kotlin.jvm.internal.Ref;
import kotlin.collections.IntIterator;
import kotlin.collections.CollectionsKt;
import kotlin.ranges.IntRange;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.DefaultConstructorMarker;

public abstract class RangeConfig {

    public abstract int getMinProgress();

    public abstract int getMaxProgress();

    public abstract Map<Integer, Integer> getPredefinedValuesMap();

    /**
     * Created through the marker constructor, which just calls the private one.
     */
    public static final Companion Companion = new Companion(null);

    /**
     * Compares only the three getter results, so configs of different classes with identical
     * bounds and map entries count as equal.
     */
    @Override
    public boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof RangeConfig)) return false;
        if (getMinProgress() != ((RangeConfig) other).getMinProgress()) return false;
        if (getMaxProgress() != ((RangeConfig) other).getMaxProgress()) return false;
        if (!Intrinsics.areEqual(getPredefinedValuesMap(), ((RangeConfig) other).getPredefinedValuesMap()))
            return false;
        return true;
    }

    @Override
    public int hashCode() {
        // Combines the same three values that equals checks, so equal configs hash alike.
        int result = getMinProgress();
        result = 31 * result + getMaxProgress();
        return 31 * result + getPredefinedValuesMap().hashCode();
    }

    public static final class Companion {
        private Companion() {
        }

        /**
         * Builds key 0 to 0, then each value at keys 1 to n, then key n+1 to last value plus one,
         * and max progress becomes n+1. For [100, 200] this gives {0:0, 1:100, 2:200, 3:201} with
         * max 3. An empty list makes CollectionsKt.last throw NoSuchElementException.
         */
        public static final RangeConfig fromValues(ArrayList<Integer> values) {
            Intrinsics.checkNotNullParameter(values, "values");
            final HashMap map = new HashMap();
            // The index lives in a Ref.IntRef so the anonymous subclass can read its final value
            // after the loops.
            final Ref.IntRef index = new Ref.IntRef();
            index.element = 0;
            map.put(0, 0);
            index.element++;
            Iterator iterator = values.iterator();

            while (iterator.hasNext()) {
                int element = ((Number) iterator.next()).intValue();
                map.put(index.element, element);
                index.element++;
            }

            // After this put, index still points at the last key, so getMaxProgress returns that
            // key.
            map.put(index.element, (Integer) CollectionsKt.last(values) + 1);
            return new RangeConfig() {
                @Override
                public int getMaxProgress() {
                    return index.element;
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

        /**
         * Like fromValues, but after the given values it adds every year from last value plus one
         * through the current calendar year, then one key for that year plus one. For [1990, 2000]
         * the keys run 0:0, 1:1990, 2:2000, 3:2001 onward, one key per year.
         */
        public static final RangeConfig fromValuesYears(ArrayList<Integer> values) {
            Intrinsics.checkNotNullParameter(values, "values");
            final HashMap map = new HashMap();
            final Ref.IntRef index = new Ref.IntRef();
            index.element = 0;
            map.put(0, 0);
            index.element++;
            Iterator iterator = values.iterator();

            while (iterator.hasNext()) {
                int element = ((Number) iterator.next()).intValue();
                map.put(index.element, element);
                index.element++;
            }

            // append every year after the last given value up to the current year
            int firstYear = (Integer) CollectionsKt.last(values) + 1;
            // If the last value is already at or past the current year this range is empty and no
            // years are added.
            IntRange years = new IntRange(firstYear, Calendar.getInstance().get(Calendar.YEAR));
            Iterator yearIterator = years.iterator();

            while (yearIterator.hasNext()) {
                int element = ((IntIterator) yearIterator).nextInt();
                map.put(index.element, element);
                index.element++;
            }

            // getLast is the range end, the current year, even when the range is empty, so the
            // closing entry is always the current year plus one.
            map.put(index.element, years.getLast() + 1);
            return new RangeConfig() {
                @Override
                public int getMaxProgress() {
                    return index.element;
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
