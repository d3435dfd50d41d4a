package com.example.library.banner.layoutmanager;

/** Stand-in for the RecyclerBanner library's layout manager (com.example.library.banner, not served): its page listener only. */
public class BannerLayoutManager {
    public interface OnPageChangeListener {
        void onPageSelected(int position);

        void onPageScrollStateChanged(int state);
    }
}
