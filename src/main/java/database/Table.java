/*
 * Base for the table helpers; it keeps the Database that their init methods set.
 */
package database;

public  class Table {
    Database database;
    public Table(){

    }
}
