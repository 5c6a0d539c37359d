/*
 * Offers the units that DatabaseHelper.getUnitx returns as a list that the search box narrows on
 * every edit. A tap starts ActivityJenisPasien with that unit and finishes this screen. Back, home
 * and the system back key all return to MainActivity.
 */
package surabaya.dkk.ehealthsurabaya;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

/**
 * Lists the units of munitkerja, filtered by name as the search box is typed in. A tap hands the
 * unit's id and name to ActivityJenisPasien.
 */
public class ActivityUnitKerja extends Activity implements AdapterView.OnItemClickListener {
    private ListView listView;
    private ListAdapterUnitKerja adapter;
    private EditText searchInput;
    private TextView textHeader;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_unit_kerja);
        textHeader = (TextView) findViewById(R.id.textHeader);
        textHeader.setText("Pilih Unit Kerja");

        DatabaseHelper db = new DatabaseHelper(this);
        // Read once on creation; later changes to the table show only when the screen is created
        // again.
        adapter = new ListAdapterUnitKerja(this, db.getUnitx());
        listView = (ListView) findViewById(R.id.listUnitKerja);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);

        searchInput = (EditText) findViewById(R.id.searchUnitKerja);
        searchInput.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
                // Receives the whole text after each edit, so clearing the field sends an empty
                // query.
                adapter.filter(s.toString());
            }
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            public void onTextChanged(CharSequence s, int start, int before, int count) {}
        });
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // Asked of the adapter, so position i indexes the filtered rows the user sees, not the
        // full table.
        Unitx unit = adapter.getItem(i);
        Intent intent = new Intent(getApplicationContext(), ActivityJenisPasien.class);
        // Sent in whatever type getId returns; ActivityPoli reads it through String.valueOf, so
        // either an int or a String works there.
        intent.putExtra("idUnitKerja", unit.getId());
        intent.putExtra("namaUnitKerja", unit.getNama());
        startActivity(intent);
        finish();
    }

    public void clickBack(View view) {
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }

    public void clickHome(View view) {
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }

    @Override
    public void onBackPressed() {
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }
}
