/*
 * Confirmation screen for booking a clinic queue ticket. It copies patient and visit data from the
 * launching Intent, shows the main fields, and builds one POST body in onCreate. Tapping the
 * confirm button sends that body with Volley to one of two endpoints, chosen by jenisPasien. Each
 * request is signed with headers built from the session's user id and secret key. On a "200" meta
 * code, parseJSONantrian reads the ticket, works out a latest-arrival time, saves the ticket
 * through DatabaseHelper and opens ActivityCetakAntrian; the back and home actions instead rebuild
 * an Intent for ActivityPoli or MainActivity and finish this screen.
 */
package surabaya.dkk.ehealthsurabaya;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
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
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ActivityConfirm extends Activity {
    /**
     * Shared singleton; urlApi below is read from it during field initialisation, so it must
     * already hold the base address before this activity is created.
     */
    private VarGlobal var = VarGlobal.getInstance();
    private TextView textHeader, textNIK, textNamaPasien, textNamaUnit, textNamaPoli, textTanggalKunjungan;
    private Button buttonDaftar;
    /**
     * Patient and visit fields are copied from the Intent in onCreate; most are only passed on to
     * the request body or back to ActivityPoli.
     */
    private String NIK;
    private String nama;
    private String tanggalLahir;
    private String jenisKelamin;
    private String alamat;
    private String provinsi;
    private String kabupaten;
    private String kecamatan;
    private String kelurahan;
    private int jenisKependudukan;
    private int jenisPasien;
    private String idUnitKerja;
    private String namaUnitKerja;
    private String namabppoli;
    private String idbppoli;
    private String tanggalKunjungan;
    private String kwilayah;
    private String RFID;
    private String gakin;
    private String kategoriGakin;
    private String luarSby;
    private String noKK;
    private String berAktaLahir;
    private String tempatLahir;
    private String agama;
    private String statusKawin;
    private String hubKeluarga;
    private String noRT;
    private String noRW;
    private String golDarah;
    private String niksimduk;
    private String noTlp;
    private String pendidikan;
    private String pekerjaan;
    private String noProp;
    private String noKab;
    private String noKec;
    private String noKel;
    private String fotoUrl;
    private String tglPjgKTP;

    /**
     * Ticket fields are filled only by parseJSONantrian from a successful response and stay null
     * until then.
     */
    private String noantrian;
    private String tanggalAntrian;
    private String dateserves;
    private String jamAntrian;
    /**
     * Parsed form of jamAntrian, used only to add the arrival window.
     */
    private Date jamAntrianTime;
    private String jamDatangAkhir;
    private String randomkey;
    private String pasienantriancode;
    private String dounitopen;
    private String pasienkode;

    SessionManager session;
    // json object response url
    private String urlApi = var.getData();
    /**
     * Static, so these values are shared by every instance of this class; the click handler sends
     * to whatever URL onCreate last stored.
     */
    static String requestUrl;
    static String authToken;

    /**
     * Created in onCreate and stopped in onDestroy.
     */
    RequestQueue requestQueue;
    /**
     * A new dialog is created on each click; every response and error path dismisses it.
     */
    ProgressDialog pDialog;

    //bikin struk antrian
    private void cetakAntrian(){
        // Passes the ticket to the print screen; the values must already have been set by
        // parseJSONantrian.
        Intent home = new Intent(getApplicationContext(), ActivityCetakAntrian.class);
        home.putExtra("idUnitKerja", idUnitKerja);
        home.putExtra("namaUnitKerja", namaUnitKerja);
        home.putExtra("noantrian", noantrian);
        home.putExtra("NIK", NIK);
        home.putExtra("nama", nama);
        home.putExtra("tanggalAntrian", tanggalAntrian);
        home.putExtra("jamAntrian", jamAntrian);
        home.putExtra("jamDatangAkhir", jamDatangAkhir);
        home.putExtra("randomkey", randomkey);
        home.putExtra("idUnitKerja", idUnitKerja);
        home.putExtra("namaUnitKerja", namaUnitKerja);
        home.putExtra("idbppoli", idbppoli);
        home.putExtra("namabppoli", namabppoli);
        home.putExtra("pasienkode", pasienkode);
        // The "randomkey" key is put a second time, so this value replaces the earlier one; both
        // come from the response's "randomkey" field, so the result is the same.
        home.putExtra("randomkey", pasienantriancode);
        home.putExtra("x","0");
        startActivity(home);
        // Finishing here means the device back button on the print screen does not return to this
        // confirmation.
        finish();

    }

    private void insertAntrian(){
        // Saves eleven ticket values locally; it reads fields set by parseJSONantrian, so it must
        // run after that parse.
        DatabaseHelper databaseHelper = new DatabaseHelper(this);
        databaseHelper.insertDataAntrian(NIK, nama, noantrian, tanggalAntrian, jamAntrian,
                jamDatangAkhir, randomkey, idUnitKerja, namaUnitKerja, idbppoli, namabppoli);
    }

    // button back (botombar)
    public void clickBack(View view){
        // Rebuilds the extras that ActivityPoli reads. jenisKependudukan is always sent as 0
        // rather than the field, and unlike onBackPressed, tanggalKunjungan is not passed.
        Intent back = new Intent(getApplicationContext(), ActivityPoli.class);
        back.putExtra("kwilayah", kwilayah);
        back.putExtra("idUnitKerja", idUnitKerja);
        back.putExtra("namaUnitKerja", namaUnitKerja);
        back.putExtra("jenisKependudukan", 0);
        back.putExtra("jenisPasien", jenisPasien);
        back.putExtra("NIK", NIK);
        back.putExtra("nama", nama);
        back.putExtra("tanggalLahir", tanggalLahir);
        back.putExtra("jenisKelamin", jenisKelamin);
        back.putExtra("alamat", alamat);
        back.putExtra("provinsi", provinsi);
        back.putExtra("kabupaten", kabupaten);
        back.putExtra("kecamatan", kecamatan);
        back.putExtra("kelurahan", kelurahan);

        // The extended identity fields are forwarded only for jenisPasien 1, the same case in
        // which onCreate puts them into the request.
        if (jenisPasien == 1) {
            back.putExtra("RFID", RFID);
            back.putExtra("noKK", noKK);
            back.putExtra("tempatLahir", tempatLahir);
            back.putExtra("golDarah", golDarah);
            back.putExtra("berAktaLahir", berAktaLahir);
            back.putExtra("tglPjgKTP", tglPjgKTP);
            back.putExtra("agama", agama);
            back.putExtra("statusKawin", statusKawin);
            back.putExtra("hubKeluarga", hubKeluarga);
            back.putExtra("pendidikan", pendidikan);
            back.putExtra("pekerjaan", pekerjaan);
            back.putExtra("noRT", noRT);
            back.putExtra("noRW", noRW);
            back.putExtra("gakin", gakin);
            back.putExtra("kategoriGakin", kategoriGakin);
            back.putExtra("luarSby", luarSby);
            back.putExtra("noProp", noProp);
            back.putExtra("noKab", noKab);
            back.putExtra("noKec", noKec);
            back.putExtra("noKel", noKel);
            back.putExtra("noTlp", noTlp);
            back.putExtra("niksimduk", niksimduk);
            back.putExtra("fotoUrl", fotoUrl);
        }

        startActivity(back);
        finish();
    }

    //button home (bottombar)
    public void clickHome(View view){
        // Starts MainActivity with no extras and drops this screen.
        Intent home = new Intent(this, MainActivity.class);
        startActivity(home);
        finish();
    }

    //panggil button device back
    @Override
    public void onBackPressed() {
        // super is not called, so the default finish-only behaviour is replaced by navigation to
        // ActivityPoli with the same extras as clickBack, plus the chosen visit date.
        Intent back = new Intent(getApplicationContext(), ActivityPoli.class);
        back.putExtra("kwilayah", kwilayah);
        back.putExtra("idUnitKerja", idUnitKerja);
        back.putExtra("namaUnitKerja", namaUnitKerja);
        back.putExtra("jenisKependudukan", 0);
        back.putExtra("jenisPasien", jenisPasien);
        back.putExtra("NIK", NIK);
        back.putExtra("nama", nama);
        back.putExtra("tanggalLahir", tanggalLahir);
        back.putExtra("jenisKelamin", jenisKelamin);
        back.putExtra("alamat", alamat);
        back.putExtra("provinsi", provinsi);
        back.putExtra("kabupaten", kabupaten);
        back.putExtra("kecamatan", kecamatan);
        back.putExtra("kelurahan", kelurahan);

        back.putExtra("tanggalKunjungan", tanggalKunjungan);

        if (jenisPasien == 1){
            back.putExtra("RFID", RFID);
            back.putExtra("noKK", noKK);
            back.putExtra("tempatLahir", tempatLahir);
            back.putExtra("golDarah", golDarah);
            back.putExtra("berAktaLahir", berAktaLahir);
            back.putExtra("tglPjgKTP", tglPjgKTP);
            back.putExtra("agama", agama);
            back.putExtra("statusKawin", statusKawin);
            back.putExtra("hubKeluarga", hubKeluarga);
            back.putExtra("pendidikan", pendidikan);
            back.putExtra("pekerjaan", pekerjaan);
            back.putExtra("noRT", noRT);
            back.putExtra("noRW", noRW);
            back.putExtra("gakin", gakin);
            back.putExtra("kategoriGakin", kategoriGakin);
            back.putExtra("luarSby", luarSby);
            back.putExtra("noProp", noProp);
            back.putExtra("noKab", noKab);
            back.putExtra("noKec", noKec);
            back.putExtra("noKel", noKel);
            back.putExtra("noTlp", noTlp);
            back.putExtra("niksimduk", niksimduk);
            back.putExtra("fotoUrl", fotoUrl);
        }

        startActivity(back);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_konfirm);

        // The session is kept so getHeaders can read the user id and secret key each time a
        // request is sent.
        session = new SessionManager(getApplicationContext());

        textHeader = (TextView) findViewById(R.id.textTop);
        textHeader.setText("Konfirmasi Data");

        Intent intent = getIntent();
        kwilayah = intent.getStringExtra("kwilayah");
        idUnitKerja = intent.getStringExtra("idUnitKerja");
        namaUnitKerja = intent.getStringExtra("namaUnitKerja");
        // If the extra is missing, the default of 0 selects the shorter NIK-only endpoint below.
        jenisPasien = intent.getIntExtra("jenisPasien", 0);
        NIK = intent.getStringExtra("NIK");
        nama = intent.getStringExtra("nama");
        tanggalLahir = intent.getStringExtra("tanggalLahir");
        jenisKelamin = intent.getStringExtra("jenisKelamin");
        alamat = intent.getStringExtra("alamat");
        provinsi = intent.getStringExtra("provinsi");
        kabupaten = intent.getStringExtra("kabupaten");
        kecamatan = intent.getStringExtra("kecamatan");
        kelurahan = intent.getStringExtra("kelurahan");
        tanggalKunjungan = intent.getStringExtra("tanggalKunjungan");
        idbppoli = intent.getStringExtra("idbppoli");
        namabppoli = intent.getStringExtra("namabppoli");

        // These are read for every patient type; extras that were not supplied come back as null.
        RFID = intent.getStringExtra("RFID");
        noKK = intent.getStringExtra("noKK");
        tempatLahir = intent.getStringExtra("tempatLahir");
        golDarah = intent.getStringExtra("golDarah");
        berAktaLahir = intent.getStringExtra("berAktaLahir");
        tglPjgKTP = intent.getStringExtra("tglPjgKTP");
        agama = intent.getStringExtra("agama");
        statusKawin = intent.getStringExtra("statusKawin");
        hubKeluarga = intent.getStringExtra("hubKeluarga");
        pendidikan = intent.getStringExtra("pendidikan");
        pekerjaan = intent.getStringExtra("pekerjaan");
        noRT = intent.getStringExtra("noRT");
        noRW = intent.getStringExtra("noRW");
        gakin = intent.getStringExtra("gakin");
        kategoriGakin = intent.getStringExtra("kategoriGakin");
        luarSby = intent.getStringExtra("luarSby");
        noProp = intent.getStringExtra("noProp");
        noKab = intent.getStringExtra("noKab");
        noKec = intent.getStringExtra("noKec");
        noKel = intent.getStringExtra("noKel");
        noTlp = intent.getStringExtra("noTlp");
        niksimduk = intent.getStringExtra("niksimduk");
        fotoUrl = intent.getStringExtra("fotoUrl");

        textNIK = (TextView) findViewById(R.id.textViewKonfirmNIK);
        textNamaPasien = (TextView) findViewById(R.id.textViewKonfirmNamaPasien);
        textNamaUnit = (TextView) findViewById(R.id.textViewKonfirmNamaUnit);
        textNamaPoli = (TextView) findViewById(R.id.textViewKonfirmNamaPoli);
        textTanggalKunjungan = (TextView) findViewById(R.id.textViewKonfirmJamKun);


        textNIK.setText(NIK);
        textNamaPasien.setText(nama);
        textNamaPoli.setText(namabppoli);
        textNamaUnit.setText(namaUnitKerja);
        textTanggalKunjungan.setText(tanggalKunjungan);

        // The code expects tanggalKunjungan as year-month-day and reverses the three parts, so
        // "Y-M-D" becomes "D-M-Y". A null value or one with fewer than three dash-separated parts
        // throws here, before the button is wired.
        String tanggalParts[] = tanggalKunjungan.split("-");
        String tgl = tanggalParts[2];
        String bln = tanggalParts[1];
        String thn = tanggalParts[0];

        String  strtanggalKunjungan = tgl+"-"+bln+"-"+thn;

        // The body is built once here, so every tap of the button resends the same data; the
        // literal values are sent unchanged.
        HashMap<String, String> params = new HashMap<>();
        params.put("NIK", NIK);
        params.put("deviceid", "3");
        params.put("idunitkerja", idUnitKerja);
        params.put("tanggal", strtanggalKunjungan);
        params.put("idtypepasien", "0");
        params.put("kodekartu", "0");
        params.put("idbppoli", idbppoli);
        params.put("idunitkerjaasal", idUnitKerja);
        params.put("idbppoliasal", idbppoli);
        // pasienkode is sent empty; the server returns the real code in the response, and
        // parseJSONantrian reads it.
        params.put("pasienkode", "");

        // Type 1 posts the full identity record to /addantrian. Any other value posts only the
        // visit fields to /addantriannik.
        if(jenisPasien==1){
            requestUrl = urlApi +"/addantrian";
            // The same part reversal is applied to the birth date, so tanggalLahir must also
            // contain three dash-separated parts for type 1.
            String tanggalParts2[] = tanggalLahir.split("-");
            String tgl2 = tanggalParts2[2];
            String bln2 = tanggalParts2[1];
            String thn2 = tanggalParts2[0];

            String strTanggalLahir = tgl2+"-"+bln2+"-"+thn2;
            params.put("statusnik", "0");
            params.put("RFID", RFID);
            params.put("NAMA_LGKP", nama);
            params.put("ALAMAT", alamat);
            params.put("TMPT_LHR", tempatLahir);
            params.put("TGL_LAHIR",strTanggalLahir);
            params.put("JENIS_KELAMIN", jenisKelamin);
            params.put("GOL_GARAH", golDarah);
            params.put("AGAMA", agama);
            params.put("STATUS_KWIN", statusKawin);
            params.put("PEKERJAAN", pekerjaan);
            params.put("NO_RT", noRT);
            params.put("NO_RW", noRW);
            params.put("NO_PROP", noProp);
            params.put("NAMA_PROP", provinsi);
            params.put("NO_KAB", noKab);
            params.put("NAMA_KAB", kabupaten);
            params.put("NO_KEC", noKec);
            params.put("NAMA_KEC", kecamatan);
            params.put("NO_KEL", noKel);
            params.put("NAMA_KEL", kelurahan);
            params.put("NO_KK", noKK);
            params.put("HUB_KELUARGA", hubKeluarga);
            params.put("PENDIDIKAN", pendidikan);
            params.put("BER_AKTA_LAHIR", berAktaLahir);
            params.put("TGL_PJG_KTP", tglPjgKTP);
            params.put("NIKSIMDUK", niksimduk);
            params.put("NO_TLP", noTlp);
            params.put("FOTO_URL", fotoUrl);
            params.put("GAKIN", gakin);
            params.put("KATEGORI_GAKIN", kategoriGakin);
            params.put("LUAR_SBY", luarSby);
        }else{
            requestUrl = urlApi +"/addantriannik";
        }



        // convert params that is hashmap to json object
        JSONObject postparams = new JSONObject(params);





        // making fresh volley request and getting json
        requestQueue = Volley.newRequestQueue(this);

        // The request is only sent when this button is tapped; postparams and requestUrl were
        // prepared above.
        buttonDaftar = (Button) findViewById(R.id.buttonKonfirm);
        buttonDaftar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Indeterminate dialog, shown before queuing so the user sees progress while the
                // request is in flight.
                pDialog = ProgressDialog.show(ActivityConfirm.this, "Loading", "Please wait...", true);

                // A new request object is built per tap because Volley requests are single use;
                // postparams is the body fixed in onCreate.
                JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.POST,
                        requestUrl, postparams,
                        new Response.Listener<JSONObject>() {

                            @Override
                            public void onResponse(JSONObject response) {
                                try {
                                    // A success body must contain a "meta" object with "code"; a
                                    // missing key throws JSONException and lands in the catch
                                    // below.
                                    JSONObject meta = response.getJSONObject("meta");
                                    String code = meta.getString("code");
                                    // The message value is not used, but reading it still requires
                                    // the key to be present.
                                    meta.getString("message");
                                    // Only the exact string "200" counts as success; any other
                                    // code is shown to the user as the server's message.
                                    if (code.equals("200")) {
                                        // metode insert antrian
                                        parseJSONantrian(response);
                                        pDialog.dismiss();

                                    }else{
                                        // For rejected bookings, the text comes from the first
                                        // element of the "respon" array.
                                        String respon = response.getJSONArray("respon").getJSONObject(0).getString("message");
                                        Message.message(ActivityConfirm.this, respon);
                                        pDialog.dismiss();
                                    }

                                } catch (JSONException e) {
                                    // Any missing or mistyped key in either branch ends here, and
                                    // the exception text is shown.
                                    e.printStackTrace();
                                    pDialog.dismiss();
                                    Message.message(getApplicationContext(), "" + e);
                                }

                            }
                        }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // NoConnectionError is a subclass of NetworkError in Volley, so it must be
                        // tested first to get its own message; TimeoutError is not a NetworkError.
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
                                // Error bodies are decoded as UTF-8 and expected to carry
                                // meta.message, like success bodies; if they do not parse, the
                                // error string is shown instead.
                                String responseBody = new String(error.networkResponse.data, "utf-8");
                                JSONObject jsonError = new JSONObject(responseBody);
                                JSONObject jsonObj = jsonError.getJSONObject("meta");
                                String message = jsonObj.getString("message");
                                Message.message(getApplicationContext(), message);
                            } catch (JSONException e) {
                                Message.message(getApplicationContext(), "" + error);
                            } catch (UnsupportedEncodingException e1) {
                            }
                        }
                        // Runs after every branch, so the dialog always closes on failure.
                        pDialog.dismiss();
                    }
                }){
                    @Override
                    public Map<String, String> getHeaders() {
                        HashMap<String, String> headers = new HashMap<>();
                        // Epoch milliseconds are divided by 1000 to give whole seconds, then cast
                        // to int.
                        int unix = (int) (new Date().getTime() / 1000L);
                        String timestamp = String.valueOf(unix);

                        HashMap<String, String> user = session.getUserDetails();
                        String secretKey = user.get("secretkey");
                        String userid = user.get("userid");
                        // The signed string is the user id and timestamp joined by "&", for
                        // example user 42 at second 1000 gives "42&1000".
                        String timeuserid = userid + "&" + timestamp;

                        try {
                            // The result goes into the static authToken; if encryption throws, the
                            // header keeps whatever token was stored before, which is null if none
                            // was ever stored.
                            authToken = Encrypt.encript(timeuserid, secretKey);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // The server receives the id, the timestamp and the token computed from
                        // both.
                        headers.put("X-id", userid);
                        headers.put("X-date", timestamp);
                        headers.put("X-auth", authToken);
                        return headers;
                    }
                };
                // Ten-second timeout with zero retries, so a booking POST is never resent
                // automatically by Volley.
                jsonObjReq.setRetryPolicy (new DefaultRetryPolicy(10000, 0,
                        DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
                requestQueue.add(jsonObjReq);
            }
        });
    }

    /**
     * Called only from the success branch; a missing "respon" object or field throws back to that
     * branch's catch.
     */
    public void parseJSONantrian(JSONObject jsonObject) throws JSONException {
        JSONObject respon = jsonObject.getJSONObject("respon");

        // insert data antrian parse json
        nama = respon.getString("NAMA_LGKP");
        noantrian = respon.getString("noantrian");
        randomkey = respon.getString("randomkey");
        pasienkode = respon.getString("pasienkode");
        // pasienantriancode is read from the same "randomkey" field as randomkey.
        pasienantriancode = respon.getString("randomkey");
        dounitopen = respon.getString("dounitopen");
        dateserves = respon.getString("dateserves");

        // dateserves is expected as a date and a time separated by one space; index 0 becomes the
        // queue date and index 1 the queue time. Without a space, index 1 throws.
        String[] dolongparts=dateserves.split(" ");
        tanggalAntrian = dolongparts[0];
        jamAntrian = dolongparts[1];

        // This uses a 24-hour "HH" pattern for both parsing and formatting. Only the time of day
        // matters, because only minutes are added below.
        SimpleDateFormat df = new SimpleDateFormat("HH:mm:ss");
        try {

            // If parsing fails, the exception is printed and jamAntrianTime keeps its previous
            // value.
            jamAntrianTime = df.parse(jamAntrian);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // The latest arrival time is the queue time plus 15 minutes. For example "08:50:00" gives
        // "09:05:00". Only the time is formatted, so "23:50:00" gives "00:05:00" with no date
        // change.
        Calendar caljamAntrianTime = Calendar.getInstance();
        caljamAntrianTime.setTime(jamAntrianTime);
        caljamAntrianTime.add(Calendar.MINUTE, 15);
        jamDatangAkhir = df.format(caljamAntrianTime.getTime());

        // The local save comes before the print screen because cetakAntrian finishes this
        // activity.
        insertAntrian();
        cetakAntrian();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the queue's dispatchers when the screen is destroyed, including after the finish()
        // calls in the navigation methods.
        requestQueue.stop();
    }
}
