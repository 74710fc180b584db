/*
 * Shows a list of MenuItems in a popup next to an anchor view. Rows are rebuilt from the items on
 * each show. The menu is then measured and placed horizontally, and set above or below the anchor,
 * whichever side has more room. Its scroller is clipped when the menu is too tall, and an
 * animation style is picked by the anchor's position. Any exception during show is swallowed, so a
 * failed show leaves nothing on screen and reports nothing.
 */
package com.evrarel.eframe;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.evrarel.eclean.R;

import java.util.ArrayList;

public final class PopupMenu extends PopupBase {

	/**
	 * Only POPUPMODE_AUTO is ever assigned to popupMode here, so the other mode cases in show are
	 * not reached through these methods.
	 */
	private static final int POPUPMODE_AUTO = 5;
	private static final int POPUPMODE_CENTER = 3;
	private static final int POPUPMODE_LEFT = 1;
	private static final int POPUPMODE_REFLECT = 4;
	private static final int POPUPMODE_RIGHT = 2;
	private final Context context;
	private final LayoutInflater inflater;
	/**
	 * Kept in insertion order; duplicates are allowed and each one becomes a row.
	 */
	private ArrayList<MenuItem> items;
	private int popupMode;
	private ScrollView scroller;
	private final View menuView;
	private ViewGroup tracksContainer;
	
	public PopupMenu(View anchorView)
	{
		super(anchorView);
		items = new ArrayList<MenuItem>();
		context = anchorView.getContext();
		inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The menu view is inflated once and reused on every show.
		menuView = (ViewGroup)inflater.inflate(R.layout.domo_menu, null);
		// Needed so the view can take focus in touch mode and its key listener receives presses.
		menuView.setFocusableInTouchMode(true);
		menuView.setOnKeyListener(new MenuKeyListener(this));
		setContentView(menuView);
		tracksContainer = (ViewGroup)menuView.findViewById(R.id.domo_menu_tracks);
		scroller = (ScrollView)menuView.findViewById(R.id.domo_menu_scroller);
		popupMode = POPUPMODE_AUTO;
	}
	
	/**
	 * Clears old rows first so that repeated shows don't duplicate them. A null icon or title
	 * hides that view, and a null listener leaves the row without a click handler.
	 */
	private void renderItems()
	{
		this.tracksContainer.removeAllViews();
		int size = this.items.size();
		for (int i = 0; i < size; i++)
		{
			String title = this.items.get(i).getTitle();
			Drawable icon = this.items.get(i).getIcon();
			View.OnClickListener  listener = this.items.get(i).getListener();
			LinearLayout itemLayout = (LinearLayout)this.inflater.inflate(R.layout.domo_menu_item, null);
			ImageView viewIcon = (ImageView)itemLayout.findViewById(R.id.domo_menu_item_icon);
			TextView viewTitle = (TextView)itemLayout.findViewById(R.id.domo_menu_item_title);
			if (icon == null) {
				viewIcon.setVisibility(View.GONE);
			}else{
				viewIcon.setImageDrawable(icon);
			}
			if (title == null) {
				viewTitle.setVisibility(View.GONE);
			}else{
				viewTitle.setText(title);
			}
			if (listener != null){
				itemLayout.setOnClickListener(listener);
			}
			this.tracksContainer.addView(itemLayout);
		}
	}
	
	/**
	 * Takes effect only on the next show, since rows are built there.
	 */
	public final void addItem(MenuItem item) {
		this.items.add(item);
	}
	
	public final void show()
	{
		try{
			this.showPopup();
			int[] location = new int[] { 0, 0 };
			this.anchor.getLocationOnScreen(location);
			// Anchor bounds in screen coordinates: for example, an anchor at (100, 500) sized
			// 200×80 gives the rect 100, 500, 300, 580.
			Rect rect = new Rect(location[0], location[1], location[0] + this.anchor.getWidth(), location[1] + this.anchor.getHeight());
			renderItems();
			menuView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			// An earlier show may have clipped the scroller; it is measured unclipped again.
			scroller.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
			menuView.measure(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			// Measured unclipped, so this is the menu's full content height.
			int menu_height = this.menuView.getMeasuredHeight();
			int menu_width = this.menuView.getMeasuredWidth();
			int screen_width = this.windowManager.getDefaultDisplay().getWidth();
			int screen_height = this.windowManager.getDefaultDisplay().getHeight();
			int x = 0;
			// If the menu would run past the right edge, it is right-aligned with the anchor. For
			// example, with screen 720, left 600, menu 300 and anchor 100, x is 600 − 200 = 400
			// and the right edges meet at 700. Otherwise a wider anchor centres the menu, and a
			// narrower one left-aligns it.
			if (rect.left + menu_width > screen_width){
				x = rect.left - (menu_width - this.anchor.getWidth());
			}else if(this.anchor.getWidth() > menu_width){
				x = rect.centerX() - menu_width/2;
			}else {
				x = rect.left;
			}
			int y = 0;
			int top = rect.top;
			int bottom = screen_height - rect.bottom;
			// The menu goes above only when there is strictly more room above; a tie goes below.
			boolean isAbove = top > bottom;
			if (isAbove)
			{
				// For example, with top 900 and an anchor 80 high, a taller menu gets its scroller
				// clipped to 820 and y stays 0.
				if (menu_height > top)
				{
					// too tall for the space above: shown from the top of the screen
					scroller.getLayoutParams().height = top - this.anchor.getHeight();
				}
				else
					y = rect.top - menu_height;
			}
			else
			{
				// Below the anchor, the menu starts at the anchor's bottom and its scroller is
				// clipped to the space left down to the screen's bottom.
				y = rect.bottom;
				if (menu_height > bottom) {
					scroller.getLayoutParams().height = bottom;
				}
			}
			int centerX = rect.centerX();
			int type;
			// The chosen style follows both the mode and whether the menu opens above or below the
			// anchor.
			switch (popupMode) {
			case POPUPMODE_LEFT:
				type = isAbove ? R.style.domo_menu_animations_popup_left : R.style.domo_menu_animations_popdown_left;
				this.popup.setAnimationStyle(type);
				break;
			case POPUPMODE_RIGHT:
				type = isAbove ? R.style.domo_menu_animations_popup_right : R.style.domo_menu_animations_popdown_right;
				this.popup.setAnimationStyle(type);
				break;
			case POPUPMODE_CENTER:
				type = isAbove ? R.style.domo_menu_animations_popup_center : R.style.domo_menu_animations_popdown_center;
				this.popup.setAnimationStyle(type);
				break;
			case POPUPMODE_REFLECT:
				type = isAbove ? R.style.domo_menu_animations_popup_reflect : R.style.domo_menu_animations_popdown_reflect;
				this.popup.setAnimationStyle(type);
				break;
			case POPUPMODE_AUTO:
				// The screen is split by quarters: on a 720-wide screen, a centre at 180 or less
				// is left, 181 to 539 is centre, and 540 or more is right.
				if (centerX <= screen_width/4) {
					type = isAbove ? R.style.domo_menu_animations_popup_left : R.style.domo_menu_animations_popdown_left;
					this.popup.setAnimationStyle(type);
				}else if(centerX > screen_width/4 && centerX < screen_width/4*3){
					type = isAbove ? R.style.domo_menu_animations_popup_center : R.style.domo_menu_animations_popdown_center;
					this.popup.setAnimationStyle(type);
				}else{
					type = isAbove ? R.style.domo_menu_animations_popup_right : R.style.domo_menu_animations_popdown_right;
					this.popup.setAnimationStyle(type);
				}
			}
			// With NO_GRAVITY, x and y are offsets from the screen's top-left corner.
			this.popup.showAtLocation(this.anchor, Gravity.NO_GRAVITY, x, y);
		}catch(Exception e){
			
		}
	}
}
