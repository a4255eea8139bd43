/*
 * Exposes to JavaScript a step that downloads assets into app storage, one folder per device id.
 * downloadAssets parses the options, creates that folder, queues a request only for assets with no
 * file there yet, and passes the queue to a batch that answers through the callback.
 */
package com.tallenia.offline;

import android.util.Log;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;

import java.io.File;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

import okhttp3.OkHttpClient;

public class OfflineAssetsModule extends ReactContextBaseJavaModule {

    protected static final String REACT_CLASS = "OfflineAssetsModule";
    private final OkHttpClient mClient =
            new OkHttpClient.Builder()
                    .followRedirects(true)
                    .build();

    OfflineAssetsModule(ReactApplicationContext context) {
        super(context);
    }

    public String getAssetDirectory() {
        return new File(this.getReactApplicationContext().getFilesDir(), "offline-assets/").getAbsolutePath();
    }

    @Override
    public Map<String, Object> getConstants() {
        Map<String, Object> constants = new HashMap<>();
        // This is the root folder; downloads go into a subfolder named by the device id.
        constants.put("ASSETS_DIR", getAssetDirectory());
        return constants;
    }

    @ReactMethod
    public void downloadAssets(ReadableArray assets, ReadableMap options, Callback callback) {
        // A missing option throws IllegalArgumentException out of this method before the callback
        // is used.
        OfflineAssetsOptions offlineAssetsOptions = OfflineAssetsOptions.fromReadableMap(options);
        File directory = new File(this.getReactApplicationContext().getFilesDir(), "offline-assets/" + offlineAssetsOptions.getDeviceId());
        // mkdirs returns false when the folder already exists, so success is judged by exists()
        // instead.
        directory.mkdirs();
        if (!directory.exists()) {
            Log.d("OfflineAssets", "Could not create directories");
            callback.invoke("Couldn't create asset directory");
            return;
        }

        LinkedList<OfflineAssetRequest> requests = new LinkedList<>();
        for (int i=0; i<assets.size(); i++) {
            String asset = assets.getString(i);
            Log.d("OfflineAssets", asset);
            // For example, the asset "img/a.png" is stored as "img_a_png.jpg".
            File destination = new File(directory, OfflineAssetRequest.getAssetKey(asset));

            if (!destination.exists()) {
                OfflineAssetRequest request = new OfflineAssetRequest(asset, destination, offlineAssetsOptions, this.mClient);
                requests.add(request);
            } else {
                Log.d("OfflineAssets", "Skipping " + asset);
            }
        }

        // When every asset is already on disk, or the list is empty, this reports success at once;
        // the batch would never call back with no requests.
        if (requests.size() == 0) {
            callback.invoke(null, "Success");
            return;
        }

        OfflineAssetRequestBatch batch = new OfflineAssetRequestBatch(requests);
        batch.run(callback);
    }

    @Override
    public String getName() {
        return REACT_CLASS;
    }
}
