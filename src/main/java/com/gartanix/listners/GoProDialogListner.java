package com.gartanix.listners;

public interface GoProDialogListner {
    /**
     * The string passed on confirm is named email; nothing here checks its format.
     */
    void onConfirmBtnClick(String email);
}
