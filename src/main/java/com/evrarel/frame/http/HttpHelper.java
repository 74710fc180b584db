/*
 * Sends a Request as a form-encoded HTTP POST and returns the body as a string, turning failures
 * into the sentinel strings "404" and "500". Cookies from each response are kept in a static store
 * and handed to the next call's client, so calls share one cookie session. A fresh client is made
 * per call, and its connection manager is shut down in finally.
 */
package com.evrarel.frame.http;

import android.text.TextUtils;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.CookieStore;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

public final class HttpHelper {
    public static String lastUrl = null;
    /**
     * Null until the first execute returns; after that it is replaced by the client's store after
     * each execute.
     */
    public static CookieStore cookieStore;
    
    public static final String performRequest(Request request) {
    	String resultString = null;
    	
        DefaultHttpClient httpClient = new DefaultHttpClient();
        HttpResponse httpResponse = null;
        
		try {
			HttpPost httpPost = new HttpPost(request.url);
			if (request.params != null) {
				httpPost.setEntity(new UrlEncodedFormEntity(request.params, HTTP.UTF_8));
			}
			
	        if (cookieStore != null) {
	        	httpClient.setCookieStore(cookieStore);
	        }
	        
			httpResponse = httpClient.execute(httpPost);
            cookieStore = httpClient.getCookieStore();

            // Any status other than 200 returns "404", so a 302 or 503 does too.
            if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                HttpEntity httpEntity = httpResponse.getEntity();
                // A 200 with no entity returns null rather than a sentinel.
                if (httpEntity == null) {
                	return null;
                }
                resultString = EntityUtils.toString(httpEntity);

                // When encoding is set, the decoded text is turned back into bytes in that charset
                // and read again as UTF-8.
                if (!TextUtils.isEmpty(request.encoding)) {
                    resultString = new String(resultString.getBytes(request.encoding), HTTP.UTF_8);
                }
            } else {
            	return "404";
            }
        } catch (Exception e) {
        	resultString = "500";
        } finally {
            httpClient.getConnectionManager().shutdown();
        }

        return resultString;
    }
}
