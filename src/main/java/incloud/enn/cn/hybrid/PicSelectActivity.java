/*
 * Lets the user pick JPEG and PNG images from external storage and returns the chosen ones to the
 * caller. onCreate reads the selection limit, wires the buttons, then starts a background
 * MediaStore scan that groups images by parent folder into gourps and dir. When the scan ends, a
 * message to handler builds the grid adapter from the first group on the UI thread, and picking a
 * folder in the popup swaps the adapter's data to that group. Back returns result code 10005 with
 * an empty list; confirm returns 10006 with the adapter's chosen images.
 */
package incloud.enn.cn.hybrid;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import incloud.enn.cn.hybrid.adapter.SelectPicAdapter;
import incloud.enn.cn.hybrid.domain.PicGourpModel;
import incloud.enn.cn.hybrid.domain.PicModel;
import incloud.enn.cn.commonlib.utils.StatusBarUtil;
import incloud.enn.cn.hybrid.view.SelectPicWindow;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 从外部存储扫描图片并进行选择
 */
public class PicSelectActivity extends Activity {
	/**
	 * Message codes sent from the scan thread to handler; they only select which branch
	 * handleMessage runs.
	 */
	private static final int SCAN_END = 1;
	private static final int NO_PIC = 0;
	private GridView gridView;
	private Context mContext = this;
	private SelectPicAdapter adapter;
	private TextView back, confirm; // 返回和确认按钮
	private RelativeLayout dir_layout; // 所有图片目录
	private TextView dir_url,dir_size; // 图片目录位置和图片个数
	private SelectPicWindow window; // 显示图片目录
	/**
	 * Filled by the scan thread in the order folders are first met; an index here is the same
	 * index the popup list and ItemListener use.
	 */
	private List<PicGourpModel> gourps = new ArrayList<>(); // 所有图片组
	/**
	 * Absolute folder paths in the same order as gourps, used only as a membership test while
	 * scanning.
	 */
	private List<String> dir = new ArrayList<>(); // 所有的图片目录
	/**
	 * Maximum selectable count passed to SelectPicAdapter; the intent extra limitPic overrides it,
	 * falling back to 9 when absent.
	 */
	private int limitPic = 9;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		StatusBarUtil.showDrakStatusBarIcon((Activity) this); // 将状态栏设置为暗
		setContentView(R.layout.activity_pic_select);
		if (getIntent() != null) {
			limitPic = getIntent().getIntExtra("limitPic", 9);
		}
		initView();
		getImage();
	}
	// 初始化View资源控件等事件
	private void initView() {
		back = (TextView) findViewById(R.id.tital_back);
		confirm = (TextView) findViewById(R.id.tital_confirm);
		gridView = (GridView) findViewById(R.id.grid_layout);
		dir_layout = (RelativeLayout) findViewById(R.id.dir_layout);
		dir_url = (TextView) findViewById(R.id.dir_url);
		dir_size = (TextView) findViewById(R.id.dir_size);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent data = new Intent();
				// An empty list rather than no extra, so callers reading "data" on code 10005 get
				// a list with zero entries.
				data.putStringArrayListExtra("data",new ArrayList<String>());
				setResult(10005,data);
				finish();
			}
		});

		confirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// adapter is created only once the scan reports at least one group, so before
				// that, or when nothing was found, confirm stops here.
				if (adapter == null) {
					Toast.makeText(PicSelectActivity.this, "没有扫描到照片", Toast.LENGTH_SHORT).show();
					return;
				}
				List<String> imgList = adapter.getChooseImg();
				if (imgList.size() < 1){
					Toast.makeText(mContext, "您没有选择任何照片", Toast.LENGTH_SHORT).show();
					return;
				}
				// 将图片流返回
				Intent data = new Intent();
				data.putStringArrayListExtra("data",(ArrayList<String>) imgList);
				setResult(10006,data);
				finish();
			}
		});
		dir_layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The window is created on the first tap and reused afterwards; both branches
				// anchor it at the bottom centre of main_layout.
				if(window == null){
					window = new SelectPicWindow(mContext,gourps,new ItemListener());
					window.showAtLocation((View) ((PicSelectActivity)mContext).findViewById(R.id.main_layout),
							Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL,0,0);
				}else{
					window.showAtLocation((View) ((PicSelectActivity)mContext).findViewById(R.id.main_layout),
							Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL,0,0);
				}
			}
		});

	}



	// 通过子线程扫描图片,将所有图片放置到容器中
	private void getImage(){
		// 判断是否有外部存储
		if (!Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			// Without mounted external storage no scan thread starts, so handler never fires and
			// the grid keeps no adapter.
			Toast.makeText(this, "暂无外部存储", Toast.LENGTH_SHORT).show();
			return;
		}
		// 开始扫描图片
		new Thread(new Runnable() {
			@Override
			public void run() {
				//获取外部存储的Uri
				Uri mImageUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
				ContentResolver mContentResolver = PicSelectActivity.this.getContentResolver();
				// Keeps only image/jpeg and image/png rows, sorted by DATE_MODIFIED in the default
				// ascending order, so each group's first picture is its earliest-modified one.
				Cursor mCursor = mContentResolver.query(mImageUri, null,
						MediaStore.Images.Media.MIME_TYPE + "=? or "
								+ MediaStore.Images.Media.MIME_TYPE + "=?",
						new String[] { "image/jpeg", "image/png" },
						MediaStore.Images.Media.DATE_MODIFIED);
				try {
				while (mCursor.moveToNext()) {
					//获取图片的路径
					String path = mCursor.getString(mCursor
							.getColumnIndex(MediaStore.Images.Media.DATA));
					//获取该图片的父路径名
					File picFile = new File(path);
					File parentFile = picFile.getParentFile();
					// 第一步 , 创建该对象,并将对象放置到List中
					PicModel picModel = new PicModel();
					picModel.setName(picFile.getName());
					picModel.setUrl("file://"+path);
					picModel.setPath(path);
					// 判断当前图片的目录是否已经被加入到容器中
					if(!dir.contains(parentFile.getAbsolutePath())){
						//如果没有被加入,则创建PicGourpModel对象
						dir.add(parentFile.getAbsolutePath());
						PicGourpModel gourpModel = new PicGourpModel();
						gourpModel.setUrl(parentFile.getAbsolutePath());
						gourpModel.setName(parentFile.getName());
						gourpModel.setFirstUrl(picModel.getUrl());
						gourpModel.getModels().add(picModel);
						gourpModel.setSize(gourpModel.getSize()+1);
						gourps.add(gourpModel);
					}else{
						// 不加入,如果已经存在则将picModel加入至gourpModel下name为parent名字的组中
						for (PicGourpModel gourpM: gourps) {
							if (gourpM.getUrl().equals(parentFile.getAbsolutePath())){
								gourpM.getModels().add(picModel);
								gourpM.setSize(gourpM.getSize()+1); // 图片个数++
								break;
							}
						}
					}
				}
				} finally {
					// Closed in finally so the cursor is released even if reading a row throws.
					mCursor.close();
				}
				// The outcome is reported by message rather than by touching views, since this
				// runs on the worker thread.
				if(gourps.size() > 0) {
					handler.sendEmptyMessage(SCAN_END);
				}else{
					handler.sendEmptyMessage(NO_PIC);
				}
			}
		}).start();

	}
	// UI线程显示图片
	Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if(msg.what == NO_PIC) {
				Toast.makeText(PicSelectActivity.this, "没有扫描到照片", Toast.LENGTH_SHORT).show();
				return;
			}else if(msg.what == SCAN_END){
				dir_layout.setVisibility(View.VISIBLE);
				// Group 0 is shown first; SCAN_END is sent only when gourps is non-empty, so this
				// index exists.
				dir_url.setText(gourps.get(0).getUrl());
				dir_size.setText(gourps.get(0).getSize()+"张");

				adapter = new SelectPicAdapter(mContext,gourps.get(0).getModels(),limitPic);
				gridView.setAdapter(adapter);
			}

		}
	};

	// 监听图片目录选择的类,监听后改变GridView中的内容
	// 目前只做单选
	class ItemListener implements AdapterView.OnItemClickListener{
		@Override
		public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
			// 改变GridView中元素内容,并将window隐藏
			if(window != null && window.isShowing()){
				window.dismiss();
				adapter.setData(gourps.get(i).getModels());
				dir_layout.setVisibility(View.VISIBLE);
				dir_url.setText(gourps.get(i).getUrl());
				dir_size.setText(gourps.get(i).getSize()+"张");
			}
		}
	}
}
