package sk.evlenex.autobazar.core.util.mappers;

import java.util.Map;

import unnamed.it;
import unnamed.ny;

/**
 * Configuration for price range slider
 */
public final class PriceRangeConfig extends RangeConfig {
    public static final PriceRangeConfig INSTANCE = new PriceRangeConfig();

    private PriceRangeConfig() {
    }

    @Override
    public int getMaxProgress() {
        // This is the entry count, 18, one more than the highest key, 17.
        return getPredefinedValuesMap().size();
    }

    @Override
    public Map<Integer, Integer> getPredefinedValuesMap() {
        // Keys are slider positions and values are prices. Position 0 is 0, as in
        // RangeConfig.fromValues, and the steps widen from 500 to 2500 to 5000.
        return it.L(
                new ny<>(0, 0),
                new ny<>(1, 500),
                new ny<>(2, 1000),
                new ny<>(3, 2000),
                new ny<>(4, 3000),
                new ny<>(5, 4000),
                new ny<>(6, 5000),
                new ny<>(7, 6000),
                new ny<>(8, 7000),
                new ny<>(9, 8000),
                new ny<>(10, 9000),
                new ny<>(11, 10000),
                new ny<>(12, 12500),
                new ny<>(13, 15000),
                new ny<>(14, 17500),
                new ny<>(15, 20000),
                new ny<>(16, 25000),
                new ny<>(17, 30000));
    }

    @Override
    public int getMinProgress() {
        return 0;
    }
}
