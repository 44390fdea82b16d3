/*
 * Adapter for the ContentAct list, one text row per entry. listType 1 to 4 shows one of the
 * TeaInfo name arrays. Any other type counts and shows the activity's lines once teaListType is 50
 * or more; below that it counts TeaInfo.categories and rows keep the layout's own text.
 */
package com.evberio.teadoctor.adview.ui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evberio.tea.TeaInfo;

//book_type:1 茶产品  2 疗养方  3 减肥  4 美容
final class ContentAdapter extends BaseAdapter {
	private int type;
	final ContentAct activity;

	public ContentAdapter(ContentAct contentAct, int type) {
		this.activity = contentAct;
		this.type = type;
	}

	public final int getCount() {
		switch (this.type) {
		case 1:
			return TeaInfo.teaNames.length;
		case 2:
			return TeaInfo.regimenNames.length;
		case 3:
			return TeaInfo.slimNames.length;
		case 4:
			return TeaInfo.beautyNames.length;
		default:
			// Codes of 50 and above mean a section was picked, so the rows are the activity's
			// lines; e.g. teaListType 5002 gives lines.length rows.
			if (activity.teaListType >= 50)
				return activity.lines.length;
			else
				return TeaInfo.categories.length;// 最外层分类
		}
		
	}

	public final Object getItem(int position) {
		return null;
	}

	public final long getItemId(int position) {
		return 0L;
	}

	public final View getView(int position, View convertView, ViewGroup parent) {
		View vi = LinearLayout.inflate(this.activity,
				R.layout.tea_list_item, null);
		TextView info = (TextView) vi.findViewById(R.id.info_text);
		switch (this.type) {
		case 1:
			info.setText(TeaInfo.teaNames[position]);
			break;
		case 2:
			info.setText(TeaInfo.regimenNames[position]);
			break;
		case 3:
			info.setText(TeaInfo.slimNames[position]);
			break;
		case 4:
			info.setText(TeaInfo.beautyNames[position]);
			break;
		default:
		}
		// 进入了2级的分类时显示其内容
		if (activity.teaListType >= 50) {
			// Runs after the switch, so when teaListType is 50 or more the row shows
			// lines[position] whatever type is.
			info.setText(activity.lines[position]);
		}
		return vi;
	}
}
