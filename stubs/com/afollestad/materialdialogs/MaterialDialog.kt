// Stand-in for material-dialogs (com.afollestad.material-dialogs:core, an AAR): the dialog
// builder the game calls, shown as a plain android.app.AlertDialog.
package com.afollestad.materialdialogs

import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.widget.EditText

/**
 * Builds a plain AlertDialog at show() and keeps it in the dialog field, whereas the library's
 * MaterialDialog is itself a Dialog; WhichButton here lacks NEUTRAL.
 */
enum class WhichButton { POSITIVE, NEGATIVE }

class MaterialDialog(val windowContext: Context) {
    private var title: String? = null
    private var message: CharSequence? = null
    private var positiveText: CharSequence? = null
    private var negativeText: CharSequence? = null
    private var positiveClick: ((MaterialDialog) -> Unit)? = null
    private var negativeClick: ((MaterialDialog) -> Unit)? = null
    private var cancelable = true
    private var cancelOnTouchOutside = true
    internal val enabled = mutableMapOf<WhichButton, Boolean>()
    internal var inputField: EditText? = null
    internal val onPositive = mutableListOf<() -> Unit>()
    internal val onShow = mutableListOf<() -> Unit>()
    var dialog: AlertDialog? = null
        private set

    /**
     * With neither argument set this leaves no title, where the library rejects the call.
     */
    fun title(res: Int? = null, text: String? = null): MaterialDialog = apply {
        title = text ?: res?.let { windowContext.getString(it) }
    }

    fun message(res: Int? = null, text: CharSequence? = null): MaterialDialog = apply {
        message = text ?: res?.let { windowContext.getText(it) }
    }

    fun positiveButton(res: Int? = null, text: CharSequence? = null, click: ((MaterialDialog) -> Unit)? = null): MaterialDialog = apply {
        positiveText = text ?: res?.let { windowContext.getText(it) } ?: windowContext.getText(android.R.string.ok)
        positiveClick = click
    }

    fun negativeButton(res: Int? = null, text: CharSequence? = null, click: ((MaterialDialog) -> Unit)? = null): MaterialDialog = apply {
        negativeText = text ?: res?.let { windowContext.getText(it) } ?: windowContext.getText(android.R.string.cancel)
        negativeClick = click
    }

    fun cancelable(cancelable: Boolean): MaterialDialog = apply { this.cancelable = cancelable }

    fun cancelOnTouchOutside(cancelable: Boolean): MaterialDialog = apply { cancelOnTouchOutside = cancelable }

    fun show(): MaterialDialog = apply {
        val builder = AlertDialog.Builder(windowContext).setCancelable(cancelable)
        title?.let { builder.setTitle(it) }
        message?.let { builder.setMessage(it) }
        inputField?.let { builder.setView(it) }
        // An AlertDialog button always dismisses, unlike the library with auto-dismiss off.
        positiveText?.let { builder.setPositiveButton(it) { _, _ -> onPositive.forEach { it() }; positiveClick?.invoke(this) } }
        negativeText?.let { builder.setNegativeButton(it) { _, _ -> negativeClick?.invoke(this) } }
        val shown = builder.create()
        shown.setCanceledOnTouchOutside(cancelOnTouchOutside)
        dialog = shown
        shown.show()
        onShow.forEach { it() }
        enabled.forEach { (which, on) -> shown.getButton(buttonId(which))?.isEnabled = on }
    }

    internal fun buttonId(which: WhichButton) =
        if (which == WhichButton.POSITIVE) DialogInterface.BUTTON_POSITIVE else DialogInterface.BUTTON_NEGATIVE
}
