/*
 * Final registration step: receives the email and code from ActivityReg2, lets the user choose a
 * password of at least six characters, and posts all three to the createpassword endpoint.
 * onCreate reads the two extras and builds the queue and progress dialog; the button listener
 * checks the length and calls simpanPW. A reply with meta.code "200" opens a success dialog whose
 * OK button leads to ActivityLogin. Any other code, a failed parse or a network error shows a
 * message and leaves the user on this screen to try again. The request layout, headers and error
 * handling follow ActivityReg2.
 */
package surabaya.dkk.ehealthsurabaya;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActivityReg3 extends Activity {

    /**
     * Static, so it is shared by every instance of this class and overwritten each time getHeaders
     * runs.
     */
    static String authHeader;
    private VarGlobal var = VarGlobal.getInstance();
    private String urlApi = var.getData();
    private TextView textHeader;
    String password;
    EditText inputPassword;
    private Button btnSimpanPW;
    /**
     * Both come from intent extras in onCreate and are sent back unchanged with the new password.
     */
    private String email,kode;
    private ProgressDialog pDialog;
    private DatabaseHelper db;
    private RequestQueue requestQueue;

    /**
     * Shown only after a 200 reply; OK opens ActivityLogin and finishes this screen.
     */
    final void dialogSukses() {
        AlertDialog alert = new AlertDialog.Builder(this).create();
        alert.setTitle("Registrasi Berhasil");
        alert.setMessage("Lakukan Login Sekarang!");
        alert.setIcon(R.drawable.ic_done_white_48dp);
        alert.setButton("OK", new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int which) {
                Intent i = new Intent(ActivityReg3.this, ActivityLogin.class);

                startActivity(i);
                finish();
            }
        });
        alert.show();
    }

    final void hideDialog() {
        if (pDialog.isShowing())
            pDialog.dismiss();
    }

    private void showDialog() {
        if (!pDialog.isShowing())
            pDialog.show();
    }

    /**
     * Posts myemail, code and mypassword as a JSON body; the outcome is handled in the listeners
     * below.
     */
    final void simpanPW(String p){

        Map<String, String> params = new HashMap<String, String>();
        params.put("myemail", email);
        params.put("code", kode);
        params.put("mypassword", p);
        JSONObject js = new JSONObject(params);

        pDialog.setMessage("Loading ...");
        showDialog();

        JsonObjectRequest jsonObjReq= new JsonObjectRequest(Request.Method.POST, urlApi+"/createpassword", js,new Response.Listener<JSONObject>(){
            @Override
            public void onResponse(JSONObject response) {
                try {
                    JSONObject meta = response.getJSONObject("meta");
                    String code = meta.getString("code");
                    String message = meta.getString("message");

                    // Success is the string "200" in meta.code; hiding the progress dialog first
                    // keeps it from sitting under the success dialog.
                    if (code.equals("200")) {
                        hideDialog();
                        dialogSukses();

                    } else {
                        // Any other code must come with a respon array holding at least one
                        // element with a message, or the catch reports the JSONException instead.
                        JSONArray result = response.getJSONArray("respon");
                        JSONObject obj0 = result.getJSONObject(0);
                        String message1 = obj0.getString("message");

                        Message.message(ActivityReg3.this, message1);
                        hideDialog();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    hideDialog();
                    Message.message(getApplicationContext(), "" + e);
                }


            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                // NoConnectionError is tested before NetworkError because it is a subclass of it.
                if (error instanceof NoConnectionError) {
                    Message.message(getApplicationContext(), "No connection");
                } else if (error instanceof TimeoutError) {
                    Message.message(getApplicationContext(), "Request Time Out");
                } else if (error instanceof NetworkError) {
                    Message.message(getApplicationContext(), "Network Error");
                } else if (error.networkResponse == null) {
                    Message.message(getApplicationContext(), "" + error);
                } else {
                    try {
                        String responseBody = null;
                        // Reached when the server sent an error status with a body; its
                        // meta.message is shown, or the raw error if the body is not the expected
                        // JSON.
                        responseBody = new String(error.networkResponse.data, "utf-8");
                        JSONObject jsonObject = new JSONObject(responseBody);
                        JSONObject meta = jsonObject.getJSONObject("meta");
                        String message = meta.getString("message");

                        Message.message(getApplicationContext(), message);
                    } catch (JSONException e) {
                        //Handle a malformed json response
                        Message.message(getApplicationContext(), "" + error);
                    } catch (UnsupportedEncodingException e) {
                    }
                }

                // Runs on every error path, so the non-cancelable dialog is always closed.
                hideDialog();
            }
        })
        {
            @Override
            public Map getHeaders() throws AuthFailureError {
                HashMap headers = new HashMap();
                // Seconds since the epoch, used both in the signed string and in X-date.
                int unixTime = (int) (new Date().getTime() / 1000);
                String pad = "YOUR_APP_ID&" + unixTime;
                try {
                    // On failure only the stack trace is printed, and X-auth carries the previous
                    // value of authHeader.
                    authHeader = Encrypt.encript(pad, "YOUR_SECRET_KEY");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                headers.put("X-id", "YOUR_APP_ID");
                headers.put("X-date", String.valueOf(unixTime));
                headers.put("X-auth", authHeader);

                return headers;
            }
        };
        // 5000 ms timeout and no retries, so the request is sent a single time.
        jsonObjReq.setRetryPolicy(new DefaultRetryPolicy(5000, 0,  DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Adding request to request queue
        requestQueue.add(jsonObjReq);
    }

    /**
     * Returns with the email only; ActivityReg2 reads no code, so the user enters it again.
     */
    public void clickBack(View view) {
        Intent i = new Intent(getApplicationContext(), ActivityReg2.class);
        i.putExtra("email", email);
        startActivity(i);
        finish();
    }

    /**
     * Leaves the registration flow for MainActivity and closes this screen.
     */
    public void clickHome(View view) {
        Intent i = new Intent(getApplicationContext(), MainActivity.class);
        startActivity(i);
        finish();
    }

    @Override
    public void onBackPressed() {
        // Back navigation is disabled on this screen
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reg3);

        textHeader = (TextView) findViewById(R.id.headertext);
        textHeader.setText("Registrasi");

        inputPassword = (EditText) findViewById(R.id.inputPasswordReg);
        btnSimpanPW = (Button) findViewById(R.id.btnSimpanPW);

        // Volley's request queue
        requestQueue = Volley.newRequestQueue(this);

        email =getIntent().getStringExtra("email");
        // Set by ActivityReg2.lanjut from the code the server accepted.
        kode =getIntent().getStringExtra("code");
        db = new DatabaseHelper(getApplicationContext());
        pDialog = new ProgressDialog(this);
        pDialog.setCancelable(false);

        btnSimpanPW.setOnClickListener(new View.OnClickListener() {

            public void onClick(View view) {

                password =inputPassword.getText().toString();
                // No trimming is done, so spaces count toward the limit: "abc12" (5) is rejected,
                // "abc123" (6) is sent.
                if (password.length() < 6) {
                    inputPassword.setError("minimal 6 karakter");
                } else {
                    simpanPW(password);
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the queue made in onCreate when the activity is destroyed.
        requestQueue.stop();
    }
}
