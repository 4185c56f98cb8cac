/*
 * A SQLite helper for a local store named by Config1.DBName, holding tables for purchases, keys,
 * key issues, issued key numbers, parties and key transfers. onCreate builds all six tables.
 * onUpgrade only adds KeyTransfer when coming from below version 2. Most insert and update methods
 * write through a database the caller passes in and leave it open, but the two KeyTransfer methods
 * close it. Read methods return live cursors that the caller must close.
 */
package com.zenrarex.keybank.helper;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import static com.zenrarex.keybank.helper.Config1.DBName;

public class DBHelper extends SQLiteOpenHelper {
    private static final String CREATE_TABLE_IssueMaster = "CREATE TABLE IF NOT EXISTS IssueMaster (id INTEGER PRIMARY KEY AUTOINCREMENT," +
            "mobile TEXT,firmname TEXT,email TEXT,city TEXT,comment TEXT,contactPerson TEXT,indate TEXT," +
            "isBillDone TEXT,invoiceNumber TEXT,invoiceDate TEXT,invoiceAmount TEXT,issueNo TEXT,dlrCode TEXT,Sync_Status integer,qty integer,edition TEXT,Date TEXT,Sync_Status_Bill integer,SentMode integer,SentModeDate TEXT,ReSentMode integer,ReSentModeDate TEXT,ToDlrCode TEXT)";
    private static final String CREATE_TABLE_KeyMaster = "CREATE TABLE IF NOT EXISTS KeyMaster (kId INTEGER PRIMARY KEY AUTOINCREMENT," +
            "keyNo TEXT,dlrCode TEXT,isKeyIssued TEXT,keyIssuedTo TEXT,issuedDate TEXT,isKeyFetched TEXT,keyFetchedDate TEXT,pId INTEGER,edition TEXT,inDate TEXT)";
    private static final String CREATE_TABLE_Keyoutmaster = "CREATE TABLE IF NOT EXISTS Keyoutmaster (id INTEGER PRIMARY KEY AUTOINCREMENT," +
            "keyNo TEXT,issueNo TEXT,indate TEXT,dlrCode TEXT,Sync_Status integer)";
    private static final String CREATE_TABLE_Purchase = "CREATE TABLE IF NOT EXISTS PurchaseMaster (pId INTEGER,orderNo TEXT,qty INTEGER,inDate TEXT,dlrCode TEXT,amount TEXT," +
            "PRIMARY KEY(PID))";
    private static final String CREATE_TABLE_partymaster = "CREATE TABLE IF NOT EXISTS partymaster (pid INTEGER PRIMARY KEY AUTOINCREMENT," +
            "firmname TEXT,contactPerson TEXT,mobile TEXT,email TEXT,city TEXT,comments TEXT,dlrCode TEXT)";
    /**
     * KeyTransfer has no primary key, so repeated inserts of the same Id or OrderNo add duplicate
     * rows.
     */
    private static final String CREATE_TABLE_KeyTransfer = "CREATE TABLE IF NOT EXISTS KeyTransfer (Id INTEGER,OrderNo TEXT," +
            "FrDlrCode TEXT,ToDlrCode TEXT,KeyQty INTEGER,KeyNos TEXT,InDate TEXT,KeyEdn TEXT,mobile TEXT,firmname TEXT,email TEXT,city TEXT,comment TEXT,contactPerson TEXT)";

    private static final String DROP_TABLE1 = "drop table if exists " + "PurchaseMaster";
    private static final String DROP_TABLE2 = "drop table if exists " + "KeyMaster";
    private static final String DROP_TABLE3 = "drop table if exists " + "IssueMaster";
    private static final String DROP_TABLE4 = "drop table if exists " + "Keyoutmaster";
    private static final String DROP_TABLE5 = "drop table if exists " + "partymaster";

    /**
     * Raising this makes onUpgrade run for existing databases; only steps written there take
     * effect.
     */
    private static final int DATABASE_VERSION = 2;
    private static DBHelper sInstance;
    private Context context;

    /*Constructor*/
    public DBHelper(Context context) {
        super(context, DBName, null, DATABASE_VERSION);
        this.context = context;
    }

    /**
     * The first Context passed is kept for the life of the process; later calls return that
     * instance and ignore their argument.
     */
    public static DBHelper getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new DBHelper(context);
        }
        return sInstance;

    }

    @Override
    public void onCreate(SQLiteDatabase db) {

        db.execSQL(CREATE_TABLE_Purchase);
        db.execSQL(CREATE_TABLE_KeyMaster);
        db.execSQL(CREATE_TABLE_Keyoutmaster);
        db.execSQL(CREATE_TABLE_IssueMaster);
        db.execSQL(CREATE_TABLE_partymaster);

        db.execSQL(CREATE_TABLE_KeyTransfer);
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
        // A version 1 database gains only the KeyTransfer table; no tables are dropped, so
        // existing rows survive. Versions after 2 need their own step here.
        if (oldVersion < 2) {
            sqLiteDatabase.execSQL(CREATE_TABLE_KeyTransfer);
        }
    }

    public void SaveToLocalDatabaseKeyTransfer(int Id, String OrderNo, String FrDlrCode, String ToDlrCode,
                                       int KeyQty, String KeyNos, String InDate, String KeyEdn,
                                       String mobile, String firmname,String email, String city, String comment, String contactPerson, SQLiteDatabase db)
    {
        ContentValues cv = new ContentValues();
        cv.put("Id", Id);
        cv.put("OrderNo", OrderNo);
        cv.put("FrDlrCode", FrDlrCode);
        cv.put("ToDlrCode", ToDlrCode);
        cv.put("KeyQty", KeyQty);
        cv.put("KeyNos", KeyNos);
        cv.put("InDate", InDate);
        cv.put("KeyEdn", KeyEdn);
        cv.put("mobile", mobile);
        cv.put("firmname", firmname);
        cv.put("email", email);
        cv.put("city", city);
        cv.put("comment", comment);
        cv.put("contactPerson", contactPerson);

        // The passed database is closed right after the insert, so the caller cannot use the same
        // handle afterwards.
        db.insert("KeyTransfer", null, cv);
        db.close();
    }

    public void UpdataLocalDatabaseKeyTransfer(int Id, String OrderNo, SQLiteDatabase db)
    {
        ContentValues cv = new ContentValues();
        cv.put("Id", Id);

        // Every row with this OrderNo gets the new Id, and the handle is then closed as in the
        // insert above.
        db.update("KeyTransfer", cv, "OrderNo=?",new String[]{OrderNo});
        db.close();
    }

    public void SaveToLocalDatabasePurchaseMaster(int pId, String orderNo, int qty, String indate, String dlrCode, String amount, SQLiteDatabase db)
    {
        ContentValues cv =  new ContentValues();
        cv.put("pId", pId);
        cv.put("orderNo", orderNo);
        cv.put("qty", qty);
        cv.put("inDate", indate);
        cv.put("dlrCode", dlrCode);
        cv.put("amount", amount);

        // A failed insert (for example a duplicate pId) makes insert return -1 rather than throw.
        db.insert("PurchaseMaster", null, cv);
    }

    public void SaveToLocalDatabaseKeyMaster(String keyNo, String dlrCode, String isKeyIssued, String keyIssuedTo, String issuedDate, String isKeyFetched, String keyFetchedDate, int pId, String edition, String inDate, SQLiteDatabase db)
    {
        ContentValues cv =  new ContentValues();
        cv.put("keyNo", keyNo);
        cv.put("dlrCode", dlrCode);
        cv.put("isKeyIssued", isKeyIssued);
        cv.put("keyIssuedTo", keyIssuedTo);
        cv.put("issuedDate", issuedDate);
        cv.put("isKeyFetched", isKeyFetched);
        cv.put("keyFetchedDate", keyFetchedDate);
        cv.put("pId", pId);
        cv.put("edition", edition);
        cv.put("inDate", inDate);

        db.insert("KeyMaster", null, cv);
    }

    public void SaveToLocalDatabaseIssueMaster(String mobile, String firmname, String email, String city, String comment, String contactPerson, String indate, String isBillDone, String invoiceNumber, String invoiceDate, String invoiceAmount, String issueNo, String dlrCode, int syncStatus, int qty, String edition, String date,int SyncStatusBill,int SentMode,String SentModeDate,int ReSentMode,String ReSentModeDate,String ToDlrCode,  SQLiteDatabase db)
    {
        ContentValues cv =  new ContentValues();
        cv.put("mobile", mobile);
        cv.put("firmname", firmname);
        cv.put("email", email);
        cv.put("city", city);
        cv.put("comment", comment);
        cv.put("contactPerson", contactPerson);
        cv.put("indate", indate);
        cv.put("isBillDone", isBillDone);
        cv.put("invoiceNumber", invoiceNumber);
        cv.put("invoiceDate", invoiceDate);
        cv.put("invoiceAmount", invoiceAmount);
        cv.put("issueNo", issueNo);
        cv.put("dlrCode", dlrCode);
        cv.put("Sync_Status", syncStatus);
        cv.put("qty", qty);
        cv.put("edition", edition);
        cv.put("Date", date);
        cv.put("Sync_Status_Bill", SyncStatusBill);
        cv.put("SentMode", SentMode);
        cv.put("SentModeDate", SentModeDate);
        cv.put("ReSentMode", ReSentMode);
        cv.put("ReSentModeDate", ReSentModeDate);
        cv.put("ToDlrCode", ToDlrCode);

        // The row's id is auto-assigned; issueNo is not unique, so the issueNo-based updates below
        // change every matching row.
        db.insert("IssueMaster", null, cv);

    }

    public void SaveToLocalDatabaseKeyoutmaster(String keyNo, String issueNo, String indate, String dlrCode, int syncStatus, SQLiteDatabase db)
    {
        ContentValues cv = new ContentValues();
        cv.put("keyNo", keyNo);
        cv.put("issueNo", issueNo);
        cv.put("indate", indate);
        cv.put("dlrCode", dlrCode);
        cv.put("Sync_Status", syncStatus);

        db.insert("Keyoutmaster", null, cv);
    }

    public void SaveToLocalDatabasePartyMaster(String firmname, String contactPerson, String mobile, String email, String city, String comments, String dlrCode, SQLiteDatabase db)
    {
        ContentValues cv =  new ContentValues();
        cv.put("firmname", firmname);
        cv.put("contactPerson", contactPerson);
        cv.put("mobile", mobile);
        cv.put("email", email);
        cv.put("city", city);
        cv.put("comments", comments);
        cv.put("dlrCode", dlrCode);

        db.insert("partymaster", null, cv);
    }

    public void UpdataLocalDatabaseKeyOutMaster(int syncStatus, String issueNo, SQLiteDatabase db)
    {
        ContentValues cv =  new ContentValues();
        cv.put("Sync_Status", syncStatus);

        // Updates every Keyoutmaster row with this issueNo, so all keys out under one issue share
        // a sync status.
        db.update("Keyoutmaster", cv,"issueNo=?",new String[]{issueNo});
    }

    public void UpdataLocalDatabaseIssuemaster(int syncStatus,int syncStatusBill, String issueNo, SQLiteDatabase db)
    {
        ContentValues cv = new ContentValues();
        cv.put("Sync_Status", syncStatus);
        cv.put("Sync_Status_Bill", syncStatusBill);

        db.update("IssueMaster", cv,"issueNo=?",new String[]{issueNo});
    }

    public void UpdataLocalDatabaseIssuemasterResendKey(int reSentModeState,String reSentModeDate, int syncStatusBill,String issueNo,String mobileNumber,String emailId,Boolean trueFalse, SQLiteDatabase db)
    {
        ContentValues cv = new ContentValues();
        cv.put("ReSentMode", reSentModeState);
        cv.put("ReSentModeDate", reSentModeDate);
        cv.put("Sync_Status_Bill", syncStatusBill);

        // Contact details are overwritten only when the flag is true; a null Boolean throws
        // NullPointerException on unboxing.
        if(trueFalse==true)
        {
            cv.put("mobile", mobileNumber);
            cv.put("email", emailId);
        }

        db.update("IssueMaster", cv,"issueNo=?",new String[]{issueNo});
    }

    /**
     * Writes the invoice details and bill sync state to every IssueMaster row with this issueNo.
     */
    public void UpdataLocalDatabaseIssuemaster1(String invoiceNumber,String invoiceDate, String invoiceAmount,String isBillDone, int syncStatusBill, String issueNo, SQLiteDatabase db)
    {
        ContentValues cv = new ContentValues();
        cv.put("invoiceNumber", invoiceNumber);
        cv.put("invoiceDate", invoiceDate);
        cv.put("invoiceAmount", invoiceAmount);
        cv.put("isBillDone", isBillDone);
        cv.put("Sync_Status_Bill", syncStatusBill);

        db.update("IssueMaster", cv,"issueNo=?",new String[]{issueNo});
    }

    public void UpdataLocalDatabasePartyMaster(String firmname, String contactPerson, String mobile, String email, String city, String comments, String dlrCode,String pid, SQLiteDatabase db)
    {
        ContentValues cv =  new ContentValues();
        cv.put("firmname", firmname);
        cv.put("contactPerson", contactPerson);
        cv.put("mobile", mobile);
        cv.put("email", email);
        cv.put("city", city);
        cv.put("comments", comments);
        cv.put("dlrCode", dlrCode);

        // pid is passed as a String and bound as a parameter; no row changes if it matches no row.
        db.update("partymaster", cv,"pid=?",new String[]{pid});
    }

    /**
     * Returns every IssueMaster row through a readable handle that stays open for as long as the
     * cursor is read.
     */
    public Cursor raw() {
        SQLiteDatabase amDatabase = this.getReadableDatabase();
        Cursor cursor = amDatabase.rawQuery("SELECT * FROM IssueMaster",new String[] {});
        return cursor;
    }

    public Cursor rawKeys() {
        SQLiteDatabase amDatabase = this.getReadableDatabase();
        Cursor cursor = amDatabase.rawQuery("SELECT * FROM Keyoutmaster",new String[] {});
        return cursor;
    }

    /**
     * Picks unissued keys ("N") of one edition and dealer in ascending IssuedDate order.
     * limitBalance is a SQL LIMIT string: "5" returns at most 5 rows, and null returns all of
     * them.
     */
    public Cursor ReadFromLocalDatabaseKeyMaster(SQLiteDatabase db, String edn, String limitBalance, String dlrCode) {

        String table="KeyMaster",columns[]={
                "kId","keyNo","dlrCode","isKeyIssued","keyIssuedTo","issuedDate","isKeyFetched","keyFetchedDate","pId","edition", "inDate"};
        String where="isKeyIssued=? and edition=? and dlrCode=?",whereArgs[]={"N",edn, dlrCode},order= "IssuedDate asc";
        Cursor cursor=db.query(table,columns, where, whereArgs, null,null, order, limitBalance);
        return cursor;
    }

    /**
     * When checkEdiions is true, edn is ignored. Year must be four digits and month two digits
     * with a leading zero: "03" matches March, "3" matches nothing; an empty year or month matches
     * every year or month. Rows whose inDate strftime cannot parse match only when both are empty.
     */
    public Cursor ReadFromLocalDatabaseKeyMaster1(String isKeyIssued, SQLiteDatabase db, String DlrCode,String edn,Boolean checkEdiions,String year,String month ) {       //TRUE TO FIRST WHERE COND EXECUTE OTHERWISE SECOND WHERE COND
        // The filter is on inDate, not issuedDate, so keys are grouped by when they arrived.
        String table="KeyMaster",columns[]={"kId","keyNo","dlrCode","isKeyIssued","keyIssuedTo","issuedDate","isKeyFetched","keyFetchedDate","pId","edition", "inDate"},where;
        Cursor cursor;
        // Each ? is bound in order, which is why year and month each appear twice in the argument
        // array.
        if(checkEdiions)
        {
            where = "isKeyIssued=? and dlrCode=? and (strftime('%Y',inDate)=? or ?='') and (strftime('%m',inDate)=? or ?='')";
            // Example: isKeyIssued "Y", dealer "D1", year "2023", month "" returns D1's issued
            // keys with an inDate in any month of 2023. A null year or month fails when bound,
            // because every argument is bound as a string.
            String[] whereArgs = {isKeyIssued, DlrCode, year, year, month, month};
            cursor = db.query(table, columns, where, whereArgs, null,null, null, null);
        }
        else
        {
            where = "isKeyIssued=? and dlrCode=? and edition=? and (strftime('%Y',inDate)=? or ?='') and (strftime('%m',inDate)=? or ?='')";
            // Same as above, with the extra edition argument placed third to match its ? in the
            // where clause.
            String[] whereArgs = {isKeyIssued, DlrCode, edn, year, year, month, month};
            cursor = db.query(table, columns, where, whereArgs, null,null, null, null);
        }
        return cursor;
    }

    public void UpdataLocalDatabaseKeyMaster(String isKeyIssued, String keyIssuedTo, String issuedDate, String keyNo, SQLiteDatabase db) {
        ContentValues cv =  new ContentValues();
        cv.put("isKeyIssued", isKeyIssued);
        cv.put("keyIssuedTo", keyIssuedTo);
        cv.put("issuedDate", issuedDate);

        // Matches on keyNo alone, so a key number shared across dealers or editions updates all of
        // those rows.
        db.update("KeyMaster", cv,"keyNo=?",new String[]{keyNo});
    }

    public void deleteTable(String TableName,String dlrCode)
    {
        // A readable handle is enough for the delete here; it is closed afterwards, which ends any
        // other use of that same handle.
        SQLiteDatabase amDatabase = this.getReadableDatabase();
        // The table name is placed into the statement text and dlrCode is bound as a parameter.
        // The table must have a dlrCode column (column names are case-insensitive), so
        // KeyTransfer, which has only FrDlrCode and ToDlrCode, makes this statement fail.
        amDatabase.execSQL("delete from "+ TableName+" WHERE DLRCODE = ?", new Object[]{dlrCode});
        amDatabase.close();
    }
}
