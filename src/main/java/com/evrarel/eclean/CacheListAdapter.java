/*
 * Feeds CacheCleanPage's cacheList into the list view, one row per package showing its label,
 * formatted cache size and icon. Rows are recycled through the view tag, which carries a
 * CacheItemHolder.
 */
package com.evrarel.eclean;

import android.text.format.Formatter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Used to display the list of packages and cache info.
 */
final class CacheListAdapter extends BaseAdapter {
	
	final CacheCleanPage owner;
	
	CacheListAdapter(CacheCleanPage page) {
		owner = page;
	}

	public int getCount() {
		// The count is zero while loadState is not 0, or before the first load has set cacheList.
		if(owner.loadState == 0){
			if(owner.cacheList != null){
				return owner.cacheList.size();
			}else{
				return 0;
			}
		}else{
			return 0;
		}
		
	}

	public Object getItem(int position) {
		// Returns the position rather than the entry, and callers read cacheList directly.
		return position;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		CacheItemHolder holder;
		
		// Only new rows are inflated and have their views looked up; recycled rows reuse the
		// tagged holder.
		if (convertView == null) {
			convertView = owner.inflater.inflate(R.layout.list_item, null);

			holder = new CacheItemHolder(this);
			holder.name = (TextView) convertView.findViewById(R.id.list_item_name);
			holder.size = (TextView) convertView.findViewById(R.id.list_item_cache_size);
			holder.icon = (ImageView) convertView.findViewById(R.id.list_item_icon);
			holder.icon.setAdjustViewBounds(true);
			convertView.setTag(holder);
		} else {
			holder = (CacheItemHolder) convertView.getTag();
		}
		AppCacheInfo entry = (AppCacheInfo) owner.cacheList.get(position);
		holder.name.setText(entry.getLabel());
		// formatFileSize turns the cache byte count into short text with a size unit.
		holder.size.setText(
			Formatter.formatFileSize(owner.activity, entry.getStats().cacheSize));
		
		holder.icon.setImageDrawable(entry.getIcon());
		
		return convertView;
	}

}
