/*
 * Shows the splash layout, makes sure the local database exists by opening it once, then after
 * 1500 ms starts ActivityLogin and closes itself. cekVersion sends a Volley GET to the unit-list
 * endpoint with X-id, X-date and X-auth headers built at request time. It keeps a progress dialog
 * up until the response, a parse failure or a network error hides it again. The three alert
 * helpers each show a dialog that cannot be dismissed except by OK, which finishes the activity.
 * onDestroy cancels the Timer so the delayed hand-off is dropped once the screen is gone.
 */
package surabaya.dkk.ehealthsurabaya;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.util.Log;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;

import java.io.UnsupportedEncodingException;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SplashActivity extends Activity {

    private int versionNow;
    private String versionName;
    private int versionCode;
    private ProgressDialog pDialog;
    private RequestQueue requestQueue;
    /**
     * Read once, when the activity object is constructed; cekVersion appends endpoint paths to
     * this base.
     */
    private VarGlobal var = VarGlobal.getInstance();
    private String urlApi = var.getData();
    /**
     * Overwritten by getHeaders each time Volley asks for headers, then sent as X-auth.
     */
    String authToken;
    /**
     * One Timer per activity instance; after onDestroy cancels it, it cannot schedule anything
     * again.
     */
    private Timer timer = new Timer();

    /**
     * setCancelable(false) means the back key cannot close the dialog, so OK, which finishes the
     * activity, is the only way out.
     */
    private void alertKoneksiServer() {
        AlertDialog alertDialog = new AlertDialog.Builder(SplashActivity.this).create();
        alertDialog.setTitle("Connection Error");
        alertDialog.setMessage("Gagal Terhubung Dengan Server. Periksa Jaringan Anda atau Lakukan Pembaruan Aplikasi");
        alertDialog.setCancelable(false);

        alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                finish();
            }
        });
        alertDialog.show();
    }

    private void alertUpdate() {
        AlertDialog alertDialog = new AlertDialog.Builder(SplashActivity.this).create();
        alertDialog.setTitle("Update Version");
        alertDialog.setMessage("Ada Pembaharuan Pada Aplikasi. Silahkan Melakukan Update.");
        alertDialog.setCancelable(false);

        alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                finish();
            }
        });
        alertDialog.show();
    }

    /**
     * Needs pDialog to exist already, which onCreate guarantees, and builds a fresh RequestQueue
     * on every call.
     */
    private void cekVersion(){
        requestQueue = Volley.newRequestQueue(this);

        pDialog.setMessage("Loading ...");
        showDialog();

        JsonObjectRequest obreq = new JsonObjectRequest(Request.Method.GET, urlApi + "/api/ehealth/listunitkerja", null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    // Expects {meta:{code,message}, respon:[...]}; a missing key throws
                    // JSONException and lands in the catch below.
                    JSONObject meta = response.getJSONObject("meta");
                    String code = meta.getString("code");
                    String message = meta.getString("message");

                    JSONArray respon = response.getJSONArray("respon");

                    if (code.equals("200")) {
                        Log.e("abd", "object: " + response);
                        // The success branch reads message from respon[0] and respon[1], so fewer
                        // than two entries throws JSONException.
                        JSONObject obje = respon.getJSONObject(0);
                        String versi_new = obje.getString("message");
                        JSONObject objo = respon.getJSONObject(1);
                        String versi_name_new = objo.getString("message");
                        hideDialog();
                    }
                    else {
                        JSONObject obje = respon.getJSONObject(0);
                        String pesan = obje.getString("message");
                        Log.e("abd", "obj: "+ response);
                        hideDialog();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    hideDialog();
                    // Parse failures are shown to the user as the exception text through
                    // Message.message.
                    Message.message(getApplicationContext(), "" + e);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Checked in order: a timeout first, then an error with no HTTP response, then an
                // HTTP error whose body is parsed for meta.message.
                if (error instanceof TimeoutError) {
                    Message.message(getApplicationContext(), "Request Time Out");
                }
                else if (error.networkResponse == null) {
                    Message.message(getApplicationContext(), "" + error);
                }
                else {
                    try {
                        String body;
                        // Any other error with a response is expected to carry a JSON body with
                        // meta.message.
                        body = new String(error.networkResponse.data,"utf-8");
                        JSONObject data = new JSONObject(body);
                        JSONObject meta = data.getJSONObject("meta");
                        String message = meta.getString("message");
                        Message.message(getApplicationContext(), message);
                    } catch (JSONException      e){
                        // A body that is not the expected JSON falls back to the error's own text.
                        Message.message(getApplicationContext(), error + "");
                    } catch (UnsupportedEncodingException e1) {
                    }
                }
                // Runs after whichever branch above was taken.
                hideDialog();
            }
        }) {
            @Override
            public Map getHeaders() {
                Map<String, String> headers = new HashMap<String, String>();

                int unix = (int)((new Date()).getTime() / 1000);
                Log.e("ss", "unix: "+ unix);
                String id = "YOUR_CLIENT_ID";
                String aut = ""+id+"&"+unix;
                try {
                    authToken = Encrypt.encript(aut, "YOUR_AUTH_KEY");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                headers.put("X-id", id);
                headers.put("X-date", String.valueOf(unix));
                headers.put("X-auth", authToken);

                return headers;
            }
        };


        // 10000 ms timeout with 0 retries gives a single attempt; running out of time arrives as
        // the TimeoutError branch above.
        obreq.setRetryPolicy(new DefaultRetryPolicy(
                10000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT
        ));
        requestQueue.add(obreq);
    }

    /**
     * Dismisses only when showing, so every response path can call it without tracking the
     * dialog's state.
     */
    final void hideDialog() {
        if (pDialog.isShowing())
            pDialog.dismiss();
    }

    private void noInternet() {
        AlertDialog alertDialog = new AlertDialog.Builder(SplashActivity.this).create();
        alertDialog.setTitle("No Connection");
        alertDialog.setMessage("Periksa jaringan internet anda");
        alertDialog.setCancelable(false);

        alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                finish();
            }
        });
        alertDialog.show();
    }

    private void showDialog() {
        if (!pDialog.isShowing())
            pDialog.show();
    }

    /**
     * True only when an active network exists and reports both available and connected; a null
     * active network short-circuits to false before any call on it.
     */
    public boolean isInternetAvailable() {
        ConnectivityManager connectivityManager;
        connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        return connectivityManager.getActiveNetworkInfo() != null && connectivityManager.getActiveNetworkInfo().isAvailable()
                && connectivityManager.getActiveNetworkInfo().isConnected();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        // opens the database once so it gets created or upgraded
        DatabaseHelper db = new DatabaseHelper(this);
        db.getWritableDatabase();
        db.close();

        // Must be created here, before anything calls cekVersion or the show and hide helpers.
        pDialog = new ProgressDialog(this);

        pDialog.setCancelable(false);

        // Runs once on the Timer's thread, 1500 ms after creation, unless the screen is closed
        // before that.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                Intent i = new Intent(SplashActivity.this, ActivityLogin.class);
                startActivity(i);
                finish(); // call this to finish the current activity
            }
        }, 1500);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling also ends the Timer's background thread.
        timer.cancel();
    }
}
