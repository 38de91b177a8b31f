/*
 * Wraps the motel_addrees SQLite table as a shared singleton, with id, key and ar, en and ku text
 * columns. init must bind it to a Database before any call, since every method opens connections
 * through it; AppDataBase's constructor does this. The schema has no primary key, so inserting an
 * existing id adds a second row, and isExits can check for one first. testDeletedAddrees prunes
 * rows whose ids are absent from a given list.
 */
package database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

import models.Addrees;

public class AddreesTabel extends Table {
    public static final String NAME = "motel_addrees";
    public static final String ID ="motel_otel_addrees_id" ;
    public static final String AR = "motel_addrees_ar";
    public static final String EN = "motel_addrees_en";
    public static final String KU = "motel_addrees_ku";
    public static final String KEY ="motel_addrees_key" ;

    public static final String CREATE = "create table " + NAME +
            "(" + ID + " text ," + AR + " text ," + KU + " text ," +
            EN + " text ," + KEY + " text" + ")";

    public static AddreesTabel instancet = null;

    private AddreesTabel() {

    }

    public void init(Database database) {
        this.database = database;
    }

    public static AddreesTabel getTable() {
        if (instancet == null) {
            instancet = new AddreesTabel();
        }
        return instancet;
    }

    public void insert(String id,String key, String ar, String en, String ku) {
        SQLiteDatabase db = database.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put(ID, id);
        contentValues.put(KEY, key);
        contentValues.put(AR, ar);
        contentValues.put(EN, en);
        contentValues.put(KU, ku);
        db.insert(NAME, null, contentValues);
        db.close();
    }

    /**
     * True when at least one row has this id.
     */
    public boolean isExits(String addreesId) {
        String selectQuery = "SELECT  * FROM " + NAME + " where " + ID + " = ?";
        Cursor c = database.getReadableDatabase().rawQuery(selectQuery, new String[]{String.valueOf(addreesId)});
        boolean exists = c.moveToFirst();
        c.close();
        return exists;
    }

    /**
     * Columns are looked up by name, so the CREATE order (ku before en) does not matter. An empty
     * table returns an empty list.
     */
    public ArrayList<Addrees> getAll() {
        ArrayList<Addrees> items = new ArrayList<>();
        String selectQuery = "SELECT  * FROM " + NAME;
        Cursor c = database.getReadableDatabase().rawQuery(selectQuery, null);
        if (c.moveToFirst()) {
            do {
                Addrees addrees = new Addrees();
                addrees.setId(c.getString(c.getColumnIndex(ID)));
                addrees.setKey(c.getString(c.getColumnIndex(KEY)));
                addrees.setAr(c.getString(c.getColumnIndex(AR)));
                addrees.setEn(c.getString(c.getColumnIndex(EN)));
                addrees.setKu(c.getString(c.getColumnIndex(KU)));
                items.add(addrees);
            } while (c.moveToNext());
        }
        c.close();
        return items;
    }

    /**
     * ids must be comma-wrapped. With ",3,7," rows 3 and 7 stay and row 5 is deleted; with "3,7"
     * neither end matches, so 3 and 7 are deleted too.
     */
    public void testDeletedAddrees(String ids) {
        ArrayList<Addrees> addrees = getAll();
        for (int i = 0; i < addrees.size(); i++) {
            if (!ids.contains("," + addrees.get(i).getId() + ",")) {
                delete(addrees.get(i).getId());
            }
        }
    }


    /**
     * Returns the number of rows removed, which is 0 when none had the id.
     */
    public Integer delete(String id) {
        SQLiteDatabase db = database.getWritableDatabase();
        return db.delete(NAME,
                ID + " = ? ",
                new String[]{id});
    }

    public int numberOfRows() {
        // queryNumEntries returns a long, which is narrowed to int here.
        int numRows = (int) DatabaseUtils.queryNumEntries(database.getReadableDatabase(), NAME);
        return numRows;
    }
}
