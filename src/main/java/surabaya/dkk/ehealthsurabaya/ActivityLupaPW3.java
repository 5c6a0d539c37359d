/*
 * Final step of a password reset: the email and code arrive as intent extras, and the user types a
 * new password of at least six characters. simpanPW posts the email, code and password as JSON to
 * urlApi plus "/resetpassword" through Volley, with timestamped X-id, X-date and X-auth headers. A
 * meta code of "200" opens dialogSukses, which leads to ActivityLogin. Other outcomes show a
 * server or error message through Message.message. A non-cancelable progress dialog covers the
 * request and is hidden in each response and error branch.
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

public class ActivityLupaPW3 extends Activity {
    private RequestQueue requestQueue;
    private VarGlobal var = VarGlobal.getInstance();
    /**
     * Read once when the activity is constructed from the VarGlobal singleton; every request path
     * is appended to it.
     */
    private String urlApi = var.getData();
    String password;
    EditText inputPassword;
    /**
     * Static, so it is shared by all instances and overwritten on each getHeaders call.
     */
    static String authToken;

    private TextView textHeader;
    private Button btnSimpanPW;
    private ProgressDialog pDialog;
    private DatabaseHelper db;
    /**
     * Filled from the "email" and "code" extras and sent unchanged as myemail and code.
     */
    private String email,kode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layoutlupapassword3);
        textHeader = (TextView) findViewById(R.id.txtheader);
        textHeader.setText("Lupa Password");

        inputPassword = (EditText) findViewById(R.id.edittextpassword);
        btnSimpanPW = (Button) findViewById(R.id.btnsimpanpassword);
        // The queue belongs to this activity and is stopped in onDestroy.
        requestQueue = Volley.newRequestQueue(this);

        Intent i = getIntent();
        email = i.getStringExtra("email");
        kode = i.getStringExtra("code");
        db = new DatabaseHelper(getApplicationContext());

        pDialog = new ProgressDialog(this);
        // Not cancelable, so the user cannot dismiss it while the request is in flight.
        pDialog.setCancelable(false);

        btnSimpanPW.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                password = inputPassword.getText().toString();
                // For example, "abc12" (5 characters) only sets the field error and sends nothing,
                // while "abc123" (6 characters) is submitted.
                if (password.length() < 6) {
                    inputPassword.setError("minimal 6 karakter");
                } else{
                    simpanPW(password);
                }
            }
        });
    }

    /**
     * The back key is ignored, so this screen is left only through clickBack, clickHome or the
     * success dialog.
     */
    @Override
    public void onBackPressed() {
    }

    public void clickBack(View v) {
        // Only the email is passed back; the previous screen does not receive the code.
        Intent i = new Intent(getApplicationContext(), ActivityLupaPW2.class);
        i.putExtra("email",email);
        startActivity(i);
        finish();
    }

    public void clickHome(View v) {
        Intent i = new Intent(getApplicationContext(), MainActivity.class);
        startActivity(i);
        finish();
    }

    final void simpanPW(final String pass) {
    /* BLOK API */
        Map<String, String> jsonParams = new HashMap<>();
        jsonParams.put("myemail", email);
        jsonParams.put("code", kode);
        jsonParams.put("mypassword", pass);

        // Yields a body such as {"myemail":…,"code":…,"mypassword":…}.
        final JSONObject parameter = new JSONObject(jsonParams);
        pDialog.setMessage("Loading ...");
        showDialog();
        JsonObjectRequest arrReq = new JsonObjectRequest(Request.Method.POST,
                urlApi+"/resetpassword", parameter,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // Check for error node in json
                        try {
                            JSONObject meta = response.getJSONObject("meta");
                            String statuscode = meta.getString("code");
                            String msg = meta.getString("message");

                            // getString coerces a numeric code to text, so both 200 and "200"
                            // match.
                            if (statuscode.equals("200")) {
                                hideDialog();
                                dialogSukses();
                            } else {
                                // The message comes from the first element of "respon". If the
                                // array is missing or empty, a JSONException is thrown and the
                                // catch below shows the exception text instead.
                                JSONArray jsonArray = response.getJSONArray("respon");
                                JSONObject Obj = jsonArray.getJSONObject(0);
                                String message = Obj.getString("message");
                                Message.message(ActivityLupaPW3.this, message);
                                hideDialog();
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                            hideDialog();
                            Message.message(getApplicationContext(), "" + e);
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // NoConnectionError is a Volley subclass of NetworkError, so it has to be
                        // tested first or it would be reported as "Network Error".
                        if (error instanceof NoConnectionError) {
                            Message.message(getApplicationContext(), "No connection");
                        } else if (error instanceof TimeoutError) {
                            Message.message(getApplicationContext(), "Request Time Out");
                        } else if(error instanceof NetworkError) {
                            Message.message(getApplicationContext(), "Network Error");
                        } else if (error.networkResponse == null) {
                            Message.message(getApplicationContext(), ""+error);
                        } else {
                            try {
                                // The error body is decoded as UTF-8 and its meta.message is
                                // shown. A body without that JSON shape falls back to the error's
                                // string.
                                String respon = new String(error.networkResponse.data, "utf-8");
                                JSONObject jsonObj = new JSONObject(respon);
                                JSONObject meta = jsonObj.getJSONObject("meta");
                                String msg = meta.getString("message");
                                Message.message(getApplicationContext(), msg);
                            } catch (JSONException j) {
                                Message.message(getApplicationContext(), ""+error);
                            } catch (UnsupportedEncodingException e) {

                            }
                        }
                        // Runs after whichever branch above was taken.
                        hideDialog();
                    }
                }) {

            /**
             * Passing request headers
             * */
            @Override
            public Map getHeaders() {
                Map<String, String> headers = new HashMap<>();

                // Whole seconds since the epoch; for example, 12345678 ms becomes 12345.
                int date = (int) (new Date().getTime() / 1000);
                // The key joins the app id, "&" and those seconds. X-date sends the same seconds
                // alongside the encript result.
                String key = "YOUR_APP_ID&" + date;
                String keybase64 = null;
                try {
                    keybase64 = Encrypt.encript(key,"YOUR_SECRET_KEY");
                    authToken = keybase64;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                headers.put("X-id", "YOUR_APP_ID");
                headers.put("X-date", String.valueOf(date));
                headers.put("X-auth", authToken);
                return headers;
            }
        };

        // 5000 ms timeout with zero retries, so a slow server reaches the error listener after a
        // single attempt.
        arrReq.setRetryPolicy(new DefaultRetryPolicy(5000,  0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(arrReq);
        /* END OF BLOK API */
    }

    /**
     * Confirms the reset. OK opens the login screen and finishes this one, so it does not stay on
     * the back stack.
     */
    final void dialogSukses() {
        AlertDialog alertDialog = new AlertDialog.Builder(ActivityLupaPW3.this).create();
        // Setting Dialog Title
        alertDialog.setTitle("Reset Password Berhasil");

        // Setting Dialog Message
        alertDialog.setMessage("Lakukan Login Sekarang!");

        // Setting Icon to Dialog
        alertDialog.setIcon(R.drawable.success);

        // Setting OK Button
        alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                Intent i = new Intent(ActivityLupaPW3.this, ActivityLogin.class);
                startActivity(i);
                finish();
            }
        });
        // Showing Alert Message
        alertDialog.show();
    }

    /**
     * The isShowing check makes repeated calls harmless when several paths reach here.
     */
    final void hideDialog() {
        if (pDialog.isShowing())
            pDialog.dismiss();
    }

    private void lanjut(){
        startActivity(new Intent(getApplicationContext(), ActivityLogin.class));
        finish();
    }

    /**
     * Avoids showing the same dialog twice if a request is started again.
     */
    private void showDialog() {
        if (!pDialog.isShowing())
            pDialog.show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the queue's dispatchers once the activity is gone.
        requestQueue.stop();
    }
}
