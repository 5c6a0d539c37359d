/*
 * First step of a password reset: takes an email, posts it as JSON to the API's /sendreset
 * endpoint with the same X-id, X-date and X-auth headers, and on a "200" reply stores the email
 * with the first two respon messages through DatabaseHelper.addUser before showing a success
 * dialog. Pressing OK there calls lanjut, which opens ActivityLupaPW2 with the email as the
 * "email" extra and finishes this activity. Other replies put the first respon message on the
 * email field as an error, and Volley errors are reported through Message.message. The email field
 * is written by the button handler before cekEmail runs and is read again by the response listener
 * and by lanjut.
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

public class ActivityLupaPW1 extends Activity {
  EditText inputEmail;
  /**
   * Shared between the click handler, the success branch of the response listener and lanjut; it
   * holds the last text submitted.
   */
  String email;
  private Button btnCekEmail;
  private TextView textHeader;
  private ProgressDialog pDialog;
  private VarGlobal var = VarGlobal.getInstance();
  private String urlApi = var.getData();
  private RequestQueue requestQueue;
  /**
   * Per instance here, rewritten by every getHeaders call; a failed Encrypt.encript leaves the
   * earlier value in place.
   */
  String authToken;
  DatabaseHelper db;

  /**
   * Shows the progress dialog and queues one POST; everything after that happens in the listeners
   * when the reply or error arrives.
   */
  final void cekEmail(String myEmail) {

    Map<String, String> obj = new HashMap<String, String>();
    obj.put("myemail", myEmail);

    JSONObject jsonBody = new JSONObject(obj);

    pDialog.setMessage("Loading ...");
    showDialog();

    JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(
        Request.Method.POST,
        urlApi + "/sendreset",
        jsonBody,
        new Response.Listener<JSONObject>() {
          @Override
          public void onResponse(JSONObject response) {
            try {

              JSONObject objMeta = response.getJSONObject("meta");
              String code = objMeta.getString("code");
              String message = objMeta.getString("message");

              // Read before the code check, so a reply without respon ends in the JSONException
              // catch even when the code is "200".
              JSONArray respon = response.getJSONArray("respon");
              if (code.equals("200")) {
                // A success reply needs at least two respon entries; the stored row uses the email
                // field, which holds the same text as myEmail because the click handler sets it
                // just before the call.
                String firstMessage = respon.getJSONObject(0).getString("message");
                String secondMessage = respon.getJSONObject(1).getString("message");

                //addRow
                db.addUser(email, secondMessage, firstMessage);

                // jika sukses
                hideDialog();
                // The progress dialog is hidden first so the success dialog is the only one on
                // screen.
                dialogSukses();


              } else {
                String firstMessage = respon.getJSONObject(0).getString("message");
                Message.message(ActivityLupaPW1.this, firstMessage);
                // The same message is also set as the field's error so it stays next to the email
                // after the toast-style message.
                inputEmail.setError(firstMessage);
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

            // NoConnectionError extends NetworkError in Volley, so it must be matched before the
            // NetworkError branch.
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
                // An HTTP error body is parsed for meta.message; a body that is not such JSON
                // falls back to the error's string form.
                String responseBody = new String(error.networkResponse.data, "utf-8");
                JSONObject obj = new JSONObject(responseBody);

                JSONObject objMeta = obj.getJSONObject("meta");

                String message = objMeta.getString("message");

                Message.message(getApplicationContext(), message);
              } catch (JSONException e) {
                Message.message(getApplicationContext(), error + "");

              } catch (UnsupportedEncodingException e1) {
              }

            }

          hideDialog();

          }
        }
    ) {
      /**
       * Passing some request headers
       */
      @Override
      public Map getHeaders() {
        Map<String, String> headers = new HashMap<String, String>();

        String xid = "YOUR_APP_ID";
        Date d = new Date();
        long timestamp = d.getTime() / 1000;
        // Whole seconds since the epoch, exact only while below 2,147,483,648; Volley reads these
        // headers when it sends the request.
        int xdate = (int) timestamp;
        String text = xid + "&" + xdate;
        String key = "YOUR_SECRET_KEY";

        try {
          authToken = Encrypt.encript(text, key);
        } catch (Exception e) {
          e.printStackTrace();
        }

        headers.put("X-id", xid);
        headers.put("X-date", String.valueOf(xdate));
        headers.put("X-auth", authToken);
        return headers;

      }
    };
    // A 10 s timeout with 0 retries, so the request is tried once.
    jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(10 * 1000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

    requestQueue.add(jsonObjectRequest);

  }


  /**
   * The only route to lanjut; the step advances only after the user confirms this dialog.
   */
  final void dialogSukses(){
    AlertDialog alertDialog = new AlertDialog.Builder(ActivityLupaPW1.this).create();

    alertDialog.setMessage("Kode verifikasi akan dikirimkan ke email anda");

    alertDialog.setIcon(R.drawable.success);
    alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
          public void onClick(DialogInterface dialog, int which) {
            lanjut();
          }
        }
    );
    alertDialog.show();

  }



  final void hideDialog() {
    if (pDialog.isShowing())
      pDialog.dismiss();
  }

  final void lanjut() {
    Intent i = new Intent(getApplicationContext(), ActivityLupaPW2.class);
    // The next step reads this extra as the address the code is checked against.
    i.putExtra("email",email);
    startActivity(i);
    finish();
  }
  private void showDialog() {
    if (!pDialog.isShowing())
      pDialog.show();
  }

  /**
   * Public with a single View parameter, the form Android requires for a handler named in a
   * layout's onClick attribute.
   */
  public void clickBack(View v) {
    Intent k = new Intent(getApplicationContext(), ActivityLogin.class);
    startActivity(k);
    finish();
  }

  public void clickHome(View v) {
    Intent m = new Intent(getApplicationContext(), MainActivity.class);
    startActivity(m);
    finish();
  }

  /**
   * Back goes to a fresh login screen rather than whatever is below in the stack.
   */
  @Override
  public void onBackPressed() {
    Intent k = new Intent(getApplicationContext(), ActivityLogin.class);
    startActivity(k);
    finish();
  }


  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_lupapw1);

    textHeader = (TextView) findViewById(R.id.textHeader);
    textHeader.setText("Lupa Password");

    inputEmail = (EditText) findViewById(R.id.emailPW);
    btnCekEmail = (Button) findViewById(R.id.btnCekEmail);

    // Created here on every start, so onDestroy can stop it without a null check.
    requestQueue = Volley.newRequestQueue(this);
    db = new DatabaseHelper(getApplicationContext());

    //init progress dialog
    pDialog = new ProgressDialog(this);
    // Non-cancelable, so only hideDialog in the listeners closes it.
    pDialog.setCancelable(false);

    btnCekEmail.setOnClickListener(new View.OnClickListener() {
      //cek email
      @Override
      public void onClick(View v) {
        // Not trimmed, so spaces are sent as typed and a field holding only spaces passes the
        // empty check.
        email = inputEmail.getText().toString();
        if (email.length() == 0) {
          inputEmail.setError("Harus Diisi");
        } else {
          cekEmail(email);

        }
      }

    });


  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    requestQueue.stop();
  }
}
