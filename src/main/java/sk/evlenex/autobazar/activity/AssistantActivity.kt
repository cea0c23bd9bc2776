/*
 * Runs a step-by-step assistant in one container, swapping its pages as fragments through
 * attachFragment, which the pages can also call through the interaction listener interface. init
 * must run once the layout with the toolbar and container is set. It builds the view model and
 * shows the intro page only when the container is empty. Skipping from the menu logs which page
 * was left, then calls endAssistantAndRunSearch, which opens the main screen and closes this one.
 */
package sk.evlenex.autobazar.activity

import android.content.Intent
import android.view.Menu
import android.view.MenuItem
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.ViewModelProviders
import sk.evlenex.autobazar.App
import sk.evlenex.autobazar.R
import sk.evlenex.autobazar.core.util.AppPrefs
import sk.evlenex.autobazar.core.util.GATracker
import sk.evlenex.autobazar.fragment.asistent.AbstractAssistantFragment
import sk.evlenex.autobazar.fragment.asistent.FuelFragment_
import sk.evlenex.autobazar.fragment.asistent.InitialFragment_
import sk.evlenex.autobazar.fragment.asistent.ManufacturerFragment_
import sk.evlenex.autobazar.fragment.asistent.ModelFragment_
import sk.evlenex.autobazar.fragment.asistent.PriceFragment_
import sk.evlenex.autobazar.fragment.asistent.YearsFragment_
import sk.evlenex.autobazar.viewmodel.AssistantViewModel
import sk.evlenex.autobazar.viewmodel.Injection
import sk.evlenex.autobazar.viewmodel.factory.ViewModelFactory

open class AssistantActivity : AppCompatActivity(), AbstractAssistantFragment.AssistantFragmentInteractionListener {


    /**
     * Set in init; any method that touches it before init throws
     * UninitializedPropertyAccessException.
     */
    lateinit var fragmentManager: FragmentManager
    lateinit var viewModelFactory: ViewModelFactory
    lateinit var viewModel: AssistantViewModel

    fun init() {

        viewModelFactory = Injection.provideViewModelFactory(App.INSTANCE)

        // The factory supplies the view model's dependencies, and ViewModelProviders keeps one
        // AssistantViewModel per activity across configuration changes.
        viewModel = ViewModelProviders.of(this, viewModelFactory).get(AssistantViewModel::class.java)

        this.setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
        if (supportActionBar != null) {
            supportActionBar!!.setDisplayHomeAsUpEnabled(true)
            supportActionBar!!.setDisplayShowHomeEnabled(true)
        }

        fragmentManager = supportFragmentManager
        // After recreation the FragmentManager restores the page already shown, so the intro is
        // added only to an empty container. It is kept off the back stack, so Back on it leaves
        // the assistant.
        if (fragmentManager.findFragmentById(R.id.assistantPageContainer) == null)
            attachFragment(InitialFragment_(), false)
    }

    override fun onSupportNavigateUp(): Boolean {
        // Up behaves exactly like Back: it pops the previous assistant page, or leaves the
        // activity when no page is stacked.
        onBackPressed()
        return true
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_assistant, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {

        // Skip logs an event and ends the assistant, but the item is still passed to super, and
        // super's return value is what the menu system receives.
        if (item.itemId == R.id.menu_assistant_skip)
            skip()

        return super.onOptionsItemSelected(item)
    }

    private fun skip() {

        fragmentManager.fragments.let {
            var logEventName: String? = null

            // Label of the assistant page that was skipped
            it.last().let {

                when (it) {
                    is InitialFragment_ -> {
                        logEventName = "assistant-intro-screen"
                    }
                    is ManufacturerFragment_ -> {
                        logEventName = "assistant-brand"
                    }
                    is ModelFragment_ -> {
                        logEventName = "assistant-model"
                    }
                    is PriceFragment_ -> {
                        logEventName = "assistant-price"
                    }
                    is YearsFragment_ -> {
                        logEventName = "assistant-year"
                    }
                    is FuelFragment_ -> {
                        logEventName = "assistant-fuel"
                    }
                }

                if (logEventName != null) {
                    GATracker.trackEvent("assistant", "skip", logEventName!!)
                }
            }
        }
        endAssistantAndRunSearch()
    }

    override fun attachFragment(fragment: Fragment, addToBackStack: Boolean) {

        val fragmentTransaction = fragmentManager.beginTransaction()
        // replace removes whatever page is in the container. With addToBackStack the transaction
        // is recorded under the page's class simple name, so Back brings back the page it
        // replaced.
        fragmentTransaction.replace(R.id.assistantPageContainer, fragment)
        if (addToBackStack)
            fragmentTransaction.addToBackStack(fragment.javaClass.simpleName)
        fragmentTransaction.commit()
    }

    override fun endAssistantAndRunSearch() {
        // The flag is cleared before leaving, and finish removes the assistant so Back from the
        // main screen does not return to it.
        AppPrefs.isRunFirsttimeAssistantNeeded = false
        startActivity(Intent(this@AssistantActivity, BaseActivity_::class.java))
        finish()
    }
}
