/*
 * Pairs a request factory with a handler for its string result.
 */
package com.evrarel.frame.http;

public interface RequestCallback {
    public Request buildRequest();

    public void onResult(String result);
}
