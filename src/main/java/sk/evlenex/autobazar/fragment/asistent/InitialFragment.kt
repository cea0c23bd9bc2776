/*
 * Intro screen of the assistant. It hides the action-bar home button and shows a claim text with a
 * coloured start. It also displays a total car count that fades in whenever FInitialViewModel
 * publishes a new value. Counts are requested only when a context is available. The set-filter
 * button records an analytics event and attaches ManufacturerFragment_ as the first filter step.
 */
package sk.evlenex.autobazar.fragment.asistent

import android.view.animation.AnimationUtils
import android.widget.Button
import android.widget.TextView
import androidx.lifecycle.ViewModelProviders
import sk.evlenex.autobazar.App
import sk.evlenex.autobazar.CoreFragment
import sk.evlenex.autobazar.R
import sk.evlenex.autobazar.activity.AssistantActivity_
import sk.evlenex.autobazar.core.util.GATracker
import sk.evlenex.autobazar.core.util.formatThousands
import sk.evlenex.autobazar.core.util.getSpannableString
import sk.evlenex.autobazar.viewmodel.Injection
import sk.evlenex.autobazar.viewmodel.asistent.FInitialViewModel
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import unnamed.onClick

open class InitialFragment : CoreFragment() {

    lateinit var viewModel: FInitialViewModel

    override val trackScreen: String get() = "assistant-intro-screen"

    fun init() {
        viewModel = ViewModelProviders.of(this, Injection.provideViewModelFactory(App.INSTANCE)).get(FInitialViewModel::class.java)

        (activity as AssistantActivity_).supportActionBar?.run {
            setHomeAsUpEnabled(false)
            setHomeVisible(false)
        }

        // Every new count rewrites the hint and replays the fade-in, so each update animates
        // again.
        viewModel.countInfo.observe(this, Observer<Int> { count: Int? ->
            (requireView().findViewById(R.id.searchHintTextView) as TextView).text = String.format(getString(R.string.search_in_how_many_cars), count.formatThousands())
            (requireView().findViewById(R.id.searchHintTextView) as TextView).startAnimation(AnimationUtils.loadAnimation(context, R.anim.fade_in))
        })

        context?.let {
            (requireView().findViewById(R.id.claimTextView) as TextView).setText(getSpannableString(getString(R.string.claim_text), startPosition = 0, endPosition = 2, color = ContextCompat.getColor(it, R.color.autobazar_text_blue_dark)), TextView.BufferType.SPANNABLE)
            // Inside the context check, so counts are never requested without a context.
            viewModel.refreshCounts()
        }

        (requireView().findViewById(R.id.setFilterButton) as Button).onClick {

            GATracker.trackEvent("assistant", "next", "assistant-intro-screen")

            val activity = activity as AssistantActivity_
            activity.attachFragment(ManufacturerFragment_(), true)
        }
    }

}
