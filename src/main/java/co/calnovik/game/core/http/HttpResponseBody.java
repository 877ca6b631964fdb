/*
 * Reads an OkHttp response body fully into a byte array and keeps it together with its declared
 * length, offering the bytes raw or decoded as text.
 */
package co.calnovik.game.core.http;

import okhttp3.ResponseBody;

import co.calnovik.game.core.StudioMarker;
import co.calnovik.game.core.util.Logger;

import java.io.UnsupportedEncodingException;

public class HttpResponseBody implements StudioMarker {

    private byte[] bytes;

    private long contentLength;
    /**
     * The constructor is package-private, so only the http package creates these. The steps share
     * one try, so if a later step throws (for example, when contentType() is null), the fields set
     * earlier keep their values and the error is only logged.
     */
    HttpResponseBody(ResponseBody body)
    {

        try {
            setBytes(body.bytes());
            // OkHttp reports -1 when the length is unknown.
            setContentLength(body.contentLength());
            setContentType(body.contentType().toString());
        } catch (Exception e) {
            Logger.info("GameHttp", "Failed to make ResponseBody", e);
        }
    }
    public void setContentType(String contentType)
    {
    }
    public void setContentLength(long contentLength) {
        this.contentLength = contentLength;
    }

    public void setBytes(byte[] bytes) {
        this.bytes = bytes;
    }

    public byte[] getBytes() {
        return bytes;
    }

    /**
     * Always decodes as UTF-8 and ignores the content type the server sent. Null when the body
     * could not be read.
     */
    public String getText()
    {
        String text = null;
        try {
            text = getBytes() == null ? null : new String(getBytes(), "UTF-8");
        } catch (UnsupportedEncodingException ignored) {
        }
        return text;
    }
}
