/*
 * Realm-stored link between a category and one of its parameters, built from a category-parameters
 * lookup-table record. The Companion's factory casts the record to
 * CategoryParametersRequest.Result.Data.Lookuptable, copies the ids, order and param through the
 * setters, and turns the integer mandatory flag into a boolean. A record of another type prints
 * its stack trace, is logged under TAG and yields null. The class declares no @PrimaryKey field,
 * so Realm enforces no uniqueness across these rows.
 */
package sk.evlenex.autobazar.db.realm.model.lookuptables;

import io.realm.RealmObject;

import sk.evlenex.autobazarapi.model.lookuptables.LookupTableData;
import sk.evlenex.autobazarapi.rest.request.lookuptables.CategoryParametersRequest;

import unnamed.Logger;

public class CategoryParameterModel
    extends RealmObject
{
    private int idOrder,
                param;

    private long idCategory,
                 idParam;

    private boolean isMandatory;

    public static final String TAG = "CategoryParameterModel";


    public final long getIdCategory()
    {
        return idCategory;
    }

    public final int getIdOrder()
    {
        return idOrder;
    }

    public final long getIdParam()
    {
        return idParam;
    }

    public final int getParam()
    {
        return param;
    }

    public final boolean isMandatory()
    {
        return isMandatory;
    }

    public final void setIdCategory(long idCategory)
    {
        this.idCategory = idCategory;
    }

    public final void setIdOrder(int idOrder)
    {
        this.idOrder = idOrder;
    }

    public final void setIdParam(long idParam)
    {
        this.idParam = idParam;
    }

    public final void setMandatory(boolean mandatory)
    {
        isMandatory = mandatory;
    }

    public final void setParam(int param)
    {
        this.param = param;
    }

    public CategoryParameterModel()
    {
        super();

        // Numeric fields start at -1 rather than 0, and isMandatory is left at false.
        idCategory      = -1;
        idOrder         = -1;
        idParam         = -1;
        param           = -1;
    }

    public static final Companion Companion = new Companion();

    public static final class Companion
    {
        private Companion()
        {
            super();
        }

        public CategoryParameterModel factory( LookupTableData data )
        {
            try
            {
                CategoryParameterModel model                                        = new CategoryParameterModel();

                // A record of any other type throws ClassCastException here, before any field is
                // copied.
                CategoryParametersRequest.Result.Data.Lookuptable lookupTableData   = (CategoryParametersRequest.Result.Data.Lookuptable) data;

                Long idLoaded           = lookupTableData.getIdCategory();
                model.setIdCategory( idLoaded );

                // Integer values are unboxed into the int setters, so a null idOrder or param
                // throws NullPointerException, which the catch below does not handle.
                Integer idOrder         = lookupTableData.getIdOrder();
                model.setIdOrder( idOrder );

                Long idParamLoaded      = lookupTableData.getIdParam();
                model.setIdParam( idParamLoaded );

                Integer paramLoaded     = lookupTableData.getParam();
                model.setParam( paramLoaded );

                Integer mandatory       = lookupTableData.getMandatory();
                // Only a value of exactly 1 makes the parameter mandatory, so null, 0 and 2 all
                // give false. The null check must come first, because comparing a null Integer
                // with 1 unboxes it and throws. With a non-null value the comparison is numeric,
                // not by reference.
                model.setMandatory(
                        mandatory != null &&
                                mandatory == 1
                );
                return model;
            }
            catch ( ClassCastException e )
            {
                // The trace goes to standard error as well as into the Logger entry. The method
                // then returns null, so the caller sees no exception.
                e.printStackTrace();
                Logger.tag( TAG ).error(
                        "Failed to map lookup table data for table model - " +
                                e.getMessage()
                );

                return null;
            }
        }
    }
}
