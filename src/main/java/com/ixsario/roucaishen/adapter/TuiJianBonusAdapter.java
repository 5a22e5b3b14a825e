/*
 * Binds recommendation bonuses to selectable rows. Each row shows the recommended user, the amount
 * and the minimum spend formatted by Utils.setTwocount, and the start-to-end validity. A tap flips
 * that entity's isChoose and redraws the list. The tick's visibility is read back from isChoose on
 * every bind, so the selection lives in the entities and not in the views.
 */
package com.ixsario.roucaishen.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixsario.roucaishen.R;
import com.ixsario.roucaishen.entity.ResturantBonusEntity;
import com.ixsario.roucaishen.widget.internal.Utils;

import java.util.List;

/**
 * 推荐奖金: amount, recommended user, validity and use limit of each bonus. Tapping a row toggles
 * its isChoose, which the screen reads when it returns the chosen bonuses; the tick shows it.
 */
public class TuiJianBonusAdapter extends BaseAdapter {

	/**
	 * These are the caller's own entity objects. isChoose is written into them, so the caller sees
	 * the selections without asking the adapter.
	 */
	private List<ResturantBonusEntity> mBonusList;
	private LayoutInflater mInflater;

	public TuiJianBonusAdapter(Context context, List<ResturantBonusEntity> mBonusList) {
		this.mBonusList = mBonusList;
		mInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return mBonusList.size();
	}

	@Override
	public Object getItem(int position) {
		return mBonusList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.item_tuijian_bonus, null);
			holder.ll_tuijian_bonus_content = (LinearLayout) convertView.findViewById(R.id.ll_tuijian_bonus_content);
			holder.iv_tuijian_bonus_content = (ImageView) convertView.findViewById(R.id.iv_tuijian_bonus_content);
			holder.tv_tuijan_bonus_username = (TextView) convertView.findViewById(R.id.tv_tuijan_bonus_username);
			holder.tv_tuijan_bonus_bonus = (TextView) convertView.findViewById(R.id.tv_tuijan_bonus_bonus);
			holder.tv_tuijan_bonus_time = (TextView) convertView.findViewById(R.id.tv_tuijan_bonus_time);
			holder.tv_tuijian_bonus_content = (TextView) convertView.findViewById(R.id.tv_tuijian_bonus_content);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Captured as final so the click listener toggles this row's entity. The listener is
		// replaced on every bind, which keeps a recycled row from toggling its previous entity.
		final ResturantBonusEntity bonus = mBonusList.get(position);
		holder.tv_tuijan_bonus_username.setText("推荐用户：" + bonus.sUserName);
		holder.tv_tuijan_bonus_bonus.setText("￥" + Utils.setTwocount(bonus.dPrice));
		holder.tv_tuijan_bonus_time.setText(bonus.dStartTime + " 至 " + bonus.dEndTime);
		holder.tv_tuijian_bonus_content.setText("满" + Utils.setTwocount(bonus.dLimit) + "元可用");
		// INVISIBLE rather than GONE keeps the tick's space, so the row layout does not shift when
		// the selection changes.
		holder.iv_tuijian_bonus_content.setVisibility(bonus.isChoose ? View.VISIBLE : View.INVISIBLE);
		holder.ll_tuijian_bonus_content.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				bonus.isChoose = !bonus.isChoose;
				// Redrawing re-runs getView, and that is what updates the tick. Several bonuses
				// can be chosen at once, because nothing clears the others.
				notifyDataSetChanged();
			}
		});
		return convertView;
	}

	private static class ViewHolder {
		private LinearLayout ll_tuijian_bonus_content;// 整行，点击选择
		private ImageView iv_tuijian_bonus_content;// 选中标记
		private TextView tv_tuijan_bonus_username;// 推荐用户
		private TextView tv_tuijan_bonus_bonus;// 金额
		private TextView tv_tuijan_bonus_time;// 有效期
		private TextView tv_tuijian_bonus_content;// 使用条件
	}
}
