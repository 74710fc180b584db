/*
 * Background loader for one image request: it reads the cache file named from the url, or else
 * downloads the bitmap and writes it as PNG. It then stores a SoftReference in the loader's memory
 * cache and in the request map. onPostExecute applies the result on the main thread with the same
 * tag check as ImageHandler, either cross-fading the bitmap in or falling back to the placeholder.
 */
package com.evrarel.frame.http.image;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.TransitionDrawable;
import android.os.AsyncTask;
import android.widget.ImageView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.SoftReference;
import java.util.Map;

import com.evrarel.common.StringUtils;
import com.evrarel.util.AppUtils;

final class LoadTask extends AsyncTask {
	final ImageLoader loader;

	LoadTask(ImageLoader imageLoader) {
		this.loader = imageLoader;
	}

	protected final Object doInBackground(Object... objects) {
		// The map ImageLoader.display built, holding "url", "did" and "v"; this task adds "bitmap"
		// on success.
		Map params = ((Map[])objects)[0];
		Bitmap bitmap = null;
		
		String url = (String)params.get("url");
		// The cache path joins the cache directory with a name derived from the url by
		// StringUtils.toFileName.
		String fileName = AppUtils.concat(ImageLoader.cacheDir, StringUtils.toFileName(url));
    	File file = new File(fileName);

		if (file.exists()) {
			// A file that exists but fails to decode gives null, so nothing is cached, the
			// placeholder path runs and the file stays in place.
			bitmap = BitmapLoader.decodeFile(file);
		} else {
        	try {
				bitmap = BitmapLoader.downloadBitmap(url);
				// A failed download returns params without "bitmap", so onPostExecute shows the
				// placeholder.
				if (bitmap == null) {
					return params;
				}

				FileOutputStream outputStream = null;
				try {
					// If this throws IOException, the catch below logs it and the bitmap is still
					// cached in memory.
					file.createNewFile();
					outputStream = new FileOutputStream(file);
					// Always written as PNG whatever the source format; PNG is lossless, so the
					// quality argument of 100 has no effect.
					bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				}
				
				// If opening the stream failed there is nothing to flush or close.
				if (outputStream != null) {
					try {
						outputStream.flush();
					} catch (IOException e) {
						e.printStackTrace();
					}
					try {
						outputStream.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		
		// A SoftReference lets the collector clear the bitmap, which is why ImageLoader and both
		// result paths re-check get().
		if (bitmap != null) {
			SoftReference reference = new SoftReference(bitmap);
			loader.memoryCache.put(url, reference);
			params.put("bitmap", reference);
		}

		return params;
	}
	
	/**
	 * Runs on the main thread after doInBackground, with the same logic as
	 * ImageHandler.handleMessage.
	 */
	protected final void onPostExecute(Object object) {
    	Map params = (Map)object;
		ImageView view = (ImageView)params.get("v");
		String url = (String)params.get("url");
		int defaltResourceId = (Integer)params.get("did");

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
                			TransitionDrawable drawable = AppUtils.crossFadeDrawable(new BitmapDrawable((Bitmap)reference.get()));
    						
    						view.setImageDrawable(drawable);
    						drawable.startTransition(300);
    						return;
                		} else {
                			// The reference was cleared, so display runs again, misses the memory
                			// cache and starts another LoadTask, which reads the disk file if one
                			// was written; the placeholder below is set meanwhile.
                			loader.display(view, url, defaltResourceId);
                		}
        			}
        		} 
    			
        		view.setImageDrawable(loader.placeholder);
			}
		}
	}
}
