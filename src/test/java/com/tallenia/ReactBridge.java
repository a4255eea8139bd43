package com.tallenia;

import com.facebook.react.ReactNativeHost;
import com.facebook.react.ReactPackage;
import com.facebook.react.TurboReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Does the React Native bridge's part, which can't run here: creates the native modules of the
 * packages that MainApplication's ReactNativeHost lists, by the names JavaScript looks them up by.
 */
final class ReactBridge {

    @SuppressWarnings("unchecked")
    static Map<String, NativeModule> modules(ReactApplicationContext context) throws Exception {
        ReactNativeHost host = ((MainApplication) context.getApplicationContext()).getReactNativeHost();
        Method getPackages = ReactNativeHost.class.getDeclaredMethod("getPackages");
        getPackages.setAccessible(true);
        Map<String, NativeModule> modules = new HashMap<>();
        for (ReactPackage reactPackage : (List<ReactPackage>) getPackages.invoke(host)) {
            // The bridge reads a TurboReactPackage's modules lazily, not through createNativeModules.
            if (reactPackage instanceof TurboReactPackage) continue;
            for (NativeModule module : reactPackage.createNativeModules(context)) {
                modules.put(module.getName(), module);
            }
        }
        return modules;
    }
}
