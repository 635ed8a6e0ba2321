// Stand-in for the EasyNavigationBar library's EasyNavigationBar: a bottom tab bar (icon and title
// per tab, with a divider line above) over a content area that shows the given fragments through
// the given FragmentManager, one at a time, switching on tab clicks.
package com.next.easynavigation.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class EasyNavigationBar extends LinearLayout {
    /** One id per process, so fragments restored after a recreation find their container again. */
    private static final int CONTENT_ID = View.generateViewId();

    private final FrameLayout content;
    private final View line;
    private final LinearLayout bar;
    private final List<Tab> tabs = new ArrayList<>();
    private final List<Fragment> shownFragments = new ArrayList<>();

    private String[] titles = new String[0];
    private int[] normalIcons = new int[0];
    private int[] selectIcons = new int[0];
    private List<Fragment> fragments = new ArrayList<>();
    private FragmentManager fragmentManager;
    private int iconSize;
    private float textSize;
    private float selectTextSize;
    private boolean selectTextBold;
    private int textTop;
    private int normalTextColor;
    private int selectTextColor;
    private ImageView.ScaleType scaleType;
    private int background;
    private int navigationHeight;
    private int lineHeight;
    private int lineColor;
    private int hintPointLeft;
    private int hintPointTop;
    private int hintPointSize;
    private int textSizeUnit;
    private OnTabClickListener tabClickListener;
    private OnTabLoadListener tabLoadListener;
    private int current = -1;

    public EasyNavigationBar(Context context) {
        this(context, null);
    }

    public EasyNavigationBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        content = new FrameLayout(context);
        content.setId(CONTENT_ID);
        addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
        line = new View(context);
        addView(line, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
        bar = new LinearLayout(context);
        bar.setOrientation(HORIZONTAL);
        bar.setClipChildren(false);
        setClipChildren(false);
        addView(bar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        defaultSetting();
    }

    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getResources().getDisplayMetrics());
    }

    /** Puts every setting back to its default. */
    public EasyNavigationBar defaultSetting() {
        titles = new String[0];
        normalIcons = new int[0];
        selectIcons = new int[0];
        fragments = new ArrayList<>();
        iconSize = dp(22);
        textSize = 12;
        selectTextSize = 0;
        selectTextBold = false;
        textTop = dp(2);
        normalTextColor = Color.parseColor("#666666");
        selectTextColor = Color.parseColor("#333333");
        scaleType = ImageView.ScaleType.CENTER_INSIDE;
        background = Color.WHITE;
        navigationHeight = dp(60);
        lineHeight = 1;
        lineColor = Color.parseColor("#f7f7f7");
        hintPointLeft = dp(-3);
        hintPointTop = dp(-3);
        hintPointSize = dp(6);
        textSizeUnit = TypedValue.COMPLEX_UNIT_SP;
        tabClickListener = null;
        tabLoadListener = null;
        return this;
    }

    public EasyNavigationBar titleItems(String[] titles) {
        this.titles = titles == null ? new String[0] : titles;
        return this;
    }

    /** Drawable resource ids, 0 for none. */
    public EasyNavigationBar normalIconItems(int[] icons) {
        normalIcons = icons == null ? new int[0] : icons;
        return this;
    }

    /** Drawable resource ids, 0 for none. */
    public EasyNavigationBar selectIconItems(int[] icons) {
        selectIcons = icons == null ? new int[0] : icons;
        return this;
    }

    /** One fragment per tab. */
    public EasyNavigationBar fragmentList(List<Fragment> fragments) {
        this.fragments = fragments == null ? new ArrayList<Fragment>() : fragments;
        return this;
    }

    /** The manager that shows the fragments. */
    public EasyNavigationBar fragmentManager(FragmentManager fragmentManager) {
        this.fragmentManager = fragmentManager;
        return this;
    }

    /** In dp. */
    public EasyNavigationBar iconSize(int size) {
        iconSize = dp(size);
        return this;
    }

    /** In the unit set by {@link #textSizeType(int)}. */
    public EasyNavigationBar tabTextSize(int size) {
        textSize = size;
        return this;
    }

    /** Title size of the selected tab; 0 keeps the tab text size. */
    public EasyNavigationBar selectTextSize(int size) {
        selectTextSize = size;
        return this;
    }

    /** Bold title on the selected tab. */
    public EasyNavigationBar selectTextBold(boolean bold) {
        selectTextBold = bold;
        return this;
    }

    /** Dp between icon and title. */
    public EasyNavigationBar tabTextTop(int top) {
        textTop = dp(top);
        return this;
    }

    public EasyNavigationBar normalTextColor(int color) {
        normalTextColor = color;
        return this;
    }

    public EasyNavigationBar selectTextColor(int color) {
        selectTextColor = color;
        return this;
    }

    /** Of the icons. */
    public EasyNavigationBar scaleType(ImageView.ScaleType scaleType) {
        this.scaleType = scaleType;
        return this;
    }

    /** Colour of the bar. */
    public EasyNavigationBar navigationBackground(int color) {
        background = color;
        return this;
    }

    public EasyNavigationBar setOnTabClickListener(OnTabClickListener listener) {
        tabClickListener = listener;
        return this;
    }

    /** Tabs switch without a pager here, so there is nothing to animate. */
    public EasyNavigationBar smoothScroll(boolean smooth) {
        return this;
    }

    /** Tabs switch without a pager here, so there is no swipe to allow. */
    public EasyNavigationBar canScroll(boolean canScroll) {
        return this;
    }

    /** Only the plain mode (0) is drawn. */
    public EasyNavigationBar mode(int mode) {
        return this;
    }

    /** In dp. */
    public EasyNavigationBar navigationHeight(int height) {
        navigationHeight = dp(height);
        return this;
    }

    /** Of the divider above the bar, in px. */
    public EasyNavigationBar lineHeight(int height) {
        lineHeight = height;
        return this;
    }

    /** Of the divider. */
    public EasyNavigationBar lineColor(int color) {
        lineColor = color;
        return this;
    }

    /** The content always ends above the bar here. */
    public EasyNavigationBar hasPadding(boolean hasPadding) {
        return this;
    }

    /** Dp from the icon's right edge to the hint dot. */
    public EasyNavigationBar hintPointLeft(int left) {
        hintPointLeft = dp(left);
        return this;
    }

    /** Dp from the icon's top edge to the hint dot. */
    public EasyNavigationBar hintPointTop(int top) {
        hintPointTop = dp(top);
        return this;
    }

    /** In dp. */
    public EasyNavigationBar hintPointSize(int size) {
        hintPointSize = dp(size);
        return this;
    }

    // Message-count badges: the app never gives a count, so no badge is drawn and these
    // settings (msgPointLeft/Top, text size, size, colour, more-radius, more-width/height) are
    // accepted only.

    public EasyNavigationBar msgPointLeft(int left) {
        return this;
    }

    public EasyNavigationBar msgPointTop(int top) {
        return this;
    }

    public EasyNavigationBar msgPointTextSize(int textSize) {
        return this;
    }

    public EasyNavigationBar msgPointSize(int size) {
        return this;
    }

    public EasyNavigationBar setMsgPointColor(int color) {
        return this;
    }

    public EasyNavigationBar setMsgPointMoreRadius(int radius) {
        return this;
    }

    public EasyNavigationBar setMsgPointMoreWidth(float width) {
        return this;
    }

    public EasyNavigationBar setMsgPointMoreHeight(float height) {
        return this;
    }

    /** 1 sizes the titles in dp, 2 in sp. */
    public EasyNavigationBar textSizeType(int type) {
        textSizeUnit = type == 1 ? TypedValue.COMPLEX_UNIT_DIP : TypedValue.COMPLEX_UNIT_SP;
        return this;
    }

    /** Told when a build has finished. */
    public EasyNavigationBar setOnTabLoadListener(OnTabLoadListener listener) {
        tabLoadListener = listener;
        return this;
    }

    /** Makes the tabs and puts the fragments into the content area. */
    public EasyNavigationBar build() {
        line.setBackgroundColor(lineColor);
        line.getLayoutParams().height = lineHeight;
        bar.setBackgroundColor(background);
        bar.getLayoutParams().height = navigationHeight;
        bar.removeAllViews();
        tabs.clear();
        for (int i = 0; i < titles.length; i++) {
            tabs.add(new Tab(i));
        }
        int selected = current >= 0 && current < tabs.size() ? current : 0;
        current = -1;
        if (fragmentManager != null) {
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            for (Fragment old : shownFragments) {
                if (!fragments.contains(old)) {
                    transaction.remove(old);
                }
            }
            for (Fragment fragment : fragments) {
                if (fragment != null && !shownFragments.contains(fragment) && !fragment.isAdded()) {
                    transaction.add(CONTENT_ID, fragment);
                }
            }
            transaction.commitAllowingStateLoss();
            shownFragments.clear();
            shownFragments.addAll(fragments);
        }
        if (!tabs.isEmpty()) {
            selectTab(selected, false);
        }
        if (tabLoadListener != null) {
            tabLoadListener.onTabLoadCompleteEvent();
        }
        return this;
    }

    /** Shows or hides the red dot on a tab's icon. */
    public void setHintPoint(int position, boolean show) {
        if (position >= 0 && position < tabs.size()) {
            tabs.get(position).hint.setVisibility(show ? VISIBLE : GONE);
        }
    }

    /** Shows the tab's fragment and marks the tab selected. */
    public void selectTab(int position, boolean smooth) {
        if (position < 0 || position >= tabs.size() || position == current) {
            return;
        }
        current = position;
        for (Tab tab : tabs) {
            tab.setSelected(tab.position == position);
        }
        if (fragmentManager != null) {
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            for (int i = 0; i < shownFragments.size(); i++) {
                Fragment fragment = shownFragments.get(i);
                if (fragment == null) {
                    continue;
                }
                if (i == position) {
                    transaction.show(fragment);
                } else {
                    transaction.hide(fragment);
                }
            }
            transaction.commitAllowingStateLoss();
        }
    }

    private void onTabClick(View view, int position) {
        if (position == current) {
            if (tabClickListener != null) {
                tabClickListener.onTabReSelectEvent(view, position);
            }
            return;
        }
        // A listener that returns true keeps the current tab.
        if (tabClickListener != null && tabClickListener.onTabSelectEvent(view, position)) {
            return;
        }
        selectTab(position, false);
    }

    /** One tab of the bar: icon with its hint dot, and the title below. */
    private class Tab {
        final int position;
        final ImageView icon;
        final TextView title;
        final View hint;

        Tab(int position) {
            this.position = position;
            Context context = getContext();
            LinearLayout item = new LinearLayout(context);
            item.setOrientation(VERTICAL);
            item.setGravity(Gravity.CENTER);
            item.setClipChildren(false);
            FrameLayout iconFrame = new FrameLayout(context);
            iconFrame.setClipChildren(false);
            icon = new ImageView(context);
            icon.setScaleType(scaleType);
            iconFrame.addView(icon, new FrameLayout.LayoutParams(iconSize, iconSize));
            hint = new View(context);
            GradientDrawable dot = new GradientDrawable();
            dot.setShape(GradientDrawable.OVAL);
            dot.setColor(Color.parseColor("#F75758"));
            hint.setBackground(dot);
            hint.setVisibility(GONE);
            FrameLayout.LayoutParams hintParams =
                    new FrameLayout.LayoutParams(hintPointSize, hintPointSize, Gravity.TOP | Gravity.END);
            hint.setTranslationX(hintPointSize + hintPointLeft);
            hint.setTranslationY(hintPointTop);
            iconFrame.addView(hint, hintParams);
            item.addView(iconFrame, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
            title = new TextView(context);
            title.setText(titles[position]);
            title.setGravity(Gravity.CENTER);
            LayoutParams titleParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            titleParams.topMargin = textTop;
            item.addView(title, titleParams);
            item.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    onTabClick(v, Tab.this.position);
                }
            });
            bar.addView(item, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
            setSelected(false);
        }

        void setSelected(boolean selected) {
            int[] icons = selected ? selectIcons : normalIcons;
            if (position < icons.length && icons[position] != 0) {
                icon.setImageResource(icons[position]);
            } else {
                icon.setImageDrawable(null);
            }
            title.setTextColor(selected ? selectTextColor : normalTextColor);
            title.setTextSize(textSizeUnit, selected && selectTextSize > 0 ? selectTextSize : textSize);
            title.setTypeface(null, selected && selectTextBold ? Typeface.BOLD : Typeface.NORMAL);
        }
    }

    /** Return true from either method to keep the current tab. */
    public interface OnTabClickListener {
        /** Another tab was clicked. */
        boolean onTabSelectEvent(View view, int position);

        /** The current tab was clicked again. */
        boolean onTabReSelectEvent(View view, int position);
    }

    public interface OnTabLoadListener {
        /** Told when a build has finished. */
        void onTabLoadCompleteEvent();
    }
}
