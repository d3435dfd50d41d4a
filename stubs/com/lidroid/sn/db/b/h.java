// Stand-in for the obfuscated copy of the xUtils 2 library (com.lidroid.xutils) the glucose SDK was built with; not served by a registry.
// Selector: the table of a class and its conditions.
package com.lidroid.sn.db.b;

public class h {
    public final Class<?> type;
    public final l where = new l();

    private h(Class<?> type) {
        this.type = type;
    }

    public static h a(Class<?> type) {
        return new h(type);
    }

    public h a(String column, String op, Object value) {
        where.b(column, op, value);
        return this;
    }

    public h b(String column, String op, Object value) {
        return a(column, op, value);
    }

    public h a(l builder) {
        if (where.sql.length() > 0) where.sql.append(" AND ");
        where.sql.append('(').append(builder.sql).append(')');
        where.args.addAll(builder.args);
        return this;
    }
}
