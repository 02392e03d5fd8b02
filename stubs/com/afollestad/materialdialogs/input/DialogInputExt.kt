// Stand-in for material-dialogs' input module (com.afollestad.material-dialogs:input, an AAR):
// a text field in the dialog, reported to the callback on each edit or on the positive button.
package com.afollestad.materialdialogs.input

import android.text.Editable
import android.text.InputFilter
import android.text.InputType
import android.text.TextWatcher
import android.widget.EditText
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.WhichButton
import com.afollestad.materialdialogs.actions.setActionButtonEnabled

/**
 * Adds a plain EditText; maxLength here is a filter that stops typing past the limit, where the
 * library shows a counter and disables the positive button instead.
 */
fun MaterialDialog.input(
    hint: String? = null,
    inputType: Int = InputType.TYPE_CLASS_TEXT,
    maxLength: Int? = null,
    waitForPositiveButton: Boolean = true,
    allowEmpty: Boolean = false,
    callback: ((MaterialDialog, CharSequence) -> Unit)? = null
): MaterialDialog {
    val field = EditText(windowContext)
    field.hint = hint
    field.inputType = inputType
    if (maxLength != null) field.filters = arrayOf(InputFilter.LengthFilter(maxLength))
    inputField = field
    if (!allowEmpty) onShow.add { setActionButtonEnabled(WhichButton.POSITIVE, field.text.isNotEmpty()) }
    if (waitForPositiveButton) {
        onPositive.add { callback?.invoke(this, field.text) }
    } else {
        field.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable) {
                if (!allowEmpty) setActionButtonEnabled(WhichButton.POSITIVE, s.isNotEmpty())
                callback?.invoke(this@input, s)
            }
        })
    }
    return this
}
