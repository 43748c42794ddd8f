/*
 * Feeds a list of channels to a list view, one channel_item row per channel showing only its name.
 * Each row keeps a ViewHolder in its tag, so a recycled row skips inflation and findViewById and
 * only has its text reset.
 */
package com.ixrevex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixrevex.bean.ChannelVO;
import com.ixrevex.maxtvplayback.R;

import java.util.List;

public class ChannelAdapter extends BaseAdapter {
	List<ChannelVO> channellist;
	Context context;
	private LayoutInflater mInflater;

	public ChannelAdapter(List<ChannelVO> channellist, Context context) {
		this.channellist = channellist;
		this.context = context;
		mInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// A null list counts as empty. ListView only asks getItem and getView for positions below
		// this count, so with a null list they are never reached.
		return channellist != null ? channellist.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return channellist.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so a row's id changes if the list is reordered.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh;
		if (convertView == null) {
			vh = new ViewHolder();
			convertView = mInflater.inflate(R.layout.channel_item, null);
			vh.tvName = (TextView) convertView.findViewById(R.id.tv_name);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		vh.tvName.setText(channellist.get(position).getTvName());
		return convertView;
	}

	private static class ViewHolder {
		private TextView tvName;
	}
}
