/*
 * Supplies a ViewPager with three fixed pages, each an inflated item with an icon and a localized
 * caption chosen by its position. Tapping a page asks the hosting ActHome to show the matching
 * fragment, so the context passed in must be an ActHome.
 */
package com.gartanix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.gartanix.R;
import com.gartanix.activity.ActHome;
import com.gartanix.fragment.FragContact;
import com.gartanix.fragment.FragDailyConsumption;
import com.gartanix.fragment.FragHotspot;
import com.gartanix.helpers.CommonUtils;

public class HomePagerAdapter extends PagerAdapter {

    private Context context;
    /**
     * getCount comes from this array's length, and positions 0 to 2 index the icons here as well
     * as the captions and fragments chosen below. A new entry needs matching branches in both
     * methods.
     */
    private int[] imageList;

    public HomePagerAdapter(Context context) {
        this.context = context;
        imageList = new int[]{R.mipmap.img_speed_icon,
                R.mipmap.img_spot_icon, R.mipmap.img_support_icon};
    }

    @Override
    public Object instantiateItem(@NonNull ViewGroup container, final int position) {
        // Inflated without a parent and added to the container below. The view itself is returned
        // as the page key, which isViewFromObject compares by identity.
        View inflate = LayoutInflater.from(context).inflate(R.layout.item_pager, null, false);
        ImageView imageView = inflate.findViewById(R.id.im_slider1);
        TextView txtImgHeader = inflate.findViewById(R.id.txtImgName);
        CommonUtils.loadLocalImageWithGlide(imageView, imageList[position], context);
        if (position == 0) {
            txtImgHeader.setText(CommonUtils.gettingString(R.string.speed, context));
        } else if (position == 1)
            txtImgHeader.setText(CommonUtils.gettingString(R.string.spot, context));
        else if (position == 2)
            txtImgHeader.setText(CommonUtils.gettingString(R.string.support, context));
        inflate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // position is final and captured for each page, so every page's click opens its
                // own fragment.
                openFragment(position);
            }
        });
        container.addView(inflate);
        return inflate;
    }

    private void openFragment(int position) {
        // Casts the context to ActHome on each tap; any other context type throws
        // ClassCastException here. Positions outside 0 to 2 do nothing.
        if (position == 0)
            ((ActHome) context).switchContent(new FragDailyConsumption(),
                    "FragDailyConsumption", true);
        else if (position == 1)
            ((ActHome) context).switchContent(new FragHotspot(),
                    "FragHotspot", true);
        else if (position == 2)
            ((ActHome) context).switchContent(new FragContact(),
                    "FragContact", true);
    }

    @Override
    public int getCount() {
        return imageList.length;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
