/*
 * Holds two values, either of which may be null, as an immutable pair with value-based equality
 * and hashing, so it works as a map key or set member whenever both parts do.
 */
package com.selvovo.sync.core.util;

import java.util.Objects;

/**
 * Two values held together.
 */
public class Pair<F, S> {

    private final F first;

    private final S second;

    public Pair(F first, S second) {
        this.first = first;
        this.second = second;
    }

    public F getFirst() {
        return first;
    }

    public S getSecond() {
        return second;
    }

    @Override
    public int hashCode() {
        return Objects.hash(first, second);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // The instanceof check accepts any Pair whatever its type arguments, since generics are
        // erased; equality then rests on the two parts alone.
        if (!(obj instanceof Pair)) {
            return false;
        }
        Pair<?, ?> other = (Pair<?, ?>) obj;
        return Objects.equals(first, other.first) && Objects.equals(second, other.second);
    }

    @Override
    public String toString() {
        return "(" + first + ", " + second + ")";
    }
}
