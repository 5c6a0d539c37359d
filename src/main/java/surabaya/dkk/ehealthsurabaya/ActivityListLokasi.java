/*
 * Shows the locations that DatabaseHelper.getLokasi returns, read once when the screen is created.
 * Each edit of the search box passes the whole current text to the adapter's filter. The back
 * button, the home button and the system back key each start MainActivity and finish this screen,
 * so it does not stay on the back stack.
 */
package surabaya.dkk.ehealthsurabaya;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

/**
 * Lists the health facilities of munitkerja with their addresses; the search box filters them by
 * name.
 */
public class ActivityListLokasi extends Activity {
    private ListView listView;
    private ListAdapterLokasi adapter;
    private EditText searchInput;
    private TextView textHeader;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list_lokasi);
        textHeader = (TextView) findViewById(R.id.textHeader);
        textHeader.setText("Lokasi Faskes");

        // The list is read here only, so rows changed later appear only when the screen is created
        // again.
        DatabaseHelper db = new DatabaseHelper(this);
        adapter = new ListAdapterLokasi(this, db.getLokasi());
        listView = (ListView) findViewById(R.id.listLokasi);
        listView.setAdapter(adapter);

        searchInput = (EditText) findViewById(R.id.searchLokasi);
        searchInput.addTextChangedListener(new TextWatcher() {
            // afterTextChanged receives the full field text, so each edit filters on the whole
            // query, and clearing the field sends an empty query; the other two callbacks do
            // nothing.
            public void afterTextChanged(Editable s) {
                adapter.filter(s.toString());
            }
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            public void onTextChanged(CharSequence s, int start, int before, int count) {}
        });
    }

    /**
     * Back and home behave the same on this screen.
     */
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
