/*
 * Walks the older chooser chains screen by screen with follow(), which builds each next activity
 * from the intent the previous one started, and checks the extras handed along. The three paths
 * are region, puskesmas and residency down to ActivityJenisPasien, a hospital down to its poli
 * list, and the outside-Surabaya form to ActivityJadwalKunjungan.
 */
package surabaya.dkk.ehealthsurabaya;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.Spinner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The older unit chooser, and the form for a patient from outside Surabaya. */
@RunWith(RobolectricTestRunner.class)
public class UnitChooserTest extends ScreenTest {

    @Test
    public void throughARegionAndItsPuskesmas() {
        clickText(open(JenisSarana.class, null), "Puskesmas");
        WilayahPuskesmas region = follow(WilayahPuskesmas.class);
        ((Spinner) region.findViewById(R.id.spinnerkecamatan)).setSelection(4);
        idle();
        assertEquals("Puskesmas : Wonokromo, Jagir", text(region, R.id.puskesmas_selected_textview));
        clickText(region, "Lanjut");

        Puskesmas units = follow(Puskesmas.class);
        Spinner spinner = (Spinner) units.findViewById(R.id.spinnerUnitKerja);
        // Only the chosen region's units are offered, in this order, so index 1 below is Jagir.
        assertEquals(2, spinner.getCount());
        assertEquals("Wonokromo", spinner.getItemAtPosition(0).toString());
        assertEquals("Jagir", spinner.getItemAtPosition(1).toString());
        spinner.setSelection(1);
        idle();
        clickText(units, "Lanjut");

        clickText(follow(JenisKependudukan.class), "Penduduk Surabaya");
        Intent next = waitForStart(ActivityJenisPasien.class);
        // Jagir's id arrives here as the String "10"; the other two tests in this file pass or
        // read idUnitKerja as an int.
        assertEquals("10", next.getStringExtra("idUnitKerja"));
        assertEquals(1, next.getIntExtra("jenisKependudukan", 0));
    }

    @Test
    public void throughAHospital() {
        // Logged in first, since the poli list comes from a call made after login.
        signIn();
        clickText(open(JenisSarana.class, null), "Rumah Sakit");
        clickText(follow(RumahSakit.class), "RSUD Dr. Soetomo");
        ActivityPoli poli = follow(ActivityPoli.class);
        assertEquals(11, poli.getIntent().getIntExtra("idUnitKerja", 0));
        // Waits because the list fills only after the server replies; rows gives -1 until an
        // adapter is set.
        waitFor("the polis of the hospital", () -> rows(poli, R.id.listPoli) == 4);
    }

    @Test
    public void newPatientFromOutsideSurabaya() {
        // Supplies the extras an earlier screen would pass, since this test opens the form
        // directly.
        PasienBaruNonSby form = open(PasienBaruNonSby.class, new Intent().putExtra("kwilayah", "SELATAN").putExtra("idUnitKerja", 10));
        type(form, R.id.nik, "3515010101900001");
        type(form, R.id.nama_pasien, "ANDI WIJAYA");
        type(form, R.id.tanggal_lahir, "1-1-1990");
        type(form, R.id.jenis_kelamin, "Laki-laki");
        type(form, R.id.alamat, "Jl. Raya Waru 3");
        type(form, R.id.kabupaten, "Sidoarjo");
        clickText(form, "Lanjut");
        Intent next = waitForStart(ActivityJadwalKunjungan.class);
        assertEquals("ANDI WIJAYA", next.getStringExtra("nama"));
        assertEquals("Sidoarjo", next.getStringExtra("kabupaten"));
        assertEquals("Laki-laki", next.getStringExtra("jenisKelamin"));
        // The default -1 makes a missing extra fail rather than read as 0.
        assertEquals(0, next.getIntExtra("jenisPasien", -1));
    }
}
