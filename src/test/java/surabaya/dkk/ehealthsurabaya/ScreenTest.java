package surabaya.dkk.ehealthsurabaya;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import java.io.IOException;
import java.util.function.BooleanSupplier;

import org.junit.BeforeClass;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Drives the app's screens as a user does: types into views, clicks, and idles the main looper
 * until Volley has delivered the stand-in's reply.
 */
abstract class ScreenTest {

    @BeforeClass
    public static void startApi() throws IOException {
        StubApi.start();
    }

    static String newEmail() {
        return "u" + System.nanoTime() + "@mail.example";
    }

    static void logIn(String email, String password) {
        ActivityLogin login = open(ActivityLogin.class, null);
        type(login, R.id.email_login, email);
        type(login, R.id.password_login, password);
        click(login, R.id.btnLogin);
        waitForStart(MainActivity.class);
    }

    /** Creates an account on ActivityRegister, the one-screen form. */
    static void register(String email, String password) {
        ActivityRegister form = open(ActivityRegister.class, null);
        type(form, R.id.inputEmail, email);
        type(form, R.id.inputTelpon, "081299990000");
        type(form, R.id.inputPassword, password);
        type(form, R.id.inputRePassword, password);
        click(form, R.id.btnRegister);
        pressOk();
        waitForStart(ActivityLogin.class);
    }

    static String waitForMailedCode(String email) {
        waitFor("the mailed code", () -> StubApi.mailedCode(email) != null);
        return StubApi.mailedCode(email);
    }

    /** A new account, logged in: the session that signs the calls made after login. */
    static String signIn() {
        String email = newEmail();
        register(email, "rahasia1");
        logIn(email, "rahasia1");
        return email;
    }

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    static <T extends Activity> T open(Class<T> screen, Intent extras) {
        Intent intent = new Intent(extras == null ? new Intent() : extras).setClass(app(), screen);
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    static void type(Activity screen, int id, String text) {
        ((TextView) screen.findViewById(id)).setText(text);
    }

    static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** Clicks the view that shows this text, such as a button bound to a handler in the layout. */
    static void clickText(Activity screen, String text) {
        View view = withText(screen.getWindow().getDecorView(), text);
        assertNotNull("no view shows " + text, view);
        view.performClick();
        idle();
    }

    private static View withText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = withText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The rows a list shows, or -1 before it has an adapter. */
    static int rows(Activity screen, int listId) {
        ListView list = (ListView) screen.findViewById(listId);
        return list.getAdapter() == null ? -1 : list.getAdapter().getCount();
    }

    /** Taps row i of a list, as a finger on it would. */
    static void tapRow(Activity screen, int listId, int i) {
        ListView list = (ListView) screen.findViewById(listId);
        list.performItemClick(list.getAdapter().getView(i, null, list), i, list.getAdapter().getItemId(i));
        idle();
    }

    static void click(Activity screen, int id) {
        screen.findViewById(id).performClick();
        idle();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void waitFor(String what, BooleanSupplier done) {
        long deadline = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > deadline) {
                fail("timed out waiting for " + what);
            }
            idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    static void waitForToast(String text) {
        waitFor("the message " + text, () -> ShadowToast.showedToast(text));
    }

    /** Waits for the screen that the app starts next and returns the intent it was given. */
    static Intent waitForStart(Class<? extends Activity> screen) {
        Intent[] next = new Intent[1];
        waitFor(screen.getSimpleName(), () -> (next[0] = shadowOf(app()).getNextStartedActivity()) != null);
        assertEquals(screen.getName(), next[0].getComponent().getClassName());
        return next[0];
    }

    /** Opens the screen that the app starts next, with the extras it was given. */
    static <T extends Activity> T follow(Class<T> screen) {
        return Robolectric.buildActivity(screen, waitForStart(screen)).setup().get();
    }

    /** Waits for an alert other than a progress dialog and presses its button. */
    static AlertDialog answerDialog(int button) {
        AlertDialog[] dialog = new AlertDialog[1];
        waitFor("a dialog", () -> {
            dialog[0] = ShadowAlertDialog.getLatestAlertDialog();
            return dialog[0] != null && dialog[0].isShowing() && !(dialog[0] instanceof ProgressDialog);
        });
        dialog[0].getButton(button).performClick();
        idle();
        return dialog[0];
    }

    static AlertDialog pressOk() {
        return answerDialog(DialogInterface.BUTTON_POSITIVE);
    }
}
