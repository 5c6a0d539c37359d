/*
 * Runs the queue-ticket flows under Robolectric against the screens and the local DatabaseHelper.
 * The flows cover booking from home or as a known patient, finding and cancelling tickets and the
 * ticket history, along with the refusals for bad NIKs, empty fields, Sundays and past dates.
 * Static helpers compute a valid visit day, format it as dd-MM-yyyy, drive the date picker, and
 * build the extras ActivityConfirm expects. book turns those pieces into a one-call booking, so
 * most tests can start at the confirm step. Expected names and poli ids depend on the replies the
 * test server gives for these NIKs and units.
 */
package surabaya.dkk.ehealthsurabaya;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.ListView;
import android.widget.Spinner;

import java.time.LocalTime;
import java.util.ArrayList;
import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Book a queue ticket, find tickets by NIK, cancel a ticket, the ticket history. */
@RunWith(RobolectricTestRunner.class)
public class QueueTest extends ScreenTest {

    /** The first day from tomorrow on that the clinics open: not a Sunday. */
    static Calendar openDay() {
        // Starts from tomorrow and skips one more day if that is a Sunday; a run on Saturday, for
        // example, gives Monday.
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DATE, 1);
        if (day.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY) {
            day.add(Calendar.DATE, 1);
        }
        return day;
    }

    static String ddMMyyyy(Calendar day) {
        // Calendar months are zero-based, hence the +1: day 5 in month index 2 formats as 05-03
        // followed by the year.
        return String.format("%02d-%02d-%d", day.get(Calendar.DAY_OF_MONTH), day.get(Calendar.MONTH) + 1, day.get(Calendar.YEAR));
    }

    static void pickDate(ActivityJadwalKunjungan screen, Calendar day) {
        click(screen, R.id.editTanggal);
        // The click must have opened a DatePickerDialog, which is read here as the latest dialog.
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // updateDate also takes a zero-based month, so Calendar's value is passed unchanged.
        picker.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    /** The extras that ActivityJadwalKunjungan hands to ActivityConfirm for a known patient of the unit. */
    static Intent visit(String unit, String nik, String nama, Calendar day) {
        // The poli id is the unit followed by "01"; unit "1", for example, gives "101", the id the
        // home-flow test finds stored.
        return new Intent().putExtra("idUnitKerja", unit).putExtra("namaUnitKerja", "Unit " + unit)
                .putExtra("jenisPasien", 2).putExtra("NIK", nik).putExtra("nama", nama)
                .putExtra("idbppoli", unit + "01").putExtra("namabppoli", "Poli Umum").putExtra("tanggalKunjungan", ddMMyyyy(day));
    }

    /** Books a ticket on ActivityConfirm and returns the ticket screen it opens. */
    static ActivityCetakAntrian book(String unit, String nik, String nama) {
        // Uses openDay, so the booking date is never a Sunday or in the past.
        ActivityConfirm confirm = open(ActivityConfirm.class, visit(unit, nik, nama, openDay()));
        click(confirm, R.id.buttonKonfirm);
        return follow(ActivityCetakAntrian.class);
    }

    /**
     * Reads the local ticket rows that booking writes and cancelling removes.
     */
    static ArrayList<Antrian> history() {
        return new DatabaseHelper(app()).getHistoryAntrian();
    }

    @Test
    public void bookAsNewPatientFromHome() {
        signIn();
        click(open(MainActivity.class, null), R.id.btnPendaftaran);
        ActivityUnitKerja units = follow(ActivityUnitKerja.class);
        type(units, R.id.searchUnitKerja, "ketabang");
        // Row 0 of the filtered list, so the search text decides which unit is chosen.
        tapRow(units, R.id.listUnitKerja, 0);
        clickText(follow(ActivityJenisPasien.class), "Pasien Baru");

        ActivityPasienBaru form = follow(ActivityPasienBaru.class);
        // A dialog is answered before the form is filled.
        pressOk();
        type(form, R.id.editNik, "3578010503900001");
        click(form, R.id.btnGet);
        // The /getnik reply arrives asynchronously, so the test polls until the name field is
        // filled.
        waitFor("the form filled from /getnik", () -> "BUDI SANTOSO".equals(text(form, R.id.editNama)));
        assertEquals("05-03-1990", text(form, R.id.editTanggalLahir));
        assertEquals("KETABANG", text(form, R.id.editKelurahan));
        assertEquals("Laki-laki", ((Spinner) form.findViewById(R.id.spinnerJenisKelamin)).getSelectedItem());
        clickText(form, "Lanjut");

        ActivityPoli poli = follow(ActivityPoli.class);
        // The list fills only when the reply arrives; this unit has three polis.
        waitFor("the polis", () -> rows(poli, R.id.listPoli) == 3);
        tapRow(poli, R.id.listPoli, 0);
        ActivityJadwalKunjungan schedule = follow(ActivityJadwalKunjungan.class);
        Calendar day = openDay();
        pickDate(schedule, day);
        clickText(schedule, "Lanjut");
        ActivityConfirm confirm = follow(ActivityConfirm.class);
        assertEquals("BUDI SANTOSO", text(confirm, R.id.textViewKonfirmNamaPasien));
        click(confirm, R.id.buttonKonfirm);

        ActivityCetakAntrian ticket = follow(ActivityCetakAntrian.class);
        ArrayList<Antrian> stored = history();
        // One booking must write exactly one history row.
        assertEquals(1, stored.size());
        Antrian row = stored.get(0);
        assertEquals("3578010503900001", row.getNIKcetak());
        assertEquals("101", row.getIdbppoliCetak());
        assertEquals(row.getNoantrian(), text(ticket, R.id.noantrian));
        assertEquals(row.getRandomkey(), text(ticket, R.id.randomkey));
        assertEquals("BUDI SANTOSO", text(ticket, R.id.namaPasien));
        assertEquals("3578010503900001", text(ticket, R.id.nik));
        assertEquals("Puskesmas Ketabang", text(ticket, R.id.namaUnitKerja));
        assertEquals("Poli Umum", text(ticket, R.id.namaPoli));
        // The time slot follows the date as HH:MM:00-HH:MM:00, with both hours below 10.
        assertTrue(text(ticket, R.id.tanggalAntrian).matches(ddMMyyyy(day) + " Jam 0\\d:\\d\\d:00-0\\d:\\d\\d:00"));
        // Only the "001-" prefix of the patient code is checked.
        assertTrue(text(ticket, R.id.pasienkode).startsWith("Kode Pasien: 001-"));
        // Booking also adds the NIK to the local NIK history.
        assertTrue(new DatabaseHelper(app()).getNik().contains("3578010503900001"));
    }

    @Test
    public void bookAsKnownPatient() {
        signIn();
        ActivityJenisPasien kind = open(ActivityJenisPasien.class,
                new Intent().putExtra("idUnitKerja", "2").putExtra("namaUnitKerja", "Puskesmas Peneleh"));
        clickText(kind, "Pasien Lama");
        ActivityPasienLama known = follow(ActivityPasienLama.class);
        type(known, R.id.nik, "3578010307650021");
        click(known, R.id.btnPasienLama);

        ActivityPoli poli = follow(ActivityPoli.class);
        waitFor("the polis", () -> rows(poli, R.id.listPoli) == 3);
        // Row 1 is the second poli, which the ticket must name as Poli Gigi.
        tapRow(poli, R.id.listPoli, 1);
        ActivityJadwalKunjungan schedule = follow(ActivityJadwalKunjungan.class);
        pickDate(schedule, openDay());
        clickText(schedule, "Lanjut");
        click(follow(ActivityConfirm.class), R.id.buttonKonfirm);

        ActivityCetakAntrian ticket = follow(ActivityCetakAntrian.class);
        assertEquals("SUPARMAN", text(ticket, R.id.namaPasien));
        assertEquals("Poli Gigi", text(ticket, R.id.namaPoli));
        assertEquals(1, history().size());
        assertTrue(new DatabaseHelper(app()).getNik().contains("3578010307650021"));
    }

    @Test
    public void afternoonTicketKeepsItsHour() {
        signIn();
        ActivityConfirm confirm = open(ActivityConfirm.class, visit("5", "3578071809780051", "ABDUL KADIR", openDay()));
        Intent ticket;
        // Books again until the ticket hour is 13 or later. Comparing text works because hours
        // have two digits, so "09:00:00" sorts before "13".
        do {
            click(confirm, R.id.buttonKonfirm);
            ticket = waitForStart(ActivityCetakAntrian.class);
        } while (ticket.getStringExtra("jamAntrian").compareTo("13") < 0);
        // For that ticket, the latest arrival time must be exactly 15 minutes after the queue
        // time; 13:30:00, for example, requires 13:45:00.
        assertEquals(LocalTime.parse(ticket.getStringExtra("jamAntrian")).plusMinutes(15), LocalTime.parse(ticket.getStringExtra("jamDatangAkhir")));
    }

    @Test
    public void findTicketsByNik() {
        signIn();
        // The number shown right after booking is kept to compare with the ticket found by search.
        String number = text(book("1", "3578015509920012", "RINA WATI"), R.id.noantrian);

        click(open(MainActivity.class, null), R.id.btnNoAntrian);
        ActivityCariAntrian search = follow(ActivityCariAntrian.class);
        type(search, R.id.nik, "3578015509920012");
        click(search, R.id.buttonCariNik);
        // Searching alone records the NIK in the local history.
        assertTrue(new DatabaseHelper(app()).getNik().contains("3578015509920012"));

        ActivityGetAntrian list = follow(ActivityGetAntrian.class);
        waitFor("the tickets", () -> rows(list, R.id.list_view_antrian) == 1);
        tapRow(list, R.id.list_view_antrian, 0);
        ActivityCetakAntrian ticket = follow(ActivityCetakAntrian.class);
        assertEquals(number, text(ticket, R.id.noantrian));
        assertEquals("RINA WATI", text(ticket, R.id.namaPasien));

        // Back from a ticket reached by search must return to the result list with the same nik
        // extra.
        ticket.onBackPressed();
        assertEquals("3578015509920012", waitForStart(ActivityGetAntrian.class).getStringExtra("nik"));
    }

    @Test
    public void cancelATicket() {
        signIn();
        ActivityCetakAntrian ticket = book("1", "3578011204800011", "HARTONO");
        assertEquals(1, history().size());

        click(ticket, R.id.hapusCetakAntrian);
        // Confirming the cancel must remove the local row and return to home.
        answerDialog(DialogInterface.BUTTON_POSITIVE);
        waitForStart(MainActivity.class);
        assertEquals(0, history().size());

        ActivityGetAntrian list = open(ActivityGetAntrian.class, new Intent().putExtra("nik", "3578011204800011"));
        // The server must no longer list the ticket either.
        waitFor("the reply of /getantrian", () -> rows(list, R.id.list_view_antrian) == 0);
    }

    @Test
    public void historyListsNewestFirstAndOpensATicket() {
        signIn();
        // Booked in this order, so row 0 of the newest-first history must be the later booking,
        // BAMBANG.
        book("2", "3578014410880022", "ENDANG SRI");
        book("4", "3578062002820041", "BAMBANG");

        clickText(open(MainActivity.class, null), "Riwayat Antrian");
        ActivityHistoryAntrian history = follow(ActivityHistoryAntrian.class);
        assertEquals(2, rows(history, R.id.list_view_antrian));
        tapRow(history, R.id.list_view_antrian, 0);
        assertEquals("BAMBANG", text(follow(ActivityCetakAntrian.class), R.id.namaPasien));
    }

    @Test
    public void nikMustHaveSixteenCharacters() {
        ActivityCariAntrian search = open(ActivityCariAntrian.class, null);
        // 12 characters here, 17 and 4 in the next two cases, so both too short and too long are
        // refused.
        type(search, R.id.nik, "357801050390");
        click(search, R.id.buttonCariNik);
        assertEquals("NIK harus 16 digit", ShadowToast.getTextOfLatestToast());

        ActivityPasienBaru form = open(ActivityPasienBaru.class, null);
        type(form, R.id.editNik, "35780105039000011");
        click(form, R.id.btnGet);
        assertEquals("NIK harus 16 digit", ShadowToast.getTextOfLatestToast());

        ActivityPasienLama known = open(ActivityPasienLama.class, null);
        type(known, R.id.nik, "3578");
        click(known, R.id.btnPasienLama);
        assertEquals("NIK harus 16 digit", ShadowToast.getTextOfLatestToast());
        // None of the three refusals may start a screen.
        assertNull(shadowOf(app()).getNextStartedActivity());
    }

    @Test
    public void unknownNik() {
        signIn();
        ActivityPasienBaru form = open(ActivityPasienBaru.class, null);
        // A well-formed NIK that the server does not know; the form must stay empty.
        type(form, R.id.editNik, "3578999999999999");
        click(form, R.id.btnGet);
        waitForToast("NIK tidak ditemukan");
        assertEquals("", text(form, R.id.editNama));

        ActivityPasienLama known = open(ActivityPasienLama.class, new Intent().putExtra("idUnitKerja", "1"));
        type(known, R.id.nik, "3578999999999998");
        click(known, R.id.btnPasienLama);
        waitForToast("NIK Belum Terdaftar");
        assertNull(shadowOf(app()).getNextStartedActivity());
    }

    @Test
    public void patientFormNeedsEveryField() {
        ActivityPasienBaru form = open(ActivityPasienBaru.class, null);
        type(form, R.id.editNik, "3578010503900001");
        // The fields are checked as name, birth date, address, and each toast names the first
        // empty one.
        clickText(form, "Lanjut");
        assertEquals("Nama Tidak Boleh Kosong", ShadowToast.getTextOfLatestToast());
        type(form, R.id.editNama, "BUDI");
        clickText(form, "Lanjut");
        assertEquals("Tanggal Lahir Tidak Boleh Kosong", ShadowToast.getTextOfLatestToast());
        type(form, R.id.editTanggalLahir, "05-03-1990");
        clickText(form, "Lanjut");
        assertEquals("Alamat Tidak Boleh Kosong", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(app()).getNextStartedActivity());
    }

    @Test
    public void visitDateMustBePickedAndNotASunday() {
        ActivityJadwalKunjungan schedule = open(ActivityJadwalKunjungan.class,
                new Intent().putExtra("idUnitKerja", "1").putExtra("maxnextdate", "14"));
        clickText(schedule, "Lanjut");
        assertEquals("Pilih Tanggal!", ShadowToast.getTextOfLatestToast());

        Calendar sunday = openDay();
        // Moves forward from openDay to the next Sunday, so the date is in the future and only the
        // weekday is wrong.
        while (sunday.get(Calendar.DAY_OF_WEEK) != Calendar.SUNDAY) {
            sunday.add(Calendar.DATE, 1);
        }
        pickDate(schedule, sunday);
        // The picker accepts a Sunday and shows it; the refusal comes only on Lanjut.
        assertEquals(ddMMyyyy(sunday), text(schedule, R.id.editTanggal));
        clickText(schedule, "Lanjut");
        assertEquals("Tidak Menerima Pendaftaran Untuk Hari Minggu", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(app()).getNextStartedActivity());
    }

    @Test
    public void refusedBookingStoresNothing() {
        signIn();
        Calendar past = Calendar.getInstance();
        // Steps back to the latest past day that is not a Sunday, so only being in the past can
        // cause the refusal.
        do {
            past.add(Calendar.DATE, -1);
        } while (past.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY);
        ActivityConfirm confirm = open(ActivityConfirm.class, visit("3", "3578051501700031", "MOCH. ROSYID", past));
        click(confirm, R.id.buttonKonfirm);
        waitForToast("Tanggal sudah lewat");
        assertEquals(0, history().size());
        assertNull(shadowOf(app()).getNextStartedActivity());
    }

    @Test
    public void refusedCancelKeepsTheLocalRow() {
        signIn();
        // A row written straight into the local table for a ticket the server does not know; the
        // refused cancel must keep it.
        new DatabaseHelper(app()).insertDataAntrian("3578056606950032", "NUR HIDAYAH", "99", "2030-01-07", "09:00:00",
                "09:15:00", "AB12CD", "3", "Puskesmas Asemrowo", "301", "Poli Umum");
        ActivityHistoryAntrian history = open(ActivityHistoryAntrian.class, null);
        tapRow(history, R.id.list_view_antrian, 0);
        ActivityCetakAntrian ticket = follow(ActivityCetakAntrian.class);
        click(ticket, R.id.hapusCetakAntrian);
        answerDialog(DialogInterface.BUTTON_POSITIVE);
        waitForToast("Antrian tidak ditemukan");
        assertEquals(1, history().size());
        assertNull(shadowOf(app()).getNextStartedActivity());
    }

    @Test
    public void unitAndPoliSearch() {
        ActivityUnitKerja units = open(ActivityUnitKerja.class, null);
        // The local table holds 13 units; "RSUD" matches 3 of them, and clearing the search shows
        // all 13 again.
        assertEquals(13, rows(units, R.id.listUnitKerja));
        type(units, R.id.searchUnitKerja, "RSUD");
        assertEquals(3, rows(units, R.id.listUnitKerja));
        type(units, R.id.searchUnitKerja, "");
        assertEquals(13, rows(units, R.id.listUnitKerja));

        signIn();
        // idUnitKerja is passed as an int, the form ActivityPoli turns into text with
        // String.valueOf.
        ActivityPoli poli = open(ActivityPoli.class, new Intent().putExtra("idUnitKerja", 11));
        waitFor("the polis", () -> rows(poli, R.id.listPoli) == 4);
        type(poli, R.id.searchPoli, "anak");
        assertEquals(1, rows(poli, R.id.listPoli));
        // Item 0 of the filtered adapter is read to check which poli matched "anak".
        assertEquals("Poli Anak", ((Poli) ((ListView) poli.findViewById(R.id.listPoli)).getAdapter().getItem(0)).getNamaPoli());
    }
}
