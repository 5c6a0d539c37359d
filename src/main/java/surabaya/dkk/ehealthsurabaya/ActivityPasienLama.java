/*
 * Looks up a patient by NIK (a 16-character ID) under the chosen unit and, on success, passes the
 * returned name on to ActivityPoli. The button's click listener builds a GET request. Its
 * getHeaders signs each call by taking the user id and secret key from the session, computing an
 * HMAC of "userid&seconds" through encript, and reading the result back from the static authToken.
 * A meta code of "200" goes to parseJSON, which stores NAMA_LGKP in nama and calls
 * prosesPasienLama to open the next screen. The NIK is then saved to the local history that feeds
 * the autocomplete list.
 */
package surabaya.dkk.ehealthsurabaya;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Base64;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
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
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONException;
import org.json.JSONObject;

public class ActivityPasienLama extends Activity {
    /**
     * Created in onCreate and stopped in onDestroy, so it exists only while the activity lives.
     */
    RequestQueue requestQueue;
    AutoCompleteTextView nikInput;
    private Button btnPasienLama;
    private TextView textHeader;
    /**
     * nik is re-read on every click and is still read after the response arrives, by
     * prosesPasienLama and by dbHelper.addNik.
     */
    String nik, unitKerjaId;
    private String nama, alamat, tanggalLahir, jenisKelamin;
    private String provinsi, kabupaten, kecamatan, kelurahan;
    private int jenisKependudukan, jenisPasien;
    private String kwilayah, namaUnitKerja;
    ProgressDialog progressDialog;
    /**
     * NIKs saved from earlier successful lookups, loaded once in onCreate as the autocomplete
     * source.
     */
    private ArrayList anik;

    DatabaseHelper dbHelper = new DatabaseHelper(this);

    SessionManager session;
    private VarGlobal var = VarGlobal.getInstance();
    /**
     * Read once, when the activity instance is constructed, from the VarGlobal singleton; every
     * request path is appended to it.
     */
    String apiUrl = var.getData();
    /**
     * Static, so it is shared by all instances. encript writes it and getHeaders reads it straight
     * after, within the same call.
     */
    static String authToken;

    /**
     * getJSONObject and getString throw if "respon" or "NAMA_LGKP" is missing. prosesPasienLama is
     * then skipped and the caller's catch shows the exception text.
     */
    final void parseJSON(JSONObject response) throws JSONException {
        JSONObject object   = response.getJSONObject("respon");
        nama                = object.getString("NAMA_LGKP");
        prosesPasienLama();
    }

    public void cekData(View view) {

    }

    /**
     * Returns to ActivityJenisPasien with the unit context this screen received, so that screen
     * can rebuild; jenisKependudukan is always sent as 0.
     */
    public void clickBack(View view) {
        Intent intent = new Intent(getApplicationContext(), ActivityJenisPasien.class);
        intent.putExtra("kwilayah", kwilayah);
        intent.putExtra("idUnitKerja", unitKerjaId);
        intent.putExtra("namaUnitKerja", namaUnitKerja);
        intent.putExtra("jenisKependudukan", 0);
        startActivity(intent);
        finish();
    }

    public void clickHome(View view) {
        startActivity(new Intent(this, MainActivity.class)); finish();
    }

    @Override
    public void onBackPressed() {
        // Same hand-back as clickBack, so the system back key and the on-screen back button lead
        // to the same place.
        Intent intent = new Intent(getApplicationContext(), ActivityJenisPasien.class);
        intent.putExtra("kwilayah", kwilayah);
        intent.putExtra("idUnitKerja", unitKerjaId);
        intent.putExtra("namaUnitKerja", namaUnitKerja);
        intent.putExtra("jenisKependudukan", 0);
        startActivity(intent); finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cari_nik);

        session = new SessionManager(getApplicationContext());

        textHeader = (TextView) findViewById(R.id.header_text);
        textHeader.setText("Form Data Pasien");

        // These extras are null if the caller left them out; they are only forwarded, never
        // checked.
        kwilayah = getIntent().getStringExtra("kwilayah");
        unitKerjaId = getIntent().getStringExtra("idUnitKerja");
        namaUnitKerja = getIntent().getStringExtra("namaUnitKerja");

        /* Auto Complete */
        nikInput = (AutoCompleteTextView) findViewById(R.id.nik);
        anik = dbHelper.getNik();
        ArrayAdapter nAdapter = new ArrayAdapter(this, android.R.layout.simple_list_item_1, anik);
        nikInput.setAdapter(nAdapter);
        // Suggestions appear once two characters are typed.
        nikInput.setThreshold(2);

        // Falls back to 0 when the caller sent no jenisPasien; it is forwarded to ActivityPoli.
        jenisPasien = getIntent().getIntExtra("jenisPasien", 0);

        btnPasienLama = (Button) findViewById(R.id.btnPasienLama);
        requestQueue = Volley.newRequestQueue(this);
        btnPasienLama.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                nik = String.valueOf(nikInput.getText());
                // Counts characters, not digits, so any 16-character text passes. Any other length
                // shows the message and sends nothing.
                if(nik.length() == 16) {
                    // Non-cancelable spinner; every branch of both listeners dismisses it.
                    progressDialog = ProgressDialog.show(ActivityPasienLama.this, "Loading", "Please wait...", true);
                    // Path is apiUrl + "/getnikdinkes/" + unitKerjaId + "/" + nik, for example
                    // ".../getnikdinkes/5/3578..." for unit "5".
                    JsonObjectRequest getData = new JsonObjectRequest(Request.Method.GET, apiUrl+"/getnikdinkes/"+unitKerjaId+"/"+nik, null, new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            try {
                                JSONObject metaObject   = response.getJSONObject("meta");
                                String nmcode           = metaObject.getString("code");
                                String nmMessage        = metaObject.getString("message");
                                // The code is compared as a string. parseJSON starts ActivityPoli
                                // and calls finish() before the NIK is saved and the dialog
                                // dismissed; both still run because finish() does not stop this
                                // method.
                                if(nmcode.equals("200")) {
                                    parseJSON(response);
                                    dbHelper.addNik(nik);
                                    progressDialog.dismiss();
                                } else if(nmcode.equals("204")) {
                                    progressDialog.dismiss();
                                    Message.message(ActivityPasienLama.this, "NIK Belum Terdaftar");
                                } else {
                                    progressDialog.dismiss();
                                    Message.message(ActivityPasienLama.this, nmMessage);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                progressDialog.dismiss();
                                Message.message(getApplicationContext(), "" + e);
                            }
                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // The order matters: in Volley NoConnectionError is a subclass of
                            // NetworkError, so checking NetworkError first would hide the "No
                            // connection" case.
                            if(error instanceof NoConnectionError) {
                                Message.message(getApplicationContext(), "No connection");
                            } else if(error instanceof TimeoutError) {
                                Message.message(getApplicationContext(), "Request Time Out");
                            } else if(error instanceof NetworkError) {
                                Message.message(getApplicationContext(), "Network Error");
                            } else if (error.networkResponse == null) {
                                Message.message(getApplicationContext(), "" + error);
                            } else {
                                try {
                                    // An HTTP error body is expected to carry meta.message. If it
                                    // is not valid JSON, the raw error string is shown instead.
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
                            // Runs after every branch above, so the spinner closes once whatever
                            // the error kind.
                            progressDialog.dismiss();
                        }
                    }) {
                        @Override
                        public Map getHeaders() {
                            HashMap<String, String> params = new HashMap<String, String>();
                            Long tsLong = new java.util.Date().getTime()/1000;
                            int unix_time = tsLong.intValue();

                            HashMap<String, String> user = session.getUserDetails();
                            String d_secretKey  = user.get("secretkey");
                            String d_userId     = user.get("userid");
                            // For user "7" at 1000 seconds the signed text is "7&1000"; the server
                            // gets the same two parts in X-id and X-date.
                            String parameter    = d_userId+"&"+unix_time;

                            try {
                                // If signing throws, the exception is only printed and X-auth
                                // carries whatever authToken held from an earlier call.
                                encript(parameter, d_secretKey);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            params.put("X-id", d_userId);
                            params.put("X-date", String.valueOf(unix_time));
                            params.put("X-auth", authToken);
                            return params;
                        }
                    };
                    // 5000 ms per attempt with 0 retries, so a slow server gives a single
                    // TimeoutError after about five seconds.
                    int socketTimeout = 5000;
                    RetryPolicy policy = new DefaultRetryPolicy(socketTimeout,
                            0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
                    getData.setRetryPolicy(policy);

                    requestQueue.add(getData);
                } else {
                    Message.message(ActivityPasienLama.this, "NIK harus 16 digit");
                }
            }
        });

    }

    /**
     * Opens ActivityPoli with the unit context, NIK and name. The other personal fields are sent
     * as explicit null strings, so the receiver sees the keys with no values. finish() removes
     * this screen from the back stack.
     */
    public void prosesPasienLama() {
        Intent prosesIntent = new Intent(getApplicationContext(), ActivityPoli.class);
        prosesIntent.putExtra("kwilayah", kwilayah);
        prosesIntent.putExtra("idUnitKerja", unitKerjaId);
        prosesIntent.putExtra("namaUnitKerja", namaUnitKerja);
        prosesIntent.putExtra("jenisKependudukan", 0);
        prosesIntent.putExtra("jenisPasien", jenisPasien);
        prosesIntent.putExtra("NIK", nik);
        prosesIntent.putExtra("nama", nama);
        prosesIntent.putExtra("tanggalLahir", (String) null);
        prosesIntent.putExtra("jenisKelamin", (String) null);
        prosesIntent.putExtra("alamat", (String) null);
        prosesIntent.putExtra("provinsi", (String) null);
        prosesIntent.putExtra("kabupaten", (String) null);
        prosesIntent.putExtra("kecamatan", (String) null);
        prosesIntent.putExtra("kelurahan", (String) null);
        startActivity(prosesIntent);
        finish();
    }

    /**
     * HMAC-SHA256 of data under key, both encoded as UTF-8. The 32-byte result becomes 44 Base64
     * characters; NO_WRAP appends no line break, which a header can't carry.
     */
    public static String encode(String key, String data) throws UnsupportedEncodingException, InvalidKeyException, NoSuchAlgorithmException {
        Mac sha256_HMAC = Mac.getInstance("HmacSHA256");
        SecretKeySpec secret_key = new SecretKeySpec(key.getBytes("UTF-8"), "HmacSHA256");
        sha256_HMAC.init(secret_key);
        return Base64.encodeToString(sha256_HMAC.doFinal(data.getBytes("UTF-8")), Base64.NO_WRAP);
    }

    /**
     * The argument order is (parameter, key), the reverse of encode(key, data). The result goes
     * into the static authToken instead of being returned.
     */
    public static void encript(String parameter, String key) throws UnsupportedEncodingException, InvalidKeyException, NoSuchAlgorithmException {
        authToken = encode(key, parameter);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the queue's dispatchers; requests still waiting in the queue are not sent.
        requestQueue.stop();
    }
}
