/*
 * Realm-stored category row built from a categories lookup-table record. Instances start with
 * every id at -1 and an empty name. The nested Companion's factory casts the incoming
 * LookupTableData to CategoriesRequest.Result.Data.Lookuptable, copies each field through the
 * setters and returns the filled model. A record of any other type is logged under TAG and yields
 * null instead of an exception, so callers must check the result. LookupTableModel reaches this
 * factory when it is asked for CategoryModel.class.
 */
package sk.evlenex.autobazar.db.realm.model.lookuptables;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

import sk.evlenex.autobazarapi.model.lookuptables.LookupTableData;
import sk.evlenex.autobazarapi.rest.request.lookuptables.CategoriesRequest;

import unnamed.Logger;

public class CategoryModel
    extends RealmObject
{
    private boolean isHomepage;

    private String name;

    public static final String TAG = "CategoryModel";

    /**
     * Realm keeps idCategory unique among stored CategoryModel objects, so it is the key by which
     * a category row is found.
     */
    @PrimaryKey
    private long idCategory;

    /**
     * These four ids are copied as given from the lookup record, and this class gives no meaning
     * to their values.
     */
    private long idParent,
                 idSymlink,
                 idGroup,
                 idOrder;


    public final long getIdCategory()
    {
        return idCategory;
    }

    public final long getIdGroup()
    {
        return idGroup;
    }

    public final long getIdOrder()
    {
        return idOrder;
    }

    public final long getIdParent()
    {
        return idParent;
    }

    public final long getIdSymlink()
    {
        return idSymlink;
    }

    public final String getName()
    {
        return name;
    }

    public final boolean isHomepage()
    {
        return isHomepage;
    }

    public final void setHomepage(boolean homepage)
    {
        isHomepage = homepage;
    }

    public final void setIdCategory(long idCategory)
    {
        this.idCategory = idCategory;
    }

    public final void setIdGroup(long idGroup)
    {
        this.idGroup = idGroup;
    }

    public final void setIdOrder(long idOrder)
    {
        this.idOrder = idOrder;
    }

    public final void setIdParent(long idParent)
    {
        this.idParent = idParent;
    }

    public final void setIdSymlink(long idSymlink)
    {
        this.idSymlink = idSymlink;
    }

    public final void setName(String name)
    {
        this.name = name;
    }

    public CategoryModel()
    {
        super();

        // Ids start at -1 instead of Java's 0 and the name starts as an empty string, so a model
        // the factory has not filled still has these non-null values.
        idCategory  = -1;
        idParent    = -1;
        idSymlink   = -1;
        name        = "";
        idGroup     = -1;
        idOrder     = -1;
    }

    /**
     * Sole Companion instance, since its private constructor allows no other, so callers write
     * CategoryModel.Companion.factory(...).
     */
    public static final Companion Companion = new Companion();

    public static final class Companion
    {

        private Companion()
        {
            super();
        }

        public CategoryModel factory( LookupTableData data )
        {
            try
            {
                CategoryModel model     = new CategoryModel();
                // Throws ClassCastException for any LookupTableData that is not a
                // CategoriesRequest.Result.Data.Lookuptable, and the catch below turns that into
                // null.
                CategoriesRequest.Result.Data.Lookuptable lookupTableData = (CategoriesRequest.Result.Data.Lookuptable) data;
                // Each Long is unboxed into a long setter. A null id would throw
                // NullPointerException here, which the ClassCastException catch does not handle,
                // so it reaches the caller.
                Long idLoaded           = lookupTableData.getIdCategory();
                model.setIdCategory( idLoaded );

                Long idGroupLoaded      = lookupTableData.getIdGroup();
                model.setIdGroup( idGroupLoaded );

                Long idOrderLoaded      = lookupTableData.getIdOrder();
                model.setIdOrder( idOrderLoaded );

                Long idParentLoaded     = lookupTableData.getIdParent();
                model.setIdParent( idParentLoaded );

                model.setHomepage( lookupTableData.isHomePage() );

                Long idSymlinkLoaded    = lookupTableData.getIdSymlink();
                model.setIdSymlink( idSymlinkLoaded );

                String nameLoaded       = lookupTableData.getName();
                model.setName( nameLoaded );

                return model;
            }
            catch ( ClassCastException e )
            {
                // Only the exception message is logged, not the stack trace.
                Logger.tag( CategoryModel.TAG ).error(
                        "Failed to map lookup table data for table model - " +
                                e.getMessage()
                );

                // Returning null lets LookupTableModel.factory pass the failure on as a null
                // model.
                return null;
            }
        }
    }
}
