/*
 * Checks the home and settings screens under Robolectric. A fresh MainActivity is opened for each
 * action, and the result is judged by the screen it starts, the session state, the NIK table or
 * the dialogs recorded by ShadowDialog. Tests that need a logged-in user call signIn first. The
 * popup test compares counts of shown dialogs across openings and logins.
 */
package surabaya.dkk.ehealthsurabaya;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The home screen and the settings. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest extends ScreenTest {

    @Test
    public void homeOpensEveryScreen() {
        signIn();
        // Parallel arrays: the button at index i must start the screen at index i, so both must
        // keep the same order and length.
        int[] buttons = {R.id.btnPendaftaran, R.id.btnNoAntrian, R.id.btnPengaduan, R.id.btnCalc, R.id.btnLokasi, R.id.fab};
        Class<?>[] screens = {ActivityUnitKerja.class, ActivityCariAntrian.class, ActivityPengaduan.class, ActivityIMT.class,
                ActivityListLokasi.class, ActivityPengaturan.class};
        for (int i = 0; i < buttons.length; i++) {
            // A new home screen per button, so one click's navigation cannot affect the next.
            click(open(MainActivity.class, null), buttons[i]);
            waitForStart(screens[i].asSubclass(Activity.class));
        }
        // These two entries are found by their visible text rather than by an id.
        clickText(open(MainActivity.class, null), "Konsultasi");
        waitForStart(ActivityKonsultasi.class);
        clickText(open(MainActivity.class, null), "Riwayat Antrian");
        waitForStart(ActivityHistoryAntrian.class);
    }

    @Test
    public void homeWithoutASessionGoesToLogin() {
        open(MainActivity.class, null);
        waitForStart(ActivityLogin.class);
    }

    @Test
    public void popupShowsOncePerLogin() {
        String email = signIn();
        open(MainActivity.class, null);
        // The popup is taken as the latest dialog right after home opens.
        Dialog popup = ShadowDialog.getLatestDialog();
        assertTrue(popup.isShowing());
        popup.findViewById(R.id.imgClose).performClick();
        assertFalse(popup.isShowing());
        // Baseline count: a second opening in the same login must add no dialog, and a new login
        // must add exactly one.
        int shown = ShadowDialog.getShownDialogs().size();

        open(MainActivity.class, null);
        assertEquals(shown, ShadowDialog.getShownDialogs().size());

        // Logs in again with the same account, so the password must be the one signIn used.
        logIn(email, "rahasia1");
        open(MainActivity.class, null);
        assertEquals(shown + 1, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void backAsksBeforeLeavingAndTheMenuLogsOut() {
        signIn();
        MainActivity home = open(MainActivity.class, null);
        home.onBackPressed();
        // Answering No must close the dialog and leave home running.
        AlertDialog exit = answerDialog(DialogInterface.BUTTON_NEGATIVE);
        assertEquals("Keluar Dari Aplikasi?", shadowOf(exit).getMessage().toString());
        assertFalse(exit.isShowing());
        assertFalse(home.isFinishing());

        // The logout menu item must both clear the session and finish home.
        shadowOf(home).clickMenuItem(R.id.action_logout);
        waitForStart(ActivityLogin.class);
        assertFalse(new SessionManager(app()).isLoggedIn());
        assertTrue(home.isFinishing());
    }

    @Test
    public void settingsClearTheNikHistoryAndLogOut() {
        signIn();
        DatabaseHelper db = new DatabaseHelper(app());
        // One NIK is stored so that the clear action has something to remove.
        db.addNik("3578010503900001");
        ActivityPengaturan settings = open(ActivityPengaturan.class, null);

        // Each settings action is tried twice: first with No, which must change nothing, then with
        // Yes.
        clickText(settings, "Hapus Riwayat NIK");
        answerDialog(DialogInterface.BUTTON_NEGATIVE);
        assertEquals(1, db.getNik().size());
        clickText(settings, "Hapus Riwayat NIK");
        answerDialog(DialogInterface.BUTTON_POSITIVE);
        assertEquals(0, db.getNik().size());
        assertEquals("Riwayat Berhasil Dihapus", ShadowToast.getTextOfLatestToast());

        clickText(settings, "Logout");
        answerDialog(DialogInterface.BUTTON_NEGATIVE);
        assertTrue(new SessionManager(app()).isLoggedIn());
        clickText(settings, "Logout");
        answerDialog(DialogInterface.BUTTON_POSITIVE);
        waitForStart(ActivityLogin.class);
        assertFalse(new SessionManager(app()).isLoggedIn());
    }
}
