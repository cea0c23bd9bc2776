/*
 * Realm-stored item of a search form, keyed by idItem and tied to a category, with an optional
 * parent item, parameter, value, filtered value list and labels. Besides the full constructor, a
 * masked constructor replaces chosen arguments with defaults. The no-argument constructor uses it
 * with every bit set, giving idItem, idCategory, type and order of -1, display 1, an empty label,
 * an empty filtredValues list and null for every nullable field. Setters change single fields
 * after construction.
 */
package sk.evlenex.autobazar.db.realm.model.lookuptables;

import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;
import io.realm.annotations.Required;

import kotlin.jvm.internal.DefaultConstructorMarker;

public class NewSearchFormModel
    extends RealmObject
{
    /**
     * Realm keeps idItem unique among stored items. The no-argument constructor leaves it at -1
     * until it is set.
     */
    @PrimaryKey
    private int idItem;

    /**
     * Boxed so it can hold null, which is its default. idParam, value, input, groupLabel and
     * trackingName are nullable in the same way.
     */
    private Integer idParentItem;

    private int idCategory,
            display,
            type,
            order;

    private String label;

    private Long idParam;

    private String input;

    private Long value;

    @Required
    private RealmList<Long> filtredValues;

    private String groupLabel;

    private String trackingName;


    public int getDisplay()
    {
        return display;
    }

    public RealmList<Long> getFiltredValues()
    {
        return filtredValues;
    }

    public String getGroupLabel()
    {
        return groupLabel;
    }

    public int getIdCategory()
    {
        return idCategory;
    }

    public int getIdItem()
    {
        return idItem;
    }

    public Long getIdParam()
    {
        return idParam;
    }

    public Integer getIdParentItem()
    {
        return idParentItem;
    }

    public String getInput()
    {
        return input;
    }

    public String getLabel()
    {
        return label;
    }

    public int getOrder()
    {
        return order;
    }

    public String getTrackingName()
    {
        return trackingName;
    }

    public int getType()
    {
        return type;
    }

    public Long getValue()
    {
        return value;
    }

    public void setDisplay(int display)
    {
        this.display = display;
    }

    public void setFiltredValues(RealmList<Long> realmList)
    {
        filtredValues = realmList;
    }

    public void setGroupLabel(String str)
    {
        groupLabel = str;
    }

    public void setIdCategory(int idCategory)
    {
        this.idCategory = idCategory;
    }

    public void setIdItem(int idItem)
    {
        this.idItem = idItem;
    }

    public void setIdParam(Long idParam)
    {
        this.idParam = idParam;
    }

    public void setIdParentItem(Integer idParentItem)
    {
        this.idParentItem = idParentItem;
    }

    public void setInput(String input)
    {
        this.input = input;
    }

    public void setLabel(String str)
    {
        label = str;
    }

    public void setOrder(int order)
    {
        this.order = order;
    }

    public void setTrackingName(String trackingName)
    {
        this.trackingName = trackingName;
    }

    public void setType(int type)
    {
        this.type = type;
    }

    public void setValue(Long value)
    {
        this.value = value;
    }

    /**
     * Stores every argument exactly as given, including a null filtredValues, with no checks.
     */
    public NewSearchFormModel(int idItem,
                              Integer idParentItem,
                              int idCategory,
                              int display,
                              int type,
                              String label,
                              Long idParam,
                              String input,
                              Long value,
                              int order,
                              RealmList<Long> filtredValues,
                              String groupLabel,
                              String trackingName)
    {
        super();
        this.idItem = idItem;
        this.idParentItem = idParentItem;
        this.idCategory = idCategory;
        this.display = display;
        this.type = type;
        this.label = label;
        this.idParam = idParam;
        this.input = input;
        this.value = value;
        this.order = order;
        this.filtredValues = filtredValues;
        this.groupLabel = groupLabel;
        this.trackingName = trackingName;
    }

    // Each set bit in mask replaces the matching argument with its default value.
    public NewSearchFormModel(
            int idItem,
            Integer idParentItem,
            int idCategory,
            int display,
            int type,
            String label,
            Long idParam,
            String input,
            Long value,
            int order,
            RealmList<Long> filtredValues,
            String groupLabel,
            String trackingName,
            int mask,
            DefaultConstructorMarker marker
    )
    {
        // Bit n (value 2^n) stands for the n-th argument, counted from 0 in declaration order, up
        // to 4096 for trackingName. For example, mask 33 (1 + 32) sets idItem to -1 and label to
        // "" and keeps the other eleven arguments as passed. marker is never read and only keeps
        // this signature apart from the full constructor.
        this((mask & 1) != 0 ? -1 : idItem,
                (mask & 2) != 0 ? null : idParentItem,
                (mask & 4) != 0 ? -1 : idCategory,
                (mask & 8) != 0 ? 1 : display,
                (mask & 16) != 0 ? -1 : type,
                (mask & 32) != 0 ? "" : label,
                (mask & 64) != 0 ? null : idParam,
                (mask & 128) != 0 ? null : input,
                (mask & 256) != 0 ? null : value,
                (mask & 512) != 0 ? -1 : order,
                (mask & 1024) != 0 ? new RealmList<Long>() : filtredValues,
                (mask & 2048) != 0 ? null : groupLabel,
                (mask & 4096) != 0 ? null : trackingName);
    }

    /**
     * Realm needs a public no-argument constructor to create objects.
     */
    public NewSearchFormModel()
    {
        // 8191 is 2^13 - 1, so all thirteen mask bits are set and every argument is replaced by
        // its default. The zeros and nulls passed here are never used.
        this((int)0X00000000, (Integer)null, (int)0X00000000, (int)0X00000000, (int)0X00000000, (String)null, (Long)null, (String)null, (Long)null, (int)0X00000000, (RealmList<Long>)null, (String)null, (String)null, 8191, (DefaultConstructorMarker)null);
    }
}
