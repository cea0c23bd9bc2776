/*
 * Handles clicks on the ad detail floating toolbar. The call, email and message items each pass a
 * contact list and a title to resolveContactActionClick. The value chosen there is used to build
 * an intent through the view model. That intent is started with resolveAndStart, and an analytics
 * event tagged with adId is logged. Long clicks do nothing.
 */
package sk.evlenex.autobazar.activity

import android.view.MenuItem
import com.github.rubensousa.floatingtoolbar.FloatingToolbar
import sk.evlenex.autobazar.R
import sk.evlenex.autobazar.core.util.GATracker

class FloatingToolbarItemListener(private val activity: AdDetailActivity) :
    FloatingToolbar.ItemClickListener {

    override fun onItemClick(item: MenuItem) {
        // Item ids other than these three are ignored.
        when (item.itemId) {
            // Call and message both use phoneNumbers; they differ only in the intent builder and
            // the event name.
            R.id.menu_item_call -> activity.resolveContactActionClick(
                activity.viewModel.phoneNumbers,
                R.string.all_call_on
            ) { number ->
                val intent = activity.viewModel.getCallIntent(number)
                activity.resolveAndStart(intent)
                // The event is logged after resolveAndStart, with adId turned into the string
                // label.
                GATracker.trackEvent(
                    "detail",
                    "call-button-click",
                    "${activity.adId}"
                )
            }
            R.id.menu_item_email -> activity.resolveContactActionClick(
                activity.viewModel.mailAddresses,
                R.string.all_send_email
            ) { address ->
                val intent = activity.viewModel.getMailIntent(address)
                activity.resolveAndStart(intent)
                GATracker.trackEvent(
                    "detail",
                    "send-email",
                    "${activity.adId}"
                )
            }
            R.id.menu_item_message -> activity.resolveContactActionClick(
                activity.viewModel.phoneNumbers,
                R.string.all_send_sms
            ) { number ->
                val intent = activity.viewModel.getMessageIntent(number)
                activity.resolveAndStart(intent)
                GATracker.trackEvent(
                    "detail",
                    "send-sms",
                    "${activity.adId}"
                )
            }
        }
    }

    override fun onItemLongClick(item: MenuItem) {}
}
