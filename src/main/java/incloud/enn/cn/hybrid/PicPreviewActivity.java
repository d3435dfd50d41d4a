/*
 * Shows a list of Base64 image strings read from ImageCacge as swipeable pages, and also renders
 * the selected string into a separate pinch-zoom view. onCreate loads the list once and stops with
 * a toast when it is null or empty, so the adapter and showImg only ever run on a non-empty list.
 * Each page and the zoom view decode their own Bitmap from the same string, so an entry is decoded
 * again each time its page is selected.
 */
package incloud.enn.cn.hybrid;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import incloud.enn.cn.hybrid.util.Base64Util;
import incloud.enn.cn.hybrid.util.ImageCacge;
import incloud.enn.cn.hybrid.view.PinchImageView;

import java.util.List;

/**
 * 用于对图片流进行预览展示
 */
public class PicPreviewActivity extends Activity {
	private PinchImageView imageView;
	private ViewPager pic_view_pager;
	/**
	 * Loaded once in onCreate; getCount and both decode paths index into it, so every position
	 * used must be below its size.
	 */
	private List<String> base64List;
	private Context mContext = this;
	
	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.picpreview_layout);
		imageView = (PinchImageView) findViewById(R.id.pinch_img);
		pic_view_pager = (ViewPager) findViewById(R.id.pic_view_pager);
		// 读出图片流
		base64List = ImageCacge.readBase64();
		if (base64List == null || base64List.size() < 1){
			Toast.makeText(this, "图片流不存在", Toast.LENGTH_SHORT).show();
			// Returning here leaves the pager without an adapter, so neither showImg nor
			// PicAdapter ever touches the empty list.
			return;
		}
		PicAdapter picAdapter = new PicAdapter();
		pic_view_pager.setAdapter(picAdapter);
		// Keeps two pages on each side of the current one alive, so swiping back within that range
		// does not inflate and decode them again.
		pic_view_pager.setOffscreenPageLimit(2); // 缓存图片
		pic_view_pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int i, float v, int i1) {

			}

			@Override
			public void onPageSelected(int position) {
				showImg(position);
			}

			@Override
			public void onPageScrollStateChanged(int i) {

			}
		});
		// 将第一张图片显示出来
		showImg(0);
	}
	
	/**
	 * Decodes the entry at position into the pinch view; on a decode failure the toast is shown
	 * and the previous image stays, because a null bitmap is never set.
	 */
	private void showImg(int position){
		Bitmap bitmap = null;
		// 读取流中内容
		try {
			bitmap = Base64Util.base64ToBitmap(base64List.get(position));
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(mContext, "base64图片流不正确!无法展示!", Toast.LENGTH_SHORT).show();
		}
		if (bitmap != null) {
			imageView.setImageBitmap(bitmap);
		}
	}
	
	class PicAdapter extends PagerAdapter{

		@Override
		public int getCount() {
			return base64List.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// Each page gets a freshly inflated view that is also returned as the key object, so
			// isViewFromObject can match it by identity and destroyItem can remove it.
			View view = View.inflate(mContext, R.layout.pic_page_item, null);
			container.addView(view);
			ImageView picImage = (ImageView) view.findViewById(R.id.pic_img);
			Bitmap bitmap = null;
			try {
				bitmap = Base64Util.base64ToBitmap(base64List.get(position));
			} catch (Exception e) {
				// Unlike showImg, a failed decode here shows no toast and leaves the page's
				// ImageView empty.
				e.printStackTrace();
			}
			if (bitmap != null) {
				picImage.setImageBitmap(bitmap);
			}
			return view;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	}
}
