/*
 * Shows sort options in a bottom sheet and reports the user's choice through SortCallback. The
 * adapter lists SortOptions.sortOptions and highlights the entry whose code matches
 * activeOrderCode. A tap passes the option at that position, along with the dialog itself, to the
 * callback, which decides what happens next.
 */
package sk.evlenex.autobazar.customgui

import android.annotation.SuppressLint
import android.content.Context
import android.os.Build
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.BaseAdapter
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.google.android.material.bottomsheet.BottomSheetDialog
import sk.evlenex.autobazar.R
import sk.evlenex.autobazar.core.util.mappers.SortOptions
import sk.evlenex.autobazar.core.util.mappers.SortOptions.SortOption

class SortDialog(
    context: Context,
    val activeOrderCode: Int,
    val sortCallback: SortCallback,
) : BottomSheetDialog(context) {

    init {
        val bottomView: View =
            layoutInflater.inflate(R.layout.list_bottomsheet_layout, null)

        val sortArrayAdapter = SortAdapter(context,
            R.layout.bottom_sheet_list_item,
            SortOptions.sortOptions,
            activeOrderCode)

        bottomView.findViewById<WrapableListView>(R.id.bottom_sheet_listview).apply {
            adapter = sortArrayAdapter
            // The dialog does not dismiss itself here; the callback gets this dialog so it can
            // close it. The position indexes the same sortOptions list the adapter displays.
            setOnItemClickListener { _, _, position, _ ->
                sortCallback.selectedOrderBy(SortOptions.sortOptions[position], this@SortDialog)
            }
        }

        bottomView.findViewById<TextView>(R.id.bottom_sheet_textview_title).apply {
            text = context.getString(R.string.sort_ads)
        }

        setContentView(bottomView)

        // The translucent status bar flag is added only on API 21 and newer.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window?.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        }
    }

    /**
     * Adapter over a fixed list of options, where each item id is simply its position.
     */
    class SortAdapter(
        val context: Context?,
        val layoutRes: Int,
        val items: ArrayList<SortOption>,
        val activeOrderCode: Int,
    ) : BaseAdapter() {

        override fun getItem(position: Int): Any =
            items[position]

        override fun getCount(): Int =
            items.size

        override fun getItemId(position: Int): Long = position.toLong()

        @SuppressLint("ViewHolder")
        override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
            // A new row is inflated on every call and convertView is not reused. The layout's root
            // must be a TextView, or the cast fails. Only the row whose code equals
            // activeOrderCode turns dark blue. Other rows keep the layout's colour, and no row is
            // coloured when context is null.
            return View.inflate(context, layoutRes, null).apply {
                this as TextView
                text = items[position].name
                if (items[position].code == activeOrderCode) {
                    val adapterContext = this@SortAdapter.context
                    if (adapterContext != null) {
                        setTextColor(ContextCompat.getColor(adapterContext, R.color.autobazar_text_blue_dark))
                    }
                }
            }
        }
    }

    /**
     * Receives the chosen option together with the dialog it was picked in.
     */
    interface SortCallback {
        fun selectedOrderBy(sortOption: SortOption, sortDialog: SortDialog)
    }
}
