/*
 * Adapter for the four main-menu lists: type picks the TeaInfo array (0 tips, 1 teaTips, 2
 * slimNames, 3 beautyNames) that gives both the row count and the row text, and every row gets the
 * same icon.
 */
package com.evberio.teadoctor.adview.ui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evberio.tea.TeaInfo;

final class MainMenuAdapter extends BaseAdapter {
	final TeadoctorMain activity;
	private int type;// 记录是哪一个列表的适配器

	public MainMenuAdapter(TeadoctorMain mainActivity, int type) {
		this.activity = mainActivity;
		this.type = type;
	}

	public final int getCount() {

		switch (this.type) {
		case 0:
			return TeaInfo.tips.length;
		case 1:
			return TeaInfo.teaTips.length;
		case 2:
			return TeaInfo.slimNames.length;
		case 3:
			return TeaInfo.beautyNames.length;
		}
		// Any other type counts TeaInfo.categories, but getView sets no text for it.
		return TeaInfo.categories.length;
	}

	public final Object getItem(int position) {
		return null;
	}

	public final long getItemId(int position) {
		return 0L;
	}

	/**
	 * 此处为每个ListView的item的具体实现部分
	 */
	public final View getView(int position, View convertView,
			ViewGroup parent) {
		View v = LinearLayout.inflate(this.activity,
				R.layout.tea_list_item2, null);
		TextView infoText = (TextView) v.findViewById(R.id.info_text);
		ImageView infoImage = (ImageView) v.findViewById(R.id.info_image);
		infoImage.setBackgroundResource(R.drawable.icon);
		// TeadoctorMain.onItemClick reads the same array at the clicked position, so row order
		// here is the index it works from.
		switch (this.type) {
		case 0:
			infoText.setText(TeaInfo.tips[position]);
			break;
		case 1:
			infoText.setText(TeaInfo.teaTips[position]);
			break;
		case 2:
			infoText.setText(TeaInfo.slimNames[position]);
			break;
		case 3:
			infoText.setText(TeaInfo.beautyNames[position]);
			break;
		}

		return v;
		
	}
}
