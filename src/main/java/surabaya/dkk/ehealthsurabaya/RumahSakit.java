package surabaya.dkk.ehealthsurabaya;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

public class RumahSakit extends Activity {


    // unit kerja dipilih dari tag tombol
    private int idUnitKerja;
    private TextView textHeader;

    //action bar



    public void clickBack(View v) {
        startActivity(new Intent(this, JenisSarana.class));
        finish();
    }

    public void clickHome(View v) {
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }

    public void onBackPressed() {
        startActivity(new Intent(this, JenisSarana.class));
        finish();
    }


    //end action bar



    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rumah_sakit);
        textHeader = (TextView) findViewById(R.id.textHeader);
        textHeader.setText("Daftar Rumah Sakit");

    }


    /**
     * The tag that the layout gives each hospital button is the unit's id as text.
     */
    public void setUnitKerja(View v) {
        idUnitKerja = Integer.parseInt(String.valueOf(v.getTag()));
        Intent intent = new Intent(getApplicationContext(), ActivityPoli.class);
        intent.putExtra("idUnitKerja", idUnitKerja);
        // There is no finish here, so going back from ActivityPoli returns to this list.
        startActivity(intent);

    }
}
