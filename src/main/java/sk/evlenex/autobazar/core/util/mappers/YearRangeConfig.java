package sk.evlenex.autobazar.core.util.mappers;

import java.util.Map;

import unnamed.it;
import unnamed.ny;

public final class YearRangeConfig extends RangeConfig {
    public static final YearRangeConfig INSTANCE = new YearRangeConfig();

    private YearRangeConfig() {
    }

    @Override
    public int getMaxProgress() {
        // This is the entry count, 20, one more than the highest key, 19.
        return getPredefinedValuesMap().size();
    }

    @Override
    public Map<Integer, Integer> getPredefinedValuesMap() {
        // These years are fixed and do not follow the current year, unlike
        // RangeConfig.fromValuesYears. The steps are ten years apart up to 2005, then one year
        // apart.
        return it.L(
                new ny<>(0, 1945),
                new ny<>(1, 1955),
                new ny<>(2, 1965),
                new ny<>(3, 1975),
                new ny<>(4, 1985),
                new ny<>(5, 1995),
                new ny<>(6, 2005),
                new ny<>(7, 2006),
                new ny<>(8, 2007),
                new ny<>(9, 2008),
                new ny<>(10, 2009),
                new ny<>(11, 2010),
                new ny<>(12, 2011),
                new ny<>(13, 2012),
                new ny<>(14, 2013),
                new ny<>(15, 2014),
                new ny<>(16, 2015),
                new ny<>(17, 2016),
                new ny<>(18, 2017),
                new ny<>(19, 2018));
    }

    @Override
    public int getMinProgress() {
        return 0;
    }
}
