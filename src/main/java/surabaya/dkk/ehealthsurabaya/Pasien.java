/*
 * Holds one patient record as plain mutable state: thirty-four private fields, a constructor that
 * fills all of them at once, a no-argument constructor for filling them one at a time, and a
 * getter and setter for each field. Values are stored exactly as passed, with no parsing,
 * validation or copying, so the record carries whatever text and Date references the caller
 * supplies. Most values are Strings, three are java.util.Date and idtypepasien is the only int.
 */
package surabaya.dkk.ehealthsurabaya;

import java.util.Date;

public class Pasien {
    private String AGAMA;
    private String ALAMAT;
    private String BER_AKTA_LAHIR;
    private String GAKIN;
    private String GOL_GARAH;
    private String HUB_KELUARGA;
    /**
     * This is the only primitive field, so it reads 0 rather than null when never set. The full
     * constructor fills it from its parameter named id.
     */
    private int idtypepasien;
    private String JENIS_KELAMIN;
    private String KATEGORI_GAKIN;
    /**
     * The accessors are getKodekartu and setKodekartu, and the constructor parameter is spelled
     * kodeKartu; all three refer to this one field.
     */
    private String kodekartu;
    private String LUAR_SBY;
    private String NAMA_KAB;
    private String NAMA_KEC;
    private String NAMA_KEL;
    private String NAMA_LGKP;
    private String NAMA_PROP;
    private String NIK;
    private String NIKSIMDUK;
    /**
     * The NO_ fields, NIK and the other code-like values are Strings that are never parsed, so
     * leading zeros or any other text come back exactly as stored.
     */
    private String NO_KAB;
    private String NO_KEC;
    private String NO_KEL;
    private String NO_KK;
    private String NO_PROP;
    private String NO_RT;
    private String NO_RW;
    private String NO_TLP;
    private String PEKERJAAN;
    private String PENDIDIKAN;
    private String RFID;
    private String STATUS_KWIN;
    /**
     * The three Date fields hold the caller's own Date objects. Date is mutable, so later changes
     * made to such an object through another reference show up in this record.
     */
    private Date TGL_LAHIR;
    private Date TGL_PJG_KTP;
    private String TMPT_LHR;
    private Date tanggal;

    /**
     * Arguments are positional and do not follow the field declaration order: id, kodeKartu and
     * tanggal come first, then NO_KK through NIKSIMDUK in the order written here. With dozens of
     * adjacent String parameters, the compiler cannot catch two swapped values, so every caller
     * must match this exact sequence.
     */
    public Pasien(int id, String kodeKartu, Date tanggal, String NO_KK, String RFID, String NIK, String NAMA_LGKP, String JENIS_KELAMIN, String TMPT_LHR, Date TGL_LAHIR, String AGAMA, String STATUS_KWIN, String HUB_KELUARGA, String PENDIDIKAN, String PEKERJAAN, String GOL_GARAH, String BER_AKTA_LAHIR, Date TGL_PJG_KTP, String NO_KEL, String NAMA_KEL, String NO_KEC, String NAMA_KEC, String NO_KAB, String NAMA_KAB, String NO_PROP, String NAMA_PROP, String ALAMAT, String NO_RT, String NO_RW, String GAKIN, String KATEGORI_GAKIN, String LUAR_SBY, String NO_TLP, String NIKSIMDUK) {
        this.idtypepasien = id;
        this.kodekartu = kodeKartu;
        this.tanggal = tanggal;
        this.NO_KK = NO_KK;
        this.RFID = RFID;
        this.NIK = NIK;
        this.NAMA_LGKP = NAMA_LGKP;
        this.JENIS_KELAMIN = JENIS_KELAMIN;
        this.TMPT_LHR = TMPT_LHR;
        this.TGL_LAHIR = TGL_LAHIR;
        this.AGAMA = AGAMA;
        this.STATUS_KWIN = STATUS_KWIN;
        this.HUB_KELUARGA = HUB_KELUARGA;
        this.PENDIDIKAN = PENDIDIKAN;
        this.PEKERJAAN = PEKERJAAN;
        this.GOL_GARAH = GOL_GARAH;
        this.BER_AKTA_LAHIR = BER_AKTA_LAHIR;
        this.TGL_PJG_KTP = TGL_PJG_KTP;
        this.NO_KEL = NO_KEL;
        this.NAMA_KEL = NAMA_KEL;
        this.NO_KEC = NO_KEC;
        this.NAMA_KEC = NAMA_KEC;
        this.NO_KAB = NO_KAB;
        this.NAMA_KAB = NAMA_KAB;
        this.NO_PROP = NO_PROP;
        this.NAMA_PROP = NAMA_PROP;
        this.ALAMAT = ALAMAT;
        this.NO_RT = NO_RT;
        this.NO_RW = NO_RW;
        this.GAKIN = GAKIN;
        this.KATEGORI_GAKIN = KATEGORI_GAKIN;
        this.LUAR_SBY = LUAR_SBY;
        this.NO_TLP = NO_TLP;
        this.NIKSIMDUK = NIKSIMDUK;
    }

    /**
     * Leaves every String and Date field null and idtypepasien at 0, so any value the record holds
     * comes only from later setter calls.
     */
    public Pasien() {

    }

    public String getAGAMA() {
        return this.AGAMA;
    }

    public String getALAMAT() {
        return this.ALAMAT;
    }

    public String getBER_AKTA_LAHIR() {
        return this.BER_AKTA_LAHIR;
    }

    public String getGAKIN() {
        return this.GAKIN;
    }

    public String getGOL_GARAH() {
        return this.GOL_GARAH;
    }

    public String getHUB_KELUARGA() {
        return this.HUB_KELUARGA;
    }

    /**
     * Returns 0 for a record built with the no-argument constructor when setIdtypepasien was never
     * called.
     */
    public int getIdtypepasien() {
        return this.idtypepasien;
    }

    public String getJENIS_KELAMIN() {
        return this.JENIS_KELAMIN;
    }

    public String getKATEGORI_GAKIN() {
        return this.KATEGORI_GAKIN;
    }

    public String getKodekartu() {
        return this.kodekartu;
    }

    public String getLUAR_SBY() {
        return this.LUAR_SBY;
    }

    public String getNAMA_KAB() {
        return this.NAMA_KAB;
    }

    public String getNAMA_KEC() {
        return this.NAMA_KEC;
    }

    public String getNAMA_KEL() {
        return this.NAMA_KEL;
    }

    public String getNAMA_LGKP() {
        return this.NAMA_LGKP;
    }

    public String getNAMA_PROP() {
        return this.NAMA_PROP;
    }

    public String getNIK() {
        return this.NIK;
    }

    public String getNIKSIMDUK() {
        return this.NIKSIMDUK;
    }

    public String getNO_KAB() {
        return this.NO_KAB;
    }

    public String getNO_KEC() {
        return this.NO_KEC;
    }

    public String getNO_KEL() {
        return this.NO_KEL;
    }

    public String getNO_KK() {
        return this.NO_KK;
    }

    public String getNO_PROP() {
        return this.NO_PROP;
    }

    public String getNO_RT() {
        return this.NO_RT;
    }

    public String getNO_RW() {
        return this.NO_RW;
    }

    public String getNO_TLP() {
        return this.NO_TLP;
    }

    public String getPEKERJAAN() {
        return this.PEKERJAAN;
    }

    public String getPENDIDIKAN() {
        return this.PENDIDIKAN;
    }

    public String getRFID() {
        return this.RFID;
    }

    public String getSTATUS_KWIN() {
        return this.STATUS_KWIN;
    }

    /**
     * Returns the stored Date itself, not a copy, so modifying the result also modifies this
     * record. It returns null if the field was never set.
     */
    public Date getTGL_LAHIR() {
        return this.TGL_LAHIR;
    }

    public Date getTGL_PJG_KTP() {
        return this.TGL_PJG_KTP;
    }

    public String getTMPT_LHR() {
        return this.TMPT_LHR;
    }

    /**
     * Like the other Date getters, this hands out the shared reference and returns null when the
     * field was never set.
     */
    public Date getTanggal() {
        return this.tanggal;
    }

    /**
     * Setters, like the constructor, accept null and empty values without checks, and each one
     * replaces only its own field.
     */
    public void setAGAMA(String AGAMA) {
        this.AGAMA = AGAMA;
    }

    public void setALAMAT(String ALAMAT) {
        this.ALAMAT = ALAMAT;
    }

    public void setBER_AKTA_LAHIR(String BER_AKTA_LAHIR) {
        this.BER_AKTA_LAHIR = BER_AKTA_LAHIR;
    }

    public void setGAKIN(String GAKIN) {
        this.GAKIN = GAKIN;
    }

    public void setGOL_GARAH(String GOL_GARAH) {
        this.GOL_GARAH = GOL_GARAH;
    }

    public void setHUB_KELUARGA(String HUB_KELUARGA) {
        this.HUB_KELUARGA = HUB_KELUARGA;
    }

    /**
     * Overwrites the value that the full constructor took from its id argument.
     */
    public void setIdtypepasien(int idtypepasien) {
        this.idtypepasien = idtypepasien;
    }

    public void setJENIS_KELAMIN(String JENIS_KELAMIN) {
        this.JENIS_KELAMIN = JENIS_KELAMIN;
    }

    public void setKATEGORI_GAKIN(String KATEGORI_GAKIN) {
        this.KATEGORI_GAKIN = KATEGORI_GAKIN;
    }

    public void setKodekartu(String kodekartu) {
        this.kodekartu = kodekartu;
    }

    public void setLUAR_SBY(String LUAR_SBY) {
        this.LUAR_SBY = LUAR_SBY;
    }

    public void setNAMA_KAB(String NAMA_KAB) {
        this.NAMA_KAB = NAMA_KAB;
    }

    public void setNAMA_KEC(String NAMA_KEC) {
        this.NAMA_KEC = NAMA_KEC;
    }

    public void setNAMA_KEL(String NAMA_KEL) {
        this.NAMA_KEL = NAMA_KEL;
    }

    public void setNAMA_LGKP(String NAMA_LGKP) {
        this.NAMA_LGKP = NAMA_LGKP;
    }

    public void setNAMA_PROP(String NAMA_PROP) {
        this.NAMA_PROP = NAMA_PROP;
    }

    public void setNIK(String NIK) {
        this.NIK = NIK;
    }

    public void setNIKSIMDUK(String NIKSIMDUK) {
        this.NIKSIMDUK = NIKSIMDUK;
    }

    public void setNO_KAB(String NO_KAB) {
        this.NO_KAB = NO_KAB;
    }

    public void setNO_KEC(String NO_KEC) {
        this.NO_KEC = NO_KEC;
    }

    public void setNO_KEL(String NO_KEL) {
        this.NO_KEL = NO_KEL;
    }

    public void setNO_KK(String NO_KK) {
        this.NO_KK = NO_KK;
    }

    public void setNO_PROP(String NO_PROP) {
        this.NO_PROP = NO_PROP;
    }

    public void setNO_RT(String NO_RT) {
        this.NO_RT = NO_RT;
    }

    public void setNO_RW(String NO_RW) {
        this.NO_RW = NO_RW;
    }

    public void setNO_TLP(String NO_TLP) {
        this.NO_TLP = NO_TLP;
    }

    public void setPEKERJAAN(String PEKERJAAN) {
        this.PEKERJAAN = PEKERJAAN;
    }

    public void setPENDIDIKAN(String PENDIDIKAN) {
        this.PENDIDIKAN = PENDIDIKAN;
    }

    public void setRFID(String RFID) {
        this.RFID = RFID;
    }

    public void setSTATUS_KWIN(String STATUS_KWIN) {
        this.STATUS_KWIN = STATUS_KWIN;
    }

    /**
     * Stores the reference as given, so the caller and this record keep sharing the same Date
     * object.
     */
    public void setTGL_LAHIR(Date TGL_LAHIR) {
        this.TGL_LAHIR = TGL_LAHIR;
    }

    public void setTGL_PJG_KTP(Date TGL_PJG_KTP) {
        this.TGL_PJG_KTP = TGL_PJG_KTP;
    }

    public void setTMPT_LHR(String TMPT_LHR) {
        this.TMPT_LHR = TMPT_LHR;
    }

    public void setTanggal(Date tanggal) {
        this.tanggal = tanggal;
    }
}
