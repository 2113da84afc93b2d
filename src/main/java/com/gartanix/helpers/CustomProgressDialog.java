package com.gartanix.helpers;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;

import com.gartanix.R;

/**
 * The loader: a dialog that holds the given layout. The content view is set here, so its views can
 * be looked up before show().
 */
public class CustomProgressDialog extends Dialog {

    public CustomProgressDialog(Context context, int layoutId) {
        super(context, R.style.CustomDialogTheme);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCancelable(false);
        setContentView(layoutId);
    }
}
