/*
 * Stores reading data in a local SQLite database through DatabaseHelper: bookmark ids and flags, a
 * reading history, ids of read articles, and full bookmarked stories in TABLE_ARTICLE. A caller
 * constructs the adapter, calls open() to obtain db, uses the insert, query, check and delete
 * methods, and then calls close(). Methods that read db directly need open() first, while the
 * clear methods fetch a writable database themselves. Inserts report success as a boolean, and
 * getBookmarkedData turns TABLE_ARTICLE rows back into Story objects.
 */
package com.dralevan.haribhoominews.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.dralevan.haribhoominews.model.Image;
import com.dralevan.haribhoominews.model.Story;
import com.dralevan.haribhoominews.model.Summary;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class NewDBAdapter {

    private static final String DATABASE_NAME = "OTV_DB";
    /**
     * Raising this number makes SQLiteOpenHelper call onUpgrade on an existing database, which
     * drops every table and its rows.
     */
    private static final int DATABASE_VERSION = 1;

    private static final String TABLE_BOOKMARK = "TABLE_BOOKMARK";
    private static final String TABLE_HISTORY = "TABLE_HISTORY";
    private static final String TABLE_READ_ARTICLE = "TABLE_READ_ARTICLE";
    private static final String TABLE_ARTICLE = "TABLE_ARTICLE";


    private static final String STORYID = "storyid";
    private static final String FLAG = "flag";
    private static final String HEADLINE = "headline";
    private static final String STORY_TYPE = "storytype";
    private static final String TTR = "ttr";
    private static final String TIME = "time";
    private static final String VIDEO_URL = "videourl";
    private static final String BODY = "body";
    private static final String URL = "url";
    private static final String THUMB = "thumb";
    private static final String GALLERY_IMAGE_COUNT = "gallerycount";

    private final Context context;

    private final DatabaseHelper DBHelper;
    /**
     * Null until open() or a clear method assigns it. The count methods catch the resulting
     * exception and return 0; the others throw if called before then.
     */
    private SQLiteDatabase db;

    /**
     * Creates TABLE_BOOKMARK, which holds only an id and a flag.
     */
    private static final String CREATE_TABLE_BOOKMARK =
            "create table " + TABLE_BOOKMARK + " (" + STORYID + " TEXT primary key ," + FLAG + " TEXT not null);";

    /**
     * flag is NOT NULL here, so an insertRowHistory call with a null flag fails and returns false.
     */
    private static final String CREATE_TABLE_HISTORY =
            "create table " + TABLE_HISTORY + " (" + STORYID + " TEXT primary key," + HEADLINE + " TEXT," + STORY_TYPE + " TEXT," + TTR + " TEXT,"
                    + TIME + " TEXT," + THUMB + " TEXT," + VIDEO_URL + " TEXT," + GALLERY_IMAGE_COUNT + " integer," + FLAG + " TEXT not null);";
    private static final String CREATE_TABLE_READ_ARTICLE =
            "create table " + TABLE_READ_ARTICLE + " (" + STORYID + " TEXT primary key);";
    /**
     * Despite its constant name, this builds TABLE_ARTICLE, the table used by insertRowStory,
     * getBookmarkedData, deleteRow, getCount and CheckForExistance.
     */
    private static final String CREATE_TABLE_BOOKMARK_STORY =
            "create table " + TABLE_ARTICLE + " (" + STORYID + " TEXT primary key,"
                    + HEADLINE + " TEXT," + STORY_TYPE + " TEXT,"
                    + TIME + " TEXT," + BODY + " TEXT," + URL + " TEXT," + THUMB + " TEXT);";

    public NewDBAdapter(Context cxt) {
        this.context = cxt;
        DBHelper = new DatabaseHelper(context);
    }

    public void drop() {
        // Only these three tables are dropped, and without IF EXISTS a second drop() throws
        // SQLiteException because the tables are already gone.
        db.execSQL("DROP TABLE " + TABLE_BOOKMARK);
        db.execSQL("DROP TABLE " + TABLE_HISTORY);
        db.execSQL("DROP TABLE " + TABLE_READ_ARTICLE);
    }

    public NewDBAdapter open() throws SQLException {
        // getReadableDatabase normally returns the same read-write instance just opened, so db
        // stays writable unless the database cannot be opened for writing.
        db = DBHelper.getWritableDatabase();
        db = DBHelper.getReadableDatabase();
        return this;
    }

    public void close() {
        DBHelper.close();
    }

    public int getCount() {
        int count = 0;
        try {
            // A distinct query grouped by storyid counts unique ids; any failure, including a db
            // that is not yet opened, yields 0.
            Cursor cursor = db.query(true, TABLE_ARTICLE, new String[]{STORYID}, null, null, STORYID, null, null, null);
            count = cursor.getCount();

        } catch (Exception ex) {
        }
        return count;
    }

    /**
     * The same distinct count, over TABLE_HISTORY.
     */
    public int getCountHistory() {
        int count = 0;
        try {
            Cursor cursor = db.query(true, TABLE_HISTORY, new String[]{STORYID}, null, null, STORYID, null, null, null);
            count = cursor.getCount();

        } catch (Exception ex) {
        }
        return count;
    }

    public int getCountReadArticles() {
        int count = 0;
        try {
            Cursor cursor = db.query(true, TABLE_READ_ARTICLE, new String[]{STORYID}, null, null, STORYID, null, null, null);
            count = cursor.getCount();

        } catch (Exception ex) {
        }
        return count;
    }

    /**
     * storyid is the primary key, so bookmarking the same id twice makes insert return -1 and this
     * method return false, leaving the first row unchanged.
     */
    public boolean insertRow(String storyid, String flag) {
        boolean return_flag = true;
        ContentValues initialValues = new ContentValues();

        initialValues.put(STORYID, storyid);
        initialValues.put(FLAG, flag);

        if (!(db.insert(TABLE_BOOKMARK, null, initialValues) == -1)) {
            return return_flag;
        } else {
            return_flag = false;
        }

        return return_flag;
    }

    /*
    set article's story id in TABLE_READ_ARTICLE
     */


    public boolean insertReadArticleStoryId(String storyid) {
        // Returns false when the id is already stored, since storyid is the only column and the
        // primary key.
        boolean return_flag = true;
        ContentValues initialValues = new ContentValues();

        initialValues.put(STORYID, storyid);

        if (!(db.insert(TABLE_READ_ARTICLE, null, initialValues) == -1)) {
            return return_flag;
        } else {
            return_flag = false;
        }

        return return_flag;
    }


    public boolean insertRowHistory(String sid, String flag, String headline, String storytype, String ttr, String time, String thumb,int gallery_image_count,String videourl) {
        // A repeated sid fails on the primary key and returns false; the existing history row is
        // not updated.
        boolean return_flag = true;
        ContentValues initialValues = new ContentValues();

        initialValues.put(STORYID, sid);
        initialValues.put(FLAG, flag);
        initialValues.put(HEADLINE, headline);
        initialValues.put(STORY_TYPE, storytype);
        initialValues.put(TTR, ttr);
        initialValues.put(TIME, time);
        initialValues.put(THUMB, thumb);
        initialValues.put(VIDEO_URL, videourl);
        initialValues.put(GALLERY_IMAGE_COUNT, gallery_image_count);

        if (!(db.insert(TABLE_HISTORY, null, initialValues) == -1)) {
            return return_flag;
        } else {
            return_flag = false;
        }

        return return_flag;
    }

    public boolean insertRowStory(String storyid, String headline, String storytype, String time, String body, String url, String thumb) {
        // The same duplicate rule applies: a second insert for one storyid returns false and keeps
        // the older headline, body and thumbnail.
        boolean return_flag = true;
        ContentValues initialValues = new ContentValues();

        initialValues.put(STORYID, storyid);
        initialValues.put(HEADLINE, headline);
        initialValues.put(STORY_TYPE, storytype);
        initialValues.put(TIME, time);
        initialValues.put(BODY, body);
        initialValues.put(URL, url);
        initialValues.put(THUMB, thumb);

        if (!(db.insert(TABLE_ARTICLE, null, initialValues) == -1)) {
            return return_flag;
        } else {
            return_flag = false;
        }

        return return_flag;
    }

     public ArrayList<Story> getBookmarkedData(){

         // Rebuilds each TABLE_ARTICLE row as a Story; an empty table returns an empty list.
         ArrayList<Story> stories = new ArrayList<>();
         String[] columns = {STORYID, HEADLINE, STORY_TYPE, TIME, BODY, URL, THUMB};
         final Cursor cursor = db.query(TABLE_ARTICLE, columns, null, null, null, null, null, null);

         if (cursor.getCount() > 0) {
             if (cursor.moveToFirst()) {
                 do {
                     Story articlesBean = new Story();

                     // storyid is stored as text but parsed as a long here, so a non-numeric id
                     // throws NumberFormatException and aborts the whole read.
                     articlesBean.setNid(Long.valueOf(cursor.getString(cursor.getColumnIndex(STORYID))));
                     articlesBean.setEnglishHeadline(cursor.getString(cursor.getColumnIndex(HEADLINE)));
                     articlesBean.setType(cursor.getString(cursor.getColumnIndex(STORY_TYPE)));
                     Summary summaryBean = new Summary();
                     summaryBean.setEn(cursor.getString(cursor.getColumnIndex(BODY)));
                     articlesBean.setSummary(summaryBean);
                     List<Image> imagesBeanList = new ArrayList<>();
                     Image imagesBean = new Image();
                     // The one stored thumbnail fills both hs4 and hs2, so both image fields read
                     // the same value.
                     imagesBean.setHs4(cursor.getString(cursor.getColumnIndex(THUMB)));
                     imagesBean.setHs2(cursor.getString(cursor.getColumnIndex(THUMB)));
                     imagesBeanList.add(imagesBean);

                     articlesBean.setImages(new ArrayList<>(imagesBeanList));
                     articlesBean.setUpdatedDtm(cursor.getString(cursor.getColumnIndex(TIME)));
                     articlesBean.setUrl(cursor.getString(cursor.getColumnIndex(URL)));
                     stories.add(articlesBean);
                 } while (cursor.moveToNext());
             }
             cursor.close();
         }
         return stories;

     }
    public void deleteRow(String id) {
        // Removes the row only from TABLE_ARTICLE; any matching TABLE_BOOKMARK row stays, so
        // getAllIds can still list this id.
        db.delete(TABLE_ARTICLE, STORYID + "=?", new String[]{id});
    }

    public String getAllIds() {

        // Builds a list with a trailing separator: ids 12 and 34 give "12;34;", and an empty table
        // gives "".
        StringBuilder ids = new StringBuilder();
        String[] columns = {STORYID};
        final Cursor cursor = db.query(TABLE_BOOKMARK, columns, null, null, null, null, null, null);

        if (cursor.getCount() > 0) {
            if (cursor.moveToFirst()) {
                do {
                    if (cursor.getString(cursor.getColumnIndex(STORYID)) != null)
                        ids.append(cursor.getString(cursor.getColumnIndex(STORYID))).append(";");
                } while (cursor.moveToNext());
            }
            cursor.close();
        }
        // replaceAll takes a regular expression, and "null;" has no special characters, so every
        // literal occurrence of that text is removed.
        return ids.toString().replaceAll("null;", "");
    }


    public String getAllIdsHistory() {


        // Same format as getAllIds, read from TABLE_HISTORY.
        StringBuilder ids = new StringBuilder();
        String[] columns = {STORYID};
        final Cursor cursor = db.query(TABLE_HISTORY, columns, null, null, null, null, null, null);

        if (cursor.getCount() > 0) {
            if (cursor.moveToFirst()) {
                do {
                    if (cursor.getString(cursor.getColumnIndex(STORYID)) != null)
                        ids.append(cursor.getString(cursor.getColumnIndex(STORYID))).append(";");
                } while (cursor.moveToNext());
            }
            cursor.close();
        }

        return ids.toString().replaceAll("null;", "");
    }


    public boolean CheckForExistance(String sid) {

        boolean return_flag = false;
        Cursor cursor = null;

        try {
            // sid goes in as a bound argument rather than into the SQL text, and a count above
            // zero means the story is stored in TABLE_ARTICLE.
            cursor = db.query(true, TABLE_ARTICLE, new String[]{STORYID}, STORYID + "=?", new String[]{String.valueOf(sid)}, null, null, null, null);

            if (cursor.getCount() > 0) {
                return_flag = true;
            } else {
                return_flag = false;
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            cursor.close();
        }
        return return_flag;
    }

    public boolean CheckForReadArticleExistance(String sid) {

        boolean return_flag = false;
        Cursor cursor = null;

        try {
            // The same check against TABLE_READ_ARTICLE, true once insertReadArticleStoryId has
            // stored the id.
            cursor = db.query(true, TABLE_READ_ARTICLE, new String[]{STORYID}, STORYID + "=?", new String[]{String.valueOf(sid)}, null, null, null, null);

            if (cursor.getCount() > 0) {
                return_flag = true;
            } else {
                return_flag = false;
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            cursor.close();
        }
        return return_flag;
    }

    public boolean CheckForExistanceHistory(String sid) {

        boolean return_flag = false;
        Cursor cursor = null;

        try {
            // The same check against TABLE_HISTORY.
            cursor = db.query(true, TABLE_HISTORY, new String[]{STORYID}, STORYID + "=?", new String[]{String.valueOf(sid)}, null, null, null, null);

            if (cursor.getCount() > 0) {
                return_flag = true;
            } else {
                return_flag = false;
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            cursor.close();
        }
        return return_flag;
    }

    public void clearBookmarkTable() {
        // Fetching the writable database here lets the clear methods work without open(), and it
        // replaces db for later calls.
        db = DBHelper.getWritableDatabase();
        db.delete(TABLE_BOOKMARK, null, null);//clear data from bookmark table

    }

    public void clearHistoryTable() {
        db = DBHelper.getWritableDatabase();
        db.delete(TABLE_HISTORY, null, null);//clear data from history table

    }

    public void clearReadArticleTable() {
        db = DBHelper.getWritableDatabase();
        db.delete(TABLE_READ_ARTICLE, null, null);//clear data from read article table

    }

    /**
     * Database helper to upgrade or create
     *
     */
    private static class DatabaseHelper extends SQLiteOpenHelper {

        /**
         * Binds the helper to OTV_DB at DATABASE_VERSION; the file is opened lazily by the first
         * getWritableDatabase or getReadableDatabase call.
         */
        public DatabaseHelper(Context context) {
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
        }

        /**
         * Runs only when the database file does not yet exist, creating all four tables.
         */
        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL(CREATE_TABLE_BOOKMARK);
            db.execSQL(CREATE_TABLE_HISTORY);
            db.execSQL(CREATE_TABLE_READ_ARTICLE);
            db.execSQL(CREATE_TABLE_BOOKMARK_STORY);

        }

        /**
         * Runs when DATABASE_VERSION exceeds the stored version and keeps no data, dropping all
         * four tables and recreating them empty.
         */
        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

            db.execSQL("DROP TABLE IF EXISTS " + TABLE_BOOKMARK);
            db.execSQL("DROP TABLE IF EXISTS " + TABLE_HISTORY);
            db.execSQL("DROP TABLE IF EXISTS " + TABLE_READ_ARTICLE);
            db.execSQL("DROP TABLE IF EXISTS " + TABLE_ARTICLE);
            onCreate(db);
        }

    }
}
