/*
 * Home screen: a ViewPager of pages from HomePagerAdapter with previous and next arrows, a Go Pro
 * button, and an introduction dialog on first open. On first activity creation it binds views and
 * listeners, asks ActHome about the Go Pro button, and shows the dialog unless a stored flag says
 * not to. The toolbar title is set to the stored user name on each activity creation, and the Go
 * Pro check repeats on every start.
 */
package com.gartanix.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.gartanix.R;
import com.gartanix.activity.ActHome;
import com.gartanix.adapter.HomePagerAdapter;
import com.gartanix.helpers.AppDialogHelper;
import com.gartanix.helpers.CommonUtils;
import com.gartanix.helpers.PreferenceConnector;
import com.gartanix.listners.IntroductionDialogListner;

public class FragHome extends Fragment implements View.OnClickListener {
    private String TAG = FragHome.class.getSimpleName();
    /**
     * Set to the instance whose view was most recently created and returned by getInstance; null
     * before that.
     */
    private static FragHome mInstance;
    private Context mContext;
    private View rootView;
    private boolean mAlreadyLoaded;
    private ImageView imgHome, imgPrevious, imgNext;
    private Button btnGoPro;
    private TextView txtSubscribeNow;
    private ViewPager viewPager;
    private HomePagerAdapter adapter;
    /**
     * Mirrors the selected page index, updated by the page change listener.
     */
    private int currentPage = 0;
    private boolean flagDataLoad = false;

    public static FragHome getInstance() {
        return mInstance;
    }

    public FragHome() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.frag_home, container, false);
        }
        mInstance = this;
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs once per instance, so the introduction dialog is offered only on the first load,
        // not when returning from the back stack.
        if (!mAlreadyLoaded) {
            mContext = getActivity();
            mAlreadyLoaded = true;
            initViews();
            ((ActHome) mContext).hideGoProBtn(btnGoPro, txtSubscribeNow);
            showIntroductionDialog();
        }
        // The title is the stored user name, or empty text when none is saved.
        if (mContext != null) {
            ((ActHome) mContext).setUpToolBar(this,
                    PreferenceConnector.readString(mContext, "OSS_USER_NAME", ""));
        }
    }

    private void showIntroductionDialog() {
        // The dialog shows while the stored flag is empty or only whitespace.
        if (PreferenceConnector.readString(mContext, "INTRODUCTION_DIALOG", "").trim().isEmpty()) {
            Log.e("##$%#$^#$^#^#^#W^#$", PreferenceConnector.readString(mContext, "INTRODUCTION_DIALOG", ""));
            AppDialogHelper.showIntroductionDialog(mContext, new IntroductionDialogListner() {
                @Override
                public void onDoNotShowBtnClick() {
                    // Saving any non-blank value stops the dialog from appearing again; the OK
                    // button saves nothing, so the dialog comes back on the next first load.
                    PreferenceConnector.writeString(mContext, "INTRODUCTION_DIALOG", "do_not_show");
                    Log.e("##$%#$^#$^#^#^#W^#$", PreferenceConnector.readString(mContext, "INTRODUCTION_DIALOG", ""));
                }

                @Override
                public void onOkBtnClick() {

                }
            });
        }
    }

    private void initViews() {
        btnGoPro = rootView.findViewById(R.id.btnGoPro);
        imgHome = rootView.findViewById(R.id.img_home);
        imgPrevious = rootView.findViewById(R.id.img_previous);
        imgNext = rootView.findViewById(R.id.img_next);
        viewPager = rootView.findViewById(R.id.viewPager);
        txtSubscribeNow = rootView.findViewById(R.id.txtSubscribeNow);
        btnGoPro.setOnClickListener(this);
        imgHome.setOnClickListener(this);
        imgPrevious.setOnClickListener(this);
        imgNext.setOnClickListener(this);
        // Hidden but still taking space, so the layout keeps its place on the home screen.
        imgHome.setVisibility(View.INVISIBLE);
        txtSubscribeNow.setText(String.format("%s\n%s",
                CommonUtils.gettingString(R.string.are_you_not_subscribe, mContext),
                CommonUtils.gettingString(R.string.subscribe_now, mContext)));

        adapter = new HomePagerAdapter(mContext);
        viewPager.setAdapter(adapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                if (currentPage != position) {
                    currentPage = position;
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        viewPager.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // A press or drag marks scrolling as done by the user; lifting or any other action
                // marks it as automatic again.
                if (motionEvent.getAction() == MotionEvent.ACTION_MOVE || motionEvent.getAction() == MotionEvent.ACTION_DOWN)
                    isAutoScrolled = false;
                else
                    isAutoScrolled = true;
                // Returning false leaves the touch unconsumed, so the ViewPager still handles
                // swipes.
                return false;
            }
        });

    }


    private Handler handler = new Handler();
    private boolean isAutoScrolled = true;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnGoPro:
                ((ActHome) mContext).openActivationCodeDialog(btnGoPro, txtSubscribeNow);
                break;
            case R.id.img_previous:
                // Steps back one page and stops at the first: from page 1 it goes to 0, and on
                // page 0 nothing happens.
                if (viewPager.getCurrentItem() != 0) {
                    int previous = viewPager.getCurrentItem();
                    previous--;
                    viewPager.setCurrentItem(previous);
                }
                break;
            case R.id.img_next:
                // Steps forward one page and stops at index 2: from page 1 it goes to 2, and on
                // page 2 nothing happens.
                if (viewPager.getCurrentItem() != 2) {
                    int next = viewPager.getCurrentItem();
                    next++;
                    viewPager.setCurrentItem(next);
                }
                break;
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        ((ActHome) mContext).hideGoProBtn(btnGoPro, txtSubscribeNow);
        Log.e("onStart Called","--------Called");
    }
}
