package sk.evlenex.autobazar.activity

import com.google.android.material.bottomsheet.a

/**
 * Passes the picked entry on, then closes the dialog; position must be a valid index into values.
 */
internal fun chooseContactValue(
    transformContactValue: (String) -> Unit,
    values: List<String>,
    dialog: a,
    position: Int
) {
    transformContactValue(values[position])
    dialog.dismiss()
}
