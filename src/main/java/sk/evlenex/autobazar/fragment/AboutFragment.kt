/*
 * Wires the about screen's buttons: rating the app in a store, opening a contact page, and viewing
 * the agreements document in the app's web view. Each tap is also logged as an analytics event.
 * init must run once the fragment's view exists, because every lookup forces view to be non-null.
 */
package sk.evlenex.autobazar.fragment

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.widget.Button
import android.widget.TextView

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

import sk.evlenex.autobazar.CoreFragment
import sk.evlenex.autobazar.R
import sk.evlenex.autobazar.activity.WebViewActivity_
import sk.evlenex.autobazar.core.util.GATracker

import unnamed.onClick

open class AboutFragment : CoreFragment() {

    val PACKAGE_NAME = "sk.evlenex.autobazar"
    val AGREEMENTS_URL = "https://static.carmarket.example/css/data/carmarket.pdf?v="

    // Daily stamp appended to the agreements URL so a fresh copy is fetched each day
    private fun getDateSalt() : String {
        return SimpleDateFormat("yyyyMMdd", Locale.getDefault()).format(Date())
    }

    fun init() {
        val txtVersion = view!!.findViewById<TextView>(R.id.about_textview_version_value)
        txtVersion.text = "2.7.1"
        val btnRateApp = view!!.findViewById<Button>(R.id.about_button_rate_app)
        btnRateApp.onClick {
            GATracker.trackEvent("about", "rate-app")
            try
            {
                // The market scheme needs a store app installed. When no activity handles it, the
                // catch opens the same package page over http instead.
                startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=$PACKAGE_NAME")))
            }
            catch (anfe: ActivityNotFoundException)
            {
                startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=$PACKAGE_NAME")))
            }
        }
        val btnContact = view!!.findViewById<Button>(R.id.about_button_contact)
        btnContact.onClick {
            GATracker.trackEvent("about", "contact")
            val argsBuilder : WebViewActivity_.IntentBuilder_ = WebViewActivity_.IntentBuilder_(context).screentitle(getString(R.string.about_contact))
            startActivity(argsBuilder.get())
        }
        val btnAgreements = view!!.findViewById<Button>(R.id.about_button_agreements)
        btnAgreements.onClick {
            GATracker.trackEvent("about", "privacy")
            // AGREEMENTS_URL ends with a query key that has no value, so appending the day stamp
            // fills in that value. The combined address is then embedded as the viewer's url
            // parameter.
            val argsBuilder : WebViewActivity_.IntentBuilder_ = WebViewActivity_.IntentBuilder_(context).url("http://docs.google.com/viewer?embedded=true&url=${AGREEMENTS_URL}${getDateSalt()}").screentitle(getString(R.string.about_agreement))
            startActivity(argsBuilder.get())
        }
    }

    /**
     * Screen name reported to tracking for this fragment.
     */
    override val trackScreen : String get() {
        return "about"
    }
}
