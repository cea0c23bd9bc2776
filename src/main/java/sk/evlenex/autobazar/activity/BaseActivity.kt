/*
 * Hosts the main screen: a bottom navigation bar whose tabs each swap one fragment into a shared
 * container. Fragments are found again by a class-name tag or created fresh with fade transitions.
 * init must run after the layout is set: it wires the bar, selects the starting tab (which loads
 * that tab's fragment) and starts a version check whose outcome goes to VersionCheckListener.
 * Agent dialog callbacks are forwarded to the selected tab's fragment, and scrolling fragments ask
 * the bar to hide or show. Back needs two presses within two seconds to leave.
 */
package sk.evlenex.autobazar.activity

import android.os.Handler
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProviders
import androidx.transition.Fade
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import sk.evlenex.autobazar.CoreFragment
import sk.evlenex.autobazar.R
import sk.evlenex.autobazar.core.util.GATracker
import sk.evlenex.autobazar.customgui.AgentSaveDialog
import sk.evlenex.autobazar.customgui.BottomNavigator
import sk.evlenex.autobazar.customgui.FeedbackDialog
import sk.evlenex.autobazar.fragment.AboutFragment_
import sk.evlenex.autobazar.fragment.AbstractScrollableFragment
import sk.evlenex.autobazar.fragment.AdPreviewsFragment_
import sk.evlenex.autobazar.fragment.AddAdFragment_
import sk.evlenex.autobazar.fragment.AgentsFragment_
import sk.evlenex.autobazar.fragment.EmptyFragment_
import sk.evlenex.autobazar.fragment.FavoritesFragment_
import sk.evlenex.autobazar.viewmodel.BaseViewModel
import unnamed.ErrorHandler
import unnamed.SuccessHandler
import unnamed.UpdateCheckCallback
import unnamed.VersionCheck
import unnamed.VersionChecker

open class BaseActivity : AppCompatActivity(), AbstractScrollableFragment.ScrollableFragmentInteractionListener, BottomNavigator, AgentSaveDialog.AgentSaveDialogListener {


    /**
     * True during the two seconds after a first Back press; exitRunnable resets it.
     */
    private var doubleBackToExitPressedOnce: Boolean = false
    /**
     * Records the bar's current state, so repeated hide or show requests do not restart the
     * animation.
     */
    private var isNavigationHide = false
    /**
     * Last tab chosen, and the starting tab in init when selectedItemId is null.
     */
    @JvmField
    var menuItemId = R.id.navigation_search
    lateinit var viewModel: BaseViewModel
    /**
     * Starting tab set from outside; when null, init falls back to menuItemId.
     */
    @JvmField
    var selectedItemId: Int?  = null

    /**
     * Its callbacks are removed in onDestroy so neither the reset nor the feedback dialog runs
     * after the activity is gone.
     */
    private val exitHandler = Handler()
    /**
     * Posted by onBackPressed; once it has run, a single Back press only shows the warning again.
     */
    private val exitRunnable =
        Runnable {
            doubleBackToExitPressedOnce = false
        }

    companion object {
        /**
         * Used as the fade-out length and as the start delay of the bar's animation.
         */
        const val FADE_DEFAULT_TIME = 100L
        const val EXTRA_SELECTED_ITEM_ID = "EXTRA_SELECTED_ITEM_ID"
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()

        // Offer the feedback dialog shortly after the screen is shown
        exitHandler.postDelayed({
            // The check runs 2000 ms after attachment, and a finishing activity gets no dialog.
            if (!isFinishing) {
                FeedbackDialog(this).showIfNeeded()
            }
        }, 2000)
    }

    override fun onBackPressed() {

        // On the second press within the window, finishAffinity closes this activity and also
        // those below it in the task that share its affinity.
        if (doubleBackToExitPressedOnce) {
            finishAffinity()
            return
        }

        doubleBackToExitPressedOnce = true
        Toast.makeText(this, getString(R.string.twice_back_to_exit), Toast.LENGTH_SHORT).show()

        // Example: a first press at 0 ms sets the flag. A press at 1500 ms exits, while a press at
        // 2500 ms finds the flag reset and shows the toast again.
        exitHandler.postDelayed(exitRunnable, 2000)
    }


    override fun onDestroy() {
        super.onDestroy()
        // Removes both the pending flag reset and the delayed feedback dialog, since both were
        // posted to this handler.
        exitHandler.removeCallbacksAndMessages(null)
    }

    fun init() {

        // No factory is passed, so BaseViewModel comes from the default factory and is kept across
        // configuration changes.
        viewModel = ViewModelProviders.of(this).get(BaseViewModel::class.java)

        // The listener must be registered before the selection below, because setting
        // selectedItemId dispatches to it, and that dispatch is what loads the first tab's
        // fragment.
        findViewById<BottomNavigationView>(R.id.bottom_navigation).setOnNavigationItemSelectedListener { item -> onBottomMenuClicked(item.itemId) }
        findViewById<BottomNavigationView>(R.id.bottom_navigation).selectedItemId = selectedItemId ?: menuItemId

        val firebaseInstance = FirebaseRemoteConfig.getInstance()

        val versionChecker = VersionChecker(this,firebaseInstance,"2.7.1")

        val versionCheckListener = setUpVersionCheckListener()

        val check = VersionCheck(versionChecker,versionCheckListener)
        // Both handlers receive the VersionCheck that holds the checker and the listener from
        // setUpVersionCheckListener, which is bound to this activity.
        check.versionChecker.fetchLatestVersion(SuccessHandler(check), ErrorHandler(check))

    }


    private fun onBottomMenuClicked(menuItemId: Int): Boolean {

        // Stored so that init can fall back to it.
        this.menuItemId = menuItemId

        // Each known tab logs a menu event and shows its fragment. An unknown id does nothing but
        // still returns true, so the bar marks that item as selected.
        when (menuItemId) {
            R.id.navigation_search -> {
                GATracker.trackEvent(
                    "menu",
                    "bottom",
                    "search"
                )

                addFragment(getFragment(AdPreviewsFragment_::class.java))
                return true
            }
            R.id.navigation_favorite_ads -> {
                GATracker.trackEvent(
                    "menu",
                    "bottom",
                    "favorite"
                )

                addFragment(getFragment(FavoritesFragment_::class.java))
                return true
            }
            R.id.navigation_agent -> {
                GATracker.trackEvent(
                    "menu",
                    "bottom",
                    "agent"
                )
                addFragment(getFragment(AgentsFragment_::class.java))
                return true
            }
            R.id.navigation_add_ad -> {
                 GATracker.trackEvent(
                    "menu",
                    "bottom",
                    "add-advert"
                 )

                addFragment(getFragment(AddAdFragment_::class.java))
                return true
            }
            R.id.navigation_about -> {
                 GATracker.trackEvent(
                    "menu",
                    "bottom",
                    "about"
                 )

                addFragment(getFragment(AboutFragment_::class.java))
                return true
            }
        }

        return true
    }

    private fun addFragment(fragment: Fragment) {
        // A fragment that is already visible is left alone, so tapping the current tab again
        // commits no transaction. Tagging with the class name is what lets getFragment find this
        // instance later.
        if (!fragment.isVisible()) {
            val transaction = supportFragmentManager.beginTransaction()
            transaction.replace(R.id.container, fragment, fragment.javaClass.getName());
            transaction.commit();
        }
    }

    override fun animateBottomNav(hide: Boolean) {
        animateNavigation(hide);
    }

    override fun clickOnBottomItemWithId(resId: Int) {
        // resId must be an item of the bar's menu, because findItem returns null otherwise.
        // Setting selectedItemId runs the same listener as a tap.
        findViewById<BottomNavigationView>(R.id.bottom_navigation).selectedItemId =
            findViewById<BottomNavigationView>(R.id.bottom_navigation).menu.findItem(resId).itemId
    }

    private fun <T: CoreFragment> getFragment(c1 : Class<T>): T
    {
       // Reuses an attached fragment that addFragment tagged with the class name; the exact class
       // check rejects a different class stored under that tag.
       val fragment = supportFragmentManager.findFragmentByTag(c1.name)

        if (fragment is CoreFragment && fragment::class.java == c1)
            return fragment as T

        // Otherwise a new, not yet attached instance of the known class is built with fades. An
        // unlisted class gets an EmptyFragment_ without transitions.
        val newFragment = when(c1.simpleName)
        {
            AdPreviewsFragment_::class.java.simpleName ->
            {
                setTransitions(AdPreviewsFragment_())
            }
            AboutFragment_::class.java.simpleName ->
            {
                setTransitions(AboutFragment_())
            }
            FavoritesFragment_::class.java.simpleName ->
            {
                setTransitions(FavoritesFragment_())
            }
            AddAdFragment_::class.java.simpleName ->
            {
                setTransitions(AddAdFragment_())
            }
            AgentsFragment_::class.java.simpleName ->
            {
                setTransitions(AgentsFragment_())
            }
            else ->
            {
                EmptyFragment_()
            }
        }

        return newFragment as T
    }

    private fun animateNavigation(hide: Boolean) {
        // Returns early when the requested state equals the current one.
        if (isNavigationHide && hide || !isNavigationHide && !hide) return
        isNavigationHide = hide
        // The hidden offset is twice the bar's height: a 56 px bar moves down 112 px, and showing
        // it moves it back to 0. The move starts after 100 ms and lasts 300 ms.
        var moveY = findViewById<BottomNavigationView>(R.id.bottom_navigation).height * 2

        if (!hide) moveY = 0

        findViewById<BottomNavigationView>(R.id.bottom_navigation).animate().translationY(moveY.toFloat())
            .setStartDelay(FADE_DEFAULT_TIME).setDuration(300).start()
    }

    override fun onLinkClicked(url: String) {
        // The selected item id picks the fragment. If that fragment implements the dialog listener
        // it receives the call; otherwise the call is dropped. When no fragment carries that tag,
        // getFragment returns a fresh unattached instance. The two callbacks below follow the same
        // path.
        val fragment =
            getFragmentByPosition(findViewById<BottomNavigationView>(R.id.bottom_navigation).selectedItemId) as? AgentSaveDialog.AgentSaveDialogListener
        fragment?.onLinkClicked(url)
    }

    override fun onPositiveClick(agentName: String) {
        val fragment =
            getFragmentByPosition(findViewById<BottomNavigationView>(R.id.bottom_navigation).selectedItemId) as? AgentSaveDialog.AgentSaveDialogListener
        fragment?.onPositiveClick(agentName)

    }

    override fun onNegativeClick() {
        val fragment =
            getFragmentByPosition(findViewById<BottomNavigationView>(R.id.bottom_navigation).selectedItemId) as? AgentSaveDialog.AgentSaveDialogListener
        fragment?.onNegativeClick()
    }


    private fun <T: CoreFragment> setTransitions(fragment:T): T
    {
        // The outgoing fragment fades out over 100 ms, while the incoming one waits 100 ms and
        // then fades in over 100 ms, so the two fades run back to back.
        val exit = Fade()
        exit.duration = FADE_DEFAULT_TIME

        val enter = Fade()
        enter.startDelay = 100
        enter.duration = 100

        fragment.enterTransition = enter
        fragment.exitTransition = exit

        return fragment
    }

    fun getFragmentByPosition(position: Int): Fragment? {

        // The argument is compared against bottom menu item ids, not list positions. Any other id
        // gives null.
        val fragment = when (position) {
            R.id.navigation_search -> {
                getFragment(AdPreviewsFragment_::class.java)
            }
            R.id.navigation_favorite_ads -> {
                getFragment(FavoritesFragment_::class.java)
            }
            R.id.navigation_agent -> {
                getFragment(AgentsFragment_::class.java)
            }
            R.id.navigation_add_ad -> {
                getFragment(AddAdFragment_::class.java)
            }
            R.id.navigation_about -> {
                getFragment(AboutFragment_::class.java)
            }
            else -> {
                null
            }
        }

        return fragment
    }

    private fun setUpVersionCheckListener(): UpdateCheckCallback
    {
        // Each call creates a new listener that holds this activity.
        return VersionCheckListener(this)
    }
}
