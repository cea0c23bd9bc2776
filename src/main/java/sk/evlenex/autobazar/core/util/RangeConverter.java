/*
 * Maps between a progress position and the number it stands for, using a RangeConfig's table of
 * predefined values. translateProgressToValue reads the table for low positions and extends it by
 * one unit per step past the end. translateValueToProgress inverts this by picking the first
 * position whose table value reaches the requested number. Both take the value at maxProgress - 1
 * as the table's top value.
 */
package sk.evlenex.autobazar.core.util;

import sk.evlenex.autobazar.core.util.mappers.RangeConfig;

import kotlin.collections.MapsKt;
import kotlin.jvm.internal.Intrinsics;

public final class RangeConverter {
    public static final RangeConverter INSTANCE = new RangeConverter();

    private RangeConverter() {
    }

    /**
     * Below the size of the predefined map, progress is looked up in the map. From there on, each
     * step adds 1 above the value at maxProgress - 1. E.g. map {0:0, 1:1000, 2:5000}, maxProgress
     * 3: progress 5 → 5000 + 5 - 3 + 1 = 5003.
     */
    public final int translateProgressToValue(RangeConfig rangeConfig, int progress) {
        Intrinsics.checkNotNullParameter(rangeConfig, "rangeConfig");
        // MapsKt.getValue throws NoSuchElementException when the key is absent, so the table must
        // contain the key maxProgress - 1.
        int maxValue = ((Number)MapsKt.getValue(rangeConfig.getPredefinedValuesMap(), rangeConfig.getMaxProgress() - 1)).intValue();
        return progress >= rangeConfig.getPredefinedValuesMap().size() ? maxValue + progress - rangeConfig.getPredefinedValuesMap().size() + 1 : ((Number)MapsKt.getValue(rangeConfig.getPredefinedValuesMap(), Integer.valueOf(progress))).intValue();
    }

    /**
     * Using the same table {0:0, 1:1000, 2:5000} with minProgress 0 and maxProgress 3: value 3000
     * scans past 0 and 1000, stops at 5000 and returns 2, rounding up. Value 5003 is above 5000
     * and gives 5003 - 5000 + 3 - 1 = 5, the inverse of the forward example.
     */
    public final int translateValueToProgress(RangeConfig rangeConfig, int value) {
        Intrinsics.checkNotNullParameter(rangeConfig, "rangeConfig");
        int maxValue = ((Number)MapsKt.getValue(rangeConfig.getPredefinedValuesMap(), rangeConfig.getMaxProgress() - 1)).intValue();
        int result;
        if (value <= maxValue) {
            int progress = rangeConfig.getMinProgress();
            int maxProgress = rangeConfig.getMaxProgress();
            if (progress <= maxProgress) {
                while(true) {
                    Integer predefinedValue = (Integer)rangeConfig.getPredefinedValuesMap().get(progress);
                    // Keys missing from the table, such as maxProgress itself when the table stops
                    // at maxProgress - 1, are skipped rather than compared.
                    if (predefinedValue != null && predefinedValue >= value) {
                        result = progress;
                        break;
                    }
                    // no predefined value reaches the requested one
                    if (progress == maxProgress) {
                        result = 0;
                        break;
                    }

                    ++progress;
                }
            } else {
                // An empty progress range, with minProgress above maxProgress, also falls back to
                // 0.
                result = 0;
            }
        } else {
            result = value - maxValue + rangeConfig.getPredefinedValuesMap().size() - 1;
        }

        return result;
    }
}
