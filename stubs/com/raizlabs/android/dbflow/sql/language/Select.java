/*
 * Holds the column names (null for all) and a distinct flag, both read by From's query.
 */
package com.raizlabs.android.dbflow.sql.language;

import com.raizlabs.android.dbflow.sql.language.property.Property;

/** Stand-in for DBFlow's Select (DBFlow is not served). */
public class Select {
    final String[] columns;
    boolean distinct;

    Select(Property<?>[] properties) {
        columns = properties.length == 0 ? null : new String[properties.length];
        for (int i = 0; i < properties.length; i++) {
            columns[i] = properties[i].name;
        }
    }

    public Select distinct() {
        distinct = true;
        return this;
    }

    public <T> From<T> from(Class<T> table) {
        return new From<>(this, table);
    }
}
