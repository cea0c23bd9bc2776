/*
 * Holds string constants for event tracking, grouped by screen or feature into nested final
 * classes. Each group names its category in CAT_NAME and its actions in ACTION_ constants. The
 * //action and //label markers split the rest into actions and lower-case labels. Every class,
 * outer and nested, exposes a single INSTANCE behind a private constructor, the shape Kotlin gives
 * an object. Several values repeat across groups, such as heart-favorite, add and remove, so only
 * the category tells those events apart.
 */
package sk.evlenex.autobazar.core.util;

public final class GAEvents {
    public static final GAEvents INSTANCE = new GAEvents();

    private GAEvents() {
    }

    /**
     * Menu category: two actions, top and bottom, and six labels.
     */
    public static final class GAMenu {
        public static final GAMenu INSTANCE = new GAMenu();

        public static final String CAT_NAME = "menu";
        //action
        public static final String ACTION_TOP = "top";
        public static final String ACTION_BOTTOM = "bottom";
        //label
        public static final String search = "search";
        public static final String favorite = "favorite";
        public static final String agent = "agent";
        public static final String add_advert = "add-advert";
        public static final String search_bar = "search-bar";
        public static final String about = "about";

        private GAMenu() {
        }
    }

    /**
     * Results category; its heart-favorite action and its add and remove labels hold the same
     * strings as in GADetail.
     */
    public static final class GAResults {
        public static final GAResults INSTANCE = new GAResults();

        public static final String CAT_NAME = "results";
        //action
        public static final String ACTION_ORDER = "order-by";
        public static final String ACTION_DETAIL = "detail";
        public static final String ACTION_HEART_FAVORITE = "heart-favorite";
        //label
        public static final String add = "add";
        public static final String remove = "remove";

        private GAResults() {
        }
    }

    /**
     * Favorite category. ACTION_UNDO holds back, the same string as GAAgentAdverts.ACTION_BACK, so
     * only CAT_NAME separates the two.
     */
    public static final class GAFavorite {
        public static final GAFavorite INSTANCE = new GAFavorite();

        public static final String CAT_NAME = "favorite";
        //action
        public static final String ACTION_HEART_FAVORITE = "heart-favorite";
        public static final String ACTION_UNDO = "back";
        //label
        public static final String remove = "remove";
        public static final String addLastSearch = "add-last-search";

        private GAFavorite() {
        }
    }

    /**
     * Detail category, with ten actions and five labels; the heart-favorite action and the add and
     * remove labels share their strings with GAResults.
     */
    public static final class GADetail {
        public static final GADetail INSTANCE = new GADetail();

        public static final String CAT_NAME = "detail";
        //action
        public static final String ACTION_HEART_FAVORITE = "heart-favorite";
        public static final String ACTION_CALL_BUTTON_CLICK = "call-button-click";
        public static final String ACTION_CALL_TEXT_CLICK = "call-text-click";
        public static final String ACTION_SEND_SMS = "send-sms";
        public static final String ACTION_SEND_EMAIL = "send-email";
        public static final String ACTION_SHOW_MORE = "show-more";
        public static final String ACTION_SHARE = "share";
        public static final String ACTION_NAVIGATE = "navigate";
        public static final String ACTION_SIMILAR_SEARCH = "similar-search";
        public static final String ACTION_GALLERY = "gallery";
        //label
        public static final String add = "add";
        public static final String remove = "remove";
        public static final String open = "open";
        public static final String switeRight = "swipe-right";
        public static final String switeLeft = "swipe-left";

        private GADetail() {
        }
    }

    /**
     * Agent category, divided by the marker comments into generally, menu, sub-menu, last-search
     * and favorite sections. Each section has an ACTION_ constant followed by its lower-case
     * values.
     */
    public static final class GAAgent {
        public static final GAAgent INSTANCE = new GAAgent();

        public static final String CAT_NAME = "agent";
        //GENERALY
        public static final String ACTION_GEBERALLY = "generally";
        public static final String ACTION_TITLE = "title";
        //MENU
        public static final String ACTION_MENU = "menu";
        public static final String showAll = "show-all";
        public static final String turnOn = "turn-on";
        public static final String turnOff = "turn-off";
        public static final String gdpr = "gdpr";
        //SUB_MENU
        public static final String ACTION_SUB_MENU = "sub-menu";
        public static final String confirm = "confirm";
        public static final String delete = "delete";
        //label
        public static final String close = "close";
        public static final String cancel = "cancel";
        //LAST_SEARCH
        public static final String ACTION_LAST_SEARCH = "last-search";
        public static final String ACTION_DETAIL_CLICK = "detail-click";
        //FAVORITE
        public static final String ACTION_FAVORITE = "favorite";
        public static final String ACTION_EDIT = "edit";
        public static final String save = "save";
        public static final String ACTION_ADD_NEW = "add-new";

        private GAAgent() {
        }
    }

    /**
     * Agent-adverts category; detail-click and favorite repeat GAAgent's strings and are told
     * apart only by CAT_NAME.
     */
    public static final class GAAgentAdverts {
        public static final GAAgentAdverts INSTANCE = new GAAgentAdverts();
        public static final String CAT_NAME = "agent-adverts";
        //action
        public static final String ACTION_DETAIL_CLICK = "detail-click";
        public static final String ACTION_BACK = "back";
        public static final String ACTION_FAVORITE = "favorite";

        private GAAgentAdverts() {
        }
    }

    /**
     * About category, with three actions and no labels; rate-app also appears in GAFeedbackDialog.
     */
    public static final class GAAbout {
        public static final GAAbout INSTANCE = new GAAbout();

        public static final String CAT_NAME = "about";
        //action
        public static final String ACTION_PRIVACY = "privacy";
        public static final String ACTION_CONTACT = "contact";
        public static final String ACTION_RATE_APP = "rate-app";

        private GAAbout() {
        }
    }

    /**
     * Rating dialog category, named rate-modal; its rate-app action matches GAAbout's, so CAT_NAME
     * is what separates them.
     */
    public static final class GAFeedbackDialog {
        public static final GAFeedbackDialog INSTANCE = new GAFeedbackDialog();

        public static final String CAT_NAME = "rate-modal";
        //action
        public static final String ACTION_RATE_APP = "rate-app";
        public static final String ACTION_DONT_LIKE = "dont-like";
        public static final String ACTION_CANCEL = "cancel";

        private GAFeedbackDialog() {
        }
    }

    /**
     * Assistant category; its six labels are the same strings as the screen names in
     * GAScreens.GAAssistant.
     */
    public static final class GAAssistant {
        public static final GAAssistant INSTANCE = new GAAssistant();

        public static final String CAT_NAME = "assistant";
        //action
        public static final String ACTION_SKIP = "skip";
        public static final String ACTION_NEXT = "next";
        //label
        public static final String intro = "assistant-intro-screen";
        public static final String brand = "assistant-brand";
        public static final String model = "assistant-model";
        public static final String price = "assistant-price";
        public static final String fuel = "assistant-fuel";
        public static final String year = "assistant-year";

        //ACTION
        public static final String ACTION_YEAR = "year";
        public static final String ACTION_MODEL = "model";
        public static final String ACTION_PRICE = "price";
        public static final String ACTION_FUEL = "fuel";
        public static final String ACTION_BRAND = "brand";

        private GAAssistant() {
        }
    }

    /**
     * Filter category with a single action; CAT_NAME equals GAScreens.GAFilter.filter.
     */
    public static final class GAFilter {
        public static final GAFilter INSTANCE = new GAFilter();

        public static final String CAT_NAME = "filter";
        //action
        public static final String ACTION_EXPAND = "expand";

        private GAFilter() {
        }
    }
}
