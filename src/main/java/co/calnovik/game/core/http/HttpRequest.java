/*
 * Holds the method, URL, body and headers of one outgoing call and turns them into an OkHttp
 * Request. Callers pick the verb and URL with get or post, add a body with withBody, put headers
 * into the map from getHeaders, and then call build. POST bodies are always sent with a JSON UTF-8
 * media type.
 */
package co.calnovik.game.core.http;

import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;

import co.calnovik.game.core.StudioMarker;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class HttpRequest implements StudioMarker {
    private static final MediaType JSON
            = MediaType.parse("application/json; charset=utf-8");
    private URL url;
    private HttpMethod method;
    private String body;
    private Map<String, String> headers;

    public enum HttpMethod {
        GET,
        POST
    }

    /**
     * If no method is set, neither branch runs and OkHttp's builder keeps its default of GET.
     * Headers are added after the method, each with header(), which replaces any earlier value
     * under the same name.
     */
    public Request build() {
        Request.Builder requestBuilder = new Request.Builder().url(getUrl());

        HttpMethod method = getMethod();

        if (method == HttpMethod.GET) {
            requestBuilder.get();
        } else if (method == HttpMethod.POST) {
            RequestBody body = RequestBody.create(JSON, getBody());
            requestBuilder.post(body);
        }
        for (Map.Entry<String, String> header : getHeaders().entrySet()) {
            requestBuilder.header(header.getKey(), header.getValue());
        }
        return requestBuilder.build();
    }

    public HttpRequest withBody(String body) {
        setBody(body);
        return this;
    }

    public void setMethod(HttpMethod method) {
        this.method = method;
    }

    public void setUrl(URL url) {
        this.url = url;
    }

    public HttpRequest get(String url) {
        setMethod(HttpMethod.GET);

        setUrlFromString(url);
        return this;
    }

    public String getBody() {
        return body;
    }

    public HttpRequest post(String url) {
        setMethod(HttpMethod.POST);

        setUrlFromString(url);
        return this;
    }

    /**
     * The map is created on first access. Callers add headers by putting them into the returned
     * map, which build and toString both read.
     */
    public Map<String, String> getHeaders() {
        if (this.headers == null) {
            this.headers = new HashMap<>();
        }

        return headers;
    }

    public HttpMethod getMethod() {
        return method;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public URL getUrl() {
        return url;
    }

    /**
     * A malformed string is only printed as a stack trace, and the previous URL, or null, stays in
     * place.
     */
    public void setUrlFromString(String url) {
        try {
            setUrl(new URL(url));
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
    }

    @Override
    public String toString() {
        // Each header is written as name:value followed by a comma. For example, one Accept header
        // gives "Accept:json," before the two spaces and the body.
        String headerText = "";
        Map<String, String> headers = getHeaders();
        Set<String> headerNames = headers.keySet();
        for (String headerName : headerNames) {
            String header = headerName + ":" + headers.get(headerName) + ",";
            headerText += header;
        }
        return getMethod() + " " + getUrl() + " " + headerText + "  " + getBody();
    }
}
