/*
 * Chooses which model factory turns one lookup-table record into a Realm object, based on the
 * requested model class. factory compares clazz by identity with each known model class, forwards
 * result to that class's Companion.factory and returns whatever it gives. An unknown class returns
 * null. Factories such as CategoryModel's also return null when the record is of the wrong type,
 * so callers must pass a matching class and record and check the result for null.
 */
package sk.evlenex.autobazar.db.realm.model.lookuptables;

import io.realm.RealmObject;

import sk.evlenex.autobazarapi.model.lookuptables.LookupTableData;

public final class LookupTableModel
{
    /**
     * Sole instance, since the private constructor allows no other.
     */
    public static final LookupTableModel INSTANCE = new LookupTableModel();

    private LookupTableModel() {
        super();
    }

    public final <T extends RealmObject> RealmObject factory(Class<T> clazz, LookupTableData result)
    {
        Class clazzAdvertisementReportReasonModel = AdvertisementReportReasonModel.class;
        Class clazzCategoryModel = CategoryModel.class;
        Class clazzAdvertisementDeleteReasonModel = AdvertisementDeleteReasonModel.class;
        Class clazzCategoryParameterModel = CategoryParameterModel.class;
        Class clazzAddFormModel = AddFormModel.class;
        Class clazzCategoryGroupModel = CategoryGroupModel.class;
        Class clazzParameterCorelationModel = ParameterCorelationModel.class;
        Class clazzSearchFormModel = SearchFormModel.class;
        Class clazzParameterModel = ParameterModel.class;
        Class clazzParameterValueModel = ParameterValueModel.class;
        Class clazzReporterFrequenciesModel = ReporterFrequenciesModel.class;
        RealmObject model;
        // The == test matches the exact class only, so a subclass of a listed model falls through
        // to null. Branch order does not matter because every class literal is distinct. For
        // example, CategoryModel.class with a categories record returns a filled CategoryModel,
        // but with a record of any other type the cast inside fails and null comes back.
        if ( clazz == clazzCategoryModel )
            model = CategoryModel.Companion.factory(result);
        else if ( clazz == clazzAddFormModel )
            model = AddFormModel.Companion.factory(result);
        else if ( clazz == clazzCategoryGroupModel )
            model = CategoryGroupModel.Companion.factory(result);
        else if (clazz == clazzCategoryParameterModel
        )
            model = CategoryParameterModel.Companion.factory(result);
        else if (clazz == clazzParameterCorelationModel
        )
            model = ParameterCorelationModel.Companion.factory(result);
        else if ( clazz == clazzParameterModel )
            model = ParameterModel.Companion.factory(result);
        else if ( clazz == clazzParameterValueModel )
            model = ParameterValueModel.Companion.factory(result);
        else if ( clazz == clazzSearchFormModel )
            model = SearchFormModel.Companion.factory(result);
        else if (clazz == clazzAdvertisementDeleteReasonModel
        )
            model = AdvertisementDeleteReasonModel.Companion.factory(result);
        else if (clazz == clazzAdvertisementReportReasonModel
        )
            model = AdvertisementReportReasonModel.Companion.factory(result);
        else if (clazz == clazzReporterFrequenciesModel
        )
            model = ReporterFrequenciesModel.Companion.factory(result);
        else
            model = null;

        // The declared return type is RealmObject, so callers cast the result back to T
        // themselves.
        return model;
    }
}
