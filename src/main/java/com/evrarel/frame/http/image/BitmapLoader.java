/*
 * Decodes a Bitmap from a cache file or a URL stream, returning null instead of throwing when
 * opening or decoding fails. Each method closes its stream before it returns.
 */
package com.evrarel.frame.http.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

public final class BitmapLoader {
	/**
	 * decodeStream returns null for data it cannot decode, so null covers both a missing file and
	 * a bad image.
	 */
	public static final Bitmap decodeFile(File file) {
	    Bitmap bitmap = null;
	    FileInputStream inputStream = null;
	    try {
	    	inputStream = new FileInputStream(file);
	        bitmap = BitmapFactory.decodeStream(inputStream);
	    } catch (Exception e) {

	    }
	    // Runs whether or not decoding worked; a failed open leaves inputStream null.
	    try {
	    	if (inputStream != null)
	    		inputStream.close();
	    } catch (IOException e) {
	        e.printStackTrace();
	    }
	    return bitmap;
	}

	/**
	 * Network and decode failures are swallowed and give null, which LoadTask treats as no image.
	 */
	public static final Bitmap downloadBitmap(String url) {
	    Bitmap bitmap = null;
	    InputStream inputStream = null;
	    try {
	    	inputStream = new URL(url).openConnection().getInputStream();
	        bitmap = BitmapFactory.decodeStream(inputStream);
	        inputStream.close();
	    } catch (Exception e) {

	    } finally {
	        if (inputStream != null) {
	            try {
	            	inputStream.close();
	            } catch (IOException e) {
	            	e.printStackTrace();
	            }
	        }
	    }
	    return bitmap;
	}
}
