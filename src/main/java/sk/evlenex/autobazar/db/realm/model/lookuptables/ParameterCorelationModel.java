/*
 * Realm-stored correlation between a parameter, a value id and a correlated parameter id, built
 * from a parameter-correlations lookup-table record. The Companion's factory casts the record to
 * ParameterCorelationsRequest.Result.Data.Lookuptable, then copies idParam, corelationIdParam and
 * idVal through the setters. A record of any other type prints its stack trace, is logged under
 * TAG and yields null.
 */
package sk.evlenex.autobazar.db.realm.model.lookuptables;

import io.realm.RealmObject;

import sk.evlenex.autobazarapi.model.lookuptables.LookupTableData;
import sk.evlenex.autobazarapi.rest.request.lookuptables.ParameterCorelationsRequest;

import unnamed.Logger;

public class ParameterCorelationModel
    extends RealmObject
{
    /**
     * Held as an int while the two ids below are longs, matching the Integer and Long getters of
     * the lookup record.
     */
    private int corelationIdParam;

    private long idParam,
            idVal;


    public final int getCorelationIdParam()
    {
        return corelationIdParam;
    }

    public final long getIdParam()
    {
        return idParam;
    }

    public final long getIdVal()
    {
        return idVal;
    }

    public final void setCorelationIdParam(int corelationIdParam)
    {
        this.corelationIdParam = corelationIdParam;
    }

    public final void setIdParam(long idParam)
    {
        this.idParam = idParam;
    }

    public final void setIdVal(long idVal)
    {
        this.idVal = idVal;
    }

    public ParameterCorelationModel()
    {
        super();

        // All three ids start at -1 rather than Java's 0.
        idParam             = -1;
        idVal               = -1;
        corelationIdParam   = -1;
    }

    public static final Companion Companion = new Companion();

    /**
     * Log tag used on the factory's error path.
     */
    public static final String TAG = "ParameterCorelationModel";

    public static final class Companion
    {
        private Companion()
        {
            super();
        }

        public ParameterCorelationModel factory(LookupTableData data)
        {
            try
            {
                // The cast happens before the model is created, so a wrong record type allocates
                // nothing before it reaches the catch.
                ParameterCorelationsRequest.Result.Data.Lookuptable lookupTableData = (ParameterCorelationsRequest.Result.Data.Lookuptable) data;

                ParameterCorelationModel model                    = new ParameterCorelationModel();

                // Long and Integer values are unboxed into the setters. A null one throws
                // NullPointerException, which is not a ClassCastException and so leaves the
                // method.
                Long idParamLoaded                                = lookupTableData.getIdParam();

                model.setIdParam( idParamLoaded );

                Integer corelationIdParamLoaded                   = lookupTableData.getCorelationIdParam();

                model.setCorelationIdParam( corelationIdParamLoaded );

                Long idValLoaded                                  = lookupTableData.getIdVal();

                model.setIdVal( idValLoaded );

                return model;
            }
            catch ( ClassCastException e )
            {
                e.printStackTrace();
                Logger.tag( TAG ).error(
                        "Failed to map lookup table data for table model - " +
                                e.getMessage()
                );
                // Returning null lets LookupTableModel.factory hand the failure to its caller as a
                // null model.
                return null;
            }
        }

    }
}
