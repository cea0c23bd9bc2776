/*
 * Hosts a form screen built from fragments, each given the view model class that subclasses return
 * from getViewModelClassToken. After init runs, the form fragment sits in R.id.container without a
 * back-stack entry. Each value selector opened from the form is added on top with a back-stack
 * entry, so the back-stack count tells whether a selector is showing. Selector callbacks push
 * fragments, while onValuesSelected and the toolbar home arrow pop them; the home arrow finishes
 * the activity once only the form is left. Taps outside a focused EditText clear its focus and
 * hide the keyboard.
 */
package sk.evlenex.autobazar.activity

import android.content.Context
import android.graphics.Rect
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.MotionEvent
import android.view.inputmethod.InputMethodManager
import android.widget.EditText

import androidx.annotation.CallSuper
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.ViewModelProviders

import java.util.ArrayList

import sk.evlenex.autobazar.App
import sk.evlenex.autobazar.R
import sk.evlenex.autobazar.filter.OnFormFragmentInteractionListener
import sk.evlenex.autobazar.filter.SelectorFragmentInteractionListener
import sk.evlenex.autobazar.fragment.FormFragment_
import sk.evlenex.autobazar.fragment.MultipleValueSelectorFragment_
import sk.evlenex.autobazar.fragment.ValueSelectorFragment_
import sk.evlenex.autobazar.viewmodel.BaseFormViewModel
import sk.evlenex.autobazar.viewmodel.FormViewType
import sk.evlenex.autobazar.viewmodel.Injection

abstract class BaseFormActivity<VM : BaseFormViewModel> : AppCompatActivity(),
        SelectorFragmentInteractionListener,
        OnFormFragmentInteractionListener,
        FragmentManager.OnBackStackChangedListener {

    /**
     * Set in init before bindViewModel runs; reading it earlier throws because it is lateinit.
     */
    lateinit var viewModel: VM

    /**
     * Registered in init but does nothing here, so subclasses may override it to react when
     * fragments are pushed or popped.
     */
    override fun onBackStackChanged() {
    }

    /**
     * Only sets the content layout; init, which looks up the toolbar and fills the container, is
     * not called from here.
     */
    @CallSuper
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_form)
    }

    abstract fun bindViewModel()

    abstract fun getViewModelClassToken(): Class<VM>

    /**
     * Tags the fragment with its class name, which is how getFilterFragment finds the form
     * fragment again. With addToBackStack false, back navigation does not undo the add, so the
     * form stays beneath any selectors. Commit is asynchronous, so the fragment is not yet
     * attached when this returns.
     */
    fun addFragment(fragment: Fragment, addToBackStack: Boolean) {
        val backStackRecord = supportFragmentManager.beginTransaction()

        backStackRecord.add(R.id.container, fragment, fragment.javaClass.name)
        if (addToBackStack) {
            backStackRecord.addToBackStack(fragment.javaClass.getName())
        }
        backStackRecord.commit()
    }

    /**
     * Runs before any view sees the touch. When a press lands outside the on-screen rectangle of
     * the focused EditText, focus is cleared and the keyboard hidden. The event is still passed
     * on, so the tapped view handles it as usual.
     */
    override fun dispatchTouchEvent(event: MotionEvent): Boolean {

        if (event.action == MotionEvent.ACTION_DOWN) {

            val v = currentFocus

            //nastavi focus po kliku mimo aktulneho vyberu
            if (v is EditText) {

                val outRect = Rect()
                v.getGlobalVisibleRect(outRect)

                if (!outRect.contains(event.rawX.toInt(), event.rawY.toInt())) {
                    v.clearFocus()

                    val inputMethodManager = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                    inputMethodManager.hideSoftInputFromWindow(v.windowToken, 0)
                }
            }
        }

        return super.dispatchTouchEvent(event)

    }

    /**
     * Reuses the fragment tagged with the FormFragment_ class name when one is attached, for
     * example after the activity is recreated, so the form is not added twice. Otherwise it builds
     * a new one that has not been added yet.
     */
    fun getFilterFragment(): Fragment {

        val fragment = supportFragmentManager.findFragmentByTag(FormFragment_::class.java.name)
        if (fragment is FormFragment_<*>) {
            return fragment
        }
        return FormFragment_.builder<VM>()
                .viewModelClassToken(getViewModelClassToken())
                .build()
    }

    /**
     * Order matters: the view model must exist before bindViewModel uses it, and the toolbar must
     * be set as the action bar before supportActionBar is read. The view model comes from
     * ViewModelProviders for this activity, so a recreated activity gets the same instance back.
     */
    open fun init() {
        supportFragmentManager.addOnBackStackChangedListener(this)

        viewModel = ViewModelProviders.of(
                this,
                Injection.provideViewModelFactory(App.INSTANCE))
                .get(getViewModelClassToken())
        bindViewModel()

        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        setSupportActionBar(toolbar)

        val supportActionBar = supportActionBar
        if (supportActionBar != null) {
            supportActionBar!!.setDisplayHomeAsUpEnabled(true)
            supportActionBar!!.setDisplayShowHomeEnabled(true)
        }

        // The takeIf skips adding when the reused form fragment is already attached.
        getFilterFragment().takeIf { !it.isAdded }?.let { addFragment(it, false) }

    }

    /**
     * Opens a single-value selector for one parameter over the form and records it on the back
     * stack, so back returns to the form.
     */
    override fun onValueSelectorItemClick(paramApiKey: String, paramValueId: Long, viewType: FormViewType,
                                          sectionTitle: String) {
        val fragment = ValueSelectorFragment_.builder()
                .viewModelClassToken(getViewModelClassToken())
                .sectionTitle(sectionTitle)
                .paramApiKey(paramApiKey)
                .paramId(paramValueId)
                .formViewType(viewType)
                .build()
        addFragment(fragment, true)

    }

    /**
     * Same as onValueSelectorItemClick but for several parameter keys at once, and it also passes
     * the tracking name through to the selector.
     */
    override fun onMulticheckItemClick(paramApiKeys: ArrayList<String>, paramId: Long,
                                       viewType: FormViewType,
                                       sectionTitle: String,
                                       trackingName: String) {

        val multipleValueSelectorFragment = MultipleValueSelectorFragment_.builder<VM>()
                .viewModelClassToken(getViewModelClassToken())
                .sectionTitle(sectionTitle)
                .paramApiKeys(paramApiKeys)
                .parentItemId(paramId)
                .formViewType(viewType)
                .trackingName(trackingName)
                .build()
        addFragment(multipleValueSelectorFragment, true)
    }

    /**
     * Going back pops the selector's back-stack entry and shows the fragment beneath it.
     */
    override fun onValuesSelected() {
        onBackPressed()
    }

    /**
     * True while the back stack is empty; only selectors are added with a back-stack entry, so
     * this means no selector is on top of the form.
     */
    fun isFormFragmentShown(): Boolean {
        return supportFragmentManager.backStackEntryCount < 1
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        this.menuInflater.inflate(R.menu.menu_filter, menu)
        return super.onCreateOptionsMenu(menu)
    }

    /**
     * The toolbar arrow mirrors back: with an empty back stack only the form is showing and the
     * activity finishes, otherwise one selector is popped.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {//toolbar back arrow
                if (supportFragmentManager.backStackEntryCount == 0) {
                    finish()
                } else {
                    supportFragmentManager.popBackStack()
                }
                return true
            }
            else -> return super.onOptionsItemSelected(item)
        }
    }
}
