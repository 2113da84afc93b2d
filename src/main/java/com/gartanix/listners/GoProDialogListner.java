package com.gartanix.listners;

public interface GoProDialogListner {
    /**
     * Receives the activation code typed in the Go Pro dialog; nothing here checks its format.
     */
    void onConfirmBtnClick(String activationCode);
}
