package surabaya.dkk.ehealthsurabaya;

/**
 * One row of munitkerja as the Puskesmas spinner lists it: the id, and the name that toString
 * shows.
 */
public class Unitkerja {
    private int id;
    private String nama;

    public Unitkerja(int id, String nama) {
        this.id = id;
        this.nama = nama;
    }

    public int getId() {
        return id;
    }

    @Override
    public String toString() {
        return nama;
    }
}
