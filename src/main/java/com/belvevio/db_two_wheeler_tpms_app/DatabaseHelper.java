/*
 * Keeps sensor readings (pressure, temperature and battery, tagged with a sensor id and a side) in
 * a local SQLite database with two tables of the same shape. One table holds live readings that
 * insertData timestamps; the other is filled once, at creation, with fixed sample rows. Each query
 * filters the DATE text through strftime. Callers drill down from get_year to get_month to
 * getDate, then pass the chosen year, month and day strings into the min, max and average methods.
 * Every live query has a _demo twin that reads the sample table instead, and the constructor opens
 * the database at once so creation and seeding happen on first construction.
 */
package com.belvevio.db_two_wheeler_tpms_app;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Both tables get identical columns in onCreate, so the only thing that decides whether a query
 * reads live or sample data is the table name in its SQL. Every method that returns a Cursor hands
 * over an open cursor that the caller owns and must close; the counting methods return plain
 * numbers instead.
 */
public class DatabaseHelper extends SQLiteOpenHelper {

    /**
     * File name given to SQLiteOpenHelper; changing it makes the helper create a fresh file and
     * run onCreate again, leaving any earlier file as it was.
     */
    public static final String DATABASE_NAME = "data_log.dp";
    /**
     * Live table, filled by insertData and read by the methods without a _demo suffix.
     */
    public static final String TABLE_NAME = "graph_data";
    /**
     * Sample table, seeded in onCreate; no method in this class writes to it afterwards, so its
     * contents change only when the tables are rebuilt.
     */
    public static final String TABLE_NAME_DEMO = "graph_data_demo";
    /**
     * These column constants are used only by insertData; every raw SQL string spells the column
     * names out, so renaming a column means editing both create statements and every query by
     * hand.
     */
    public static final String COL_1 = "DATE";
    public static final String COL_2 = "SENSOR_ID";
    public static final String COL_3 = "SIDE";
    public static final String COL_4 = "PRESSURE";
    public static final String COL_5 = "TEMPERATURE";
    public static final String COL_6 = "BATTERY";


    public DatabaseHelper(Context context) {
        // Version 1 with no CursorFactory; raising this number makes SQLiteOpenHelper call
        // onUpgrade on the next open, which drops both tables.
        super(context, DATABASE_NAME, null, 1);
        // Asking for the database here forces SQLiteOpenHelper to open the file immediately,
        // running onCreate on first use or onUpgrade after a version rise, rather than waiting for
        // the first query; any error in creating or seeding the tables surfaces from this
        // constructor.
        getWritableDatabase();
    }

    /**
     * SQLiteOpenHelper calls this only when the database file is first created, never on later
     * opens, so changes to the schema or seed rows reach existing installs only through onUpgrade.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        // DATE defaults to CURRENT_TIMESTAMP, which SQLite writes in UTC as 'YYYY-MM-DD HH:MM:SS',
        // but the default applies only when an insert leaves DATE out; insertData always supplies
        // its own local-time string. SENSOR_ID and SIDE have TEXT affinity, so numbers put into
        // them are stored as text, which is why the queries compare them with String arguments.
        db.execSQL("create table " + TABLE_NAME + "(DATE DATETIME DEFAULT CURRENT_TIMESTAMP,SENSOR_ID TEXT,SIDE TEXT,PRESSURE INTEGER,TEMPERATURE INTEGER,BATTERY DOUBLE)");
        // Same columns as the live table, so each _demo query can reuse the live query's SQL with
        // only the table name swapped.
        db.execSQL("create table " + TABLE_NAME_DEMO + "(DATE DATETIME DEFAULT CURRENT_TIMESTAMP,SENSOR_ID TEXT,SIDE TEXT,PRESSURE INTEGER,TEMPERATURE INTEGER,BATTERY DOUBLE)");
        // SQLiteOpenHelper runs onCreate inside a transaction, so if any of these statements fails
        // the whole creation rolls back. The seed rows come in groups that share one timestamp:
        // three readings for a sensor with SIDE 1, then three for a sensor with SIDE 0, always
        // with BATTERY 3.1. The unquoted SENSOR_ID and SIDE literals are stored as text such as
        // "1" or "0" because of the column affinity.
        db.execSQL("INSERT INTO graph_data_demo(DATE, SENSOR_ID, SIDE, PRESSURE, TEMPERATURE,BATTERY) VALUES ('2020-03-06 01:50:12.132',30874452,1, 30,31,3.1 );");
        db.execSQL("INSERT INTO graph_data_demo(DATE, SENSOR_ID, SIDE, PRESSURE, TEMPERATURE,BATTERY) VALUES ('2020-03-06 01:50:12.132',30874452,1, 37,38,3.1 );");
        db.execSQL("INSERT INTO graph_data_demo(DATE, SENSOR_ID, SIDE, PRESSURE, TEMPERATURE,BATTERY) VALUES ('2020-03-06 01:50:12.132',30874452,1, 25,33,3.1 );");
        db.execSQL("INSERT INTO graph_data_demo(DATE, SENSOR_ID, SIDE, PRESSURE, TEMPERATURE,BATTERY) VALUES ('2020-03-06 01:50:12.132',30874451,0, 30,31,3.1 );");
        db.execSQL("INSERT INTO graph_data_demo(DATE, SENSOR_ID, SIDE, PRESSURE, TEMPERATURE,BATTERY) VALUES ('2020-03-06 01:50:12.132',30874451,0, 38,38,3.1 );");
        db.execSQL("INSERT INTO graph_data_demo(DATE, SENSOR_ID, SIDE, PRESSURE, TEMPERATURE,BATTERY) VALUES ('2020-03-06 01:50:12.132',30874451,0, 25,33,3.1 );");
        db.execSQL("INSERT INTO graph_data_demo(DATE, SENSOR_ID, SIDE, PRESSURE, TEMPERATURE,BATTERY) VALUES ('2020-03-19 01:50:12.132',30874452,1, 30,31,3.1 );");
        db.execSQL("INSERT INTO graph_data_demo(DATE, SENSOR_ID, SIDE, PRESSURE, TEMPERATURE,BATTERY) VALUES ('2020-03-19 01:50:12.132',30874452,1, 37,38,3.1 );");
        db.execSQL("INSERT INTO graph_data_demo(DATE, SENSOR_ID, SIDE, PRESSURE, TEMPERATURE,BATTERY) VALUES ('2020-03-19 01:50:12.132',30874452,1, 25,36,3.1 );");
        db.execSQL("INSERT INTO graph_data_demo(DATE, SENSOR_ID, SIDE, PRESSURE, TEMPERATURE,BATTERY) VALUES ('2020-03-19 01:50:12.132',30874451,0, 32,42,3.1 );");
        db.execSQL("INSERT INTO graph_data_demo(DATE, SENSOR_ID, SIDE, PRESSURE, TEMPERATURE,BATTERY) VALUES ('2020-03-19 01:50:12.132',30874451,0, 30,38,3.1 );");
        db.execSQL("INSERT INTO graph_data_demo(DATE, SENSOR_ID, SIDE, PRESSURE, TEMPERATURE,BATTERY) VALUES ('2020-03-19 01:50:12.132',30874451,0, 20,33,3.1 );");
        db.execSQL("INSERT INTO graph_data_demo(DATE, SENSOR_ID, SIDE, PRESSURE, TEMPERATURE,BATTERY) VALUES ('2020-03-29 01:50:12.132',30874452,1, 30,31,3.1 );");
        db.execSQL("INSERT INTO graph_data_demo(DATE, SENSOR_ID, SIDE, PRESSURE, TEMPERATURE,BATTERY) VALUES ('2020-03-29 01:50:12.132',30874452,1, 37,42,3.1 );");
        db.execSQL("INSERT INTO graph_data_demo(DATE, SENSOR_ID, SIDE, PRESSURE, TEMPERATURE,BATTERY) VALUES ('2020-03-29 01:50:12.132',30874452,1, 29,35,3.1 );");
        db.execSQL("INSERT INTO graph_data_demo(DATE, SENSOR_ID, SIDE, PRESSURE, TEMPERATURE,BATTERY) VALUES ('2020-03-29 01:50:12.132',30874451,0, 30,38,3.1 );");
        db.execSQL("INSERT INTO graph_data_demo(DATE, SENSOR_ID, SIDE, PRESSURE, TEMPERATURE,BATTERY) VALUES ('2020-03-29 01:50:12.132',30874451,0, 38,35,3.1 );");
        db.execSQL("INSERT INTO graph_data_demo(DATE, SENSOR_ID, SIDE, PRESSURE, TEMPERATURE,BATTERY) VALUES ('2020-03-29 01:50:12.132',30874451,0, 25,40,3.1 );");
        db.execSQL("INSERT INTO graph_data_demo(DATE, SENSOR_ID, SIDE, PRESSURE, TEMPERATURE,BATTERY) VALUES ('2020-04-06 01:50:12.132',30874452,1, 30,31,3.1 );");
        db.execSQL("INSERT INTO graph_data_demo(DATE, SENSOR_ID, SIDE, PRESSURE, TEMPERATURE,BATTERY) VALUES ('2020-04-06 01:50:12.132',30874452,1, 37,38,3.1 );");
        db.execSQL("INSERT INTO graph_data_demo(DATE, SENSOR_ID, SIDE, PRESSURE, TEMPERATURE,BATTERY) VALUES ('2020-04-06 01:50:12.132',30874452,1, 25,33,3.1 );");
        db.execSQL("INSERT INTO graph_data_demo(DATE, SENSOR_ID, SIDE, PRESSURE, TEMPERATURE,BATTERY) VALUES ('2020-04-06 01:50:12.132',30874451,0, 30,31,3.1 );");
        db.execSQL("INSERT INTO graph_data_demo(DATE, SENSOR_ID, SIDE, PRESSURE, TEMPERATURE,BATTERY) VALUES ('2020-04-06 01:50:12.132',30874451,0, 38,38,3.1 );");
        db.execSQL("INSERT INTO graph_data_demo(DATE, SENSOR_ID, SIDE, PRESSURE, TEMPERATURE,BATTERY) VALUES ('2020-04-06 01:50:12.132',30874451,0, 25,33,3.1 );");
        db.execSQL("INSERT INTO graph_data_demo(DATE, SENSOR_ID, SIDE, PRESSURE, TEMPERATURE,BATTERY) VALUES ('2020-04-19 01:50:12.132',30874452,1, 30,31,3.1 );");
        db.execSQL("INSERT INTO graph_data_demo(DATE, SENSOR_ID, SIDE, PRESSURE, TEMPERATURE,BATTERY) VALUES ('2020-04-19 01:50:12.132',30874452,1, 37,38,3.1 );");
        db.execSQL("INSERT INTO graph_data_demo(DATE, SENSOR_ID, SIDE, PRESSURE, TEMPERATURE,BATTERY) VALUES ('2020-04-19 01:50:12.132',30874452,1, 25,36,3.1 );");
        db.execSQL("INSERT INTO graph_data_demo(DATE, SENSOR_ID, SIDE, PRESSURE, TEMPERATURE,BATTERY) VALUES ('2020-04-19 01:50:12.132',30874451,0, 32,42,3.1 );");
        db.execSQL("INSERT INTO graph_data_demo(DATE, SENSOR_ID, SIDE, PRESSURE, TEMPERATURE,BATTERY) VALUES ('2020-04-19 01:50:12.132',30874451,0, 30,38,3.1 );");
        db.execSQL("INSERT INTO graph_data_demo(DATE, SENSOR_ID, SIDE, PRESSURE, TEMPERATURE,BATTERY) VALUES ('2020-04-19 01:50:12.132',30874451,0, 20,33,3.1 );");
        db.execSQL("INSERT INTO graph_data_demo(DATE, SENSOR_ID, SIDE, PRESSURE, TEMPERATURE,BATTERY) VALUES ('2020-04-29 01:50:12.132',30874452,1, 30,31,3.1 );");
        db.execSQL("INSERT INTO graph_data_demo(DATE, SENSOR_ID, SIDE, PRESSURE, TEMPERATURE,BATTERY) VALUES ('2020-04-29 01:50:12.132',30874452,1, 37,42,3.1 );");
        db.execSQL("INSERT INTO graph_data_demo(DATE, SENSOR_ID, SIDE, PRESSURE, TEMPERATURE,BATTERY) VALUES ('2020-04-29 01:50:12.132',30874452,1, 29,35,3.1 );");
        db.execSQL("INSERT INTO graph_data_demo(DATE, SENSOR_ID, SIDE, PRESSURE, TEMPERATURE,BATTERY) VALUES ('2020-04-29 01:50:12.132',30874451,0, 30,38,3.1 );");
        db.execSQL("INSERT INTO graph_data_demo(DATE, SENSOR_ID, SIDE, PRESSURE, TEMPERATURE,BATTERY) VALUES ('2020-04-29 01:50:12.132',30874451,0, 38,35,3.1 );");
        db.execSQL("INSERT INTO graph_data_demo(DATE, SENSOR_ID, SIDE, PRESSURE, TEMPERATURE,BATTERY) VALUES ('2020-04-29 01:50:12.132',30874451,0, 25,40,3.1 );");
        db.execSQL("INSERT INTO graph_data_demo(DATE, SENSOR_ID, SIDE, PRESSURE, TEMPERATURE,BATTERY) VALUES ('2020-05-06 01:50:12.132',30874452,1, 30,31,3.1 );");
        db.execSQL("INSERT INTO graph_data_demo(DATE, SENSOR_ID, SIDE, PRESSURE, TEMPERATURE,BATTERY) VALUES ('2020-05-06 01:50:12.132',30874452,1, 37,38,3.1 );");
        db.execSQL("INSERT INTO graph_data_demo(DATE, SENSOR_ID, SIDE, PRESSURE, TEMPERATURE,BATTERY) VALUES ('2020-05-06 01:50:12.132',30874452,1, 25,33,3.1 );");
        db.execSQL("INSERT INTO graph_data_demo(DATE, SENSOR_ID, SIDE, PRESSURE, TEMPERATURE,BATTERY) VALUES ('2020-05-06 01:50:12.132',30874451,0, 30,31,3.1 );");
        db.execSQL("INSERT INTO graph_data_demo(DATE, SENSOR_ID, SIDE, PRESSURE, TEMPERATURE,BATTERY) VALUES ('2020-05-06 01:50:12.132',30874451,0, 38,38,3.1 );");
        db.execSQL("INSERT INTO graph_data_demo(DATE, SENSOR_ID, SIDE, PRESSURE, TEMPERATURE,BATTERY) VALUES ('2020-05-06 01:50:12.132',30874451,0, 25,33,3.1 );");
        db.execSQL("INSERT INTO graph_data_demo(DATE, SENSOR_ID, SIDE, PRESSURE, TEMPERATURE,BATTERY) VALUES ('2020-05-19 01:50:12.132',30874452,1, 30,31,3.1 );");
        db.execSQL("INSERT INTO graph_data_demo(DATE, SENSOR_ID, SIDE, PRESSURE, TEMPERATURE,BATTERY) VALUES ('2020-05-19 01:50:12.132',30874452,1, 37,38,3.1 );");
        db.execSQL("INSERT INTO graph_data_demo(DATE, SENSOR_ID, SIDE, PRESSURE, TEMPERATURE,BATTERY) VALUES ('2020-05-19 01:50:12.132',30874452,1, 25,36,3.1 );");
        db.execSQL("INSERT INTO graph_data_demo(DATE, SENSOR_ID, SIDE, PRESSURE, TEMPERATURE,BATTERY) VALUES ('2020-05-19 01:50:12.132',30874451,0, 32,42,3.1 );");
        db.execSQL("INSERT INTO graph_data_demo(DATE, SENSOR_ID, SIDE, PRESSURE, TEMPERATURE,BATTERY) VALUES ('2020-05-19 01:50:12.132',30874451,0, 30,38,3.1 );");
        db.execSQL("INSERT INTO graph_data_demo(DATE, SENSOR_ID, SIDE, PRESSURE, TEMPERATURE,BATTERY) VALUES ('2020-05-19 01:50:12.132',30874451,0, 20,33,3.1 );");
        db.execSQL("INSERT INTO graph_data_demo(DATE, SENSOR_ID, SIDE, PRESSURE, TEMPERATURE,BATTERY) VALUES ('2020-05-29 01:50:12.132',30874452,1, 30,31,3.1 );");
        db.execSQL("INSERT INTO graph_data_demo(DATE, SENSOR_ID, SIDE, PRESSURE, TEMPERATURE,BATTERY) VALUES ('2020-05-29 01:50:12.132',30874452,1, 37,42,3.1 );");
        db.execSQL("INSERT INTO graph_data_demo(DATE, SENSOR_ID, SIDE, PRESSURE, TEMPERATURE,BATTERY) VALUES ('2020-05-29 01:50:12.132',30874452,1, 29,35,3.1 );");
        db.execSQL("INSERT INTO graph_data_demo(DATE, SENSOR_ID, SIDE, PRESSURE, TEMPERATURE,BATTERY) VALUES ('2020-05-29 01:50:12.132',30874451,0, 30,38,3.1 );");
        db.execSQL("INSERT INTO graph_data_demo(DATE, SENSOR_ID, SIDE, PRESSURE, TEMPERATURE,BATTERY) VALUES ('2020-05-29 01:50:12.132',30874451,0, 38,35,3.1 );");
        db.execSQL("INSERT INTO graph_data_demo(DATE, SENSOR_ID, SIDE, PRESSURE, TEMPERATURE,BATTERY) VALUES ('2020-05-29 01:50:12.132',30874451,0, 25,40,3.1 );");
        // The seed rows are not inserted in time order, and none of the demo queries uses ORDER
        // BY, so callers that need sorted years, months or days must sort the values they read
        // from the cursor.
        db.execSQL("INSERT INTO graph_data_demo(DATE, SENSOR_ID, SIDE, PRESSURE, TEMPERATURE,BATTERY) VALUES ('2019-10-06 01:50:12.132',30874452,1, 30,31,3.1 );");
        db.execSQL("INSERT INTO graph_data_demo(DATE, SENSOR_ID, SIDE, PRESSURE, TEMPERATURE,BATTERY) VALUES ('2019-10-06 01:50:12.132',30874452,1, 37,38,3.1 );");
        db.execSQL("INSERT INTO graph_data_demo(DATE, SENSOR_ID, SIDE, PRESSURE, TEMPERATURE,BATTERY) VALUES ('2019-10-06 01:50:12.132',30874452,1, 25,33,3.1 );");
        db.execSQL("INSERT INTO graph_data_demo(DATE, SENSOR_ID, SIDE, PRESSURE, TEMPERATURE,BATTERY) VALUES ('2019-10-06 01:50:12.132',30874451,0, 30,31,3.1 );");
        db.execSQL("INSERT INTO graph_data_demo(DATE, SENSOR_ID, SIDE, PRESSURE, TEMPERATURE,BATTERY) VALUES ('2019-10-06 01:50:12.132',30874451,0, 38,38,3.1 );");
        db.execSQL("INSERT INTO graph_data_demo(DATE, SENSOR_ID, SIDE, PRESSURE, TEMPERATURE,BATTERY) VALUES ('2019-10-06 01:50:12.132',30874451,0, 25,33,3.1 );");
        db.execSQL("INSERT INTO graph_data_demo(DATE, SENSOR_ID, SIDE, PRESSURE, TEMPERATURE,BATTERY) VALUES ('2019-10-19 01:50:12.132',30874452,1, 30,31,3.1 );");
        db.execSQL("INSERT INTO graph_data_demo(DATE, SENSOR_ID, SIDE, PRESSURE, TEMPERATURE,BATTERY) VALUES ('2019-10-19 01:50:12.132',30874452,1, 37,38,3.1 );");
        db.execSQL("INSERT INTO graph_data_demo(DATE, SENSOR_ID, SIDE, PRESSURE, TEMPERATURE,BATTERY) VALUES ('2019-10-19 01:50:12.132',30874452,1, 25,36,3.1 );");
        db.execSQL("INSERT INTO graph_data_demo(DATE, SENSOR_ID, SIDE, PRESSURE, TEMPERATURE,BATTERY) VALUES ('2019-10-19 01:50:12.132',30874451,0, 32,42,3.1 );");
        db.execSQL("INSERT INTO graph_data_demo(DATE, SENSOR_ID, SIDE, PRESSURE, TEMPERATURE,BATTERY) VALUES ('2019-10-19 01:50:12.132',30874451,0, 30,38,3.1 );");
        db.execSQL("INSERT INTO graph_data_demo(DATE, SENSOR_ID, SIDE, PRESSURE, TEMPERATURE,BATTERY) VALUES ('2019-10-19 01:50:12.132',30874451,0, 20,33,3.1 );");
        db.execSQL("INSERT INTO graph_data_demo(DATE, SENSOR_ID, SIDE, PRESSURE, TEMPERATURE,BATTERY) VALUES ('2019-10-29 01:50:12.132',30874452,1, 30,31,3.1 );");
        db.execSQL("INSERT INTO graph_data_demo(DATE, SENSOR_ID, SIDE, PRESSURE, TEMPERATURE,BATTERY) VALUES ('2019-10-29 01:50:12.132',30874452,1, 37,42,3.1 );");
        db.execSQL("INSERT INTO graph_data_demo(DATE, SENSOR_ID, SIDE,  PRESSURE, TEMPERATURE,BATTERY) VALUES ('2019-10-29 01:50:12.132',30874452,1, 29,35,3.1 );");
        db.execSQL("INSERT INTO graph_data_demo(DATE, SENSOR_ID, SIDE,  PRESSURE, TEMPERATURE,BATTERY) VALUES ('2019-10-29 01:50:12.132',30874451,0, 30,38,3.1 );");
        db.execSQL("INSERT INTO graph_data_demo(DATE, SENSOR_ID, SIDE,  PRESSURE, TEMPERATURE,BATTERY) VALUES ('2019-10-29 01:50:12.132',30874451,0, 38,35,3.1 );");
        db.execSQL("INSERT INTO graph_data_demo(DATE, SENSOR_ID, SIDE,  PRESSURE, TEMPERATURE,BATTERY) VALUES ('2019-10-29 01:50:12.132',30874451,0, 25,40,3.1 );");
        db.execSQL("INSERT INTO graph_data_demo(DATE, SENSOR_ID, SIDE,  PRESSURE, TEMPERATURE,BATTERY) VALUES ('2019-11-06 01:50:12.132',30874452,1, 30,31,3.1 );");
        db.execSQL("INSERT INTO graph_data_demo(DATE, SENSOR_ID, SIDE,  PRESSURE, TEMPERATURE,BATTERY) VALUES ('2019-11-06 01:50:12.132',30874452,1, 37,38,3.1 );");
        db.execSQL("INSERT INTO graph_data_demo(DATE, SENSOR_ID, SIDE,  PRESSURE, TEMPERATURE,BATTERY) VALUES ('2019-11-06 01:50:12.132',30874452,1, 25,33,3.1 );");
        db.execSQL("INSERT INTO graph_data_demo(DATE, SENSOR_ID, SIDE,  PRESSURE, TEMPERATURE,BATTERY) VALUES ('2019-11-06 01:50:12.132',30874451,0, 30,31,3.1 );");
        db.execSQL("INSERT INTO graph_data_demo(DATE, SENSOR_ID, SIDE,  PRESSURE, TEMPERATURE,BATTERY) VALUES ('2019-11-06 01:50:12.132',30874451,0, 38,38,3.1 );");
        db.execSQL("INSERT INTO graph_data_demo(DATE, SENSOR_ID, SIDE,  PRESSURE, TEMPERATURE,BATTERY) VALUES ('2019-11-06 01:50:12.132',30874451,0, 25,33,3.1 );");
        db.execSQL("INSERT INTO graph_data_demo(DATE, SENSOR_ID, SIDE,  PRESSURE, TEMPERATURE,BATTERY) VALUES ('2019-11-19 01:50:12.132',30874452,1, 30,31,3.1 );");
        db.execSQL("INSERT INTO graph_data_demo(DATE, SENSOR_ID, SIDE,  PRESSURE, TEMPERATURE,BATTERY) VALUES ('2019-11-19 01:50:12.132',30874452,1, 37,38,3.1 );");
        db.execSQL("INSERT INTO graph_data_demo(DATE, SENSOR_ID, SIDE,  PRESSURE, TEMPERATURE,BATTERY) VALUES ('2019-11-19 01:50:12.132',30874452,1, 25,36,3.1 );");
        db.execSQL("INSERT INTO graph_data_demo(DATE, SENSOR_ID, SIDE,  PRESSURE, TEMPERATURE,BATTERY) VALUES ('2019-11-19 01:50:12.132',30874451,0, 32,42,3.1 );");
        db.execSQL("INSERT INTO graph_data_demo(DATE, SENSOR_ID, SIDE,  PRESSURE, TEMPERATURE,BATTERY) VALUES ('2019-11-19 01:50:12.132',30874451,0, 30,38,3.1 );");
        db.execSQL("INSERT INTO graph_data_demo(DATE, SENSOR_ID, SIDE,  PRESSURE, TEMPERATURE,BATTERY) VALUES ('2019-11-19 01:50:12.132',30874451,0, 20,33,3.1 );");
        db.execSQL("INSERT INTO graph_data_demo(DATE, SENSOR_ID, SIDE,  PRESSURE, TEMPERATURE,BATTERY) VALUES ('2019-11-29 01:50:12.132',30874452,1, 30,31,3.1 );");
        db.execSQL("INSERT INTO graph_data_demo(DATE, SENSOR_ID, SIDE,  PRESSURE, TEMPERATURE,BATTERY) VALUES ('2019-11-29 01:50:12.132',30874452,1, 37,42,3.1 );");
        db.execSQL("INSERT INTO graph_data_demo(DATE, SENSOR_ID, SIDE,  PRESSURE, TEMPERATURE,BATTERY) VALUES ('2019-11-29 01:50:12.132',30874452,1, 29,35,3.1 );");
        db.execSQL("INSERT INTO graph_data_demo(DATE, SENSOR_ID, SIDE,  PRESSURE, TEMPERATURE,BATTERY) VALUES ('2019-11-29 01:50:12.132',30874451,0, 30,38,3.1 );");
        db.execSQL("INSERT INTO graph_data_demo(DATE, SENSOR_ID, SIDE,  PRESSURE, TEMPERATURE,BATTERY) VALUES ('2019-11-29 01:50:12.132',30874451,0, 38,35,3.1 );");
        db.execSQL("INSERT INTO graph_data_demo(DATE, SENSOR_ID, SIDE,  PRESSURE, TEMPERATURE,BATTERY) VALUES ('2019-11-29 01:50:12.132',30874451,0, 25,40,3.1 );");
        db.execSQL("INSERT INTO graph_data_demo(DATE, SENSOR_ID, SIDE,  PRESSURE, TEMPERATURE,BATTERY) VALUES ('2019-12-06 01:50:12.132',30874452,1, 30,31,3.1 );");
        db.execSQL("INSERT INTO graph_data_demo(DATE, SENSOR_ID, SIDE,  PRESSURE, TEMPERATURE,BATTERY) VALUES ('2019-12-06 01:50:12.132',30874452,1, 37,38,3.1 );");
        db.execSQL("INSERT INTO graph_data_demo(DATE, SENSOR_ID, SIDE,  PRESSURE, TEMPERATURE,BATTERY) VALUES ('2019-12-06 01:50:12.132',30874452,1, 25,33,3.1 );");
        db.execSQL("INSERT INTO graph_data_demo(DATE, SENSOR_ID, SIDE,  PRESSURE, TEMPERATURE,BATTERY) VALUES ('2019-12-06 01:50:12.132',30874451,0, 30,31,3.1 );");
        db.execSQL("INSERT INTO graph_data_demo(DATE, SENSOR_ID, SIDE,  PRESSURE, TEMPERATURE,BATTERY) VALUES ('2019-12-06 01:50:12.132',30874451,0, 38,38,3.1 );");
        db.execSQL("INSERT INTO graph_data_demo(DATE, SENSOR_ID, SIDE,  PRESSURE, TEMPERATURE,BATTERY) VALUES ('2019-12-06 01:50:12.132',30874451,0, 25,33,3.1 );");
        db.execSQL("INSERT INTO graph_data_demo(DATE, SENSOR_ID, SIDE,  PRESSURE, TEMPERATURE,BATTERY) VALUES ('2019-12-19 01:50:12.132',30874452,1, 30,31,3.1 );");
        db.execSQL("INSERT INTO graph_data_demo(DATE, SENSOR_ID, SIDE,  PRESSURE, TEMPERATURE,BATTERY) VALUES ('2019-12-19 01:50:12.132',30874452,1, 37,38,3.1 );");
        db.execSQL("INSERT INTO graph_data_demo(DATE, SENSOR_ID, SIDE,  PRESSURE, TEMPERATURE,BATTERY) VALUES ('2019-12-19 01:50:12.132',30874452,1, 25,36,3.1 );");
        db.execSQL("INSERT INTO graph_data_demo(DATE, SENSOR_ID, SIDE,  PRESSURE, TEMPERATURE,BATTERY) VALUES ('2019-12-19 01:50:12.132',30874451,0, 32,42,3.1 );");
        db.execSQL("INSERT INTO graph_data_demo(DATE, SENSOR_ID, SIDE,  PRESSURE, TEMPERATURE,BATTERY) VALUES ('2019-12-19 01:50:12.132',30874451,0, 30,38,3.1 );");
        db.execSQL("INSERT INTO graph_data_demo(DATE, SENSOR_ID, SIDE,  PRESSURE, TEMPERATURE,BATTERY) VALUES ('2019-12-19 01:50:12.132',30874451,0, 20,33,3.1 );");
        db.execSQL("INSERT INTO graph_data_demo(DATE, SENSOR_ID, SIDE,  PRESSURE, TEMPERATURE,BATTERY) VALUES ('2019-12-29 01:50:12.132',30874452,1, 30,31,3.1 );");
        db.execSQL("INSERT INTO graph_data_demo(DATE, SENSOR_ID, SIDE,  PRESSURE, TEMPERATURE,BATTERY) VALUES ('2019-12-29 01:50:12.132',30874452,1, 37,42,3.1 );");
        db.execSQL("INSERT INTO graph_data_demo(DATE, SENSOR_ID, SIDE,  PRESSURE, TEMPERATURE,BATTERY) VALUES ('2019-12-29 01:50:12.132',30874452,1, 29,35,3.1 );");
        db.execSQL("INSERT INTO graph_data_demo(DATE, SENSOR_ID, SIDE,  PRESSURE, TEMPERATURE,BATTERY) VALUES ('2019-12-29 01:50:12.132',30874451,0, 30,38,3.1 );");
        db.execSQL("INSERT INTO graph_data_demo(DATE, SENSOR_ID, SIDE,  PRESSURE, TEMPERATURE,BATTERY) VALUES ('2019-12-29 01:50:12.132',30874451,0, 38,35,3.1 );");
        db.execSQL("INSERT INTO graph_data_demo(DATE, SENSOR_ID, SIDE,  PRESSURE, TEMPERATURE,BATTERY) VALUES ('2019-12-29 01:50:12.132',30874451,0, 25,40,3.1 );");
        db.execSQL("INSERT INTO graph_data_demo(DATE, SENSOR_ID, SIDE,  PRESSURE, TEMPERATURE,BATTERY) VALUES ('2018-01-06 01:50:12.132',30874452,1, 30,31,3.1 );");
        db.execSQL("INSERT INTO graph_data_demo(DATE, SENSOR_ID, SIDE,  PRESSURE, TEMPERATURE,BATTERY) VALUES ('2018-01-06 01:50:12.132',30874452,1, 37,38,3.1 );");
        db.execSQL("INSERT INTO graph_data_demo(DATE, SENSOR_ID, SIDE,  PRESSURE, TEMPERATURE,BATTERY) VALUES ('2018-01-06 01:50:12.132',30874452,1, 25,33,3.1 );");
        db.execSQL("INSERT INTO graph_data_demo(DATE, SENSOR_ID, SIDE,  PRESSURE, TEMPERATURE,BATTERY) VALUES ('2018-01-06 01:50:12.132',30874451,0, 30,31,3.1 );");
        db.execSQL("INSERT INTO graph_data_demo(DATE, SENSOR_ID, SIDE,  PRESSURE, TEMPERATURE,BATTERY) VALUES ('2018-01-06 01:50:12.132',30874451,0, 38,38,3.1 );");
        db.execSQL("INSERT INTO graph_data_demo(DATE, SENSOR_ID, SIDE,  PRESSURE, TEMPERATURE,BATTERY) VALUES ('2018-01-06 01:50:12.132',30874451,0, 25,33,3.1 );");
        db.execSQL("INSERT INTO graph_data_demo(DATE, SENSOR_ID, SIDE,  PRESSURE, TEMPERATURE,BATTERY) VALUES ('2018-01-19 01:50:12.132',30874452,1, 30,31,3.1 );");
        db.execSQL("INSERT INTO graph_data_demo(DATE, SENSOR_ID, SIDE,  PRESSURE, TEMPERATURE,BATTERY) VALUES ('2018-01-19 01:50:12.132',30874452,1, 37,38,3.1 );");
        db.execSQL("INSERT INTO graph_data_demo(DATE, SENSOR_ID, SIDE,  PRESSURE, TEMPERATURE,BATTERY) VALUES ('2018-01-19 01:50:12.132',30874452,1, 25,36,3.1 );");

        db.execSQL("INSERT INTO graph_data_demo(DATE, SENSOR_ID, SIDE,  PRESSURE, TEMPERATURE,BATTERY) VALUES ('2018-01-19 01:50:12.132',30874451,0, 32,42,3.1 );");

        db.execSQL("INSERT INTO graph_data_demo(DATE, SENSOR_ID, SIDE,  PRESSURE, TEMPERATURE,BATTERY) VALUES ('2018-01-19 01:50:12.132',30874451,0, 30,38,3.1 );");
        db.execSQL("INSERT INTO graph_data_demo(DATE, SENSOR_ID, SIDE,  PRESSURE, TEMPERATURE,BATTERY) VALUES ('2018-01-19 01:50:12.132',30874451,0, 20,33,3.1 );");
        db.execSQL("INSERT INTO graph_data_demo(DATE, SENSOR_ID, SIDE,  PRESSURE, TEMPERATURE,BATTERY) VALUES ('2018-01-29 01:50:12.132',30874452,1, 30,31,3.1 );");
        db.execSQL("INSERT INTO graph_data_demo(DATE, SENSOR_ID, SIDE,  PRESSURE, TEMPERATURE,BATTERY) VALUES ('2018-01-29 01:50:12.132',30874452,1, 37,42,3.1 );");
        db.execSQL("INSERT INTO graph_data_demo(DATE, SENSOR_ID, SIDE,  PRESSURE, TEMPERATURE,BATTERY) VALUES ('2018-01-29 01:50:12.132',30874452,1, 29,35,3.1 );");
        db.execSQL("INSERT INTO graph_data_demo(DATE, SENSOR_ID, SIDE,  PRESSURE, TEMPERATURE,BATTERY) VALUES ('2018-01-29 01:50:12.132',30874451,0, 30,38,3.1 );");
        db.execSQL("INSERT INTO graph_data_demo(DATE, SENSOR_ID, SIDE,  PRESSURE, TEMPERATURE,BATTERY) VALUES ('2018-01-29 01:50:12.132',30874451,0, 38,35,3.1 );");
        db.execSQL("INSERT INTO graph_data_demo(DATE, SENSOR_ID, SIDE,  PRESSURE, TEMPERATURE,BATTERY) VALUES ('2018-01-29 01:50:12.132',30874451,0, 25,40,3.1 );");
        db.execSQL("INSERT INTO graph_data_demo(DATE, SENSOR_ID, SIDE,  PRESSURE, TEMPERATURE,BATTERY) VALUES ('2018-02-06 01:50:12.132',30874452,1, 30,31,3.1 );");
        db.execSQL("INSERT INTO graph_data_demo(DATE, SENSOR_ID, SIDE,  PRESSURE, TEMPERATURE,BATTERY) VALUES ('2018-02-06 01:50:12.132',30874452,1, 37,38,3.1 );");
        db.execSQL("INSERT INTO graph_data_demo(DATE, SENSOR_ID, SIDE,  PRESSURE, TEMPERATURE,BATTERY) VALUES ('2018-02-06 01:50:12.132',30874452,1, 25,33,3.1 );");
        db.execSQL("INSERT INTO graph_data_demo(DATE, SENSOR_ID, SIDE,  PRESSURE, TEMPERATURE,BATTERY) VALUES ('2018-02-06 01:50:12.132',30874451,0, 30,31,3.1 );");
        db.execSQL("INSERT INTO graph_data_demo(DATE, SENSOR_ID, SIDE,  PRESSURE, TEMPERATURE,BATTERY) VALUES ('2018-02-06 01:50:12.132',30874451,0, 38,38,3.1 );");
        db.execSQL("INSERT INTO graph_data_demo(DATE, SENSOR_ID, SIDE,  PRESSURE, TEMPERATURE,BATTERY) VALUES ('2018-02-06 01:50:12.132',30874451,0, 25,33,3.1 );");
        db.execSQL("INSERT INTO graph_data_demo(DATE, SENSOR_ID, SIDE,  PRESSURE, TEMPERATURE,BATTERY) VALUES ('2018-02-19 01:50:12.132',30874452,1, 30,31,3.1 );");
        db.execSQL("INSERT INTO graph_data_demo(DATE, SENSOR_ID, SIDE,  PRESSURE, TEMPERATURE,BATTERY) VALUES ('2018-02-19 01:50:12.132',30874452,1, 37,38,3.1 );");
        db.execSQL("INSERT INTO graph_data_demo(DATE, SENSOR_ID, SIDE,  PRESSURE, TEMPERATURE,BATTERY) VALUES ('2018-02-19 01:50:12.132',30874452,1, 25,36,3.1 );");
        db.execSQL("INSERT INTO graph_data_demo(DATE, SENSOR_ID, SIDE,  PRESSURE, TEMPERATURE,BATTERY) VALUES ('2018-02-19 01:50:12.132',30874451,0, 32,42,3.1 );");
        db.execSQL("INSERT INTO graph_data_demo(DATE, SENSOR_ID, SIDE,  PRESSURE, TEMPERATURE,BATTERY) VALUES ('2018-02-19 01:50:12.132',30874451,0, 30,38,3.1 );");
        db.execSQL("INSERT INTO graph_data_demo(DATE, SENSOR_ID, SIDE,  PRESSURE, TEMPERATURE,BATTERY) VALUES ('2018-02-19 01:50:12.132',30874451,0, 20,33,3.1 );");
        db.execSQL("INSERT INTO graph_data_demo(DATE, SENSOR_ID, SIDE,  PRESSURE, TEMPERATURE,BATTERY) VALUES ('2018-02-28 01:50:12.132',30874452,1, 30,31,3.1 );");
        db.execSQL("INSERT INTO graph_data_demo(DATE, SENSOR_ID, SIDE,  PRESSURE, TEMPERATURE,BATTERY) VALUES ('2018-02-28 01:50:12.132',30874452,1, 37,42,3.1 );");
        db.execSQL("INSERT INTO graph_data_demo(DATE, SENSOR_ID, SIDE,  PRESSURE, TEMPERATURE,BATTERY) VALUES ('2018-02-28 01:50:12.132',30874452,1, 29,35,3.1 );");
        db.execSQL("INSERT INTO graph_data_demo(DATE, SENSOR_ID, SIDE,  PRESSURE, TEMPERATURE,BATTERY) VALUES ('2018-02-28 01:50:12.132',30874451,0, 30,38,3.1 );");
        db.execSQL("INSERT INTO graph_data_demo(DATE, SENSOR_ID, SIDE,  PRESSURE, TEMPERATURE,BATTERY) VALUES ('2018-02-28 01:50:12.132',30874451,0, 38,35,3.1 );");
        db.execSQL("INSERT INTO graph_data_demo(DATE, SENSOR_ID, SIDE,  PRESSURE, TEMPERATURE,BATTERY) VALUES ('2018-02-28 01:50:12.132',30874451,0, 25,40,3.1 );");
        db.execSQL("INSERT INTO graph_data_demo(DATE, SENSOR_ID, SIDE,  PRESSURE, TEMPERATURE,BATTERY) VALUES ('2018-03-06 01:50:12.132',30874452,1, 30,31,3.1 );");
        db.execSQL("INSERT INTO graph_data_demo(DATE, SENSOR_ID, SIDE,  PRESSURE, TEMPERATURE,BATTERY) VALUES ('2018-03-06 01:50:12.132',30874452,1, 37,38,3.1 );");
        db.execSQL("INSERT INTO graph_data_demo(DATE, SENSOR_ID, SIDE,  PRESSURE, TEMPERATURE,BATTERY) VALUES ('2018-03-06 01:50:12.132',30874452,1, 25,33,3.1 );");
        db.execSQL("INSERT INTO graph_data_demo(DATE, SENSOR_ID, SIDE,  PRESSURE, TEMPERATURE,BATTERY) VALUES ('2018-03-06 01:50:12.132',30874451,0, 30,31,3.1 );");
        db.execSQL("INSERT INTO graph_data_demo(DATE, SENSOR_ID, SIDE,  PRESSURE, TEMPERATURE,BATTERY) VALUES ('2018-03-06 01:50:12.132',30874451,0, 38,38,3.1 );");
        db.execSQL("INSERT INTO graph_data_demo(DATE, SENSOR_ID, SIDE,  PRESSURE, TEMPERATURE,BATTERY) VALUES ('2018-03-06 01:50:12.132',30874451,0, 25,33,3.1 );");
        db.execSQL("INSERT INTO graph_data_demo(DATE, SENSOR_ID, SIDE,  PRESSURE, TEMPERATURE,BATTERY) VALUES ('2018-03-19 01:50:12.132',30874452,1, 30,31,3.1 );");
        db.execSQL("INSERT INTO graph_data_demo(DATE, SENSOR_ID, SIDE,  PRESSURE, TEMPERATURE,BATTERY) VALUES ('2018-03-19 01:50:12.132',30874452,1, 37,38,3.1 );");
        db.execSQL("INSERT INTO graph_data_demo(DATE, SENSOR_ID, SIDE,  PRESSURE, TEMPERATURE,BATTERY) VALUES ('2018-03-19 01:50:12.132',30874452,1, 25,36,3.1 );");
        db.execSQL("INSERT INTO graph_data_demo(DATE, SENSOR_ID, SIDE,  PRESSURE, TEMPERATURE,BATTERY) VALUES ('2018-03-19 01:50:12.132',30874451,0, 32,42,3.1 );");
        db.execSQL("INSERT INTO graph_data_demo(DATE, SENSOR_ID, SIDE,  PRESSURE, TEMPERATURE,BATTERY) VALUES ('2018-03-19 01:50:12.132',30874451,0, 30,38,3.1 );");
        db.execSQL("INSERT INTO graph_data_demo(DATE, SENSOR_ID, SIDE,  PRESSURE, TEMPERATURE,BATTERY) VALUES ('2018-03-19 01:50:12.132',30874451,0, 20,33,3.1 );");
        db.execSQL("INSERT INTO graph_data_demo(DATE, SENSOR_ID, SIDE,  PRESSURE, TEMPERATURE,BATTERY) VALUES ('2018-03-29 01:50:12.132',30874452,1, 30,31,3.1 );");
        db.execSQL("INSERT INTO graph_data_demo(DATE, SENSOR_ID, SIDE,  PRESSURE, TEMPERATURE,BATTERY) VALUES ('2018-03-29 01:50:12.132',30874452,1, 37,42,3.1 );");
        db.execSQL("INSERT INTO graph_data_demo(DATE, SENSOR_ID, SIDE,  PRESSURE, TEMPERATURE,BATTERY) VALUES ('2018-03-29 01:50:12.132',30874452,1, 29,35,3.1 );");
        db.execSQL("INSERT INTO graph_data_demo(DATE, SENSOR_ID, SIDE,  PRESSURE, TEMPERATURE,BATTERY) VALUES ('2018-03-29 01:50:12.132',30874451,0, 30,38,3.1 );");
        db.execSQL("INSERT INTO graph_data_demo(DATE, SENSOR_ID, SIDE,  PRESSURE, TEMPERATURE,BATTERY) VALUES ('2018-03-29 01:50:12.132',30874451,0, 38,35,3.1 );");
        db.execSQL("INSERT INTO graph_data_demo(DATE, SENSOR_ID, SIDE,  PRESSURE, TEMPERATURE,BATTERY) VALUES ('2018-03-29 01:50:12.132',30874451,0, 25,40,3.1 );");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int i, int i1) {
        // An upgrade discards every logged reading along with the samples: both tables are
        // dropped, and onCreate then builds an empty live table and reseeds the sample one. The
        // old and new version numbers are ignored, so every upgrade step behaves the same way.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME_DEMO);
        // Reusing onCreate keeps the schema in one place; IF EXISTS above lets the drops succeed
        // even when a table is already missing.
        onCreate(db);
    }

    /**
     * Stores one reading stamped with the device clock at the moment of the call, not with any
     * time the sensor reports. The result is false only when SQLiteDatabase.insert signals failure
     * with -1; the new row id itself is not kept.
     */
    public boolean insertData(long id, int side, int pressure, int temperature, double battery) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        // DATE is written in device local time with milliseconds; strftime reads the year, month
        // and day fields as written without any time zone conversion, so the day filters follow
        // the device's local calendar, not UTC.
        contentValues.put(COL_1, getDateTime());
        // The long id lands in the TEXT column as its decimal digits, so getLastData, getDate and
        // the per-sensor aggregates must be given exactly those digits as a String, with no
        // leading zeros or spaces, to match.
        contentValues.put(COL_2, id);
        // side is stored as text as well, so the SIDE-filtered queries match only a String with
        // the same digits as the int passed here; a side of 1 is matched by "1".
        contentValues.put(COL_3, side);
        contentValues.put(COL_4, pressure);
        contentValues.put(COL_5, temperature);
        contentValues.put(COL_6, battery);
        // A null nullColumnHack is acceptable here because contentValues always carries six values
        // and is never empty.
        long result = db.insert(TABLE_NAME, null, contentValues);
        if (result == -1)
            return false;
        else
            return true;
    }

    /**
     * The pattern has to stay in a shape SQLite's strftime can parse, year first and zero-padded.
     * Otherwise every year, month and day filter returns NULL for the new rows; Locale.US keeps
     * its digits ASCII whatever the device's language. For example, 5
     * March 2021 at 14:07:09.004 is written as "2021-03-05 14:07:09.004". A new SimpleDateFormat
     * is built on each call, so no formatter instance is shared between threads.
     */
    private String getDateTime() {
        SimpleDateFormat dateFormat = new SimpleDateFormat(
                "yyyy-MM-dd HH:mm:ss.SSS", Locale.US);
        Date date = new Date();
        return dateFormat.format(date);
    }

    public Cursor getLastData(String ID) {
        SQLiteDatabase db = this.getWritableDatabase();
        // The cursor holds every reading stored for this SENSOR_ID, not a single row: there is no
        // ORDER BY or LIMIT, so row order is up to SQLite and a caller wanting the newest reading
        // must choose by DATE itself. Columns come back in the listed order, so index 0 is
        // SENSOR_ID and index 4 is DATE.
        Cursor resLastData = db.rawQuery("SELECT SENSOR_ID, PRESSURE, TEMPERATURE, BATTERY, DATE from " + TABLE_NAME + " WHERE SENSOR_ID = ?", new String[]{ID});
        return resLastData;
    }

    public Cursor get_year() {
        SQLiteDatabase db = this.getWritableDatabase();
        // DISTINCT collapses all readings of one year into a single four-digit string, and this
        // spans every sensor; a DATE that strftime cannot parse contributes one NULL entry.
        // Without ORDER BY the order of the years is not guaranteed.
        Cursor resYear = db.rawQuery("SELECT DISTINCT strftime('%Y', DATE) from " + TABLE_NAME, null);
        return resYear;
    }

    public Cursor get_month(String year) {
        SQLiteDatabase db = this.getWritableDatabase();
        // Unlike getDate, this does not filter by sensor, so it lists every month in which any
        // sensor logged a reading. The year must be the four-digit text get_year returns, and
        // months come back zero-padded from "01" to "12".
        Cursor resDate = db.rawQuery("SELECT distinct strftime('%m', DATE) from " + TABLE_NAME + " WHERE strftime('%Y', DATE) = ? ", new String[]{year});
        return resDate;
    }

    /**
     * The year and month must match strftime's padded text exactly, so "3" will not match "03".
     * The returned days are also padded, "01" to "31".
     */
    public Cursor getDate(String year, String month, String sensor_id) {
        SQLiteDatabase db = this.getWritableDatabase();
        // Several readings taken on the same day collapse into one day string, so the cursor's
        // count is the number of distinct days with data for this sensor, not the number of
        // readings.
        Cursor resDate = db.rawQuery("SELECT distinct strftime('%d', DATE) from " + TABLE_NAME + " WHERE strftime('%Y', DATE) = ? AND strftime('%m', DATE) = ? AND SENSOR_ID = ?", new String[]{year, month, sensor_id});
        return resDate;
    }

    /**
     * An aggregate with no GROUP BY always returns exactly one row. When no readings match, that
     * row holds NULL rather than zero, so check isNull before reading it. The date parameter is
     * the padded day of month, for example "06".
     */
    public Cursor getMinimumPressure(String year, String month, String date, String sensor_id) {
        SQLiteDatabase db = this.getWritableDatabase();
        // The table has no index and strftime runs on every row's DATE, so each call scans the
        // whole table. For a day whose stored pressures are 30, 37 and 25, the single row holds
        // 25.
        Cursor resPressure = db.rawQuery("SELECT min(PRESSURE) from " + TABLE_NAME + " WHERE strftime('%Y', DATE) = ? AND strftime('%m', DATE) = ? AND strftime('%d', DATE) = ? AND SENSOR_ID = ?", new String[]{year, month, date, sensor_id});
        return resPressure;

    }

    /**
     * Same year, month, day and sensor filter as getMinimumPressure; readings of 30, 37 and 25
     * give 37, and a day with no readings for this sensor gives a NULL row.
     */
    public Cursor getMaximumPressure(String year, String month, String date, String sensor_id) {
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor resPressure = db.rawQuery("SELECT max(PRESSURE) from " + TABLE_NAME + " WHERE strftime('%Y', DATE) = ? AND strftime('%m', DATE) = ? AND strftime('%d', DATE) = ? AND SENSOR_ID = ?", new String[]{year, month, date, sensor_id});
        return resPressure;
    }

    public Cursor getAveragePressure(String year, String month, String date, String sensor_id) {
        SQLiteDatabase db = this.getWritableDatabase();
        // avg yields a floating value even though PRESSURE is INTEGER: readings of 30, 37 and 25
        // give 92 / 3, about 30.67, so read it with getDouble, because getInt would truncate it to
        // 30.
        Cursor resPressure = db.rawQuery("SELECT avg(PRESSURE) from " + TABLE_NAME + " WHERE strftime('%Y', DATE) = ? AND strftime('%m', DATE) = ? AND strftime('%d', DATE) = ? AND SENSOR_ID = ?", new String[]{year, month, date, sensor_id});
        return resPressure;
    }

    /**
     * Smallest TEMPERATURE for one sensor on one day; readings of 31, 38 and 33 give 31, and no
     * matching readings give NULL.
     */
    public Cursor getMinimumTemperature(String year, String month, String date, String sensor_id) {
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor resTemperature = db.rawQuery("SELECT min(TEMPERATURE) from " + TABLE_NAME + " WHERE strftime('%Y', DATE) = ? AND strftime('%m', DATE) = ? AND strftime('%d', DATE) = ? AND SENSOR_ID = ?", new String[]{year, month, date, sensor_id});
        return resTemperature;

    }

    /**
     * Largest TEMPERATURE under the same filter; readings of 31, 38 and 33 give 38.
     */
    public Cursor getMaximumTemperature(String year, String month, String date, String sensor_id) {
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor resTemperature = db.rawQuery("SELECT max(TEMPERATURE) from " + TABLE_NAME + " WHERE strftime('%Y', DATE) = ? AND strftime('%m', DATE) = ? AND strftime('%d', DATE) = ? AND SENSOR_ID = ?", new String[]{year, month, date, sensor_id});
        return resTemperature;
    }

    public Cursor getAverageTemperature(String year, String month, String date, String side) {
        SQLiteDatabase db = this.getWritableDatabase();
        // This query and getMinimumBattery filter on SIDE, not SENSOR_ID, so they pool every
        // sensor whose stored SIDE text equals the argument, and the fourth argument must be a
        // side value such as "1". Temperatures of 31, 38 and 33 on that side average to 102 / 3 =
        // 34.0.
        Cursor resTemperature = db.rawQuery("SELECT avg(TEMPERATURE) from " + TABLE_NAME + " WHERE strftime('%Y', DATE) = ? AND strftime('%m', DATE) = ? AND strftime('%d', DATE) = ? AND SIDE = ?", new String[]{year, month, date, side});
        return resTemperature;
    }

    public Cursor getMinimumBattery(String year, String month, String date, String side) {
        SQLiteDatabase db = this.getWritableDatabase();
        // BATTERY is DOUBLE, so min keeps the fraction: readings of 3.1 and 2.9 give 2.9, which
        // must be read with getDouble. As with every aggregate here, the one returned row is NULL
        // when no reading matches.
        Cursor resBattery = db.rawQuery("SELECT min(BATTERY) from " + TABLE_NAME + " WHERE strftime('%Y', DATE) = ? AND strftime('%m', DATE) = ? AND strftime('%d', DATE) = ? AND SIDE = ?", new String[]{year, month, date, side});
        return resBattery;
    }

    public int getTotalRowCount() {
        int dataCount;
        try {
            SQLiteDatabase db = this.getWritableDatabase();
            // The count comes from loading every row into the cursor, so the cost grows with the
            // table; getTotalRowCountFast gets the same number from a COUNT query instead.
            Cursor res = db.rawQuery("SELECT * from " + TABLE_NAME, null);
            dataCount = res.getCount();
            res.close();
        } catch (Exception e) {
            // Any exception, including a failure to open the database, is reported as 0, so a
            // caller cannot tell an error from an empty table.
            dataCount = 0;
        }
        return dataCount;
    }

    public Cursor getAllData() {
        SQLiteDatabase db = this.getWritableDatabase();
        // select * returns columns in creation order (DATE, SENSOR_ID, SIDE, PRESSURE,
        // TEMPERATURE, BATTERY), so index 0 is the timestamp text and index 5 the battery value.
        // The caller owns the cursor and must close it.
        Cursor allRows = db.rawQuery("select * from " + TABLE_NAME, null);
        return allRows;
    }
    public long getTotalRowCountFast() {
        SQLiteDatabase db = this.getReadableDatabase();
        // queryNumEntries runs a COUNT(*) query and returns a long without loading any rows, so
        // the cost does not grow with row size the way getTotalRowCount's does.
        long count = DatabaseUtils.queryNumEntries(db, TABLE_NAME);
        // This closes the database object that the helper shares with all its other methods; the
        // next getWritableDatabase or getReadableDatabase call reopens it, so later queries still
        // run, but each call here costs a reopen.
        db.close();
        return count;
    }

    private String getDateTime_demo() {
        // Seconds-only form of the timestamp, the same shape CURRENT_TIMESTAMP produces; strftime
        // parses it as well as the millisecond form, and Locale.US keeps the digits ASCII.
        SimpleDateFormat dateFormat = new SimpleDateFormat(
                "yyyy-MM-dd HH:mm:ss", Locale.US);
        Date date = new Date();
        return dateFormat.format(date);
    }

    public Cursor get_year_demo() {
        SQLiteDatabase db = this.getWritableDatabase();
        // Reads years only from the seeded table, so until the tables are rebuilt every call
        // returns the same set of years.
        Cursor resYear = db.rawQuery("SELECT DISTINCT strftime('%Y', DATE) from " + TABLE_NAME_DEMO, null);
        return resYear;
    }

    public Cursor get_month_demo(String year) {
        SQLiteDatabase db = this.getWritableDatabase();
        // Months of the given year across both sample sensors, zero-padded; the year must be the
        // four-digit text that get_year_demo returns.
        Cursor resDate = db.rawQuery("SELECT distinct strftime('%m', DATE) from " + TABLE_NAME_DEMO + " WHERE strftime('%Y', DATE) = ? ", new String[]{year});
        return resDate;
    }

    public Cursor getDate_demo(String year, String month, String sensor_id) {
        SQLiteDatabase db = this.getWritableDatabase();
        // In the sample rows each seeded month has readings on three days, and each of those days
        // has rows for both sensors, so either seeded sensor id gives three day strings for any
        // seeded year and month; an unknown id gives an empty cursor.
        Cursor resDate = db.rawQuery("SELECT distinct strftime('%d', DATE) from " + TABLE_NAME_DEMO + " WHERE strftime('%Y', DATE) = ? AND strftime('%m', DATE) = ?AND SENSOR_ID = ?", new String[]{year, month, sensor_id});
        return resDate;
    }

    public Cursor getLastData_demo(String ID) {
        SQLiteDatabase db = this.getWritableDatabase();
        // Returns every seeded row for the sensor across all its timestamps, with no ORDER BY, so
        // row order is up to SQLite. The columns are in the same order as getLastData's, so code
        // that reads one cursor can read the other.
        Cursor resLastData = db.rawQuery("SELECT SENSOR_ID,PRESSURE, TEMPERATURE,BATTERY,DATE from " + TABLE_NAME_DEMO + " WHERE SENSOR_ID = ?", new String[]{ID});
        return resLastData;
    }

    /**
     * Demo variant. Unlike the live average temperature and minimum battery, which filter on SIDE,
     * every demo aggregate filters on SENSOR_ID.
     * Each aggregate returns one row, which is NULL when nothing matches.
     */
    public Cursor getMinimumPressure_demo(String year, String month, String date, String sensor_id) {
        SQLiteDatabase db = this.getWritableDatabase();
        // Worked case from the seed data: one sensor's three rows on a seeded day can hold
        // pressures of 30, 37 and 25, and this returns 25 for that day.
        Cursor resPressure = db.rawQuery("SELECT min(PRESSURE) from " + TABLE_NAME_DEMO + " WHERE strftime('%Y', DATE) = ? AND strftime('%m', DATE) = ? AND strftime('%d', DATE) = ? AND SENSOR_ID = ?", new String[]{year, month, date, sensor_id});
        return resPressure;

    }

    /**
     * On the same three seeded pressures of 30, 37 and 25 this returns 37.
     */
    public Cursor getMaximumPressure_demo(String year, String month, String date, String sensor_id) {
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor resPressure = db.rawQuery("SELECT max(PRESSURE) from " + TABLE_NAME_DEMO + " WHERE strftime('%Y', DATE) = ? AND strftime('%m', DATE) = ? AND strftime('%d', DATE) = ? AND SENSOR_ID = ?", new String[]{year, month, date, sensor_id});
        return resPressure;
    }

    /**
     * avg of the seeded pressures 30, 37 and 25 is 92 / 3, about 30.67, returned as a floating
     * value, so read it with getDouble.
     */
    public Cursor getAveragePressure_demo(String year, String month, String date, String sensor_id) {
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor resPressure = db.rawQuery("SELECT avg(PRESSURE) from " + TABLE_NAME_DEMO + " WHERE strftime('%Y', DATE) = ? AND strftime('%m', DATE) = ? AND strftime('%d', DATE) = ? AND SENSOR_ID = ?", new String[]{year, month, date, sensor_id});
        return resPressure;
    }

    /**
     * Seeded temperatures of 31, 38 and 33 for one sensor on one day give 31 here.
     */
    public Cursor getMinimumTemperature_demo(String year, String month, String date, String sensor_id) {
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor resTemperature = db.rawQuery("SELECT min(TEMPERATURE) from " + TABLE_NAME_DEMO + " WHERE strftime('%Y', DATE) = ? AND strftime('%m', DATE) = ? AND strftime('%d', DATE) = ? AND SENSOR_ID = ?", new String[]{year, month, date, sensor_id});
        return resTemperature;

    }

    /**
     * The same seeded temperatures of 31, 38 and 33 give 38 here.
     */
    public Cursor getMaximumTemperature_demo(String year, String month, String date, String sensor_id) {
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor resTemperature = db.rawQuery("SELECT max(TEMPERATURE) from " + TABLE_NAME_DEMO + " WHERE strftime('%Y', DATE) = ? AND strftime('%m', DATE) = ? AND strftime('%d', DATE) = ? AND SENSOR_ID = ?", new String[]{year, month, date, sensor_id});
        return resTemperature;
    }

    /**
     * The seeded temperatures 31, 38 and 33 average to 102 / 3 = 34.0; because this variant
     * filters by sensor, pass the same id string used with getDate_demo rather than a side value.
     */
    public Cursor getAverageTemperature_demo(String year, String month, String date, String sensor_id) {
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor resTemperature = db.rawQuery("SELECT avg(TEMPERATURE) from " + TABLE_NAME_DEMO + " WHERE strftime('%Y', DATE) = ? AND strftime('%m', DATE) = ? AND strftime('%d', DATE) = ? AND SENSOR_ID = ?", new String[]{year, month, date, sensor_id});
        return resTemperature;
    }

    public Cursor getMinimumBattery_demo(String year, String month, String date, String sensor_id) {
        SQLiteDatabase db = this.getWritableDatabase();
        // Every seeded BATTERY value is 3.1, so any seeded day with a seeded sensor id returns
        // 3.1, and any other combination returns a NULL row.
        Cursor resBattery = db.rawQuery("SELECT min(BATTERY) from " + TABLE_NAME_DEMO + " WHERE strftime('%Y', DATE) = ? AND strftime('%m', DATE) = ? AND strftime('%d', DATE) = ? AND SENSOR_ID = ?", new String[]{year, month, date, sensor_id});
        return resBattery;
    }

    /**
     * Counts by loading every sample row, like getTotalRowCount; right after seeding this equals
     * the number of insert statements in onCreate, and any exception again reads as 0.
     */
    public int getTotalRowCount_demo() {
        int dataCount;
        try {
            SQLiteDatabase db = this.getWritableDatabase();
            Cursor res = db.rawQuery("SELECT * from " + TABLE_NAME_DEMO, null);
            dataCount = res.getCount();
            res.close();
        } catch (Exception e) {
            dataCount = 0;
        }
        return dataCount;
    }

    public Cursor getAllData_demo() {
        SQLiteDatabase db = this.getWritableDatabase();
        // Returns the whole sample table in creation column order, one row per seed insert; the
        // caller owns the cursor and must close it.
        Cursor allRows = db.rawQuery("select * from " + TABLE_NAME_DEMO, null);
        return allRows;
    }
}
