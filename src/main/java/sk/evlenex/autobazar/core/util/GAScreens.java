/*
 * Holds screen-name strings grouped into nested final classes. Each class gives a group NAME and
 * its screen names as lower-case constants. Like GAEvents, every class exposes one INSTANCE behind
 * a private constructor.
 */
package sk.evlenex.autobazar.core.util;

public final class GAScreens {
    public static final GAScreens INSTANCE = new GAScreens();

    private GAScreens() {
    }

    /**
     * NAME holds the same string as GAEvents.GAAgent.ACTION_GEBERALLY.
     */
    public static final class GAGenerally {
        public static final String NAME = "generally";

        public static final GAGenerally INSTANCE = new GAGenerally();

        private GAGenerally() {
        }
        //SCREEN NAME
        public static final String agent = "agent";
        public static final String about = "about";
        public static final String search = "search";
        public static final String favorite = "favorite";
        public static final String advert_detail = "advert-detail";
        public static final String gallery = "gallery";
    }

    /**
     * These six screen names are the same strings as the labels in GAEvents.GAAssistant.
     */
    public static final class GAAssistant {
        public static final String NAME = "Assistant";
        public static final GAAssistant INSTANCE = new GAAssistant();

        private GAAssistant() {
        }

        public static final String intro = "assistant-intro-screen";
        public static final String brand = "assistant-brand";
        public static final String model = "assistant-model";
        public static final String price = "assistant-price";
        public static final String fuel = "assistant-fuel";
        public static final String year = "assistant-year";
    }

    /**
     * filter is the same string as GAEvents.GAFilter.CAT_NAME.
     */
    public static final class GAFilter {
        public static final String NAME = "Filter";
        public static final GAFilter INSTANCE = new GAFilter();

        private GAFilter() {
        }

        public static final String filter = "filter";
        public static final String brand = "filter-brand";
        public static final String model = "filter-model";
    }

    /**
     * NAME and other hold the same value.
     */
    public static final class GAOthers {
        public static final String NAME = "other";
        public static final GAOthers INSTANCE = new GAOthers();

        private GAOthers() {
        }

        public static final String other = "other";
    }
}
