package kotlinx.android.synthetic.main.fragment_assistant_price

import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.fragment.app.Fragment
import sk.evlenex.autobazar.R

// Views of the assistant's price screen, looked up by id in the fragment's view (what the Kotlin
// Android Extensions plugin made from the layout).

val Fragment.assistantAdCountPrice: TextView
    get() = requireView().findViewById(R.id.assistantAdCountPrice)

val Fragment.assistantRangePickerLayout: View
    get() = requireView().findViewById(R.id.assistantRangePickerLayout)

val Fragment.continueButton: Button
    get() = requireView().findViewById(R.id.continueButton)
