/*
 * Drives the account screens under Robolectric through the ScreenTest helpers. Each test opens or
 * follows a screen, types into fields, clicks, answers the result dialog, and then waits for the
 * next screen or a toast. Every test uses a new address from newEmail, so each works on its own
 * account. The reset flow and the three-step registration type the code recorded as mailed to that
 * address. Success paths end in a login, and refusal paths check the toast text and that no new
 * screen was started.
 */
package surabaya.dkk.ehealthsurabaya;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.HashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Log in, create an account (three ways), reset a password. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest extends ScreenTest {

    @Test
    public void registerFromLoginThenLogIn() {
        String email = newEmail();
        // The click on the login screen's link must start ActivityReg, which follow then takes.
        click(open(ActivityLogin.class, null), R.id.btnLinkToRegisterScreen);
        ActivityReg reg = follow(ActivityReg.class);
        type(reg, R.id.editTextEmail, email);
        type(reg, R.id.editTextPhone, "081211112222");
        type(reg, R.id.editPass, "rahasia1");
        click(reg, R.id.sign_in_button);
        // Answers the dialog shown after registering before the test moves on.
        pressOk();

        ActivityLogin login = follow(ActivityLogin.class);
        type(login, R.id.email_login, email);
        type(login, R.id.password_login, "rahasia1");
        click(login, R.id.btnLogin);
        // A successful login is judged first by MainActivity starting, then by what the session
        // stored.
        waitForStart(MainActivity.class);
        SessionManager session = new SessionManager(app());
        HashMap user = session.getUserDetails();
        assertTrue(session.isLoggedIn());
        assertEquals(email, user.get(SessionManager.KEY_EMAIL));
        assertEquals("081211112222", user.get(SessionManager.KEY_TELPON));
        // Only the secret key's presence is checked, not its value.
        assertNotNull(user.get(SessionManager.KEY_SECRET));
    }

    @Test
    public void registerInThreeStepsWithTheMailedCode() {
        String email = newEmail();
        ActivityReg1 reg1 = open(ActivityReg1.class, null);
        type(reg1, R.id.editTextEmail, email);
        type(reg1, R.id.editTextPhone, "081233334444");
        click(reg1, R.id.getVerivikasiPass);
        pressOk();

        ActivityReg2 reg2 = follow(ActivityReg2.class);
        // The typed code is the one recorded as mailed to this address, so the check step must
        // pass.
        type(reg2, R.id.inputKode, waitForMailedCode(email));
        click(reg2, R.id.btnCekKode);
        ActivityReg3 reg3 = follow(ActivityReg3.class);
        type(reg3, R.id.inputPasswordReg, "rahasia3");
        click(reg3, R.id.btnSimpanPW);
        pressOk();
        waitForStart(ActivityLogin.class);

        // The account works only if logging in with the password chosen on step three succeeds.
        logIn(email, "rahasia3");
    }

    @Test
    public void registerOnOneScreenThenLogIn() {
        String email = newEmail();
        register(email, "rahasia2");
        logIn(email, "rahasia2");
    }

    @Test
    public void resetPasswordThenLogInWithTheNewOne() {
        String email = newEmail();
        // The reset needs an existing account, so one is registered with the old password first.
        register(email, "lamaPass1");

        click(open(ActivityLogin.class, null), R.id.btnLupaPassword);
        ActivityLupaPW1 step1 = follow(ActivityLupaPW1.class);
        type(step1, R.id.emailPW, email);
        click(step1, R.id.btnCekEmail);
        pressOk();
        ActivityLupaPW2 step2 = follow(ActivityLupaPW2.class);
        type(step2, R.id.editcode, waitForMailedCode(email));
        click(step2, R.id.btncekcode);
        ActivityLupaPW3 step3 = follow(ActivityLupaPW3.class);
        type(step3, R.id.edittextpassword, "baruPass1");
        click(step3, R.id.btnsimpanpassword);
        pressOk();
        waitForStart(ActivityLogin.class);

        // Logging in with the new password shows that the reset stored it.
        logIn(email, "baruPass1");
    }

    @Test
    public void loginRefusals() {
        ActivityLogin login = open(ActivityLogin.class, null);
        type(login, R.id.email_login, "someone@mail.example");
        type(login, R.id.password_login, "12345");
        click(login, R.id.btnLogin);
        // A five-character password is refused on the screen itself, before anything is sent.
        assertEquals("Email/Password Tidak Sesuai", ShadowToast.getTextOfLatestToast());
        assertNull("no request is sent", ShadowDialog.getLatestDialog());

        // An empty email gives a different toast than the short password, so the two checks are
        // told apart.
        type(login, R.id.email_login, "");
        type(login, R.id.password_login, "123456");
        click(login, R.id.btnLogin);
        assertEquals("Email atau Password Harus Diisi!", ShadowToast.getTextOfLatestToast());

        String email = newEmail();
        register(email, "benar123");
        login = open(ActivityLogin.class, null);
        type(login, R.id.email_login, email);
        type(login, R.id.password_login, "salah123");
        click(login, R.id.btnLogin);
        // A wrong password for a real account needs the server's reply, so the toast is awaited
        // rather than read at once.
        waitForToast("Email atau password salah");
        assertNull(shadowOf(app()).getNextStartedActivity());
        assertFalse(new SessionManager(app()).isLoggedIn());
    }

    @Test
    public void registrationRefusals() {
        String email = newEmail();
        // Registered once first, so that registering the same address again must be refused as a
        // duplicate.
        register(email, "rahasia1");
        ActivityReg reg = open(ActivityReg.class, null);
        type(reg, R.id.editTextEmail, email);
        type(reg, R.id.editTextPhone, "081255556666");
        type(reg, R.id.editPass, "rahasia1");
        click(reg, R.id.sign_in_button);
        waitForToast("Email sudah terdaftar");

        ActivityReg2 reg2 = open(ActivityReg2.class, new android.content.Intent().putExtra("email", email));
        // Chooses a code that surely differs from the mailed one: "111111" if the mailed code is
        // "000000", otherwise "000000".
        type(reg2, R.id.inputKode, "000000".equals(StubApi.mailedCode(email)) ? "111111" : "000000");
        click(reg2, R.id.btnCekKode);
        waitForToast("Kode verifikasi salah");
        assertNull(shadowOf(app()).getNextStartedActivity());
    }

    @Test
    public void resetRefusals() {
        ActivityLupaPW1 step1 = open(ActivityLupaPW1.class, null);
        type(step1, R.id.emailPW, newEmail());
        click(step1, R.id.btnCekEmail);
        waitForToast("Email tidak terdaftar");

        String email = newEmail();
        register(email, "rahasia1");
        // Opened directly with the email extra, which skips step one.
        ActivityLupaPW2 step2 = open(ActivityLupaPW2.class, new android.content.Intent().putExtra("email", email));
        type(step2, R.id.editcode, "123456");
        click(step2, R.id.btncekcode);
        waitForToast("Kode verifikasi salah");
        assertNull(shadowOf(app()).getNextStartedActivity());
    }
}
