/*
 * Stand-in for the host's query filter: a property, an operator and a value, joined by "and",
 * evaluated against stored records. Numbers compare by value, and a referenced object by its id.
 */
package kd.bos.orm.query;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Objects;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import kd.bos.dataentity.entity.DynamicObject;

public class QFilter {

    private static final Pattern EXPRESSION = Pattern.compile("\\s*([\\w.]+)\\s*(=|!=|<>|>=|<=|>|<|in|not in)\\s*\\(?\\?\\)?\\s*");

    private final String property;
    private final String cp;
    private final Object value;
    private final List<QFilter> ands = new ArrayList<>();

    public QFilter(String property, String cp, Object value) {
        this.property = property;
        this.cp = cp.trim().toLowerCase();
        this.value = value;
    }

    public static QFilter of(String expression, Object... params) {
        Matcher matcher = EXPRESSION.matcher(expression);
        if (!matcher.matches()) {
            throw new IllegalArgumentException("unsupported filter: " + expression);
        }
        return new QFilter(matcher.group(1), matcher.group(2), params[0]);
    }

    public QFilter and(QFilter other) {
        ands.add(other);
        return this;
    }

    public QFilter[] toArray() {
        return new QFilter[]{this};
    }

    /**
     * Records are tested in memory here, where the host's ORM turns filters into a database query,
     * and a null property fails every ordering operator.
     */
    public boolean test(DynamicObject record) {
        Object actual = record.get(property);
        boolean result;
        switch (cp) {
            case "=":
                result = same(actual, value);
                break;
            case "!=":
            case "<>":
                result = !same(actual, value);
                break;
            case "in":
                result = values().stream().anyMatch(v -> same(actual, v));
                break;
            case "not in":
                result = values().stream().noneMatch(v -> same(actual, v));
                break;
            default:
                int order = compare(actual, value);
                result = actual != null && ("<".equals(cp) ? order < 0 : "<=".equals(cp) ? order <= 0
                        : ">".equals(cp) ? order > 0 : order >= 0);
        }
        return result && ands.stream().allMatch(filter -> filter.test(record));
    }

    private Collection<?> values() {
        if (value instanceof Collection) {
            return (Collection<?>) value;
        }
        return value instanceof Object[] ? Arrays.asList((Object[]) value) : Arrays.asList(value);
    }

    private static Object normalize(Object value) {
        if (value instanceof DynamicObject) {
            value = ((DynamicObject) value).getPkValue();
        }
        return value instanceof Number ? new BigDecimal(value.toString()) : value;
    }

    private static boolean same(Object left, Object right) {
        Object a = normalize(left);
        Object b = normalize(right);
        if (a instanceof BigDecimal && b instanceof BigDecimal) {
            return ((BigDecimal) a).compareTo((BigDecimal) b) == 0;
        }
        return Objects.equals(a, b);
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    public static int compare(Object left, Object right) {
        Object a = normalize(left);
        Object b = normalize(right);
        if (a == null || b == null) {
            return a == null ? (b == null ? 0 : -1) : 1;
        }
        return ((Comparable) a).compareTo(b);
    }

    @Override
    public String toString() {
        return property + " " + cp + " " + value + (ands.isEmpty() ? "" : " and " + ands);
    }
}
