/*
 * Lets the user choose a unit from a spinner filled from the local database for the region passed
 * in, then moves on to JenisKependudukan with that unit's id. onCreate reads kwilayah from the
 * Intent, loads the list of Unitkerja that DatabaseHelper returns for it into the spinner, and
 * installs a listener that stores the chosen unit's id in selectedIdUnitKerja. clickUnitPuskesmas
 * forwards that id together with kwilayah. The back and home actions leave without passing
 * anything on.
 */
package surabaya.dkk.ehealthsurabaya;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.util.List;

public class Puskesmas extends Activity{
    /**
     * Stays 0 until the spinner's listener reports a selection, and clickUnitPuskesmas sends
     * whatever value it holds at that moment.
     */
    int selectedIdUnitKerja;
    Spinner  spinnerUnitKerja;

    private String kwilayah;
    private TextView textHeader;

    //load spinner data dari sqlite
    private void loadSpinnerDataPuskesmas(String wilayah) {
        // database handler
        DatabaseHelper db = new DatabaseHelper(this);

        // Spinner Drop down elements
        List<Unitkerja> lables = db.getUnitkerja(wilayah);

        // Creating adapter for spinner
        ArrayAdapter<Unitkerja> dataAdapter = new ArrayAdapter<Unitkerja>(this,
                android.R.layout.simple_spinner_item, lables);

        // Drop down layout style - list view with radio button
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        // attaching data adapter to spinner
        spinnerUnitKerja.setAdapter(dataAdapter);
    }



    public void clickBack(View v) {
        startActivity(new Intent(this, WilayahPuskesmas.class));
        finish();
    }

    public void clickHome(View v) {
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }

    public void clickUnitPuskesmas(View v) {
        Intent intent = new Intent(getApplicationContext(), JenisKependudukan.class);
        intent.putExtra("idUnitKerja", selectedIdUnitKerja);
        intent.putExtra("kwilayah", kwilayah);
        startActivity(intent);
        finish();
    }


    /**
     * Does not call super, so pressing back always returns to WilayahPuskesmas instead of the
     * default behaviour.
     */
    public void onBackPressed() {
        startActivity(new Intent(this, WilayahPuskesmas.class));
        finish();
    }


    //end action bar


    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_puskesmas);
        textHeader = (TextView) findViewById(R.id.textHeader);
        textHeader.setText("Daftar Puskesmas");
        this.kwilayah = getIntent().getStringExtra("kwilayah");
        spinnerUnitKerja = (Spinner) findViewById(R.id.spinnerUnitKerja);
        // The spinner must be looked up before this call, because the loader sets the spinner's
        // adapter. ArrayAdapter labels each Unitkerja with its toString.
        loadSpinnerDataPuskesmas(kwilayah);
        spinnerUnitKerja.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The cast holds because the adapter was built from Unitkerja items. The item is
                // read from the spinner itself rather than from position.
                Unitkerja t = (Unitkerja) spinnerUnitKerja.getSelectedItem();
                selectedIdUnitKerja = t.getId();
                Toast.makeText(Puskesmas.this,
                        "You select:" + selectedIdUnitKerja, Toast.LENGTH_SHORT).show();
            }

            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
    }
}
