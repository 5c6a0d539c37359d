package surabaya.dkk.ehealthsurabaya;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;

/**
 * Wraps the "EhealthLogin" preferences file. Every write commits synchronously before returning.
 */
public class SessionManager {
    // LogCat tag
    private static String TAG = SessionManager.class.getSimpleName();

    // Shared Preferences
    private SharedPreferences pref;
    // Editor for Shared preferences
    private SharedPreferences.Editor editor;

    // Context
    private Context _context;

    // Shared pref mode
    private int PRIVATE_MODE = 0;
    // Sharedpref file name
    private static final String PREF_NAME = "EhealthLogin";
    // All Shared Preferences Keys
    private static final String IS_LOGIN = "IsLoggedIn";
    /**
     * Reset to false on each login and wiped with everything else on logout, so isPopup returns
     * false after either.
     */
    private static final String IS_POP = "IsPopup";
    // Email address (make variable public to access from outside)
    public static final String KEY_EMAIL = "email";
    // Phone number (make variable public to access from outside)
    public static final String KEY_TELPON = "telpon";
    // Secret key (make variable public to access from outside)
    public static final String KEY_SECRET = "secretkey";
    // User id (make variable public to access from outside)
    public static final String KEY_USERID = "userid";

    // Constructor
    public SessionManager(Context context) {
        this._context = context;
        pref = _context.getSharedPreferences(PREF_NAME, PRIVATE_MODE);
        editor = pref.edit();
    }

    /**
     * Each value is stored as given. A null string removes that key, so getUserDetails later
     * returns null for it.
     */
    public void createLoginSession(String email, String telpon, String secretkey,String userid) {
        // Storing login value as TRUE
        editor.putBoolean(IS_LOGIN, true);

        editor.putBoolean(IS_POP, false);

        // Storing email in pref
        editor.putString(KEY_EMAIL, email);

        // Storing phone number in pref
        editor.putString(KEY_TELPON, telpon);

        editor.putString(KEY_SECRET, secretkey);

        editor.putString(KEY_USERID, userid);

        // commit changes
        editor.commit();
    }

    /**
     * Get stored session data
     *
     * */
    public HashMap getUserDetails(){
        // Every entry is null when no session was stored, since null is the default on each
        // lookup.
        HashMap user = new HashMap();
        // user email
        user.put(KEY_EMAIL, pref.getString(KEY_EMAIL, null));

        // user phone number
        user.put(KEY_TELPON, pref.getString(KEY_TELPON, null));

        // user secret key
        user.put(KEY_SECRET, pref.getString(KEY_SECRET, null));

        // user id
        user.put(KEY_USERID, pref.getString(KEY_USERID, null));

        // return user
        return user;
    }

    /**
     * Get login state
     * */
    public boolean isLoggedIn(){
        return pref.getBoolean(IS_LOGIN, false);
    }

    public boolean isPopup(){
        return pref.getBoolean(IS_POP, false);
    }

    /**
     * Clear session details
     * */
    public void logoutUser(){
        // Clearing all data from Shared Preferences
        editor.clear();
        // clear() removes every key in this file, including IS_POP, not only the login values.
        editor.commit();
    }

    /**
     * Commits immediately, and the value persists across restarts until logout clears it.
     */
    public void  sesPop(boolean p){
        editor.putBoolean(IS_POP, p);
        // commit changes
        editor.commit();
    }




}
