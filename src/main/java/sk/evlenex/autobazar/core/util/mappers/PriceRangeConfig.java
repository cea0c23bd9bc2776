/*
 * Fixed price steps for a range slider, where a progress position is mapped to a price through the
 * predefined map and the slider bounds come from the min and max getters.
 */
package sk.evlenex.autobazar.core.util.mappers;

import java.util.Map;

import kotlin.collections.MapsKt;
import kotlin.Pair;

/**
 * Configuration for price range slider
 */
public final class PriceRangeConfig extends RangeConfig {
    public static final PriceRangeConfig INSTANCE = new PriceRangeConfig();

    private PriceRangeConfig() {
    }

    @Override
    public int getMaxProgress() {
        // The map holds 18 entries with keys 0 to 17, so this returns 18.
        return getPredefinedValuesMap().size();
    }

    @Override
    public Map<Integer, Integer> getPredefinedValuesMap() {
        // A new map is built on each call, and RangeConfig.equals compares maps by content, so the
        // instances still match. Steps are 500 up to 10000, then 2500, then 5000, and each key is
        // a progress position.
        return MapsKt.mapOf(
                new Pair<>(0, 0),
                new Pair<>(1, 500),
                new Pair<>(2, 1000),
                new Pair<>(3, 2000),
                new Pair<>(4, 3000),
                new Pair<>(5, 4000),
                new Pair<>(6, 5000),
                new Pair<>(7, 6000),
                new Pair<>(8, 7000),
                new Pair<>(9, 8000),
                new Pair<>(10, 9000),
                new Pair<>(11, 10000),
                new Pair<>(12, 12500),
                new Pair<>(13, 15000),
                new Pair<>(14, 17500),
                new Pair<>(15, 20000),
                new Pair<>(16, 25000),
                new Pair<>(17, 30000));
    }

    @Override
    public int getMinProgress() {
        return 0;
    }
}
