/*
 * Registers a new account from an email, phone number and password. The button's click listener
 * checks the three fields in a fixed order and calls reg only when all checks pass. reg shows the
 * shared progress dialog and posts a JSON body to the "/createuser" endpoint through the Volley
 * queue, which onCreate creates and onDestroy stops. Both the success callback and the error
 * callback close the dialog. On a "200" meta code, the returned id and verification code are
 * stored through DatabaseHelper, and a dialog then sends the user to the login screen.
 */
package surabaya.dkk.ehealthsurabaya;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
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
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActivityReg extends Activity {

    private Button btnReg;
    private TextView textHeader;
    EditText emailInput, phoneInput, passwordInput;
    String email, phone, password;
    DatabaseHelper db;
    ProgressDialog pDialog;
    /**
     * Boxed flag recomputed on every click, before the checks below read it.
     */
    Boolean validEmail = false;


    private RequestQueue requestQueue;
    private VarGlobal var = VarGlobal.getInstance();
    /**
     * Read once, when the activity instance is built, from the VarGlobal singleton; endpoint paths
     * are appended to it, as in urlApi + "/createuser".
     */
    private String urlApi = var.getData();

    /**
     * Overwritten each time getHeaders builds headers for a request.
     */
    String authToken;

    public void clickBack(View v) {
        Intent i = new Intent(getApplicationContext(), ActivityLogin.class);
        startActivity(i);
        finish();
    }

    public void clickHome(View v) {
        Intent i = new Intent(getApplicationContext(), MainActivity.class);
        startActivity(i);
        finish();
    }

    /**
     * Replaces the default back behaviour: instead of returning to the previous screen, it opens
     * the login screen and finishes this one.
     */
    @Override
    public void onBackPressed() {
        Intent i = new Intent(getApplicationContext(), ActivityLogin.class);
        startActivity(i);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reg);

        textHeader = (TextView) findViewById(R.id.textHeader);
        textHeader.setText("Registrasi");

        emailInput = (EditText) findViewById(R.id.editTextEmail);
        phoneInput = (EditText) findViewById(R.id.editTextPhone);
        passwordInput = (EditText) findViewById(R.id.editPass);

        btnReg = (Button) findViewById(R.id.sign_in_button);

        requestQueue = Volley.newRequestQueue(this);
        db = new DatabaseHelper(getApplicationContext());


        //launching a progress dialog here for suppose if it takes time to load then user must have patience.
        pDialog = new ProgressDialog(this);
        // Not cancelable, so it stays up while a request is in flight and closes only through
        // hideDialog or the error listener.
        pDialog.setCancelable(false);

        btnReg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                email = emailInput.getText().toString();
                phone = phoneInput.getText().toString();
                password = passwordInput.getText().toString();

            // Computed before the empty check, but the empty-field branch comes first, so an empty
            // email shows "Harus Diisi" rather than "email tidak valid".
            if (!isValidEmail(email)) {
                validEmail = false;
            } else {
                validEmail = true;
            }


                // Only the first failing check sets an error: an empty phone plus a 5-character
                // password marks only the phone field. A password needs at least 6 characters, so
                // "abcdef" passes and "abcde" does not.
                if (email.length() == 0) {
                    emailInput.setError("Harus Diisi");
                }else if (phone.length() == 0) {
                    phoneInput.setError("Harus Diisi");
                }else if (!validEmail) {
                    emailInput.setError("email tidak valid");
                }else if (password.length() < 6) {
                    passwordInput.setError("minimal 6 karakter");
                } else {
                    reg(email, phone, password);
                }
            }
        });
    }

    final void reg(final String userEmail, String userPhone, String userPassword) {

        Map<String, String> params = new HashMap<String, String>();
        params.put("myemail", userEmail);
        params.put("myhp", userPhone);
        params.put("iddevice", "3");
        params.put("mypassword", userPassword);

            // Body sent as {"myemail":…, "myhp":…, "iddevice":"3", "mypassword":…}.
            final JSONObject jsonBody = new JSONObject(params);

        pDialog.setMessage("Loading ...");
        showDialog();

        JsonObjectRequest myreq = new JsonObjectRequest(Request.Method.POST,
                urlApi + "/createuser",
                jsonBody, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    // Expects a "meta" object with "code" and "message" and a "respon" array; a
                    // missing key throws JSONException, which the catch below turns into a toast.
                    JSONObject jsonmeta = response.getJSONObject("meta");
                    String kode = jsonmeta.getString("code");
                    String pesan = jsonmeta.getString("message");
                    JSONArray respon = response.getJSONArray("respon");

                    // The code is compared as a string. On success, index 0 holds the id and index
                    // 1 the verification code, so an array with fewer than two entries lands in
                    // the catch.
                    if (kode.equals("200")) {
                        String id = respon.getJSONObject(0).getString("message");
                        String kodeverifikasi = respon.getJSONObject(1).getString("message");
                        db.addUser(userEmail, kodeverifikasi, id);
                        hideDialog();
                        dialogSukses();
                    } else {
                        // Any other code shows the first entry's message both as a toast and as
                        // the email field's error.
                        String er = respon.getJSONObject(0).getString("message");
                        Message.message(ActivityReg.this, er);
                        emailInput.setError(er);
                        hideDialog();
                    }
                }   catch (JSONException e) {
                    e.printStackTrace();
                    hideDialog();
                    Message.message(getApplicationContext(), "" + e);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // NoConnectionError is a subclass of Volley's NetworkError, so it must be tested
                // first or it would be reported as "Network Error".
                if (error instanceof NoConnectionError) {
                    Message.message(getApplicationContext(), "No connection");
                } else if ( error instanceof TimeoutError) {
                    Message.message(getApplicationContext(), "Request Time Out");
                }else if ( error instanceof NetworkError) {
                    Message.message(getApplicationContext(), "Network Error");
                } else if (error.networkResponse == null) {
                    Message.message(getApplicationContext(), "" + error);
                }else{
                    try {
                        // The error body is decoded as UTF-8 JSON and its meta.message is shown; a
                        // body that is not JSON or lacks "meta" falls back to the error's own
                        // text.
                        String res = new String(error.networkResponse.data, "utf-8");
                        JSONObject jerror = new JSONObject(res);
                        Log.e("er", ":" + jerror);
                        JSONObject jsonmet = jerror.getJSONObject("meta");
                        String pesan = jsonmet.getString("message");
                        Message.message(getApplicationContext(), pesan);
                    } catch (JSONException je) {
                        Message.message(getApplicationContext(), "" + error);
                    } catch (UnsupportedEncodingException e) {
                    }
                }
                // Runs after every branch, so the non-cancelable dialog is closed whatever the
                // failure.
                pDialog.dismiss();
            }
        }) {
            @Override
            public Map<String, String> getHeaders(){
                Map<String, String> headers = new HashMap<String, String>();
                int time = (int) ((new Date().getTime()) / 1000L);
                String unamePass = "YOUR_APP_ID" + "&" + time;
                try {
                    authToken = Encrypt.encript(unamePass, "YOUR_SECRET_KEY");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                headers.put("X-id", "YOUR_APP_ID");
                headers.put("X-date", String.valueOf(time));
                headers.put("X-auth", authToken);
                return headers;
            }
        };

        // 10-second timeout with zero retries, so the create-user POST is sent once; running past
        // the timeout reaches the TimeoutError branch.
        myreq.setRetryPolicy(new DefaultRetryPolicy(10000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(myreq);
    }

    final boolean isValidEmail(String target) {
        String emailPattern = "^[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)"
                +"*@[A-Za-z0-9-]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$";
        Pattern pattern = Pattern.compile(emailPattern);

        return pattern.matcher(target).matches(); //lebih akurat cek string email asli/bkn
        //hasil return tru/false
    }

    /**
     * The OK button opens the login screen and finishes this activity.
     */
    final void dialogSukses(){
        AlertDialog alertDialog = new AlertDialog.Builder(this).create();
        alertDialog.setTitle("Registrasi Berhasil");
        alertDialog.setMessage("Lakukan Login Sekarang!");
        alertDialog.setIcon(R.drawable.ic_done_black_24dp);

        alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                Intent i = new Intent(ActivityReg.this, ActivityLogin.class);
                startActivity(i);
                finish();
            }
        });
        alertDialog.show();
    }

    /**
     * The isShowing guards make repeated hide or show calls harmless.
     */
    final void hideDialog() {
        if (pDialog.isShowing())
            pDialog.dismiss();
    }
    private void showDialog() {
        if (!pDialog.isShowing())
            pDialog.show();
    }

    /**
     * Passes the email last read by the click handler under the extra key "email".
     */
    private void lanjut() {
        Intent i = new Intent(getApplicationContext(), ActivityReg2.class);
        i.putExtra("email", email);
        startActivity(i);
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the queue created in onCreate, along with its dispatcher threads.
        requestQueue.stop();
    }
}
