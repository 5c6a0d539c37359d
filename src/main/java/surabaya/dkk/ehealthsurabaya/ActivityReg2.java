/*
 * Second registration step: takes the code the user typed, posts it with the email handed over by
 * the previous screen to the server's cekcode endpoint, and on success opens ActivityReg3 carrying
 * both values. onCreate must run before any request, because it builds the request queue and
 * progress dialog and reads the email that cekKode sends. The click listener stores the typed text
 * in kode before calling cekKode, and lanjut later reads that same field to forward it. Volley
 * delivers the reply to one of two listeners on the main thread, which show a message or move on,
 * and both hide the progress dialog.
 */
package surabaya.dkk.ehealthsurabaya;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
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

public class ActivityReg2 extends Activity {

    /**
     * The base URL is read once, when the activity object is built; each endpoint path is appended
     * to it.
     */
    private VarGlobal var = VarGlobal.getInstance();
    private String urlApi = var.getData();
    private TextView textHeader;
    /**
     * Set by the click listener just before cekKode runs, and read again by lanjut after a 200
     * reply.
     */
    String kode;
    EditText inputKode;
    private Button btnCekKode;
    static String authHeader;
    private String email;
    private ProgressDialog pDialog;
    private DatabaseHelper db;
    private RequestQueue requestQueue;

    /**
     * Sends a JSON body with myemail, code and idtype "1"; the result arrives later through the
     * listeners, not as a return value.
     */
    final void cekKode(String kode) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("myemail", email);
        params.put("code", kode);
        params.put("idtype","1");
        JSONObject js = new JSONObject(params);

        // The dialog was made non-cancelable in onCreate, so it stays up until one of the
        // listeners hides it.
        pDialog.setMessage("Loading ...");
        showDialog();

        // The JSON params are sent as the POST body.
        JsonObjectRequest jsonObjReq= new JsonObjectRequest(Request.Method.POST, urlApi+"/cekcode", js,new Response.Listener<JSONObject>(){
            @Override
            public void onResponse(JSONObject response) {
                try {
                    JSONObject meta = response.getJSONObject("meta");
                    String code = meta.getString("code");
                    String message = meta.getString("message");

                    // Only the string "200" in meta.code counts as success; any other code is
                    // reported from the respon array.
                    if (code.equals("200")) {
                        hideDialog();
                        lanjut();

                    } else {
                        // A non-200 reply must carry a respon array whose first element has a
                        // message; if it is missing or empty, JSONException sends control to the
                        // catch, which shows the exception text.
                        JSONArray result = response.getJSONArray("respon");
                        JSONObject obj0 = result.getJSONObject(0);
                        String message1 = obj0.getString("message");

                        Message.message(ActivityReg2.this, message1);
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

                // NoConnectionError is a subclass of NetworkError in Volley, so it has to be
                // tested first or it would be shown as "Network Error".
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
                        // Here the server answered with an error status and a body; the body is
                        // decoded as UTF-8 and its meta.message is shown.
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
                Log.e("er", ":" + error);
                hideDialog();
            }
        })
        {
            @Override
            public Map getHeaders() throws AuthFailureError {
                HashMap headers = new HashMap();
                // Milliseconds become whole seconds, e.g. 12,345,678 ms gives 12345; the same
                // value goes into the signed string and into X-date, so the two must stay equal.
                int unixTime = (int) (new Date().getTime() / 1000);
                String pad = "YOUR_APP_ID&" + unixTime;
                try {
                    // If encript throws, only the stack trace is printed and X-auth gets whatever
                    // authHeader held before.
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
        // A 5000 ms timeout with zero retries means the POST is sent once, and a slow reply ends
        // as a TimeoutError.
        jsonObjReq.setRetryPolicy(new DefaultRetryPolicy(5000, 0,  DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Adding request to request queue
        requestQueue.add(jsonObjReq);
    }

    final void hideDialog() {
        if (pDialog.isShowing())
            pDialog.dismiss();
    }

    /**
     * Finishing this screen removes it from the back stack; ActivityReg3 reads the extras "email"
     * and "code".
     */
    final void lanjut() {
        Intent i = new Intent(getApplicationContext(), ActivityReg3.class);
        i.putExtra("email", email);
        i.putExtra("code", kode);
        startActivity(i);
        finish();

    }

    private void showDialog() {
        if (!pDialog.isShowing())
            pDialog.show();
    }

    /**
     * Opens ActivityReg1 with no extras and closes this screen.
     */
    public void clickBack(View view) {
        Intent i = new Intent(getApplicationContext(), ActivityReg1.class);
        startActivity(i);
        finish();
    }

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
        setContentView(R.layout.activity_reg2);

        textHeader = (TextView) findViewById(R.id.headertext);
        textHeader.setText("Registrasi");

        inputKode = (EditText) findViewById(R.id.inputKode);
        btnCekKode = (Button) findViewById(R.id.btnCekKode);

        // Volley's request queue
        requestQueue = Volley.newRequestQueue(this);

        email =getIntent().getStringExtra("email");
        db = new DatabaseHelper(getApplicationContext());
        pDialog = new ProgressDialog(this);
        pDialog.setCancelable(false);

        btnCekKode.setOnClickListener(new View.OnClickListener() {

            public void onClick(View view) {

                // Only emptiness is checked; any non-empty text is sent unchanged, untrimmed.
                kode = inputKode.getText().toString();
                if (kode.length() == 0) {
                    inputKode.setError("Harus Diisi");
                } else {
                    cekKode(kode);
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the queue created in onCreate, which is never null here.
        requestQueue.stop();
    }
}
