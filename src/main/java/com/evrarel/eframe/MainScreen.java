/*
 * Base class for a screen whose title bar flips to a search bar, with a popup menu and a market
 * button, wrapping the Activity it is given. Subclasses set the public flags and arrays and then
 * call initViews, which finds the views, attaches this class as click listener and builds the menu
 * items. After that, onClick, handleKey and the listener classes route events into toggleSearch,
 * the popups or the abstract hooks. Search flips are serialized through animationState, which
 * SearchAnimationListener resets when a flip ends. Messages sent with sendMessage come back
 * through MainHandler to onMessage.
 */
package com.evrarel.eframe;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.evrarel.eclean.AppUtils;
import com.evrarel.eclean.R;

public abstract class MainScreen implements View.OnClickListener {
	public boolean searchActive = false;
	/**
	 * Built with the field, so the handler uses the looper of the thread that constructs the
	 * screen, normally the main thread.
	 */
	public final Handler messageHandler = new MainHandler(this);
	public int animationState = 0;

	private MenuItem settingItem;

	private MenuItem shareItem;

	private MenuItem rateItem;

	private MenuItem helpItem;

	private MenuItem centerItem;

	public TaskExecutor taskExecutor;
	public boolean searchEnabled = true;
	/**
	 * When true, Back asks before finishing and the new-version notice can be shown; when false,
	 * Back finishes at once.
	 */
	public boolean confirmExit = true;
	public boolean showSettingsItem = true;
	/**
	 * A static title shows no arrow and ignores taps; otherwise a tap opens a menu built from
	 * itemTitles, itemIcons and itemActivities.
	 */
	public boolean titleIsStatic = true;
	public boolean searchFocused = false;
	public int titleRes = R.string.app_name;
	public int titleIcon;

	/**
	 * Parallel arrays read with the same index; showTitleMenu loops over itemTitles, so itemIcons
	 * and itemActivities must be at least as long.
	 */
	public int[] itemTitles;
	public int[] itemIcons;

	public Class[] itemActivities;

	public Activity activity;
	public Database database;
	public Dialog dialog;
	public LinearLayout searchBar;

	public ProgressBar progressBar;

	public Button exitButton;

	public PopupMenu menuPopup;
	public ImageButton domoButton;
	public ImageButton searchButton;
	public ImageButton marketButton;

	public TextView titleView;
	public LinearLayout titleBar;
	public ImageButton searchBarButton;
	public ImageButton searchBackButton;
	public EditText searchEditText;
	public Button cancelButton;

	public MainScreen(Activity activity) {
		this.activity = activity;
	}

	/**
	 * Resolves the string and drawable resources immediately, so both ids must exist when
	 * initViews builds the items.
	 */
	private MenuItem createMenuItem(int titleId, int iconId, View.OnClickListener onClickListener) {
		String title = this.activity.getString(titleId);
		MenuItem item = new MenuItem();
		item.setTitle(title);
		item.setIcon(this.activity.getResources().getDrawable(iconId));
		item.setListener(onClickListener);
		return item;
	}

	private synchronized void showTitleMenu() {
		if (titleIsStatic)
			return;
		PopupMenu popup = new PopupMenu(this.titleView);
		// Loops until j reaches the title count and only then shows the popup; with three titles,
		// items 0, 1 and 2 are added and show runs at j = 3.
		int i = itemTitles.length;
		for (int j = 0;; j++) {
			if (j >= i) {
				popup.show();
				return;
			}
			Intent intent = new Intent(this.activity, this.itemActivities[j]);
			popup.addItem(createMenuItem(itemTitles[j], this.itemIcons[j], new StartActivityListener(this, intent)));
		}
	}

    // animationState: 0 = idle, 99 = flip running, 1 = closing search, 2 = opening search
    private synchronized void toggleSearch() {
        boolean isSearchBarVisible;
        float pivotX, pivotY;

        // A flip only starts from state 0, so a call while a flip is running does nothing; 99
        // marks set-up in progress until the state becomes 1 or 2.
        if (this.animationState == 0) {
            this.animationState = 99;

            if (this.searchBar.getVisibility() == View.VISIBLE) {
            	isSearchBarVisible = true;
            	// The pivot is the centre of the bar now showing: for a 480 by 60 bar it is 240,
            	// 30.
            	pivotX = this.searchBar.getWidth() / 2.0f;
                pivotY = this.searchBar.getHeight() / 2.0f;
			}
			else {
				isSearchBarVisible = false;
				pivotX = this.titleBar.getWidth() / 2.0f;
                pivotY = this.titleBar.getHeight() / 2.0f;
			}
                // The outgoing bar turns from 0 to -90 degrees while the incoming one turns from
                // 90 to 0, both over 800 ms; fillAfter keeps each bar at its end angle.
                FlipAnimation rotation = new FlipAnimation(0, -90, pivotX, pivotY);
    	        FlipAnimation rotationBack = new FlipAnimation(90, 0, pivotX, pivotY);
                rotation.setFillAfter(true);
                rotation.setDuration(800);
                rotationBack.setFillAfter(true);
                rotationBack.setDuration(800);

                if (isSearchBarVisible) {
                    this.searchBar.startAnimation(rotation);
                    this.titleBar.startAnimation(rotationBack);
                    this.titleBar.setVisibility(View.VISIBLE);
                    this.titleBar.bringToFront();
                    this.animationState = 1;
                } 
                else {
                    this.titleBar.startAnimation(rotation);
                    this.searchBar.startAnimation(rotationBack);
                    this.searchBar.setVisibility(View.VISIBLE);
                    this.searchBar.bringToFront();
                    this.animationState = 2;
                    // Enabled only while searching; the end listener disables it again when search
                    // closes.
                    this.searchEditText.setEnabled(true);
                }
                // Only the outgoing animation carries the listener, so the end-of-flip work runs
                // once per flip.
                rotation.setAnimationListener(new SearchAnimationListener(this));
            }

        }

	private final void dismissMenu() {
		// menuPopup is null until the first call to showMenuPopup.
		if (menuPopup != null)
			menuPopup.dismiss();
	}

	public static void onPrepare() {
		
	}

	public static void onRefresh() {
		
	}

	public static void onReset() {
		
	}

	private synchronized void showMenuPopup() {
		// Closing any open popup first keeps at most one popup on screen.
		dismissMenu();
		PopupMenu popup = new PopupMenu(this.domoButton);
		// The items are built by initViews, so it must have run first; the order is settings (if
		// shown), help, rate, share.
		if (this.showSettingsItem)
			popup.addItem(settingItem);
		popup.addItem(helpItem);
		popup.addItem(rateItem);
		popup.addItem(shareItem);
		this.menuPopup = popup;
		this.menuPopup.show();
	}

	public abstract void onLoad();

	public abstract void onMessage(int what);

	public abstract void onOtherClick(View v);

	public boolean handleKey(int keyCode, KeyEvent event) {
		// A repeat count of 0 acts only on the first key-down, so holding a key fires once.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
			if (this.confirmExit)
				new AlertDialog.Builder(activity).setTitle(R.string.domo_exit_tip).setIcon(R.drawable.domo_exit).setPositiveButton(R.string.domo_yes, new ExitDialogListener(this)).setNegativeButton(R.string.domo_cancel, null).show();
			else
				this.activity.finish();
			// Returning true marks the key as consumed; the false at the end lets the activity
			// handle any other key.
			return true;
		}
		else {
			if ((keyCode == KeyEvent.KEYCODE_SEARCH) && (event.getRepeatCount() == 0) && (searchEnabled)) {
				toggleSearch();
				return true;
			}
			// The menu key is ignored while the search field has focus.
			if ((keyCode == KeyEvent.KEYCODE_MENU) && (event.getRepeatCount() == 0) && (!searchFocused)) {
				showMenuPopup();
				return true;
			}
		}
		return false;

	}

	public void onStop() {

	}

	/**
	 * The message goes through MainHandler, so onMessage runs on the handler's thread even when
	 * this is called from another thread.
	 */
	public final void sendMessage(int what) {
		Message msg = new Message();
		msg.what = what;
		this.messageHandler.sendMessage(msg);
	}

	public void onStart() {

	}

	public void onDestroy() {

	}

	public abstract void onSearchTextChanged();

	public abstract void onSearchClosed();

	public abstract void onHelp();

	public abstract void onSettings();

	public final void release() {
		dismissMenu();
	}

	@Override
	public final void onClick(View v) {
		// Views are matched by identity against the fields set in initViews; any view not listed
		// here goes to onOtherClick.
		if (v == this.domoButton) {
			showMenuPopup();
		} else if (v == this.searchButton) {
			toggleSearch();
		} else if (v == this.searchBarButton) {
			this.searchEditText.getText().toString();
		} else if (v == this.searchBackButton) {
			toggleSearch();
		} else if (v == this.exitButton) {
			this.activity.finish();
		} else if (v == this.cancelButton) {
			// The subclass must assign dialog before the cancel button can be clicked.
			this.dialog.dismiss();
		} else if (v == this.titleView) {
			showTitleMenu();
		} else if (v == this.marketButton) {
			this.activity.startActivity(new Intent(activity, DoMarketActivity.class));
		} else
			onOtherClick(v);
	}

	public final void initViews() {
		// Every findViewById result is used without a check, so the activity's layout must contain
		// these ids and must be set before this call.
		this.taskExecutor = new TaskExecutor();
		this.progressBar = (ProgressBar) this.activity.findViewById(R.id.domo_main_progressbar);
		this.titleView = (TextView) this.activity.findViewById(R.id.main_title_textview);
		this.titleView.setOnClickListener(this);
		this.titleView.setText(this.titleRes);

		// The arrow drawable marks the title as tappable, and appears only when titleIsStatic is
		// false.
		this.titleView.setCompoundDrawablesWithIntrinsicBounds(this.titleIcon, 0, this.titleIsStatic ? 0 : R.drawable.grouplist_title_arrow_down, 0);
		this.domoButton = ((ImageButton) this.activity.findViewById(R.id.domo_main_domo_button));
		this.domoButton.setOnClickListener(this);

		this.marketButton = ((ImageButton) this.activity.findViewById(R.id.domo_main_market));
		this.marketButton.setOnClickListener(this);

		this.searchButton = (ImageButton) this.activity.findViewById(R.id.domo_main_search_button);
		this.searchBackButton = (ImageButton) this.activity.findViewById(R.id.domo_main_search_back_button);
		this.searchBackButton.setOnClickListener(this);
		this.searchBar = (LinearLayout) this.activity.findViewById(R.id.main_search_bar);
		// With search disabled, the button gets no listener and the bar, the button and its
		// divider are hidden.
		if (searchEnabled)
			this.searchButton.setOnClickListener(this);
		else {
			this.searchBar.setVisibility(View.GONE);
			this.searchButton.setVisibility(View.GONE);
			this.activity.findViewById(R.id.domo_main_search_button_vline).setVisibility(View.GONE);
		}
		this.titleBar = (LinearLayout) this.activity.findViewById(R.id.domo_main_title_bar);
		this.searchBarButton = ((ImageButton) this.activity.findViewById(R.id.domo_main_search_bar_button));
		this.searchBarButton.setOnClickListener(this);
		this.searchEditText = (EditText) this.activity.findViewById(R.id.domo_main_search_edittext);
		this.searchEditText.addTextChangedListener(new SearchTextWatcher(this));
		// Disabled until toggleSearch opens the search bar.
		this.searchEditText.setEnabled(false);
		shareItem = createMenuItem(R.string.domo_share, R.drawable.domo_share, new ShareClickListener(this));
		rateItem = createMenuItem(R.string.domo_rate, R.drawable.domo_rate, new RateClickListener(this));
		helpItem = createMenuItem(R.string.domo_help, R.drawable.domo_help, new HelpClickListener(this));
		settingItem = createMenuItem(R.string.domo_setting, R.drawable.domo_setting, new SettingClickListener(this));
		centerItem = createMenuItem(R.string.domo_center, R.drawable.domo_user_center, new EmptyClickListener(this));

        // Show the update notice once per new version code
        try {
			final int verCode= activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionCode;
			if(AppUtils.getAppVersion(activity)<verCode)
			{
				// The version is saved before the dialog and regardless of confirmExit, so with
				// confirmExit false the notice for that version is skipped, not postponed.
				AppUtils.saveAppVersion(activity, verCode);
				if(confirmExit)
					new AlertDialog.Builder(activity).setTitle(R.string.domo_update_title).setMessage(R.string.domo_update_content).setIcon(R.drawable.domo_logo_down).setPositiveButton(R.string.domo_ok, null).show();
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}

}
