/*
 * Exercises four service screens through the ScreenTest helpers, each test opening a fresh screen
 * with open() and driving it by typing and clicking. The consultation and complaint tests sign in
 * a new account, submit the form, confirm the dialog and wait for MainActivity. They then poll
 * StubApi's captured output for the exact line the server prints, so they check what reached the
 * server and not only what the screen showed. The other tests stay on the device and check
 * validation toasts, the body mass index dialog and the facility list filter.
 */
package surabaya.dkk.ehealthsurabaya;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Consultation, complaint, body mass index, facility list. */
@RunWith(RobolectricTestRunner.class)
public class ServicesTest extends ScreenTest {

    @Test
    public void consultation() {
        // signIn registers with phone 081299990000, which is why that number appears in the
        // expected log line below.
        String email = signIn();
        ActivityKonsultasi form = open(ActivityKonsultasi.class, null);
        type(form, R.id.editNama, "Budi");
        type(form, R.id.editPertanyaan, "Apakah poli gigi buka hari Sabtu?");
        click(form, R.id.buttonKirim);
        pressOk();
        waitForStart(MainActivity.class);
        String line = "[konsultasi] idtype 1 from " + email + " (081299990000), Budi: Apakah poli gigi buka hari Sabtu?";
        // Polled rather than asserted, since StubApi's reader thread adds output lines
        // asynchronously; the line must match in full, including the idtype 1 that marks a
        // consultation.
        waitFor("the stored consultation", () -> StubApi.logged(line));
    }

    @Test
    public void complaint() {
        String email = signIn();
        ActivityPengaduan form = open(ActivityPengaduan.class, null);
        type(form, R.id.input_nama, "Siti");
        type(form, R.id.input_keluhan, "Antrian terlalu lama");
        click(form, R.id.btnKirim);
        pressOk();
        waitForStart(MainActivity.class);
        // Same tag as a consultation, but idtype 2 marks the complaint.
        String line = "[konsultasi] idtype 2 from " + email + " (081299990000), Siti: Antrian terlalu lama";
        waitFor("the stored complaint", () -> StubApi.logged(line));
    }

    @Test
    public void consultationAndComplaintNeedBothFields() {
        // No signIn here: validation stops each send before any request, so no account is needed.
        ActivityKonsultasi question = open(ActivityKonsultasi.class, null);
        click(question, R.id.buttonKirim);
        assertEquals("Nama Tidak Boleh Kosong", ShadowToast.getTextOfLatestToast());
        type(question, R.id.editNama, "Budi");
        click(question, R.id.buttonKirim);
        assertEquals("Pertanyaan Tidak Boleh Kosong", ShadowToast.getTextOfLatestToast());

        ActivityPengaduan complaint = open(ActivityPengaduan.class, null);
        click(complaint, R.id.btnKirim);
        assertEquals("Nama Tidak Boleh Kosong", ShadowToast.getTextOfLatestToast());
        type(complaint, R.id.input_nama, "Siti");
        click(complaint, R.id.btnKirim);
        assertEquals("Keluhan Tidak Boleh Kosong", ShadowToast.getTextOfLatestToast());
        // No dialog appeared at all, so neither form reached the confirmation step.
        assertNull("nothing is sent", ShadowDialog.getLatestDialog());
    }

    /**
     * Returns the latest alert dialog, which is null while none has been shown in this test;
     * callers read its title and message.
     */
    static AlertDialog bodyMassIndex(ActivityIMT screen, String weight, String height) {
        type(screen, R.id.editWeight, weight);
        type(screen, R.id.editHeight, height);
        click(screen, R.id.buttonHitung);
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void bodyMassIndexShowsValueAndCategory() {
        AlertDialog result = bodyMassIndex(open(ActivityIMT.class, null), "70", "170");
        // 70 / 1.70² = 70 / 2.89 ≈ 24.221, shown with two decimals as 24.22, which falls in the
        // normal range.
        assertEquals("IMT :24.22", shadowOf(result).getTitle().toString());
        assertEquals("Selamat anda dalam kategori normal, tetap jaga kesehatan ya!", shadowOf(result).getMessage().toString());
    }

    @Test
    public void bodyMassIndexBoundsAndEmptyFields() {
        ActivityIMT screen = open(ActivityIMT.class, null);
        click(screen, R.id.buttonHitung);
        assertEquals("Berat dan Tinggi Harus Diisi!", ShadowToast.getTextOfLatestToast());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        // A lone dot passes the empty check but fails number parsing, so no dialog appears and the
        // latest is still null.
        assertNull(bodyMassIndex(screen, ".", "170"));
        assertEquals("Berat dan Tinggi Harus Berupa Angka!", ShadowToast.getTextOfLatestToast());

        // at 100 cm the index equals the weight
        String[][] bounds = {{"16.99", "kategori sangat kurus"}, {"17", "kategori kurus"}, {"18.49", "kategori kurus"},
                {"18.5", "kategori normal"}, {"25", "kategori gemuk"}, {"30", "Level I,"}, {"35", "Level II,"}, {"40", "Level III,"}};
        // Pairs sit on both sides of each threshold, such as 16.99 and 17, so moving a boundary or
        // switching between < and <= breaks one case.
        for (String[] bound : bounds) {
            String message = shadowOf(bodyMassIndex(screen, bound[0], "100")).getMessage().toString();
            assertTrue(bound[0] + " gives " + message, message.contains(bound[1]));
        }
    }

    @Test
    public void facilityListAndSearch() {
        ActivityListLokasi screen = open(ActivityListLokasi.class, null);
        ListView list = (ListView) screen.findViewById(R.id.listLokasi);
        // 13 rows, the same count of munitkerja rows that SplashActivityTest expects the database
        // to be seeded with.
        assertEquals(13, rows(screen, R.id.listLokasi));
        assertEquals("Puskesmas Asemrowo", ((LokasiUnit) list.getAdapter().getItem(0)).getNama());

        // Rows are checked right after setText without idling, so filtering happens on the text
        // change itself; lowercase jagir still matching Puskesmas Jagir means case is ignored.
        type(screen, R.id.searchLokasi, "jagir");
        assertEquals(1, rows(screen, R.id.listLokasi));
        LokasiUnit jagir = (LokasiUnit) list.getAdapter().getItem(0);
        assertEquals("Puskesmas Jagir", jagir.getNama());
        assertEquals("Jl. Bendul Merisi No. 1", jagir.getAlamat());
        assertEquals("031-8413018", jagir.getTelp());
        assertEquals(-7.3102, jagir.getLatitude(), 1e-9);
        assertEquals(112.7428, jagir.getLongitude(), 1e-9);
    }
}
