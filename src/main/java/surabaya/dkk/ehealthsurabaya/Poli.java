/*
 * Holds a poli's name, id and maxnextdate as Strings that are set once by the constructor and only
 * read afterwards.
 */
package surabaya.dkk.ehealthsurabaya;

public class Poli {
    private String namaPoli;
    private String idPoli;
    private String maxnextdate;

    public Poli(String namaPoli, String idPoli, String maxnextdate) {
        this.namaPoli=namaPoli;
        this.idPoli=idPoli;
        this.maxnextdate=maxnextdate;
    }

    public String getIdPoli() {
        return idPoli;
    }

    public String getMaxnextdate() {
        return maxnextdate;
    }

    public String getNamaPoli() {
        return namaPoli;
    }
}
