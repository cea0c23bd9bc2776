/*
 * Holds the full detail of one ad. It is built either from an API AdDetail plus separately
 * supplied photo URL lists, or from a lighter AdPreviewModel when only preview data is known. The
 * API constructor maps nested API objects onto the nested classes here: location, addresses with
 * typed contacts, parameters, user and a similar-search filter. Contacts from every address are
 * gathered by type through getContactByType. Photos is Parcelable, so the order in which it reads
 * its two URL lists must match the order in which it writes them.
 */
package sk.evlenex.autobazar.model

import android.os.Parcel
import android.os.Parcelable

import sk.evlenex.autobazar.core.util.fromHtml
import sk.evlenex.autobazar.core.util.formatThousands
import sk.evlenex.autobazar.core.util.isNumber
import sk.evlenex.autobazar.repository.LookupTablesRepository
import sk.evlenex.autobazarapi.model.AdDetail

/**
 * Every property has a default (ids -1, empty strings and lists), so the no-argument primary
 * constructor exists; both secondary constructors start from it and then overwrite or pass values.
 */
open class AdDetailModel(
        open var id: Long = -1,
        open var idCategory: Long = -1,
        open var title: String = "",
        open var price: String = "",
        open var timestamp: Long = -1,
        open var lastUpdateDate: Long = -1,
        open var top: Boolean = false,
        open var highlighted: Boolean = false,
        open var location: Location = Location(),

        open var addresses: List<Address> = listOf(),
        open var parameters: List<Parameter> = listOf(),

        open var content: String = "",
        open var photos: Photos = Photos(),
        open var videos: List<String> = listOf(),

        open var photoCount: Int = 0,
        open var videoCount: Int = 0,

        open var discountRate: String? = null,
        open var leasePayments: String? = null,
        open var origPrice: String? = null,
        open var registrationPrice: String? = null,
        open var registrationFee: String? = null,
        open var vatExclusivePrice: String? = null,

        // Flags
        open var possibleLeasing: Boolean = false,
        open var possibleLeaseTransfer: Boolean = false,
        open var possibleCredit: Boolean = false,

        open var adUrl: String = "",
        open var user: User = User(),
        open var tags: List<String> = listOf(),
        open var similarSearch: SimilarSearch = SimilarSearch()
){

    /**
     * Title and content go through fromHtml and then toString, so markup is dropped and only plain
     * text is stored.
     */
    constructor( adDetail: AdDetail, thumbnailUrls: List<String>, fullResUrls: List<String> ) : this(){

        this.apply {
            id = adDetail.id
            idCategory = adDetail.idCategory
            title = adDetail.title.fromHtml().toString()
            price = adDetail.price
            timestamp = adDetail.timestamp
            lastUpdateDate = adDetail.timeChanged
            top = adDetail.isTop
            highlighted = adDetail.isHighlight

            location = adDetail.location.run {
                Location(name, street, gps.latitude, gps.longitude)
            }

            // Contact type ids without a matching ContactType fall back to PHONE; for example,
            // type 5 is stored as a phone contact.
            addresses = adDetail.addresses.map { address ->
                Address( address.city, address.zip, address.street, address.streetNo,
                        address.contacts.map { contact ->
                            Contact(Contact.contactTypeFromInt(contact.type) ?: Contact.ContactType.PHONE,
                                    contact.value
                            ) })
            }

            // The API parameter id is widened to Long. The unit stays null until loadUnit is
            // called.
            parameters = adDetail.parameters.map {
                with(it){ Parameter(idParam.toLong(), sectionId, name, value) }
            }

            content = adDetail.content.fromHtml().toString()

            // photoCount is the size of the API photo list, while photos holds the URL lists
            // passed in, so the two may differ in length. A null video list gives a count of 0 and
            // an empty list.
            photoCount = adDetail.photos.size
            videoCount = adDetail.videos?.size ?: 0
            this.photos = Photos(thumbnailUrls, fullResUrls)
            this.videos = adDetail.videos?.map { it.url } ?: listOf()
            discountRate = adDetail.discountRate
            leasePayments = adDetail.leasePayments
            origPrice = adDetail.originalPrice
            registrationPrice = adDetail.registrationPrice
            registrationFee = adDetail.registrationFee
            vatExclusivePrice = adDetail.vatExclusivePrice
            possibleLeasing = adDetail.isPossibleLeasing
            possibleLeaseTransfer = adDetail.isPossibleLeaseTransfer
            possibleCredit = adDetail.isPossibleCredit
            adUrl = adDetail.url

            user = adDetail.user.let { User( it.name, it.advertisementCount, it.hash,
                                             it.isFirm, it.userRegistrationDate ) }
            tags = adDetail.tags.map { it }

            // When the API filter is present, it is copied with a "category" entry holding one
            // Double. For example, category 3 adds "category" to [3.0], replacing any existing
            // "category" key. A null filter gives an empty map, and a null similarSearch gives the
            // default.
            similarSearch = adDetail.similarSearch?.let {
                SimilarSearch( it.filter?.let { filters ->
                    filters + ("category" to listOf(it.category.toDouble()))
                } ?: mapOf() )
            } ?: SimilarSearch()

        }

    }

    /**
     * Fields not passed here keep their defaults, so addresses stays empty. Photos gets at most
     * one thumbnail URL, taken from sharedPhotoUrl when it is non-null, and no full-resolution
     * URLs.
     */
    constructor(adPreview: AdPreviewModel) : this( id = adPreview.id,
            title = adPreview.title,
            price = adPreview.price,
            timestamp = adPreview.timestamp, top = adPreview.isMarkedAsTop,
            highlighted = adPreview.isHighlighted, photoCount = adPreview.photoCount,
            videoCount = adPreview.videoCount, discountRate = adPreview.discountRate,
            leasePayments = adPreview.leasingInfo, origPrice = adPreview.origPrice,
            registrationPrice = adPreview.registrationPrice,
            registrationFee = adPreview.registrationFee, vatExclusivePrice = adPreview.vatExclusivePrice,
            photos = Photos( listOfNotNull(adPreview.sharedPhotoUrl) ),
            possibleLeasing = adPreview.possibleLeasing, possibleLeaseTransfer = adPreview.possibleLeaseTransfer,
            possibleCredit = adPreview.possibleCredit )

    /**
     * Builds a new list on each call, walking addresses in order and then each address's contacts
     * in order.
     */
    fun getContactByType( type: Contact.ContactType ) = mutableListOf<Contact>().apply {
        addresses.forEach { addAll( it.getContactByType( type ) ) }
    }

    /**
     * first() throws NoSuchElementException when addresses is empty, for example on a model built
     * from a preview.
     */
    val firstAddress get() = addresses.first()
    val mailAdderesses get() = getContactByType( Contact.ContactType.EMAIL )
    val phoneNumbers get() = getContactByType( Contact.ContactType.PHONE )
    val webAdderesses get() = getContactByType( Contact.ContactType.URL )

    data class Location(
            var name: String = "",
            var street: String? = null,
            var latitude: Double? = null,
            var longitude: Double? = null )

    open class Parameter(
        var idParam: Long = -1,
        var sectionId: Int = -1,
        var name: String = "",
        var value: String = "",
        var unit: String? = null
    ){

        // Parameter 7017 is always shown unformatted. Other numeric values get thousands
        // formatting, and non-numeric values are returned as they are.
        val formatedValue get() = if ( idParam == 7017L || !value.isNumber() ){
            value
        } else {
            value.formatThousands()
        }

        // Must be called before unit is read; until then unit stays null or keeps its constructor
        // value.
        fun loadUnit( lookupTablesRepository: LookupTablesRepository ){
            unit = lookupTablesRepository.getParamUnit( idParam )
        }

    }

    data class Address(
            var city: String = "",
            var zip: String = "",
            var street: String = "",
            var streetNo: String = "",
            var contacts: List<Contact> ) {

        /**
         * Keeps only contacts of the requested type, in their original order.
         */
        fun getContactByType( type: Contact.ContactType )
                = mutableListOf<Contact>().apply { contacts.filterTo( this ) { it.contactType == type } }
    }

    data class Contact(
            val contactType: ContactType = ContactType.PHONE,
            var value: String = "" ){

        companion object {

            /**
             * Built once from all enum values, keyed by typeId. contactTypeFromInt returns null
             * for any id other than 1, 3 or 12.
             */
            private val map = ContactType.values().associateBy( ContactType::typeId )

            fun contactTypeFromInt( id: Int ): ContactType? = map[id]
        }


        enum class ContactType(val typeId: Int){
            PHONE(1), EMAIL(3), URL(12)
        }

    }


    open class User(
            var name: String = "",
            var advertisementCount: Int = -1,
            var hash: String? = null,
            var isFirm: Boolean = false,
            var dateRegistered: Long = -1
    )

    open class Photos(
            open var thumbnailUrls: List<String> = listOf(),
            open var fullResUrls: List<String> = listOf()
    ): Parcelable {

        /**
         * Reads the two lists in the same order writeToParcel writes them; a null list is read
         * back as empty.
         */
        constructor(parcel: Parcel) : this(
                parcel.createStringArrayList() ?: listOf(),
                parcel.createStringArrayList() ?: listOf()) {
        }

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeStringList(thumbnailUrls)
            parcel.writeStringList(fullResUrls)
        }

        override fun describeContents(): Int {
            return 0
        }

        /**
         * The Parcelable convention requires this CREATOR to rebuild Photos from a parcel and to
         * allocate typed arrays.
         */
        companion object CREATOR : Parcelable.Creator<Photos> {
            override fun createFromParcel(parcel: Parcel): Photos {
                return Photos(parcel)
            }

            override fun newArray(size: Int): Array<Photos?> {
                return arrayOfNulls(size)
            }
        }
    }

    /**
     * Values are untyped; the API constructor stores the added category as a List of Double.
     */
    data class SimilarSearch(
            var filter: Map<String, Any> = mapOf() )

}
