// Stand-in for the obfuscated copy of the xUtils 2 library (com.lidroid.xutils) the glucose SDK was built with; not served by a registry.
// WhereBuilder: conditions joined by AND, values kept apart as SQL parameters.
package com.lidroid.sn.db.b;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class l {
    public final StringBuilder sql = new StringBuilder();
    public final List<String> args = new ArrayList<>();

    public static l a(String column, String op, Object value) {
        return new l().b(column, op, value);
    }

    public l b(String column, String op, Object value) {
        if (!op.matches("=|!=|<>|<|<=|>|>=")) {
            throw new IllegalArgumentException("operator " + op);
        }
        if (sql.length() > 0) {
            sql.append(" AND ");
        }
        sql.append('"').append(column.replace("\"", "")).append("\" ").append(op).append(" ?");
        args.add(toSql(value));
        return this;
    }

    /** Dates as epoch milliseconds, booleans as 1/0: as the table stores them. */
    public static String toSql(Object value) {
        if (value instanceof Date) return String.valueOf(((Date) value).getTime());
        if (value instanceof Boolean) return (Boolean) value ? "1" : "0";
        return String.valueOf(value);
    }
}
