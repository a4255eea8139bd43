/*
 * Launches MainActivity under Robolectric and checks both that the app object is MainApplication
 * and that the first screen is the splash. The content root must hold exactly one ImageView,
 * centred without scaling, whose bitmap was decoded from the splash_screen_bitmap resource.
 */
package com.tallenia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.BitmapDrawable;
import android.view.ViewGroup;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void launchShowsSplashBitmapCentred() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        // setupActivity drives the activity through create, start and resume, so the splash layout
        // is in place before these checks.
        assertTrue(RuntimeEnvironment.getApplication() instanceof MainApplication);

        ViewGroup content = activity.findViewById(android.R.id.content);
        assertEquals(1, content.getChildCount());
        ImageView image = (ImageView) content.getChildAt(0);
        assertEquals(ImageView.ScaleType.CENTER, image.getScaleType());
        BitmapDrawable drawable = (BitmapDrawable) image.getDrawable();
        assertEquals(R.drawable.splash_screen_bitmap, shadowOf(drawable).getCreatedFromResId());
        // Checking the decoded width makes a bitmap of another size fail.
        assertEquals(64, drawable.getBitmap().getWidth());
    }
}
