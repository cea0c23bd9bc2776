/*
 * Shows an on/off filter row and keeps a SwitchFormItem's checked state and its parameter in step
 * with the switch. bindTo restores the state with no listener attached, then wires a row click
 * that toggles the switch and a checked-change listener that stores the state and adds or removes
 * the parameter.
 */
package sk.evlenex.autobazar.filter.vh;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;

import sk.evlenex.autobazar.R;
import sk.evlenex.autobazar.filter.BaseFormItem;
import sk.evlenex.autobazar.filter.item.SwitchFormItem;

public final class SwitchViewHolder extends BaseViewHolder {

    private final Switch switchView;
    private final TextView title;

    public SwitchViewHolder(View view) {
        super(view);
        // Both views are looked up in itemView, the row view passed to the constructor.
        this.title = (TextView) this.itemView.findViewById(R.id.filter_item_switch_textview_title);
        this.switchView = (Switch) this.itemView.findViewById(R.id.filter_item_switch_switch);
    }

    @Override
    public void bindTo(BaseFormItem baseFormItem) {
        // Binding does nothing for other item types.
        if (baseFormItem instanceof SwitchFormItem) {
            TextView textView = this.title;
            textView.setText(baseFormItem.getTitle());
            // Detach the listener so restoring the state does not report a change
            this.switchView.setOnCheckedChangeListener(null);
            Switch switchR = this.switchView;
            switchR.setChecked(((SwitchFormItem) baseFormItem).isChecked());
            // A row tap flips the switch, which fires the listener below, so row and switch taps
            // take the same path.
            this.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    Switch s = SwitchViewHolder.this.getSwitch();
                    Switch s1 = SwitchViewHolder.this.getSwitch();
                    s.setChecked(!s1.isChecked());
                }
            });
            this.switchView.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public final void onCheckedChanged(CompoundButton button, boolean isChecked) {
                    // Checked stores true and reports the value as changed; unchecked stores false
                    // and removes the parameter.
                    if (isChecked) {
                        ((SwitchFormItem) baseFormItem).setChecked(true);
                        baseFormItem.getChangeListener().onParamChanged(((SwitchFormItem) baseFormItem).getValue());
                    } else {
                        ((SwitchFormItem) baseFormItem).setChecked(false);
                        baseFormItem.getChangeListener().removeParam(((SwitchFormItem) baseFormItem).getValue());
                    }
                }
            });
        }
    }

    public final Switch getSwitch() {
        return this.switchView;
    }

    public final TextView getTitle() {
        return this.title;
    }
}
