/*
 * Stores items in a SQLite table. Each row holds Arabic, English and Kurdish titles and
 * descriptions, a category id, an image, a price and an update timestamp, all as text. A single
 * shared instance comes from getTable and must be given a Database through init before any read or
 * write, because every method opens its connection from that field. Rows go in through insert or
 * updateItem. They come back as Item objects from three query methods, which look up each column
 * by name.
 */
package database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

import models.Item;

public class ItemsTabel extends Table {
    public static final String ID="items_id";
    public static final String CATE_ID="items_cate_id";
    public static final String AR_TITLE="items_ar_title";
    public static final String EN_TITLE="items_en_title";
    public static final String KU_TITLE="items_ku_title";
    public static final String AR_DESC="items_ar_description";
    public static final String EN_DESC="items_en_description";
    public static final String KU_DESC="items_ku_description";
    public static final String IAMGE="items_image";
    public static final String PRICE="items_price";
    public static final String UPDATE_AT = "items_updated_at";
    public static final String NAME = "items";
    /**
     * Holds the shared instance; it stays null until the first getTable call creates it.
     */
    public static ItemsTabel instancet=null;

    private ItemsTabel() {

    }

    /**
     * Must be called before any other instance method. Until then database is null, so every query
     * or write throws a NullPointerException.
     */
    public void init(Database database) {
        this.database = database;
    }

    /**
     * Creates the instance on the first call and returns that same object afterwards. It does not
     * call init, so a fresh instance has no database yet.
     */
    public static ItemsTabel getTable() {
        if (instancet == null)
            instancet = new ItemsTabel();
        return instancet;
    }

    /**
     * Every column is text and none is a primary key or unique, so inserting the same items_id
     * twice yields two rows. Price and timestamp are stored as strings too.
     */
    public static final String CREATE = "create table " + NAME + "(" + ID + " text ,"  +CATE_ID + " text ,"+ AR_TITLE +" text,"+ EN_TITLE +" text,"+ KU_TITLE +" text," + IAMGE +" text,"+ PRICE +" text," + AR_DESC +" text,"+ EN_DESC +" text,"+ KU_DESC +" text," + UPDATE_AT + " text" + ")";


    /**
     * The parameters run titles, image, price, descriptions, then category id and timestamp. This
     * differs from the column order in CREATE, so callers must follow this parameter order. Null
     * arguments are stored as SQL NULL.
     */
    public void insert(String id, String ar_title, String en_title, String ku_title, String image, String price, String ar_d, String en_d, String ku_d, String cate_id, String update) {
        SQLiteDatabase db = database.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put(ID, id);
        contentValues.put(AR_TITLE, ar_title);
        contentValues.put(EN_TITLE, en_title);
        contentValues.put(KU_TITLE, ku_title);
        contentValues.put(IAMGE, image);
        contentValues.put(PRICE, price);
        contentValues.put(AR_DESC, ar_d);
        contentValues.put(EN_DESC, en_d);
        contentValues.put(KU_DESC, ku_d);
        contentValues.put(CATE_ID, cate_id);
        contentValues.put(UPDATE_AT, update);
        // SQLiteDatabase.insert returns the new row id, or -1 on error, and that result is dropped
        // here. The connection is then closed.
        db.insert(NAME, null, contentValues);
        db.close();
    }

    /**
     * Returns every row as a new list, or an empty list when the table has no rows. The category
     * column is read by no setter here, so it is not copied into the Item.
     */
    public ArrayList<Item> getAllItems() {
        ArrayList<Item> items = new ArrayList<Item>();
        String selectQuery = "SELECT  * FROM " + NAME;

        SQLiteDatabase db = database.getReadableDatabase();
        Cursor c = db.rawQuery(selectQuery, null);
        // moveToFirst is false for an empty result, which skips the do-while so no row is read
        // that isn't there.
        if (c.moveToFirst()) {
            do {
                Item item = new Item();
                item.setAr_title(c.getString(c.getColumnIndex(AR_TITLE)));
                item.setEn_title(c.getString(c.getColumnIndex(EN_TITLE)));
                item.setKu_title(c.getString(c.getColumnIndex(KU_TITLE)));
                item.setId(c.getString(c.getColumnIndex(ID)));
                item.setImage(c.getString(c.getColumnIndex(IAMGE)));
                item.setPrice(c.getString(c.getColumnIndex(PRICE)));
                item.setAr_description(c.getString(c.getColumnIndex(AR_DESC)));
                item.setEn_description(c.getString(c.getColumnIndex(EN_DESC)));
                item.setKu_description(c.getString(c.getColumnIndex(KU_DESC)));
                item.setTimestamp(c.getString(c.getColumnIndex(UPDATE_AT)));

                items.add(item);
            } while (c.moveToNext());
        }
        c.close();
        return items;
    }

    /**
     * Uses the same column mapping as getAllItems, filtered by exact text match on the category
     * column. The value is bound as a parameter, and a null cateId becomes the string "null"
     * through String.valueOf.
     */
    public ArrayList<Item> getAllItemsInCategory(String cateId) {
        ArrayList<Item> items = new ArrayList<Item>();
        String selectQuery = "SELECT  * FROM " + NAME+" where "+CATE_ID+"=?";

        SQLiteDatabase db = database.getReadableDatabase();
        Cursor c = db.rawQuery(selectQuery, new String[]{String.valueOf(cateId)});
        if (c.moveToFirst()) {
            do {
                Item item = new Item();
                item.setAr_title(c.getString(c.getColumnIndex(AR_TITLE)));
                item.setEn_title(c.getString(c.getColumnIndex(EN_TITLE)));
                item.setKu_title(c.getString(c.getColumnIndex(KU_TITLE)));
                item.setId(c.getString(c.getColumnIndex(ID)));
                item.setImage(c.getString(c.getColumnIndex(IAMGE)));
                item.setPrice(c.getString(c.getColumnIndex(PRICE)));
                item.setAr_description(c.getString(c.getColumnIndex(AR_DESC)));
                item.setEn_description(c.getString(c.getColumnIndex(EN_DESC)));
                item.setKu_description(c.getString(c.getColumnIndex(KU_DESC)));
                item.setTimestamp(c.getString(c.getColumnIndex(UPDATE_AT)));
                items.add(item);
            } while (c.moveToNext());
        }
        c.close();
        return items;
    }

    /**
     * Returns only the first matching row, or null when none match. Because ids are not unique,
     * any later duplicate rows are ignored.
     */
    public Item getItemsByID(String Id) {
        Item item = null;
        String selectQuery = "SELECT  * FROM " + NAME+" where "+ID+"=?";
        SQLiteDatabase db = database.getReadableDatabase();
        Cursor c = db.rawQuery(selectQuery, new String[]{String.valueOf(Id)});
        if (c.moveToFirst()) {
            item = new Item();
            item.setAr_title(c.getString(c.getColumnIndex(AR_TITLE)));
            item.setEn_title(c.getString(c.getColumnIndex(EN_TITLE)));
            item.setKu_title(c.getString(c.getColumnIndex(KU_TITLE)));
            item.setId(c.getString(c.getColumnIndex(ID)));
            item.setImage(c.getString(c.getColumnIndex(IAMGE)));
            item.setPrice(c.getString(c.getColumnIndex(PRICE)));
            item.setAr_description(c.getString(c.getColumnIndex(AR_DESC)));
            item.setEn_description(c.getString(c.getColumnIndex(EN_DESC)));
            item.setKu_description(c.getString(c.getColumnIndex(KU_DESC)));
            item.setTimestamp(c.getString(c.getColumnIndex(UPDATE_AT)));
        }
        c.close();
        return item;
    }


    /**
     * Removes every row with this id and returns how many were removed, 0 when none matched.
     */
    public Integer deleteItem(String id) {
        SQLiteDatabase db = database.getWritableDatabase();
        return db.delete(NAME,
                ID + " = ? ",
                new String[]{id});
    }

    /**
     * Counts rows with a COUNT query; the long result is narrowed to int.
     */
    public int numberOfRows() {
        SQLiteDatabase db = database.getReadableDatabase();
        int numRows = (int) DatabaseUtils.queryNumEntries(db, NAME);
        return numRows;
    }

    /**
     * Overwrites every column except the id in all rows whose id matches. It returns true if at
     * least one row was updated and false when none matched; the id itself cannot be changed here.
     */
    public boolean updateItem(String id, String ar_title, String en_title, String ku_title, String image, String price, String ar_d, String en_d, String ku_d, String cate_id, String update) {
        SQLiteDatabase db = database.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put(AR_TITLE, ar_title);
        contentValues.put(EN_TITLE, en_title);
        contentValues.put(KU_TITLE, ku_title);
        contentValues.put(IAMGE, image);
        contentValues.put(PRICE, price);
        contentValues.put(AR_DESC, ar_d);
        contentValues.put(EN_DESC, en_d);
        contentValues.put(KU_DESC, ku_d);
        contentValues.put(CATE_ID, cate_id);
        contentValues.put(UPDATE_AT, update);
        return db.update(NAME, contentValues, ID + "  = ? ", new String[]{id}) > 0;
    }


}
