/*
 * Creates and versions the app's local SQLite file through Android's SQLiteOpenHelper, which calls
 * onCreate on first open and onUpgrade when DB_VERSION is higher than the stored version. onCreate
 * builds seven tables. The user photo table takes its name and columns from RecommendDao
 * constants, so those constants and TABLE_USER_PHOTO must keep the same value. onUpgrade does not
 * migrate: it drops every table and runs onCreate again.
 */
package cn.aldenix.taxtongapp.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DatabaseHelper extends SQLiteOpenHelper {
    /**
     * Raising this number makes SQLiteOpenHelper run onUpgrade on the next open, which deletes all
     * rows in every table listed below.
     */
    private static final int DB_VERSION = 14;
    private static final String DB_NAME="nsfwpt.db";
    private static final String TABLE_WJXX="t_wjxx";
    private static final String TABLE_USER="t_user";
    public static final String TABLE_ZCFG="t_zcfg";
    public static final String TABLE_USER_PHOTO="user_photo";
    public static final String TABLE_PDF = "t_pdf";
    public static final String TABLE_GT3PDF = "t_gt3pdf";
    public static final String TABLE_RECOMMEND = "t_recommend";

    /**
     * Lets a caller pick another file name, factory or version; the one-argument constructor
     * passes the app defaults.
     */
    public DatabaseHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version){
        super(context,name,factory,version);
    }
    public DatabaseHelper(Context context){
        this(context , DB_NAME , null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        String sql="create table "+TABLE_WJXX+" (id integer primary key autoincrement,pzxh varchar(20),dcxh varchar(20)," +
                "dcmc varhcar(100),dcsjz varhcar(10),lrrq varchar(10),txzt varchar(1),wjxx text)";
        db.execSQL(sql);
        sql="create table "+TABLE_USER+" (id integer primary key autoincrement,uphone varchar(20),password varchar(40)," +
                "logindate timestamp)";
        db.execSQL(sql);
        sql="create table "+TABLE_ZCFG+"(id integer primary key autoincrement,searchtypeid integer,taxeid varchar(20),taxename varchar(20),title varchar(20),rulenumber varchar(20),ruleyear varchar(20),promulgator varchar(20),ruledate varchar(20),ruletype integer)";
        db.execSQL(sql);
        // RecommendDao.USER_PHOTO_TABLE matches TABLE_USER_PHOTO, so onUpgrade drops the same
        // table this line creates.
        sql="create table "+RecommendDao.USER_PHOTO_TABLE+" (id integer primary key autoincrement,"+RecommendDao.UPHOTO_COLUMN+
                " BLOB,"+RecommendDao.PHONE_COLUMN+" varchar(20))";
        db.execSQL(sql);
        sql="create table "+ TABLE_PDF +" (id integer primary key autoincrement,PdfName text," +
                "isDownloaded text,url text,filePath text)";
        db.execSQL(sql);
        sql="create table "+ TABLE_GT3PDF +" (id integer primary key autoincrement,PdfName text," +
                "isDownloaded text,url text,filePath text)";
        db.execSQL(sql);
        // menuId is the primary key, so inserting a second row with the same menuId fails. The
        // sort value is stored as text.
        sql="create table if not exists "+TABLE_RECOMMEND+"(menuId text PRIMARY KEY,menuName text,mustFlag text,isCustom text,sort text)";
        db.execSQL(sql);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // For a version step such as 13 to 14, every table is dropped and recreated empty. Drops
        // run before onCreate so the create statements do not hit existing tables.
        if (newVersion > oldVersion) {
            db.execSQL("drop table if exists " + TABLE_WJXX);
            db.execSQL("drop table if exists " + TABLE_USER);
            db.execSQL("drop table if exists " + TABLE_ZCFG);
            db.execSQL("drop table if exists " + TABLE_USER_PHOTO);
            db.execSQL("drop table if exists " + TABLE_PDF);
            db.execSQL("drop table if exists " + TABLE_GT3PDF);
            db.execSQL("drop table if exists " + TABLE_RECOMMEND);
            onCreate(db);
        }
    }
}
