/*
 * Shows the queue history stored on the device, read through DatabaseHelper.getHistoryAntrian into
 * the same list layout that ActivityGetAntrian uses. Tapping a row copies that entry's fields into
 * static fields, and clickAntrian forwards them to ActivityCetakAntrian, finishing this screen.
 * Back, the system back key and home all start MainActivity.
 */
package surabaya.dkk.ehealthsurabaya;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class ActivityHistoryAntrian extends Activity implements AdapterView.OnItemClickListener {

    private ListView listView;
    private ListAdapterAntrian adapter;
    /**
     * Replaced by the database result in loadAntrian; onItemClick indexes the list the adapter was
     * built from.
     */
    private ArrayList arrayList = new ArrayList();
    private List listAntrian = null;
    private ProgressDialog pDialog;
    /**
     * Static fields for the tapped entry, written in onItemClick and read by clickAntrian.
     */
    private static String jamAntrian,tanggalAntrian,tanggal,jamDatangAkhir,randomkey,noantrian;
    private static String idUnitKerja, namaUnitKerja, idbppoliCetak,namabppoliCetak,NIKcetak,namacetak;
    private TextView textHeader,empty;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list_antrian);

        textHeader = (TextView) findViewById(R.id.txtHeader);
        textHeader.setText("Riwayat Antrian");

        empty = (TextView) findViewById(R.id.emptyAntrian);
        listView = (ListView) findViewById(R.id.list_view_antrian);
        // Loading is synchronous, so the adapter is already set when the empty view is attached,
        // and an empty history shows the empty text at once.
        loadAntrian();
        listView.setEmptyView(empty);
        listView.setOnItemClickListener(this);
    }

    private void clickAntrian() {
        Intent prosesAntrian = new Intent(getApplicationContext(), ActivityCetakAntrian.class);
        prosesAntrian.putExtra("idUnitKerja", idUnitKerja);
        prosesAntrian.putExtra("namaUnitKerja", namaUnitKerja);
        prosesAntrian.putExtra("noantrian", noantrian);
        prosesAntrian.putExtra("NIK", NIKcetak);
        prosesAntrian.putExtra("nama", namacetak);
        prosesAntrian.putExtra("tanggalAntrian", tanggalAntrian);
        prosesAntrian.putExtra("jamAntrian", jamAntrian);
        prosesAntrian.putExtra("jamDatangAkhir", jamDatangAkhir);
        prosesAntrian.putExtra("randomkey", randomkey);
        prosesAntrian.putExtra("idUnitKerja", idUnitKerja);
        prosesAntrian.putExtra("namaUnitKerja", namaUnitKerja);
        prosesAntrian.putExtra("idbppoli", idbppoliCetak);
        prosesAntrian.putExtra("namabppoli", namabppoliCetak);
        // Unlike ActivityGetAntrian, no "pasienkode" extra is sent from this screen.
        prosesAntrian.putExtra("x","1");
        startActivity(prosesAntrian);
        finish();
    }

    private void loadAntrian() {
        // The dialog is shown and dismissed within this one call on the main thread.
        pDialog = ProgressDialog.show(ActivityHistoryAntrian.this, "Loading", "Please wait...", true);
        DatabaseHelper db = new DatabaseHelper(this);
        arrayList = db.getHistoryAntrian();
        adapter = new ListAdapterAntrian(ActivityHistoryAntrian.this, arrayList);
        listView.setAdapter(adapter);
        pDialog.dismiss();
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // Position i indexes arrayList directly because the adapter wraps that same list.
        idUnitKerja = ((Antrian)arrayList.get(i)).getIdUnitKerjaCetak();
        namaUnitKerja = ((Antrian)arrayList.get(i)).getNamaUnitKerjaCetak();
        idbppoliCetak = ((Antrian)arrayList.get(i)).getIdbppoliCetak();
        namabppoliCetak = ((Antrian)arrayList.get(i)).getNamabppoliCetak();
        noantrian = ((Antrian)arrayList.get(i)).getNoantrian();
        NIKcetak = ((Antrian)arrayList.get(i)).getNIKcetak();
        namacetak = ((Antrian)arrayList.get(i)).getNamacetak();
        tanggalAntrian = ((Antrian)arrayList.get(i)).getTanggalAntrian();
        jamAntrian = ((Antrian)arrayList.get(i)).getJamAntrian();
        jamDatangAkhir = ((Antrian)arrayList.get(i)).getJamDatangAkhir();
        randomkey = ((Antrian)arrayList.get(i)).getRandomkey();
        clickAntrian();
    }

    public void clickBack(View view) {
        // Starts a new MainActivity instead of returning through the back stack.
        Intent back = new Intent(this, MainActivity.class);
        startActivity(back);
        finish();
    }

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
