/*
 * Groups string constants that name stored tables and their columns, with one nested holder class
 * per table, so queries and schema code can share one constant instead of repeating a literal.
 * Every holder, and the outer class too, has a private constructor and one INSTANCE created when
 * the class loads. They hold only static final strings, so nothing here changes at runtime. A
 * constant's Java name does not always match its string: both LABEL constants are "title",
 * Addform.ORDER is "sortOrder", and CategoryGroups._ID is "id" while Categories._ID is "_id".
 */
package sk.evlenex.autobazar.db.realm;

/**
 * Outside code can't construct this class, so INSTANCE is its only object; callers normally reach
 * the nested constants statically.
 */
public final class TableNames {
    public static final TableNames INSTANCE = new TableNames();

    /**
     * Categories and CategoryGroups both use idGroup as the group column name, so one string
     * serves a filter on either table.
     */
    public static final class Categories {
        public static final Categories INSTANCE = new Categories();
        public static final String TABLE_NAME = "categories";
        public static final String ID_GROUP = "idGroup";
        public static final String NAME = "name";
        public static final String HOME_PAGE = "homePage";
        public static final String ID_SYM_LINK = "idSymlink";
        public static final String ID_ORDER = "idOrder";
        public static final String ID_PARENT = "idParent";
        /**
         * This key column is spelled with a leading underscore, unlike CategoryGroups._ID; editing
         * either string points queries at a different column.
         */
        public static final String _ID = "_id";
        private Categories() {
        }
    }

    private TableNames() {
    }

    public static final class CategoryGroups {
        public static final String ID_GROUP = "idGroup";
        public static final String NAME = "name";
        public static final String TABLE_NAME = "categorygroups";
        /**
         * The constant is called _ID but its value is "id", with no underscore.
         */
        public static final String _ID = "id";
        public static final CategoryGroups INSTANCE = new CategoryGroups();

        private CategoryGroups() { }
    }

    public static final class Parameters {
        public static final String ID_PARAM = "idParam";
        public static final String IS_GLOBAL = "isGlobal";
        public static final String NAME = "name";
        public static final String TABLE_NAME = "parameters";
        public static final String TYPE = "type";
        public static final String UNIT_LABEL = "unitLabel";
        public static final Parameters INSTANCE = new Parameters();

        private Parameters() {
        }
    }

    /**
     * ParameterValues and ParameterValues_normalized share the idVal and name column strings but
     * have different table names, so a query picks the table through TABLE_NAME alone.
     */
    public static final class ParameterValues {
        public static final String ID_ORDER = "idOrder";
        public static final String ID_PARAM = "idParam";
        public static final String ID_PARENT = "idParent";
        public static final String ID_VAL = "idVal";
        public static final String LEVEL = "level";
        public static final String NAME = "name";
        public static final String TABLE_NAME = "parametervalues";
        public static final ParameterValues INSTANCE = new ParameterValues();

        private ParameterValues() {
        }
    }

    public static final class ParameterValues_normalized {
        public static final String ID_VAL = "idVal";
        public static final String NAME = "name";
        public static final String TABLE_NAME = "parametervalues_normalized";
        public static final ParameterValues_normalized INSTANCE = new ParameterValues_normalized();

        private ParameterValues_normalized() {
        }
    }

    public static final class CategoryParameters {
        /**
         * INSTANCE is declared before the column names here; this order has no effect, because
         * every string below is a compile-time constant.
         */
        public static final CategoryParameters INSTANCE = new CategoryParameters();

        public static final String ID_CATEGORY = "idCategory";
        public static final String PARAM = "param";
        public static final String TABLE_NAME = "categoryparameters";
        public static final String ID_ORDER = "idOrder";
        public static final String MANDATORY = "mandatory";
        public static final String ID_PARAM = "idParam";
        private CategoryParameters() {
        }
    }

    /**
     * Searchform and NewSearchform share most column strings. NewSearchform adds idParentItem and
     * trackingName, and its table name starts with a capital letter, unlike searchform.
     */
    public static final class Searchform {

        public static final String DISPLAY = "display";
        public static final String GROUP = "groupName";
        public static final String ID_CATEGORY = "idCategory";
        public static final String ID_PARAM = "idParam";
        public static final String INPUT = "input";
        public static final String LABEL = "title";
        public static final String ORDER = "order";
        public static final String STEP = "step";
        public static final String TABLE_NAME = "searchform";
        public static final Searchform INSTANCE = new Searchform();
        public static final String TYPE = "type";
        public static final String VALUE = "value";

        private Searchform() { }
    }

    public static final class ParameterCorelations {
        public static final String CORELATION_ID_PARAM = "corelationIdParam";
        public static final String ID_PARAM = "idParam";
        public static final String ID_VAL = "idVal";
        public static final String TABLE_NAME = "parametercorelations";
        public static final ParameterCorelations INSTANCE = new ParameterCorelations();

        private ParameterCorelations() {
        }

    }

    /**
     * Addform stores its ordering column as sortOrder, while both search-form holders use order,
     * so code that sorts several form tables must use each holder's own ORDER constant.
     */
    public static final class Addform {
        public static final String DISPLAY = "display";
        public static final String GROUP_NAME = "groupName";
        public static final String ID_CATEGORY = "idCategory";
        public static final String ID_PARAM = "idParam";
        public static final String INPUT = "input";
        public static final String KEY = "key";
        public static final String LABEL = "title";
        public static final String ORDER = "sortOrder";
        public static final String REQUIRED = "required";
        public static final String TABLE_NAME = "addform";
        public static final String TYPE = "type";
        public static final String VALUE = "value";
        public static final Addform INSTANCE = new Addform();

        private Addform() {
        }

    }

    public static final class NewSearchform {
        public static final String DISPLAY = "display";
        public static final String GROUP = "groupName";
        public static final String ID_CATEGORY = "idCategory";
        public static final String ID_PARAM = "idParam";
        public static final String ID_PARENT_ITEM = "idParentItem";
        public static final String INPUT = "input";
        public static final String LABEL = "title";
        public static final String ORDER = "order";
        public static final String STEP = "step";
        public static final String TABLE_NAME = "NewSearchform";
        public static final String TRACKING_NAME = "trackingName";
        public static final String TYPE = "type";
        public static final String VALUE = "value";

        public static final NewSearchform INSTANCE = new NewSearchform();

        private NewSearchform() {
        }

    }

    /**
     * RangeValues declares no TABLE_NAME, only the idParam and value column strings.
     */
    public static final class RangeValues {
        public static final String ID_PARAM = "idParam";
        public static final String VALUE = "value";
        public static final RangeValues INSTANCE = new RangeValues();

        private RangeValues() {
        }

    }

    public static final class AdPreviews {

        /**
         * The Java name is shortened, but the stored column name is spelled out as
         * addedToFavoritesDate.
         */
        public static final String ADDED_TO_FAV_DATE = "addedToFavoritesDate";

        public static final String ID = "id";

        public static final String TABLE_NAME = "AdPreviews";

        public static final AdPreviews INSTANCE = new AdPreviews();

        private AdPreviews() {
        }
    }

    /**
     * A version record keeps schemaVersion and dataVersion as separate columns, next to its
     * created, lastUpdateCheck and url columns.
     */
    public static final class Version {
        public static final String CREATED = "created";
        public static final String DATA_VERSION = "dataVersion";
        public static final String ID = "id";
        public static final String LAST_UPDATE_CHECK = "lastUpdateCheck";
        public static final String SCHEMA_VERSION = "schemaVersion";
        public static final String TABLE_NAME = "Version";
        public static final String URL = "url";
        public static final Version INSTANCE = new Version();

        private Version() {
        }

    }
}
