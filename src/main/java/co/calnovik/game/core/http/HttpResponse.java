/*
 * Copies the status code and, when present, the body of an OkHttp Response into a plain object
 * that stays readable after the response itself is gone.
 */
package co.calnovik.game.core.http;

import okhttp3.Response;
import okhttp3.ResponseBody;

import co.calnovik.game.core.StudioMarker;

public class HttpResponse implements StudioMarker {

    private int code;
    private HttpResponseBody body;
    public HttpResponse(Response response)
    {
        setCode(response.code());
        // Wrapping reads the whole body stream into bytes, so the OkHttp body cannot be read a
        // second time.
        ResponseBody body = response.body();
        if (body != null)
        {
            setBody(new HttpResponseBody(body));
        }

    }

    public HttpResponseBody getBody()
    {
        return body;
    }

    public void setBody(HttpResponseBody body)
    {
        this.body = body;
    }

    public void setCode(int code)
    {
        this.code=code;
    }

    public int getCode() {
        return code;
    }

    public boolean isSuccessful() {
        // Only 2xx codes count, so 200 and 299 succeed while 304 does not.
        return this.code >= 200 && this.code < 300;
    }

    @Override
    public String toString() {
        return "code: " + getCode() + " body: " +getBody().getText();
    }
}
