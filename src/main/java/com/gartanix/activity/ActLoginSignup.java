/*
 * Hosts the login screens in a single container and chooses the first one from the saved language
 * code. An empty code shows the language picker; any other code shows the login screen. Screens
 * opened later through switchFragment are added to the back stack, so Back unwinds them first.
 * Only on a root language or login screen does Back ask before closing.
 */
package com.gartanix.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.gartanix.R;
import com.gartanix.fragment.FragLanguage;
import com.gartanix.fragment.FragLogin;
import com.gartanix.helpers.AppDialogHelper;
import com.gartanix.helpers.CommonUtils;
import com.gartanix.listners.TwoButtonAlertDialogListener;

public class ActLoginSignup extends AppCompatActivity {

    private Context mContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_login_signup);
        Window window = getWindow();
        // Lets the window paint the status bar itself, and the light-status-bar flag turns its
        // icons dark so they stay visible on a light background.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        mContext = this;
        String value = CommonUtils.getLangCode(this);
        CommonUtils.setLanguage(mContext, CommonUtils.getLangCode(mContext));
        Log.e("Language Code", value);
        // A blank or whitespace-only code counts as no language chosen yet, so " " also opens the
        // language picker.
        if (value.trim().isEmpty()) {
            loadLanguageFragment();
        } else {
            loadLoginFragment();
        }
    }

    private void loadLoginFragment() {
        // The first screens replace the container without a back stack entry, so Back on them
        // reaches the exit dialog in onBackPressed instead of popping to an empty container.
        getSupportFragmentManager().beginTransaction().replace(R.id.login_container, new FragLogin(), "FragLogin").commit();
    }

    private void loadLanguageFragment() {
        getSupportFragmentManager().beginTransaction().replace(R.id.login_container, new FragLanguage(), "FragLanguage").commit();
    }

    public void switchFragment(Fragment fragment, String TAG) {
        getSupportFragmentManager().beginTransaction().replace(R.id.login_container, fragment).addToBackStack(TAG).commit();
    }

    /**
     * Returns the first visible fragment in the manager's list, or null when none is visible.
     */
    public Fragment getVisibleFragment() {
        Fragment fragment = null;
        for (Fragment fragmentI : getSupportFragmentManager().getFragments()) {
            if (fragmentI != null && fragmentI.isVisible()) {
                fragment = fragmentI;
                break;
            }
        }
        return fragment;
    }

    public void restartApplication() {
        // Relaunches with the same intent that started this activity. finish() runs before
        // startActivity so a fresh instance goes through onCreate again and re-reads the language
        // code.
        Intent restartActivity = getIntent();
        finish();
        startActivity(restartActivity);
    }

    private String gettingString(int resourceId) {
        return mContext.getResources().getString(resourceId);
    }

    @Override
    public void onBackPressed() {
        // Entries pushed by switchFragment are popped first. Only when the stack is empty does a
        // language or login screen get the yes/no exit dialog; anything else falls back to the
        // default behaviour.
        if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            getSupportFragmentManager().popBackStack();
        } else if (getVisibleFragment() instanceof FragLanguage || getVisibleFragment() instanceof FragLogin) {
            AppDialogHelper.showDialogWithTwoButton(mContext, gettingString(R.string.exit), gettingString(R.string.are_you_sure_to_exit), gettingString(R.string.str_no), gettingString(R.string.str_yes), new TwoButtonAlertDialogListener() {
                @Override
                public void onNoBtnClick() {
                }

                @Override
                public void onYesBtnClick() {
                    finish();
                }
            });
        } else {
            super.onBackPressed();
        }
    }

}
