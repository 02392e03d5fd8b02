// Stand-in for material-dialogs' actions extensions (com.afollestad.material-dialogs:core, an AAR).
package com.afollestad.materialdialogs.actions

import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.WhichButton

fun MaterialDialog.setActionButtonEnabled(which: WhichButton, enabled: Boolean) {
    this.enabled[which] = enabled
    dialog?.getButton(buttonId(which))?.isEnabled = enabled
}
