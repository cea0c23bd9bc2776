/*
 * Sets up the collapsible ad note. After the first layout, a note longer than three lines reveals
 * the show-more button. Both the text and the button then toggle expansion. cycleNoteVisibility
 * picks the button label from the current maxLines. It hands the expand or collapse itself to
 * activity.cycleTextViewExpansion.
 */
package sk.evlenex.autobazar.activity

import android.view.View
import android.view.ViewTreeObserver
import android.widget.Button
import android.widget.TextView
import sk.evlenex.autobazar.R
import sk.evlenex.autobazar.core.util.GATracker
import unnamed.onClick

class NoteLayoutListener(private val activity: AdDetailActivity) :
    ViewTreeObserver.OnGlobalLayoutListener {

    fun cycleNoteVisibility() {
        GATracker.trackEvent("detail", "show-more")
        val button = activity.findViewById<Button>(R.id.ad_detail_note_button_show_more)
        val textView = activity.findViewById<TextView>(R.id.ad_detail_note_textview_content)
        // The label is chosen before the toggle: maxLines 3 means the note is collapsed now, so
        // once it expands the button reads show less.
        button.text = if (textView?.maxLines == 3)
            activity.getString(R.string.ad_detail_show_less_button_text)
        else
            activity.getString(R.string.ad_detail_show_more_button_text)
        activity.cycleTextViewExpansion(activity.findViewById(R.id.ad_detail_note_textview_content))
    }

    override fun onGlobalLayout() {
        // Unregistering first limits the check to the first layout pass; the note text view must
        // exist in the layout.
        activity.findViewById<TextView>(R.id.ad_detail_note_textview_content)
            .viewTreeObserver
            .removeOnGlobalLayoutListener(this)

        // lineCount is only valid after layout, hence the listener: a 5-line note shows the
        // button, a 3-line note leaves it as it was.
        if (activity.findViewById<TextView>(R.id.ad_detail_note_textview_content).lineCount > 3) {
            activity.findViewById<Button>(R.id.ad_detail_note_button_show_more).visibility =
                View.VISIBLE
            activity.findViewById<TextView>(R.id.ad_detail_note_textview_content)
                .onClick { cycleNoteVisibility() }
            activity.findViewById<Button>(R.id.ad_detail_note_button_show_more)
                .onClick { cycleNoteVisibility() }
        }
    }
}
