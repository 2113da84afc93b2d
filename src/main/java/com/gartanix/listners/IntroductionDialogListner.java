/*
 * Callback with separate hooks for a do-not-show choice and an OK choice.
 */
package com.gartanix.listners;

public interface IntroductionDialogListner {
    void onDoNotShowBtnClick();
    void onOkBtnClick();
}
