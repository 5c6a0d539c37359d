/*
 * Lets a logged-in user send a consultation question to the API and shows a success dialog when
 * the server answers with code 201. onCreate checks the session and reads the user's email and
 * phone; the send button validates name and question before calling sendKonsultasi. That method
 * posts a JSON body through a lazily created Volley queue, signing each request with headers built
 * from the stored user id and secret key. The response and error listeners report the server's
 * meta message and close the progress dialog, and onDestroy stops the queue.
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

import org.json.JSONException;
import org.json.JSONObject;

public class ActivityKonsultasi extends Activity {
    EditText editNama, editPertanyaan;
    String nama, pertanyaan;
    private Button buttonKirim;
    String secretKey;
    /**
     * Static, so it is shared by all instances; getHeaders recomputes it for every request.
     */
    static String authToken;
    String userId;
    ProgressDialog pDialog;
    private RequestQueue requestQueue;
    private TextView textHeader;
    private String emailx, hpx;
    /**
     * URL of API
     */
    private VarGlobal var = VarGlobal.getInstance();
    /**
     * Read once from the VarGlobal singleton when the activity is constructed; endpoint paths are
     * appended to it.
     */
    private String urlApi = var.getData();
    SessionManager sessionManager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate (savedInstanceState);
        setContentView (R.layout.konsultasi);

        textHeader = (TextView)findViewById(R.id.textHeader);
        textHeader.setText("Konsultasi");

        editNama = (EditText)findViewById(R.id.editNama);
        editPertanyaan = (EditText)findViewById(R.id.editPertanyaan);
        buttonKirim = (Button)findViewById(R.id.buttonKirim);
        sessionManager = new SessionManager(getApplicationContext());
        // Without a login the activity starts ActivityLogin and finishes, but the rest of onCreate
        // below still runs in this call.
        if(!sessionManager.isLoggedIn()){
            Intent login = new Intent(ActivityKonsultasi.this,ActivityLogin.class);
            startActivity(login);
            finish();
        }
        // The session's email and phone go into the request body alongside the typed name and
        // question.
        HashMap<String,String> user = sessionManager.getUserDetails();
        emailx = user.get("email");
        hpx = user.get("telpon");
        buttonKirim.setOnClickListener (new View.OnClickListener () {
            @Override
            public void onClick(View v) {
                nama = editNama.getText().toString();
                pertanyaan = editPertanyaan.getText().toString();

                // An empty name is reported before an empty question; a request is sent only when
                // both are filled.
                if(nama.equals("")){
                    Message.message(ActivityKonsultasi.this, "Nama Tidak Boleh Kosong");

                } else if(pertanyaan.equals("")){
                    Message.message(ActivityKonsultasi.this, "Pertanyaan Tidak Boleh Kosong");

                } else {
                    sendKonsultasi();
                }
            }
        });
    }

    /**
     * Send the consultation to the API
     */
    final void sendKonsultasi(){
        // The body is built from nama and pertanyaan, which the click handler must assign before
        // this method runs.
        Map<String, String> params = new HashMap<String, String>();
        params.put("nama", nama);
        params.put("hp", hpx);
        params.put("email", emailx);
        params.put("keterangan", pertanyaan);
        params.put("idtype", "1");
        JSONObject jsonObj= new JSONObject(params);

        // The queue is created on the first send and reused afterwards; onDestroy stops it.
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue (this);
        }
        // Every listener path dismisses this dialog: success, server error, parse failure and
        // network failure.
        pDialog = ProgressDialog.show(this, "Loading", "Please wait...", true);
        JsonObjectRequest postRequest = new JsonObjectRequest(Request.Method.POST, urlApi+"/addkonsultasi",jsonObj,
                new Response.Listener<JSONObject>()
                {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            JSONObject meta = response.getJSONObject("meta");
                            String codex = meta.getString("code");
                            String messagex = meta.getString("message");
                            // Only code "201" counts as success; any other code shows the server's
                            // message instead.
                            if(codex.equals("201")){
                                pDialog.dismiss();
                                dialogSukses();
                            } else {
                                Message.message(ActivityKonsultasi.this ,messagex);
                                pDialog.dismiss();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            pDialog.dismiss();
                            Message.message(getApplicationContext(), "" + e);
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // In Volley, NoConnectionError extends NetworkError, so it must be tested
                        // first or it would be reported as Network Error.
                        if(error instanceof NoConnectionError){
                            Message.message(getApplicationContext(), "No connection");
                        } else if(error instanceof TimeoutError){
                            Message.message(getApplicationContext(), "Request Time Out");
                        } else if(error instanceof NetworkError){
                            Message.message(getApplicationContext(),"Network Error");
                        } else if(error.networkResponse == null){
                            Message.message(getApplicationContext(),""+error);
                        } else {
                            try
                            {
                                // An error body is read for meta.message in the same way as a
                                // success response. If it does not parse as JSON, the raw error
                                // text is shown instead.
                                String temp = new String(error.networkResponse.data,"utf-8");
                                JSONObject responseData = new JSONObject(temp);
                                JSONObject meta = responseData.getJSONObject("meta");
                                String messagex = meta.getString("message");

                                Message.message(getApplicationContext(),messagex);
                            } catch (JSONException e)
                            {
                                Message.message(getApplicationContext(),""+error);
                            } catch (UnsupportedEncodingException e1)
                            {
                            }
                        }
                        pDialog.dismiss();
                    }
                }) {

            /**
             * Passing some request headers
             * */
            @Override
            public Map getHeaders() {
                // Volley asks for headers when it performs the request, so the timestamp is the
                // send time in whole seconds. The token is Encrypt.encript applied to
                // "userId&timestamp" with the stored secret key. The plain id and timestamp travel
                // beside the token in X-id and X-date.
                HashMap headers = new HashMap();
                int tm = (int)(new Date().getTime()/1000);
                HashMap<String, String> user = sessionManager.getUserDetails();
                secretKey = user.get("secretkey");
                userId = user.get("userid");
                String msg = userId+"&"+tm;
                try {
                    authToken = Encrypt.encript(msg,secretKey);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                headers.put("X-id", userId);
                headers.put("X-date", String.valueOf(tm));
                headers.put("X-auth",authToken);
                return headers;
            }
        };
        // A 5000 ms timeout with zero retries means the POST is attempted once, and a slow answer
        // surfaces as TimeoutError.
        postRequest.setRetryPolicy(new DefaultRetryPolicy(5000, 0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(postRequest);
    }

    /**
     * Shown after a 201 answer; pressing OK returns to MainActivity and closes this screen.
     */
    final void dialogSukses(){
        AlertDialog alertDialog = new AlertDialog.Builder(this).create();
        alertDialog.setTitle("Sukses Dikirim");
        alertDialog.setMessage("Terima Kasih, Pertanyaan Anda Telah Terkirim. Mohon Untuk Menunggu balasan Dari Kami");
        alertDialog.setIcon(R.drawable.alert2);
        alertDialog.setButton("OK", new DialogInterface.OnClickListener(){
            public void onClick(DialogInterface dialog, int which) {
                Intent i = new Intent(ActivityKonsultasi.this, MainActivity.class);
                startActivity(i);
                finish();
            }
        });
        alertDialog.show();
    }

    public void clickBack(View view){
        Intent intent = new Intent(this,MainActivity.class);
        startActivity(intent);
        finish();
    }

    public void clickHome(View view){
        Intent intent = new Intent(this,MainActivity.class);
        startActivity(intent);
        finish();
    }

    @Override
    public void onBackPressed() {
        Intent intent = new Intent(this,MainActivity.class);
        startActivity(intent);
        finish();
    }

    @Override
    protected void onDestroy() {
        // Stopping the queue ends its dispatching when the screen is destroyed; the check covers
        // the case where nothing was ever sent.
        super.onDestroy();
        if (requestQueue != null) {
            requestQueue.stop();
        }
    }
}
