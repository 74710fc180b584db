/*
 * Measures how the internal data partition and external storage are used and shows the result as
 * labelled bars whose widths follow each category's share, with buttons for cleaning caches and
 * history. onLoad binds the views, records the first start in the database and calls startScan,
 * which hands a StorageScanTask to the inherited executor. measureStorage resets and refills the
 * size, count and percentage fields, and reports each phase by setting statusMessage and sending
 * message 6. Message 5 formats those fields into AppUtils statics, saves them and updates the
 * views, while message 9 redraws from the saved copy. The broadcast receiver only sets flags, and
 * onStart acts on them.
 */
package com.evrarel.eclean;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.IPackageDataObserver;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageStats;
import android.database.Cursor;
import android.os.Environment;
import android.os.StatFs;
import android.provider.Browser;
import android.provider.SearchRecentSuggestions;
import android.text.ClipboardManager;
import android.text.format.Formatter;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evrarel.ads.AdHelper;
import com.evrarel.eframe.Database;
import com.evrarel.eframe.MainScreen;
import com.evrarel.push.PushDialog;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;
import java.util.concurrent.CountDownLatch;

/**
 * Fields used here but not declared, such as activity, database, progressBar and taskExecutor, are
 * inherited from MainScreen, as are sendMessage and the lifecycle hooks overridden below.
 */
public final class StorageCore extends MainScreen {
    TextView sdApplicationText;
    TextView sdAppDataText;
    TextView sdAppCacheText;
    TextView sdAudioText;
    TextView sdVideoText;
    TextView sdPicText;
    TextView sdOthersText;
    TextView sdCanCleanText;
    TextView sdAvailableText;
    TextView statusText;
    /**
     * Byte totals, which Formatter.formatFileSize turns into readable text. measureStorage zeroes
     * them all at the start of each scan and then adds into them: app totals from per-package
     * stats, media totals from scanFiles, and the remaining ones from storageInfo.
     */
    long userAppCodeSize;
    long userAppDataSize;
    long userAppCacheSize;
    long systemAppCodeSize;
    long systemAppDataSize;
    long systemAppCacheSize;
    long hdSystemFilesSize;
    long hdCanCleanSize;
    long hdAvailableSize;
    long sdAppCodeSize;
    long sdAppDataSize;
    long sdAppCacheSize;
    long videoSize;
    long audioSize;
    long picSize;
    long sdOthersSize;
    long sdCanCleanSize;
    long sdAvailableSize;
    /**
     * Item counts that appear next to the sizes in the labels. They are zeroed together with the
     * byte totals.
     */
    long systemAppCount;
    long userAppCount;
    long sdAppCount;
    long videoCount;
    long audioCount;
    long picCount;
    /**
     * Shares of the partition total, from 0 to 100, used as layout weights for the bars.
     * measureStorage does not reset them, and it recomputes each group only when that partition's
     * total is nonzero.
     */
    float hdApplicationPercent;
    float hdAppDataPercent;
    float hdAppCachePercent;
    float hdSystemFilesPercent;
    float hdCanCleanPercent;
    float hdAvailablePercent;
    float sdApplicationPercent;
    float sdAppDataPercent;
    float sdAppCachePercent;
    float videoPercent;
    float audioPercent;
    float picPercent;
    float sdOthersPercent;
    float sdCanCleanPercent;
    float sdAvailablePercent;
    /**
     * Set by measureStorage from whether AppUtils.getExternalStorageDir() returned a directory.
     * Message 5 reads it to choose between real SD figures and the cannot_get text.
     */
    boolean hasExternalStorage;
    /**
     * Set by the broadcast receiver when settings change. onStart asks whether to rescan and then
     * clears it.
     */
    boolean reloadNeeded;
    /**
     * Set by the broadcast receiver when cache cleaning finishes. onStart rescans and then clears
     * it.
     */
    boolean cacheCleaned;
    /**
     * Rebuilt on every scan with a flag saying whether external storage exists. measureStorage
     * reads the internal and external totals, used and free sizes from it.
     */
    StorageInfo storageInfo;
    /**
     * File-name suffixes for the three media groups, loaded from resources in onLoad before the
     * first scan. Names are lowercased before matching but suffixes are not, so a suffix with
     * capital letters never matches.
     */
    String[] picExtensions;
    String[] audioExtensions;
    String[] videoExtensions;
    /**
     * Fetched in onLoad. measureStorage lists packages through it, and cleanAll looks up a method
     * on its runtime class by reflection.
     */
    PackageManager packageManager;
    /**
     * Created lazily by getDbHelper; use that method rather than this field.
     */
    private ContextHolder dbHelper;
    /**
     * Bars for the internal partition. Each one gets a zero width and a weight equal to its
     * percentage.
     */
    View hdApplicationBar;
    View hdAppDataBar;
    View hdAppCacheBar;
    View hdSystemFilesBar;
    View hdCanCleanBar;
    View hdAvailableBar;
    View sdApplicationBar;
    View sdAppDataBar;
    View sdAppCacheBar;
    View sdAudioBar;
    View sdVideoBar;
    View sdPicBar;
    View sdOthersBar;
    View sdCanCleanBar;
    View sdAvailableBar;
    TextView hdApplicationText;
    TextView hdAppDataText;
    TextView hdAppCacheText;
    TextView hdSystemFilesText;
    TextView hdCanCleanText;
    TextView hdAvailableText;
    Button cleanButton, historyButton, cacheButton, analysisButton, refreshButton;
    /**
     * True while a scan is running. startScan refuses to start a second one.
     */
    boolean scanning;
    /**
     * Created by messages 3 and 7. Messages 4 and 8 use it without a null check, so they must
     * follow one of those.
     */
    ProgressDialog progressDialog;
    /**
     * The loading dialog of a repeated scan request; message 1 closes it when the scan ends.
     */
    ProgressDialog loadingDialog;
    /**
     * Text that message 6 copies into statusText. Set it before sending message 6.
     */
    String statusMessage;
    /**
     * Created in the constructor, registered in onLoad and unregistered in onDestroy.
     */
    MyBroadCastReceiver receiver;

    /**
     * Sets only the flags and the receiver. Views, resources and the database are bound later, in
     * onLoad.
     */
    public StorageCore(Activity activity)
    {
        super(activity);
        this.hasExternalStorage = false;
        this.reloadNeeded = false;
        this.cacheCleaned = false;
        this.scanning = false;
        this.progressDialog = null;
        this.statusMessage = "";
        // The receiver only keeps a reference to this screen. Creating it here means onDestroy
        // always has an object to unregister.
        this.receiver = new MyBroadCastReceiver(this);
    }

    /**
     * Walks dir recursively and adds each matching file's length and count to the picture, audio
     * or video totals. Each file is checked against pictures, then audio, then video, and only the
     * first match counts. For example, a name that matches both a picture and an audio suffix adds
     * to picSize only. Files that match nothing add nothing here; measureStorage later puts them
     * under others by subtraction. Unless AppUtils.searchHidden is set, NonHiddenFileFilter
     * decides which entries are listed.
     */
    private void scanFiles(File dir)
    {
        int i = 0;
        File[] files = null;
        try {
            if (AppUtils.searchHidden)
                files = dir.listFiles();
            else
                files = dir.listFiles(new NonHiddenFileFilter(this));

            // listFiles returns null for a directory that cannot be read, and such a directory is
            // skipped silently.
            if (files != null) {
            	while(i<files.length)
            	{
	            	File file = files[i];
	            	// The name is lowercased so that matching ignores case on the file side.
	            	String name = file.getName().toLowerCase();
	                if (file.isDirectory()) {
	                    // Recursion depth grows with directory nesting. An exception inside a
	                    // subdirectory is caught by that call, so the parent carries on with its
	                    // next entry.
	                    scanFiles(file);
	                }else if (endsWithAny(name, this.picExtensions)) {
	                    this.picCount++;
	                    this.picSize += file.length();
	                }else if (endsWithAny(name, this.audioExtensions)) {
	                    this.audioCount++;
	                    this.audioSize += file.length();
	                }else if (endsWithAny(name, this.videoExtensions)) {
	                    this.videoCount++;
	                    this.videoSize += file.length();
	                }
	                i++;
            	}	
            }
        }
        catch (Exception e) {
            // An exception stops the walk of this directory only. Totals already added, including
            // those from earlier subdirectories, are kept.
            AppUtils.reportError();
        }
    }

    /**
     * Returns true at the first suffix that the lowercased name ends with, and false for an empty
     * array. For example, the suffix "jpg" matches "A.JPG" because the name becomes "a.jpg", but
     * the suffix "JPG" would match nothing.
     */
    private static boolean endsWithAny(String name, String[] suffixes)
    {
        boolean result = false;   
        for (int i = 0; i < suffixes.length; i++)
            {
                if(name.toLowerCase().endsWith(suffixes[i]))
                    {
                	result = true;
                	break;
                    }
            }

        
        return result;
    }

    /**
     * Builds the holder on first use around the current database field. onLoad opens database
     * before the first call, so the holder always wraps the opened one.
     */
    private ContextHolder getDbHelper() { 
  	  if (this.dbHelper == null)  
  		  dbHelper = new ContextHolder(database);  
  	  return dbHelper; 
  	    }
	
    /**
     * Sets the inherited screen flags, inflates the layout and binds every view before the first
     * scan, because message 5 writes to these views. Resources and packageManager are also loaded
     * before startScan, since measureStorage needs them.
     */
    @Override
    public final void onLoad()
    {
        searchEnabled = false;
        confirmExit = true;
        showSettingsItem = true;
        titleIcon = R.drawable.clean_down;
        titleIsStatic = true;
        // setContentView must come before initViews and every findViewById call below; otherwise
        // the lookups return null.
        activity.setContentView(R.layout.eclean_storage);
        initViews();
        packageManager = activity.getPackageManager();
        picExtensions = activity.getResources().getStringArray(R.array.pics);
        audioExtensions = activity.getResources().getStringArray(R.array.audios);
        videoExtensions = activity.getResources().getStringArray(R.array.videos);
        cleanButton = (Button) activity.findViewById(R.id.eclean_storage_clean_button_menu);
        historyButton = (Button) activity.findViewById(R.id.eclean_storage_history_button_menu);
        analysisButton = (Button) activity.findViewById(R.id.eclean_storage_type_analysis_button_menu);
        cacheButton = (Button) activity.findViewById(R.id.eclean_storage_cache_button_menu);
        refreshButton = (Button) activity.findViewById(R.id.eclean_storage_refresh_button_menu);
        cleanButton.setOnClickListener(this);
        historyButton.setOnClickListener(this);
        analysisButton.setOnClickListener(this);
        cacheButton.setOnClickListener(this);
        refreshButton.setOnClickListener(this);
        this.hdApplicationBar = activity.findViewById(R.id.eclean_storage_content_hd_application_view);
        this.hdAppDataBar = activity.findViewById(R.id.eclean_storage_content_hd_app_data_view);
        this.hdAppCacheBar = activity.findViewById(R.id.eclean_storage_content_hd_app_cache_view);
        this.hdSystemFilesBar = activity.findViewById(R.id.eclean_storage_content_hd_system_files_view);
        this.hdCanCleanBar = activity.findViewById(R.id.eclean_storage_content_hd_can_clean_view);
        this.hdAvailableBar = activity.findViewById(R.id.eclean_storage_content_hd_available_view);
        this.hdApplicationText = ((TextView)activity.findViewById(R.id.eclean_storage_content_hd_application_textview));
        this.hdAppDataText = ((TextView)activity.findViewById(R.id.eclean_storage_content_hd_app_data_textview));
        this.hdAppCacheText = ((TextView)activity.findViewById(R.id.eclean_storage_content_hd_app_cache_textview));
        this.hdSystemFilesText = ((TextView)activity.findViewById(R.id.eclean_storage_content_hd_system_files_textview));
        this.hdCanCleanText = ((TextView)activity.findViewById(R.id.eclean_storage_content_hd_can_clean_textview));
        this.hdAvailableText = ((TextView)activity.findViewById(R.id.eclean_storage_content_hd_available_textview));
        this.sdApplicationBar = activity.findViewById(R.id.eclean_storage_content_sd_application_view);
        this.sdAppDataBar = activity.findViewById(R.id.eclean_storage_content_sd_app_data_view);
        this.sdAppCacheBar = activity.findViewById(R.id.eclean_storage_content_sd_app_cache_view);
        this.sdAudioBar = activity.findViewById(R.id.eclean_storage_content_sd_audio_view);
        this.sdVideoBar = activity.findViewById(R.id.eclean_storage_content_sd_video_view);
        this.sdPicBar = activity.findViewById(R.id.eclean_storage_content_sd_pic_view);
        this.sdOthersBar = activity.findViewById(R.id.eclean_storage_content_sd_others_view);
        this.sdCanCleanBar = activity.findViewById(R.id.eclean_storage_content_sd_can_clean_view);
        this.sdAvailableBar = activity.findViewById(R.id.eclean_storage_content_sd_available_view);
        this.sdApplicationText = ((TextView)activity.findViewById(R.id.eclean_storage_content_sd_application_textview));
        this.sdAppDataText = ((TextView)activity.findViewById(R.id.eclean_storage_content_sd_app_data_textview));
        this.sdAppCacheText = ((TextView)activity.findViewById(R.id.eclean_storage_content_sd_app_cache_textview));
        this.sdAudioText = ((TextView)activity.findViewById(R.id.eclean_storage_content_sd_audio_textview));
        this.sdVideoText = ((TextView)activity.findViewById(R.id.eclean_storage_content_sd_video_textview));
        this.sdPicText = ((TextView)activity.findViewById(R.id.eclean_storage_content_sd_pic_textview));
        this.sdOthersText = ((TextView)activity.findViewById(R.id.eclean_storage_content_sd_others_textview));
        this.sdCanCleanText = ((TextView)activity.findViewById(R.id.eclean_storage_content_sd_can_clean_textview));
        this.sdAvailableText = ((TextView)activity.findViewById(R.id.eclean_storage_content_sd_available_textview));
        this.statusText = ((TextView)activity.findViewById(R.id.eclean_storage_content_status_textview));
        // The database is opened here, before the first-start check and before anything calls
        // getDbHelper.
        this.database = new Database(activity);
        this.database.open();
        
        // remember the first start time
        Cursor startRows = getDbHelper().database.query("SELECT * FROM domo_time");
        // No rows in domo_time means this is the first run.
        boolean firstStart = startRows.getCount() == 0;
        startRows.close();
        if(firstStart)
		  {
          // Inserts the current time in milliseconds since the epoch. This happens only when the
          // table is empty, so the row keeps the time of the first start. The value is a number
          // built from a long, so no quoting is needed.
          String sql = new StringBuilder("INSERT INTO domo_time (domo_start_time) values (").append(System.currentTimeMillis()).append(")").toString();
		  getDbHelper().database.execute(sql);
		  }        
        
        // Runs after the extension arrays and packageManager are set, since a scan uses both.
        startScan();
        // Both actions are handled only by setting flags; the actual work happens in onStart.
        IntentFilter filter = new IntentFilter("com.evrarel.eclean.cachecleandone");
        filter.addAction("com.evrarel.eclean.settingchanged");
        activity.registerReceiver(this.receiver, filter);
        // Attaches an ad view to the activity.
        AdHelper.createAdView(activity, "YOUR_AD_PUBLISHER_ID");
        // Builds a PushDialog anchored to the title bar view and runs its check.
        new PushDialog(activity, activity.findViewById(R.id.domo_main_title_bar)).checkPush();
    }

    /**
     * Message 0 shows the progress bar, and 1 and 2 hide it; 1 also closes the loading dialog.
     * Messages 3 and 7 open a blocking progress dialog, which 4 dismisses and 8 relabels. Message 6
     * shows the scan's progress, 5 publishes fresh scan results, 9 restores the last saved results,
     * and other ids are ignored.
     */
    @Override
    public final void onMessage(int msgId)
    {
        switch (msgId)
        {
            case 0:
                this.progressBar.setVisibility(View.VISIBLE);
                break;
            case 1:
                this.progressBar.setVisibility(View.GONE);
                // Only a repeated startScan call creates loadingDialog, so the null check covers
                // scans started while none was running.
                if (this.loadingDialog != null)
                    AppUtils.dismissSafely(this.loadingDialog);
                break;
            case 2:
                this.progressBar.setVisibility(View.GONE);
                break;
            case 3:
                this.progressDialog = ProgressDialog.show(activity, activity.getString(R.string.plswait), activity.getString(R.string.analy), true);
                break;
            case 4:
                progressDialog.dismiss();
                break;
            case 5:
                // Internal application text combines user and system app code sizes and counts.
                // SD-installed apps are shown separately.
                AppUtils.hdApplication = AppUtils.concat(" ", Formatter.formatFileSize(activity, userAppCodeSize + systemAppCodeSize), " ", String.valueOf(this.userAppCount + this.systemAppCount), activity.getString(R.string.app_count));
                AppUtils.hdAppData = AppUtils.concat(" ", Formatter.formatFileSize(activity, userAppDataSize + systemAppDataSize));
                AppUtils.hdAppCache = AppUtils.concat(" ", Formatter.formatFileSize(activity, userAppCacheSize + systemAppCacheSize));
                AppUtils.hdSystemFiles = AppUtils.concat(" ", Formatter.formatFileSize(activity, hdSystemFilesSize));
                AppUtils.hdCanClean = AppUtils.concat(" ", Formatter.formatFileSize(activity, hdCanCleanSize));
                AppUtils.hdAvailable = AppUtils.concat(" ", Formatter.formatFileSize(activity, hdAvailableSize));
                AppUtils.hdApplicationPercent = this.hdApplicationPercent;
                AppUtils.hdAppDataPercent = this.hdAppDataPercent;
                AppUtils.hdAppCachePercent = this.hdAppCachePercent;
                AppUtils.hdSystemFilesPercent = this.hdSystemFilesPercent;
                AppUtils.hdCanCleanPercent = this.hdCanCleanPercent;
                AppUtils.hdAvailablePercent = this.hdAvailablePercent;
                AppUtils.sdApplication = AppUtils.concat(" ", Formatter.formatFileSize(activity, sdAppCodeSize), " ", String.valueOf(this.sdAppCount), activity.getString(R.string.app_count));
                AppUtils.sdAppData = AppUtils.concat(" ", Formatter.formatFileSize(activity, sdAppDataSize));
                AppUtils.sdAppCache = AppUtils.concat(" ", Formatter.formatFileSize(activity, sdAppCacheSize));
                AppUtils.sdAudio = AppUtils.concat(" ", Formatter.formatFileSize(activity, audioSize), " ", String.valueOf(this.audioCount), activity.getString(R.string.count_files));
                AppUtils.sdVideo = AppUtils.concat(" ", Formatter.formatFileSize(activity, videoSize), " ", String.valueOf(this.videoCount), activity.getString(R.string.count_files));
                AppUtils.sdPic = AppUtils.concat(" ", Formatter.formatFileSize(activity, picSize), " ", String.valueOf(this.picCount), activity.getString(R.string.count_pics));
                AppUtils.sdOthers = AppUtils.concat(" ", Formatter.formatFileSize(activity, sdOthersSize));
                AppUtils.sdCanClean = AppUtils.concat(" ", Formatter.formatFileSize(activity, sdCanCleanSize));
                AppUtils.sdAvailable = AppUtils.concat(" ", Formatter.formatFileSize(activity, sdAvailableSize));
                AppUtils.sdApplicationPercent = this.sdApplicationPercent;
                AppUtils.sdAppDataPercent = this.sdAppDataPercent;
                AppUtils.sdAppCachePercent = this.sdAppCachePercent;
                AppUtils.sdAudioPercent = this.audioPercent;
                AppUtils.sdVideoPercent = this.videoPercent;
                AppUtils.sdPicPercent = this.picPercent;
                AppUtils.sdOthersPercent = this.sdOthersPercent;
                AppUtils.sdCanCleanPercent = this.sdCanCleanPercent;
                AppUtils.sdAvailablePercent = this.sdAvailablePercent;
                // Saves only after every AppUtils field above has been set, so that message 9
                // restores a complete, matching set.
                AppUtils.saveSettings(activity);
                // The labels are built with the same expressions as the AppUtils strings, so the
                // saved and shown values match.
                this.hdApplicationText.setText(AppUtils.concat(" ", Formatter.formatFileSize(activity, userAppCodeSize + systemAppCodeSize), " ", String.valueOf(this.userAppCount + this.systemAppCount), activity.getString(R.string.app_count)));
                this.hdAppDataText.setText(AppUtils.concat(" ", Formatter.formatFileSize(activity, userAppDataSize + systemAppDataSize)));
                this.hdAppCacheText.setText(AppUtils.concat(" ", Formatter.formatFileSize(activity, userAppCacheSize + systemAppCacheSize)));
                this.hdSystemFilesText.setText(AppUtils.concat(" ", Formatter.formatFileSize(activity, hdSystemFilesSize)));
                this.hdCanCleanText.setText(AppUtils.concat(" ", Formatter.formatFileSize(activity, hdCanCleanSize)));
                this.hdAvailableText.setText(AppUtils.concat(" ", Formatter.formatFileSize(activity, hdAvailableSize)));
                // A width of 0 with a weight makes the bars share the row in proportion to their
                // percentages.
                this.hdApplicationBar.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, this.hdApplicationPercent));
                this.hdAppDataBar.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, this.hdAppDataPercent));
                this.hdAppCacheBar.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, this.hdAppCachePercent));
                this.hdSystemFilesBar.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, this.hdSystemFilesPercent));
                this.hdCanCleanBar.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, this.hdCanCleanPercent));
                this.hdAvailableBar.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, this.hdAvailablePercent));
                // Without external storage, every SD label shows cannot_get and every SD bar gets
                // weight 0, so no SD bar takes up width.
                if (this.hasExternalStorage)
                {
                    this.sdApplicationText.setText(AppUtils.concat(" ", Formatter.formatFileSize(activity, sdAppCodeSize), " ", String.valueOf(this.sdAppCount), activity.getString(R.string.app_count)));
                    this.sdAppDataText.setText(AppUtils.concat(" ", Formatter.formatFileSize(activity, sdAppDataSize)));
                    this.sdAppCacheText.setText(AppUtils.concat(" ", Formatter.formatFileSize(activity, sdAppCacheSize)));
                    this.sdAudioText.setText(AppUtils.concat(" ", Formatter.formatFileSize(activity, audioSize), " ", String.valueOf(this.audioCount), activity.getString(R.string.count_files)));
                    this.sdVideoText.setText(AppUtils.concat(" ", Formatter.formatFileSize(activity, videoSize), " ", String.valueOf(this.videoCount), activity.getString(R.string.count_files)));
                    this.sdPicText.setText(AppUtils.concat(" ", Formatter.formatFileSize(activity, picSize), " ", String.valueOf(this.picCount), activity.getString(R.string.count_pics)));
                    this.sdOthersText.setText(AppUtils.concat(" ", Formatter.formatFileSize(activity, sdOthersSize)));
                    this.sdCanCleanText.setText(AppUtils.concat(" ", Formatter.formatFileSize(activity, sdCanCleanSize)));
                    this.sdAvailableText.setText(AppUtils.concat(" ", Formatter.formatFileSize(activity, sdAvailableSize)));
                    this.sdApplicationBar.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, this.sdApplicationPercent));
                    this.sdAppDataBar.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, this.sdAppDataPercent));
                    this.sdAppCacheBar.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, this.sdAppCachePercent));
                    this.sdAudioBar.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, this.audioPercent));
                    this.sdVideoBar.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, this.videoPercent));
                    this.sdPicBar.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, this.picPercent));
                    this.sdOthersBar.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, this.sdOthersPercent));
                    this.sdCanCleanBar.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, this.sdCanCleanPercent));
                    this.sdAvailableBar.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, this.sdAvailablePercent));
                }
                else
                {
                    this.sdApplicationText.setText(activity.getString(R.string.cannot_get));
                    this.sdAppDataText.setText(activity.getString(R.string.cannot_get));
                    this.sdAppCacheText.setText(activity.getString(R.string.cannot_get));
                    this.sdAudioText.setText(activity.getString(R.string.cannot_get));
                    this.sdVideoText.setText(activity.getString(R.string.cannot_get));
                    this.sdPicText.setText(activity.getString(R.string.cannot_get));
                    this.sdOthersText.setText(activity.getString(R.string.cannot_get));
                    this.sdCanCleanText.setText(activity.getString(R.string.cannot_get));
                    this.sdAvailableText.setText(activity.getString(R.string.cannot_get));
                    this.sdApplicationBar.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 0.0F));
                    this.sdAppDataBar.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 0.0F));
                    this.sdAppCacheBar.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 0.0F));
                    this.sdAudioBar.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 0.0F));
                    this.sdVideoBar.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 0.0F));
                    this.sdPicBar.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 0.0F));
                    this.sdOthersBar.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 0.0F));
                    this.sdCanCleanBar.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 0.0F));
                    this.sdAvailableBar.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 0.0F));
                }
                // suggest cleaning once more than 5 MB can be freed
                if (hdCanCleanSize + sdCanCleanSize > 5242880L)
                {
                    this.statusText.setText(activity.getString(R.string.status) + activity.getString(R.string.suggestion_clean));
                    // The break skips the normal-status text that follows.
                    break;
                }
                this.statusText.setText(activity.getString(R.string.status) + activity.getString(R.string.suggestion_normal));
                break;
            case 6:
                this.statusText.setText(this.statusMessage);
                break;
            case 7:
                this.progressDialog = ProgressDialog.show(activity, activity.getString(R.string.plswait), activity.getString(R.string.now_clean), true);
                break;
            case 8:
                this.progressDialog.setMessage(activity.getString(R.string.clean_reload));
                break;
            case 9:
                // Reloads the values that message 5 saved, so the screen can show earlier results
                // without a new scan.
                AppUtils.loadSettings(activity);
                this.hdApplicationText.setText(AppUtils.hdApplication);
                this.hdAppDataText.setText(AppUtils.hdAppData);
                this.hdAppCacheText.setText(AppUtils.hdAppCache);
                this.hdSystemFilesText.setText(AppUtils.hdSystemFiles);
                this.hdCanCleanText.setText(AppUtils.hdCanClean);
                this.hdAvailableText.setText(AppUtils.hdAvailable);
                this.hdApplicationBar.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, AppUtils.hdApplicationPercent));
                this.hdAppDataBar.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, AppUtils.hdAppDataPercent));
                this.hdAppCacheBar.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, AppUtils.hdAppCachePercent));
                this.hdSystemFilesBar.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, AppUtils.hdSystemFilesPercent));
                this.hdCanCleanBar.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, AppUtils.hdCanCleanPercent));
                this.hdAvailableBar.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, AppUtils.hdAvailablePercent));
                this.sdApplicationText.setText(AppUtils.sdApplication);
                this.sdAppDataText.setText(AppUtils.sdAppData);
                this.sdAppCacheText.setText(AppUtils.sdAppCache);
                this.sdAudioText.setText(AppUtils.sdAudio);
                this.sdVideoText.setText(AppUtils.sdVideo);
                this.sdPicText.setText(AppUtils.sdPic);
                this.sdOthersText.setText(AppUtils.sdOthers);
                this.sdCanCleanText.setText(AppUtils.sdCanClean);
                this.sdAvailableText.setText(AppUtils.sdAvailable);
                this.sdApplicationBar.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, AppUtils.sdApplicationPercent));
                this.sdAppDataBar.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, AppUtils.sdAppDataPercent));
                this.sdAppCacheBar.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, AppUtils.sdAppCachePercent));
                this.sdAudioBar.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, AppUtils.sdAudioPercent));
                this.sdVideoBar.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, AppUtils.sdVideoPercent));
                this.sdPicBar.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, AppUtils.sdPicPercent));
                this.sdOthersBar.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, AppUtils.sdOthersPercent));
                this.sdCanCleanBar.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, AppUtils.sdCanCleanPercent));
                this.sdAvailableBar.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, AppUtils.sdAvailablePercent));
                break;
            default:
                break;
            }
    }

	/**
	 * Matches the clicked view against the five buttons by identity; any other view is ignored.
	 */
	@Override
	public final void onOtherClick(View anotherView)
	{
        if (anotherView == this.refreshButton){
            startScan();
        } 
        else if (anotherView == this.cleanButton){
            // Reloads settings first so that cleanSure reflects any change made in the settings
            // screen.
            AppUtils.loadSettings(activity);
            if (!AppUtils.cleanSure) {
                cleanAll();
            } else {
				AlertDialog.Builder builder = new AlertDialog.Builder(activity);
				builder.setTitle(R.string.oneway_clean);
				builder.setMessage(R.string.make_sure_clean_all);
				builder.setPositiveButton(activity.getString(R.string.sure), new StorageRescanListener(this));
				builder.setNegativeButton(activity.getString(R.string.cancel), new StorageDismissListener(this));
				builder.show();
			}
        }
        else if (anotherView == this.historyButton){
            // Starts with all six items checked. The same array is passed to CheckedItemListener
            // and CleanConfirmListener, so ticks changed in the dialog are what gets confirmed.
            // Android requires the array to be as long as R.array.history_items, and clearHistory
            // reads indexes 0 to 5.
            boolean[] checked = { true, true, true, true, true, true };
            AlertDialog.Builder builder = new AlertDialog.Builder(this.activity);
            builder.setTitle(R.string.clean_history);
            builder.setMultiChoiceItems(R.array.history_items, checked, new CheckedItemListener(this, checked));
            builder.setPositiveButton(R.string.sure, new CleanConfirmListener(this, checked));
            builder.setNegativeButton(R.string.cancel, new StorageNoOpListener(this));
            builder.show();
        }
        else if (anotherView == this.cacheButton){
            Intent intent = new Intent(this.activity, CacheActivity.class);
            this.activity.startActivity(intent);
        }
        else if (anotherView == this.analysisButton){
            Intent intent = new Intent(this.activity, AnalysisActivity.class);
            this.activity.startActivity(intent);		
        } 
	}

    /**
     * Clears each kind of history whose flag is set. Every kind has its own try block, so a
     * failure in one is swallowed and the others still run. The flags are read outside the try
     * blocks, so an array shorter than six throws ArrayIndexOutOfBoundsException.
     */
    public final void clearHistory(boolean[] checked)
    {
        if (checked[0])
            try
            {
                ClipboardManager clipboard = (ClipboardManager)this.activity.getSystemService(Context.CLIPBOARD_SERVICE);

                // Clears the clipboard by replacing its text with an empty string.
                clipboard.setText("");

            }
            catch (Exception e)
            {
            }
        if (checked[1])
            try
            {
                Browser.clearHistory(this.activity.getContentResolver());
            }
            catch (Exception e)
            {
            }
        if (checked[2])
            try
            {
                Browser.clearSearches(this.activity.getContentResolver());
            }
            catch (Exception e)
            {
            }
        if (checked[3])
            try
            {
                // Mode 1 is the queries-only suggestions mode. The authority comes from a string
                // resource.
                new SearchRecentSuggestions(this.activity, this.activity.getString(R.string.gmailsp), 1).clearHistory();
            }
            catch (Exception e)
            {
            }
        if (checked[4])
            try
            {
                new SearchRecentSuggestions(this.activity, this.activity.getString(R.string.marketsp), 1).clearHistory();
            }
            catch (Exception e)
            {
            }
        if (checked[5])
            try
            {
                // Two authorities are cleared in one try block, so if the first throws, the second
                // is skipped.
                new SearchRecentSuggestions(this.activity, this.activity.getString(R.string.mapsp), 1).clearHistory();
                new SearchRecentSuggestions(this.activity, this.activity.getString(R.string.earthsp), 1).clearHistory();
            }
            catch (Exception e)
            {
            }
    }

    @Override
	public final void onStart()
    {
        // Both flags are set by the receiver while the screen may be in the background. Acting on
        // them here lets the dialog and the rescan happen when the screen becomes visible.
        super.onStart();
        if (reloadNeeded)
        {
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setTitle(R.string.notice);
            builder.setMessage(R.string.ifNeedReload);
            builder.setPositiveButton(activity.getString(R.string.sure), new StorageActionListener(this));
            builder.setNegativeButton(activity.getString(R.string.no), new StorageCancelListener(this));
            builder.show();
            // The flag is cleared as soon as the dialog is shown, not when the user answers, so
            // the question is asked once per broadcast.
            reloadNeeded = false;
        }
        if (cacheCleaned)
        {
            // If a scan is already running, startScan only shows the loading dialog instead of
            // starting a second scan.
            startScan();
            cacheCleaned = false;
        }
    }

	@Override
	public final void onStop() {
		
	}
	
	@Override   
    public final void onDestroy(){   
     // shutdown stops the executor from accepting new tasks but lets a running scan finish.
     taskExecutor.executor.shutdown();
     super.onDestroy();  
     // Unregisters the receiver registered in onLoad. Android throws IllegalArgumentException when
     // unregistering a receiver that was never registered.
     activity.unregisterReceiver(receiver);   
    }

	@Override
	public final void onSearchTextChanged() {
		
	}

	@Override
	public final void onSearchClosed() {
		
	}
	
	@Override
	public final void onHelp()
    {
        Intent intent = new Intent(this.activity, HelpActivity.class);
        // Passes the resource id of the help text array, not the text, under the key help_id.
        intent.putExtra("help_id", R.array.help_content);
        this.activity.startActivity(intent);
    }

    @Override
	public final void onSettings()
    {
        Intent intent = new Intent(this.activity, SettingActivity.class);
        this.activity.startActivity(intent);
    }
    
	/**
	 * Starts a scan through StorageScanTask unless one is already running. A repeated request only
	 * shows a loading dialog, which closes when the running scan ends.
	 */
	public final void startScan()
	{
        if (this.scanning)
        {
            this.loadingDialog = AppUtils.showLoadingDialog(this.activity, this.activity.getString(R.string.loading));
            return;
        }
        // The flag is set before the task is queued, so a call made while the task is still
        // waiting to run is also treated as a repeat.
        this.scanning = true;
        taskExecutor.execute(new StorageScanTask(this));
    }
	
    /**
     * Recomputes every total for both partitions. It sums app stats package by package, then scans
     * external storage for media, then derives the internal figures from storageInfo.
     * statusMessage is set and message 6 is sent before each phase, so the status line tracks
     * progress.
     */
    public final void measureStorage()
    {
        // Flag 0 asks for no extra package details; applicationInfo, whose flags are read below,
        // is still filled in.
        List<PackageInfo> packages = this.packageManager.getInstalledPackages(0);
        // One observer is reused for every package. Its stats and succeeded fields are read only
        // after the latch for the current request has been awaited.
        PackageSizeObserver sizeObserver = new PackageSizeObserver(this);
        this.hasExternalStorage = AppUtils.getExternalStorageDir() != null;
        this.userAppCodeSize = 0L;
        this.userAppCacheSize = 0L;
        this.userAppDataSize = 0L;
        this.systemAppCodeSize = 0L;
        this.systemAppCacheSize = 0L;
        this.systemAppDataSize = 0L;
        this.sdAppCodeSize = 0L;
        this.sdAppDataSize = 0L;
        this.sdAppCacheSize = 0L;
        this.audioSize = 0L;
        this.picSize = 0L;
        this.videoSize = 0L;
        this.sdOthersSize = 0L;
        this.sdCanCleanSize = 0L;
        this.sdAvailableSize = 0L;
        this.hdSystemFilesSize = 0L;
        this.hdCanCleanSize = 0L;
        this.hdAvailableSize = 0L;
        this.userAppCount = 0L;
        this.systemAppCount = 0L;
        this.sdAppCount = 0L;
        this.picCount = 0L;
        this.audioCount = 0L;
        this.videoCount = 0L;

        this.statusMessage = activity.getString(R.string.analy) + activity.getString(R.string.now_application);
        sendMessage(6); 
        for (PackageInfo packageInfo : packages)
        {
            // A CountDownLatch cannot be reset, so a new one with count 1 is made for each
            // package. Waiting on it makes the size requests run one at a time.
            CountDownLatch latch = new CountDownLatch(1);
            sizeObserver.requestSize(packageInfo.packageName, latch);
            try
            {
                latch.await();
            }
            catch (InterruptedException ignored)
            {
            }
            PackageStats stats = sizeObserver.stats;
            // A package whose size request failed or returned no stats is left out of every count
            // and total.
            if ((!sizeObserver.succeeded) || (stats == null)){
                continue;
            }
            // apps installed on external storage
            if ((packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_EXTERNAL_STORAGE) != 0){
                this.sdAppCount++;
                this.sdAppCodeSize += stats.codeSize;
                this.sdAppDataSize += stats.dataSize;
                this.sdAppCacheSize += stats.cacheSize;
                continue;
            }else{
                // updated system apps count as user apps
                // Apps without the system flag also count as user apps. Only system apps that were
                // never updated go into the system totals.
                boolean userApp = ((ApplicationInfo.FLAG_UPDATED_SYSTEM_APP & packageInfo.applicationInfo.flags) != 0) || ((ApplicationInfo.FLAG_SYSTEM & packageInfo.applicationInfo.flags) == 0);
                // For example, an updated system app and a downloaded app both land here, while a
                // system app that was never updated goes to the system totals.
                if (userApp){
                    this.userAppCount++;
                    this.userAppCodeSize += stats.codeSize;
                    this.userAppDataSize += stats.dataSize;
                    this.userAppCacheSize += stats.cacheSize;
                }else{
                    this.systemAppCount++;
                    this.systemAppCodeSize += stats.codeSize;
                    this.systemAppDataSize += stats.dataSize;
                    this.systemAppCacheSize += stats.cacheSize;
                }
            }
        }

        this.statusMessage = activity.getString(R.string.analy) + activity.getString(R.string.now_media);
        sendMessage(6);
        if (!this.hasExternalStorage)
        {
            // Without external storage, every SD byte total and count stays at the zero set above.
            this.storageInfo = new StorageInfo(false);
        }
        else
        {
            this.storageInfo = new StorageInfo(true);
            this.sdAvailableSize = this.storageInfo.externalFree;
            // Reloads settings so that scanFiles uses the current value of AppUtils.searchHidden.
            AppUtils.loadSettings(this.activity);
            scanFiles(AppUtils.getExternalStorageDir());
            // Others is whatever used space is left after the three media groups. For example, 8
            // GB used minus 1 GB audio, 2 GB video and 1 GB pictures leaves 4 GB. SD app sizes are
            // not subtracted here.
            this.sdOthersSize = storageInfo.externalUsed - audioSize - videoSize - this.picSize;
            this.sdCanCleanSize = this.sdAppCacheSize;
            // externalTotal is a boxed Long. The zero check prevents division by zero, and when it
            // fails the SD percentages keep their previous values.
            if (this.storageInfo.externalTotal.longValue() != 0){
                // The multiplication by 100 is done in long before the division in double. For
                // example, 536,870,912 bytes of code on a total of 8,589,934,592 bytes gives 6.25.
                this.sdApplicationPercent = (float)((double)(this.sdAppCodeSize * 100L) / this.storageInfo.externalTotal.longValue());
                this.sdAppDataPercent = (float)((double)(this.sdAppDataSize * 100L) / this.storageInfo.externalTotal.longValue());
                this.sdAppCachePercent = (float)((double)(this.sdAppCacheSize * 100L) / this.storageInfo.externalTotal.longValue());
                this.audioPercent = (float)((double)(this.audioSize * 100L) / this.storageInfo.externalTotal.longValue());
                this.videoPercent = (float)((double)(this.videoSize * 100L) / this.storageInfo.externalTotal.longValue());
                this.picPercent = (float)((double)(this.picSize * 100L) / this.storageInfo.externalTotal.longValue());
                this.sdOthersPercent = (float)((double)(this.sdOthersSize * 100L) / this.storageInfo.externalTotal.longValue());
                this.sdCanCleanPercent = (float)((double)(this.sdCanCleanSize * 100L) / this.storageInfo.externalTotal.longValue());
                // Available is the remainder, so the nine SD weights always add up to 100. For
                // example, if the other eight come to 62.5, available is 37.5.
                this.sdAvailablePercent = (100.0F - this.sdApplicationPercent - this.sdAppDataPercent - this.sdAppCachePercent - this.audioPercent - this.videoPercent - this.picPercent - this.sdOthersPercent - this.sdCanCleanPercent);
            }
        }
        this.statusMessage = activity.getString(R.string.analy) + activity.getString(R.string.now_others);
        sendMessage(6);

        // Runs whether or not external storage exists, because both StorageInfo branches above
        // assign storageInfo.
        this.hdAvailableSize = this.storageInfo.internalFree;
        // System files are the used internal space minus all user and system app totals. For
        // example, 6000 MB used minus 1500 MB of code, 800 MB of data and 200 MB of cache leaves
        // 3500 MB. SD-installed apps are kept in separate totals and are not subtracted.
        this.hdSystemFilesSize = this.storageInfo.internalUsed - this.userAppCodeSize - this.userAppDataSize - this.userAppCacheSize - this.systemAppCodeSize - this.systemAppDataSize - this.systemAppCacheSize;
        // The cache of every app not on external storage counts as cleanable on the internal
        // partition.
        this.hdCanCleanSize = this.userAppCacheSize + this.systemAppCacheSize;
        if (this.storageInfo.internalTotal.longValue() != 0)
        {
            this.hdApplicationPercent = (float)((double)((this.userAppCodeSize + this.systemAppCodeSize) * 100L) / this.storageInfo.internalTotal.longValue());
            this.hdAppDataPercent = (float)((double)((this.userAppDataSize + this.systemAppDataSize) * 100L) / this.storageInfo.internalTotal.longValue());
            this.hdAppCachePercent = (float)((double)((this.userAppCacheSize + this.systemAppCacheSize) * 100L) / this.storageInfo.internalTotal.longValue());
            this.hdSystemFilesPercent = (float)((double)(this.hdSystemFilesSize * 100L) / this.storageInfo.internalTotal.longValue());
            this.hdCanCleanPercent = (float)((double)(this.hdCanCleanSize * 100L) / this.storageInfo.internalTotal.longValue());
            // As on the SD side, available is the remainder, so the six internal weights add up to
            // 100.
            this.hdAvailablePercent = (100.0F - this.hdApplicationPercent - this.hdAppDataPercent - this.hdAppCachePercent - this.hdSystemFilesPercent - this.hdCanCleanPercent);
        }
    }

    /**
     * Clears all six kinds of history, then asks the package manager, through a method found by
     * reflection, to free storage and report to a RemoveDataObserver. Any reflection failure is
     * printed and skipped, and the completion dialog is shown in every case.
     */
    public final void cleanAll()
    {
        clearHistory(new boolean[] { true, true, true, true, true, true });
        try
        {
            // request more space than the partition holds so that all app caches are freed
            Method freeStorage = this.packageManager.getClass().getMethod("freeStorageAndNotify", long.class, IPackageDataObserver.class);
            // The block count and size are taken from the partition that holds the data directory.
            String path = Environment.getDataDirectory().getPath();
            StatFs stat = new StatFs(path);
            long blockSize = stat.getBlockSize();
            // blockSize is a long, so the product is computed in 64 bits. For example, 1,000,000
            // blocks of 4096 bytes give 4,096,000,000, past int range, and minus 1 gives 4,095,999,999.
            long size = stat.getBlockCount() * blockSize - 1L;
            // The long size is boxed to match the long parameter. The observer instance receives
            // the package manager's result.
            freeStorage.invoke(this.packageManager, size, new RemoveDataObserver(this));
        }
        catch (SecurityException e)
        {
            e.printStackTrace();
        }
        catch (NoSuchMethodException e)
        {
            e.printStackTrace();
        }
        catch (IllegalArgumentException e)
        {
            e.printStackTrace();
        }
        catch (IllegalAccessException e)
        {
            e.printStackTrace();
        }
        catch (InvocationTargetException e)
        {
            e.printStackTrace();
        }
        // The dialog appears right after the request, whatever the result of the reflective call.
        // Its button handler is StorageRefreshListener.
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(R.string.notice);
        builder.setMessage(R.string.clean_all_done);
        builder.setPositiveButton(activity.getString(R.string.sure), new StorageRefreshListener(this));
        builder.show();
    }

    /**
     * Turns the two broadcasts registered in onLoad into flags on the screen, which onStart acts on.
     * Other actions are ignored.
     */
    public static class MyBroadCastReceiver extends BroadcastReceiver
    {
        /**
         * The screen whose flags this receiver sets. The receiver only writes fields and touches
         * no views.
         */
        final StorageCore core;

        public MyBroadCastReceiver(
        		StorageCore storageCore)
        {
            this.core = storageCore;
        }

        @Override
        public void onReceive(Context context,Intent intent)
        {
            // Action strings must match the ones added to the IntentFilter in onLoad exactly.
            if (intent.getAction().equals("com.evrarel.eclean.cachecleandone")) 
            {
                core.cacheCleaned = true;
            }
            else if (intent.getAction().equals("com.evrarel.eclean.settingchanged")) 
            {
                core.reloadNeeded = true;
            }
        }
    }
}
