/*
 * Collects the form's text fields and forwards them, together with the values received from the
 * previous screen, to ActivityJadwalKunjungan. onCreate reads kwilayah, idUnitKerja and
 * jenisKependudukan from the launching Intent and keeps them so every exit path can pass them on.
 * The back control and the system back button return these three values to ActivityJenisPasien,
 * while submitting adds the form values and a jenisPasien of 0. The birth-date field cannot be
 * typed into; tapping it opens a DatePickerDialog through showDialog(0), and the dialog's listener
 * writes the picked date back into the field as day-month-year text.
 */
package surabaya.dkk.ehealthsurabaya;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;

public class PasienBaruNonSby extends Activity {
    /**
     * These Strings stay null until prosesPasienBaruNonSby copies the field texts into them just
     * before sending. tanggalLahir is also written by the date listener.
     */
    private String NIK;
    EditText editTanggalLahir;
    private String alamat;
    private String jenisKelamin;
    private String kabupaten;
    private String kecamatan;
    private String kelurahan;
    private EditText mAlamat;
    private EditText mJenisKelamin;
    private EditText mKabupaten;
    private EditText mKecamatan;
    private EditText mKelurahan;
    private EditText mNIK;
    private EditText mNama;
    private EditText mProvinsi;
    private String nama;
    private TextView textHeader;
    private String provinsi;
    private String tanggalLahir;

    //tampung data dari activity sebelum
    private String kwilayah;
    /**
     * This value and jenisKependudukan are read from the launching Intent in onCreate, default to
     * 0 when the extra is absent, and are passed on unchanged by every navigation away from this
     * screen.
     */
    private int idUnitKerja;
    private int jenisKependudukan;
    private int jenisPasien;

    /*
    * DATE PICKER
    * */
    int pickedYear;
    /**
     * pickedMonth runs from 1 to 12, unlike the DatePicker's 0 to 11, so it can be printed
     * directly; onCreateDialog subtracts 1 again before opening the picker.
     */
    int pickedMonth;
    int pickedDay;

    private DatePickerDialog.OnDateSetListener dPickerListener =
            new DatePickerDialog.OnDateSetListener() {
                public void onDateSet(DatePicker view, int year, int month, int day) {
                    pickedYear =year;
                    // For example, choosing 5 March 1990 gives month 2, which is stored as 3 and
                    // produces the text 5-3-1990. No zero padding is added, so the day and month
                    // may each be one or two digits.
                    pickedMonth=month+1;
                    pickedDay=day;

                    tanggalLahir=pickedDay+"-"+pickedMonth+"-"+pickedYear;
                    editTanggalLahir.setText(tanggalLahir);
                }
            };


    //action bar



    public void clickBack(View v) {
        // Rebuilds the inputs of the previous screen by passing back the three values this screen
        // received. It then finishes so this form does not stay on the back stack.
        Intent intent = new Intent(getApplicationContext(), ActivityJenisPasien.class);
        intent.putExtra("kwilayah", kwilayah);
        intent.putExtra("idUnitKerja", idUnitKerja);
        intent.putExtra("jenisKependudukan", jenisKependudukan);
        startActivity(intent);
        finish();
    }

    public void clickHome(View v) {
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }

    /**
     * Does not call super, so the default back behaviour is replaced by the same navigation as
     * clickBack.
     */
    public void onBackPressed() {
        Intent intent = new Intent(getApplicationContext(), ActivityJenisPasien.class);
        intent.putExtra("kwilayah", kwilayah);
        intent.putExtra("idUnitKerja", idUnitKerja);
        intent.putExtra("jenisKependudukan", jenisKependudukan);
        startActivity(intent);
        finish();
    }


    //end action bar

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pasien_baru_non_surabaya);
        textHeader = (TextView) findViewById(R.id.textHeader);
        textHeader.setText("Form Data Pasien");
        mNIK = (EditText) findViewById(R.id.nik);
        mNama = (EditText) findViewById(R.id.nama_pasien);
        editTanggalLahir = (EditText) findViewById(R.id.tanggal_lahir);
        mJenisKelamin = (EditText) findViewById(R.id.jenis_kelamin);
        mAlamat = (EditText) findViewById(R.id.alamat);
        mProvinsi = (EditText) findViewById(R.id.provinsi);
        mKabupaten = (EditText) findViewById(R.id.kabupaten);
        mKecamatan = (EditText) findViewById(R.id.kecamatan);
        mKelurahan = (EditText) findViewById(R.id.kelurahan);
        this.kwilayah = getIntent().getStringExtra("kwilayah");
        this.idUnitKerja = getIntent().getIntExtra("idUnitKerja", 0);
        this.jenisKependudukan = getIntent().getIntExtra("jenisKependudukan", 0);

        //Date Picker
        pickedYear =1990;
        // Together with pickedYear, these set the dialog's first date to 1 January 1990 until the
        // user picks a different one.
        pickedMonth =1;
        pickedDay =1;


        // TYPE_NULL stops the soft keyboard from editing the field, so its text changes only
        // through the date listener.
        editTanggalLahir.setInputType(InputType.TYPE_NULL);
        editTanggalLahir.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The id 0 must match the case in onCreateDialog. Activity-managed dialogs are
                // created once per id and then reused, so later openings show the dialog's own
                // last date.
                showDialog(0);
            }
        });
    }



    @Override
    protected Dialog onCreateDialog(int id) {
        switch (id){
            // pickedMonth counts from 1, the picker from 0
            case 0: return new DatePickerDialog(this,
                    dPickerListener,
                    pickedYear, pickedMonth - 1, pickedDay);
        }
        // Any other id yields no dialog.
        return null;

    }

    public void prosesPasienBaruNonSby(View view) {

        // Every value is read from its field as-is, so empty fields are sent as empty strings.
        // tanggalLahir is read again from the field, so it is empty if no date was ever picked.
        NIK = mNIK.getText().toString();
        nama = mNama.getText().toString();
        tanggalLahir= editTanggalLahir.getText().toString();
        jenisKelamin = mJenisKelamin.getText().toString();
        alamat = mAlamat.getText().toString();
        provinsi = mProvinsi.getText().toString();
        kabupaten = mKabupaten.getText().toString();
        kecamatan = mKecamatan.getText().toString();
        kelurahan = mKelurahan.getText().toString();
        Intent intent = new Intent(getApplicationContext(), ActivityJadwalKunjungan.class);
        intent.putExtra("kwilayah", kwilayah);
        intent.putExtra("idUnitKerja", idUnitKerja);
        intent.putExtra("jenisKependudukan", jenisKependudukan);
        intent.putExtra("jenisPasien", 0); //0 => new
        intent.putExtra("NIK", NIK);
        intent.putExtra("nama", nama);
        intent.putExtra("tanggalLahir", tanggalLahir);
        intent.putExtra("jenisKelamin", jenisKelamin);
        intent.putExtra("alamat", alamat);
        intent.putExtra("provinsi", provinsi);
        intent.putExtra("kabupaten", kabupaten);
        intent.putExtra("kecamatan", kecamatan);
        intent.putExtra("kelurahan", kelurahan);
        startActivity(intent);
        // Finishing drops the form from the back stack once its values have been handed on.
        finish();


    }
}
