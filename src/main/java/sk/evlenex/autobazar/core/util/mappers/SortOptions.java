/*
 * Sort choices for listings, each pairing a label with a numeric order code, built once in a
 * static list in insertion order. DEFAULT_ORDER and NEWEST_ORDER name two of those codes for
 * direct use.
 */
package sk.evlenex.autobazar.core.util.mappers;

import java.util.ArrayList;

import kotlin.jvm.internal.Intrinsics;

/**
 * Sort options
 *
 */
public final class SortOptions {
    public static final SortOptions INSTANCE = new SortOptions();
    /**
     * Matches the code of the first entry in sortOptions.
     */
    public static final int DEFAULT_ORDER = 23;
    /**
     * Matches the code of the entry added fourth.
     */
    public static final int NEWEST_ORDER = 1;

    private SortOptions() {
    }

    public final int getDEFAULT_ORDER() {
        return DEFAULT_ORDER;
    }

    public final int getNEWEST_ORDER() {
        return NEWEST_ORDER;
    }

    /**
     * Filled by the static block below. The codes are not sequential, so a code has to be looked
     * up by matching getCode, not by list position.
     */
    public static final ArrayList<SortOptions.SortOption> sortOptions = new ArrayList();

    static {
        // The list order follows these add calls, and each label is paired with its code here.
        sortOptions.add(new SortOptions.SortOption("Základné", DEFAULT_ORDER));
        sortOptions.add(new SortOptions.SortOption("Najnovšie (podľa aktualizácie)", 15));
        sortOptions.add(new SortOptions.SortOption("Najstaršie (podľa aktualizácie)", 16));
        sortOptions.add(new SortOptions.SortOption("Najnovšie (podľa dátumu pridania)", 1));
        sortOptions.add(new SortOptions.SortOption("Najstaršie (podľa dátumu pridania)", 2));
        sortOptions.add(new SortOptions.SortOption("Najdrahšie", 3));
        sortOptions.add(new SortOptions.SortOption("Najlacnejšie", 4));
        sortOptions.add(new SortOptions.SortOption("Rok výroby (najnovšie)", 27));
        sortOptions.add(new SortOptions.SortOption("Rok výroby (najstaršie)", 26));
        sortOptions.add(new SortOptions.SortOption("Najazdené km (najmenej)", 24));
        sortOptions.add(new SortOptions.SortOption("Najazdené km (najviac)", 25));
    }

    public final ArrayList<SortOptions.SortOption> getSortOptions() {
        return sortOptions;
    }

    /**
     * Immutable label and code pair.
     */
    public static final class SortOption {
        private final int code;
        private final String name;

        public SortOption(String name, int code) {
            // A null name is rejected with an exception before any field is set.
            Intrinsics.checkNotNullParameter(name, "name");
            this.name = name;
            this.code = code;
        }

        public final int getCode() {
            return this.code;
        }

        public final String getName() {
            return this.name;
        }
    }
}
