/*
 * Shows one button that opens the ad submission web page in whatever app handles the view intent.
 * init must run after the view is created.
 */
package sk.evlenex.autobazar.fragment

import android.content.Intent
import android.net.Uri
import android.widget.Button

import sk.evlenex.autobazar.CoreFragment
import sk.evlenex.autobazar.R

import unnamed.onClick

/**
 * Advert adding fragment
 */
open class AddAdFragment : CoreFragment() {

    val ADD_AD_URL = "https://www.carmarket.example/inzerat/pridat/?utm_source=carmarket_app&utm_medium=pridat_inzerat&utm_campaign=pridanie_inzeratu_android"

    /**
     * The URL carries fixed tracking query parameters, so every launch sends the same ones.
     */
    private fun startAddAdIntent() {
        startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(ADD_AD_URL)))
    }

    fun init() {
        val btnOpenWeb = view!!.findViewById<Button>(R.id.add_ad_button_open_web)
        btnOpenWeb.onClick { startAddAdIntent() }
    }
}
