/*
 * Displays HelpActivity's help strings as a list, one row per string, recycling rows through a
 * tagged HelpItemHolder. Each line is matched against HelpActivity.drawablePattern. On a match,
 * group 1 is turned into a resource id for the icon and the matched text is stripped from the
 * label.
 */
package com.evrarel.eclean;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.regex.Matcher;

final class HelpListAdapter extends BaseAdapter {

	String[] lines;
	
	int count;
	
	final HelpActivity activity;
	
	public HelpListAdapter(HelpActivity ht, String[] s) {
		activity = ht;
		lines = s;
		count = s.length;
	}

	@Override
	public int getCount() {
		return count;
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		HelpItemHolder holder;
		if(convertView == null){
			convertView = activity.inflater.inflate(R.layout.domo_help_item, null);
			holder = new HelpItemHolder(this);
			holder.text = (TextView)convertView.findViewById(R.id.help_item_content);
			holder.icon = (ImageView)convertView.findViewById(R.id.help_item_icon);
			holder.icon.setAdjustViewBounds(false);
			convertView.setTag(holder);
		} else {
			holder = (HelpItemHolder)convertView.getTag();
		}
		try {
			// The first row gets no icon background, and every later row gets domo_help_item_bg.
			if(position == 0) {
				holder.icon.setBackgroundDrawable(null);
			} else {
				holder.icon.setBackgroundResource(R.drawable.domo_help_item_bg);
			}
			String line = lines[position];
			int resId = 0;
			String cont = null;
			Matcher matcher = HelpActivity.drawablePattern.matcher(line);
			if(matcher.find()){
				String raw = matcher.group(1);
				// With a null type, getIdentifier expects the name to include its type, and an
				// unknown name yields 0.
				resId = activity.getResources().getIdentifier(raw, null, activity.getPackageName());
				cont = matcher.replaceFirst("").trim();
				holder.text.setText(cont);
				holder.icon.setImageResource(resId);
			} else {
				holder.text.setText(line);
				// Resource 0 clears any icon left over from a recycled row.
				holder.icon.setImageResource(0);
			}
		} catch (Exception e) {
			// ignored
		}
		return convertView;
	}

}
