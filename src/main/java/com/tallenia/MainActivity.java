/*
 * Replaces the navigation activity's default splash with a full-screen view of the splash bitmap,
 * drawn centered at its own size without scaling.
 */
package com.tallenia;

import android.widget.ImageView;

import androidx.core.content.ContextCompat;

import com.reactnativenavigation.NavigationActivity;

public class MainActivity extends NavigationActivity {

    @Override
    protected void addDefaultSplashLayout() {
        ImageView splashView = new ImageView(this);
        splashView.setImageDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.splash_screen_bitmap));
        splashView.setScaleType(ImageView.ScaleType.CENTER);
        this.setContentView(splashView);
    }
}
