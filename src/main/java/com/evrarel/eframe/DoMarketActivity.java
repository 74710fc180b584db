/*
 * Sets up the market screen: a pager with tabs, an alert text and a MarketPagerAdapter, all
 * created in onCreate. It also records whether the package com.android.vending is installed. On
 * every resume while marketTabs is still null, it starts a RequestTask with a MarketIndexCallback
 * bound to this activity. A handler, also bound to this activity, is created with each instance.
 */
package com.evrarel.eframe;

import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.widget.TextView;

import com.evrarel.eclean.R;
import com.evrarel.eframe.widget.pagetabs.ViewPagerTabs;
import com.evrarel.frame.http.RequestCallback;
import com.evrarel.frame.http.RequestTask;

import java.util.Locale;

public class DoMarketActivity extends FragmentActivity {

	/**
	 * Resolved once, when the class loads, without checking whether storage is mounted.
	 */
	public static final String externalStoragePath = Environment.getExternalStorageDirectory().getAbsolutePath();

    public ViewPager pager;
    public ViewPagerTabs tabs;
    public TextView alertText;

    public String sourceName;
    public String sourceTag;
    public String sourceUrl;
    
    public DoMarketState[] marketTabs;
    public AppBean[][] appGroups;
    public MarketPagerAdapter adapter;
    public LayoutInflater layoutInflater;
    Dialog loadingDialog;
    boolean hasPlayStore = false;
	
	/**
	 * Returns 0 if this app's own package cannot be looked up.
	 */
	static int getVersionCode(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return 0;
	}
	
	/**
	 * Created during instance construction, before onCreate runs.
	 */
	Handler handler = new DoMarketHandler(this);
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.domarket);
		layoutInflater = this.getLayoutInflater();
		
		pager = (ViewPager) findViewById(R.id.pager);
		tabs = (ViewPagerTabs) findViewById(R.id.tabs);
		alertText = (TextView) findViewById(R.id.domarket_alert_text);
		adapter = new MarketPagerAdapter(this, this);
				
		try
		{
			// getPackageInfo throws when the package is absent. Any exception at all leaves
			// hasPlayStore false.
			getPackageManager().getPackageInfo("com.android.vending", 0);
			hasPlayStore = true;
		}
		catch(Exception e)
		{
			hasPlayStore = false;
		}
        
	}
	
    @Override
    protected void onResume() {
    	// As long as marketTabs stays null, each resume fires another index request.
    	if(marketTabs == null)
    		new RequestTask().execute(new RequestCallback[]{new MarketIndexCallback(this)});
        super.onResume();
    }
    
    public static String getCountryCode() 
    {
        // Returns the default locale's country in lower case, for example "us", or "" when the
        // locale has no country.
        return Locale.getDefault().getCountry().toLowerCase();
    }

}
