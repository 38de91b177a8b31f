/*
 * Wraps the gallary SQLite table as a shared singleton, holding an image value and ar, en and ku
 * captions per id. init must bind it to a Database first, which AppDataBase's constructor does.
 * The schema has no primary key, so a repeated id adds another row, and isExits can check before
 * insert. testDeletedImages removes rows whose ids are missing from a given list.
 */
package database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

import models.Image;

public class GallaryTabel extends Table {
    public static final String NAME = "gallary";
    public static final String ID ="gallary_id" ;
    public static final String AR = "gallary_ar";
    public static final String EN = "gallary_en";
    public static final String KU = "gallary_ku";

    public static final String IMAGE = "gallary_image";
    public static final String CREATE = "create table " + NAME +
            "(" + ID + " text ," + AR + " text ," + EN + " text ," +
            KU + " text ," + IMAGE + " text)";

    public static GallaryTabel instancet = null;

    private GallaryTabel() {

    }

    public void init(Database database) {
        this.database = database;
    }

    public static GallaryTabel getTable() {
        if (instancet == null) {
            instancet = new GallaryTabel();
        }
        return instancet;
    }

    /**
     * The argument order is id, image, ar, en, ku, which differs from the column order in CREATE;
     * values are stored by column name.
     */
    public void insert(String id, String image, String ar, String en, String ku) {
        SQLiteDatabase db = database.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put(ID, id);
        contentValues.put(IMAGE, image);
        contentValues.put(AR, ar);
        contentValues.put(EN, en);
        contentValues.put(KU, ku);
        db.insert(NAME, null, contentValues);
        db.close();
    }

    /**
     * True when at least one row carries this id.
     */
    public boolean isExits(String galId) {
        String selectQuery = "SELECT  * FROM " + NAME + " where " + ID + " = ?";
        Cursor c = database.getReadableDatabase().rawQuery(selectQuery, new String[]{String.valueOf(galId)});
        boolean exists = c.moveToFirst();
        c.close();
        return exists;
    }

    public ArrayList<Image> getAllImages() {
        ArrayList<Image> array_list = new ArrayList<>();
        String selectQuery = "SELECT  * FROM " + NAME;
        Cursor c = database.getReadableDatabase().rawQuery(selectQuery, null);
        if (c.moveToFirst()) {
            do {
                Image image = new Image();
                image.setId(c.getString(c.getColumnIndex(ID)));
                image.setImage(c.getString(c.getColumnIndex(IMAGE)));
                image.setKu(c.getString(c.getColumnIndex(KU)));
                image.setEn(c.getString(c.getColumnIndex(EN)));
                image.setAr(c.getString(c.getColumnIndex(AR)));
                array_list.add(image);
            } while (c.moveToNext());
        }
        c.close();
        return array_list;
    }

    /**
     * Membership is a substring test on ",id,", so ids must be comma-wrapped. Given ",1,4,", image
     * 2 is deleted and images 1 and 4 are kept.
     */
    public void testDeletedImages(String ids) {
        ArrayList<Image> images = getAllImages();
        for (int i = 0; i < images.size(); i++) {
            if (!ids.contains("," + images.get(i).getId() + ",")) {
                deleteCard(images.get(i).getId());
            }
        }
    }


    /**
     * Deletes every row with this id and returns the count, which is 0 if none matched.
     */
    public Integer deleteCard(String id) {
        SQLiteDatabase db = database.getWritableDatabase();
        return db.delete(NAME,
                ID + " = ? ",
                new String[]{id});
    }

    /**
     * The long from queryNumEntries is narrowed to int.
     */
    public int numberOfRows() {
        int numRows = (int) DatabaseUtils.queryNumEntries(database.getReadableDatabase(), NAME);
        return numRows;
    }
}
