/*
 * Lets the user choose the resident type for a health unit picked on the previous screen. onCreate
 * reads the unit id and kwilayah from the starting Intent. clickPSurabaya sends jenisKependudukan
 * 1 and clickPNonSurabaya sends 2 to ActivityJenisPasien, along with both values. Back goes to
 * Puskesmas with kwilayah, and home goes to MainActivity with no extras. Every navigation calls
 * finish, so this screen does not stay on the back stack.
 */
package surabaya.dkk.ehealthsurabaya;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

public class JenisKependudukan extends Activity{
    private TextView textHeader;
    private int idUnitKerja;
    private String kwilayah;

    public void clickBack(View v){
        Intent i = new Intent(getApplicationContext(),Puskesmas.class);
        i.putExtra("kwilayah", kwilayah);
        startActivity(i);
        finish();
    }

    public void clickHome(View v){
        Intent i = new Intent(this, MainActivity.class);
        startActivity(i);
        finish();
    }

    /**
     * ActivityJenisPasien and the screens after it read idUnitKerja as a String.
     */
    public void clickPNonSurabaya(View v){
        Intent i = new Intent(getApplicationContext(), ActivityJenisPasien.class);
        i.putExtra("kwilayah", kwilayah);
        i.putExtra("idUnitKerja",String.valueOf(idUnitKerja));
        i.putExtra("jenisKependudukan", 2);
        startActivity(i);
        finish();
    }

    public void clickPSurabaya(View v){
        Intent i = new Intent(getApplicationContext(), ActivityJenisPasien.class);
        i.putExtra("kwilayah", kwilayah);
        i.putExtra("idUnitKerja",String.valueOf(idUnitKerja));
        i.putExtra("jenisKependudukan", 1);
        startActivity(i);
        finish();
    }

    /**
     * Takes the same route as clickBack, replacing the default back behaviour.
     */
    @Override
    public void onBackPressed() {
        Intent i = new Intent(getApplicationContext(),Puskesmas.class);
        i.putExtra("kwilayah", kwilayah);
        startActivity(i);
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_jenis_kependudukan);
        textHeader = (TextView) findViewById(R.id.textheader);
        textHeader.setText("Jenis Kependudukan");

        Intent i = getIntent();
        // Read as an int, with 0 when the extra is absent, so the sender must put an int; the
        // value is passed on as a String.
        idUnitKerja = i.getIntExtra("idUnitKerja",0);
        kwilayah = i.getStringExtra("kwilayah");

        Log.e("x","unit: "+idUnitKerja);
    }
}
