/*
 * Shows filter options as a grid of icon-and-label tiles. A click on a tile sends the listener an
 * IdArrayParamHolder built from that tile's parameter key, ids and value ids, together with its
 * label. Data is swapped wholesale through takeData.
 */
package sk.evlenex.autobazar.filter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import sk.evlenex.autobazar.R
import sk.evlenex.autobazar.model.IdArrayParamHolder

class ValueSelectorMosaicAdapter(val listener: ValueSelectorListAdapter.MosaicItemViewHolder.MosaicItemViewHolderListener) : RecyclerView.Adapter<ValueSelectorMosaicAdapter.MosaicItemViewHolder>() {

    data class MosaicOptionItem(
        val iconId: Int?,
        val label: String,
        var paramApiKey: String,
        var paramValueId: Set<Long>,
        var paramId: Long
    )

    var items: ArrayList<MosaicOptionItem> = ArrayList()

    override fun getItemCount(): Int = items.size

    /**
     * The list passed in is kept by reference, not copied, and the whole list is redrawn without a
     * diff.
     */
    fun takeData(data: ArrayList<MosaicOptionItem>) {
        items = data
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: MosaicItemViewHolder, position: Int) {
        holder.bindTo(items[position])
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MosaicItemViewHolder {
        return MosaicItemViewHolder(parent, listener)
    }

    class MosaicItemViewHolder(group: ViewGroup?, val listener: ValueSelectorListAdapter.MosaicItemViewHolder.MosaicItemViewHolderListener) : RecyclerView.ViewHolder(LayoutInflater.from(group?.context).inflate(R.layout.mosaic_item_layout, group, false)) {

        var iconImageView = itemView.findViewById<ImageView>(R.id.mosaic_item_imageview_icon)
        var labelTextView = itemView.findViewById<TextView>(R.id.mosaic_item_textview_label)

        fun bindTo(item: MosaicOptionItem) {
            // Holders are recycled, so a tile without an icon must clear and hide the image.
            // Otherwise it would keep the previous row's icon.
            item.iconId?.let {
                iconImageView.setImageResource(it)
                iconImageView.visibility = View.VISIBLE
            } ?: run {
                iconImageView.setImageDrawable(null)
                iconImageView.visibility = View.GONE
            }
            labelTextView.text = item.label
            // toMutableSet hands the listener a new set, so changes it makes do not alter the
            // item's paramValueId. The listener is set again on every bind so it captures the item
            // now bound.
            itemView.setOnClickListener { listener.onMosaicItemClick(IdArrayParamHolder(item.paramValueId.toMutableSet(), item.paramApiKey, item.paramId), item.label) }
        }
    }
}
