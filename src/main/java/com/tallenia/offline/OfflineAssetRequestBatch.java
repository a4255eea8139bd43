/*
 * Starts all downloads in the batch at once and reports one outcome to a React Native callback:
 * the first failure's error, or "Success" after every request succeeds. Successes are counted
 * atomically across OkHttp threads, and a wrapper lets the callback fire only once.
 */
package com.tallenia.offline;

import android.util.Log;

import com.facebook.react.bridge.Callback;

import java.util.Collection;
import java.util.concurrent.atomic.AtomicInteger;

public class OfflineAssetRequestBatch {
    Collection<OfflineAssetRequest> requests;
    AtomicInteger finishedRequests = new AtomicInteger();

    public OfflineAssetRequestBatch(Collection<OfflineAssetRequest> requests) {
        this.requests = requests;
    }

    // Passes only the first invocation on to the wrapped callback.
    public static class SafeCallback {
        private boolean isInvoked = false;
        private final Callback callback;

        public SafeCallback(Callback callback) {
            this.callback = callback;
        }

        /**
         * Synchronized so two failures on different threads cannot both see isInvoked as false and
         * call back twice.
         */
        public synchronized void invoke(String error, String success) {
            if (isInvoked) return;
            isInvoked = true;
            callback.invoke(error, success);
        }
    }

    public void run(Callback callback) {
        SafeCallback safeCallback = new SafeCallback(callback);
        // With no requests nothing ever calls back, so callers must pass a non-empty collection.
        int requestCount = requests.size();

        for(OfflineAssetRequest request: requests) {
            request.run(new OfflineAssetRequest.Callback() {
                @Override
                public void onFailure(String error) {
                    Log.e("OfflineAssets", error);
                    safeCallback.invoke(error, null);
                }

                @Override
                public void onSuccess() {
                    // Requests finish on different OkHttp threads, so the count is atomic.
                    int finished = finishedRequests.incrementAndGet();
                    Log.d("OfflineAssets", finished + " of " + requestCount);
                    // With three requests, the third success makes the count 3 and reports
                    // success; after any failure at most two can succeed, so only the error is
                    // reported.
                    if (finished == requestCount) {
                        safeCallback.invoke(null, "Success");
                    }
                }
            });
        }
    }
}
