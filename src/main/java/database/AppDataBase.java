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

        try {
            db.execSQL(CategoryTabel.CREATE);
            db.execSQL(GallaryTabel.CREATE);
            db.execSQL("create table items(items_id text ,items_cate_id text ,items_ar_title text,items_en_title text,items_ku_title text,items_image text,items_price text,items_ar_description text,items_en_description text,items_ku_description text,items_updated_at text)");
            db.execSQL("create table offers(offer_id text ,offer_ar_title text,offer_en_title text,offer_ku_title text,offer_image text,offer_ar_description text,offer_en_description text,offer_ku_description text,offer_updated_at text,offer_price text)");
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
            db.execSQL("DROP TABLE IF EXISTS items");
            db.execSQL("DROP TABLE IF EXISTS offers");
            db.execSQL("DROP TABLE IF EXISTS " + AddreesTabel.NAME);

            onCreate(db);
        }catch (Exception ex){
            msg = ""+ex;
            Log.d("aaaaa",msg);
        }
    }
}
