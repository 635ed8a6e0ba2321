/*
 * Shows one banner ad row with an icon, a title, a description and a reward button area, built
 * from a layout and placed inside this frame. Two XML attributes are read once in the constructor
 * and fix the row's selected state and an optional button background before the child views exist.
 * Callers then pass a BannerAdInfo to setBannerAdInfo to fill the row, and can swap either
 * background later by resource id.
 */
package com.garrilix.wifi.view;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.garrilix.AppApplication;
import com.garrilix.wifi.R;
import com.garrilix.wifi.bean.BannerAdInfo;
import com.garrilix.wifi.utils.LogUtils;
import com.garrilix.wifi.utils.NumberUtils;

public class BannerAdView extends FrameLayout {
    private LinearLayout adLay;
    private ImageView iconIv;
    private TextView titleTv;
    private TextView desTv;

    private LinearLayout rewardLay;
    private ImageView rewardIconIv;
    private TextView rewardTv;

    /**
     * Read from XML before initView runs, because initView applies both values to the freshly
     * inflated views.
     */
    private boolean adSelected;
    private Drawable rewardBackground;

    public BannerAdView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BannerAdView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Indexes 0 and 1 are positions inside the BannerAdView styleable array, so they must
        // follow the order in which its attributes are declared.
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.BannerAdView);
        rewardBackground = ta.getDrawable(0);
        adSelected = ta.getBoolean(1, false);
        // Recycled before inflating, since both needed values are already copied into fields.
        ta.recycle();

        initView(context);
    }

    private void initView(Context context) {
        // Inflated without a parent, so layout_* attributes on the layout's root are not applied;
        // addView at the end attaches it with this frame's default params.
        View view = View.inflate(context, R.layout.banner_ad_view, null);
        adLay = view.findViewById(R.id.bannerAdLay);
        iconIv = view.findViewById(R.id.bannerIconIv);
        titleTv = view.findViewById(R.id.bannerTitleTv);
        desTv = view.findViewById(R.id.bannerDesTv);
        rewardLay = view.findViewById(R.id.bannerRewardLay);
        rewardIconIv = view.findViewById(R.id.bannerRewardIv);
        rewardTv = view.findViewById(R.id.bannerRewardTv);

        // Selected state only changes the look if the row's background or children use a state
        // selector.
        adLay.setSelected(adSelected);
        if (rewardBackground != null) {
            rewardLay.setBackground(rewardBackground);
        }
        addView(view);
    }

    public void setBannerAdInfo(BannerAdInfo bannerAdInfo) {
        // A null info returns early and keeps whatever the row showed before.
        if (bannerAdInfo == null) {
            return;
        }

        Context context = getContext();
        // Images load only when the view sits in a live Activity; the text below is still set for
        // any other context.
        if (context != null && context instanceof Activity) {
            Activity act = (Activity) context;
            // Returning here also skips the title, description and reward text.
            if (act.isDestroyed() || act.isFinishing()) {
                return;
            }
            // The suffix check is case sensitive, so "a.GIF" takes the plain load path below.
            if (bannerAdInfo.getIcon() != null && bannerAdInfo.getIcon().endsWith(".gif")) {
                LogUtils.logError("imageUrl", "gif imageUrl = " + bannerAdInfo.getIcon());
                // Using the application context ties these requests to the app's lifecycle rather
                // than to this Activity's.
                Glide.with(AppApplication.getContext()).asGif()
                        .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                        .format(DecodeFormat.PREFER_ARGB_8888)
                        .load(bannerAdInfo.getIcon())
                        .into(iconIv);
            } else {
                Glide.with(AppApplication.getContext()).load(bannerAdInfo.getIcon()).into(iconIv);
            }

            Glide.with(AppApplication.getContext()).load(bannerAdInfo.getRewardIcon()).into(rewardIconIv);
        }

        titleTv.setText(bannerAdInfo.getTitle());
        desTv.setText(bannerAdInfo.getContent());

        // Reward mode needs parsed gold above zero and not yet claimed; e.g. "20" unclaimed shows
        // "+20" with the icon, while a claimed ad shows the button text with the icon removed.
        if (NumberUtils.parseRewardGold(bannerAdInfo.getRewardGold()) > 0 && !bannerAdInfo.isHasGot()) {
            rewardTv.setText("+" + bannerAdInfo.getRewardGold());
            rewardIconIv.setVisibility(VISIBLE);
        } else {
            rewardTv.setText(bannerAdInfo.getBtnContent());
            rewardIconIv.setVisibility(GONE);
        }
    }

    public void setBannerAdLayBg(int res) {
        if (adLay != null) {
            adLay.setBackgroundResource(res);
            invalidate();
        }
    }

    /**
     * Replaces any background that came from the XML attribute.
     */
    public void setBtnBg(int res) {
        if (rewardLay != null) {
            rewardLay.setBackgroundResource(res);
        }
    }
}
