/*
 * Holds the device id, server base URL and API key that JavaScript passes to each download call.
 */
package com.tallenia.offline;

import com.facebook.react.bridge.ReadableMap;

public class OfflineAssetsOptions {
    private final String deviceId;
    private final String baseUrl;
    private final String apiKey;

    public OfflineAssetsOptions(String deviceId, String baseUrl, String apiKey) {
        this.deviceId = deviceId;
        this.baseUrl = baseUrl;
        this.apiKey = apiKey;
    }

    /**
     * Checks deviceId, baseUrl and apiKey in that order and throws IllegalArgumentException naming
     * the first one that is missing, so no object is built from a partial map.
     */
    public static OfflineAssetsOptions fromReadableMap(ReadableMap options) throws IllegalArgumentException {
        if(!options.hasKey("deviceId")) throw new IllegalArgumentException("No deviceId");
        if(!options.hasKey("baseUrl")) throw new IllegalArgumentException("No baseUrl");
        if(!options.hasKey("apiKey")) throw new IllegalArgumentException("No apiKey");

        String deviceId = options.getString("deviceId");
        String baseUrl = options.getString("baseUrl");
        String apiKey = options.getString("apiKey");

        return new OfflineAssetsOptions(
                deviceId,
                baseUrl,
                apiKey
        );
    }

    /**
     * Requests append the asset path directly to this value, with no separator added.
     */
    public String getBaseUrl() {
        return this.baseUrl;
    }

    public String getApiKey() {
        return this.apiKey;
    }

    public String getDeviceId() {
        return this.deviceId;
    }
}
