/*
 * Keeps a local SQLite store of dispute views, comment notifications and dispute notifications,
 * opened under a fixed name at schema version 5. onCreate builds the tables and onUpgrade reruns
 * it, so a version change only adds tables that are missing. Each method opens the database
 * through the helper, writes model fields to columns by name, and reads them back by column
 * position, so the list readers depend on the column order in onCreate. The insert methods close
 * the database after writing; the update and read methods do not close it.
 */
package app.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

import app.adapter.CommentNotification;
import app.adapter.DisputeNotification;

public class DatabaseHelper extends SQLiteOpenHelper {
    public DatabaseHelper(Context context) {
        // Raising the version number passed here makes the framework call onUpgrade on devices
        // that hold a file at an older version.
        super(context, "vcreditdata", null, 5);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Each table uses id INTEGER PRIMARY KEY, so SQLite assigns the id whenever an insert
        // leaves it out, as every insert in this class does.
        db.execSQL("CREATE TABLE IF NOT EXISTS disputeview(id INTEGER PRIMARY KEY,did TEXT,viewtime TEXT)");
        db.execSQL("CREATE TABLE IF NOT EXISTS commentnotification(id INTEGER PRIMARY KEY,did TEXT,gstid TEXT,gstnumber TEXT,companyname TEXT,message TEXT,status TEXT,viewtime INTEGER)");
        db.execSQL("CREATE TABLE IF NOT EXISTS disputenotification(id INTEGER PRIMARY KEY,did TEXT,message TEXT,status TEXT,viewtime LONG)");

        db.execSQL("CREATE TABLE IF NOT EXISTS commentunread(id INTEGER PRIMARY KEY,gstnumber TEXT,cid TEXT,viewtime TEXT)");
    }

    /**
     * Adds a new row on each call; nothing checks whether the did is already stored, so repeated
     * calls leave several rows for one did.
     */
    public void insertDisputeView(DisputeView disputeView){
        //Get reference of writable database
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("did", disputeView.did);
        values.put("viewtime", disputeView.viewTime);
        //Insert Row
        db.insert("disputeview", null, values);
        //close database connection
        db.close();
    }

    /**
     * Returns the first row whose did matches, or null. When no row matches, moveToFirst returns
     * false and reading column 0 throws; the catch prints it and null is returned. A null did
     * makes the argument binding throw, which is caught the same way.
     */
    public DisputeView getDisputeViewByDid(String did){
        //Get reference of readable DB
        SQLiteDatabase db = this.getReadableDatabase();
        DisputeView disputeview = null;
        Cursor cursor = null;
        try{
            cursor= db.query("disputeview", new String []{"id","did","viewtime"}, "did=?",
                    new String[]{did}, null, null, null, null);
            if(cursor !=null){
                cursor.moveToFirst();
                disputeview = new DisputeView(
                        Integer.parseInt(cursor.getString(0)),
                        cursor.getString(1),
                        cursor.getString(2));
            }
        }catch(Exception e){
            e.printStackTrace();
        }finally{
            if(cursor != null){
                cursor.close();
            }
        }
        return disputeview;
    }

    /**
     * Overwrites every commentnotification row whose gstid equals the given gstId and returns how
     * many rows changed. A result of 0 means no such row existed, and nothing is inserted in that
     * case; insertCommentNotification adds new rows.
     */
    public int updateCommentNotification(CommentNotification commentNotification){
        //get reference of writable DB
        SQLiteDatabase db = this.getWritableDatabase();
        //make values to be inserted
        ContentValues values = new ContentValues();
        values.put("did", commentNotification.did);
        values.put("gstid", commentNotification.gstId);
        values.put("gstnumber", commentNotification.gstNumber);
        values.put("companyname", commentNotification.companyName);
        values.put("message", commentNotification.message);
        values.put("status", commentNotification.status);
        values.put("viewtime", commentNotification.viewTime);

        //update Row
        int i = db.update("commentnotification", values, "gstid = ?", new String[]{String.valueOf(commentNotification.gstId)});
        return i;
    }

    /**
     * Same pattern keyed by did: every disputenotification row with that did gets the same
     * message, status and viewtime, and the count of changed rows is returned.
     */
    public int updateDisputeNotification(DisputeNotification napkin){
        //get reference of writable DB
        SQLiteDatabase db = this.getWritableDatabase();

        //make values to be inserted
        ContentValues values = new ContentValues();
        values.put("did", napkin.did);
        values.put("message", napkin.message);
        values.put("status", napkin.status);
        values.put("viewtime", napkin.viewTime);

        //update Row
        int i = db.update("disputenotification", values, "did = ?", new String[]{String.valueOf(napkin.did)});
        return i;
    }

    /**
     * Each call adds a row. viewTime goes into the INTEGER viewtime column and comes back through
     * getLong in the readers below.
     */
    public void insertCommentNotification( CommentNotification commentNotification ){
        //get reference of writable DB
        SQLiteDatabase db = this.getWritableDatabase();
        //make values to be inserted
        ContentValues values = new ContentValues();
        values.put("did", commentNotification.did);
        values.put("gstid", commentNotification.gstId);
        values.put("gstnumber", commentNotification.gstNumber);
        values.put("companyname", commentNotification.companyName);
        values.put("message", commentNotification.message);
        values.put("status", commentNotification.status);
        values.put("viewtime", commentNotification.viewTime);

        //insert row
        db.insert("commentnotification", null, values);
        //close database connection
        db.close();
    }

    /**
     * Any exception while opening the database or inserting is printed and not rethrown, so
     * callers are not told that a write failed.
     */
    public void insertDisputeNotification( DisputeNotification disputeNotification ){
        //get reference of writable DB

        try {
            SQLiteDatabase db = this.getWritableDatabase();
            //make values to be inserted
            ContentValues values = new ContentValues();
            values.put("did", disputeNotification.did);
            values.put("message", disputeNotification.message);
            values.put("status", disputeNotification.status);
            values.put("viewtime", disputeNotification.viewTime);
            //insert row
            db.insert("disputenotification", null, values);
            //close database connection
            db.close();
        } catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * Reads every disputeview row in table order into new DisputeView objects. An empty table
     * gives an empty list, because moveToFirst returns false and the loop never runs.
     */
    public List<DisputeView> getDisputeViews(){
        List<DisputeView> disputes = new ArrayList<DisputeView>();
        //Select query
        String query = "SELECT  * FROM disputeview";
        //get reference of writable DB
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(query, null);

        if (cursor.moveToFirst()) {
            do {
                DisputeView viewdisputes = new DisputeView();
                int id = Integer.parseInt(cursor.getString(0));
                viewdisputes.did = cursor.getString(1);
                viewdisputes.viewTime = cursor.getString(2);

                disputes.add(viewdisputes);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return disputes;
    }

    /**
     * Maps each row by position in the CREATE TABLE order: id, did, gstid, gstnumber, companyname,
     * message, status, viewtime.
     */
    public List<CommentNotification> getCommentNotifications(){
        List<CommentNotification> disputes = new ArrayList<CommentNotification>();
        //Select query
        String query = "SELECT  * FROM commentnotification order by status =0";
        //get reference of writable DB
        SQLiteDatabase db = this.getWritableDatabase();
        // In the query, status = 0 gives 1 for rows whose status is 0 and 0 for the others, so the
        // ascending sort puts status 0 rows last; for example, statuses 0, 1, 0 are read back as
        // 1, 0, 0.
        Cursor cursor = db.rawQuery(query, null);

        if (cursor.moveToFirst()) {
            do {
                CommentNotification commentNotification = new CommentNotification();
                commentNotification.id = Integer.parseInt(cursor.getString(0));
                commentNotification.did = cursor.getString(1);
                commentNotification.gstId = cursor.getString(2);
                commentNotification.gstNumber = cursor.getString(3);
                commentNotification.companyName = cursor.getString(4);
                commentNotification.message = cursor.getString(5);
                commentNotification.status = cursor.getString(6);
                commentNotification.viewTime = cursor.getLong(7);

                disputes.add(commentNotification.withAliases());
            } while (cursor.moveToNext());
        }
        cursor.close();
        return disputes;
    }

    /**
     * Uses the same ordering as getCommentNotifications, so notifications whose status is 0 come
     * after the rest.
     */
    public List<DisputeNotification> getDisputeNotifications(){
        List<DisputeNotification> disputes = new ArrayList<DisputeNotification>();
        String query = "SELECT  * FROM disputenotification order by status =0";
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(query, null);
        if (cursor.moveToFirst()) {
            do {
                DisputeNotification commentNotification = new DisputeNotification();
                commentNotification.id = Integer.parseInt(cursor.getString(0));
                commentNotification.did = cursor.getString(1);
                commentNotification.message = cursor.getString(2);
                commentNotification.status = cursor.getString(3);
                commentNotification.viewTime = cursor.getLong(4);
                disputes.add(commentNotification.withAliases());
            } while (cursor.moveToNext());
        }
        cursor.close();
        return disputes;
    }

    /**
     * Returns every notification for one did in table order, without the status ordering that
     * getDisputeNotifications applies.
     */
    public List<DisputeNotification> getDisputeNotificationsByDid(String did){
        List<DisputeNotification> disputes = new ArrayList<DisputeNotification>();
        // a null did matches no row
        if (did == null) {
            return disputes;
        }
        String query = "SELECT  * FROM disputenotification WHERE did = ?";
        SQLiteDatabase db = this.getWritableDatabase();
        // did is bound as a query argument, so a value containing a quote, such as O'Neil, is
        // matched literally instead of becoming part of the SQL text.
        Cursor cursor = db.rawQuery(query, new String[]{did});
        if (cursor.moveToFirst()) {
            do {
                DisputeNotification commentNotification = new DisputeNotification();
                commentNotification.id = Integer.parseInt(cursor.getString(0));
                commentNotification.did = cursor.getString(1);
                commentNotification.message = cursor.getString(2);
                commentNotification.status = cursor.getString(3);
                commentNotification.viewTime = cursor.getLong(4);
                disputes.add(commentNotification.withAliases());
            } while (cursor.moveToNext());
        }
        cursor.close();
        return disputes;
    }

    /**
     * Returns the first row whose gstnumber matches, or null when none does, because reading
     * column 0 of an empty cursor throws and the catch leaves cn null. When several rows share a
     * gstnumber, only the first one returned is used.
     */
    public CommentNotification getCommentNotificationByGstNumber(String GstNumber){
        //Get reference of readable DB
        SQLiteDatabase db = this.getReadableDatabase();
        CommentNotification cn = null;
        Cursor cursor = null;
        try{
            cursor= db.query("commentnotification", new String []{"id", "did","gstid","gstnumber","companyname","message", "status","viewtime"},
                    "gstnumber=?", new String[]{GstNumber}, null, null, null, null);

            if(cursor !=null){
                cursor.moveToFirst();
                cn = new CommentNotification(
                        Integer.parseInt(cursor.getString(0)),
                        cursor.getString(1),
                        cursor.getString(2),
                        cursor.getString(3),
                        cursor.getString(4),
                        cursor.getString(5),
                        cursor.getString(6),
                        cursor.getLong(7));
            }
        }catch(Exception e){
            e.printStackTrace();
        }finally{
            if(cursor != null){
                cursor.close();
            }
        }
        return cn;
    }

    /**
     * Looks up a row by its numeric id passed as text. SQLite converts the bound text to a number
     * when comparing it with the INTEGER PRIMARY KEY column, so "7" finds row 7. A missing id
     * yields null through the caught exception.
     */
    public DisputeNotification getDisputeNotificationById(String id){
        //Get reference of readable DB
        SQLiteDatabase db = this.getReadableDatabase();
        DisputeNotification cn = null;
        Cursor cursor = null;
        try{
            cursor= db.query("disputenotification", new String []{"id", "did","message","status","viewtime"},
                    "id=?", new String[]{id}, null, null, null, null);

            if(cursor !=null){
                cursor.moveToFirst();
                cn = new DisputeNotification(
                        Integer.parseInt(cursor.getString(0)),
                        cursor.getString(1),
                        cursor.getString(2),
                        cursor.getString(3),
                        cursor.getLong(4));
            }
        }catch(Exception e){
            e.printStackTrace();
        }finally{
            if(cursor != null){
                cursor.close();
            }
        }
        return cn;
    }

    /**
     * Every statement in onCreate uses CREATE TABLE IF NOT EXISTS. Tables already present keep
     * their columns and rows, and only missing tables are created.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        onCreate(db);
    }
}
