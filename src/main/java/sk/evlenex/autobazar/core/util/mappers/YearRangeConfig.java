/*
 * Fixed model-year steps for a range slider, mapping each progress position to a year and
 * reporting its bounds through the getters inherited from RangeConfig.
 */
package sk.evlenex.autobazar.core.util.mappers;

import java.util.Map;

import kotlin.collections.MapsKt;
import kotlin.Pair;

/**
 * Used through INSTANCE, since the constructor is private.
 */
public final class YearRangeConfig extends RangeConfig {
    public static final YearRangeConfig INSTANCE = new YearRangeConfig();

    private YearRangeConfig() {
    }

    @Override
    public int getMaxProgress() {
        // The map has 20 entries with keys 0 to 19, so this returns 20.
        return getPredefinedValuesMap().size();
    }

    @Override
    public Map<Integer, Integer> getPredefinedValuesMap() {
        // Built anew on each call. It steps by ten years from 1945 to 2005, then by one year to
        // 2018, so positions 0 to 6 cover decades and later positions cover single years.
        return MapsKt.mapOf(
                new Pair<>(0, 1945),
                new Pair<>(1, 1955),
                new Pair<>(2, 1965),
                new Pair<>(3, 1975),
                new Pair<>(4, 1985),
                new Pair<>(5, 1995),
                new Pair<>(6, 2005),
                new Pair<>(7, 2006),
                new Pair<>(8, 2007),
                new Pair<>(9, 2008),
                new Pair<>(10, 2009),
                new Pair<>(11, 2010),
                new Pair<>(12, 2011),
                new Pair<>(13, 2012),
                new Pair<>(14, 2013),
                new Pair<>(15, 2014),
                new Pair<>(16, 2015),
                new Pair<>(17, 2016),
                new Pair<>(18, 2017),
                new Pair<>(19, 2018));
    }

    @Override
    public int getMinProgress() {
        return 0;
    }
}
