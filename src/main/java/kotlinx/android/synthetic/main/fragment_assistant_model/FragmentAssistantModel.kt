package kotlinx.android.synthetic.main.fragment_assistant_model

import android.widget.Button
import androidx.fragment.app.Fragment
import `in`.myinnos.alphabetsindexfastscrollrecycler.IndexFastScrollRecyclerView
import sk.evlenex.autobazar.R

// Views of the assistant's model screen, looked up by id in the fragment's view (what the Kotlin
// Android Extensions plugin made from the layout).

val Fragment.value_selector_recyclerview_all_values: IndexFastScrollRecyclerView
    get() = requireView().findViewById(R.id.value_selector_recyclerview_all_values)

val Fragment.continueButton: Button
    get() = requireView().findViewById(R.id.continueButton)
