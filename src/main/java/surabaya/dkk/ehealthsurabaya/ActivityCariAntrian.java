/*
 * Lets the user type a 16-character NIK, with autocomplete suggestions read through the local
 * database helper, and opens ActivityGetAntrian for it. A NIK that passes the length check is
 * stored through the helper, passed on as the "nik" extra, and this screen then closes. Back,
 * back-arrow and home all start MainActivity and finish this activity. The class also has static
 * helpers that HMAC-sign a string.
 */
package surabaya.dkk.ehealthsurabaya;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Base64;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class ActivityCariAntrian extends Activity {
    /**
     * Built with this activity as its context when the instance is created, so it already exists
     * when onCreate reads the suggestion list.
     */
    private DatabaseHelper db = new DatabaseHelper(this);
    private ArrayList anik;
    String nik;
    AutoCompleteTextView nikInput;
    private TextView textHeader;
    private Button btnCari;
    private RequestQueue requestQueue;
    private String urlApi;
    private VarGlobal var = VarGlobal.getInstance();
    private SessionManager session;
    private static String xauth;

    public ActivityCariAntrian() {
        this.var.getData();
    }

    /**
     * Computes an HMAC-SHA256 of data keyed with key, both encoded as UTF-8. With Base64.DEFAULT
     * the returned string ends with a line break.
     */
    public static String encode(String key, String data) throws UnsupportedEncodingException, InvalidKeyException, NoSuchAlgorithmException {
        Mac sha256_HMAC = Mac.getInstance("HmacSHA256");
        SecretKeySpec secret_key = new SecretKeySpec(key.getBytes("UTF-8"), "HmacSHA256");
        sha256_HMAC.init(secret_key);
        return Base64.encodeToString(sha256_HMAC.doFinal(data.getBytes("UTF-8")), Base64.DEFAULT);
    }

    /**
     * Prints the Base64 HMAC of timestamp keyed by key to standard output; the signature is not
     * returned to the caller.
     */
    public static void encript(String timestamp, String key) throws UnsupportedEncodingException, InvalidKeyException, NoSuchAlgorithmException{
        System.out.println(encode(key, timestamp));
        encode(key, timestamp);
    }

    /**
     * Runs only after the click handler has checked the length of nik. Calling finish() after
     * starting the next screen removes this one from the back stack, so back from
     * ActivityGetAntrian does not land here.
     */
    public void cari(){
        this.db.addNik(this.nik);
        Intent in = new Intent(getApplicationContext(), ActivityGetAntrian.class);
        in.putExtra("nik", nik);

        startActivity(in);
        finish();
    }

    public void clickHome(View view) {
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }

    public void cekData(View view){
    }

    public void clickBack(View view){
        Intent in = new Intent(getApplicationContext(), MainActivity.class);
        startActivity(in);
        finish();
    }

    @Override
    public void onBackPressed() {
        Intent in = new Intent(getApplicationContext(), MainActivity.class);
        startActivity(in);

        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cari_antrian);

        new SessionManager(getApplicationContext());

        this.textHeader = (TextView) findViewById(R.id.textViewHeaderFragment);
        this.textHeader.setText("Cari Antrian");

        this.nikInput = (AutoCompleteTextView) findViewById(R.id.nik);
        // The adapter is built once from this list, so a NIK stored later only appears as a
        // suggestion when the screen is created again.
        this.anik = this.db.getNik();
        ArrayAdapter adapter = new ArrayAdapter(this, android.R.layout.simple_list_item_1, this.anik);
        this.nikInput.setAdapter(adapter);
        // Suggestions start to show once two characters have been typed.
        this.nikInput.setThreshold(2);

        this.btnCari = (Button) findViewById(R.id.buttonCariNik);
        this.requestQueue = Volley.newRequestQueue(this);


        this.btnCari.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                nik = String.valueOf(nikInput.getText());
                    // Only the length is checked, so any 16 characters pass; any other length
                    // shows the message and stays on this screen.
                    if (nik.length() == 16) {
                        cari();
                    } else {
                        Message.message(ActivityCariAntrian.this, "NIK harus 16 digit");
                    }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The queue is created in onCreate, so it is non-null whenever onDestroy runs after it.
        this.requestQueue.stop();
    }
}
