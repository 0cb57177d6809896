/*
 * Decodes an HTTP response body as UTF-8 text and returns null for a null response or for any
 * exception while reading or decoding.
 */
package com.youdao.sdk.other;

public final class ResponseBodyReader
{
    public static String readBodyAsString(HttpResponse response)
    {
        if (response == null) return null;
        String body = null;

        try {
            body = new String(response.getBody(), "UTF-8");
        } catch (Exception e) {
            return null;
        }

        return body;
    }
}
