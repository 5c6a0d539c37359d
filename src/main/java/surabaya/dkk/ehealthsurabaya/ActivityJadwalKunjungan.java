/*
 * Lets the user pick a visit date for a patient whose details arrive as Intent extras, then
 * forwards everything to the confirmation screen. onCreate copies the extras into fields and makes
 * the date field open showDialog(0) when tapped. onCreateDialog builds a DatePickerDialog whose
 * range depends on a noon cutoff and a day limit. dPickerListener writes the chosen date and a
 * Sunday flag back into fields, which clickJadwal checks before starting ActivityConfirm. Back
 * navigation returns to ActivityPoli with a smaller set of extras.
 */
package surabaya.dkk.ehealthsurabaya;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;

import java.util.Calendar;

public class ActivityJadwalKunjungan extends Activity {
    private String NIK;
    private String nama;
    private String kwilayah;
    private String tanggalLahir;
    private String jenisKelamin;
    private String alamat;
    /**
     * Visit date as day-month-year text. It is set from today in onCreate and onCreateDialog,
     * overwritten by the picker listener, and forwarded in clickJadwal.
     */
    String tanggalKunjungan;
    private String idbppoli;
    private String namabppoli;
    private String kategoriGakin;
    private TextView dataPasien, textHeader;
    private String idUnitKerja;
    private String namaUnitKerja;
    private int jenisKependudukan;
    private int jenisPasien;
    private String RFID;
    private String noKK;
    private String tempatLahir;
    private String golDarah;
    private String berAktaLahir;
    private String tglPjgKTP;
    private String agama;
    private String statusKawin;
    private String hubKeluarga;
    private String pendidikan;
    private String pekerjaan;
    private String noRT;
    private String noRW;
    private String gakin;
    private String luarSby;
    private String provinsi;
    private String kabupaten;
    private String kecamatan;
    private String kelurahan;
    private String noTlp;
    private String noProp;
    private String noKab;
    private String noKec;
    private String noKel;
    private String niksimduk;
    private String fotoUrl;
    /**
     * isHariBuka is 1 when the picked date is not a Sunday and 0 when it is. It starts at 0, but
     * clickJadwal rejects an empty date field first, so the flag is only consulted after a pick.
     */
    int tahun, bulan, tanggal, isHariBuka;
    /**
     * Number of days after the first selectable day that may still be picked; it is the
     * maxnextdate extra minus one.
     */
    private int maxnextdate;
    private DatePickerDialog dateDialog;
    EditText editTanggal;
    /**
     * Zero-based current month, as DatePickerDialog expects; bulan holds the one-based month used
     * in the text.
     */
    private int bulanNow;

    /**
     * Receives the picked date. The month arrives zero-based, so it is shifted by one for the text
     * but passed unchanged to Calendar.set.
     */
    public DatePickerDialog.OnDateSetListener dPickerListener
            = new DatePickerDialog.OnDateSetListener(){
        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear,
                              int dayOfMonth) {
            tahun = year;
            bulan = monthOfYear + 1;
            tanggal = dayOfMonth;
            // Zero-pads day and month, so day 5 with monthOfYear 2 becomes 05-03 followed by the
            // year.
            tanggalKunjungan = String.format("%02d",tanggal) +"-"+ String.format("%02d",bulan) +"-"+ tahun;
            editTanggal.setText(tanggalKunjungan);

            // Calendar.getInstance starts from now, and set replaces only year, month and day,
            // which is enough to read the weekday.
            Calendar c = Calendar.getInstance();
            c.set(tahun,monthOfYear,tanggal);
            // Day of the week of the picked date; no registration on Sundays
            int weekOfDay = c.get(Calendar.DAY_OF_WEEK);
            if (Calendar.SUNDAY == weekOfDay){
                isHariBuka = 0;
            } else {
                isHariBuka = 1;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.jadwal_kunjungan);
            textHeader = (TextView)findViewById(R.id.textHeader);
            textHeader.setText("Jadwal Kunjungan");
            kwilayah = getIntent().getStringExtra("kwilayah");
            idUnitKerja = getIntent().getStringExtra("idUnitKerja");
            namaUnitKerja = getIntent().getStringExtra("namaUnitKerja");
            jenisPasien = getIntent().getIntExtra("jenisPasien",0);
            jenisKependudukan = getIntent().getIntExtra("jenisKependudukan",0);
            NIK = getIntent().getStringExtra("NIK");
            nama = getIntent().getStringExtra("nama");
            tanggalLahir = getIntent().getStringExtra("tanggalLahir");
            jenisKelamin = getIntent().getStringExtra("jenisKelamin");
            alamat = getIntent().getStringExtra("alamat");
            provinsi = getIntent().getStringExtra("provinsi");
            kabupaten = getIntent().getStringExtra("kabupaten");
            kecamatan = getIntent().getStringExtra("kecamatan");
            kelurahan = getIntent().getStringExtra("kelurahan");
            RFID = getIntent().getStringExtra("RFID");
            noKK = getIntent().getStringExtra("noKK");
            tempatLahir = getIntent().getStringExtra("tempatLahir");
            golDarah = getIntent().getStringExtra("golDarah");
            berAktaLahir = getIntent().getStringExtra("berAktaLahir");
            tglPjgKTP = getIntent().getStringExtra("tglPjgKTP");
            agama = getIntent().getStringExtra("agama");
            statusKawin = getIntent().getStringExtra("statusKawin");
            hubKeluarga = getIntent().getStringExtra("hubKeluarga");
            pendidikan = getIntent().getStringExtra("pendidikan");
            pekerjaan = getIntent().getStringExtra("pekerjaan");
            noRT = getIntent().getStringExtra("noRT");
            noRW = getIntent().getStringExtra("noRW");
            gakin = getIntent().getStringExtra("gakin");
            kategoriGakin = getIntent().getStringExtra("kategoriGakin");
            luarSby = getIntent().getStringExtra("luarSby");
            noProp = getIntent().getStringExtra("noProp");
            noKab = getIntent().getStringExtra("noKab");
            noKec = getIntent().getStringExtra("noKec");
            noKel = getIntent().getStringExtra("noKel");
            noTlp = getIntent().getStringExtra("noTlp");
            niksimduk = getIntent().getStringExtra("niksimduk");
            fotoUrl = getIntent().getStringExtra("fotoUrl");
            idbppoli = getIntent().getStringExtra("idbppoli");
            namabppoli = getIntent().getStringExtra("namabppoli");
            try {
                // The limit arrives as a string. parseInt also throws NumberFormatException for a
                // null string, so a missing or non-numeric extra falls back to 29. A value of 30
                // gives 29, which lets the picker reach 29 days past the first allowed day.
                maxnextdate = Integer.parseInt(getIntent().getStringExtra("maxnextdate")) - 1;
            } catch (NumberFormatException e){
                maxnextdate = 29;
            }

            dataPasien = (TextView)findViewById(R.id.dataPasien);
            dataPasien.setText(nama+", "+ NIK);
            editTanggal = (EditText)findViewById(R.id.editTanggal);
            Calendar c = Calendar.getInstance();
            tahun = c.get(Calendar.YEAR);
            bulan = c.get(Calendar.MONTH)+1;
            bulanNow = c.get(Calendar.MONTH);
            tanggal = c.get(Calendar.DAY_OF_MONTH);
            // The default text is today's date without zero padding; the field itself stays empty
            // until the picker sets it.
            tanggalKunjungan = tanggal +"-"+ bulan +"-"+ tahun;
            // TYPE_NULL keeps the soft keyboard from opening, so a date can only be entered
            // through the dialog opened on click.
            editTanggal.setInputType(InputType.TYPE_NULL);
            textTanggalOnClick();
    }

    /**
     * Opens the managed dialog with id 0, which Activity routes to onCreateDialog.
     */
    public void textTanggalOnClick (){
        editTanggal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDialog(0);
            }
        });
    }

    /**
     * Builds the date picker for id 0 and returns null for any other id. Activity keeps managed
     * dialogs per id, so these bounds are computed when the dialog is first created. setMinDate
     * and setMaxDate exist from API 11, which the annotation marks.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @Override
    protected Dialog onCreateDialog(int id) {
        if (id==0){
            Calendar c = Calendar.getInstance();
            tahun = c.get(Calendar.YEAR);
            bulan = c.get(Calendar.MONTH)+1;
            bulanNow = c.get(Calendar.MONTH);
            tanggal = c.get(Calendar.DAY_OF_MONTH);

            final long minDate;
            // From noon on, today is closed: the minimum moves 24 hours ahead and c moves one day
            // too, so the upper bound counts from tomorrow. At 14:00 with maxnextdate 29, the
            // selectable days run from tomorrow to 30 days after today.
            if (c.get(Calendar.HOUR_OF_DAY)>=12){
                minDate = c.getTimeInMillis() + (1000 * 60 * 60 * 24);
                c.add(Calendar.DATE,+1);
            } else {
                minDate = c.getTimeInMillis();
            }

            tanggalKunjungan = tanggal +"-"+ bulan +"-"+ tahun;
            // The dialog opens on today's date, using the zero-based month bulanNow.
            dateDialog = new DatePickerDialog (this,dPickerListener,tahun,bulanNow,tanggal);
            dateDialog.getDatePicker().setMinDate(minDate);
            // The maximum is c plus maxnextdate days, keeping the current time of day.
            c.add(Calendar.DATE,+maxnextdate);
            dateDialog.getDatePicker().setMaxDate(c.getTimeInMillis());
            return dateDialog;
        }
        return null;
    }

    /**
     * The layout back button and the hardware back key both go through kembali.
     */
    public void clickBack(View view){
        kembali();
    }

    public void clickHome(View view){
        Intent intent = new Intent(this,MainActivity.class);
        startActivity(intent);
        finish();
    }

    /**
     * An empty field is rejected first, then a Sunday. Only after both checks pass are every
     * received extra except maxnextdate, plus tanggalKunjungan, passed to ActivityConfirm, and
     * this screen finishes.
     */
    public void clickJadwal(View view){
        String tanggalDipilih = editTanggal.getText().toString();
        if (tanggalDipilih.equals("")){
            Message.message(this,"Pilih Tanggal!");
        } else if (isHariBuka==0) {
            Message.message(this,"Tidak Menerima Pendaftaran Untuk Hari Minggu");
        } else {
            Intent intent = new Intent(getApplicationContext(), ActivityConfirm.class);
            intent.putExtra("kwilayah",kwilayah);
            intent.putExtra("idUnitKerja",idUnitKerja);
            intent.putExtra("namaUnitKerja",namaUnitKerja);
            intent.putExtra("jenisKependudukan",jenisKependudukan);
            intent.putExtra("jenisPasien",jenisPasien);
            intent.putExtra("NIK",NIK);
            intent.putExtra("nama",nama);
            intent.putExtra("tanggalLahir",tanggalLahir);
            intent.putExtra("jenisKelamin",jenisKelamin);
            intent.putExtra("alamat",alamat);
            intent.putExtra("provinsi",provinsi);
            intent.putExtra("kabupaten",kabupaten);
            intent.putExtra("kecamatan",kecamatan);
            intent.putExtra("kelurahan",kelurahan);
            intent.putExtra("tanggalKunjungan",tanggalKunjungan);
            intent.putExtra("RFID",RFID);
            intent.putExtra("noKK",noKK);
            intent.putExtra("tempatLahir",tempatLahir);
            intent.putExtra("golDarah",golDarah);
            intent.putExtra("berAktaLahir",berAktaLahir);
            intent.putExtra("tglPjgKTP",tglPjgKTP);
            intent.putExtra("agama",agama);
            intent.putExtra("statusKawin",statusKawin);
            intent.putExtra("hubKeluarga",hubKeluarga);
            intent.putExtra("pendidikan",pendidikan);
            intent.putExtra("pekerjaan",pekerjaan);
            intent.putExtra("noRT",noRT);
            intent.putExtra("noRW",noRW);
            intent.putExtra("gakin",gakin);
            intent.putExtra("kategoriGakin",kategoriGakin);
            intent.putExtra("luarSby",luarSby);
            intent.putExtra("noProp",noProp);
            intent.putExtra("noKab",noKab);
            intent.putExtra("noKec",noKec);
            intent.putExtra("noKel",noKel);
            intent.putExtra("noTlp",noTlp);
            intent.putExtra("niksimduk",niksimduk);
            intent.putExtra("fotoUrl",fotoUrl);
            intent.putExtra("idbppoli",idbppoli);
            intent.putExtra("namabppoli",namabppoli);
            startActivity(intent);
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        kembali();
    }

    /**
     * Returns to ActivityPoli carrying only the unit, identity and address fields. The other
     * patient fields, the poli choice and the date are not passed back.
     */
    private void kembali(){
        Intent intent = new Intent(getApplicationContext(), ActivityPoli.class);
        intent.putExtra("kwilayah",kwilayah);
        intent.putExtra("idUnitKerja",idUnitKerja);
        intent.putExtra("jenisKependudukan",jenisKependudukan);
        intent.putExtra("namaUnitKerja",namaUnitKerja);
        intent.putExtra("jenisPasien",jenisPasien);
        intent.putExtra("NIK",NIK);
        intent.putExtra("nama",nama);
        intent.putExtra("tanggalLahir",tanggalLahir);
        intent.putExtra("jenisKelamin",jenisKelamin);
        intent.putExtra("alamat",alamat);
        intent.putExtra("provinsi",provinsi);
        intent.putExtra("kabupaten",kabupaten);
        intent.putExtra("kecamatan",kecamatan);
        intent.putExtra("kelurahan",kelurahan);
        startActivity(intent);
        finish();
    }
}
