/*
 * Main-thread handler that applies an image result to an ImageView for ImageLoader.display. Each
 * message carries a HashMap with the view under "v", the url, a default resource id under "did"
 * and, optionally, a SoftReference to the bitmap under "bitmap". A result is applied only while
 * the view's tag still equals the url, so a reused view ignores a stale load. The logic matches
 * LoadTask.onPostExecute.
 */
package com.evrarel.frame.http.image;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.TransitionDrawable;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.Map;

import com.evrarel.util.AppUtils;

final class ImageHandler extends Handler {
	final ImageLoader loader;

	ImageHandler(ImageLoader imageLoader) {
		this.loader = imageLoader;
	}
	
	public final void handleMessage(Message message) { 
		Map params = (HashMap)message.obj;
		ImageView view = (ImageView)params.get("v");
		String url = (String)params.get("url");
		// ImageLoader.display always sets "did"; 0 means no background resource.
		int defaltResourceId = (Integer)params.get("did");

		// A view with no tag, or a tag for another url, is left unchanged.
		if (view.getTag() != null) {
			if (view.getTag().equals(url)) {
        		if (defaltResourceId != 0) {
        			view.setBackgroundResource(defaltResourceId);
        		}

        		if (params.containsKey("bitmap")) {
        			Object bitmapObject = params.get("bitmap");
        			if (bitmapObject != null) {
        				SoftReference reference = (SoftReference)bitmapObject;
                		if (reference != null && reference.get() != null) {
                			// Cross-fades to the bitmap over 300 ms and returns before the
                			// placeholder is set.
                			TransitionDrawable drawable = AppUtils.crossFadeDrawable(new BitmapDrawable((Bitmap)reference.get()));
    						
    						view.setImageDrawable(drawable);
    						drawable.startTransition(300);
    						return;
                		} else {
                			// The bitmap was collected after the message was posted, so display
                			// starts over and falls to a new LoadTask; the placeholder below is
                			// set as well.
                			loader.display(view, url, defaltResourceId);
                		}
        			}
        		} 
    			
        		// Reached when the map has no bitmap, as in the copy posted before loading, so the
        		// view shows the placeholder while it waits.
        		view.setImageDrawable(loader.placeholder);
			}
		}
	}
}
