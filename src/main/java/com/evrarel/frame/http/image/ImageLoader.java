/*
 * Loads images into ImageViews by url with two caches: a synchronized map of SoftReferences in
 * memory and PNG files under AppUtils.cachePath on disk. display either posts a cached bitmap
 * straight to ImageHandler, or posts a bitmap-less message and starts a LoadTask, which fills both
 * caches and applies the bitmap itself. Callers must tag each ImageView with its url first,
 * because results are applied only when the tag matches. getInstance makes a new loader on every
 * call, so memory caches are not shared between instances.
 */
package com.evrarel.frame.http.image;

import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;

import java.io.File;
import java.lang.ref.SoftReference;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import com.evrarel.util.AppUtils;

public final class ImageLoader {
    public static final String cacheDir = AppUtils.cachePath;
    
	public Map memoryCache;

	Drawable placeholder = null;

	private Handler handler = new ImageHandler(this);
	
	private ImageLoader() {
	    // Written by the load tasks' thread and read on the main thread.
	    memoryCache = Collections.synchronizedMap(new HashMap());
	    
        // Creates the disk cache directory if it is missing, so LoadTask can write files into it.
        File file = new File(cacheDir);
        if (!file.exists()) {
            file.mkdirs();
        }
	}
	
	public static ImageLoader getInstance() {
		return new ImageLoader();
	}

	public final void display(ImageView view, String url) {
        display(view, url, 0);
    }

	final void display(ImageView view, String url, int defaultResourceId) {
        Map params = new HashMap();
        params.put("url", url);
        params.put("did", defaultResourceId);
        params.put("v", view);
        
        // A present key whose reference was cleared falls through to a reload.
        if (memoryCache.containsKey(url)) {
        	SoftReference reference = (SoftReference)memoryCache.get(url);
        	if (reference != null && reference.get() != null) {
        		Message message = handler.obtainMessage();
        		params.put("bitmap", reference);
        		message.obj = params;
        		handler.sendMessage(message);
        		return;
        	}
        }

        Message message = new Message();
        // A copy, since the load task adds the bitmap to params on its own thread.
        message.obj = new HashMap(params);
        handler.sendMessage(message);
        
        // Each call without a live cached bitmap starts a new task, even if one for the same url
        // is already running.
        new LoadTask(this).execute(new Map[]{params});
    }
}
