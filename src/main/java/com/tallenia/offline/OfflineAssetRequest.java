package com.tallenia.offline;

import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Objects;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import okio.BufferedSink;
import okio.Okio;

/**
 * Downloads one asset from the base URL to a destination file and reports the result through
 * Callback.
 */
public class OfflineAssetRequest {
    private final OfflineAssetsOptions options;
    private final String path;
    private final File destination;
    private final OkHttpClient client;

    public OfflineAssetRequest(String path, File destination, OfflineAssetsOptions options, OkHttpClient client) {
        this.path = path;
        this.destination = destination;
        this.options = options;
        this.client = client;
    }

    // Builds a file name from the asset path by replacing every non-alphanumeric character.
    public static String getAssetKey(String path) {
        // Example: "img/a-1.png" becomes "img_a_1_png.jpg"; ".jpg" is always appended, whatever
        // the asset's real type.
        return path.replaceAll("[^a-zA-Z0-9]", "_") + ".jpg";
    }

    public interface Callback {
        void onFailure(String error);
        void onSuccess();
    }

    public void run(Callback callback) {

        Request.Builder request = new Request.Builder();
        try {
            // The path is appended to the base URL as is, so one of them must supply the
            // separating slash.
            URL url = new URL(options.getBaseUrl() + path);
            Log.d("OfflineAssets", "URL: " + url.toString());
            request.url(url);
        } catch (MalformedURLException | IllegalArgumentException e) {
            // A base URL that makes no http(s) URL fails this request instead of throwing.
            e.printStackTrace();
            callback.onFailure(e.getMessage());
            return;
        }
        // Every request sends the API key from the options in the X-API-Key header.
        request.header("X-API-Key", this.options.getApiKey());
        Log.d("OfflineAssets", "Key: " + getAssetKey(path));

        // enqueue returns at once; both callback methods run later on OkHttp's threads, not the
        // caller's.
        client.newCall(request.build()).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                e.printStackTrace();
                callback.onFailure(e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) {
                // A non-2xx response passes the server's body text on as the error and leaves the
                // destination untouched.
                if (!response.isSuccessful()) {
                    String errorBody = "";
                    try {
                        errorBody = Objects.requireNonNull(response.body()).string();
                        callback.onFailure(errorBody);
                    } catch (IOException e) {
                        callback.onFailure("Couldn't read response body");
                    }

                    return;
                }
                try {
                    Log.d("OfflineAssets", "Destination: " + destination.getAbsolutePath());
                    // Okio.sink creates or overwrites the destination; onSuccess fires only after
                    // the whole body is written and the sink is closed. A failed write removes the
                    // partial file, so a later call fetches the asset again.
                    try (BufferedSink sink = Okio.buffer(Okio.sink(destination))) {
                        sink.writeAll(Objects.requireNonNull(response.body()).source());
                    }
                    callback.onSuccess();
                } catch (IOException e) {
                    destination.delete();
                    callback.onFailure(e.getMessage());
                }
            }
        });
    }
}
