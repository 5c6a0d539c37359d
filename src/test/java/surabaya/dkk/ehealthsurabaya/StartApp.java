/*
 * Runs the app without assertions. It builds SplashActivity, then keeps building whichever
 * activity the app starts next, with the intent it was given, until three seconds pass with no new
 * start. It prints the class reached and draws its window into a PNG, which relies on the native
 * graphics mode set on the class. It does not extend ScreenTest, so StubApi is not started here.
 */
package surabaya.dkk.ehealthsurabaya;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import java.io.FileOutputStream;
import java.io.OutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command (see README): Robolectric plays the host. It launches SplashActivity, follows
 * the screens the app opens by itself, prints the one it reaches and saves a PNG of it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        // Prints the API base VarGlobal holds, showing which server the screens will call.
        System.out.println("API: " + VarGlobal.getInstance().getData());
        Activity screen = Robolectric.buildActivity(SplashActivity.class).setup().get();
        for (Intent next; (next = nextStarted()) != null; ) {
            // asSubclass throws if the named component is not an Activity.
            Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            screen = Robolectric.buildActivity(type, next).setup().get();
        }
        System.out.println("Screen reached: " + screen.getClass().getName());

        View decor = screen.getWindow().getDecorView();
        // The decor view's size comes from the layout done by setup(); Bitmap.createBitmap throws
        // if either side is zero.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        String file = System.getProperty("ehealth.screenshot", "target/screen.png");
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + file);
    }

    /** The next screen the app starts within three seconds, or null. */
    private static Intent nextStarted() throws InterruptedException {
        // The sleep sits in the update clause, so the first check runs at once and later ones
        // every 50 ms.
        for (long deadline = System.currentTimeMillis() + 3000; System.currentTimeMillis() < deadline; Thread.sleep(50)) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next != null) {
                return next;
            }
        }
        return null;
    }
}
