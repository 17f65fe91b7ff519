package com.selvovo.artifacts;

import com.google.common.base.MoreObjects;
import com.google.common.collect.ImmutableList;
import com.selvovo.artifacts.annotations.NoExtend;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jdt.annotation.Nullable;

/**
 * Stores the new and removed values for a list delta based on two lists (<b>this</b> list, the new list, and a reference
 * other list, the base list).
 */
@NoExtend
public abstract class ListDelta<T> {

    private final List<T> newValues;
    private final List<T> removedValues;

    /**
     * create a new list delta from the base and new items. When both lists contain the same values, or the base items
     * are null, this results in an empty list delta.
     *
     * @param newItems
     *            the list of new items, non null.
     * @param baseItems
     *            the old items (could be null)
     */
    protected ListDelta(List<T> newItems, @Nullable List<T> baseItems) {
        // A null base becomes the new list itself, so both differences are empty.
        baseItems = MoreObjects.firstNonNull(baseItems, newItems);
        newValues = computeDifference(newItems, baseItems);
        removedValues = computeDifference(baseItems, newItems);
    }

    private List<T> computeDifference(List<T> source, List<T> target) {
        List<T> difference = new ArrayList<T>(source);
        // removeAll drops every occurrence of any value found in the other list, so counts of
        // duplicates are not compared. For example, new [a, a, b] against base [a] gives new
        // values [b].
        difference.removeAll(target);

        // The result is immutable, and ImmutableList.copyOf throws NullPointerException on null
        // elements.
        return ImmutableList.copyOf(difference);
    }

    /**
     * @return values in the new list which are not in the base list.
     */
    public List<T> getNewValues() {
        return newValues;
    }

    /**
     * @return values in the base list which are not in the new list.
     */
    public List<T> getRemovedValues() {
        return removedValues;
    }

    /**
     * @return <code>true</code> if there are no new values or deleted values.
     */
    public boolean isEmpty() {
        return getNewValues().isEmpty() && getRemovedValues().isEmpty();
    }

    @Override
    public String toString() {
        return MoreObjects.toStringHelper(this).add("newValues", newValues).add("removedValues", removedValues)
                .toString();
    }

}
