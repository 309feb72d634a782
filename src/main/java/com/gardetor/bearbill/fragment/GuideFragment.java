/*
 * Shows a three-page onboarding pager with a dot indicator and a start button that removes this
 * fragment. Page changes drive both the indicator and the button. The button fades in and becomes
 * clickable only on the last page, and is hidden and made unclickable on the others. The remaining
 * overrides forward lifecycle and click events to the analytics helper.
 */
package com.gardetor.bearbill.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.gardetor.bearbill.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import app.util.ScreenUtil;

public class GuideFragment extends Fragment implements View.OnClickListener, ViewPager.OnPageChangeListener {

    public ViewPager viewPager;
    public LinearLayout indicator;
    public View startButton;

    /**
     * One layout per page. The array length sets the page count, and its last index decides where
     * the start button appears.
     */
    public int[] layoutIds = {
            R.layout.item_guide_0,
            R.layout.item_guide_1,
            R.layout.item_guide_2
    };

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_guide, container, false);
        viewPager = root.findViewById(R.id.view_pager);
        // With three pages, a limit of two keeps all three pages inflated at once.
        viewPager.setOffscreenPageLimit(2);
        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return layoutIds.length;
            }

            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object o) {
                // Each page's key is its own inflated view, so the check is whether the view and
                // the key are the same object.
                return view.equals(o);
            }

            @Override
            public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
                container.removeView((View) object);
            }

            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int position) {
                // Pages are inflated with the activity's inflater and added to the container
                // directly, and the view is returned as the page key.
                View view = getActivity().getLayoutInflater().inflate(layoutIds[position], container, false);
                container.addView(view);
                return view;
            }
        });
        viewPager.addOnPageChangeListener(this);
        startButton = root.findViewById(R.id.start);
        startButton.setOnClickListener(this);
        // setOnClickListener makes it clickable; it is clickable only on the last page.
        startButton.setClickable(false);
        indicator = root.findViewById(R.id.indicator);
        // Page 0 is marked here because ViewPager does not call onPageSelected for the initial
        // page.
        updateIndicator(0);
        return root;
    }

    private void updateIndicator(int pos) {
        int count = indicator.getChildCount();
        // Positions with no matching dot are ignored, so the bound is the indicator's child count,
        // not the page count.
        if (pos < 0 || pos >= count) {
            return;
        }
        for (int i = 0; i < count; i++) {
            // Every child of the indicator must be an ImageView, or this cast throws.
            ImageView imageView = (ImageView) indicator.getChildAt(i);
            imageView.setImageResource(i == pos ? R.drawable.circle_fill : R.drawable.circle_stroke);
        }
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        if (v.getId() == R.id.start){
            // Committing with state loss allowed means a tap after the state has been saved still
            // removes the guide.
            getFragmentManager().beginTransaction().setTransition(FragmentTransaction.TRANSIT_FRAGMENT_CLOSE).remove(this).commitAllowingStateLoss();
        }
        // Runs for every click, not only clicks on the start button.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    public void onPageSelected(int position) {
        updateIndicator(position);
        // The child index is taken as the page position. If there is no child at that index, the
        // animation step is skipped and the button has no delay.
        View view = viewPager.getChildAt(position);
        boolean initialized = false;
        if (view != null) {
            view = view.findViewById(R.id.animation_layout);
            // The flag is true when the animation layout was still hidden, that is, on its first
            // reveal.
            initialized = view.getVisibility() != View.VISIBLE;
            view.setVisibility(View.VISIBLE);
        }
        // Only the last index, 2 with three layouts, enables the button.
        if (position >= layoutIds.length - 1) {
            startButton.setClickable(true);
            // On a first reveal the fade-in waits 2000 ms; when the user returns to the page, it
            // starts at once.
            startButton.animate().alpha(1).translationY(0).setStartDelay(initialized ? 2000 : 0);
        } else {
            startButton.setClickable(false);
            // Slides the button down by 20 dp while fading it out, reversing the last-page
            // animation.
            startButton.animate().alpha(0).translationY(ScreenUtil.dpToPx(getContext(), 20)).setStartDelay(0);
        }
    }

    @Override
    @SensorsDataInstrumented
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        SensorsDataAutoTrackHelper.trackOnHiddenChanged(this, hidden);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    @SensorsDataInstrumented
    public void onResume() {
        super.onResume();
        SensorsDataAutoTrackHelper.trackFragmentResume(this);
    }

    @Override
    @SensorsDataInstrumented
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        SensorsDataAutoTrackHelper.onFragmentViewCreated(this, view, savedInstanceState);
    }

    @Override
    @SensorsDataInstrumented
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        SensorsDataAutoTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser);
    }
}
