/*
 * Hands values[position] to the callback, then dismisses the bottom sheet; position must index
 * into values.
 */
package sk.evlenex.autobazar.activity

import com.google.android.material.bottomsheet.BottomSheetDialog

internal fun chooseContactValue(
    transformContactValue: (String) -> Unit,
    values: List<String>,
    dialog: BottomSheetDialog,
    position: Int
) {
    transformContactValue(values[position])
    dialog.dismiss()
}
