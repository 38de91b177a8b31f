/*
 * Wraps the categories SQLite table as a shared singleton, with id, ar, en and ku titles, image
 * and updated_at. init must bind it to a Database before use, which AppDataBase's constructor
 * does. Rows are inserted, listed, updated or deleted by id. The schema has no primary key, so
 * inserting an id twice yields two rows, and updateCard and deleteCard then affect both.
 */
package database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

import models.Category;

public class CategoryTabel extends Table {
    public static final String NAME = "categories";
    public static final String ID ="id" ;
    public static final String AR_TITLE = "ar_title";
    public static final String EN_TITLE = "en_title";
    public static final String KU_TITLE = "ku_title";
    public static final String IAMGE = "image";
    public static final String UPDATE_AT = "updated_at";

    /**
     * All six columns are declared text, so ids and timestamps are stored as strings.
     */
    public static final String CREATE= "create table "+NAME+
            "("+ID+" text ,"+AR_TITLE+" text,"+EN_TITLE+" text,"+KU_TITLE+" text,"+IAMGE+" text,"+UPDATE_AT+" text)";

    public static CategoryTabel instancet = null;

    private CategoryTabel() {

    }

    public void init(Database database){
        this.database=database;
    }


    public static CategoryTabel getTable() {
        if (instancet == null) {
            instancet = new CategoryTabel();
        }
        return instancet;
    }

    /**
     * Closes the connection after inserting, unlike the update and delete methods.
     */
    public void insert(String id, String ar_title, String en_title, String ku_title, String image,String updated_at) {
        SQLiteDatabase db = database.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put(ID, id);
        contentValues.put(AR_TITLE, ar_title);
        contentValues.put(EN_TITLE, en_title);
        contentValues.put(KU_TITLE, ku_title);
        contentValues.put(IAMGE, image);
        contentValues.put(UPDATE_AT, updated_at);

        db.insert(NAME, null, contentValues);
        db.close();
    }


    /**
     * Reads every row and maps each column by name; an empty table gives an empty list.
     */
    public ArrayList<Category> getAllCards() {
        ArrayList<Category> array_list = new ArrayList<>();
        String selectQuery = "SELECT  * FROM " + NAME;
        Cursor c = database.getReadableDatabase().rawQuery(selectQuery, null);
        if (c.moveToFirst()) {
            do {
                Category categories = new Category();
                categories.setAr_title(c.getString(c.getColumnIndex(AR_TITLE)));
                categories.setEn_title(c.getString(c.getColumnIndex(EN_TITLE)));
                categories.setKu_title(c.getString(c.getColumnIndex(KU_TITLE)));
                categories.setId(c.getString(c.getColumnIndex(ID)));
                categories.setImage(c.getString(c.getColumnIndex(IAMGE)));
                categories.setUpdated_at(c.getString(c.getColumnIndex(UPDATE_AT)));
                array_list.add(categories);


            } while (c.moveToNext());
        }
        c.close();
        return array_list;
    }



    /**
     * Returns how many rows matched the id and were removed; 0 means none did.
     */
    public Integer deleteCard(String id) {
        SQLiteDatabase db = database.getWritableDatabase();
        return db.delete(NAME,
                ID + " = ? ",
                new String[]{id});
    }

    public int numberOfRows() {
        // The long count from queryNumEntries is cast to int.
        int numRows = (int) DatabaseUtils.queryNumEntries(database.getReadableDatabase(), NAME);
        return numRows;
    }

    /**
     * The id serves only as the WHERE key and is never changed. The method returns true whatever
     * db.update reports, so an unknown id still yields true.
     */
    public boolean updateCard(String id, String ar_title, String en_title, String ku_title, String image,String updated_at) {
        SQLiteDatabase db = database.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put(AR_TITLE, ar_title);
        contentValues.put(EN_TITLE, en_title);
        contentValues.put(KU_TITLE, ku_title);
        contentValues.put(IAMGE, image);
        contentValues.put(UPDATE_AT, updated_at);

        db.update(NAME, contentValues, ID + "  = ? ", new String[]{id});
        return true;
    }




}
