/*
 * Holds one queue ticket as twelve strings that are set only in the constructor and read through
 * getters, so an instance never changes once built. DatabaseHelper.getHistoryAntrian creates one
 * per tbantrian row, and ListAdapterAntrian reads the name, NIK, poli, unit name, time and date
 * from it to fill each history row.
 */
package surabaya.dkk.ehealthsurabaya;

public class Antrian {
    private String NIKcetak, namacetak, noantrian, tanggalAntrian, jamAntrian, jamDatangAkhir, randomkey, pasienkode;
    private String idUnitKerjaCetak, namaUnitKerjaCetak;
    private String idbppoliCetak,namabppoliCetak;

    /**
     * The arguments are positional strings of one type, so swapping two at a call site still
     * compiles. getHistoryAntrian passes them in tbantrian column order, starting at nik.
     */
    public Antrian(String NIKcetak, String namacetak, String noantrian, String tanggalAntrian, String jamAntrian, String jamDatangAkhir, String randomkey, String pasienkode, String idUnitKerjaCetak, String namaUnitKerjaCetak, String idbppoliCetak,String namabppoliCetak) {
        this.NIKcetak = NIKcetak;
        this.namacetak = namacetak;
        this.noantrian = noantrian;
        this.tanggalAntrian = tanggalAntrian;
        this.jamAntrian = jamAntrian;
        this.jamDatangAkhir = jamDatangAkhir;
        this.randomkey = randomkey;
        this.pasienkode = pasienkode;
        this.idUnitKerjaCetak = idUnitKerjaCetak;
        this.namaUnitKerjaCetak = namaUnitKerjaCetak;
        this.idbppoliCetak = idbppoliCetak;
        this.namabppoliCetak=namabppoliCetak;
    }

    public String getIdUnitKerjaCetak() {
        return idUnitKerjaCetak;
    }

    public String getIdbppoliCetak() {
        return idbppoliCetak;
    }

    public String getJamAntrian() {
        return jamAntrian;
    }

    public String getJamDatangAkhir() {
        return jamDatangAkhir;
    }

    public String getNIKcetak() {
        return NIKcetak;
    }

    public String getNamaUnitKerjaCetak() {
        return namaUnitKerjaCetak;
    }

    public String getNamabppoliCetak() {
        return namabppoliCetak;
    }

    public String getNamacetak() {
        return namacetak;
    }

    public String getNoantrian() {
        return noantrian;
    }

    public String getPasienkode() {
        return pasienkode;
    }

    public String getRandomkey() {
        return randomkey;
    }

    /**
     * ListAdapterAntrian splits this value on dashes and needs three parts, so it must keep the
     * yyyy-MM-dd form.
     */
    public String getTanggalAntrian() {
        return tanggalAntrian;
    }
}
