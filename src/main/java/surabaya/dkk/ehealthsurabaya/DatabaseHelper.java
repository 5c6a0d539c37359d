/*
 * Stores the app's local data in SQLite: login users keyed by email, remembered NIK numbers,
 * issued queue tickets, and a list of health units seeded from a bundled JSON asset. Android calls
 * onCreate on first open, which creates the four tables and then fills munitkerja through
 * isiUnitKerja; onUpgrade reuses onCreate after dropping only the unit table. The readers map
 * cursor rows by column position into Unitkerja, LokasiUnit, Unitx and Antrian objects, so the
 * column order declared in onCreate is a contract with those methods.
 */
package surabaya.dkk.ehealthsurabaya;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Scanner;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Owns the user, tbnik, tbantrian and munitkerja tables in ehealth.db. Each public method opens the
 * database itself and most close it before returning, so callers never hold a connection.
 */
public class DatabaseHelper extends SQLiteOpenHelper {

   private static final String TAG = DatabaseHelper.class.getSimpleName();

   public static final String DATABASE_NAME = "ehealth.db";
   /**
    * Raising this number makes Android call onUpgrade on existing installs, which reloads
    * munitkerja from the asset.
    */
   public static final Integer DATABASE_VERSION = 12;

   public static final String TabelAntrianName = "tbantrian";
   public static final String TabelUnit = "munitkerja";
   public static final String TabelNik = "tbnik";

   // Untuk nama tabel user
   private static final String TABLE_USER = "user";

   // Untuk nama Column
   private static final String KEY_ID = "id";
   private static final String KEY_EMAIL = "email";
   private static final String KEY_SECRET = "secretkey";
   private static final String KEY_UID = "userid";
   private static final String KEY_CREATED_AT = "created_at";
    private static final String KEY_HP = "hp";
    private static final String KEY_TOKEN = "token";

    /**
     * Used to open the munitkerja.json asset and to pass errors to Message.message during create
     * and upgrade.
     */
    private Context context;

   public DatabaseHelper(Context context) {
      super(context, DATABASE_NAME, null, DATABASE_VERSION);
       this.context = context;
   }

   /**
    * tbnik.nik has no UNIQUE constraint, so the lookup before the insert is what keeps each NIK
    * stored once. Calling this twice with the same value leaves one row.
    */
   public void addNik(String nikno){
      SQLiteDatabase db = this.getWritableDatabase();

      //check that nikno is not exists
      Cursor cursor = db.rawQuery("SELECT  * FROM "+TabelNik+" WHERE nik = ?",new String[]{String.valueOf(nikno)});
      cursor.moveToFirst();
      if (cursor.getCount() <= 0) {
         ContentValues value = new ContentValues();
         value.put("nik",nikno);

         db.insert(TabelNik, null, value);
      }
      cursor.close();
      db.close();
   }

   /**
    * Storing user details in database
    * */
   public void addUser(String email, String secretKey, String userID) {

      SQLiteDatabase db = this.getWritableDatabase();

      //check whether the email already exists
      Cursor cursor = db.rawQuery("SELECT  * FROM "+TABLE_USER+" WHERE email = ?",new String[]{String.valueOf(email)});
      cursor.moveToFirst();
      // email is UNIQUE in the user table, so a second insert for a known email would fail. The
      // update path keeps hp and token and replaces only the secret key and the user id.
      if (cursor.getCount() > 0) {
         updateUser(email,secretKey, userID);
      } else {
         ContentValues values = new ContentValues();
         values.put(KEY_EMAIL, email); // Email
         values.put(KEY_SECRET, secretKey); // Secret Key
         values.put(KEY_UID, userID); // userID

         // Inserting Row
         long id = db.insert(TABLE_USER, null, values);
         Log.d(TAG, "New user inserted into sqlite: " + id);
      }

      cursor.close();
      db.close(); // Closing database connection
   }

   /**
    * A null where clause deletes every row, clearing all remembered NIKs.
    */
   public void deleteNik(){
      SQLiteDatabase db = this.getWritableDatabase();
      db.delete(TabelNik, null,null);
      db.close();
   }

   /**
    * Removes every stored user; getUserDetails then returns an empty map for any email.
    */
   public void deleteUsers(){
      SQLiteDatabase db = this.getWritableDatabase();
      db.delete(TABLE_USER, null, null);
      db.close();
      Log.d(TAG, "Deleted all user info from sqlite");
   }

   /**
    * Updating user details in database
    * */
  public void updateUser(String email, String secretKey, String userID) {

      // Matches on email only; when no row has that email, nothing is changed and no row is added.
      SQLiteDatabase db = this.getWritableDatabase();

      ContentValues values = new ContentValues();
       values.put(KEY_SECRET, secretKey); // Secret Key
       values.put(KEY_UID, userID); // userID

      // Update Row
      db.update(TABLE_USER,values,"email=?",new String[]{String.valueOf(email)});

   }

   /**
    * Getting user data from database
    * */
   public HashMap getUserDetails(String email) {
      // Returns an empty map, not null, when the email is not stored.
      HashMap user = new HashMap();
      String selectQuery = "SELECT  * FROM "+TABLE_USER+" WHERE email = ?";

      SQLiteDatabase db = this.getReadableDatabase();
      Cursor cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(email)});
      // Move to first row
      cursor.moveToFirst();
      if (cursor.getCount() > 0) {
         // Columns are read by position in onCreate order: 0 id, 1 email, 2 secretkey, 3 userid, 4
         // hp, 5 token. Reordering the table breaks this mapping.
         user.put(KEY_EMAIL, cursor.getString(1));
         user.put(KEY_SECRET, cursor.getString(2));
         user.put(KEY_UID, cursor.getString(3));
          user.put(KEY_HP, cursor.getString(4));
          user.put(KEY_TOKEN, cursor.getString(5));
      }
      cursor.close();
      db.close();
      // return user
      Log.d(TAG, "Fetching user from Sqlite: " + user.get(KEY_EMAIL));

      return user;
   }

   /**
    * The units of munitkerja whose wilayah is kw.
    */
   public List getUnitkerja(String kw){
      // The list is empty when no unit has that wilayah.
      List lokasi = new ArrayList();

      String selectQuery ="SELECT  * FROM "+ DatabaseHelper.TabelUnit+" WHERE wilayah = ?";

      SQLiteDatabase db = this.getReadableDatabase();
      Cursor cursor = db.rawQuery(selectQuery,new String[]{String.valueOf(kw)});
      if (cursor.moveToFirst()) {
         do{
            // Position 0 is id and position 2 is namasingkat, so each Unitkerja carries the id and
            // the short name, not the full nama.
            Unitkerja unitkerja = new Unitkerja(cursor.getInt(0),cursor.getString(2));
            lokasi.add(unitkerja);
         }while (cursor.moveToNext());
      }
      cursor.close();
      db.close();
      return lokasi;
   }

   /**
    * Create antrian data
    */
   public boolean insertDataAntrian (String nik,String nama, String nomorAntrian, String tanggalAntrian, String jamAntAwal, String jamAntAkhir, String randomkey, String idUnitKerja,String namaUnitKerja,String idbppoli,String namabppoli){
      SQLiteDatabase db = this.getWritableDatabase();

      // SQLite column names are case-insensitive, so keys such as tanggalantrian and idunitkerja
      // land in the camel-case columns tanggalAntrian and idUnitKerja.
      ContentValues value = new ContentValues();
      value.put("nama",nama);
      value.put("nik",nik);
      value.put("noantrian",nomorAntrian);
      value.put("tanggalantrian",tanggalAntrian);
      value.put("jamantrianawal",jamAntAwal);
      value.put("jamantrianakhir",jamAntAkhir);
      value.put("randomkey",randomkey);
      value.put("idunitkerja",idUnitKerja);
      value.put("namaunitkerja",namaUnitKerja);
      value.put("idbppoli",idbppoli);
      value.put("namabppoli",namabppoli);

      long data = db.insert("tbantrian",null,value);

      // insert returns the new noid, or -1 when the row could not be written; only -1 maps to
      // false.
      if (data == -1){
         return false;
      }
      return true;
   }

   /**
    * A ticket is removed only when all six values match a row. The method returns 1 when any row
    * was deleted and 0 otherwise, so two identical matching rows also give 1.
    */
   public int hapusAntrian(String nik, String noantrian, String tanggalantrian, String idunitkerja, String idbppoli, String randomkey){
      SQLiteDatabase db = this.getWritableDatabase();

      long data = db.delete("tbantrian","nik = ? AND noantrian = ? AND tanggalantrian = ? AND idunitkerja = ? AND idbppoli = ? AND randomkey = ?",
            new String[]{String.valueOf(nik),String.valueOf(noantrian),String.valueOf(tanggalantrian),String.valueOf(idunitkerja),String.valueOf(idbppoli),String.valueOf(randomkey)});

      // delete returns the number of rows removed, so 0 means no ticket matched.
      int error=0;
      if (data==0){
         error=0;
      }else {
         error=1;
      }
      db.close();
      return error;
   }

   public ArrayList getHistoryAntrian(){

      ArrayList antris = new ArrayList();
      SQLiteDatabase db = this.getReadableDatabase();

      // noid autoincrements, so descending noid lists the most recently stored ticket first.
      Cursor cursor = db.rawQuery("SELECT  * FROM "+ TabelAntrianName+" ORDER BY noid DESC",null);
      if (cursor.moveToFirst()) {
         do{
            // Reads by column position from the tbantrian layout in onCreate, starting at 1 (nik)
            // because 0 is noid.
            Antrian antrian = new Antrian(cursor.getString(1),cursor.getString(2),cursor.getString(3),cursor.getString(4),cursor.getString(5),cursor.getString(6),cursor.getString(7),cursor.getString(7),cursor.getString(8),cursor.getString(9),cursor.getString(10),cursor.getString(11));
            antris.add(antrian);
         }while (cursor.moveToNext());
      }
      cursor.close();
      db.close();

      return antris;
   }

   public ArrayList getLokasi(){
      ArrayList lokasi = new ArrayList();

      // Sorted by full unit name. Every unit is returned, unlike getUnitkerja, which filters by
      // wilayah.
      String query ="SELECT * FROM "+TabelUnit+" ORDER BY nama";

      SQLiteDatabase db = this.getReadableDatabase();
      Cursor cursor = db.rawQuery(query, null);
      if (cursor.moveToFirst()){
         do{
            // Positions map to the munitkerja layout: 1 nama, 3 alamat, 6 telp, 0 id, 8 latitude
            // and 9 longitude.
            LokasiUnit isi = new LokasiUnit(cursor.getString(1),cursor.getString(3),cursor.getString(6),cursor.getInt(0),
                                            cursor.getDouble(8),cursor.getDouble(9));
            lokasi.add(isi);
         }while (cursor.moveToNext());


      }
      cursor.close();
      db.close();

      return lokasi;
   }

   public ArrayList getUnitx(){
      ArrayList units = new ArrayList();
      SQLiteDatabase db = this.getReadableDatabase();

      // Naming the columns fixes the positions as 0 id, 1 nama and 2 wilayah, whatever the table
      // layout. The id is read as a string for Unitx.
      Cursor cursor = db.rawQuery("SELECT id, nama, wilayah FROM "+TabelUnit+" ORDER BY nama",null);
      if (cursor.moveToFirst()) {
         do{
            units.add(new Unitx(cursor.getString(1),cursor.getString(0),cursor.getString(2)));
         }while (cursor.moveToNext());
      }
      cursor.close();
      db.close();

      return units;
   }

   /**
    * Returns an empty list when no NIK is stored. The order is SQLite's row order, since there is
    * no ORDER BY.
    */
   public ArrayList getNik(){
      SQLiteDatabase db = this.getWritableDatabase();
      ArrayList nik = new ArrayList();

      Cursor cursor = db.rawQuery("SELECT nik FROM "+TabelNik,null);
      if (cursor.moveToFirst()) {
         do{
            nik.add(cursor.getString(0));
         }while (cursor.moveToNext());
      }
      cursor.close();
      db.close();

      return nik;
   }

   @Override
   public void onCreate(SQLiteDatabase db) {
      // One try block covers every statement, so an SQLException skips the remaining CREATE
      // statements and the seeding.
      try{
         String query = "CREATE TABLE IF NOT EXISTS tbantrian (noid INTEGER PRIMARY KEY AUTOINCREMENT, nik TEXT, nama TEXT, noantrian TEXT, " +
            "tanggalAntrian TEXT, jamAntrianAwal TEXT, jamAntrianAkhir TEXT, randomkey TEXT, idUnitKerja TEXT, " +
            "namaUnitKerja TEXT, idbppoli TEXT, namabppoli TEXT)";

         String createTableUser = "CREATE TABLE IF NOT EXISTS " + TABLE_USER + "("
            + KEY_ID + " INTEGER PRIMARY KEY,"
            + KEY_EMAIL + " TEXT UNIQUE,"
            + KEY_SECRET + " TEXT,"
            + KEY_UID + " TEXT,"
            + KEY_HP + " TEXT,"
            + KEY_TOKEN + " TEXT" + ")";

         String ctableNik = "CREATE TABLE IF NOT EXISTS tbnik (noid INTEGER PRIMARY KEY AUTOINCREMENT, nik TEXT)";

         // getLokasi and getUnitkerja read these columns by position.
         String ctableUnit = "CREATE TABLE IF NOT EXISTS " + TabelUnit + " (id INTEGER PRIMARY KEY, nama TEXT, namasingkat TEXT, " +
            "alamat TEXT, wilayah TEXT, kecamatan TEXT, telp TEXT, email TEXT, latitude REAL, longitude REAL)";
         // munitkerja must exist before isiUnitKerja inserts into it, so the seeding runs last.
         db.execSQL(query);
         db.execSQL(createTableUser);
         db.execSQL(ctableNik);
         db.execSQL(ctableUnit);
         isiUnitKerja(db);
      }catch (SQLException e){
         Message.message(context,""+e);
      }

   }


   /**
    * Fills munitkerja from the munitkerja.json asset, one row per unit. A unit whose id is
    * already stored is not inserted again.
    */
   private void isiUnitKerja(SQLiteDatabase db) {
      try {
         InputStream in = context.getAssets().open("munitkerja.json");
         // The \\A delimiter matches only at the start of input, so next() returns the whole asset
         // as one string for the JSON parser.
         JSONArray units = new JSONArray(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
         in.close();
         for (int i = 0; i < units.length(); i++) {
            JSONObject unit = units.getJSONObject(i);
            ContentValues value = new ContentValues();
            // Each JSON key is used as a column name, so the keys must match munitkerja columns.
            // Values are stored through getString, and REAL affinity turns numeric text back into
            // numbers; for example, a latitude of "1.5" is stored as the real value 1.5.
            for (Iterator<String> keys = unit.keys(); keys.hasNext(); ) {
               String key = keys.next();
               value.put(key, unit.getString(key));
            }
            // insert reports a failed row, such as an id already present, by returning -1 instead
            // of throwing, so the loop carries on with the next unit.
            db.insert(TabelUnit, null, value);
         }
      } catch (IOException | JSONException e) {
         Message.message(context, "" + e);
      }
   }

   @Override
   public void onUpgrade(SQLiteDatabase db, int i, int i1) {
      // The old and new version numbers are not consulted, so every upgrade drops and reseeds
      // munitkerja. The IF NOT EXISTS clauses in onCreate leave user, tbnik and tbantrian and
      // their rows as they are.
      try{
         db.execSQL("DROP TABLE IF EXISTS "+TabelUnit);
         onCreate(db);
      }catch (SQLException e){
         Message.message(context,""+e);
      }
   }
}
