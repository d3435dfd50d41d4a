/*
 * RecyclerView adapter over a list of ExamInfoQuotasBean. The adapter itself is the click listener
 * on every item view it creates. The RecyclerView is saved while attached, which lets a click be
 * turned into an adapter position. The click is then passed to the registered listener together
 * with the bean at that position. remove, insert and insertAll change the list held here in place
 * and then notify the view.
 */
package com.health.mirror.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.health.mirror.R;
import com.health.mirror.bean.ExamInfoQuotasBean;

import java.util.List;

public class EnvRecyclerAdapter extends RecyclerView.Adapter<EnvRecyclerAdapter.ViewHolder> implements View.OnClickListener {

	private Context context;
	private List<ExamInfoQuotasBean> list;

	/**
	 * Set only while the adapter is attached and null after detaching; while it is null, item
	 * clicks are ignored.
	 */
	private RecyclerView recyclerView;

	//点击监听事件
	private OnRecyclerItemClickListener listener;

	/**
	 * 设置item点击监听事件
	 */
	public void setOnRecyclerItemClickListener(OnRecyclerItemClickListener listener) {
		this.listener = listener;
	}

	/**
	 * 自定义回调接口
	 */
	public interface OnRecyclerItemClickListener {
		void OnRecyclerItemClick(RecyclerView parent, View view, int position, ExamInfoQuotasBean user);
	}

	public EnvRecyclerAdapter(Context context, List<ExamInfoQuotasBean> list) {
		this.context = context;
		this.list = list;
	}

	//判断recyclerView是否于adapter关联,关联了获取RecyclerView的实例
	@Override
	public void onAttachedToRecyclerView(RecyclerView recyclerView) {
		super.onAttachedToRecyclerView(recyclerView);
		this.recyclerView = recyclerView;
	}

	/**
	 * 取消onAttachedToRecyclerView的操作,取消recyclerView与adapter的关联
	 */
	@Override
	public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
		super.onDetachedFromRecyclerView(recyclerView);
		this.recyclerView = null;
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		//将布局转换为View
		View view = LayoutInflater.from(context).inflate(R.layout.env_item_layout, null);
		//事件监听
		view.setOnClickListener(this);
		return new ViewHolder(view);
	}

	@Override
	public void onBindViewHolder(ViewHolder holder, int position) {
		Log.d("onBindViewHolder", "" + position);
	}

	@Override
	public int getItemCount() {
		return list.size();
	}

	/**
	 * 点击事件
	 */
	@Override
	public void onClick(View v) {
		// Both are needed: clicks before a listener is set, or after detaching, are dropped
		// without error.
		if (recyclerView != null && listener != null) {
			//从recyclerView中得到点击条目的position
			int position = recyclerView.getChildAdapterPosition(v);
			// NO_POSITION means the view no longer has an adapter position, for example while its
			// removal is still animating; indexing the list with it would throw.
			if (position == RecyclerView.NO_POSITION) {
				return;
			}
			listener.OnRecyclerItemClick(recyclerView, v, position, list.get(position));
		}

	}

	public static class ViewHolder extends RecyclerView.ViewHolder {

		private final TextView env_name_text;
		private final TextView env_value_text;
		private final ImageView env_item_img;

		public ViewHolder(View itemView) {
			super(itemView);
			env_name_text = (TextView) itemView.findViewById(R.id.env_name_text);
			env_value_text = (TextView) itemView.findViewById(R.id.env_value_text);
			env_item_img = (ImageView) itemView.findViewById(R.id.env_item_img);
		}
	}

	/**
	 * 删除指定的条目的位置
	 *
	 * @param position 要删除的位置
	 */
	public void remove(int position) {
		// This changes the list passed to the constructor, since only its reference is kept; later
		// items move down by one.
		list.remove(position);
		// An item-level notify lets RecyclerView animate the removal instead of rebinding every
		// row.
		notifyItemRemoved(position);
	}

	/**
	 * 添加一个条目在指定的位置
	 *
	 * @param position 指定的位置
	 * @param bean     Bean
	 */
	public void insert(int position, ExamInfoQuotasBean bean) {
		list.add(position, bean);
		notifyItemInserted(position);
	}

	/**
	 * 用给定的条目集合替换全部条目
	 *
	 * @param beans Bean对象集合
	 */
	public void insertAll(List<ExamInfoQuotasBean> beans) {
		// All entries are replaced, so a full data-set change is signalled instead of per-item
		// inserts.
		list.clear();
		list.addAll(beans);
		notifyDataSetChanged();
	}
}
