/*
 * Shows an email and password login form and, when both pass the checks in the button handler,
 * posts them as JSON to the API's /login endpoint through Volley with X-id, X-date and X-auth
 * headers built as the request is sent. A reply whose meta code is "200" has its first four respon
 * messages stored through SessionManager and opens MainActivity; any other reply, a JSON parse
 * failure or a Volley error is reported through Message.message. The non-cancelable progress
 * dialog is shown before the request goes out, and every path through both listeners dismisses it.
 * If SessionManager already reports a login when the activity is created, it forwards straight to
 * MainActivity.
 */
package surabaya.dkk.ehealthsurabaya;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.RequestQueue;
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

public class ActivityLogin extends Activity {
	EditText inputEmail,inputPassword;
	private Button btnLogin,btnLinkToRegister,btnLupaPassword;
	private DatabaseHelper db;
    private VarGlobal var = VarGlobal.getInstance();
    /**
     * Read once when the activity object is constructed; each endpoint is appended to this base,
     * as in urlApi + "/login".
     */
    private String urlApi = var.getData();
    private RequestQueue requestQueue;
    ProgressDialog pDialog;
    SessionManager session;
    /**
     * Static, so one value is shared by all ActivityLogin instances; each getHeaders call
     * overwrites it, and if Encrypt.encript throws, the previous value is sent again.
     */
    static String authToken;

    /**
     * Builds the JSON body, shows the progress dialog and queues a single POST; the result arrives
     * later in one of the two listeners on the main thread, so this method returns before the
     * login is decided.
     */
    final void checkLogin(String myEmail,String myPassword){

        Map<String,String> obj = new HashMap<String, String>();
         obj.put("myemail",myEmail);
         obj.put("mypassword",myPassword);
         obj.put("iddevice","3");

        JSONObject jsonBody = new JSONObject(obj);

        // The queue is created on the first login attempt and reused by later ones, which is why
        // onDestroy checks it for null.
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(this);
        }

        pDialog.setMessage("Logging In ...");
        showDialog();

        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(
                Request.Method.POST,
                urlApi+"/login",
                jsonBody,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {

                            JSONObject objMeta = response.getJSONObject("meta");
                            String code = objMeta.getString("code");
                            String message = objMeta.getString("message");

                            // respon is read before the code is checked, so a reply without that
                            // array goes to the JSONException catch whatever its code.
                            JSONArray respon= response.getJSONArray("respon");
                            if (code.equals("200")){
                                // A success reply must carry at least four respon entries; with
                                // fewer, getJSONObject throws and the catch below reports the
                                // exception instead of logging in.
                                String firstMessage =  respon.getJSONObject(0).getString("message");
                                String secondMessage =  respon.getJSONObject(1).getString("message");
                                String thirdMessage =  respon.getJSONObject(2).getString("message");
                                String fourthMessage =  respon.getJSONObject(3).getString("message");

                                // jika sukses simpan session ke preferences
                                session.createLoginSession(thirdMessage,fourthMessage,secondMessage,firstMessage);

                                pDialog.dismiss();
                                Intent intent = new Intent(ActivityLogin.this,MainActivity.class);
                                startActivity(intent);
                                // Finishing here keeps the login screen out of the back stack
                                // behind MainActivity.
                                finish();

                            }else{
                                String firstMessage =  respon.getJSONObject(0).getString("message");
                                Message.message(ActivityLogin.this,firstMessage);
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

                        // NoConnectionError is a subclass of NetworkError in Volley, so it has to
                        // be tested first or it would be reported as "Network Error".
                        if (error instanceof NoConnectionError) {
                            Message.message(getApplicationContext(),"No connection");
                        } else if (error instanceof TimeoutError) {
                            Message.message(getApplicationContext(),"Request Time Out");
                        }else if (error instanceof NetworkError) {
                            Message.message(getApplicationContext(), "Network Error");
                        } else if (error.networkResponse == null) {
                            Message.message(getApplicationContext(), "" + error);
                        }else {
                            try {
                                // An error body is expected to have the same meta.message shape as
                                // a normal reply; a body that is not such JSON falls back to the
                                // error's string form.
                                String responseBody = new String( error.networkResponse.data, "utf-8" );
                                JSONObject obj = new JSONObject( responseBody );

                                JSONObject objMeta = obj.getJSONObject("meta");

                                String message = objMeta.getString("message");

                                Message.message(getApplicationContext(), message);
                            } catch (JSONException e) {
                                Message.message(getApplicationContext(), error + "");

                            } catch (UnsupportedEncodingException e1) {
                            }

                        }
                        pDialog.dismiss();
                    }
                }
        )
        {
            /**
             * Passing some request headers
             */
            @Override
            public Map getHeaders() {
                Map<String,String> headers = new HashMap<String, String>();

                // Volley calls getHeaders as it sends the request, so X-date is the send time in
                // whole seconds: 1,234,567,890 ms gives xdate 1,234,567 and the signed text is the
                // id, "&" and "1234567".
                String xid = "YOUR_APP_ID";
                Date d = new Date();
                long timestamp = d.getTime()/1000;
                // The cast keeps the seconds exact only while they stay below 2,147,483,648.
                int xdate = (int) timestamp;
                String text = xid+"&"+xdate;
                String key = "YOUR_SECRET_KEY";

                try {
                    authToken = Encrypt.encript(text,key);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                headers.put("X-id", xid);
                headers.put("X-date", String.valueOf(xdate));
                headers.put("X-auth", authToken);
                return headers;

            }
        };
        // A 5 s timeout with 0 retries means a single attempt, so the backoff multiplier never
        // takes effect.
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy( 5 * 1000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        requestQueue.add(jsonObjectRequest);

    }

    private void hideDialog() {
        if (pDialog.isShowing())
            pDialog.dismiss();
    }

    /**
     * Guarding on isShowing keeps a second tap from showing the same dialog twice.
     */
    private void showDialog() {
        if (!pDialog.isShowing())
            pDialog.show();
    }


    @Override
    public void onBackPressed() {
        finish();
        }

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		
		inputEmail = (EditText) findViewById(R.id.email_login);
		inputPassword = (EditText) findViewById(R.id.password_login);
		btnLogin = (Button) findViewById(R.id.btnLogin);
		btnLinkToRegister = (Button) findViewById(R.id.btnLinkToRegisterScreen);
        btnLupaPassword = (Button) findViewById(R.id.btnLupaPassword);

        // Non-cancelable, so the back key cannot close it while a request is pending; only the
        // listeners dismiss it.
        pDialog = new ProgressDialog(this);
        pDialog.setCancelable(false);

        db = new DatabaseHelper(getApplicationContext());

		session = new SessionManager(getApplicationContext());
		// finish() does not end onCreate, so the button listeners below are still wired even when
		// the activity is about to close.
		if (session.isLoggedIn()) {
			Intent i = new Intent(ActivityLogin.this, MainActivity.class);
			startActivity(i);
			finish();
		}

		btnLogin.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

                String email = inputEmail.getText().toString().trim();
                String password = inputPassword.getText().toString().trim();

                // Length is tested before emptiness, so an empty password (length 0) takes this
                // branch; the Toast below is reached only with a password of six or more
                // characters and an empty email.
                if (password.length()<6){
                    Message.message(getApplicationContext(),"Email/Password Tidak Sesuai");
                }
                else if (!email.isEmpty() && !password.isEmpty()) {
                    checkLogin(email,password);

                } else {
                    Toast.makeText(getApplicationContext(),"Email atau Password Harus Diisi!", Toast.LENGTH_LONG).show();

                }

            }

		});
		
		btnLinkToRegister.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent i = new Intent(getApplicationContext(), ActivityReg.class);
				startActivity(i);
				// Finishing removes the login screen, so returning from registration needs a new
				// ActivityLogin.
				finish();
			}
		});
		  btnLupaPassword.setOnClickListener(new View.OnClickListener() {
          
          @Override
          public void onClick(View v) {
            Intent i = new Intent(getApplicationContext(), ActivityLupaPW1.class);
            startActivity(i);
            finish();
          }
        });
	
}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// requestQueue stays null if no login was attempted; stopping it stops its dispatchers.
		if (requestQueue != null) {
			requestQueue.stop();
		}
	}
}
