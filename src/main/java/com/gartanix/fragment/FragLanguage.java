/*
 * Lets the user pick English or Arabic inside ActLoginSignup. Each button stores the language code
 * in preferences, applies it with CommonUtils.setLanguage, switches the host to the login fragment
 * and asks the host to restart the application.
 */
package com.gartanix.fragment;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.gartanix.R;
import com.gartanix.activity.ActLoginSignup;
import com.gartanix.helpers.CommonUtils;
import com.gartanix.helpers.PreferenceConnector;

public class FragLanguage extends Fragment implements View.OnClickListener
{

    private Context         mContext;
    private View            rootView;
    private String          TAG = FragLanguage.class.getSimpleName();
    /**
     * Guards one-time view binding, since rootView is kept and reused when the view is recreated.
     */
    private boolean         mAlreadyLoaded;
    private Button          btnEnglish;
    private Button          btnArabic;
    private TextView        txtLanguage;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        // The inflated view is kept and returned again, so the listeners bound in initViews stay
        // attached.
        if (rootView == null)
        {
            rootView = inflater.inflate(R.layout.frag_language, container, false);
        }
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
        if (!mAlreadyLoaded)
        {
            mContext = getActivity();
            mAlreadyLoaded = true;
            initViews();
        }
    }

    /**
     * Needs rootView inflated; txtLanguage is bound but given no listener or text here.
     */
    private void initViews()
    {
        btnEnglish       = rootView.findViewById(R.id.btnEnglish);
        btnArabic        = rootView.findViewById(R.id.btnArabic);
        txtLanguage      = rootView.findViewById(R.id.txtLanguage);

        btnEnglish.setOnClickListener(this);
        btnArabic.setOnClickListener(this);

    }

    @Override
    public void onClick(View v)
    {
        int id = v.getId();

        switch (id)
        {
            case R.id.btnEnglish:
            {
                // The code is stored under LANG_CODE before the restart so the choice survives it;
                // the login fragment is switched in before restartApplication is called.
                PreferenceConnector.writeString(mContext, "LANG_CODE", "en");
                Log.e("Act Login======>", "Lang code === " + CommonUtils.getLangCode(mContext));
                CommonUtils.setLanguage(mContext, "en");
                ((ActLoginSignup) mContext).switchFragment(new FragLogin(), "FragLogin");
                ((ActLoginSignup) mContext).restartApplication();

                break;
            }
            case R.id.btnArabic:
            {

                // Same sequence as the English branch, with the code "ar".
                PreferenceConnector.writeString(mContext, "LANG_CODE", "ar");
                Log.e("Act Login=====>", "Lang code === " + CommonUtils.getLangCode(mContext));
                CommonUtils.setLanguage(mContext, "ar");
                ((ActLoginSignup) mContext).switchFragment(new FragLogin(), "FragLogin");
                ((ActLoginSignup) mContext).restartApplication();

                break;
            }
        }

    }
}
