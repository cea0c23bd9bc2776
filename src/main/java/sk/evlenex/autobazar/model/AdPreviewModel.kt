/*
 * Holds one car ad as shown in a result list; it is both a Realm record and an Android Parcelable.
 * Instances are built from an API AdPreview plus lists the caller has already prepared, from an
 * AdDetailModel, or from a Parcel, and copy() derives changed variants. Every construction
 * computes the composite primary key from id, searchHash and isMarkedAsFavourite. The parcel form
 * carries only the scalar fields, so the string lists and the favourite date come back empty or
 * null after a round trip. Equality and hashing both use the same subset of fields.
 */
package sk.evlenex.autobazar.model

import android.os.Parcel
import android.os.Parcelable
import io.realm.RealmList
import io.realm.RealmObject
import io.realm.annotations.PrimaryKey
import java.util.Date
import sk.evlenex.autobazar.core.util.fromHtml
import sk.evlenex.autobazarapi.model.AdPreview

/**
 * Realm needs model classes to be open with a public no-argument constructor, and giving every
 * parameter a default supplies that constructor. Defaults are -1 for id, photoCount, videoCount,
 * timestamp and searchHash, and 0 for totalAdCount. All list fields hold RealmString wrappers
 * rather than plain strings.
 */
open class AdPreviewModel(
        open var id: Long = -1,
        open var isActive: Boolean = true,
        open var photoCount: Int = -1,
        open var videoCount: Int = -1,
        open var title: String = "",
        open var timestamp: Long = -1,
        open var params: RealmList<RealmString> = RealmList(),
        open var price: String = "",
        open var isMarkedAsTop: Boolean = false,
        open var isHighlighted: Boolean = false,
        open var isMarkedAsFavourite: Boolean = false,
        open var discountRate: String? = null,
        open var leasingInfo: String? = null,
        open var origPrice: String? = null,
        open var vatExclusivePrice: String? = null,
        open var registrationPrice: String? = null,
        open var registrationFee: String? = null,
        open var possibleLeasing: Boolean = false,
        open var possibleLeaseTransfer: Boolean = false,
        open var possibleCredit: Boolean = false,
        open var sharedPhotoUrl: String? = null,
        open var lowResPhotoUrls: RealmList<RealmString> = RealmList(),
        open var highResPhotoUrls: RealmList<RealmString> = RealmList(),
        open var extraPhotosUrls: RealmList<RealmString> = RealmList(),
        open var searchHash: Int = -1,
        open var totalAdCount: Int = 0,
        open var addedToFavoritesDate: Date? = null,
        open var tags: RealmList<RealmString> = RealmList(),
        open var isNew: Boolean = false,
        open var note: String? = null
) : RealmObject(), Parcelable {

    // The key is evaluated once, when the object is constructed, from the values passed in at that
    // moment. For example, id 42, searchHash 7 and not favourite give "42_7_false". So the same ad
    // can be stored once per search hash and once more as a favourite. Reassigning id later does
    // not rebuild the key, but copy(isMarkedAsFavourite = true) does, yielding "42_7_true".
    @PrimaryKey
    open var compositePrimaryKey: String = "${id}_${searchHash}_${isMarkedAsFavourite}"

    // Builds a list entry from an API preview, wrapping each caller-supplied string in a
    // RealmString. Missing counts become 0, and the title goes through fromHtml and is then turned
    // into a plain String. The shared photo is the first high-res URL, or null when that list is
    // empty. It always starts as not favourite, with no note and no addedToFavoritesDate. A null
    // new flag counts as false, and null tags give an empty list.
    constructor(adPreview: AdPreview, params: List<String>, searchHash: Int, lowResPhotoUrls: List<String>,
                highResPhotoUrls: List<String>, extraPhotosUrls: List<String>, totalAdCount: Int) : this(
            id = adPreview.id,
            isActive = adPreview.isActive,
            photoCount = adPreview.counts?.photoCount ?: 0,
            videoCount = adPreview.counts?.videoCount ?: 0,
            title = adPreview.title.fromHtml().toString(),
            timestamp = adPreview.timestamp,
            params = params.mapTo(RealmList<RealmString>()) { RealmString(it) },
            price = adPreview.price,
            isMarkedAsTop = adPreview.isTop,
            isHighlighted = adPreview.isHighlight,
            isMarkedAsFavourite = false,
            discountRate = adPreview.discountRate,
            leasingInfo = adPreview.leasePayments,
            origPrice = adPreview.originalPrice,
            vatExclusivePrice = adPreview.vatExclusivePrice,
            registrationPrice = adPreview.registrationPrice,
            registrationFee = adPreview.registrationFee,
            possibleLeasing = adPreview.isPossibleLeasing,
            possibleLeaseTransfer = adPreview.isPossibleLeaseTransfer,
            possibleCredit = adPreview.isPossibleCredit,
            sharedPhotoUrl = highResPhotoUrls.firstOrNull(),
            lowResPhotoUrls = lowResPhotoUrls.mapTo(RealmList<RealmString>()) { RealmString(it) },
            highResPhotoUrls = highResPhotoUrls.mapTo(RealmList<RealmString>()) { RealmString(it) },
            extraPhotosUrls = extraPhotosUrls.mapTo(RealmList<RealmString>()) { RealmString(it) },
            searchHash = searchHash,
            totalAdCount = totalAdCount,
            // tags are taken from the ad preview
            tags = adPreview.tags.orEmpty().mapTo(RealmList<RealmString>()) { RealmString(it) },
            isNew = adPreview.new ?: false,
            note = null
    )

    // Builds a preview from a loaded detail. isActive is forced to true and extra photos start
    // empty. searchHash and totalAdCount keep their defaults of -1 and 0, so the key for id 42
    // becomes "42_-1_false". Each parameter contributes only its value string. Null thumbnail and
    // full-res URLs are dropped by mapNotNullTo. The shared photo still takes the raw first
    // full-res entry, which may itself be null.
    constructor(detail: AdDetailModel) : this(
            id = detail.id,
            isActive = true,
            photoCount = detail.photoCount,
            videoCount = detail.videoCount,
            title = detail.title,
            timestamp = detail.timestamp,
            params = detail.parameters.mapTo(RealmList<RealmString>()) { RealmString(it.value) },
            price = detail.price,
            isMarkedAsTop = detail.top,
            isHighlighted = detail.highlighted,
            isMarkedAsFavourite = false,
            discountRate = detail.discountRate,
            leasingInfo = detail.leasePayments,
            origPrice = detail.origPrice,
            vatExclusivePrice = detail.vatExclusivePrice,
            registrationPrice = detail.registrationPrice,
            registrationFee = detail.registrationFee,
            possibleLeasing = detail.possibleLeasing,
            possibleLeaseTransfer = detail.possibleLeaseTransfer,
            possibleCredit = detail.possibleCredit,
            sharedPhotoUrl = detail.photos.fullResUrls.firstOrNull(),
            lowResPhotoUrls = detail.photos.thumbnailUrls.mapNotNullTo(RealmList<RealmString>()) { url -> url?.let { RealmString(it) } },
            highResPhotoUrls = detail.photos.fullResUrls.mapNotNullTo(RealmList<RealmString>()) { url -> url?.let { RealmString(it) } },
            extraPhotosUrls = RealmList(),
            tags = detail.tags.mapTo(RealmList<RealmString>()) { RealmString(it) },
            isNew = false,
            note = null
    )

    // Reads fields in exactly the order writeToParcel writes them, so the two methods must change
    // together or every later field is misread. Booleans arrive as bytes, where any nonzero value
    // is true. A null title or price becomes "". params, all photo lists, tags and
    // addedToFavoritesDate are never written, so here they are always empty or null.
    constructor(parcel: Parcel) : this(
            id = parcel.readLong(),
            isActive = parcel.readByte() != 0.toByte(),
            photoCount = parcel.readInt(),
            videoCount = parcel.readInt(),
            title = parcel.readString() ?: "",
            timestamp = parcel.readLong(),
            params = RealmList(),
            price = parcel.readString() ?: "",
            isMarkedAsTop = parcel.readByte() != 0.toByte(),
            isHighlighted = parcel.readByte() != 0.toByte(),
            isMarkedAsFavourite = parcel.readByte() != 0.toByte(),
            discountRate = parcel.readString(),
            leasingInfo = parcel.readString(),
            origPrice = parcel.readString(),
            vatExclusivePrice = parcel.readString(),
            registrationPrice = parcel.readString(),
            registrationFee = parcel.readString(),
            possibleLeasing = parcel.readByte() != 0.toByte(),
            possibleLeaseTransfer = parcel.readByte() != 0.toByte(),
            possibleCredit = parcel.readByte() != 0.toByte(),
            sharedPhotoUrl = parcel.readString(),
            lowResPhotoUrls = RealmList(),
            highResPhotoUrls = RealmList(),
            extraPhotosUrls = RealmList(),
            searchHash = parcel.readInt(),
            totalAdCount = parcel.readInt(),
            addedToFavoritesDate = null,
            tags = RealmList(),
            isNew = parcel.readByte() != 0.toByte(),
            note = parcel.readString()
    )

    // Returns a new instance whose constructor recomputes compositePrimaryKey from the passed
    // values. Unless new lists are given, the copy receives the very same RealmList instances as
    // this object, so changing a list through one object affects the other.
    fun copy(
            id: Long = this.id,
            isActive: Boolean = this.isActive,
            photoCount: Int = this.photoCount,
            videoCount: Int = this.videoCount,
            title: String = this.title,
            timestamp: Long = this.timestamp,
            params: RealmList<RealmString> = this.params,
            price: String = this.price,
            isMarkedAsTop: Boolean = this.isMarkedAsTop,
            isHighlighted: Boolean = this.isHighlighted,
            isMarkedAsFavourite: Boolean = this.isMarkedAsFavourite,
            discountRate: String? = this.discountRate,
            leasingInfo: String? = this.leasingInfo,
            origPrice: String? = this.origPrice,
            vatExclusivePrice: String? = this.vatExclusivePrice,
            registrationPrice: String? = this.registrationPrice,
            registrationFee: String? = this.registrationFee,
            possibleLeasing: Boolean = this.possibleLeasing,
            possibleLeaseTransfer: Boolean = this.possibleLeaseTransfer,
            possibleCredit: Boolean = this.possibleCredit,
            sharedPhotoUrl: String? = this.sharedPhotoUrl,
            lowResPhotoUrls: RealmList<RealmString> = this.lowResPhotoUrls,
            highResPhotoUrls: RealmList<RealmString> = this.highResPhotoUrls,
            extraPhotosUrls: RealmList<RealmString> = this.extraPhotosUrls,
            searchHash: Int = this.searchHash,
            totalAdCount: Int = this.totalAdCount,
            addedToFavoritesDate: Date? = this.addedToFavoritesDate,
            tags: RealmList<RealmString> = this.tags,
            isNew: Boolean = this.isNew,
            note: String? = this.note
    ) = AdPreviewModel(
            id = id,
            isActive = isActive,
            photoCount = photoCount,
            videoCount = videoCount,
            title = title,
            timestamp = timestamp,
            params = params,
            price = price,
            isMarkedAsTop = isMarkedAsTop,
            isHighlighted = isHighlighted,
            isMarkedAsFavourite = isMarkedAsFavourite,
            discountRate = discountRate,
            origPrice = origPrice,
            leasingInfo = leasingInfo,
            vatExclusivePrice = vatExclusivePrice,
            registrationPrice = registrationPrice,
            registrationFee = registrationFee,
            possibleLeasing = possibleLeasing,
            possibleLeaseTransfer = possibleLeaseTransfer,
            possibleCredit = possibleCredit,
            sharedPhotoUrl = sharedPhotoUrl,
            lowResPhotoUrls = lowResPhotoUrls,
            highResPhotoUrls = highResPhotoUrls,
            extraPhotosUrls = extraPhotosUrls,
            searchHash = searchHash,
            totalAdCount = totalAdCount,
            addedToFavoritesDate = addedToFavoritesDate,
            tags = tags,
            isNew = isNew,
            note = note
    )

    // Two objects are equal only if their runtime classes match exactly. After that, only the
    // fields checked below are compared. timestamp, isHighlighted, origPrice, the registration
    // fields, params, the photo lists, searchHash, totalAdCount, isNew and note are ignored, so
    // objects that differ only in those fields compare equal.
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as AdPreviewModel

        if (id != other.id) return false
        if (isActive != other.isActive) return false
        if (photoCount != other.photoCount) return false
        if (videoCount != other.videoCount) return false
        if (title != other.title) return false
        if (price != other.price) return false
        if (isMarkedAsTop != other.isMarkedAsTop) return false
        if (isMarkedAsFavourite != other.isMarkedAsFavourite) return false
        if (discountRate != other.discountRate) return false
        if (leasingInfo != other.leasingInfo) return false
        if (vatExclusivePrice != other.vatExclusivePrice) return false
        if (sharedPhotoUrl != other.sharedPhotoUrl) return false
        if (tags != other.tags) return false

        return true
    }

    // Mixes exactly the fields that equals compares, which keeps equal objects at equal hashes;
    // each step multiplies by 31 and adds the next hash. Example: id 5 hashes to 5, and with
    // isActive true the second step gives 31 * 5 + 1231 = 1386. A null optional string contributes
    // 0.
    override fun hashCode(): Int {
        var result = id.hashCode()
        result = 31 * result + isActive.hashCode()
        result = 31 * result + photoCount
        result = 31 * result + videoCount
        result = 31 * result + title.hashCode()
        result = 31 * result + price.hashCode()
        result = 31 * result + isMarkedAsTop.hashCode()
        result = 31 * result + isMarkedAsFavourite.hashCode()
        result = 31 * result + (discountRate?.hashCode() ?: 0)
        result = 31 * result + (leasingInfo?.hashCode() ?: 0)
        result = 31 * result + (vatExclusivePrice?.hashCode() ?: 0)
        result = 31 * result + (sharedPhotoUrl?.hashCode() ?: 0)
        result = 31 * result + tags.hashCode()
        return result
    }

    // Returns 0 because no file descriptors are written into the parcel.
    override fun describeContents(): Int = 0

    // The write order defines the parcel layout that the Parcel constructor reads back. Any field
    // added or moved here must be mirrored there at the same position. Lists and
    // addedToFavoritesDate are not written.
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeLong(id)
        dest.writeByte(if (isActive) 1 else 0)
        dest.writeInt(photoCount)
        dest.writeInt(videoCount)
        dest.writeString(title)
        dest.writeLong(timestamp)
        dest.writeString(price)
        dest.writeByte(if (isMarkedAsTop) 1 else 0)
        dest.writeByte(if (isHighlighted) 1 else 0)
        dest.writeByte(if (isMarkedAsFavourite) 1 else 0)
        dest.writeString(discountRate)
        dest.writeString(leasingInfo)
        dest.writeString(origPrice)
        dest.writeString(vatExclusivePrice)
        dest.writeString(registrationPrice)
        dest.writeString(registrationFee)
        dest.writeByte(if (possibleLeasing) 1 else 0)
        dest.writeByte(if (possibleLeaseTransfer) 1 else 0)
        dest.writeByte(if (possibleCredit) 1 else 0)
        dest.writeString(sharedPhotoUrl)
        dest.writeInt(searchHash)
        dest.writeInt(totalAdCount)
        dest.writeByte(if (isNew) 1 else 0)
        dest.writeString(note)
    }

    // Naming the companion CREATOR gives the class the static CREATOR field that Android looks up
    // to rebuild Parcelables.
    companion object CREATOR : Parcelable.Creator<AdPreviewModel> {
        override fun createFromParcel(parcel: Parcel): AdPreviewModel {
            return AdPreviewModel(parcel)
        }

        /**
         * Returns an array of nulls, which the framework fills as it reads entries.
         */
        override fun newArray(size: Int): Array<AdPreviewModel?> {
            return arrayOfNulls(size)
        }
    }
}
