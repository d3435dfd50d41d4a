/*
 * Shows a banner carousel: a full-size ViewPager with a row of dot indicators centered along the
 * bottom. setData (remote banners) or setLocalImg (drawable ids) sets the image source and count.
 * addItem then rebuilds the dots and installs a fresh adapter whose near-endless page count is
 * mapped onto the real images by position modulo TotalSize. A Handler message every 3 seconds
 * advances one page, and onPageSelected records the position and lights the matching dot. Touches
 * and detaching from the window cancel pending messages, and clicks on remote banners go to the
 * registered listener.
 */
package incloud.enn.cn.commonlib.view.bannnerView;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import incloud.enn.cn.commonlib.R;
import incloud.enn.cn.commonlib.utils.ScreenUtils;
import incloud.enn.cn.commonlib.view.PhotoView;

import java.util.ArrayList;
import java.util.List;

public class AdvertView extends RelativeLayout {
    private Context mContext;

    /**
     * Last selected pager position, unbounded rather than wrapped; the next auto scroll goes to
     * Count plus one.
     */
    private int Count = 0;
    /**
     * Number of real images; every page position is reduced modulo this value, so it must be
     * nonzero once pages exist.
     */
    private int TotalSize = 0;
    private List<Bannner> urlList = new ArrayList<Bannner>();
    private List<Integer> LocalImg = new ArrayList<>();
    /**
     * Selects whether pages read LocalImg or urlList.
     */
    private boolean UseLocal = false;

    private ViewPager viewPager;
    private LinearLayout dian_layout;
    private final int SCROLL_WHAT = 0;
    private boolean isCanAuto = true;

    /**
     * Drawable resource ids for the selected dot and for the other dots.
     */
    private int chooseIndex = R.drawable.banner_blue_index_bg;
    private int unChooseIndex = R.drawable.banner_white_index_bg;

    public interface OnAdertViewListener {
        public void onClick(Bannner banner);
    }

    public OnAdertViewListener listener;

    public AdvertView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        initView();
    }

    public AdvertView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initView();
    }

    public AdvertView(Context context) {
        super(context);
        mContext = context;
        initView();
    }

    protected void initView() {
        addViewPager();
        addLinear();
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                Count = position;
                // Position 7 with three images, for example, selects dot 1.
                int index = position % TotalSize;
                updateIcon(index);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    protected void addViewPager() {
        viewPager = new ViewPager(mContext);
        RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        viewPager.setLayoutParams(param);
        addView(viewPager);
    }

    protected void addLinear() {
        dian_layout = new LinearLayout(mContext);
        dian_layout.setOrientation(LinearLayout.HORIZONTAL);
        RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        param.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        param.addRule(RelativeLayout.CENTER_HORIZONTAL);
        param.setMargins(0, 0, 0, dip2px(mContext, 10));
        dian_layout.setLayoutParams(param);
        addView(dian_layout);
    }

    protected void updateIcon(int curIndex) {
        // Relies on the dot count equalling TotalSize, so every wrapped index has a matching
        // child.
        for (int i = 0; i < dian_layout.getChildCount(); i++) {
            if (i == curIndex) {
                ((ImageView) dian_layout.getChildAt(i)).setImageResource(chooseIndex);
            } else {
                ((ImageView) dian_layout.getChildAt(i)).setImageResource(unChooseIndex);
            }
        }
    }

    public void setData(List<Bannner> url) {
        urlList = url;
        if (urlList != null && urlList.size() > 0) {
            UseLocal = false;
            TotalSize = url.size();
        } else {
            // A null or empty list falls back to two copies of the default photo, appended to
            // LocalImg, so the carousel still has pages.
            UseLocal = true;
            TotalSize = 2;
            LocalImg.add(R.drawable.default_photo);
            LocalImg.add(R.drawable.default_photo);
        }
        addItem();
    }

    //控制是否自动滚动
    public void setIsCanAuto(Boolean isCanAuto) {
        // Takes effect on the next startAutoScroll; set it before setData or setLocalImg to stop
        // the first scheduled scroll.
        this.isCanAuto = isCanAuto;
    }

    public void setLocalImg(List<Integer> LocalImg) {
        this.LocalImg = LocalImg;
        UseLocal = true;
        TotalSize = LocalImg.size();
        addItem();
    }

    /**
     * Dots already shown keep their images until the next page change or data call runs
     * updateIcon.
     */
    public void setIndexBg(int chooseIndex, int unChooseIndex) {
        this.chooseIndex = chooseIndex;
        this.unChooseIndex = unChooseIndex;
    }

    private void addItem() {
        // Old dots are removed so repeated data calls do not stack indicators.
        dian_layout.removeAllViews();
        for (int i = 0; i < TotalSize; i++) {
            ImageView imageView = new ImageView(mContext);
            LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            param.setMargins(5, 0, 5, 0);
            imageView.setLayoutParams(param);
            imageView.setImageResource(unChooseIndex);
            dian_layout.addView(imageView);
        }
        // A new adapter starts the pager at position 0, which is why Count is reset and dot 0 lit;
        // the dots must exist before updateIcon runs.
        MyPagerAdapter adapter = new MyPagerAdapter();
        viewPager.setAdapter(adapter);
        startAutoScroll();
        Count = 0;
        updateIcon(0);
    }

    private int dip2px(Context context, float dipValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds to nearest: 10 dp at density 1.5 gives 15.5, so 15
        // px, and 3 dp gives exactly 5.
        return (int) (dipValue * scale + 0.5f);
    }

    class MyPagerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            // A near-endless count lets forward scrolling run on; instantiateItem wraps positions
            // onto the real images.
            return Integer.MAX_VALUE;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page view itself as its key, so an identity check is
            // enough.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {

            final PhotoView view = new PhotoView(mContext);
            view.setScaleType(ImageView.ScaleType.FIT_XY);
            if (UseLocal) {
                view.loadResImg(LocalImg.get(position % TotalSize));
            } else {
                view.showImageWithSize(urlList.get(position % TotalSize).getPic_url(), ScreenUtils.getScreenWidth(mContext), ScreenUtils.dip2px(mContext, 214f));
                view.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.onClick(urlList.get(position % TotalSize));
                        }
                    }
                });
            }

            container.addView(view, 0);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }


    /**
     * Bound to the looper of the thread that builds the view. Each scroll message advances one
     * page and reschedules itself, a loop that only removeMessages breaks.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == SCROLL_WHAT) {
                viewPager.setCurrentItem(Count + 1);
                startAutoScroll();
            }
        }
    };

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // A touch down pauses scrolling so the page does not move under the finger. A touch up
        // or cancel starts a fresh 3 second delay.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            stopAutoScroll();
        } else if (ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_CANCEL) {
            startAutoScroll();
        }
        return super.dispatchTouchEvent(ev);

    }

    public void startAutoScroll() {
        if (!isCanAuto) return;
        // Clearing first keeps at most one pending message, so repeated calls restart the 3 second
        // wait instead of speeding up scrolling.
        handler.removeMessages(SCROLL_WHAT);
        handler.sendEmptyMessageDelayed(SCROLL_WHAT, 3000);
    }

    public void stopAutoScroll() {
        handler.removeMessages(SCROLL_WHAT);
    }

    public void setOnAdertViewListener(OnAdertViewListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Ends the self-rescheduling loop so it no longer drives a detached pager.
        handler.removeMessages(SCROLL_WHAT);
    }

}
