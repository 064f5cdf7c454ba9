/*
 * Horizontally scrolling tab row that mirrors a ViewPager. setViewPager fills the inner strip with
 * one text tab or icon tab per adapter page and installs PageChangeListener. Tab clicks move the
 * pager through TabClickListener, and pager events come back through PageChangeListener. That
 * listener scrolls the row, passes offsets to the strip, recolors tabs and forwards each event to
 * an optional outside listener. Icon mode, even distribution, icon resources and the unselected
 * colors are read only while tabs are built, while the selected colors and selectedPosition are
 * used at event time.
 */
package com.garvabex.secretsoundrecorderhd.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.support.v4.view.ViewPager;
import android.support.v4.view.PagerAdapter;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * To be used with ViewPager to provide a tab indicator component which give constant feedback as to
 * the user's scroll progress.
 * <p>
 * To use the component, simply add it to your view hierarchy. Then in your
 * {@link android.app.Activity} or Fragment call
 * {@link #setViewPager(ViewPager)} providing it the ViewPager this layout is being used for.
 * <p>
 * The colors can be customized in two ways. The first and simplest is to provide an array of colors
 * via {@link #setSelectedIndicatorColors(int...)}. The
 * alternative is via the {@link TabColorizer} interface which provides you complete control over
 * which color is used for any individual position.
 */
public class SlidingTabLayout extends HorizontalScrollView {
    /**
     * The only child of this scroll view. Child index i is the tab for page i, which the click and
     * page listeners rely on.
     */
    private final SlidingTabStrip tabStrip;
    /**
     * Every color defaults to light gray; the unselected colors are baked into new tab views, and
     * the selected ones are applied in the page callbacks.
     */
    private int selectedIconColor = Color.LTGRAY;
    private int iconColor = Color.LTGRAY;
    private int selectedTextColor = Color.LTGRAY;
    private int textColor = Color.LTGRAY;
    /**
     * Zero means no custom layout; when nonzero, each text tab is inflated from it, and
     * tabViewTextId is looked up inside it.
     */
    private int tabViewLayoutId;
    private int tabViewTextId;
    private boolean useIcons = false;
    /**
     * The last page selected, written by onPageSelected and read by onPageScrolled to choose the
     * first tab's color.
     */
    private int selectedPosition = 0;
    /**
     * When set, each tab gets width 0 and weight 1, so the tabs split the strip width equally.
     */
    private boolean distributeEvenly;
    private ViewPager viewPager;
    /**
     * Per-position accessibility descriptions, applied only to positions that have an entry.
     */
    private SparseArray<String> contentDescriptions = new SparseArray<>();
    private ViewPager.OnPageChangeListener pageChangeListener;
    /**
     * Left margin kept when the row scrolls to any tab past the very start.
     */
    private int titleOffset;
    /**
     * Drawable ids indexed by page position, read only in icon mode; it needs at least as many
     * entries as the adapter has pages.
     */
    private Integer[] iconResources;

    public SlidingTabLayout(Context context) {
        this(context, null);
    }

    public SlidingTabLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SlidingTabLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // Make sure that the Tab Strips fills this View
        setHorizontalScrollBarEnabled(false);
        setFillViewport(true);

        // 24dp in pixels, truncated: 72 at density 3.0, 36 at density 1.5.
        this.titleOffset = (int) (24 * getResources().getDisplayMetrics().density);

        this.tabStrip = new SlidingTabStrip(context);
        // The strip stretches across the width and wraps its height; tabs are added to it later in
        // populateTabStrip.
        addView(this.tabStrip, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    }

    /**
     * Sets the associated view pager. Note that the assumption here is that the pager content
     * (number of tabs and tab titles) does not change after this call has been made.
     */
    public void setViewPager(ViewPager viewPager) {
        // Old tabs are removed even when the new pager is null, so passing null just empties the
        // row.
        this.tabStrip.removeAllViews();

        this.viewPager = viewPager;
        if (viewPager != null) {
            // This takes the pager's single listener slot, so outside code should register through
            // this class's setOnPageChangeListener to keep receiving events.
            viewPager.setOnPageChangeListener(new PageChangeListener());
            populateTabStrip();
        }
    }

    /**
     * Create a default view to be used for tabs.
     */
    protected TextView createDefaultTabView(Context context) {
        TextView textView = new TextView(context);
        textView.setGravity(Gravity.CENTER);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        textView.setTypeface(Typeface.DEFAULT_BOLD);
        textView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        TypedValue outValue = new TypedValue();
        getContext().getTheme().resolveAttribute(android.R.attr.selectableItemBackground, outValue, true);
        textView.setBackgroundResource(outValue.resourceId);
        textView.setAllCaps(true);

        // 16dp on every side, for example 48 px at density 3.0; the text starts in the unselected
        // color, and onPageSelected switches it later.
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        textView.setPadding(padding, padding, padding, padding);
        textView.setTextColor(this.textColor);

        return textView;
    }

    public void setUseIcons(boolean useIcons) {
        // Read only in populateTabStrip, so it must be set before setViewPager to have an effect.
        this.useIcons = useIcons;
    }

    /**
     * The ImageView is the container's only child, at index 0, which is where populateTabStrip and
     * the page listener look for it.
     */
    protected LinearLayout createDefaultIconView(Context context) {
        LinearLayout linearLayout = new LinearLayout(context);
        linearLayout.setGravity(Gravity.CENTER);
        linearLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));

        TypedValue outValue = new TypedValue();
        getContext().getTheme().resolveAttribute(android.R.attr.selectableItemBackground, outValue, true);
        linearLayout.setBackgroundResource(outValue.resourceId);

        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        linearLayout.setPadding(padding, padding, padding, padding);

        ImageView imageView = new ImageView(context);
        imageView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        // MULTIPLY tints the drawable by iconColor; the page callbacks later swap this filter
        // between iconColor and selectedIconColor.
        imageView.setColorFilter(this.iconColor, PorterDuff.Mode.MULTIPLY);
        linearLayout.addView(imageView);

        return linearLayout;
    }

    public Integer[] getIconResourceArray() {
        return iconResources;
    }

    public void setIconResourceArray(Integer[] iconResourceArray) {
        this.iconResources = iconResourceArray;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        // Each attach scrolls the row back to the pager's current page with no offset.
        if (this.viewPager != null) {
            scrollToTab(this.viewPager.getCurrentItem(), 0);
        }
    }

    /**
     * Set the custom {@link TabColorizer} to be used.
     * <p>
     * If you only require simple custmisation then you can use
     * {@link #setSelectedIndicatorColors(int...)} to achieve
     * similar effects.
     */
    public void setCustomTabColorizer(TabColorizer tabColorizer) {
        tabStrip.setCustomTabColorizer(tabColorizer);
    }

    public void setDistributeEvenly(boolean distributeEvenly) {
        // Read only in populateTabStrip, so it must be set before setViewPager.
        this.distributeEvenly = distributeEvenly;
    }

    /**
     * Sets the colors to be used for indicating the selected tab.
     */
    public void setSelectedIndicatorColors(int... colors) {
        tabStrip.setSelectedIndicatorColors(colors);
    }

    public void setTabViewIconColor(int color) {
        // Used by icon views created after this call and by the later recoloring in the page
        // callbacks.
        iconColor = color;
    }

    public void setTabViewSelectedIconColor(int color) {
        selectedIconColor = color;
    }

    public void setTabViewSelectedTextColor(int color) {
        selectedTextColor = color;
    }

    public void setTabViewTextColor(int color) {
        // Used only by text tabs created after this call and by the recoloring in the page
        // callbacks.
        textColor = color;
    }

    /**
     * Set the {@link ViewPager.OnPageChangeListener} to be notified of
     * events.
     */
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        pageChangeListener = listener;
    }

    /**
     * Builds one tab per adapter page in page order, and every tab shares one click listener. Any
     * exception, such as a missing icon entry, is printed and ends the build early, keeping the
     * tabs added so far.
     */
    private void populateTabStrip() {
        final PagerAdapter adapter = this.viewPager.getAdapter();
        final TabClickListener tabClickListener = new TabClickListener();
        try {
            if (useIcons) {
                for (int i = 0; i < adapter.getCount(); i++) {
                    LinearLayout iconView = createDefaultIconView(getContext());
                    ImageView imageView = null;
                    if (LinearLayout.class.isInstance(iconView)) {
                        imageView = (ImageView) ((LinearLayout) iconView).getChildAt(0);
                    }
                    if (this.distributeEvenly) {
                        // The cast works because createDefaultIconView set LinearLayout params;
                        // with width 0 and weight 1, four tabs each take a quarter of the strip.
                        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) iconView.getLayoutParams();
                        lp.width = 0;
                        lp.weight = 1;
                    }

                    // Position i indexes the icon array directly.
                    imageView.setImageDrawable(getContext().getResources().getDrawable(getIconResourceArray()[i]));
                    iconView.setOnClickListener(tabClickListener);

                    String desc = contentDescriptions.get(i, null);
                    if (desc != null) {
                        iconView.setContentDescription(desc);
                    }

                    tabStrip.addView(iconView);

                    // Only the pager's current tab starts in the selected state; its selected
                    // color is applied only when onPageSelected runs.
                    if (i == viewPager.getCurrentItem()) {
                        iconView.setSelected(true);
                    }
                }
            } else {
                for (int i = 0; i < adapter.getCount(); i++) {
                    View tabView = null;
                    TextView tabTitleView = null;

                    // The strip is passed as parent only for layout params, with attach set to
                    // false, because addView attaches the tab below.
                    if (this.tabViewLayoutId != 0) {
                        // If there is a custom tab view layout Id set, try and inflate it
                        tabView = LayoutInflater.from(getContext()).inflate(this.tabViewLayoutId, this.tabStrip,
                                false);
                        tabTitleView = (TextView) tabView.findViewById(this.tabViewTextId);
                    }

                    // With no custom layout the default text view is used.
                    if (tabView == null) {
                        tabView = createDefaultTabView(getContext());
                    }

                    // If the custom layout has no tabViewTextId view, the tab itself serves as the
                    // title when it is a TextView.
                    if (tabTitleView == null && TextView.class.isInstance(tabView)) {
                        tabTitleView = (TextView) tabView;
                    }

                    if (this.distributeEvenly) {
                        // Relies on the tab carrying LinearLayout params, as the default text view
                        // sets them.
                        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) tabView.getLayoutParams();
                        lp.width = 0;
                        lp.weight = 1;
                    }

                    // Titles come from the adapter's getPageTitle for each position.
                    tabTitleView.setText(adapter.getPageTitle(i));
                    tabView.setOnClickListener(tabClickListener);

                    String desc = contentDescriptions.get(i, null);
                    if (desc != null) {
                        tabView.setContentDescription(desc);
                    }

                    tabStrip.addView(tabView);

                    if (i == viewPager.getCurrentItem()) {
                        tabView.setSelected(true);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Scrolls so that the tab's left edge plus positionOffset pixels sits titleOffset from the
     * left, except tab 0 at zero offset, which scrolls to its left edge exactly. For example, tab
     * 2 at left 400 with offset 50 and titleOffset 72 scrolls to 378. An empty strip or an
     * out-of-range index does nothing.
     */
    private void scrollToTab(int tabIndex, int positionOffset) {
        final int tabStripChildCount = this.tabStrip.getChildCount();
        if (tabStripChildCount == 0 || tabIndex < 0 || tabIndex >= tabStripChildCount) {
            return;
        }

        View selectedChild = this.tabStrip.getChildAt(tabIndex);
        if (selectedChild != null) {
            int targetScrollX = selectedChild.getLeft() + positionOffset;
            scrollTo(tabIndex > 0 || positionOffset > 0 ? targetScrollX - this.titleOffset : targetScrollX, 0);
        }
    }

    /**
     * Allows complete control over the colors drawn in the tab layout. Set with
     * {@link #setCustomTabColorizer(TabColorizer)}.
     */
    public interface TabColorizer {
        /**
         * @return return the color of the indicator used when {@code position} is selected.
         */
        int getIndicatorColor(int position);
    }

    /**
     * Maps a clicked view back to its page by comparing it by identity with the strip's children;
     * a view not found there is ignored.
     */
    private class TabClickListener implements OnClickListener {
        @Override
        public void onClick(View v) {
            for (int i = 0; i < tabStrip.getChildCount(); i++) {
                if (v == tabStrip.getChildAt(i)) {
                    viewPager.setCurrentItem(i);
                    return;
                }
            }
        }
    }

    /**
     * Keeps the row in step with the pager, then forwards each event to pageChangeListener when
     * one is set.
     */
    private class PageChangeListener implements ViewPager.OnPageChangeListener {

        /**
         * The last state from onPageScrollStateChanged; it starts at 0, the value of
         * SCROLL_STATE_IDLE.
         */
        private int scrollState;

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            try {
                int tabStripChildCount = tabStrip.getChildCount();
                // Ignores positions that have no tab, for example when the adapter has more pages
                // than were built.
                if ((tabStripChildCount == 0) || (position < 0) || (position >= tabStripChildCount)) {
                    return;
                }

                tabStrip.onPageOffsetChanged(position, positionOffset);

                View selectedTitle = tabStrip.getChildAt(position);
                // The pixel distance into the current tab: positionOffset 0.5 on a 200 px tab
                // gives 100, so the row scrolls along with the swipe.
                int extraOffset = (selectedTitle != null)
                        ? (int) (positionOffset * selectedTitle.getWidth())
                        : 0;
                scrollToTab(position, extraOffset);

                if (pageChangeListener != null) {
                    pageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
                }
                // Only the first tab is recolored here: it gets the selected color while
                // selectedPosition is 0 and the normal color otherwise. Other tabs change color
                // only in onPageSelected.
                if (useIcons) {
                    ImageView imageView;
                    if (selectedPosition == 0) {
                        imageView = (ImageView) ((LinearLayout) tabStrip.getChildAt(0)).getChildAt(0);
                        imageView.setColorFilter(selectedIconColor, PorterDuff.Mode.MULTIPLY);
                    } else {
                        imageView = (ImageView) ((LinearLayout) tabStrip.getChildAt(0)).getChildAt(0);
                        imageView.setColorFilter(iconColor, PorterDuff.Mode.MULTIPLY);
                    }
                } else {
                    TextView textView;
                    if (selectedPosition == 0) {
                        textView = (TextView) tabStrip.getChildAt(0);
                        textView.setTextColor(selectedTextColor);
                    } else {
                        textView = (TextView) tabStrip.getChildAt(0);
                        textView.setTextColor(textColor);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        @Override
        public void onPageScrollStateChanged(int state) {
            // Stored before forwarding, so onPageSelected sees the current state.
            this.scrollState = state;

            if (pageChangeListener != null) {
                pageChangeListener.onPageScrollStateChanged(state);
            }
        }

        @Override
        public void onPageSelected(int position) {
            try {
                // While the pager is dragging or settling, onPageScrolled already moves the strip,
                // so the jump happens here only when the pager is idle.
                if (this.scrollState == ViewPager.SCROLL_STATE_IDLE) {
                    tabStrip.onPageOffsetChanged(position, 0f);
                    scrollToTab(position, 0);
                }

                // Every tab's selected flag and color are reset, so only the tab at position
                // appears selected; selectedPosition is updated to it for onPageScrolled.
                for (int i = 0; i < tabStrip.getChildCount(); i++) {
                    tabStrip.getChildAt(i).setSelected(position == i);
                    if (useIcons) {
                        ImageView imageView;
                        if (position == i) {
                            selectedPosition = position;
                            imageView = (ImageView) ((LinearLayout) tabStrip.getChildAt(i)).getChildAt(0);
                            imageView.setColorFilter(selectedIconColor, PorterDuff.Mode.MULTIPLY);
                        } else {
                            imageView = (ImageView) ((LinearLayout) tabStrip.getChildAt(i)).getChildAt(0);
                            imageView.setColorFilter(iconColor, PorterDuff.Mode.MULTIPLY);
                        }
                    } else {
                        TextView textView;
                        if (position == i) {
                            selectedPosition = position;
                            textView = (TextView) tabStrip.getChildAt(i);
                            textView.setTextColor(selectedTextColor);
                        } else {
                            textView = (TextView) tabStrip.getChildAt(i);
                            textView.setTextColor(textColor);
                        }
                    }
                }

                if (pageChangeListener != null) {
                    pageChangeListener.onPageSelected(position);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

    }

}
