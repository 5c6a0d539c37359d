/*
 * Lets the user pick the kind of facility and starts the matching screen, finishing this one.
 * Back, home and the system back key all start MainActivity instead.
 */
package surabaya.dkk.ehealthsurabaya;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

/**
 * Chooses the kind of facility: a hospital opens RumahSakit, a puskesmas WilayahPuskesmas.
 */
public class JenisSarana extends Activity {
    private TextView textHeader;

    /**
     * Each handler takes a View so the layout can bind it through android:onClick.
     */
    public void clickRumahSakit(View v) {
        startActivity(new Intent(this, RumahSakit.class));
        finish();
    }

    public void clickPuskesmas(View v) {
        startActivity(new Intent(this, WilayahPuskesmas.class));
        finish();
    }

    public void clickBack(View v) {
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }

    public void clickHome(View v) {
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }

    @Override
    public void onBackPressed() {
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_jenis_sarana);
        // The header text is set here in code, not in the layout.
        textHeader = (TextView) findViewById(R.id.textHeader);
        textHeader.setText("Jenis Sarana");
    }
}
