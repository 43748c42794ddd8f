/*
 * Shows a list of date strings as an endlessly repeating strip, each cell giving a zero-padded
 * month/day label and a Chinese weekday name. getItem and getView both wrap the position onto the
 * list with a modulo, so the huge count cycles through the same entries. Views are recycled
 * through a holder stored as the view's tag, so the two label lookups happen only when a cell is
 * first inflated. Each date is parsed with the shared ContentUtils formatter.
 */
package com.ixrevex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixrevex.maxtvplayback.R;
import com.ixrevex.utils.ContentUtils;

import java.text.ParseException;
import java.util.Date;
import java.util.List;

public class GalleryAdapter extends BaseAdapter {
	List<String> timelist;
	Context context;

	private LayoutInflater mInflater;
	public GalleryAdapter(List<String> timelist,Context context) {
		this.timelist=timelist;
		this.context=context;
		mInflater = LayoutInflater.from(context);
        
	}

	// Effectively endless list; positions wrap around the date list
	@Override
	public int getCount() {
		return Integer.MAX_VALUE;
	}

	@Override
	public Object getItem(int position) {
		// An empty timelist makes this modulo divide by zero and throw ArithmeticException.
		return timelist.get(position%timelist.size());
	}
	
	

	@Override
	public long getItemId(int position) {
		// Returns the raw position, not the wrapped index, so repeated dates still get distinct
		// ids.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh;
		if (convertView == null) {
			vh = new ViewHolder();
			convertView = mInflater.inflate(R.layout.gallery_item, null);
			vh.tvDate=(TextView)convertView.findViewById(R.id.tv_date);
			vh.tvWeek=(TextView)convertView.findViewById(R.id.tv_week);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder)convertView.getTag();
		}
		// Example: with 7 dates, position 15 maps to index 1.
		int index=position%timelist.size();
		String time=timelist.get(index);
		try {
			Date currentTime=ContentUtils.formatter.parse(time);
			// Date.getMonth is zero-based, so adding 1 gives calendar months 1 to 12; a March date
			// yields 3, shown as "03月".
			int month=currentTime.getMonth()+1;
			int day=currentTime.getDate();
			int week=currentTime.getDay();
			String strmonth=String.format("%02d", month);
			String strday=String.format("%02d", day);
			vh.tvDate.setText(strmonth + "月" + strday + "日");
			String strweek = "";
			// Date.getDay gives 0 for Sunday through 6 for Saturday, and each case picks the
			// matching weekday name.
			switch (week) {
			case 0:
				strweek = "星期日";
				break;
			case 1:
				strweek = "星期一";
				break;
			case 2:
				strweek = "星期二";
				break;
			case 3:
				strweek = "星期三";
				break;
			case 4:
				strweek = "星期四";
				break;
			case 5:
				strweek = "星期五";
				break;
			case 6:
				strweek = "星期六";
				break;
			default:
				strweek = "星期日";
				break;
			}
			vh.tvWeek.setText(strweek);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return convertView;
	}

	/**
	 * Caches the two label views found at inflation, stored as the cell's tag.
	 */
	private static class ViewHolder {
		private TextView tvDate;
		private TextView tvWeek;
	}
}
