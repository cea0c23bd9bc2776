/*
 * Realm-stored search draft: a string value with a Date, keyed by searchId and read and written
 * only through its getters and setters.
 */
package sk.evlenex.autobazar.db.realm.model.lookuptables;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

import java.util.Date;

public class DBSearchDraft
    extends RealmObject
{
    private String value;

    private Date date;

    @PrimaryKey
    private long searchId;


    public final Date getDate()
    {
        return date;
    }

    public final long getSearchId()
    {
        return searchId;
    }

    public final String getValue()
    {
        return value;
    }

    public final void setDate(Date date)
    {
        this.date = date;
    }

    public final void setSearchId(long searchId)
    {
        this.searchId = searchId;
    }

    public final void setValue(String value)
    {
        this.value = value;
    }

    /**
     * value starts empty and date holds the moment of construction, so a draft saved without
     * calling the setters still has both fields non-null. searchId stays 0.
     */
    public DBSearchDraft()
    {
        super();

        value = "";
        date = new Date();
    }
}
