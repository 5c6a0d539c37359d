/*
 * Asks whether the patient is new or returning and opens the matching registration screen, passing
 * on the unit id and name received as extras. The choice is sent as jenisPasien, 1 for a new
 * patient and 2 for a returning one. Every navigation method here finishes this activity after
 * starting the next one.
 */
package surabaya.dkk.ehealthsurabaya;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

public class ActivityJenisPasien extends Activity {

    private String idUnitKerja, namaUnitKerja;
    private TextView textHeader;

    public ActivityJenisPasien() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.jenis_pasien);
        textHeader = (TextView)findViewById(R.id.textHeader);
        textHeader.setText("Jenis Pasien");
        idUnitKerja = getIntent().getStringExtra("idUnitKerja");
        namaUnitKerja = getIntent().getStringExtra("namaUnitKerja");
    }

    /**
     * jenisPasien 1 goes to ActivityPasienBaru; the returning branch below sends 2 to
     * ActivityPasienLama.
     */
    public void clickPasienBaru(View view){
        Intent intent = new Intent(getApplicationContext(),ActivityPasienBaru.class);
        intent.putExtra("idUnitKerja",idUnitKerja);
        intent.putExtra("namaUnitKerja",namaUnitKerja);
        intent.putExtra("jenisPasien",1);
        startActivity(intent);
        finish();
    }

    public void clickPasienLama(View view){
        Intent intent = new Intent(getApplicationContext(),ActivityPasienLama.class);
        intent.putExtra("idUnitKerja",idUnitKerja);
        intent.putExtra("namaUnitKerja",namaUnitKerja);
        intent.putExtra("jenisPasien",2);
        startActivity(intent);
        finish();
    }

    /**
     * The layout back button returns to ActivityUnitKerja with the unit id. The hardware back key
     * below starts the same screen without any extra.
     */
    public void clickBack(View view) {
        Intent intent = new Intent(getApplicationContext(), ActivityUnitKerja.class);
        intent.putExtra("idUnitKerja", idUnitKerja);
        startActivity(intent);
        finish();
    }

    public void clickHome(View view){
        Intent intent = new Intent(this,MainActivity.class);
        startActivity(intent);
        finish();
    }

    @Override
    public void onBackPressed() {
        Intent intent = new Intent(getApplicationContext(), ActivityUnitKerja.class);
        startActivity(intent);
        finish();
    }
}
