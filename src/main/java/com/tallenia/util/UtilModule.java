/*
 * Gives JavaScript a native method that focuses a text input without showing the soft keyboard, by
 * queuing a UI block that resolves the view by its tag in the native view hierarchy.
 */
package com.tallenia.util;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.uimanager.NativeViewHierarchyManager;
import com.facebook.react.uimanager.UIManagerModule;
import com.facebook.react.views.textinput.ReactEditText;

public class UtilModule extends ReactContextBaseJavaModule {
    protected static final String REACT_CLASS = "UtilModule";

    private final ReactApplicationContext mContext;

    UtilModule(ReactApplicationContext context) {
        super(context);
        mContext = context;
    }

    @Override
    public String getName() {
        return REACT_CLASS;
    }

    @ReactMethod
    public void focusTextInputWithoutSoftInput(final int reactTag) {
        final UIManagerModule uiManager = mContext.getNativeModule(UIManagerModule.class);
        // Returns quietly, queuing nothing, when the UI manager module is unavailable.
        if (uiManager == null) return;
        // The block runs later on the UI thread, so focus happens after this call has returned.
        uiManager.addUIBlock((NativeViewHierarchyManager nvhm) -> {
            ReactEditText editText = (ReactEditText) nvhm.resolveView(reactTag);
            // Focus with the soft keyboard suppressed, then restore the original setting
            boolean showSoftInputOnFocus = editText.getShowSoftInputOnFocus();
            editText.setShowSoftInputOnFocus(false);
            editText.requestFocusFromJS();
            // Restoring right after the focus request keeps later taps on this input behaving as
            // before.
            editText.setShowSoftInputOnFocus(showSoftInputOnFocus);
        });
    }

}
