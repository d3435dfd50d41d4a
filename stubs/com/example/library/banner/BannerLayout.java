package com.example.library.banner;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PagerSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.example.library.banner.layoutmanager.BannerLayoutManager;

/**
 * Stand-in for the RecyclerBanner library's BannerLayout (com.example.library.banner, not served): a horizontal,
 * page-snapping RecyclerView that reports the page it settles on.
 */
public class BannerLayout extends FrameLayout {
    public interface OnBannerItemClickListener {
        void onItemClick(int position);
    }

    private final RecyclerView recyclerView;
    private final LinearLayoutManager layoutManager;
    private BannerLayoutManager.OnPageChangeListener listener;
    private int currentPage;

    public BannerLayout(Context context) {
        this(context, null);
    }

    /**
     * This stub builds only a plain page-snapping RecyclerView with a stock LinearLayoutManager.
     * It starts no auto-play timer and draws no page indicator, both of which the library's
     * BannerLayout can provide.
     */
    public BannerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        recyclerView = new RecyclerView(context);
        layoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(layoutManager);
        new PagerSnapHelper().attachToRecyclerView(recyclerView);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView rv, int newState) {
                if (listener != null) listener.onPageScrollStateChanged(newState);
                int page = layoutManager.findFirstCompletelyVisibleItemPosition();
                if (newState == RecyclerView.SCROLL_STATE_IDLE && page != RecyclerView.NO_POSITION && page != currentPage) {
                    currentPage = page;
                    if (listener != null) listener.onPageSelected(page);
                }
            }
        });
        addView(recyclerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setAdapter(RecyclerView.Adapter adapter) {
        recyclerView.setAdapter(adapter);
    }

    public RecyclerView.Adapter getAdapter() {
        return recyclerView.getAdapter();
    }

    public void setListener(BannerLayoutManager.OnPageChangeListener listener) {
        this.listener = listener;
    }

    public void scrollToPosition(int position) {
        currentPage = position;
        recyclerView.scrollToPosition(position);
    }
}
