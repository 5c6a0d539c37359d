/*
 * Single-form registration: collects email, phone, password and its confirmation, checks them one
 * by one, posts them to the createuser endpoint, and shows a success dialog leading to
 * ActivityLogin. If the session reports a logged-in user, onCreate opens MainActivity and finishes
 * this screen. A TextWatcher re-checks the email on each edit and records the result in
 * emailValid, which the click handler reads instead of testing the address again. The request
 * queue is created on the first registerUser call, so onDestroy must allow for it never having
 * been made.
 */
package surabaya.dkk.ehealthsurabaya;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;
import android.view.View;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActivityRegister extends Activity {
    private static final String TAG = ActivityRegister.class.getSimpleName();
    private Button btnRegister;
    private Button btnLinkToLogin;
    ProgressDialog pDialog;
    EditText inputTelpon, inputEmail, inputPassword, inputRePassword;
    private RequestQueue requestQueue;
    /**
     * Starts false and changes only in afterTextChanged, so an untouched email field counts as
     * invalid.
     */
    Boolean emailValid = false;

    private SessionManager session;
    private DatabaseHelper db;
    private VarGlobal var = VarGlobal.getInstance();
    /**
     * Read once, at construction; "/createuser" is appended to it.
     */
    private String urlApi = var.getData();
    String authToken;


    /**
     * Called after a 200 reply; OK opens ActivityLogin and finishes this screen.
     */
    final void dialogSukses() {
        AlertDialog alert = new AlertDialog.Builder(this).create();
        alert.setTitle("Registrasi Berhasil");
        alert.setMessage("Lakukan Login Sekarang!");
        alert.setIcon(R.drawable.ic_done_white_48dp);
        alert.setButton("OK", new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int which) {
                Intent i = new Intent(ActivityRegister.this, ActivityLogin.class);

                startActivity(i);
                finish();
            }
        });
        alert.show();
    }


    private void hideDialog() {
        if (pDialog.isShowing())
            pDialog.dismiss();
    }

    final boolean isValidEmail(String target) {
        String regex= "^[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$";
        Pattern p = Pattern.compile(regex);
        Matcher m = p.matcher(target);
        return m.matches();
    }

    /**
     * Posts myemail, myhp, mypassword and iddevice "3" as a JSON body; the result is handled by
     * the listeners.
     */
    final void registerUser(String e, String telpon, String p) {

        Map<String, String> params = new HashMap<String, String>();
        params.put("myemail", e);
        params.put("myhp", telpon);
        params.put("mypassword", p);
        params.put("iddevice","3");
        JSONObject js = new JSONObject(params);

        // Built on first use and then reused for later attempts on this screen.
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(this);
        }


        pDialog.setMessage("Registering ...");
        showDialog();

        JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.POST, urlApi + "/createuser", js, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    JSONObject meta = response.getJSONObject("meta");
                    String code = meta.getString("code");
                    String message = meta.getString("message");

                    // The respon array is read before branching, so a reply without it fails in
                    // both cases and goes to the catch.
                    JSONArray result = response.getJSONArray("respon");
                    // The success path requires respon to hold at least three elements with a
                    // message each; with fewer, getJSONObject throws and the user sees the
                    // exception text instead of the success dialog.
                    if (code.equals("200")) {
                        JSONObject obj0 = result.getJSONObject(0);
                        String message1 = obj0.getString("message");

                        JSONObject obj1 = result.getJSONObject(1);
                        String message2 = obj1.getString("message");

                        JSONObject obj2 = result.getJSONObject(2);
                        String message3 = obj2.getString("message");

                        pDialog.dismiss();
                        dialogSukses();

                    } else {
                        // On any other code the first element's message explains the refusal, and
                        // the form stays open for another try.
                        JSONObject obj0 = result.getJSONObject(0);
                        String message1 = obj0.getString("message");

                        Message.message(ActivityRegister.this, message1);
                        pDialog.dismiss();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    pDialog.dismiss();
                    Message.message(getApplicationContext(), "" + e);
                }


            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                // NoConnectionError comes before NetworkError because it is a subclass of it; a
                // VolleyError of any other type shows no message, but the dialog below is still
                // dismissed.
                if (error instanceof NoConnectionError) {
                    Message.message(getApplicationContext(), "No connection");
                } else if (error instanceof ServerError) {
                    Message.message(getApplicationContext(), "" + error);
                } else if (error instanceof AuthFailureError) {
                    Message.message(getApplicationContext(), "Authentification Error");
                } else if (error instanceof ParseError) {
                    Message.message(getApplicationContext(), "" + error);
                } else if (error instanceof NetworkError) {
                    Message.message(getApplicationContext(), "Network Error");
                } else if (error instanceof TimeoutError) {
                    Message.message(getApplicationContext(), "Request Time Out");
                }

                // Runs after every branch, so the non-cancelable dialog never stays open after an
                // error.
                pDialog.dismiss();
            }
        }) {
            // Signed with the app key, like every other call made before login.
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<String, String>();
                // Seconds since the epoch; the same value is signed and sent as X-date.
                int time = (int) ((new Date().getTime()) / 1000L);
                try {
                    // If encript throws, only the stack trace is printed and authToken keeps its
                    // earlier value.
                    authToken = Encrypt.encript("YOUR_APP_ID" + "&" + time, "YOUR_SECRET_KEY");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                headers.put("X-id", "YOUR_APP_ID");
                headers.put("X-date", String.valueOf(time));
                headers.put("X-auth", authToken);
                return headers;
            }
        };
        // 5000 ms timeout with zero retries, so the POST goes out once.
        jsonObjReq.setRetryPolicy(new DefaultRetryPolicy(5000, 0,  DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Adding request to request queue
        requestQueue.add(jsonObjReq);
    }

    private void showDialog() {
        if (!pDialog.isShowing())
            pDialog.show();
    }
    /**
     * Back leads to the login screen, not to the previous activity.
     */
    @Override
    public void onBackPressed() {
        Intent i = new Intent(ActivityRegister.this, ActivityLogin.class);
        startActivity(i);
        finish();
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);

        inputEmail = (EditText) findViewById(R.id.inputEmail);
        inputTelpon = (EditText) findViewById(R.id.inputTelpon);
        inputPassword = (EditText) findViewById(R.id.inputPassword);
        inputRePassword= (EditText) findViewById(R.id.inputRePassword);
        btnRegister = (Button) findViewById(R.id.btnRegister);

        pDialog = new ProgressDialog(this);
        pDialog.setCancelable(false); // cancel loading gk bs ditutup

        session = new SessionManager(getApplicationContext());
        db = new DatabaseHelper(getApplicationContext());

        // Check if user is already logged in or not
        if (session.isLoggedIn()) {
            // User is already logged in. Take him to main activity
            Intent intent = new Intent(ActivityRegister.this,
                    MainActivity.class);
            startActivity(intent);
            finish();
        }

        inputEmail.addTextChangedListener(new TextWatcher(){

            // Runs on every edit, so the error hint appears while typing and emailValid always
            // reflects the latest text.
            public void afterTextChanged(Editable s) {
                String email = inputEmail.getText().toString();
                if(!isValidEmail(email))
                {
                    inputEmail.setError("Email tidak valid!");
                    emailValid = false;
                }
                else
                {
                    emailValid = true;
                }
            }
            public void  beforeTextChanged(CharSequence s, int start, int count, int after){}
            public void  onTextChanged(CharSequence s, int start, int before, int count){}

        });


        btnRegister.setOnClickListener(new View.OnClickListener() {

            public void onClick(View view) {
                // All four values are trimmed, so "  abc123  " passes the six-character check as
                // "abc123".
                final String telpon = inputTelpon.getText().toString().trim();
                final String em = inputEmail.getText().toString().trim();
                final String password = inputPassword.getText().toString().trim();
                final String rePassword = inputRePassword.getText().toString().trim();


                // The checks run in a fixed order (empty email, email flag, empty phone, password
                // length, match), and only the first failure is marked.
                if (em.isEmpty()) {
                    inputEmail.setError("Harus Diisi");
                }
                else {
                    if(!emailValid) {
                        inputEmail.setError("Email tidak valid!");
                    }
                    else{
                        if (telpon.isEmpty()) {
                            inputTelpon.setError("Harus Diisi");
                        } else {
                            // Trimmed length under six is rejected, e.g. "abc12" fails while
                            // "abc123" passes.
                            if (password.length() < 6) {
                                inputPassword.setError("Password minimal 6 karakter");
                               } else {
                                    if (password.equals(rePassword)) {
                                        // Check for empty data in the form
                                        if (emailValid && !telpon.isEmpty() && !password.isEmpty()) {
                                            //memanggil fungsi register
                                            registerUser(em, telpon, password);
                                        } else {
                                            // Prompt user to enter credentials
                                            Toast.makeText(getApplicationContext(),
                                                    "Please enter your details!", Toast.LENGTH_LONG)
                                                    .show();
                                        }
                                    } else {
                                            // Reached when both passwords are long enough but
                                            // differ.
                                            inputRePassword.setError("Password Tidak Sama!");
                                    }
                            }
                        }
                    }
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The queue exists only if registerUser ran at least once.
        if (requestQueue != null) {
            requestQueue.stop();
        }
    }
}
