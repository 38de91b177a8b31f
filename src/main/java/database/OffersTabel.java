/*
 * Stores offers in their own SQLite table and returns them as Item objects. Each row has the same
 * multilingual titles and descriptions, image, price and timestamp as items, but no category
 * column. The shared instance from getTable needs a Database through init before use, because
 * every method opens its connection from that field. Writes go through insert and updateItem;
 * reads go through getAllItems and getItemsByID.
 */
package database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

import models.Item;

public class OffersTabel extends Table{
    public static final String ID="offer_id";
    public static final String AR_TITLE="offer_ar_title";
    public static final String EN_TITLE="offer_en_title";
    public static final String KU_TITLE="offer_ku_title";
    public static final String AR_DESC="offer_ar_description";
    public static final String EN_DESC="offer_en_description";
    public static final String KU_DESC="offer_ku_description";
    public static final String IAMGE="offer_image";
    public static final String PRICE="offer_price";
    public static final String UPDATE_AT = "offer_updated_at";
    public static final String NAME="offers";
    /**
     * Null until the first getTable call creates the instance.
     */
    public static OffersTabel instancet=null;

    private OffersTabel() {

    }

    /**
     * Must run before any other instance method; while database is unset, every query throws a
     * NullPointerException.
     */
    public void init(Database database) {
        this.database = database;
    }

    public static OffersTabel getTable() {
        if (instancet == null)
            instancet = new OffersTabel();
        return instancet;
    }

    /**
     * All columns are text and offer_id has no unique constraint, so repeated inserts with one id
     * create duplicate rows. Price is the last column here.
     */
    public static final String CREATE = "create table " + NAME + "(" + ID + " text ,"+ AR_TITLE +" text,"+ EN_TITLE +" text,"+ KU_TITLE +" text," + IAMGE +" text,"+ AR_DESC +" text,"+ EN_DESC +" text,"+ KU_DESC +" text," + UPDATE_AT + " text," + PRICE + " text" + ")";


    /**
     * Here the timestamp comes before price, unlike ItemsTabel.insert where price follows image,
     * so arguments must follow this order.
     */
    public void insert(String id ,String ar_title ,String en_title, String ku_title,String image,String ar_d,String en_d,String ku_d,String update ,String price) {
        SQLiteDatabase db = database.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put(ID, id);
        contentValues.put(AR_TITLE, ar_title);
        contentValues.put(EN_TITLE, en_title);
        contentValues.put(KU_TITLE, ku_title);
        contentValues.put(IAMGE, image);
        contentValues.put(AR_DESC, ar_d);
        contentValues.put(EN_DESC, en_d);
        contentValues.put(KU_DESC, ku_d);
        contentValues.put(UPDATE_AT, update);
        contentValues.put(PRICE, price);
        db.insert(NAME, null, contentValues);
        // The connection is closed after each insert; the insert result, a row id or -1, is
        // dropped.
        db.close();
    }

    /**
     * Returns all offers in a new list, or an empty list when the table has no rows; moveToFirst
     * returning false skips the loop.
     */
    public ArrayList<Item> getAllItems() {
        ArrayList<Item> items = new ArrayList<Item>();
        String selectQuery = "SELECT  * FROM " + NAME;

        SQLiteDatabase db = database.getReadableDatabase();
        Cursor c = db.rawQuery(selectQuery, null);
        if (c.moveToFirst()) {
            do {
                Item item = new Item();
                item.setAr_title(c.getString(c.getColumnIndex(AR_TITLE)));
                item.setEn_title(c.getString(c.getColumnIndex(EN_TITLE)));
                item.setKu_title(c.getString(c.getColumnIndex(KU_TITLE)));
                item.setId(c.getString(c.getColumnIndex(ID)));
                item.setImage(c.getString(c.getColumnIndex(IAMGE)));
                item.setAr_description(c.getString(c.getColumnIndex(AR_DESC)));
                item.setEn_description(c.getString(c.getColumnIndex(EN_DESC)));
                item.setKu_description(c.getString(c.getColumnIndex(KU_DESC)));
                item.setTimestamp(c.getString(c.getColumnIndex(UPDATE_AT)));
                item.setPrice(c.getString(c.getColumnIndex(PRICE)));

                items.add(item);
            } while (c.moveToNext());
        }
        c.close();
        return items;
    }


    /**
     * Returns the first row whose offer_id matches, or null if none does. A null Id is bound as
     * the string "null".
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
            item.setAr_description(c.getString(c.getColumnIndex(AR_DESC)));
            item.setEn_description(c.getString(c.getColumnIndex(EN_DESC)));
            item.setKu_description(c.getString(c.getColumnIndex(KU_DESC)));
            item.setTimestamp(c.getString(c.getColumnIndex(UPDATE_AT)));
            item.setPrice(c.getString(c.getColumnIndex(PRICE)));
        }
        c.close();
        return item;
    }



    /**
     * Deletes all rows carrying this id and returns the count, 0 when none matched.
     */
    public Integer deleteItem(String id) {
        SQLiteDatabase db = database.getWritableDatabase();
        return db.delete(NAME,
                ID + " = ? ",
                new String[]{id});
    }

    /**
     * The long count from DatabaseUtils is narrowed to int.
     */
    public int numberOfRows() {
        SQLiteDatabase db = database.getReadableDatabase();
        int numRows = (int) DatabaseUtils.queryNumEntries(db, NAME);
        return numRows;
    }

    /**
     * Takes the same argument order as insert. It rewrites every non-id column of all matching
     * rows and returns true when at least one row was updated.
     */
    public boolean updateItem(String id ,String ar_title ,String en_title, String ku_title,String image,String ar_d,String en_d,String ku_d,String update ,String price) {
        SQLiteDatabase db = database.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put(AR_TITLE, ar_title);
        contentValues.put(EN_TITLE, en_title);
        contentValues.put(KU_TITLE, ku_title);
        contentValues.put(IAMGE, image);
        contentValues.put(AR_DESC, ar_d);
        contentValues.put(EN_DESC, en_d);
        contentValues.put(KU_DESC, ku_d);
        contentValues.put(UPDATE_AT, update);
        contentValues.put(PRICE, price);
        return db.update(NAME, contentValues, ID + "  = ? ", new String[]{id}) > 0;
    }

}
