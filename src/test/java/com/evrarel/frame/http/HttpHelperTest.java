/*
 * Tests HttpHelper.performRequest and RequestTask against a local PromoServer. index() builds the
 * market-index request, and each case starts or stops a server so that the same request meets a
 * different reply. performRequest is expected to return the response body on success and the
 * status as text otherwise.
 */
package com.evrarel.frame.http;

import static com.evrarel.TestSupport.idleUntil;
import static org.junit.Assert.*;

import android.os.Looper;

import com.evrarel.TestServer;

import org.apache.http.message.BasicNameValuePair;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import promo.PromoServer;

@RunWith(RobolectricTestRunner.class)
public class HttpHelperTest {
    /**
     * market_index is the one action PromoServer answers from its catalog file, and with no
     * catalog it answers 404 with an empty body.
     */
    static Request index() {
        Request request = new Request("http://app.appstore.example/servlet/domarket");
        request.params.add(new BasicNameValuePair("action", "market_index"));
        return request;
    }

    @Test
    public void postAnswersTheBodyOr404Or500() throws Exception {
        PromoServer server = TestServer.start("{\"catalog_list\": []}", null);
        assertEquals("{\"catalog_list\": []}", HttpHelper.performRequest(index()));
        server.stop();
        // Started with no catalog, the server answers 404, which performRequest is expected to
        // return as the string "404".
        server = TestServer.start(null, null);
        assertEquals("404", HttpHelper.performRequest(index()));
        server.stop();
        // With the server stopped nothing listens, and the expected result is "500" rather than an
        // exception.
        assertEquals("500", HttpHelper.performRequest(index()));
    }

    @Test
    public void requestTaskBuildsInTheBackgroundAndAnswersOnTheMainThread() throws Exception {
        PromoServer server = TestServer.start("{}", null);
        // Holds three flags: seen[0] means buildRequest ran off the main looper, seen[1] means
        // onResult ran on it, and seen[2] means the body arrived.
        boolean[] seen = new boolean[3];
        new RequestTask().execute(new RequestCallback[] {new RequestCallback() {
            public Request buildRequest() {
                seen[0] = Looper.myLooper() != Looper.getMainLooper();
                return index();
            }

            public void onResult(String result) {
                seen[1] = Looper.myLooper() == Looper.getMainLooper();
                seen[2] = result.equals("{}");
            }
        }});
        // Waits on seen[2] because onResult sets it last; checking the thread flags any earlier
        // would race the task.
        idleUntil(() -> seen[2]);
        server.stop();
        assertTrue(seen[0]);
        assertTrue(seen[1]);
    }
}
