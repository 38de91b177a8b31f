/*
 * Opens the app's SQLite file at schema version 17 and owns the five cache tables. The constructor
 * binds every table singleton to this instance. onCreate creates the tables, and onUpgrade drops
 * and recreates all five, discarding their rows. Exceptions are logged, and their text is kept in
 * msg.
 */
package database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

public class AppDataBase extends Database {


    public static final String DATABASE_NAME = "MotelDataBase.db";
    Context context;
    static int version=17;
    public static String msg;

    public AppDataBase(Context context) {
        super(context, DATABASE_NAME,version);
        this.context=context;
        initDataBaseTables();
    }

    public void initDataBaseTables() {
        CategoryTabel.getTable().init(this);
        GallaryTabel.getTable().init(this);
        ItemsTabel.getTable().init(this);
        OffersTabel.getTable().init(this);
        AddreesTabel.getTable().init(this);

    }

    @Override
    public void onCreate(SQLiteDatabase db) {

        // One try covers all five statements, so a failure stops the rest. For example, if the
        // categories CREATE failed, none of the tables after it would be created.
        try {
            db.execSQL(CategoryTabel.CREATE);
            db.execSQL(GallaryTabel.CREATE);
            db.execSQL(ItemsTabel.CREATE);
            db.execSQL(OffersTabel.CREATE);
            db.execSQL(AddreesTabel.CREATE);
        }catch (Exception ex){
            msg = ""+ex;
            Log.d("aaaaa",msg);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        try {
            db.execSQL("DROP TABLE IF EXISTS " + CategoryTabel.NAME);
            db.execSQL("DROP TABLE IF EXISTS " + GallaryTabel.NAME);
            db.execSQL("DROP TABLE IF EXISTS " + ItemsTabel.NAME);
            db.execSQL("DROP TABLE IF EXISTS " + OffersTabel.NAME);
            db.execSQL("DROP TABLE IF EXISTS " + AddreesTabel.NAME);

            // The tables are recreated empty; no rows are carried over.
            onCreate(db);
        }catch (Exception ex){
            msg = ""+ex;
            Log.d("aaaaa",msg);
        }
    }
}
