/* Stand-in for com.google.firebase.components.Qualified (Firebase components, not the real SDK):
   an interface type tagged with a qualifier annotation, equal by both. */
package com.google.firebase.components;

import java.lang.annotation.Annotation;

/**
 * Pairs a qualifier annotation with an interface type; instances are equal only when both classes
 * match.
 */
public final class Qualified<T> {
    private final Class<? extends Annotation> qualifier;
    private final Class<T> type;

    private Qualified(Class<? extends Annotation> qualifier, Class<T> type) {
        this.qualifier = qualifier;
        this.type = type;
    }

    public static <T> Qualified<T> qualified(Class<? extends Annotation> qualifier, Class<T> anInterface) {
        return new Qualified<>(qualifier, anInterface);
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof Qualified)) return false;
        Qualified<?> other = (Qualified<?>) o;
        return qualifier.equals(other.qualifier) && type.equals(other.type);
    }

    @Override
    public int hashCode() {
        return 31 * qualifier.hashCode() + type.hashCode();
    }

    @Override
    public String toString() {
        return "@" + qualifier.getName() + " " + type.getName();
    }
}
