// Stand-in for react-native-navigation's NavigationActivity: the real one starts the React Native
// JavaScript runtime in onCreate, from native libraries that no JVM loads. This one only shows the
// splash layout, as the real one does first.
package com.reactnativenavigation;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

public class NavigationActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addDefaultSplashLayout();
    }

    protected void addDefaultSplashLayout() {
        setContentView(new View(this));
    }
}
