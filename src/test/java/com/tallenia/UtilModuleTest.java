/*
 * Checks that UtilModule's focusTextInputWithoutSoftInput focuses a React text input found by its
 * tag while keeping the soft keyboard hidden. A real UIManagerModule with the text input view
 * manager is wired into a React context through a mocked bridge, and a ReactEditText is registered
 * under a tag. The queued UI work is then flushed by dispatching view updates on the native
 * modules thread and draining the main looper before the assertions run.
 */
package com.tallenia;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.view.inputmethod.InputMethodManager;

import com.facebook.react.bridge.CatalystInstance;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.queue.ReactQueueConfigurationImpl;
import com.facebook.react.bridge.queue.ReactQueueConfigurationSpec;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.UIManagerModule;
import com.facebook.react.views.textinput.ReactEditText;
import com.facebook.react.views.textinput.ReactTextInputManager;
import com.tallenia.util.UtilModule;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class UtilModuleTest {

    @Test
    public void focusesTextInputWithoutSoftKeyboard() throws Exception {
        ReactApplicationContext context = new ReactApplicationContext(RuntimeEnvironment.getApplication());
        UIManagerModule uiManager = new UIManagerModule(
                context, Collections.singletonList(new ReactTextInputManager()), 0);
        // The bridge's own class is native: a mock stands in for it.
        CatalystInstance bridge = mock(CatalystInstance.class);
        // Any lookup of UIManagerModule through the bridge gets the real instance built above.
        when(bridge.getNativeModule(UIManagerModule.class)).thenReturn(uiManager);
        // The queue configuration gives the context real UI and native modules threads; any
        // exception on them fails the test through this handler.
        when(bridge.getReactQueueConfiguration()).thenReturn(ReactQueueConfigurationImpl.create(
                ReactQueueConfigurationSpec.createDefault(), e -> { throw new AssertionError(e); }));
        // Must follow the stubbing, because initializing reads the queue configuration from the
        // bridge; runOnNativeModulesQueueThread below depends on it.
        context.initializeWithInstance(bridge);
        UtilModule module = (UtilModule) ReactBridge.modules(context).get("UtilModule");

        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        // ThemedReactContext ties the React context to the activity, so the view has both.
        ReactEditText input = new ReactEditText(new ThemedReactContext(context, activity));
        activity.setContentView(input);
        int tag = 11;
        // Registering the input as a root view under the tag lets a tag lookup find it; the block
        // is only queued here and runs when the batch is dispatched.
        uiManager.addUIBlock(hierarchy -> hierarchy.addRootView(tag, input));

        module.focusTextInputWithoutSoftInput(tag);
        // The bridge ends a batch on its native modules thread.
        CountDownLatch dispatched = new CountDownLatch(1);
        context.runOnNativeModulesQueueThread(() -> {
            // Dispatching hands the queued UI operations, including the root-view block, to the UI
            // thread.
            uiManager.getUIImplementation().dispatchViewUpdates(1);
            dispatched.countDown();
        });
        // await returns false on timeout, so a stuck native modules thread fails here instead of
        // hanging the test.
        assertTrue(dispatched.await(10, TimeUnit.SECONDS));
        // Runs the pending main-thread tasks, where the queued view operations execute.
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(input.isFocused());
        // The view's own show-on-focus setting is still true after the call.
        assertTrue(input.getShowSoftInputOnFocus());
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Robolectric's shadow records whether the soft keyboard was shown; it must not have been.
        assertFalse(shadowOf(imm).isSoftInputVisible());
    }
}
