/*
 * Second step of a password reset: receives the email from the "email" extra, takes a code typed
 * by the user, and posts email, code and idtype "2" as JSON to the API's /cekcode endpoint with
 * X-id, X-date and X-auth headers. A "200" meta code opens ActivityLupaPW3 with both the email and
 * the entered code as extras and finishes this activity; any other code shows the first respon
 * message. Volley errors are reported by their type or by the meta.message found in an error body.
 * The back key is ignored, so leaving the screen goes through clickBack or clickHome.
 */
package surabaya.dkk.ehealthsurabaya;

import android.app.Activity;
import android.app.ProgressDialog;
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

public class ActivityLupaPW2 extends Activity {
	private VarGlobal var = VarGlobal.getInstance();
	private String urlApi = var.getData();
    private TextView textHeader;
    private Button btnCekKode;
    /**
     * Set once from the "email" extra in onCreate and sent with every code check.
     */
    private String email;

    private RequestQueue requestQueue;
    EditText inputCode;
    /**
     * enteredCode is written by the click handler and read again by lanjut after a successful
     * reply.
     */
    String enteredCode, authToken;
    ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layoutlupapassword2);
        textHeader = (TextView) findViewById(R.id.txtheader);
        textHeader.setText("Lupa Password");

        inputCode = (EditText) findViewById(R.id.editcode);
        btnCekKode = (Button) findViewById(R.id.btncekcode);
        requestQueue = Volley.newRequestQueue(this);

        Intent i = getIntent();
        email = i.getStringExtra("email");

        progressDialog = new ProgressDialog(this);
        // Non-cancelable, so the user cannot dismiss it while a check is in flight; the listeners
        // close it.
        progressDialog.setCancelable(false);

        btnCekKode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                enteredCode = inputCode.getText().toString();
                // Only emptiness is checked; any non-empty text, spaces included, is sent to the
                // server as typed.
                if (enteredCode.length() == 0) {
                    inputCode.setError("Harus Diisi");
                } else{
                    cekKode(enteredCode);
                }
            }
        });
    }

    /**
     * The empty body consumes the back key, so this screen can only be left through clickBack,
     * clickHome or a successful check.
     */
    @Override
    public void onBackPressed() {
    }

    /**
     * Public with a View parameter, the signature Android needs for a handler named in a layout's
     * onClick attribute.
     */
    public void clickBack(View v) {
        Intent i = new Intent(getApplicationContext(), ActivityLupaPW1.class);
        startActivity(i);
        finish();
    }

    public void clickHome(View v) {
        Intent i = new Intent(getApplicationContext(), MainActivity.class);
        startActivity(i);
        finish();
    }

    /**
     * Queues one POST and returns at once; the outcome is handled by the listeners when the reply
     * or error arrives.
     */
    final void cekKode(final String entCode) {
        /* BLOK API */
        Map<String, String> jsonParams = new HashMap<>();
        jsonParams.put("myemail", email);
        jsonParams.put("code", entCode);
        jsonParams.put("idtype", "2");

        final JSONObject parameter = new JSONObject(jsonParams);
        progressDialog.setMessage("Loading ...");
        showDialog();
        JsonObjectRequest arrReq = new JsonObjectRequest(Request.Method.POST,
                urlApi+"/cekcode", parameter,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // Check for error node in json
                        try {
                            JSONObject meta = response.getJSONObject("meta");
                            String statuscode = meta.getString("code");
                            String msg = meta.getString("message");

                            // respon is read only when the code is not "200", so a success reply
                            // needs no respon array at all.
                            if (statuscode.equals("200")) {
                                hideDialog();
                                lanjut();
                            } else {
                                JSONArray jsonArray = response.getJSONArray("respon");
                                // A failure reply needs at least one respon entry; an empty array
                                // throws and the catch reports the exception instead.
                                JSONObject Obj = jsonArray.getJSONObject(0);
                                String message = Obj.getString("message");
                                Message.message(ActivityLupaPW2.this, message);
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
                        // NoConnectionError is a subclass of NetworkError in Volley, so its branch
                        // must come first to keep its own message.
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
                                // An HTTP error body is expected to hold meta.message; anything
                                // else falls back to the error's string form.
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
                        // Dismissed directly rather than through hideDialog; this runs after every
                        // error branch.
                        progressDialog.dismiss();

                    }
                }) {

            /**
             * Passing request headers
             * */
            @Override
            public Map getHeaders() {
                Map<String, String> headers = new HashMap<>();

                // Milliseconds divided by 1000 give whole seconds, which fit the int exactly only
                // below 2,147,483,648.
                int date = (int) (new Date().getTime() / 1000);
                String key = "YOUR_APP_ID&" + date;
                String keybase64 = null;
                try {
                    keybase64 = Encrypt.encript(key,"YOUR_SECRET_KEY");
                    // authToken changes only when Encrypt.encript succeeds; after a failure the
                    // earlier token, or null on the first call, goes into X-auth.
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

        // 5000 ms timeout and 0 retries, so one attempt only.
        arrReq.setRetryPolicy(new DefaultRetryPolicy(5000,  0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(arrReq);
        /* END OF BLOK API */
    }

    final void lanjut() {
        Intent i = new Intent(getApplicationContext(), ActivityLupaPW3.class);
        i.putExtra("email",email);
        // enteredCode holds the same value that cekKode sent as entCode, since the click handler
        // sets the field just before calling it.
        i.putExtra("code",enteredCode);
        startActivity(i);
        finish();
    }

    final void hideDialog() {
        if (progressDialog.isShowing())
            progressDialog.dismiss();
    }

    private void showDialog() {
        if (!progressDialog.isShowing())
            progressDialog.show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the queue's dispatchers when the screen closes.
        requestQueue.stop();
    }
}
