/*
 * Package-private AlertDialog subclass whose only member passes the context to its superclass.
 */
package com.sohu.pan.uiutil;

import android.app.AlertDialog;
import android.content.Context;

class SohupanAlertDialog extends AlertDialog {

    protected SohupanAlertDialog(Context context) {
        super(context);
    }

}
