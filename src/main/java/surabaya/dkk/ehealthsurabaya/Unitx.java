/*
 * Holds a unit's id, name and city region as set once by the constructor, which takes the name
 * before the id.
 */
package surabaya.dkk.ehealthsurabaya;

public class Unitx {
    private String id;
    private String nama;
    private String wilayahKota;

    public Unitx(String nama, String id, String wilayahKota){
        this.nama = nama;
        this.id = id;
        this.wilayahKota = wilayahKota;
    }

    public String getId() {
        return id;
    }

    public String getNama() {
        return nama;
    }

    public String getWilayahKota() {
        return wilayahKota;
    }

}
