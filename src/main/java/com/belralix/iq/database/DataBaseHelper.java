/*
 * Copies a prebuilt SQLite database from the app assets into the app's database folder on first
 * use, then serves reads and writes on it. It holds per-name rows in single_lever with best_score,
 * cup and lever, and an every_day table of float values that only grows. createDatabase must run
 * before any query, because onCreate builds no tables and the schema exists only in the copied
 * file. Every query method reassigns the shared myDataBase field from the helper's
 * getReadableDatabase or getWritableDatabase, and closeDataBase closes it together with the
 * helper.
 */
package com.belralix.iq.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class DataBaseHelper extends SQLiteOpenHelper {

    // The Android's default system path of your application database.
    public static final String DATABASE_PATH = "/data/data/com.belralix.iq/databases/";
    /**
     * Passed to the helper; when a stored database reports a lower version, onUpgrade deletes the
     * file.
     */
    public static final int DATABASE_VERSION = 1;

    private static final String DATABASE_NAME = "dataIQ.db";

    private static final String Table = "single_lever";

    /**
     * Shared handle: openDatabase sets it to its own read-write connection, and each query method
     * overwrites it with the helper's connection.
     */
    private SQLiteDatabase myDataBase;

    private final Context myContext;


    public DataBaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        this.myContext = context;
    }

	/**
	 * Creates a empty database on the system and rewrites it with your own database.
	 * */
	public void createDatabase() throws IOException {

        // This first check only logs; the decision below rests on a second call.
        if (checkDataBase()) {
            // do nothing - database already exist
            Log.v("DB Exists", "db exists");
        }

        boolean dbExist = checkDataBase();

        if(!dbExist){
            // Lets the helper create the empty database file and its folder, then closes it so
            // copyDataBase can overwrite the file with the asset bytes.
            this.getReadableDatabase();

            try {
                this.close();
                copyDataBase();
            } catch (IOException e) {
                // A copy failure removes the partial file, so the next start copies again, and
                // becomes an Error, which catch (Exception) blocks elsewhere will not catch.
                db_delete();
                throw new Error("Error copying database");
            }
        }

	}


	/**
	 * Only tests that the file exists. An empty or partially copied file counts as present; a
	 * failed copy deletes its file.
	 */
	private boolean checkDataBase(){

	    boolean checkDB = false;
	    try{
            // Resolves the path through the context, the same location the helper and copyDataBase
            // use.
            String myPath = myContext.getDatabasePath(DATABASE_NAME).getPath();
            File dbFile = new File(myPath);
            checkDB = dbFile.exists();
        }catch(SQLiteException e){

        }

	    return checkDB;
	}

	/**
	 * Copies your database from your local assets-folder to the just created empty database in the
	 * system folder, from where it can be accessed and handled.
	 * This is done by transferring bytestream.
	 * */
	private void copyDataBase() throws IOException{

		// Path to the just created empty db
		String outFileName = myContext.getDatabasePath(DATABASE_NAME).getPath();

		//Open the empty db as the output stream
		OutputStream myOutput = new FileOutputStream(outFileName);

		//Open your local db as the input stream
		InputStream myInput = myContext.getAssets().open(DATABASE_NAME);

		//transfer bytes from the inputfile to the outputfile
		byte[] buffer = new byte[1024];
		int length;
		// read returns -1 at end of stream, which ends the loop; each pass writes only the bytes
		// actually read.
		while ((length = myInput.read(buffer))>0){
			myOutput.write(buffer, 0, length);
		}

		//Close the streams
		myInput.close();
		myOutput.flush();
		myOutput.close();
	}

	/**
	 * Removes the database file if present; called after a failed copy and on upgrade.
	 */
	public void db_delete()
	{
	    File file = new File(myContext.getDatabasePath(DATABASE_NAME).getPath());
	    if (file.exists())
	    {
	        file.delete();
	        System.out.println("delete database file.");
	    }
	}

	/**
	 * Opens a second, read-write connection straight on the file without the helper's version
	 * check; the next query method replaces it in myDataBase.
	 */
	public void openDatabase() throws SQLException {

		//Open the database
		String myPath = myContext.getDatabasePath(DATABASE_NAME).getPath();
		myDataBase = SQLiteDatabase.openDatabase(myPath, null, SQLiteDatabase.OPEN_READWRITE);

	}

	/**
	 * Closes the directly opened connection first, then the helper's cached one through
	 * super.close.
	 */
	public synchronized void closeDataBase() throws SQLException {

		if(myDataBase != null)
			myDataBase.close();

	    super.close();

	}

	/**
	 * Left empty because the tables come from the copied asset file.
	 */
	@Override
    public void onCreate(SQLiteDatabase db) {

	}

	@Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// With the file deleted, a later createDatabase finds nothing and copies the asset again.
		if (newVersion > oldVersion)
		{
			Log.v("Database Upgrade", "Database version higher than old.");
			db_delete();
		}

	}

	//-------------------------------------------------------------------------------------

    /**get thong tin */
    public int getScoreByName(String name) {
        // Expects a row for name, as created by checkNameExistAndInsert; the value comes from the
        // first matching row.
        String sql = "SELECT best_score FROM " + Table + " WHERE name = ?";
        myDataBase = this.getReadableDatabase();
        Cursor c = myDataBase.rawQuery(sql, new String[]{String.valueOf(name)});
        c.moveToFirst();
        int score = c.getInt(0);
        c.close();
        return score;
    }

    /**
     * Reads column index 3 of the full row, so the result depends on the column order of the
     * shipped table. Returns -10 when no row matches, and the last row's value when several do.
     */
    public int getLeverByName(String name){
        String sql = "SELECT * FROM " + Table + " WHERE name = ?";
        myDataBase = this.getReadableDatabase();
        Cursor c = myDataBase.rawQuery(sql, new String[]{String.valueOf(name)});
        int lever = -10;
        while (c.moveToNext()){
            lever = c.getInt(3);
        }
        c.close();
        return lever;
    }

    public int getCupByName(String name) {
        String sql = "SELECT cup FROM " + Table + " WHERE name = ?";
        myDataBase = this.getReadableDatabase();
        Cursor c = myDataBase.rawQuery(sql, new String[]{String.valueOf(name)});
        c.moveToFirst();
        int cup = c.getInt(0);
        c.close();
        return cup;
    }

    /**
     * Writes to every row with this name; an exception is printed and swallowed.
     */
    public void updateScoreByName(String name, int score) {
        myDataBase = this.getWritableDatabase();
        try {
            ContentValues values = new ContentValues();
            values.put("best_score", score);
            myDataBase.update(Table, values, "name = ?", new String[]{String.valueOf(name)});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void updateLeverByName(String name, int lever) {
        myDataBase = this.getWritableDatabase();
        try {
            ContentValues values = new ContentValues();
            values.put("lever", lever);
            myDataBase.update(Table, values, "name = ?", new String[]{String.valueOf(name)});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Keeps the best cup per level and moves the level only forward. With stored lever 2 and cup
     * 1: (2, 3) sets cup to 3; (2, 0) changes nothing; (3, 0) sets lever to 3 and cup to 0, since
     * a new level starts its cup afresh; (1, 3) changes nothing.
     */
    public void updateCupByName(String name, int lever, int cup) {
        myDataBase = this.getWritableDatabase();

        int getCup = getCupByName(name);
        int getLever = getLeverByName(name);

        if (lever >= getLever){
            if (cup >= getCup){
                try {
                    ContentValues values = new ContentValues();
                    values.put("cup", cup);
                    myDataBase.update(Table, values, "name = ?", new String[]{String.valueOf(name)});
                    Log.v("ok " + name, "ok đã update cup mới");;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Unlike the cup writes, this lever write sits outside any try, so its exception
            // reaches the caller.
            if (lever > getLever) {
                // nếu chơi lever mới
                ContentValues values = new ContentValues();
                values.put("lever", lever);
                myDataBase.update(Table, values, "name = ?", new String[]{String.valueOf(name)});
                Log.v("ok " + name, "ok đã chơi trên lever mới");

                try {
                    ContentValues values2 = new ContentValues();
                    values2.put("cup", cup);
                    myDataBase.update(Table, values2, "name = ?", new String[]{String.valueOf(name)});
                    Log.v("ok " + name, "ok đã update cup mới trên lever mới");;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public List<Float> getTop5(){
    	List<Float> value = new ArrayList<Float>();

    	// Picks the last five rows by skipping the row count minus five. SQLite treats a negative
    	// OFFSET as zero, so with 3 rows all 3 come back, and with 8 rows rows 4 to 8 do.
    	String q = "SELECT value FROM every_day " +
				   "LIMIT 5 " +
				   "OFFSET (SELECT COUNT(*) FROM every_day)-5";

    	myDataBase = this.getReadableDatabase();
    	Cursor cursor = null;
    	cursor = myDataBase.rawQuery(q, null);
    	cursor.moveToFirst();

    	while (!cursor.isAfterLast()){
	    	value.add(cursor.getFloat(0));
	    	cursor.moveToNext();
    	}

    	cursor.close();

    	return value;
    }

    /**
     * Appends one row to every_day; getTop5 reads the last five back.
     */
    public void insertEveryDay(float s){

    	ContentValues cv = new ContentValues();
    	cv.put("value", s);

    	myDataBase = this.getReadableDatabase();
    	myDataBase.insert("every_day", null, cv);
    }

    /**
     * Loads every name and compares ignoring case, so "Ann" matches a stored "ann" and nothing is
     * inserted. An empty table leaves isExist false, so the name is inserted.
     */
    public void checkNameExistAndInsert(String name){

    	ArrayList<String> listName = new ArrayList<String>();

    	Cursor cursor = null;

    	myDataBase = this.getReadableDatabase();
    	cursor = myDataBase.rawQuery("select name from single_lever", null);
    	cursor.moveToFirst();

    	while (!cursor.isAfterLast()) {
    		listName.add(cursor.getString(0));
    		cursor.moveToNext();
    	}

    	boolean isExist = false;

    	for (int i=0; i<listName.size(); i++) {
    		if (listName.get(i).equalsIgnoreCase(name)) {
    			isExist = true;
    		}
    	}

    	if (!isExist) {
    		// New players start with cup 0, lever 1 and best_score 0, which the getters above then
    		// find.
    		ContentValues c = new ContentValues();
    		c.put("name", name);
    		c.put("cup", 0);
    		c.put("lever", 1);
    		c.put("best_score", 0);

    		myDataBase = this.getReadableDatabase();
    		myDataBase.insert("single_lever", null, c);

    		Log.v("ok", "đã insert new " + name);
    	}

    	cursor.close();
    }
}
