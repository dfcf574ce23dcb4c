package com.raizlabs.android.dbflow.sql.language;

import com.raizlabs.android.dbflow.config.FlowManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for DBFlow's From (DBFlow is not served): runs the select on the model's table, with the
 * conditions where() adds joined by AND and their values bound as parameters.
 */
public class From<T> {
    private final Select select;
    private final Class<T> table;
    private final List<Operator<?>> conditions = new ArrayList<>();

    From(Select select, Class<T> table) {
        this.select = select;
        this.table = table;
    }

    public From<T> where(Operator<?>... operators) {
        for (Operator<?> operator : operators) {
            conditions.add(operator);
        }
        return this;
    }

    public List<T> queryList() {
        return query(null);
    }

    /** The first row, or null. */
    public T querySingle() {
        List<T> rows = query("1");
        return rows.isEmpty() ? null : rows.get(0);
    }

    private List<T> query(String limit) {
        StringBuilder selection = new StringBuilder();
        String[] args = new String[conditions.size()];
        for (int i = 0; i < args.length; i++) {
            selection.append(i == 0 ? "" : " AND ").append(conditions.get(i).column).append(" = ?");
            args[i] = String.valueOf(conditions.get(i).value);
        }
        return FlowManager.read(table, FlowManager.getDatabase(table).query(select.distinct, table.getSimpleName(),
                select.columns, args.length == 0 ? null : selection.toString(), args, null, null, null, limit));
    }
}
