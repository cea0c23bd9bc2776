package sk.evlenex.autobazar.customgui

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment

/**
 * Dialog with a title, a message and a negative and a neutral button. A button does not close the dialog by
 * itself; its listener decides, usually by calling dismiss().
 */
class BaseDecisionDialog : DialogFragment() {

    /**
     * Set by BuilderConfig.create(). A dialog recreated by the system has none and closes.
     */
    private var config: BuilderConfig? = null

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val config = config ?: return super.onCreateDialog(savedInstanceState).also { dismissAllowingStateLoss() }
        val dialog = AlertDialog.Builder(requireContext())
                .setTitle(config.title)
                .setMessage(config.message)
                .apply {
                    config.negativeButton?.let { setNegativeButton(it.first, null) }
                    config.neutralButton?.let { setNeutralButton(it.first, null) }
                }
                .create()
        // The click listeners are set once the buttons exist, so they receive the button view and
        // the dialog stays open until a listener dismisses it.
        dialog.setOnShowListener {
            bindButton(dialog, DialogInterface.BUTTON_NEGATIVE, config.negativeButton)
            bindButton(dialog, DialogInterface.BUTTON_NEUTRAL, config.neutralButton)
        }
        return dialog
    }

    private fun bindButton(dialog: AlertDialog, which: Int, button: Pair<String, OnClickDialogListener>?) {
        button ?: return
        dialog.getButton(which)?.setOnClickListener { view -> button.second.onClickPerformed(view, this) }
    }

    class BuilderConfig(val title: String, val message: String) {
        var negativeButton: Pair<String, OnClickDialogListener>? = null
        var neutralButton: Pair<String, OnClickDialogListener>? = null

        fun setNegativeButton(text: String, listener: OnClickDialogListener): BuilderConfig {
            negativeButton = Pair(text, listener)
            return this
        }

        fun setNeutralButton(text: String, listener: OnClickDialogListener): BuilderConfig {
            neutralButton = Pair(text, listener)
            return this
        }

        fun create(): BaseDecisionDialog = BaseDecisionDialog().also { it.config = this }
    }

    interface OnClickDialogListener {
        fun onClickPerformed(view: View, dialog: BaseDecisionDialog)
    }
}
