// Stands in for Realm Java (io.realm), whose native library cannot load on the JVM: a query over
// the stored objects of one model class; fields are read by name through reflection.
package io.realm;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Objects;
import java.util.function.Predicate;

/**
 * Conditions compare raw Java field values without checking the field's type. So equalTo on a
 * field of another type just matches nothing here, where Realm throws IllegalArgumentException.
 */
public class RealmQuery<E extends RealmObject> {
    private final RealmStore store;
    private final Class<E> clazz;
    private final List<Predicate<Object>> conditions = new ArrayList<>();
    private boolean negateNext;
    private Comparator<Object> order;

    RealmQuery(RealmStore store, Class<E> clazz) {
        this.store = store;
        this.clazz = clazz;
    }

    public RealmQuery<E> equalTo(String fieldName, String value) {
        return match(fieldName, v -> Objects.equals(v, value));
    }

    public RealmQuery<E> equalTo(String fieldName, Boolean value) {
        return match(fieldName, v -> Objects.equals(v, value));
    }

    public RealmQuery<E> equalTo(String fieldName, Short value) {
        return match(fieldName, v -> sameNumber(v, value));
    }

    public RealmQuery<E> equalTo(String fieldName, Integer value) {
        return match(fieldName, v -> sameNumber(v, value));
    }

    public RealmQuery<E> equalTo(String fieldName, Long value) {
        return match(fieldName, v -> sameNumber(v, value));
    }

    /** Null or no values match nothing. */
    public RealmQuery<E> in(String fieldName, String[] values) {
        List<String> list = values == null ? Collections.emptyList() : Arrays.asList(values);
        return match(fieldName, list::contains);
    }

    /** Negates the next condition. */
    public RealmQuery<E> not() {
        negateNext = true;
        return this;
    }

    public RealmQuery<E> sort(String fieldName) {
        return sort(fieldName, Sort.ASCENDING);
    }

    @SuppressWarnings("unchecked")
    public RealmQuery<E> sort(String fieldName, Sort sortOrder) {
        Field field = RealmStore.field(clazz, fieldName);
        Comparator<Object> ascending = Comparator.comparing(
                o -> (Comparable<Object>) RealmStore.get(field, o), Comparator.nullsFirst(Comparator.naturalOrder()));
        order = sortOrder == Sort.DESCENDING ? ascending.reversed() : ascending;
        return this;
    }

    public RealmResults<E> findAll() {
        List<E> rows = new ArrayList<>();
        for (RealmObject row : store.rows(clazz)) {
            boolean matches = true;
            for (Predicate<Object> condition : conditions)
                matches &= condition.test(row);
            if (matches)
                rows.add(clazz.cast(row));
        }
        if (order != null)
            rows.sort(order);
        // The results are a list fixed at this call and do not follow later inserts or updates,
        // unlike Realm's live results.
        return new RealmResults<>(rows);
    }

    public E findFirst() {
        RealmResults<E> rows = findAll();
        return rows.isEmpty() ? null : rows.get(0);
    }

    /** Long for integer fields, Double for floating ones, null when nothing matches. */
    public Number max(String fieldName) {
        Field field = RealmStore.field(clazz, fieldName);
        Number max = null;
        for (E row : findAll()) {
            // A non-numeric field fails here with ClassCastException, while Realm rejects it with
            // IllegalArgumentException.
            Number value = (Number) RealmStore.get(field, row);
            if (value != null && (max == null || value.doubleValue() > max.doubleValue()))
                max = value;
        }
        if (max == null)
            return null;
        return max instanceof Double || max instanceof Float ? (Number) max.doubleValue() : (Number) max.longValue();
    }

    public long count() {
        return findAll().size();
    }

    private RealmQuery<E> match(String fieldName, Predicate<Object> test) {
        Field field = RealmStore.field(clazz, fieldName);
        boolean negate = negateNext;
        negateNext = false;
        conditions.add(row -> test.test(RealmStore.get(field, row)) != negate);
        return this;
    }

    private static boolean sameNumber(Object stored, Number value) {
        if (stored == null || value == null)
            return stored == value;
        return ((Number) stored).longValue() == value.longValue();
    }
}
