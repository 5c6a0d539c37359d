/*
 * Holds one location's name, address, phone, numeric id and latitude/longitude. All of them are
 * set in the constructor and only read through getters.
 */
package surabaya.dkk.ehealthsurabaya;

public class LokasiUnit {
	private String nama,alamat,telp;
	private int id;
	private double latitude,longitude;
	
	/**
	 * The last parameter is stored as the longitude.
	 */
	public LokasiUnit(String nama,String alamat, String telp, int id,double latitude,double logitude) {
		this.nama = nama;
		this.alamat = alamat;
		this.telp = telp;
		this.id = id;
		this.latitude=latitude;
		this.longitude=logitude;
	}

	public String getAlamat() {
		return alamat;
	}

	public int getId() {
		return id;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public String getNama() {
		return nama;
	}

	public String getTelp() {
		return telp;
	}
	
}
