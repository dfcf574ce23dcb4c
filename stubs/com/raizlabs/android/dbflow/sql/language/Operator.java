package com.raizlabs.android.dbflow.sql.language;

/** Stand-in for DBFlow's Operator (DBFlow is not served): column = value, the value a parameter. */
public class Operator<T> {
    final String column;
    final T value;

    public Operator(String column, T value) {
        this.column = column;
        this.value = value;
    }
}
