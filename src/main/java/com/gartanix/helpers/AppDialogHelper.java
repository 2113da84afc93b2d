/*
 * Builds and shows the app's custom dialogs, each a plain Dialog with the custom dialog theme, no
 * title bar and its own layout. Each method looks up the layout's views, fills in any text passed
 * to it and wires the buttons. Every button handler dismisses the dialog and then calls one method
 * on the caller's listener. That is how the choice gets back to the caller, since none of the
 * methods returns anything.
 */
package com.gartanix.helpers;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gartanix.R;
import com.gartanix.listners.AlertDialogListener;
import com.gartanix.listners.GoProDialogListner;
import com.gartanix.listners.IntroductionDialogListner;
import com.gartanix.listners.TwoButtonAlertDialogListener;

public class AppDialogHelper {

    /**
     * Shows a one-button alert with the given title and message. Back and outside taps are both
     * disabled, so the OK button is the only way to close it, and onCloseBtnClick runs each time
     * it closes.
     */
    public static void showAlertDialog(Context context, String title, String msg,AlertDialogListener alertDialogListener) {

        final Dialog alert_dialog = new Dialog(context, R.style.CustomDialogTheme);
        alert_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        alert_dialog.setCanceledOnTouchOutside(false);
        alert_dialog.setCancelable(false);
        alert_dialog.setContentView(R.layout.dialog_alert);

        TextView dialog_alert_txt_title = alert_dialog.findViewById(R.id.dialog_alert_txt_title);
        TextView dialog_alert_txt_msg = alert_dialog.findViewById(R.id.dialog_alert_txt_msg);
        TextView dialog_alert_btn_ok = alert_dialog.findViewById(R.id.dialog_alert_btn_ok);

        dialog_alert_txt_title.setText(title);
        dialog_alert_txt_msg.setText(msg);
        dialog_alert_btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before the listener runs, so anything the listener opens
                // appears with this dialog already gone.
                alert_dialog.dismiss();
                alertDialogListener.onCloseBtnClick();
            }
        });
        alert_dialog.show();
    }

    /**
     * Outside taps are disabled, but setCancelable is left at the Dialog default of true. The back
     * key can therefore close this dialog without calling either listener method.
     */
    public static void showDialogWithTwoButton(Context context, String title, String msg, String cancel, String ok, TwoButtonAlertDialogListener twoBtnDialgListener) {

        final Dialog alert_dialog = new Dialog(context, R.style.CustomDialogTheme);
        alert_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        alert_dialog.setCanceledOnTouchOutside(false);
        alert_dialog.setContentView(R.layout.dialog_with_two_button);

        TextView txtTitle = alert_dialog.findViewById(R.id.dialog_txt_title);
        TextView txtMsg = alert_dialog.findViewById(R.id.dialog_txt_desc);
        Button btnCancel = alert_dialog.findViewById(R.id.dialog_btn_cancel);
        Button btnOK = alert_dialog.findViewById(R.id.dialog_btn_ok);

        txtTitle.setText(title);
        txtMsg.setText(msg);
        btnCancel.setText(cancel);
        btnOK.setText(ok);

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alert_dialog.dismiss();
                twoBtnDialgListener.onNoBtnClick();
            }
        });

        btnOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alert_dialog.dismiss();
                twoBtnDialgListener.onYesBtnClick();
            }
        });

        alert_dialog.show();
    }

    /**
     * The header, intro and info text views are only looked up, so their text comes from the
     * layout. As in the two-button dialog, the back key closes it with no callback.
     */
    public static void showIntroductionDialog(Context context, IntroductionDialogListner introductionDialogListner) {

        final Dialog alert_dialog = new Dialog(context, R.style.CustomDialogTheme);
        alert_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        alert_dialog.setCanceledOnTouchOutside(false);
        alert_dialog.setContentView(R.layout.dialog_info);

        TextView txtInfoHeader = alert_dialog.findViewById(R.id.dialogHeaderTxt);
        TextView txtInfoIntro = alert_dialog.findViewById(R.id.dialogTxtIntro);
        TextView txtInfo = alert_dialog.findViewById(R.id.dialogTxtInfo);
        Button btnAccept = alert_dialog.findViewById(R.id.dialog_Accept);
        Button btnCancel = alert_dialog.findViewById(R.id.dialog_cancel);

        btnAccept.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alert_dialog.dismiss();
                introductionDialogListner.onOkBtnClick();
            }
        });

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alert_dialog.dismiss();
                introductionDialogListner.onDoNotShowBtnClick();
            }
        });

        alert_dialog.show();
    }

    /**
     * Asks for an activation code. Unlike the other dialogs, a tap outside closes it, and that
     * path calls no listener method.
     */
    public static void showGoProDialog(Context context, GoProDialogListner goProDialogListner) {

        final Dialog alert_dialog = new Dialog(context, R.style.CustomDialogTheme);
        alert_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        alert_dialog.setCanceledOnTouchOutside(true);
        alert_dialog.setContentView(R.layout.dialog_activation_code);

        TextView txtTitle = alert_dialog.findViewById(R.id.txt_title);
        EditText edtCode = alert_dialog.findViewById(R.id.edtCode);
        RelativeLayout btnConfirm = alert_dialog.findViewById(R.id.btnConfirm);

        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Hides the keyboard on every confirm tap, whether or not the code is accepted.
                InputMethodManager imgr = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                imgr.hideSoftInputFromWindow(edtCode.getWindowToken(), 0);

                String activationCode = edtCode.getText().toString();

                // Only the length is checked. A 7-character entry shows a red snackbar (code 0)
                // and keeps the dialog open, and any entry of 8 or more characters is passed on.
                if (activationCode.length() < 8) {
                    CommonUtils.showSnackbarWithoutView(CommonUtils.gettingString(R.string.please_enter_8_digit_code, context), context, 0);
                } else {
                    // Here the listener is called before dismiss, the reverse of the other
                    // dialogs.
                    goProDialogListner.onConfirmBtnClick(activationCode);
                    alert_dialog.dismiss();
                }
            }
        });

        alert_dialog.show();
    }

}
