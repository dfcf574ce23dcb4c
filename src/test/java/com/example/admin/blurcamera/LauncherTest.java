/*
 * Resolves the launcher activity through the package manager, as the system would, and checks that
 * it is LandingActivity. It then draws the whole window into a bitmap and stores it as a PNG.
 * Finally it clicks the start button and checks the intent that was started.
 */
package com.example.admin.blurcamera;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.example.admin.blurcamera.editor.ImagePickerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Starts the app as Android does, from the manifest's launcher entry, writes its screen to
 * target/screens/start.png (the README's start command runs this), and taps its button.
 */
@RunWith(RobolectricTestRunner.class)
public class LauncherTest {
    @Test
    public void launcherOpensThePicker() throws Exception {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.example.admin.blurcamera");
        // The component name is a string, so the class is loaded by reflection and narrowed to
        // Activity for buildActivity.
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        // setup runs create, start and resume and makes the activity visible, so the window is
        // laid out and has a size before it is drawn.
        Activity landing = Robolectric.buildActivity(launcher, launch).setup().get();
        assertEquals(LandingActivity.class, landing.getClass());

        View screen = landing.getWindow().getDecorView();
        // A zero width or height would make createBitmap throw, which is why the activity is set
        // up first.
        Bitmap shot = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(shot));
        new File("target/screens").mkdirs();
        try (FileOutputStream out = new FileOutputStream("target/screens/start.png")) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }

        landing.findViewById(R.id.btnStart).performClick();
        // Robolectric records started intents instead of running them, so the next recorded intent
        // is the one the click produced.
        assertEquals(ImagePickerActivity.class.getName(),
                shadowOf(landing).getNextStartedActivity().getComponent().getClassName());
    }
}
