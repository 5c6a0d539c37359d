/*
 * Fetches the queue entries for the NIK passed in the launching intent from the endpoint urlApi +
 * "/getantrian/" + nik, using request headers signed per request from the session's user id and
 * secret key, and lists them. The JSON "respon" array becomes Antrian objects, each with a latest
 * arrival time 15 minutes after its estimated time, shown through ListAdapterAntrian. Tapping a
 * row copies that entry's fields into static fields and forwards them as extras to
 * ActivityCetakAntrian, closing this screen. Back goes to ActivityCariAntrian, home goes to
 * MainActivity, and the Volley queue is stopped when the activity is destroyed.
 */
package surabaya.dkk.ehealthsurabaya;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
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
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActivityGetAntrian extends Activity implements AdapterView.OnItemClickListener {

    ListView antrianListView;
    ListAdapterAntrian antrianAdapter;
    /**
     * Filled by the response handler and indexed by onItemClick; the adapter is built over this
     * same list, so a row position maps directly to an entry here.
     */
    ArrayList antrianItems = new ArrayList();
    private List listAntrian = null;
    private RequestQueue requestQueue;
    ProgressDialog pDialog;
    private VarGlobal var = VarGlobal.getInstance();
    /**
     * Read once from the VarGlobal singleton when the activity instance is constructed, before
     * onCreate runs.
     */
    private String urlApi = var.getData();
    SessionManager sessionManager;
    /**
     * Static, so it holds the most recently computed X-auth value across requests and instances.
     */
    static String xauth;
    /**
     * Static fields for the tapped entry: written by onItemClick, then read by clickAntrian to
     * build the intent, so the two must run in that order.
     */
    private static String jamAntrian,tanggalAntrian,pasiencode,jamDatangAkhir,randomkey,noantrian;
    private static String idUnitKerja, namaUnitKerja, idbppoliCetak,namabppoliCetak,NIKcetak,namacetak;
    private String nik;
    /**
     * Overwritten for every entry parsed, so after loading it holds only the last entry's parsed
     * time.
     */
    Date arrivalTime;
    private TextView textHeader,empty;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list_antrian);
        textHeader = (TextView) findViewById(R.id.txtHeader);
        textHeader.setText("Riwayat Antrian");
        requestQueue = Volley.newRequestQueue(this);
        sessionManager = new SessionManager(getApplicationContext());

        Intent intent = getIntent();
        nik = intent.getStringExtra("nik");

        empty = (TextView) findViewById(R.id.emptyAntrian);
        antrianListView = (ListView) findViewById(R.id.list_view_antrian);
        // The request is asynchronous, so the list has no adapter until a successful response
        // arrives; the empty view set next is shown meanwhile, and it stays if the server reports
        // a non-200 code.
        loadAntrian();
        antrianListView.setEmptyView(empty);
        antrianListView.setOnItemClickListener(this);
    }

    private void clickAntrian() {
        Intent prosesAntrian = new Intent(getApplicationContext(), ActivityCetakAntrian.class);
        prosesAntrian.putExtra("idUnitKerja", idUnitKerja);
        prosesAntrian.putExtra("namaUnitKerja", namaUnitKerja);
        prosesAntrian.putExtra("noantrian", noantrian);
        prosesAntrian.putExtra("NIK", NIKcetak);
        prosesAntrian.putExtra("nama", namacetak);
        prosesAntrian.putExtra("tanggalAntrian", tanggalAntrian);
        prosesAntrian.putExtra("jamAntrian", jamAntrian);
        prosesAntrian.putExtra("jamDatangAkhir", jamDatangAkhir);
        prosesAntrian.putExtra("randomkey", randomkey);
        prosesAntrian.putExtra("idUnitKerja", idUnitKerja);
        prosesAntrian.putExtra("namaUnitKerja", namaUnitKerja);
        prosesAntrian.putExtra("idbppoli", idbppoliCetak);
        prosesAntrian.putExtra("namabppoli", namabppoliCetak);
        prosesAntrian.putExtra("pasienkode", pasiencode);
        // A constant "1" is always sent under key "x" from this screen.
        prosesAntrian.putExtra("x","1");
        startActivity(prosesAntrian);
        // Finishing removes the list from the back stack, so leaving the print screen does not
        // return here.
        finish();
    }

    private void loadAntrian() {
        // Modal, indeterminate dialog; every handled success, failure and parse-error path below
        // dismisses it.
        pDialog = ProgressDialog.show(ActivityGetAntrian.this, "Loading", "Please wait...", true);
        JsonObjectRequest stringRequest = new JsonObjectRequest(Request.Method.GET, urlApi + "/getantrian/" + nik, null,
            new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    try {
                        JSONObject meta = response.getJSONObject("meta");
                        String code = meta.getString("code");
                        String message = meta.getString("message");
                        // Only meta code "200" fills the list; any other code just closes the
                        // dialog without a message.
                        if (code.equals("200")) {
                            JSONArray respon = response.getJSONArray("respon");
                            for(int i=0;i<respon.length();i++) {
                                JSONObject obj = respon.getJSONObject(i);
                                String NIK = obj.getString("NIK");
                                String NAMA_LGKP = obj.getString("NAMA_LGKP");
                                String idunitkerja = obj.getString("idunitkerja");
                                String namaunitkerja = obj.getString("namaunitkerja");
                                String idbppoli = obj.getString("idbppoli");
                                String namapoli = obj.getString("namapoli");
                                String pasiennoantrian = obj.getString("pasiennoantrian");
                                String pasienantriancode = obj.getString("pasienantriancode");
                                String pasienkode = obj.getString("pasienkode");
                                String etaAntrian = obj.getString("tanggaleta");
                                // tanggaleta must hold a date and a time separated by a space;
                                // index 0 becomes the date and index 1 the HH:mm:ss time.
                                String[] etaAntrianArray = etaAntrian.split(" ");
                                String tgl = etaAntrianArray[0];
                                String time = etaAntrianArray[1];
                                SimpleDateFormat dfs = new SimpleDateFormat("HH:mm:ss");
                                // An unreadable time leaves this entry's latest arrival time empty.
                                String timeArrival = "";
                                try {
                                    arrivalTime = dfs.parse(time);
                                    // latest arrival time is 15 minutes after the estimated time
                                    Calendar calendar = Calendar.getInstance();
                                    calendar.setTime(arrivalTime);
                                    // Only the time of day is formatted, so it wraps at midnight:
                                    // "08:30:00" becomes "08:45:00", and "23:50:00" becomes
                                    // "00:05:00".
                                    calendar.add(Calendar.MINUTE, 15);
                                    timeArrival = dfs.format(calendar.getTime());
                                } catch (ParseException e) {
                                    e.printStackTrace();
                                }

                                Antrian antrian = new Antrian(NIK, NAMA_LGKP, pasiennoantrian, tgl, time, timeArrival, pasienantriancode, pasienkode, idunitkerja, namaunitkerja, idbppoli, namapoli);

                                // Entries are appended to the field list; loadAntrian runs once
                                // per onCreate, so the list starts empty for each instance.
                                antrianItems.add(antrian);
                            }
                            // A new adapter is built only after every entry is parsed, so the list
                            // appears all at once.
                            antrianAdapter = new ListAdapterAntrian(ActivityGetAntrian.this, antrianItems);
                            antrianListView.setAdapter(antrianAdapter);
                            pDialog.dismiss();
                        } else {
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
                    // NoConnectionError is a subclass of Volley's NetworkError, so it must be
                    // tested first or it would show "Network Error" instead.
                    if (error instanceof NoConnectionError) {
                        Message.message(getApplicationContext(), "No connection");
                    } else if (error instanceof TimeoutError) {
                        Message.message(getApplicationContext(), "Request Time Out");
                    } else if (error instanceof NetworkError) {
                        Message.message(getApplicationContext(), "Network Error");
                    } else if (error.networkResponse == null) {
                        Message.message(getApplicationContext(), "" + error);
                    } else {
                        // The server answered with an error status; its body is read as UTF-8 JSON
                        // and meta.message is shown, or the error text if the body is not that
                        // JSON shape.
                        String body;
                        String pesanNetwork;
                        try {
                            body = new String(error.networkResponse.data, "utf-8");
                            JSONObject jsonObject = new JSONObject(body);
                            JSONObject meta = jsonObject.getJSONObject("meta");
                            pesanNetwork = meta.getString("message");
                            Message.message(getApplicationContext(), pesanNetwork);

                        } catch (JSONException jse) {
                            Message.message(getApplicationContext(), error + "");
                        } catch (UnsupportedEncodingException uee) {
                        }
                    }
                    // Runs after every branch above, including the empty encoding catch, which
                    // shows no message.
                    pDialog.dismiss();
                }
            })
        {
            // signs "userid&unixTime" with the user's secret key
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> params = new HashMap<>();
                Date currentTime = new Date();
                // Milliseconds are divided by 1000 to get whole seconds, then narrowed to int.
                int unixTime = (int)(currentTime.getTime()/1000);
                HashMap<String, String> user = sessionManager.getUserDetails();
                String email = user.get("email");
                String secret = user.get("secretkey");
                String userid = user.get("userid");
                String plain = userid+"&"+unixTime;
                try{
                    xauth = Encrypt.encript(plain,secret);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                params.put("X-id",userid);
                params.put("X-date",String.valueOf(unixTime));
                params.put("X-auth",xauth);
                return params;
            }
        };
        // 8000 ms timeout and zero retries, so exactly one attempt is made; the backoff multiplier
        // has no effect with no retries.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(8000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(stringRequest);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        idUnitKerja = ((Antrian) antrianItems.get(i)).getIdUnitKerjaCetak();
        namaUnitKerja = ((Antrian) antrianItems.get(i)).getNamaUnitKerjaCetak();
        idbppoliCetak = ((Antrian)antrianItems.get(i)).getIdbppoliCetak();
        namabppoliCetak = ((Antrian)antrianItems.get(i)).getNamabppoliCetak();
        noantrian = ((Antrian) antrianItems.get(i)).getNoantrian();
        NIKcetak = ((Antrian)antrianItems.get(i)).getNIKcetak();
        namacetak = ((Antrian)antrianItems.get(i)).getNamacetak();
        tanggalAntrian = ((Antrian)antrianItems.get(i)).getTanggalAntrian();
        jamAntrian = ((Antrian)antrianItems.get(i)).getJamAntrian();
        jamDatangAkhir = ((Antrian)antrianItems.get(i)).getJamDatangAkhir();
        randomkey = ((Antrian)antrianItems.get(i)).getRandomkey();
        pasiencode = ((Antrian)antrianItems.get(i)).getPasienkode();
        clickAntrian();
    }

    /**
     * Takes a View so it can serve as a click handler; like the system back key, it starts a new
     * ActivityCariAntrian instead of returning through the back stack.
     */
    public void clickBack(View view) {
        Intent back = new Intent(this, ActivityCariAntrian.class);
        startActivity(back);
        finish();
    }

    @Override
    public void onBackPressed() {
        Intent back = new Intent(this, ActivityCariAntrian.class);
        startActivity(back);
        finish();
    }

    /**
     * Starts MainActivity and finishes this screen.
     */
    public void clickHome(View view) {
        Intent beranda = new Intent(this, MainActivity.class);
        startActivity(beranda);
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the dispatcher threads of the queue created in onCreate.
        requestQueue.stop();
    }
}
