// Stand-in for the NoHttp library (com.yanzhenjie.nohttp.rest): a request whose result is the body text.
package com.yanzhenjie.nohttp.rest;

import com.yanzhenjie.nohttp.RequestMethod;

import java.nio.charset.Charset;

public class StringRequest extends Request<String> {

    public StringRequest(String url, RequestMethod method) {
        super(url, method);
    }

    /** Decodes with the charset the reply names, UTF-8 if none. */
    @Override
    public String parseResponse(byte[] body, String contentType) {
        String charset = "UTF-8";
        if (contentType != null && contentType.toLowerCase().contains("charset=")) {
            charset = contentType.substring(contentType.toLowerCase().indexOf("charset=") + 8).split(";")[0].trim();
        }
        return new String(body, Charset.forName(charset));
    }
}
