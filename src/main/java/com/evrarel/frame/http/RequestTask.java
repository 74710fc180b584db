/*
 * AsyncTask that runs one RequestCallback: it builds and sends the request in the background, then
 * hands the result to onResult on the main thread. The result string sits in a field between the
 * two phases.
 */
package com.evrarel.frame.http;

import android.os.AsyncTask;

import com.evrarel.util.AppUtils;

public final class RequestTask extends AsyncTask {
	String result = "";

	protected final void onPreExecute() {
	}

	protected final Object doInBackground(Object... objects) {
		// The varargs array itself is cast, so callers must pass a RequestCallback array.
		RequestCallback callback = ((RequestCallback[])objects)[0];
		Request request = callback.buildRequest();

		// Paired with AppUtils.release in onPostExecute.
		AppUtils.prepare();

		result = HttpHelper.performRequest(request);
		
		return callback; 
	}
	
	protected final void onCancelled() {
		super.onCancelled();
	}
	protected final void onPostExecute(Object object) {
		AppUtils.release();
		((RequestCallback)object).onResult(result);
	}
	protected final void onProgressUpdate(Object... objects) {
		Integer[] progress = (Integer[])objects;
		System.out.println(""+progress[0]);
	}
}
