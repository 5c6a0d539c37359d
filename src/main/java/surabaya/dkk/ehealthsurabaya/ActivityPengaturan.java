/*
 * Settings screen with two confirmed actions. One clears the saved NIK search history through
 * DatabaseHelper; the other logs out through SessionManager and opens ActivityLogin. Both are
 * behind a non-cancelable "Ya"/"Tidak" dialog. onCreate creates the progress dialog that
 * showDialog and hideDialog use, so those helpers only work after onCreate. Back, home and the
 * system back key all open MainActivity and finish this screen.
 */
package surabaya.dkk.ehealthsurabaya;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

public class ActivityPengaturan extends Activity {
    private TextView textHeader;
    private String urlApi;
    private ProgressDialog pDialog;
    SessionManager session;
    private static final String TAG = ActivityPengaturan.class.getSimpleName();
    private VarGlobal var = VarGlobal.getInstance();
    DatabaseHelper dbHelper = new DatabaseHelper(this);

    public ActivityPengaturan() {
        var.getData();
    }

    /**
     * Relies on pDialog from onCreate; the isShowing check makes a repeated call harmless.
     */
    final void hideDialog() {
        if (pDialog.isShowing())
            pDialog.dismiss();
    }

    final void showDialog() {
        if (!pDialog.isShowing())
            pDialog.show();
    }

    public void clearNik(View view) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // setCancelable(false) means the dialog can only be closed by choosing one of its two
        // buttons.
        builder.setMessage("Hapus riwayat pencarian NIK?")
                .setCancelable(false)
                .setPositiveButton("Ya", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // deleteNik runs on the UI thread between show and hide, so the spinner is
                        // shown and dismissed within the same click handler.
                        showDialog();
                        dbHelper.deleteNik();
                        hideDialog();
                        Message.message(ActivityPengaturan.this, "Riwayat Berhasil Dihapus");
                    }
                })
                .setNegativeButton("Tidak", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });
        builder.show();
    }

    public void clickBack(View view) {
        startActivity(new Intent(getApplicationContext(), MainActivity.class)); finish();
    }

    public void clickHome(View view) {
        startActivity(new Intent(this, MainActivity.class)); finish();
    }

    public void logout(View view) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("Logout dari aplikasi?")
                .setCancelable(false)
                .setPositiveButton("Ya", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // The session is cleared before ActivityLogin starts; finish() drops this
                        // screen so back does not return to it.
                        session.logoutUser();
                        Intent intent = new Intent(ActivityPengaturan.this, ActivityLogin.class);
                        startActivity(intent);
                        finish();
                    }
                })
                .setNegativeButton("Tidak", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });
        builder.show();
    }

    @Override
    public void onBackPressed() {
        startActivity(new Intent(this, MainActivity.class)); finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pengaturan);

        textHeader = (TextView) findViewById(R.id.header_text);
        textHeader.setText("Pengaturan");
        // Built here rather than at field initialization; the clear-history flow reuses this
        // single instance.
        pDialog = new ProgressDialog(this);
        pDialog.setCancelable(false);

        session = new SessionManager(getApplicationContext());
    }
}
