/*
 * Callback with separate hooks for a yes choice and a no choice.
 */
package com.gartanix.listners;

public interface TwoButtonAlertDialogListener {
    void onYesBtnClick();
    void onNoBtnClick();
}
