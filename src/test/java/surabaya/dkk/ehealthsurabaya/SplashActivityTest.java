/*
 * Launches SplashActivity once and checks both of its effects. The first is the SQLite file it
 * creates, with the helper's version, the four tables and the 13 seeded units, 3 of which have
 * wilayah RS. The second is the later start of ActivityLogin.
 */
package surabaya.dkk.ehealthsurabaya;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The launcher creates ehealth.db, then opens the login screen after 1.5 s. */
@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest extends ScreenTest {

    @Test
    public void createsTheDatabaseThenOpensLogin() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Robolectric.buildActivity(SplashActivity.class).setup();

        // Opens the file by path and read-only, so the check sees what is on disk rather than the
        // app's own helper instance.
        SQLiteDatabase db = SQLiteDatabase.openDatabase(app.getDatabasePath(DatabaseHelper.DATABASE_NAME).getPath(), null,
                SQLiteDatabase.OPEN_READONLY);
        assertEquals(DatabaseHelper.DATABASE_VERSION.intValue(), db.getVersion());
        assertEquals(4, DatabaseUtils.longForQuery(db, "SELECT COUNT(*) FROM sqlite_master WHERE type = 'table' AND name IN (?, ?, ?, ?)",
                new String[]{"tbantrian", "user", "tbnik", "munitkerja"}));
        assertEquals(13, DatabaseUtils.longForQuery(db, "SELECT COUNT(*) FROM munitkerja", null));
        assertEquals(3, DatabaseUtils.longForQuery(db, "SELECT COUNT(*) FROM munitkerja WHERE wilayah = ?", new String[]{"RS"}));
        db.close();

        // Nothing has started right after setup, which shows the login screen waits for the delay.
        assertNull(shadowOf(app).getNextStartedActivity());
        Intent next = null;
        long deadline = System.currentTimeMillis() + 5000;
        // Polls every 50 ms for up to 5 s, idling the main looper each time so work the app posts
        // after the delay gets run; the margin over the delay keeps a slow run from failing.
        while (next == null && System.currentTimeMillis() < deadline) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            next = shadowOf(app).getNextStartedActivity();
        }
        assertNotNull(next);
        assertEquals(ActivityLogin.class.getName(), next.getComponent().getClassName());
    }
}
