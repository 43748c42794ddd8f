/*
 * Renders a channel's programme list, with each row showing the title, the start time as HH:mm,
 * and a marker shown only on the row that matches the programme passed in at construction. Rows
 * are recycled through a tagged holder, and start times come from parsing each item's time string
 * with the shared ContentUtils formatter. If parsing fails, the row is reset to show the title
 * only, with a blank time and a hidden marker, so a recycled row does not keep stale values.
 */
package com.ixrevex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixrevex.bean.TVItemVO;
import com.ixrevex.maxtvplayback.R;
import com.ixrevex.utils.ContentUtils;

import java.text.ParseException;
import java.util.Date;
import java.util.List;

public class TvAdapter extends BaseAdapter {
	List<TVItemVO> tvitemlist;
	Context context;
	/**
	 * Programme treated as currently playing; getView reads its channel code, start and end time
	 * for every row, so none of these may be null.
	 */
	TVItemVO tv;
	private LayoutInflater mInflater;

	public TvAdapter(List<TVItemVO> tvitemlist, Context context,TVItemVO tv) {
		this.tvitemlist = tvitemlist;
		this.context = context;
		this.tv=tv;
		mInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// A null list reports zero rows, so the list shows nothing instead of failing.
		return tvitemlist!=null?tvitemlist.size():0;
	}

	@Override
	public Object getItem(int position) {
		return tvitemlist.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh;
		if (convertView == null) {
			vh = new ViewHolder();
			convertView = mInflater.inflate(R.layout.tv_item, null);
			vh.tvTime = (TextView) convertView.findViewById(R.id.tv_time);
			vh.tvName = (TextView) convertView.findViewById(R.id.tv_name);
			vh.tvPlaying = (TextView) convertView.findViewById(R.id.tv_playing);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		TVItemVO tvPos = tvitemlist.get(position);
		try {
			Date currentTime = ContentUtils.formatter.parse(tvPos.getTime());
			// getHours is 0 to 23, so a programme starting at 7:05 pm is shown as "19:05".
			int hour = currentTime.getHours();
			int minutes = currentTime.getMinutes();
			String strhour = String.format("%02d", hour);
			String strminutes = String.format("%02d", minutes);
			String time=strhour+":"+strminutes;
			vh.tvName.setText(tvPos.getTitle());
			vh.tvTime.setText(time);
			// Mark the programme that is currently being played
			if(tvPos.getChannel().getTvCode().equals(tv.getChannel().getTvCode())&&tvPos.getTime().equals(tv.getTime())&&tvPos.getEndtime().equals(tv.getEndtime())){
				// The match needs the channel code, start and end strings to be exactly equal as
				// text.
				vh.tvPlaying.setVisibility(View.VISIBLE);
			}else{
				// INVISIBLE rather than GONE keeps the marker's space, so every row has the same
				// layout.
				vh.tvPlaying.setVisibility(View.INVISIBLE);
			}
			
		} catch (ParseException e) {
			// The texts and the marker are reset so a recycled row shows no time or marker left
			// over from another programme.
			e.printStackTrace();
			vh.tvName.setText(tvPos.getTitle());
			vh.tvTime.setText("");
			vh.tvPlaying.setVisibility(View.INVISIBLE);
		}
		return convertView;
	}

	/**
	 * Caches the three row views found at inflation, stored as the row's tag.
	 */
	private static class ViewHolder {
		private TextView tvTime;
		private TextView tvName;
		private TextView tvPlaying;
	}
}
