/*
 * Mutable description of one POST: the target url, a raw list of NameValuePair form fields, and an
 * optional charset name that HttpHelper uses to re-decode the reply.
 */
package com.evrarel.frame.http;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;

public final class Request {
    public List params;
    public String url;
    public String encoding;

    public Request(String url) {
    	this.params = new ArrayList();
        this.url = url;
    }
    
    /**
     * Adds each pair as &name=value with no escaping, so even the first starts with &, as in
     * url&action=market_index; params must not be null.
     */
    public final String toString() {
        String text = url;
        for (int i=0;i<params.size();i++) {
            text +=  "&" + ((NameValuePair)params.get(i)).getName() + "=" + ((NameValuePair)params.get(i)).getValue();
        }
        return text;
    }
}
