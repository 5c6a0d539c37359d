/*
 * Sends a complaint. The user types a name and the complaint text; phone and email come from the
 * session. These are posted as JSON with idtype "2" to "/addkonsultasi". onCreate sends users who
 * are not logged in to ActivityLogin. The click listener rejects empty fields and then calls
 * sendPengaduan. That method creates the Volley queue on first use and signs each request in
 * getHeaders with the session's user id, the time in seconds and an HMAC from Encrypt.encript.
 * Meta code "201" opens a success dialog that leads back to MainActivity; any other code or error
 * shows a message.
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
import com.android.volley.RetryPolicy;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ActivityPengaduan extends Activity {
    private RequestQueue requestQueue;
    EditText namaInput, keluhanInput;
    private TextView textHeader;
    private Button buttonKirim;
    String keluhan, nama, userId, secretKey;
    /**
     * Phone and email are read from the session in onCreate and sent with every complaint; they
     * are null if the session lacks them.
     */
    private String hpx, emailx;
    SessionManager session;
    ProgressDialog pDialog;
    private VarGlobal var = VarGlobal.getInstance();
    /**
     * Static and overwritten by each request's getHeaders just before it is put in the headers.
     */
    static String authToken;
    /**
     * Read once, when the activity instance is constructed.
     */
    private String urlApi = var.getData();

    /**
     * The OK button is the only way out of this dialog's flow: it opens MainActivity and finishes
     * this screen.
     */
    final void dialogSukses() {
        AlertDialog alertDialog = new AlertDialog.Builder(this).create();
        alertDialog.setTitle("Sukses Dikirim");
        alertDialog.setMessage("Terima Kasih, Pengaduan Anda Telah Terkirim.");
        alertDialog.setIcon(R.drawable.smile);
        alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                startActivity(new Intent(ActivityPengaduan.this, MainActivity.class)); finish();
            }
        });
        alertDialog.show();
    }

    /**
     * The click listener calls this only after both nama and keluhan are non-empty.
     */
    final void sendPengaduan() {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("nama", nama);
        params.put("hp", hpx);
        params.put("email", emailx);
        params.put("keterangan", keluhan);
        // idtype is always "2" for requests sent from this screen.
        params.put("idtype", "2");

        JSONObject jsonObject = new JSONObject(params);


        // The request queue is created on the first send and reused after it.
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(this);
        }

        // Shown before the request is queued; both listeners dismiss it on every path.
        pDialog = ProgressDialog.show(ActivityPengaduan.this, "Loading", "Please wait...", true);
        Log.e("pa", ":"+jsonObject);
        JsonObjectRequest postRequest = new JsonObjectRequest(Request.Method.POST, urlApi+"/addkonsultasi", jsonObject, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    JSONObject object = response.getJSONObject("meta");
                    String nmMessage = object.getString("message");
                    String nmCode = object.getString("code");

                    // Only "201" counts as success; any other code in a successful HTTP reply
                    // shows the server's message.
                    if(nmCode.equals("201")) {
                        Log.e("abd", "object: "+response);
                        pDialog.dismiss();
                        dialogSukses();
                    } else {
                        Log.e("abd", "obj: "+response);
                        Message.message(ActivityPengaduan.this, nmMessage);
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
                // NoConnectionError extends NetworkError in Volley, so it must be tested first to
                // get its own message.
                if(error instanceof NoConnectionError) {
                    Message.message(getApplicationContext(), "No connection");
                } else if(error instanceof TimeoutError) {
                    Message.message(getApplicationContext(), "Request Time Out");
                } else if(error instanceof NetworkError) {
                    Message.message(getApplicationContext(), "Network Error");
                } else if (error.networkResponse == null) {
                    Message.message(getApplicationContext(), "" + error);
                } else {
                    // Error bodies are parsed for meta.message, with the raw error string as the
                    // fallback when the body is not JSON.
                    try {
                        String responseBody = new String(error.networkResponse.data, "utf-8");
                        JSONObject data = new JSONObject(responseBody);
                        JSONObject metaObject  = data.getJSONObject("meta");
                        String nmMessage        = metaObject.getString("message");
                        Message.message(getApplicationContext(), nmMessage);
                    } catch (JSONException e) {
                        Message.message(getApplicationContext(), ""+error);
                    } catch (UnsupportedEncodingException e) {
                    }
                }
                pDialog.dismiss();
            }
        }){
            @Override
            public Map getHeaders() {
                HashMap<String, String> params = new HashMap<String, String>();
                HashMap<String, String> user = session.getUserDetails();
                // Whole seconds since the epoch, truncated to int, taken when Volley sends the
                // request.
                Long tsLong = new java.util.Date().getTime()/1000;
                int unix_time = tsLong.intValue();
                Log.e("ss", "unix: "+unix_time);
                // get user data from session
                secretKey   = user.get("secretkey");
                userId     = user.get("userid");
                String parameter = userId+"&"+unix_time;

                try {
                    // If Encrypt.encript throws, the exception is only printed and X-auth keeps
                    // the previous value of the static authToken.
                    authToken = Encrypt.encript(parameter, secretKey);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                params.put("X-id", userId);
                params.put("X-date", String.valueOf(unix_time));
                params.put("X-auth", authToken);
                Log.e("param:", ":X-id=" + userId + ", X-date=" + unix_time);
                return params;
            }
        };

        // One attempt of up to 5000 ms; the retry count of 0 means a timeout goes straight to the
        // error listener.
        int socketTimeout = 5000;
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout,
                0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        postRequest.setRetryPolicy(policy);
        requestQueue.add(postRequest);
    }

    public void clickBack(View view) {
        startActivity(new Intent(this, MainActivity.class)); finish();
    }

    public void clickHome(View view) {
        startActivity(new Intent(this, MainActivity.class)); finish();
    }

    @Override
    public void onBackPressed() {
        startActivity(new Intent(this, MainActivity.class)); finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pengaduan);

        session = new SessionManager(getApplicationContext());
        // finish() does not return from onCreate, so the views and listener below are still set up
        // before the login screen takes over.
        if (session.isLoggedIn() == false) {
            startActivity(new Intent(this, ActivityLogin.class)); finish();
        }

        HashMap<String, String> dataInfo = session.getUserDetails();
        emailx      = dataInfo.get("email");
        hpx         = dataInfo.get("telpon");
        // secretKey and userId are still unset here; getHeaders assigns them later.
        Log.e("SessionM", emailx+","+secretKey+","+userId);

        textHeader = (TextView) findViewById(R.id.header_text);
        textHeader.setText("Keluhan");

        namaInput   = (EditText) findViewById(R.id.input_nama);
        keluhanInput= (EditText) findViewById(R.id.input_keluhan);
        buttonKirim = (Button) findViewById(R.id.btnKirim);

        buttonKirim.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                nama    = namaInput.getText().toString();
                keluhan = keluhanInput.getText().toString();

                // The test is for exactly "", so text made only of spaces passes and is sent.
                if(nama.equals("")) {
                    Message.message(ActivityPengaduan.this, "Nama Tidak Boleh Kosong");
                } else if(keluhan.equals("")) {
                    Message.message(ActivityPengaduan.this, "Keluhan Tidak Boleh Kosong");
                } else {
                    sendPengaduan();
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The queue is null if nothing was ever sent, because sendPengaduan creates it on first
        // use.
        if (requestQueue != null) {
            requestQueue.stop();
        }
    }
}
