/*
 * Shows a horizontally paged, auto-advancing banner strip with a title view and a circle page
 * indicator. The constructor inflates the layout, sizes it to the screen width, swaps in a
 * fixed-duration scroller and starts a single background scheduler. Every four seconds that
 * scheduler advances currentPosition and posts to a main-thread Handler, which moves the
 * ViewPager. The page-change callbacks set the flags that make a tick skip while the user drags or
 * a page settles. Pages come from BannerPagerAdapter, which reads the banners list and forwards
 * clicks to the registered listener.
 */
package com.renvovan.startup.common.ui.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Scroller;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.renvovan.startup.common.R;
import com.renvovan.startup.common.domain.Banner;
import com.renvovan.startup.common.ui.view.indicator.CirclePagerIndicator;
import com.renvovan.startup.common.util.DeviceInfo;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * 广告容器
 *
 */
public class BannerView extends RelativeLayout implements ViewPager.OnPageChangeListener {

    private Context context;
    private ViewPager viewPager;
    private TextView titleView;
    private CirclePagerIndicator indicator;

    private List<Banner> banners = new ArrayList<>();
    private BannerPagerAdapter adapter;

    private ScheduledExecutorService scheduler;
    private Handler handler;
    /**
     * Shared between the scheduler thread, which advances it, and the main thread, which sets it
     * in onPageSelected; hence volatile.
     */
    private volatile int currentPosition; //当前轮询的位置

    //页面滚动中
    private volatile boolean pageScrolling = false;
    //自动轮询是否停止
    private volatile boolean autoScrollPaused = false;

    //banner click listiner
    private OnBannerClickListener onBannerClickListener;

    /**
     * 设置banner点击监听
     */
    public void setBannerOnClickInterface(OnBannerClickListener onBannerClickListener) {
        this.onBannerClickListener = onBannerClickListener;
    }

    public BannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView(context);
    }

    private void initView(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.banner_item, BannerView.this, true);

        viewPager = (ViewPager) view.findViewById(R.id.vp_banner);
        titleView = (TextView) view.findViewById(R.id.tv_title);
        indicator = (CirclePagerIndicator) view.findViewById(R.id.indicator);

        adapter = new BannerPagerAdapter();
        viewPager.setAdapter(adapter);

        indicator.setViewPager(viewPager);
        RelativeLayout rlBanner = (RelativeLayout) view.findViewById(R.id.rl_banner);

        int displayWidth = DeviceInfo.getScreenWidth(context);
        // Keeps a fixed 750:352 ratio; multiplying first keeps precision, e.g. a 1080 px screen
        // gives 1080 * 352 / 750 = 506 px after integer truncation.
        int height = displayWidth * 352 / 750;
        RelativeLayout.LayoutParams layoutParams = (LayoutParams) rlBanner.getLayoutParams();
        layoutParams.width = displayWidth;
        layoutParams.height = height;
        rlBanner.setLayoutParams(layoutParams);

        // 调用set 方法控制滚动速度
        FixedSpeedScroller scroller = new FixedSpeedScroller(context);
        // Replaces the pager's internal scroller, so page changes started by the pager use the
        // fixed duration; it needs viewPager to be assigned already.
        scroller.setScroller(viewPager);

        //监听滑动事件
        viewPager.addOnPageChangeListener(this);

        // Created on the constructing thread, normally the main thread, so setCurrentItem runs
        // there. Every message means "go to currentPosition" and its contents are ignored.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                viewPager.setCurrentItem(currentPosition);
            }
        };

        //定时轮询
        scheduler = Executors.newSingleThreadScheduledExecutor();
        // First tick after 2 s, then 4 s between the end of one tick and the start of the next.
        scheduler.scheduleWithFixedDelay(new Runnable() {
            @Override
            public void run() {
                //如果页面正在滚动或者已经主动停止自动轮询，直接return
                if (pageScrolling || autoScrollPaused || banners.isEmpty()) {
                    return;
                }

                // Wraps to the first page: with 3 banners, position 2 becomes (2 + 1) % 3 = 0.
                currentPosition = (currentPosition + 1) % banners.size();
                // The scheduler thread does not touch the views; it only signals the handler.
                handler.obtainMessage().sendToTarget();
            }
        }, 2, 4, TimeUnit.SECONDS);
    }

    @Override
    protected void onDetachedFromWindow() {
        // The scheduler is only created in initView, so after shutdownNow auto-advance does not
        // restart if this same instance is attached again.
        super.onDetachedFromWindow();
        // Ends the thread, which holds this view, when the screen closes.
        scheduler.shutdownNow();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        // Any drag or settle sets both flags and a return to idle clears both, so auto-advance
        // resumes once the pager stops.
        pageScrolling = state != ViewPager.SCROLL_STATE_IDLE;
        autoScrollPaused = state != ViewPager.SCROLL_STATE_IDLE;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // position is the leftmost visible page; while it differs from currentPosition a move is
        // under way and ticks are skipped.
        pageScrolling = currentPosition != position;
    }

    @Override
    public void onPageSelected(int position) {
        // Adopting the selected page means the next tick moves on from where the user left the
        // pager.
        pageScrolling = false;
        currentPosition = position;
        autoScrollPaused = false;
        final Banner banner = banners.get(position);

    }


    /***
     * 自定义滚动速度
     */
    private class FixedSpeedScroller extends Scroller {

        //滚动一个页面的时长(ms)
        private int scrollDuration = 1200;

        public FixedSpeedScroller(Context context) {
            super(context);
        }

        public void setScroller(ViewPager viewPager) {
            try {
                // Uses reflection on ViewPager's private mScroller field; if the field is missing
                // or blocked, the error is printed and the stock scroller stays.
                Field scrollerField = ViewPager.class.getDeclaredField("mScroller");
                scrollerField.setAccessible(true);
                scrollerField.set(viewPager, this);
            } catch (NoSuchFieldException e) {
                e.printStackTrace();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }

        /**
         * Both overloads drop the requested duration and use scrollDuration, so each page change
         * the pager starts takes 1200 ms.
         */
        @Override
        public void startScroll(int startX, int startY, int dx, int dy) {
            super.startScroll(startX, startY, dx, dy, scrollDuration);
        }

        @Override
        public void startScroll(int startX, int startY, int dx, int dy, int duration) {
            super.startScroll(startX, startY, dx, dy, scrollDuration);
        }
    }

    private class BannerPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return banners.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page view itself, so the key object and the view are the
            // same.
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // A new page view is inflated on each call with no parent; it is added to the
            // container further down.
            View view = View.inflate(getContext(), R.layout.pager_banner, null);
            ImageView imageView = (ImageView) view.findViewById(R.id.iv_banner);

            final Banner banner = banners.get(position);
            // Glide
            String imageUrl = banner.getImage();
            // No placeholder is set; a failed load shows default_image.
            Glide
                    .with(context)
                    .load(imageUrl)
                    .error(R.drawable.default_image)
                    .into(imageView);

            container.addView(view);
            // The listener captures this page's banner and checks for a listener only at click
            // time, so a listener set later still applies.
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (onBannerClickListener != null) {
                        onBannerClickListener.onBannerClick(banner);
                    }
                }
            });

            return view;
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes notifyDataSetChanged destroy and rebuild every page, so a
            // changed banners list shows at once.
            return POSITION_NONE;
        }
    }

    /**
     * Banner的点击监听接口
     */
    public interface OnBannerClickListener {
        public void onBannerClick(Banner banner);
    }

}
