/*
 * Holds one set of choices as plain mutable state: a wilayah String and four int values, each with
 * a getter and a setter and none validated.
 */
package surabaya.dkk.ehealthsurabaya;

public class Selected {

    private String wilayah;
    private int idunitkerja;
    private int idpoli;
    private int jenis_kependudukan;
    private int jenis_pasien;

    /**
     * The four int parameters sit side by side, so swapping idunitkerja, idpoli,
     * jenis_kependudukan or jenis_pasien still compiles; every caller must follow this exact
     * order.
     */
    public Selected(String wilayah, int idunitkerja, int idpoli, int jenis_kependudukan, int jenis_pasien) {
        this.wilayah=wilayah;
        this.idunitkerja=idunitkerja;
        this.idpoli=idpoli;
        this.jenis_kependudukan=jenis_kependudukan;
        this.jenis_pasien=jenis_pasien;

    }

    public int getIdpoli() {
        return idpoli;
    }

    public int getIdunitkerja() {
        return idunitkerja;
    }

    public int getJenis_kependudukan() {
        return jenis_kependudukan;
    }

    public int getJenis_pasien() {
        return jenis_pasien;
    }

    public String getWilayah() {
        return wilayah;
    }

    /**
     * Setters accept any int, and setWilayah accepts null, with no range or content check.
     */
    public void setIdpoli(int idpoli) {
        this.idpoli = idpoli;
    }

    public void setIdunitkerja(int idunitkerja) {
        this.idunitkerja = idunitkerja;
    }

    public void setJenis_kependudukan(int jenis_kependudukan) {
        this.jenis_kependudukan = jenis_kependudukan;
    }

    public void setJenis_pasien(int jenis_pasien) {
        this.jenis_pasien = jenis_pasien;
    }

    public void setWilayah(String wilayah) {
        this.wilayah = wilayah;
    }
}
