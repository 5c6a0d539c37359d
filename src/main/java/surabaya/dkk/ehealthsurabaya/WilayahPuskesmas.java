/*
 * Lets the user pick one of five city regions from a spinner, shows that region's health-centre
 * text, and sends the matching region key to Puskesmas as the "kwilayah" extra when clickWilayah
 * fires. The back button, the home button and the system back key start JenisSarana or
 * MainActivity and finish this screen instead of popping the back stack. A search box
 * autocompletes from the fixed NAMES list.
 */
package surabaya.dkk.ehealthsurabaya;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Spinner;
import android.widget.TextView;

public class WilayahPuskesmas extends Activity {
    private Spinner spinner;
    private String[] wilayah;
    private TextView textHeader;
    TextView puskesmasLabel;
    /**
     * Stays null until onItemSelected first runs, and clickWilayah passes it along as is.
     */
    String selectedWilayah;

    private static String[] NAMES = new String[] {
            "Akila", "Arya", "Anju", "Anoop", "Anit", "Arnold", "ArunKumar",
            "Arunprasad", "Brindha", "Deepthi", "Jacob", "Jayanthy", "Mangala",
            "Manoj", "Megha", "Nisha", "Najiya", "Priya", "Rachana", "Remya", "sajith", "Teena",
            "Unni", "Vipin", "Yaan"
    };

    /**
     * The View parameter gives it the signature of a click handler; finishing keeps this screen
     * out of the back stack.
     */
    public void clickBack(View view){
        Intent i = new Intent(WilayahPuskesmas.this, JenisSarana.class);
        startActivity(i);
        finish();
    }

    public void clickHome(View view){
        Intent i = new Intent(WilayahPuskesmas.this, MainActivity.class);
        startActivity(i);
        finish();
    }

    /**
     * Finishes after starting Puskesmas, so going back from there does not return here.
     */
    public void clickWilayah(View view){
        Intent i = new Intent(getApplicationContext(), Puskesmas.class);
        i.putExtra("kwilayah", selectedWilayah);
        startActivity(i);
        finish();
    }



    @Override
    public void onBackPressed() {
        Intent i = new Intent(WilayahPuskesmas.this, JenisSarana.class);
        startActivity(i);
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lokasifaskes);

        spinner = (Spinner) findViewById(R.id.spinnerkecamatan);
        puskesmasLabel = (TextView) findViewById(R.id.puskesmas_selected_textview);
        getResources().getStringArray(R.array.wilayah);
        textHeader = (TextView) findViewById(R.id.text_header);
        textHeader.setText("Wilayah Puskesmas");

        spinner.setPrompt("Pilih Wilayah");

        // Read once here and captured as finals so the listener below can use them.
        final String satupuskesmas = getResources().getString(R.string.wil1);
        final String duapuskesmas = getResources().getString(R.string.wil2);
        final String tigapuskesmas = getResources().getString(R.string.wil3);
        final String empatpuskesmas = getResources().getString(R.string.wil4);
        final String limapuskesmas = getResources().getString(R.string.wil5);

        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1, int pos, long id) {
                // Spinner position maps to region key: 0 PUSAT, 1 BARAT, 2 UTARA, 3 TIMUR, 4
                // SELATAN; for example pos 2 sets the label to "Puskesmas : " plus wil3 and the
                // key to "UTARA". Any other position changes neither the label nor the key.
                switch (pos){
                    case 0 :
                        puskesmasLabel.setText("Puskesmas : "+satupuskesmas);
                        selectedWilayah = "PUSAT";

                        break;
                    case 1 :
                        puskesmasLabel.setText("Puskesmas : "+duapuskesmas);
                        selectedWilayah = "BARAT";
                        break;
                    case 2 :
                        puskesmasLabel.setText("Puskesmas : "+tigapuskesmas);
                        selectedWilayah = "UTARA";
                        break;
                    case 3 :
                        puskesmasLabel.setText("Puskesmas : "+empatpuskesmas);
                        selectedWilayah = "TIMUR";
                        break;
                    case 4 :
                        puskesmasLabel.setText("Puskesmas : "+limapuskesmas);
                        selectedWilayah = "SELATAN";
                        break;
                }
            }
            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
                // Clears only the label; selectedWilayah keeps its last value.
                puskesmasLabel.setText("");
            }
        });

        AutoCompleteTextView textView = (AutoCompleteTextView) findViewById(R.id.search_faskes);
        // Each suggestion row uses the item_faskes layout, and the entries come from the static
        // NAMES array.
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
                R.layout.item_faskes, NAMES);
        textView.setAdapter(adapter);
    }

}
