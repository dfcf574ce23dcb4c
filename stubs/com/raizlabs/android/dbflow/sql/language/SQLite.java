package com.raizlabs.android.dbflow.sql.language;

import com.raizlabs.android.dbflow.sql.language.property.Property;

/** Stand-in for DBFlow's query entry point (DBFlow is not served). */
public class SQLite {
    /** Selects the given columns, or every column when none is given. */
    public static Select select(Property<?>... properties) {
        return new Select(properties);
    }
}
