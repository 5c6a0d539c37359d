/*
 * Fetches the polis of one unit from the server, shows them in a list the search box filters, and
 * forwards the tapped one to the visit-date screen. onCreate reads the unit id and wires the list
 * and search box to an empty adapter, then calls loadPoli. loadPoli sends a GET whose X-id, X-date
 * and X-auth headers are built from the session's user details. When meta code is "200", the rows
 * of respon are appended to poliItems and a fresh adapter is installed; any other code, a JSON
 * error or a Volley error shows a message instead. Back returns to ActivityJenisPasien with the
 * unit extras, and home goes to MainActivity.
 */
package surabaya.dkk.ehealthsurabaya;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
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
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lists the polis of the chosen unit from /getpoli; the search box filters them by name. A tap
 * hands every extra this screen received, with the poli's id, name and maxnextdate, to
 * ActivityJadwalKunjungan.
 */
public class ActivityPoli extends Activity implements AdapterView.OnItemClickListener {
    private ListView listView;
    private ListAdapterPoli adapter;
    /**
     * Backing list handed to every adapter built here; loadPoli only appends to it.
     */
    private ArrayList poliItems = new ArrayList();
    private EditText searchInput;
    private TextView textHeader;
    private String idUnitKerja;
    private RequestQueue requestQueue;
    /**
     * Shown by loadPoli and dismissed in the response and error callbacks, which reach it through
     * this field.
     */
    ProgressDialog pDialog;
    SessionManager session;
    private VarGlobal var = VarGlobal.getInstance();
    /**
     * Read once when the activity object is built, so VarGlobal must already hold the base URL
     * before this screen starts.
     */
    private String urlApi = var.getData();
    /**
     * Static, so it is shared across instances and overwritten by each getHeaders call.
     */
    static String authToken;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_poli);
        textHeader = (TextView) findViewById(R.id.textHeader);
        textHeader.setText("Pilih Poli");

        session = new SessionManager(getApplicationContext());
        // RumahSakit sends the unit id as an int, the other screens as a String.
        idUnitKerja = String.valueOf(getIntent().getExtras().get("idUnitKerja"));

        // Starts empty; rows appear only after the /getpoli reply arrives.
        adapter = new ListAdapterPoli(this, poliItems);
        listView = (ListView) findViewById(R.id.listPoli);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);

        searchInput = (EditText) findViewById(R.id.searchPoli);
        searchInput.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
                adapter.filter(s.toString());
            }
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            public void onTextChanged(CharSequence s, int start, int before, int count) {}
        });

        // One queue per screen, stopped in onDestroy.
        requestQueue = Volley.newRequestQueue(this);
        loadPoli();
    }

    private void loadPoli() {
        // The dialog is indeterminate (last argument true) and stays up until a callback dismisses
        // it.
        pDialog = ProgressDialog.show(ActivityPoli.this, "Loading", "Please wait...", true);
        // With unit 11, for example, the request goes to urlApi + "/getpoli/11".
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, urlApi + "/getpoli/" + idUnitKerja, null,
            new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    try {
                        JSONObject meta = response.getJSONObject("meta");
                        String code = meta.getString("code");
                        String message = meta.getString("message");
                        // getString turns a numeric code 200 into "200" as well, so both forms
                        // match this string comparison.
                        if (code.equals("200")) {
                            JSONArray respon = response.getJSONArray("respon");
                            for (int i = 0; i < respon.length(); i++) {
                                JSONObject obj = respon.getJSONObject(i);
                                // Each row needs namapoli, idbppoli and maxnextdate. A missing key
                                // throws JSONException, which jumps to the catch below, so the
                                // adapter is not replaced.
                                poliItems.add(new Poli(obj.getString("namapoli"), obj.getString("idbppoli"), obj.getString("maxnextdate")));
                            }
                            // A new adapter, so that its filter starts from the polis just loaded.
                            adapter = new ListAdapterPoli(ActivityPoli.this, poliItems);
                            listView.setAdapter(adapter);
                        } else {
                            Message.message(ActivityPoli.this, message);
                        }
                        // Dismissed after the list is set, on the success branch and on the
                        // message branch alike.
                        pDialog.dismiss();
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
                    // Volley's NoConnectionError extends NetworkError, so it must be tested first
                    // or the NetworkError branch would swallow it.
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
                            // With a response body, the server's meta.message is shown; a body
                            // that is not this JSON falls back to the error text.
                            String body = new String(error.networkResponse.data, "utf-8");
                            JSONObject meta = new JSONObject(body).getJSONObject("meta");
                            Message.message(getApplicationContext(), meta.getString("message"));
                        } catch (JSONException e) {
                            Message.message(getApplicationContext(), error + "");
                        } catch (UnsupportedEncodingException e) {
                        }
                    }
                    // Reached after every branch above, so the dialog closes on any error.
                    pDialog.dismiss();
                }
            })
        {
            // signs "userid&unixTime" with the user's secret key
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> params = new HashMap<>();
                // Seconds since the epoch. The same value is both signed and sent in X-date; for
                // userid 42 at second 1000 the signed text is "42&1000".
                int unixTime = (int) (new Date().getTime() / 1000);
                // The user is read on every request, so the headers follow whatever the session
                // holds at that moment.
                HashMap<String, String> user = session.getUserDetails();
                String userid = user.get("userid");
                try {
                    authToken = Encrypt.encript(userid + "&" + unixTime, user.get("secretkey"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                params.put("X-id", userid);
                params.put("X-date", String.valueOf(unixTime));
                params.put("X-auth", authToken);
                return params;
            }
        };
        // 8000 ms timeout and 0 retries, so a slow server ends in a single "Request Time Out"
        // message.
        request.setRetryPolicy(new DefaultRetryPolicy(8000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(request);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // Asked of the adapter, so position i indexes the filtered rows on screen, not poliItems.
        Poli poli = adapter.getItem(i);
        Intent intent = new Intent(getApplicationContext(), ActivityJadwalKunjungan.class);
        // All received extras are copied first, so the puts below override same-named ones;
        // idUnitKerja, for instance, always goes on as a String.
        intent.putExtras(getIntent());
        intent.putExtra("idUnitKerja", idUnitKerja);
        intent.putExtra("idbppoli", poli.getIdPoli());
        intent.putExtra("namabppoli", poli.getNamaPoli());
        intent.putExtra("maxnextdate", poli.getMaxnextdate());
        startActivity(intent);
        // Finished, so leaving the next screen does not return here through the back stack.
        finish();
    }

    public void clickBack(View view) {
        kembali();
    }

    public void clickHome(View view) {
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }

    @Override
    public void onBackPressed() {
        kembali();
    }

    /**
     * Starts ActivityJenisPasien anew instead of popping the stack. getStringExtra gives null for
     * an extra that is absent or not a String.
     */
    private void kembali() {
        Intent intent = new Intent(getApplicationContext(), ActivityJenisPasien.class);
        intent.putExtra("kwilayah", getIntent().getStringExtra("kwilayah"));
        intent.putExtra("idUnitKerja", idUnitKerja);
        intent.putExtra("namaUnitKerja", getIntent().getStringExtra("namaUnitKerja"));
        startActivity(intent);
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the queue's dispatchers once the screen is gone.
        requestQueue.stop();
    }
}
