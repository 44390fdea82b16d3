/*
 * Adapter for the TeaDocList screen, serving two list levels from the static TeaInfo arrays.
 * listType 1 to 4 picks a top-level name array; otherwise the activity's teaListType, when it
 * falls in one of four offset ranges, picks one section's item-key array. getCount and getView
 * apply the same range rules so positions index the array being shown.
 */
package com.evberio.teadoctor.adview.ui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evberio.tea.TeaInfo;

//book_type:1 茶产品  2 疗养方  3 减肥  4 美容
final class TeaListAdapter extends BaseAdapter {
	private int listType;
	final TeaDocList activity;

	public TeaListAdapter(TeaDocList docList, int listType) {
		this.activity = docList;
		this.listType = listType;
	}

	public final int getCount() {
		switch (this.listType) {
		case 1:
			return TeaInfo.teaNames.length;
		case 2:
			return TeaInfo.regimenNames.length;
		case 3:
			return TeaInfo.slimNames.length;
		case 4:
			return TeaInfo.beautyNames.length;
		default:
			// Codes are a base plus a section index: with at least three tea names, 52 passes this
			// check and counts teaItemKeys[2]. The upper bound, base plus the name array's length,
			// keeps the index inside that array.
			if ((activity.teaListType >= 50)
					&& (activity.teaListType < 50 + TeaInfo.teaNames.length))
				return TeaInfo.teaItemKeys[(activity.teaListType - 50)].length;
			// Regimen codes use base 5000, so 5003 counts regimenItemKeys[3]; slim and beauty
			// below follow with 10000 and 15000.
			if ((activity.teaListType >= 5000)
					&& (activity.teaListType < 5000
							+ TeaInfo.regimenNames.length))
				return TeaInfo.regimenItemKeys[(activity.teaListType - 5000)].length;
			if ((activity.teaListType >= 10000)
					&& (activity.teaListType < 10000 + TeaInfo.slimNames.length))
				return TeaInfo.slimItemKeys[(activity.teaListType - 10000)].length;
			if ((activity.teaListType >= 15000)
					&& (activity.teaListType < 15000 + TeaInfo.beautyNames.length))
				return TeaInfo.beautyItemKeys[(activity.teaListType - 15000)].length;
		}
		// Reached only when listType is not 1 to 4 and teaListType lies in none of the ranges.
		return TeaInfo.categories.length;// 最外层分类
	}

	public final Object getItem(int position) {
		return null;
	}

	public final long getItemId(int position) {
		return 0L;
	}

	public final View getView(int position, View convertView,
			ViewGroup parent) {
		View v = LinearLayout.inflate(this.activity, R.layout.tea_list_item2,
				null);
		TextView infoTV = (TextView) v.findViewById(R.id.info_text);
		((ImageView) v.findViewById(R.id.info_image))
				.setBackgroundResource(R.drawable.icon02);
		// Sets the top-level name first; the range checks after it run whatever listType is and
		// overwrite the text when a range matches.
		switch (this.listType) {
		case 1:
			infoTV.setText(TeaInfo.teaNames[position]);
			break;
		case 2:
			infoTV.setText(TeaInfo.regimenNames[position]);
			break;
		case 3:
			infoTV.setText(TeaInfo.slimNames[position]);
			break;
		case 4:
			infoTV.setText(TeaInfo.beautyNames[position]);
			break;
		}
		// 进入了2级的分类时显示其子项
		if (((this.activity.teaListType >= 50) && ((this.activity.teaListType < 50 + TeaInfo.teaNames.length))))
			infoTV.setText(TeaInfo.teaItemKeys[(this.activity.teaListType - 50)][position]);
		else if ((this.activity.teaListType >= 5000)
				&& (this.activity.teaListType < 5000
						+ TeaInfo.regimenNames.length))
			infoTV.setText(TeaInfo.regimenItemKeys[(this.activity.teaListType - 5000)][position]);
		else if ((this.activity.teaListType >= 10000)
				&& (this.activity.teaListType < 10000
						+ TeaInfo.slimNames.length))
			infoTV.setText(TeaInfo.slimItemKeys[(this.activity.teaListType - 10000)][position]);
		else if ((this.activity.teaListType >= 15000)
				&& (this.activity.teaListType < 15000
						+ TeaInfo.beautyNames.length))
			infoTV.setText(TeaInfo.beautyItemKeys[(this.activity.teaListType - 15000)][position]);
		return v;
	}
}
