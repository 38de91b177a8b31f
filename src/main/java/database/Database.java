package database;

import android.content.Context;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Base of the app's database. Subclasses create and upgrade the tables; the tables read and write
 * through getWritableDatabase / getReadableDatabase. Making one opens the database, so the tables
 * exist (or are upgraded) as soon as a screen has made it.
 */
public abstract class Database extends SQLiteOpenHelper {

    public Database(Context context, String name, int version) {
        super(context, name, null, version);
        getWritableDatabase();
    }
}
