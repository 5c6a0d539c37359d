/*
 * Shows one booked queue ticket whose fields all arrive as intent extras, and lets the user cancel
 * it. The cancel path runs from the floating button to konfirmHapus and then to batalAntrian. That
 * method POSTs the ticket fields as JSON to urlApi + "/cancelantrian", with headers signed from
 * the session's user id and secret key. On a meta code of "200" it deletes the matching local row
 * through hapusDBantrian and returns to MainActivity; otherwise it shows the server's or Volley's
 * message. Back goes to ActivityGetAntrian or MainActivity depending on the "x" extra. The request
 * queue is created on first use and stopped in onDestroy.
 */
package surabaya.dkk.ehealthsurabaya;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.view.View;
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

public class ActivityCetakAntrian extends Activity {
    private String x;
    private String NIK;
    private String nama;
    private String tanggalAntrian;
    private String tanggal;
    private String idbppoli;
    private String namabppoli;
    private String idUnitKerja;
    private String jamAntrian;
    private String namaUnitKerja;
    private String noantrian;
    private String jamDatangAkhir;
    private TextView textNamaPasien;
    private TextView textNIK;
    private TextView textNamaPoli;
    private TextView textNamaUnitKerja;
    private TextView textTanggalAntrian;
    private TextView textNoantrian;
    private RequestQueue requestQueue;
    private String urlApi;
    private VarGlobal var = VarGlobal.getInstance();
    private TextView textPasienKode;
    private String pasienkode;
    private TextView textRandomKey;
    private String randomkey;
    SessionManager session;
    ProgressDialog pDialog;
    static String authToken;

    /**
     * Reads the API base URL from the VarGlobal singleton when the activity is instantiated,
     * before onCreate runs.
     */
    public ActivityCetakAntrian() {
        this.urlApi = var.getData();
    }

    /**
     * The request body identifies the ticket by its unit, poli, date and number, all taken from
     * the extras read in onCreate.
     */
    final void batalAntrian() {
        HashMap params = new HashMap();
        params.put("idunitkerja", idUnitKerja);
        params.put("idbppoli", idbppoli);
        params.put("tanggal", tanggalAntrian);
        params.put("noantrian", noantrian);
        params.put("id", "2");

        JSONObject jsonBody = new JSONObject(params);

        // Created lazily, so one queue is reused if the user tries to cancel several times.
        if (this.requestQueue == null) {
            this.requestQueue = Volley.newRequestQueue(this);
        }

        // The dialog is indeterminate; both listeners dismiss it on success, on a server error
        // message and on a JSON parse failure.
        pDialog = ProgressDialog.show(ActivityCetakAntrian.this, "Loading", "Please wait...", true);

        JsonObjectRequest jsObjReqAntrianPoli =
                new JsonObjectRequest(
                        Request.Method.POST, this.urlApi + "/cancelantrian", jsonBody,
                        new Response.Listener<JSONObject>() {
                            public void onResponse(JSONObject response) {
                                try {
                                    JSONObject meta = response.getJSONObject("meta");
                                    String respCode = meta.getString("code");
                                    String respMsg = meta.getString("message");
                                    // The local copy is removed only after the server confirms the
                                    // cancellation with code "200".
                                    if (respCode.equals("200")) {
                                        hapusDBantrian();
                                        pDialog.dismiss();
                                        Message.message(ActivityCetakAntrian.this, "Antrian Berhasil Dihapus");

                                        Intent intent = new Intent(ActivityCetakAntrian.this, MainActivity.class);
                                        startActivity(intent);
                                        finish();
                                    } else {
                                        // On any other code, the text comes from the first element
                                        // of the "respon" array; if that array is missing, the
                                        // catch below shows the exception text instead.
                                        JSONArray respon = response.getJSONArray("respon");
                                        JSONObject item = respon.getJSONObject(0);
                                        String errorMsg = item.getString("message");
                                        Message.message(ActivityCetakAntrian.this, errorMsg);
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
                            public void onErrorResponse(VolleyError error) {
                                // NoConnectionError is a subclass of Volley's NetworkError, so it
                                // must be tested first or "No connection" would never be shown.
                                if (error instanceof NoConnectionError) {
                                    Message.message(getApplicationContext(), "No connection");
                                } else if (error instanceof TimeoutError) {
                                    Message.message(getApplicationContext(), "Request Time Out");
                                } else if (error instanceof NetworkError) {
                                    Message.message(getApplicationContext(), "Network Error");
                                } else if (error.networkResponse == null) {
                                    Message.message(getApplicationContext(), "" + error);
                                } else {
                                    // The error body is expected to be JSON with meta.message. A
                                    // body that is not JSON shows the error string; an unsupported
                                    // encoding shows nothing, but the dialog is still dismissed
                                    // below.
                                    try {
                                        String responseBody = new String(error.networkResponse.data, "utf-8");
                                        JSONObject jsonObject = new JSONObject(responseBody);
                                        JSONObject meta = jsonObject.getJSONObject("meta");
                                        String errorMessage = meta.getString("message");
                                        Message.message(getApplicationContext(), errorMessage);
                                    } catch (JSONException e) {
                                        Message.message(getApplicationContext(), error+"");
                                    } catch (UnsupportedEncodingException e1) {
                                    }
                                }
                                pDialog.dismiss();
                            }
                        }){
                    /** Passing some request headers* */
                    @Override
                    public Map getHeaders() {
                        HashMap headers = new HashMap();

                        // Seconds since the epoch; the int cast keeps values up to 2^31−1.
                        int unixTime = (int) (new Date().getTime() / 1000);

                        HashMap userDetails = session.getUserDetails();

                        // get user secret key from session
                        String vstrSecretKey = (String) userDetails.get("secretkey");
                        // get user ID from session
                        String vstrMyUserID = (String) userDetails.get("userid");
                        // For user id "15" at time 1500000000, the signed text is "15&1500000000".
                        // The server receives the same two parts separately as X-id and X-date.
                        String vstrPlainText= vstrMyUserID + "&" + unixTime;

                        try {
                            // authToken is static, so if signing throws, the header carries
                            // whatever value it held before, or null if it never got one.
                            authToken = Encrypt.encript(vstrPlainText, vstrSecretKey);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }



                        // Add Header with X-id
                        headers.put("X-id", vstrMyUserID);
                        // Add Header with X-date
                        headers.put("X-date", String.valueOf(unixTime));
                        // Add Header with X-auth
                        headers.put("X-auth", authToken);

                        return headers;
                    }
                }
                ;
        // A 5-second timeout with zero retries, so the cancel POST is sent only once.
        jsObjReqAntrianPoli.setRetryPolicy(new DefaultRetryPolicy(5 * 1000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        this.requestQueue.add(jsObjReqAntrianPoli);
    }

    /**
     * Uses a new helper on each call and passes all six ticket fields, including randomkey, to
     * identify the row; it returns the helper's result.
     */
    final int hapusDBantrian() {
        DatabaseHelper db = new DatabaseHelper(this);
        return db.hapusAntrian(NIK,noantrian,tanggalAntrian,idUnitKerja,idbppoli, randomkey);
    }

    final void konfirmHapus() {
        // Not cancelable, so the dialog closes only through "Ya", which starts the cancel request,
        // or "Tidak".
        new AlertDialog.Builder(this)
                .setMessage("Yakin ingin membatalkan antrian?")
                .setCancelable(false)
                .setPositiveButton("Ya",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                batalAntrian();
                            }
                        })
                .setNegativeButton("Tidak",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                            }
                        }).show();
    }


    @Override
    public void onBackPressed() {

        // The "x" extra must be present. "1" returns to ActivityGetAntrian and passes the NIK
        // under the same "nik" key that ActivityCariAntrian uses; any other value goes to
        // MainActivity.
        if (x.equals("1")) {
            Intent in = new Intent(getApplicationContext(), ActivityGetAntrian.class);
            in.putExtra("nik", NIK);
            startActivity(in);
        } else {
            Intent in = new Intent(this, MainActivity.class);
            startActivity(in);
        }
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cetak_antrian);

        // getHeaders reads the user details from this session, so it must be set before any cancel
        // request is sent; the button that triggers one is only wired up later in this method.
        this.session =
                new SessionManager(getApplicationContext());

        this.idUnitKerja = getIntent().getStringExtra("idUnitKerja");
        this.namaUnitKerja = getIntent().getStringExtra("namaUnitKerja");
        this.NIK = getIntent().getStringExtra("NIK");
        this.nama = getIntent().getStringExtra("nama");
        this.tanggalAntrian = getIntent().getStringExtra("tanggalAntrian");
        this.idbppoli = getIntent().getStringExtra("idbppoli");
        this.namabppoli = getIntent().getStringExtra("namabppoli");
        this.noantrian = getIntent().getStringExtra("noantrian");
        this.jamAntrian = getIntent().getStringExtra("jamAntrian");
        this.jamDatangAkhir = getIntent().getStringExtra("jamDatangAkhir");
        this.randomkey = getIntent().getStringExtra("randomkey");
        this.pasienkode = getIntent().getStringExtra("pasienkode");
        this.x = getIntent().getStringExtra("x");
        // Expects the date extra to have at least three dash-separated parts and reverses the
        // first three, so "yyyy-MM-dd" becomes "dd-MM-yyyy". Fewer than three parts throws here.
        String[] str = this.tanggalAntrian.split("-");
        this.tanggal = (str[2] + "-" + str[1] + "-" + str[0]);

        this.textNamaPasien = (TextView) findViewById(R.id.namaPasien);
        this.textNIK = (TextView) findViewById(R.id.nik);
        this.textNamaPoli = (TextView) findViewById(R.id.namaPoli);
        this.textNamaUnitKerja = (TextView) findViewById(R.id.namaUnitKerja);
        this.textTanggalAntrian = (TextView) findViewById(R.id.tanggalAntrian);
        this.textNoantrian = (TextView) findViewById(R.id.noantrian);
        this.textPasienKode = (TextView) findViewById(R.id.pasienkode);
        this.textRandomKey = (TextView) findViewById(R.id.randomkey);


        this.textNamaUnitKerja.setText(this.namaUnitKerja);
        this.textNamaPoli.setText(this.namabppoli);
        this.textNoantrian.setText(this.noantrian);
        this.textNIK.setText(this.NIK);

        this.textNamaPasien.setText(this.nama);
        // Shows, for example, "dd-MM-yyyy Jam 08:00-09:00" from the reversed date, the queue time
        // and the last arrival time.
        this.textTanggalAntrian.setText(this.tanggal + " Jam " + this.jamAntrian + "-" + this.jamDatangAkhir);
        this.textPasienKode.setText("Kode Pasien: "+this.pasienkode);
        this.textRandomKey.setText(this.randomkey);

        FloatingActionButton b = (FloatingActionButton) findViewById(R.id.hapusCetakAntrian);
        b.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                konfirmHapus();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The queue exists only if a cancel was attempted, hence the null check.
        if (this.requestQueue != null) {
            this.requestQueue.stop();
        }
    }
}
