/*
 * Fills the detail screen when the ad detail arrives: base info, a photo pager that opens the
 * gallery on tap, the update date, note, contact, footer and floating toolbar. A null detail
 * leaves the screen untouched.
 */
package sk.evlenex.autobazar.activity

import android.os.Build
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.Observer
import sk.evlenex.autobazar.R
import sk.evlenex.autobazar.core.util.toDateString
import sk.evlenex.autobazar.customgui.ImagePagerAdapter
import sk.evlenex.autobazar.model.AdDetailModel

class AdDetailModelObserver(
        private val activity: AdDetailActivity
) : Observer<AdDetailModel?> {

    override fun onChanged(adDetail: AdDetailModel?) {
        adDetail?.let {
            // Base info is drawn here only when the launching intent carried no preview extra;
            // otherwise this step is skipped.
            if ((activity.intent?.extras?.get("sk.evlenex.autobazar.EXTRA_AD_PREVIEW") == null))
                activity.populateBaseInfo(adDetail)

            activity.photosPagerAdapter.setImagePagerListener(object : ImagePagerAdapter.ImagePagerAdapterListener {
                override fun imageItemClicked(position: Int, url: String?, view: ImageView) {
                    activity.startGallery(adDetail.photos, view, position)
                }

                override fun onStartPostTransition(view: ImageView) {
                    // The post-transition hook runs only on Lollipop (API 21) and later.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        activity.setStartPostTransition(view)
                    }
                }

                override fun onImageFling(position: Int, view: ImageView): Boolean = false
            })

            activity.findViewById<TextView>(R.id.ad_detail_textview_updatedate).apply {
                // The stored date is multiplied by 1000 before formatting, so 1600000000 becomes
                // 1600000000000.
                text = (adDetail.lastUpdateDate * 1000L).toDateString(activity, 20)
            }

            // The pager shows the thumbnail URLs, while a tap opens the gallery with the full
            // photos object and the tapped position.
            activity.photosPagerAdapter.update(adDetail.photos.thumbnailUrls)

            activity.populateNote(adDetail)
            activity.populateContact(adDetail)

            activity.findViewById<ImageView>(R.id.ad_detail_imageview_footer).visibility = View.VISIBLE

            activity.initFloatingToolbar(adDetail)
        }
    }
}
