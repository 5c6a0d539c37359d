/*
 * Body mass index calculator: it reads weight and height from two text fields, refuses empty or
 * non-numeric input with a toast, and computes the index in hitungIMT. The value, rounded to two
 * decimals, picks one of seven advice messages by fixed thresholds, and hasil shows the value and
 * message in an alert dialog. Back, the system back key and home all start MainActivity and finish
 * this screen.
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
import android.widget.Toast;

public class ActivityIMT extends Activity {

    EditText editWeight;
    EditText editHeight;
    private Button buttonHitung;
    double weightValue,heightValue;
    private double imt;
    private ProgressDialog pDialog;
    private String pesan;
    private TextView textHeader;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_imt);

        textHeader = (TextView) findViewById(R.id.txtHeader);
        textHeader.setText("Kalkulator IMT");

        editWeight = (EditText) findViewById(R.id.editWeight);
        editHeight = (EditText) findViewById(R.id.editHeight);
        buttonHitung = (Button) findViewById(R.id.buttonHitung);

        buttonHitung.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String strBb =  editWeight.getText().toString().trim();
                String strTb = editHeight.getText().toString().trim();
                // Both fields are trimmed first, so input made only of spaces counts as empty.
                if ((strTb.isEmpty()) ||  (strBb.isEmpty())) {
                    Toast.makeText(getApplicationContext(), "Berat dan Tinggi Harus Diisi!", Toast.LENGTH_LONG).show();
                }else {
                    // Both values must parse as decimal numbers; anything else is refused.
                    try {
                        // Double.valueOf also accepts forms such as "1e2", "NaN" and "Infinity",
                        // which pass this check.
                        weightValue = Double.valueOf(strBb);
                        heightValue = Double.valueOf(strTb);
                    } catch (NumberFormatException e) {
                        Toast.makeText(getApplicationContext(), "Berat dan Tinggi Harus Berupa Angka!", Toast.LENGTH_LONG).show();
                        return;
                    }
                    hitungIMT(weightValue, heightValue);
                }
            }
        });
    }

    /**
     * Builds a one-button dialog whose title carries the value, for example "IMT :22.86", with the
     * advice text as the message.
     */
    private void hasil(double isi, String ket) {
        AlertDialog.Builder builder =  new AlertDialog.Builder(this);
        AlertDialog dialog =  builder.create();

        dialog.setTitle("IMT :"+isi);
        dialog.setMessage(ket);
        dialog.setButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int which) {
                // Refers to the local dialog, which the listener captures.
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    // body mass index from weight (kg) and height (cm), rounded to two decimals
    final void hitungIMT(double BB, double TB) {
        // Height is converted from cm to m and squared; multiplying by 100, rounding and dividing
        // by 100.0 keeps two decimals. Example: 70 kg and 175 cm give 70 / 3.0625 = 22.857, then
        // 2286 / 100.0 = 22.86, which is normal. A height of 0 gives Infinity, which rounds to a
        // huge value and takes the last branch; 0 kg with 0 cm gives NaN, which rounds to 0 and
        // takes the first branch.
        double _IMT = Math.round((BB/Math.pow((TB/100), 2))*100)/100.0;
        // The value and message are kept in fields as well as passed to the dialog.
        imt = _IMT;
        String keterangan = "";
        // Each lower bound is inclusive, so exactly 18.5 counts as normal and exactly 25 as
        // overweight.
        if (_IMT < 17) {
            keterangan = "Ups...anda termasuk dalam kategori sangat kurus, jangan lupa menjaga pola makan dengan gizi seimbang dan berolahraga ya!";
            pesan = keterangan;
            hasil(imt, keterangan);
        } else if (_IMT >= 17 && _IMT < 18.5) {
            keterangan = "Yah..anda termasuk dalam kategori kurus, jangan lupa menjaga pola makan dengan gizi seimbang dan berolahraga ya!";
            pesan = keterangan;
            hasil(imt, keterangan);
        } else if (_IMT >= 18.5 && _IMT < 25) {
            keterangan = "Selamat anda dalam kategori normal, tetap jaga kesehatan ya!";
            pesan = keterangan;
            hasil(imt, keterangan);
        } else if (_IMT >= 25 && _IMT < 30) {
            keterangan = "Wah, anda masuk dalam kategori gemuk, jaga kesehatan dg pola makan dg gizi seimbang dan olahraga ya";
            pesan = keterangan;
            hasil(imt, keterangan);
        } else if (_IMT >= 30 && _IMT < 35) {
            keterangan = "Waduh, anda masuk dalam kategori Obesitas Level I, jaga kesehatan dg pola makan dg gizi seimbang dan olahraga ya";
            pesan = keterangan;
            hasil(imt, keterangan);
        } else if (_IMT >= 35 && _IMT < 40) {
            keterangan = "Hati Hati!! anda masuk dalam kategori Obesitas Level II, jaga kesehatan dg pola makan dg gizi seimbang dan olahraga ya";
            pesan = keterangan;
            hasil(imt, keterangan);
        } else {
            keterangan = "Lampu merah!!, anda masuk dalam kategori Obesitas Level III, jaga kesehatan dg pola makan dg gizi seimbang dan olahraga ya";
            pesan = keterangan;
            hasil(imt, keterangan);
        }
    }

    public void clickBack(View view) {
        Intent back = new Intent(this, MainActivity.class);
        startActivity(back);
        finish();
    }

    /**
     * The system back key behaves like the on-screen back button.
     */
    @Override
    public void onBackPressed() {
        Intent back = new Intent(this, MainActivity.class);
        startActivity(back);
        finish();
    }

    public void clickHome(View view) {
        Intent beranda = new Intent(this, MainActivity.class);
        startActivity(beranda);
        finish();
    }
}
