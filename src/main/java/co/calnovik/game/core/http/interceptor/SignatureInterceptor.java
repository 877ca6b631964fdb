/*
 * Once the runtime info is initialized, adds identifying headers and a digital signature to each
 * outgoing OkHttp request; before that, requests pass through untouched. The standard headers go
 * on first. Then a sign string is built from the raw path, the sorted query, the headers named in
 * RequestHeaders.HEADER_NAMES and the body, hashed with the sign key, and sent as DigitalSign.
 * Device info is serialized once and cached per instance.
 */
package co.calnovik.game.core.http.interceptor;

import android.text.TextUtils;
import android.util.Base64;

import androidx.annotation.NonNull;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okio.Buffer;
import co.calnovik.game.core.RequestHeaders;
import co.calnovik.game.core.manager.RuntimeInfoManager;
import co.calnovik.game.core.manager.TimeManager;
import co.calnovik.game.core.request.DeviceInfoRequest;
import co.calnovik.game.core.util.GsonProvider;
import co.calnovik.game.core.util.TextUtil;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Date;

public class SignatureInterceptor implements Interceptor {

    private RuntimeInfoManager sdkCore;
    private String cachedDeviceInfo = null;

    public SignatureInterceptor(RuntimeInfoManager sdkCore)
    {
        this.sdkCore = sdkCore;
    }

    /**
     * Adds only the DigitalSign header. If hashing failed and the sign is null, the request goes
     * out without it.
     */
    @NonNull
    private Request signRequest(@NonNull Request request) {
        Request.Builder builder = request.newBuilder();
        String sign = calculateSignString(request);
        addHeaderIfPresent(builder, "DigitalSign", sign);
        return builder.build();
    }

    /**
     * Copies device and app fields from the runtime info into a DeviceInfoRequest, serializes it
     * with Gson, and Base64-encodes the UTF-8 JSON without line breaks so it fits in one header
     * value.
     */
    private String buildDeviceInfo()
    {
        DeviceInfoRequest deviceInfo = new DeviceInfoRequest();
        deviceInfo.setAdvertisingId(sdkCore.getAdvertisingId());
        deviceInfo.setAndroidSdkVersion(sdkCore.getAndroidSdkVersion());
        deviceInfo.setDeviceBrand(sdkCore.getDeviceBrand());
        deviceInfo.setHardwareId(sdkCore.getHardwareId());
        deviceInfo.setDeviceModel(sdkCore.getDeviceModel());
        deviceInfo.setAppVersionName(sdkCore.getAppVersionName());
        deviceInfo.setAppVersionCode(sdkCore.getAppVersionCode());
        deviceInfo.setClientToken(sdkCore.getClientToken());
        deviceInfo.setOsVersion(sdkCore.getOsVersion());
        deviceInfo.setPackageName(sdkCore.getPackageName());
        String json = GsonProvider.getGson().toJson(deviceInfo);
        try {
            byte[] encodeByte = Base64.encode(json.getBytes("UTF-8"), Base64.NO_WRAP);
            return new String(encodeByte, "UTF-8");
        } catch (UnsupportedEncodingException unsupportedEncodingException) {
            return null;
        }
    }

    /**
     * Base64-encodes the sign string and wraps it as key + encoded + key. It then takes SHA-256 of
     * that and returns the digest as Base64 without line breaks. Any exception yields null.
     */
    private String sha256Sign(String message) {
        try {
            byte[] encodeByte = Base64.encode(message.getBytes("UTF-8"), Base64.NO_WRAP);
            String encodeString = new String(encodeByte, "UTF-8");

            String signKey = sdkCore.getSign();
            debugLog("SignKey: " + signKey);
            String finalString = signKey + encodeString + signKey;

            MessageDigest md = MessageDigest.getInstance("SHA-256");
            md.update(finalString.getBytes("UTF-8"));
            byte[] digest = md.digest();
            String encodeSign = Base64.encodeToString(digest, Base64.NO_WRAP);
            debugLog("encodeSign: " + encodeSign);
            return encodeSign;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    private void addHeaderIfPresent(Request.Builder builder, String headerName, String headerValue) {
        if (TextUtil.isNullOrEmpty(headerValue)) {
            return;
        }
        debugLog(String.format("Adding %s = %s", headerName, headerValue));
        builder.addHeader(headerName, headerValue);
    }

    /**
     * Appends each present header's name directly followed by its value, with no separator, in
     * HEADER_NAMES order. Absent headers are skipped.
     */
    private void appendSignedHeaders(StringBuilder stringBuilder, Request request) {
        final String[] headers = RequestHeaders.HEADER_NAMES;

        for (String h : headers) {
            if (request.header(h) != null) {
                stringBuilder.append(h);
                stringBuilder.append(request.header(h));
            }
        }
    }

    /**
     * Time carries the current milliseconds from TimeManager, so every pass through this
     * interceptor yields a different sign string.
     */
    @NonNull
    private Request addStandardHeaders(@NonNull Request request) {
        Date date = TimeManager.getInstance().getCurrentTime();
        Request.Builder builder = request.newBuilder();

        addHeaderIfPresent(builder, "X-PlayId", sdkCore.getSessionId());
        addHeaderIfPresent(builder, "X-ApiKey", sdkCore.getApiKey());
        addHeaderIfPresent(builder, "X-AppInstallId", sdkCore.getInstallId());
        addHeaderIfPresent(builder, "X-DataVersion", "" + sdkCore.getConfigVersion());
        addHeaderIfPresent(builder, "Time", "" + date.getTime());
        addHeaderIfPresent(builder, "X-DeviceInfo", getDeviceInfo());
        addHeaderIfPresent(builder, "X-SdkVersion", "" + sdkCore.getProtocolVersion());

        return builder.build();
    }

    private String getDeviceInfo()
    {
        // The value is rebuilt while it is null or empty, so a failed build is retried on the next
        // request. A successful one is reused even if the runtime info changes later.
        if (TextUtil.isNullOrEmpty(cachedDeviceInfo))
        {
            cachedDeviceInfo = buildDeviceInfo();
        }
        return cachedDeviceInfo;
    }

    private void debugLog(String text) {

    }

    private String calculateSignString(Request request) {
        String hashString = buildSignString(request);
        hashString = sha256Sign(hashString);
        return hashString;
    }

    private String buildSignString(Request request)
    {
        StringBuilder stringBuilder = new StringBuilder();
        String body = readBody(request);
        URI uri = request.url().uri();
        String path = uri.getRawPath();
        String query = uri.getRawQuery();
        // query parameters are sorted so the signature does not depend on their order
        if (TextUtils.isEmpty(query)) {
            query = "";
        } else {
            // Whole name=value pairs are sorted as strings, so "b=2&a=1" becomes "?a=1&b=2". An
            // empty query adds nothing, not even the question mark.
            String[] split = query.split("&");
            Arrays.sort(split);
            query = "?" + TextUtils.join("&", split);
        }


        stringBuilder.append("url: ").append(path).append(query);
        stringBuilder.append(",").append("header: ");

        appendSignedHeaders(stringBuilder, request);

        //body
        stringBuilder.append(",").append("body: ").append(body);
        String data = stringBuilder.toString();
        // All spaces and newlines are stripped, including those in the body and header values, so
        // "url: /x,header: ..." is hashed as "url:/x,header:...".
        data = data.replaceAll(" ", "");
        data = data.replaceAll("\n", "");
        debugLog("calculateSignString: " + data);
        return data;
    }

    private Request signIfEnabled(Request request) {
        if (!sdkCore.isInitialized()) {
            return request;
        }

        // The standard headers must be in place before signRequest, because the sign string reads
        // header values from the request it is given.
        Request newRequest = addStandardHeaders(request);

        return signRequest(newRequest);
    }

    private String readBody(Request request) {
        RequestBody requestBody = request.body();
        String contentAsString = "";

        // GET requests and requests without a body contribute an empty string. If writing the body
        // fails, whatever reached the buffer is still used.
        if (!(request.method().equals("GET")) && requestBody != null) {
            Buffer buffer = new Buffer();
            try {
                requestBody.writeTo(buffer);
            } catch (IOException e) {
                e.printStackTrace();
            }

            contentAsString = buffer.readUtf8();
            return contentAsString;
        }

        return contentAsString;
    }

    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        return chain.proceed(signIfEnabled(chain.request()));
    }
}
