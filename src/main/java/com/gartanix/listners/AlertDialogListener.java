/*
 * Callback with one method, letting an implementer react to a close-button click.
 */
package com.gartanix.listners;

public interface AlertDialogListener {
    void onCloseBtnClick();
}
