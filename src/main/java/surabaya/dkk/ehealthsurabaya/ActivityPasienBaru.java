/*
 * Collects a new patient's identity data on a form, can fill it from a server lookup by 16-digit
 * NIK, and hands every value on to ActivityPoli. onCreate wires the views, the NIK autocomplete
 * fed from the SQLite store, the date picker and the GET button. GET sends a signed Volley request
 * whose headers getHeaders builds through encript and encode. A 200 reply goes to parseJSON, which
 * fills both the visible fields and a set of hidden ones. prosesPasienBaruSby checks the form,
 * stores the NIK and forwards visible and hidden values as intent extras, while the unit-work
 * values from the starting intent go to whichever screen comes next.
 */
package surabaya.dkk.ehealthsurabaya;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.util.Base64;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;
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
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActivityPasienBaru extends Activity {
    /**
     * Read in getHeaders for the userid and secretkey, so it must be built in onCreate before the
     * GET button can be used.
     */
    SessionManager sessionManager;
    //untuk mengambil variabel secretkey

    ProgressDialog progressDialog;
    //untuk menampilkan progress dialog

    private TextView textHeader;
    //untuk heading
    private DatabaseHelper db = new DatabaseHelper(this);
    //untuk menyimpan nik ke sqlite

    private String noKK, nama, alamat, provinsi, kabupaten, kecamatan, kelurahan, RFID;
    /**
     * Hidden patient fields that only parseJSON assigns and only prosesPasienBaruSby reads; they
     * stay null when the form is typed by hand.
     */
    private String tempatLahir, golDarah, berAktaLahir, tglPjgKTP, agama, statusKawin, hubKeluarga, pendidikan, pekerjaan, noRT, noRW, gakin, kategoriGakin, luarSby, noProp, noKab, noKec, noKel, noTlp, niksimduk, fotoUrl;
    /**
     * Received from the starting intent in onCreate and passed on unchanged, back to
     * ActivityJenisPasien or forward to ActivityPoli.
     */
    private String namaUnitKerja, kwilayah, idUnitKerja;
    private int jenisKependudukan;
    /**
     * Unlike the three values above, this one is forwarded only to ActivityPoli, not on the way
     * back.
     */
    private int jenisPasien;
    //untuk menerima intent

    //declaration siakbi
    private EditText mNama;
    private EditText mAlamat;
    private EditText mKabupaten;
    private EditText mKecamatan;
    private EditText mKelurahan;
    private EditText mProvinsi;
    private Button getNIK;

    //untuk volley
    private VarGlobal var = VarGlobal.getInstance();
    /**
     * Read once from the VarGlobal singleton when the activity object is built; the lookup URL is
     * this base plus "/getnik/" plus the NIK.
     */
    String baseUrl = var.getData();
    /**
     * Created in onCreate and stopped in onDestroy.
     */
    RequestQueue requestQueue;

    //declaration menu pilihan
    private Spinner mJenisKelamin;
    AutoCompleteTextView editNik;
    EditText editTanggalLahir;
    /**
     * The picker reports months from 0, so one is added before formatting: day 5, month 2, year
     * 1990 gives "05-03-1990". The values are also kept for onCreateDialog.
     */
    private DatePickerDialog.OnDateSetListener dPickerListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year, int month, int day) {
            tahunLahir = year;
            bulanLahir = month + 1;
            hariLahir = day;
            tanggalLahir = String.format("%02d", hariLahir) + "-" + String.format("%02d", bulanLahir) + "-" + tahunLahir;
            editTanggalLahir.setText(tanggalLahir);
        }
    };
    String nik;
    String tanggalLahir;
    String jenisKelamin;
    int tahunLahir;
    int bulanLahir;
    int hariLahir;
    /**
     * Raw list of NIKs saved by earlier submits, used as the autocomplete source.
     */
    private ArrayList anik;
    //Untuk Authkey/encript key

    static String authKey;

    /**
     * Shown on every onCreate, so it appears again whenever the activity is recreated.
     */
    private void dialogGet(){
        final AlertDialog alertDialog= new AlertDialog.Builder(ActivityPasienBaru.this).create();
        alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        alertDialog.setMessage("Gunakan tombol GET untuk mengisi data secara otomatis jika pasien merupakan penduduk Kota Surabaya");

        alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                alertDialog.dismiss();
            }
        });

        alertDialog.show();
    }

    //Method untuk HMAC-SHA256 lalu Base64
    public static String encode(String key, String data) throws UnsupportedEncodingException, InvalidKeyException, NoSuchAlgorithmException {
        // Produces Base64 of HMAC-SHA256(key, data). getHeaders reaches it through encript with
        // the session secret as key and "userid&timestamp" as data.
        Mac sha256_HMAC = Mac.getInstance("HmacSHA256");
        SecretKeySpec secret_key = new SecretKeySpec(key.getBytes("UTF-8"), "HmacSHA256");
        sha256_HMAC.init(secret_key);

        // A HMAC-SHA256 digest is 32 bytes, which becomes 44 Base64 characters. NO_WRAP keeps the
        // line break off, since the text goes into a header.
        return Base64.encodeToString(sha256_HMAC.doFinal(data.getBytes("UTF-8")), Base64.NO_WRAP);
    }

    //Method untuk encript variabel yang akan di dikirim ke server
    public static void encript (String enkripsi,String secretkey) throws UnsupportedEncodingException, InvalidKeyException, NoSuchAlgorithmException {
        // Writes the result into the static authKey instead of returning it, so a caller must run
        // this before reading authKey.
        authKey = encode(secretkey, enkripsi);
    }


    //parse JSON pasien jika user merupakan warga surabaya
    final void parseJSON(JSONObject response) throws JSONException {
        // Expects "respon" to be an object; getString throws JSONException on the first missing
        // key, which the caller's catch reports. Fields assigned before that key keep their new
        // values.
        JSONObject respon = response.getJSONObject("respon");
        String namaSiakbi = respon.getString("NAMA_LGKP");
        String alamatSiakbi = respon.getString("ALAMAT");

        String tanggalLahirGet = respon.getString("TGL_LAHIR");
        // TGL_LAHIR must split into at least three parts on "/"; they are rejoined with "-" in the
        // same order, so "05/03/1990" becomes "05-03-1990", and any fourth part is dropped.
        String[] tanggalLahirSplit =tanggalLahirGet.split("/");
        String tanggalLahirSiakbi = tanggalLahirSplit[0]+"-"+tanggalLahirSplit[1]+"-"+tanggalLahirSplit[2];
        String propSiakbi =respon.getString("NAMA_PROP");
        String kabSiakbi = respon.getString("NAMA_KAB");
        String kecSiakbi = respon.getString("NAMA_KEC");
        String kelSiakbi = respon.getString("NAMA_KEL");
        String jenisKelaminSiakbi = respon.getString("JENIS_KELAMIN");
        int jenisKelaminUrut;
        // Only the exact text "LAKI-LAKI" gives index 0 and anything else gives 1, matching the
        // spinner order that the item listener maps to "Laki-laki" and "Perempuan".
        if(jenisKelaminSiakbi.equals("LAKI-LAKI")){
            jenisKelaminUrut=0;
        }else{
            jenisKelaminUrut=1;
        }
        //Setting Text

        mNama.setText(namaSiakbi);
        editTanggalLahir.setText(tanggalLahirSiakbi);
        mAlamat.setText(alamatSiakbi);
        mProvinsi.setText(propSiakbi);
        mKabupaten.setText(kabSiakbi);
        mKecamatan.setText(kecSiakbi);
        mKelurahan.setText(kelSiakbi);
        mJenisKelamin.setSelection(jenisKelaminUrut);

        // Hidden values are read after the visible fields are set, so a missing key from here on
        // leaves the form filled but the later hidden fields unchanged.
        RFID = respon.getString("RFID");
        noKK = respon.getString("NO_KK");
        tempatLahir = respon.getString("TMPT_LHR");
        golDarah = respon.getString("GOL_GARAH");
        berAktaLahir = respon.getString("BER_AKTA_LAHIR");
        tglPjgKTP = respon.getString("TGL_PJG_KTP");
        agama = respon.getString("AGAMA");
        statusKawin = respon.getString("STATUS_KWIN");
        hubKeluarga = respon.getString("HUB_KELUARGA");
        pendidikan = respon.getString("PENDIDIKAN");
        pekerjaan = respon.getString("PEKERJAAN");
        noRT = respon.getString("NO_RT");
        noRW = respon.getString("NO_RW");
        gakin = respon.getString("GAKIN");
        kategoriGakin = respon.getString("KATEGORI_GAKIN");
        luarSby = respon.getString("LUAR_SBY");
        noProp = respon.getString("NO_PROP");
        noKab = respon.getString("NO_KAB");
        noKec = respon.getString("NO_KEC");
        noKel = respon.getString("NO_KEL");
        noTlp = respon.getString("NO_TLP");
        niksimduk = respon.getString("NIKSIMDUK");
        fotoUrl = respon.getString("FOTO_URL");

    }

    //Untuk reset form jika button get diklik
    final void resetFormPasien() {
        // Clears only the visible text fields; the NIK box, the spinner and the hidden fields from
        // an earlier lookup keep their values.
        mNama.setText("");
        editTanggalLahir.setText("");
        mAlamat.setText("");
        mProvinsi.setText("");
        mKabupaten.setText("");
        mKecamatan.setText("");
        mKelurahan.setText("");
    }

    /**
     * Same steps as onBackPressed: return to ActivityJenisPasien with the unit-work values and
     * finish, so this screen is not left on the stack.
     */
    public void clickBack(View view) {
        Intent index = new Intent(getApplicationContext(), ActivityJenisPasien.class);
        index.putExtra("kwilayah",kwilayah);
        index.putExtra("idUnitKerja",idUnitKerja);
        index.putExtra("namaUnitKerja",namaUnitKerja);
        index.putExtra("jenisKependudukan",jenisKependudukan);
        startActivity(index);
        finish();
    }

    /**
     * Goes to MainActivity with no extras and finishes this screen.
     */
    public void clickHome(View view) {
        Intent index = new Intent(this, MainActivity.class);
        startActivity(index);
        finish();
    }

    @Override
    public void onBackPressed() {
        Intent index = new Intent(getApplicationContext(), ActivityJenisPasien.class);
        index.putExtra("kwilayah",kwilayah);
        index.putExtra("idUnitKerja",idUnitKerja);
        index.putExtra("namaUnitKerja",namaUnitKerja);
        index.putExtra("jenisKependudukan",jenisKependudukan);
        startActivity(index);
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pasien_baru);
        sessionManager = new SessionManager(getApplicationContext());


        textHeader = (TextView) findViewById(R.id.header);
        textHeader.setText("Form Data Pasien");

        editNik = (AutoCompleteTextView) findViewById(R.id.editNik);
        mNama = (EditText) findViewById(R.id.editNama);
        editTanggalLahir = (EditText) findViewById(R.id.editTanggalLahir);
        mAlamat = (EditText) findViewById(R.id.editAlamat);
        mProvinsi = (EditText) findViewById(R.id.editProvinsi);
        mKabupaten = (EditText) findViewById(R.id.editKabupaten);
        mKecamatan = (EditText) findViewById(R.id.editKecamatan);
        mKelurahan = (EditText) findViewById(R.id.editKelurahan);

        mJenisKelamin = (Spinner) findViewById(R.id.spinnerJenisKelamin);
        //Database
        anik = db.getNik();
        // Suggestions come from NIKs stored by db.addNik on earlier submits; with a threshold of 2
        // they appear once two characters are typed.
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, anik);
        editNik.setAdapter(adapter);
        editNik.setThreshold(2);


        //menerima data dari intent sebelumnya
        kwilayah = getIntent().getStringExtra("kwilayah");
        idUnitKerja = getIntent().getStringExtra("idUnitKerja");
        namaUnitKerja = getIntent().getStringExtra("namaUnitKerja");
        // Missing int extras default to 0.
        jenisKependudukan = getIntent().getIntExtra("jenisKependudukan", 0);
        jenisPasien = getIntent().getIntExtra("jenisPasien", 0);

        dialogGet();

        getNIK = (Button) findViewById(R.id.btnGet);



        //Siakbi
        // instantiate the RequestQueue
        requestQueue = Volley.newRequestQueue(this);
        //tanggal awal kalender
        tahunLahir = 1990;
        // Start values that onCreateDialog hands to the picker until the user picks a date.
        bulanLahir = 1;
        hariLahir = 1;
        // TYPE_NULL keeps the keyboard from opening, so the field changes only through the picker
        // or parseJSON.
        editTanggalLahir.setInputType(InputType.TYPE_NULL);
        editTanggalLahir.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Routed through onCreateDialog with id 0; Activity builds the dialog for an id
                // once and reuses it on later calls.
                showDialog(0);
            }
        });

        mJenisKelamin.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Positions other than 0 and 1 leave jenisKelamin unchanged; prosesPasienBaruSby
                // overwrites it with the spinner's item text anyway.
                switch (position) {
                    case 0:
                        jenisKelamin = "Laki-laki";
                        break;
                    case 1:
                        jenisKelamin = "Perempuan";
                        break;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        getNIK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The form is reset before the length check, so even a rejected NIK clears the
                // visible fields.
                nik = String.valueOf(editNik.getText());
                resetFormPasien();
                // Only the length is checked, not whether the characters are digits.
                if (nik.length() != 16) {
                    Message.message(ActivityPasienBaru.this, "NIK harus 16 digit");
                } else {
                    // Indeterminate and not cancelable; each branch of both listeners below
                    // dismisses it.
                    progressDialog = ProgressDialog.show(ActivityPasienBaru.this, "Loading", "Please wait...", true);

                    JsonObjectRequest jsObjRequest = new JsonObjectRequest
                            (Request.Method.GET, baseUrl + "/getnik/" + nik, null, new Response.Listener<JSONObject>() {
                                @Override
                                public void onResponse(JSONObject response) {
                                    try {
                                        JSONObject meta = response.getJSONObject("meta");
                                        String getcode = meta.getString("code");
                                        String getecho = meta.getString("message");
                                        // The code is compared as text: "200" fills the form,
                                        // "204" shows the server's meta message.
                                        if (getcode.equals("200")) {
                                            parseJSON(response);
                                            progressDialog.dismiss();
                                        } else if (getcode.equals("204")) {
                                            progressDialog.dismiss();
                                            Message.message(ActivityPasienBaru.this, getecho);
                                        } else {
                                            // For any other code, "respon" is expected to be an
                                            // array whose first element carries the message.
                                            JSONArray jsonArray = response.getJSONArray("respon");
                                            JSONObject res = jsonArray.getJSONObject(0);
                                            String getmessage = res.getString("message");
                                            progressDialog.dismiss();
                                            Message.message(ActivityPasienBaru.this, getmessage);
                                        }

                                    } catch (JSONException je) {
                                        // Also catches JSON failures raised inside parseJSON, so
                                        // the dialog is dismissed even when the form is only
                                        // partly filled.
                                        je.printStackTrace();
                                        progressDialog.dismiss();
                                        Message.message(getApplicationContext(), "" + je);
                                    }
                                }
                            }, new Response.ErrorListener() {
                                @Override
                                public void onErrorResponse(VolleyError error) {

                                    // Volley's NoConnectionError is a subclass of NetworkError, so
                                    // it has to be tested first or it would show "Network Error".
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
                                            // Tries to read meta.message from the error body; if
                                            // it is not that JSON, the error's text is shown
                                            // instead.
                                            String responBody = new String(error.networkResponse.data, "utf-8");
                                            JSONObject data = new JSONObject(responBody);
                                            JSONObject meta = data.getJSONObject("meta");
                                            String getecho = meta.getString("message");
                                            Message.message(getApplicationContext(), getecho);
                                        } catch (JSONException e) {
                                            String msgError = String.valueOf(error);
                                            Message.message(getApplicationContext(), msgError);
                                        } catch (UnsupportedEncodingException e) {
                                        }
                                    }
                                    // Placed after every branch so the dialog closes whatever the
                                    // error type.
                                    progressDialog.dismiss();

                                }
                            }) {

                        @Override
                        public Map getHeaders() {
                            HashMap headers = new HashMap();
                            // Seconds since the epoch: 1700000000123 ms becomes "1700000000". The
                            // int cast holds values up to 2147483647.
                            String timestamp = String.valueOf((int) (new Date().getTime() / 1000));
                            HashMap user = sessionManager.getUserDetails();
                            String secretkey = (String) user.get("secretkey");
                            String userid = (String) user.get("userid");
                            // The two parts of the signed string are also sent in clear as X-id
                            // and X-date.
                            String enkrip = userid + "&" + timestamp;
                            try {
                                // If signing throws, the exception is only printed and X-auth
                                // carries whatever authKey held before, null on the first request.
                                ActivityPasienBaru.encript(enkrip, secretkey);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            headers.put("X-id", userid);
                            headers.put("X-date", timestamp);
                            headers.put("X-auth", authKey);
                            return headers;
                        }
                    };
                    // A 5000 ms timeout with 0 retries makes one attempt only, ending in
                    // TimeoutError after five seconds.
                    jsObjRequest.setRetryPolicy(new DefaultRetryPolicy(5000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
                    requestQueue.add(jsObjRequest);
                }
            }
        });


    }

    @Override
    protected Dialog onCreateDialog(int id) {
        // Only id 0 builds a dialog; any other id returns null.
        switch (id) {
            case 0:
                // The picker opens on the stored year, month and day values; it counts months
                // from 0, bulanLahir from 1.
                return new DatePickerDialog(this, dPickerListener, tahunLahir, bulanLahir - 1, hariLahir);
        }
        return null;
    }

    /**
     * Submit handler for the form; collects all visible values, validates them, then starts
     * ActivityPoli.
     */
    public void prosesPasienBaruSby(View view) {
        nik = editNik.getText().toString();
        nama = mNama.getText().toString();
        tanggalLahir = editTanggalLahir.getText().toString();
        // Uses the spinner's displayed item text, replacing the value the item listener stored.
        jenisKelamin = mJenisKelamin.getSelectedItem().toString();
        alamat = mAlamat.getText().toString();
        provinsi = mProvinsi.getText().toString();
        kabupaten = mKabupaten.getText().toString();
        kecamatan = mKecamatan.getText().toString();
        kelurahan = mKelurahan.getText().toString();

        nik = String.valueOf(editNik.getText());
        // Checks run in order and only the first failure is shown; the province, regency, district
        // and village fields are not required.
        if (nik.length() != 16) {
            Message.message(ActivityPasienBaru.this, "NIK harus 16 digit");
        } else if (nama.equals("")) {
            Message.message(ActivityPasienBaru.this, "Nama Tidak Boleh Kosong");
        } else if (tanggalLahir.equals("")) {
            Message.message(ActivityPasienBaru.this, "Tanggal Lahir Tidak Boleh Kosong");
        } else if (alamat.equals("")) {
            Message.message(ActivityPasienBaru.this, "Alamat Tidak Boleh Kosong");
        } else {
            // Stores the NIK only after it passes the checks, so the autocomplete offers it on
            // later visits.
            db.addNik(nik);
            Intent index = new Intent(getApplicationContext(), ActivityPoli.class);
            //untuk proses selanjutnya
            index.putExtra("kwilayah",kwilayah);
            index.putExtra("idUnitKerja",idUnitKerja);
            index.putExtra("namaUnitKerja",namaUnitKerja);
            index.putExtra("jenisKependudukan",jenisKependudukan);
            index.putExtra("jenisPasien",jenisPasien);
            index.putExtra("NIK", nik);
            index.putExtra("nama", nama);
            index.putExtra("tanggalLahir", tanggalLahir);
            index.putExtra("jenisKelamin", jenisKelamin);
            index.putExtra("alamat", alamat);
            index.putExtra("provinsi", provinsi);
            index.putExtra("kabupaten", kabupaten);
            index.putExtra("kecamatan", kecamatan);
            index.putExtra("kelurahan", kelurahan);
            // These hidden extras are null unless a GET lookup succeeded earlier on this screen.
            index.putExtra("RFID", RFID);
            index.putExtra("noKK", noKK);
            index.putExtra("tempatLahir", tempatLahir);
            index.putExtra("golDarah", golDarah);
            index.putExtra("berAktaLahir", berAktaLahir);
            index.putExtra("tglPjgKTP", tglPjgKTP);
            index.putExtra("agama", agama);
            index.putExtra("statusKawin", statusKawin);
            index.putExtra("hubKeluarga", hubKeluarga);
            index.putExtra("pendidikan", pendidikan);
            index.putExtra("pekerjaan", pekerjaan);
            index.putExtra("noRT", noRT);
            index.putExtra("noRW", noRW);
            index.putExtra("gakin", gakin);
            index.putExtra("kategoriGakin", kategoriGakin);
            index.putExtra("luarSby", luarSby);
            index.putExtra("noProp", noProp);
            index.putExtra("noKab", noKab);
            index.putExtra("noKec", noKec);
            index.putExtra("noKel", noKel);
            index.putExtra("noTlp", noTlp);
            index.putExtra("niksimduk", niksimduk);
            index.putExtra("fotoUrl", fotoUrl);
            startActivity(index);
            // Finishing removes this form from the back stack after handing off to ActivityPoli.
            finish();



        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the queue's dispatchers so requests still waiting are not sent after the screen is
        // gone.
        requestQueue.stop();
    }
}
