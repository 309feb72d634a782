/*
 * Shows full-screen vertical draw-feed video ads, one per page, in a RecyclerView paged by
 * ViewPagerLayoutManager. Half a second after the view is created, it asks the ad SDK for two
 * express draw ads. Each ad is rendered and, once rendering succeeds, appended to feedItems, which
 * is the same list FeedAdapter reads, and then the adapter is refreshed. onDestroyView tears all
 * of this down before unbinding the views.
 */
package com.gardetor.bearbill.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.dingmouren.layoutmanagergroup.viewpager.ViewPagerLayoutManager;
import com.gardetor.bearbill.R;

import java.util.ArrayList;
import java.util.List;

import k.app.core.ad.AdManager;
import app.util.ScreenUtil;

public class DrawFragment extends BaseFragment {

    /**
     * Values returned by getItemViewType; only TYPE_AD items are ever created here.
     */
    public static final int TYPE_LOADING = 1;
    public static final int TYPE_AD = 2;

    @BindView(R.id.recycler)
    public RecyclerView recycler;
    public Unbinder unbinder;

    public ViewPagerLayoutManager layoutManager;
    /**
     * Shared by reference with FeedAdapter, so adding an item here and calling
     * notifyDataSetChanged() is how new pages appear.
     */
    public List<FeedItem> feedItems = new ArrayList<>();
    public FeedAdapter adapter;
    public TTAdNative adNative;

    /**
     * Posts to the main thread. onDestroyView empties it, so a delayed request does not outlive
     * the view.
     */
    public Handler handler = new Handler(Looper.getMainLooper());

    public static DrawFragment newInstance() {
        DrawFragment fragment = new DrawFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_draw, container, false);
        // The unbinder is kept so that onDestroyView can release the bound recycler field.
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // A request still waiting is not sent, and the loaded ads are destroyed with the view.
        handler.removeCallbacksAndMessages(null);
        for (FeedItem item : feedItems) {
            // Clearing the list after destroying the ads keeps a re-created view from binding
            // destroyed ads, because the fragment keeps this list across views.
            item.ad.destroy();
        }
        feedItems.clear();
        unbinder.unbind();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Pages vertically, one item per screen.
        layoutManager = new ViewPagerLayoutManager(getContext(), OrientationHelper.VERTICAL);
        adNative = AdManager.get().createAdNative(getContext());
        // The adapter is built over the live feedItems list, not over a copy.
        adapter = new FeedAdapter(feedItems);
        recycler.setLayoutManager(layoutManager);
        recycler.setAdapter(adapter);
        // Deferred by 500 ms. If the view is destroyed first, the pending run is removed and no
        // ads are requested.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                requestDrawAd();
            }
        }, 500);
    }

    private void requestDrawAd() {
        // The accepted express size comes from ScreenUtil.getScreenSize(), with index 0 used as
        // the width and index 1 as the height, so each ad fills a page.
        final float expressViewWidth = ScreenUtil.getScreenSize(getActivity())[0];
        final float expressViewHeight = ScreenUtil.getScreenSize(getActivity())[1];
        // One request asks for two ads. Failures reach onError, which does nothing, so the feed
        // then stays empty.
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId("YOUR_DRAW_AD_CODE_ID")
                .setExpressViewAcceptedSize(expressViewWidth, expressViewHeight)
                .setAdCount(2)
                .build();
        adNative.loadExpressDrawFeedAd(adSlot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String message) {
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                // Nothing is added for a null or empty result.
                if (ads == null || ads.isEmpty()) {
                    return;
                }
                // The loop variable is final so that the render callback can add that same ad to
                // the feed.
                for (final TTNativeExpressAd ad : ads) {
                    ad.setVideoAdListener(new TTNativeExpressAd.ExpressVideoAdListener() {
                        @Override
                        public void onVideoAdStartPlay() {}

                        @Override
                        public void onVideoAdPaused() {}

                        @Override
                        public void onVideoAdContinuePlay() {}

                        @Override
                        public void onProgressUpdate(long current, long duration) {}

                        @Override
                        public void onVideoAdComplete() {}

                        @Override
                        public void onVideoError(int errorCode, int extraCode) {}

                        @Override
                        public void onVideoLoad() {}

                        @Override
                        public void onClickRetry() {
                            Log.d("drawss", "onClickRetry!");
                        }
                    });
                    ad.setCanInterruptVideoPlay(true);

                    ad.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
                        @Override
                        public void onAdClicked(View view, int type) {

                        }

                        @Override
                        public void onAdShow(View view, int type) {

                        }

                        @Override
                        public void onRenderFail(View view, String msg, int code) {

                        }

                        @Override
                        public void onRenderSuccess(View view, float width, float height) {
                            // 这里拿到的就是渲染后的view，可以把她add到你的视图树中去
                            // 所以这里的view也可以不是express类型的，你可以使用自定义的view，
                            // 并将ad的视图通过getAdView()获得，然后add到自定义视图中去
                            feedItems.add(new FeedItem(TYPE_AD, ad, -1, -1));
                            // Pages appear in the order in which renders succeed, not the order
                            // the SDK returned the ads. An ad whose render fails is never added.
                            adapter.notifyDataSetChanged();
                        }
                    });
                    // The render result arrives through the interaction listener set above.
                    ad.render();
                }
            }
        });
    }

    /**
     * One page of the feed: its view type, the ad it shows, and a size.
     */
    public static class FeedItem {
        public int type = 0;
        public TTNativeExpressAd ad;

        /**
         * Ads are stored with -1 for both width and height.
         */
        public int width;
        public int height;

        public FeedItem(int type, TTNativeExpressAd ad, int width, int height) {
            this.type = type;
            this.ad = ad;

            this.width = width;
            this.height = height;
        }
    }

    public class FeedAdapter extends RecyclerView.Adapter<FeedAdapter.FeedViewHolder> {

        public List<FeedItem> items;

        public FeedAdapter(List<FeedItem> items) {
            this.items = items;
        }


        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        public int getItemViewType(int position) {
            // The stored type is used as the view type, but every holder inflates the same layout.
            return items.get(position).type;
        }

        @Override
        public FeedViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View root = LayoutInflater
                    .from(parent.getContext())
                    .inflate(R.layout.item_view_pager, parent, false);
            return new FeedViewHolder(root);
        }

        @Override
        public void onBindViewHolder(FeedViewHolder holder, int position) {
            View view = new View(getActivity());
            if (items != null) {
                // The ad's rendered express view replaces the blank placeholder view.
                view = items.get(position).ad.getExpressAdView();
            }
            // Clears whatever a reused holder showed before this page's ad is added.
            holder.videoLayout.removeAllViews();
            // A view can have only one parent, and an ad view may still sit in another holder's
            // layout; without detaching it first, addView would throw.
            if (view.getParent() != null) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            holder.videoLayout.addView(view);
        }

        @Override
        public void onViewAttachedToWindow(@NonNull FeedViewHolder holder) {
            super.onViewAttachedToWindow(holder);
        }

        public class FeedViewHolder extends RecyclerView.ViewHolder {

            public RelativeLayout rootView;
            public FrameLayout videoLayout;

            public FeedViewHolder(View itemView) {
                super(itemView);
                // Ad views are added to video_layout.
                videoLayout = itemView.findViewById(R.id.video_layout);
                rootView = itemView.findViewById(R.id.root_view);
            }
        }
    }
}
