/*
 * Feeds a list with one row per entry of the owning fragment's apps array, and reads that array on
 * every call, so the fragment owns the data. Each row is inflated once, and its child views are
 * cached in a ViewHolder stored as the view's tag. Recycled rows are refilled with the app's name,
 * description and icon, and get a background that alternates by position.
 */
package com.evrarel.eframe;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evrarel.eclean.R;
import com.evrarel.frame.http.image.ImageLoader;

public final class AppListAdapter extends BaseAdapter {
	final MarketListFragment fragment;
	ImageLoader imageLoader = ImageLoader.getInstance();

	public AppListAdapter(MarketListFragment parent) {
		fragment = parent;
	}

	@Override
	public final int getCount() {
		return fragment.apps.length;
	}

	@Override
	public final Object getItem(int position) {
		// getItem returns the position itself (boxed), not the AppBean; callers index
		// fragment.apps instead.
		return position;
	}

	@Override
	public final long getItemId(int position) {
		return position;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Inflated with a null parent, so the row is not attached here; the ListView attaches
			// it.
			convertView = LayoutInflater.from(fragment.context).inflate(R.layout.domarket_list_item, null);
			ViewHolder holder = new ViewHolder(this);
			holder.icon = ((ImageView) convertView.findViewById(android.R.id.icon));
			holder.title = ((TextView) convertView.findViewById(android.R.id.title));
			holder.summary = ((TextView) convertView.findViewById(android.R.id.summary));
			holder.content = ((TextView) convertView.findViewById(android.R.id.content));
			convertView.setTag(holder);
		}
		ViewHolder holder = (ViewHolder) convertView.getTag();
		AppBean app = fragment.apps[position];
		holder.title.setText(app.name);
		holder.content.setText(app.description);
		// The icon's tag records the URL it should show, and is set before the image load starts.
		holder.icon.setTag(app.iconUrl);
		this.imageLoader.display(holder.icon, app.iconUrl);
		// Even positions get the double background and odd positions the single one: position 0
		// gets double, position 3 gets single.
		convertView.setBackgroundResource(position % 2 == 0 ? R.drawable.domarket_list_item_double_bg : R.drawable.domarket_list_item_single_bg);
		return convertView;
	}
}
