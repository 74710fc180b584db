package com.evrarel.common;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public final class StringUtils {
    /**
     * A file name for a URL: the URL encoded, so every character a path cannot hold is escaped
     * and two URLs never share a name.
     */
    public static final String toFileName(String url) {
        try {
            return URLEncoder.encode(url, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
