package com.raizlabs.android.dbflow.config;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.raizlabs.android.dbflow.annotation.Column;
import com.raizlabs.android.dbflow.annotation.PrimaryKey;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Stand-in for DBFlow (not served), over Android's SQLite: one database, a table a model class
 * (named as the class), a column a field marked @Column or @PrimaryKey. init opens the database;
 * the query classes and BaseModel.save come here to read and write rows.
 */
public class FlowManager {
    private static SQLiteDatabase database;
    private static final Set<Class<?>> created = new HashSet<>();

    public static void init(Context context) {
        database = context.openOrCreateDatabase("AppDatabase.db", Context.MODE_PRIVATE, null);
        created.clear();
    }

    static List<Field> columns(Class<?> table) {
        List<Field> fields = new ArrayList<>();
        for (Field f : table.getDeclaredFields()) {
            if (f.isAnnotationPresent(Column.class) || f.isAnnotationPresent(PrimaryKey.class)) {
                f.setAccessible(true);
                fields.add(f);
            }
        }
        return fields;
    }

    /** The database, with the model's table created if it is not there yet. */
    public static SQLiteDatabase getDatabase(Class<?> table) {
        if (!created.add(table)) {
            return database;
        }
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS " + table.getSimpleName() + " (");
        String separator = "";
        for (Field f : columns(table)) {
            boolean number = f.getType() == int.class || f.getType() == long.class;
            sql.append(separator).append(f.getName()).append(number ? " INTEGER" : " TEXT")
                    .append(f.isAnnotationPresent(PrimaryKey.class) ? " PRIMARY KEY" : "");
            separator = ", ";
        }
        database.execSQL(sql.append(")").toString());
        return database;
    }

    /** Updates the row with the model's key, or inserts one where there is none. */
    public static void save(Object model) {
        try {
            ContentValues values = new ContentValues();
            String key = null;
            Object keyValue = null;
            for (Field f : columns(model.getClass())) {
                Object value = f.get(model);
                values.put(f.getName(), value == null ? null : value.toString());
                if (f.isAnnotationPresent(PrimaryKey.class)) {
                    key = f.getName();
                    keyValue = value;
                }
            }
            SQLiteDatabase db = getDatabase(model.getClass());
            String table = model.getClass().getSimpleName();
            if (db.update(table, values, key + " = ?", new String[]{String.valueOf(keyValue)}) == 0) {
                db.insertOrThrow(table, null, values);
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    /** One model a row, with the cursor's columns filled in. */
    public static <T> List<T> read(Class<T> table, Cursor cursor) {
        List<T> rows = new ArrayList<>();
        try {
            while (cursor.moveToNext()) {
                T row = table.getDeclaredConstructor().newInstance();
                for (Field f : columns(table)) {
                    int i = cursor.getColumnIndex(f.getName());
                    if (i >= 0 && !cursor.isNull(i)) {
                        f.set(row, f.getType() == int.class ? cursor.getInt(i)
                                : f.getType() == long.class ? cursor.getLong(i) : cursor.getString(i));
                    }
                }
                rows.add(row);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        } finally {
            cursor.close();
        }
        return rows;
    }
}
