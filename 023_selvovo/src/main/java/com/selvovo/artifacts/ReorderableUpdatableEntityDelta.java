/*
 * Extends the entity-list diff with order tracking: after the parent fills its added, changed and
 * removed lists, the constructor records, for each entity that is not newly added, its old and new
 * index whenever they differ. Copies of both input lists are kept as well.
 */
package com.selvovo.artifacts;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.Iterables;
import com.selvovo.artifacts.annotations.NoExtend;
import com.selvovo.artifacts.schema.StandardField;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.eclipse.jdt.annotation.Nullable;

/**
 * Represent changes to a list of UpdatableEntities, maintaining an order.
 */
@NoExtend
public class ReorderableUpdatableEntityDelta<T extends CreatableEntity> extends UpdatableEntityDelta<T> {
	private final List<T> allNewValues;
	private final List<T> allOldValues;
	private final List<PositionDelta<T>> reorderedValues = new ArrayList<>();

	ReorderableUpdatableEntityDelta(List<T> newValues, @Nullable List<T> oldValues, StandardField identifier) {
		super(newValues, oldValues, identifier);

		this.allNewValues = new ArrayList<>(newValues);
		// A null old list is stored as empty here, yet the reorder pass below falls back to the
		// new list, so in that case no moves are reported.
		this.allOldValues = (oldValues == null) ? Collections.<T> emptyList() : new ArrayList<>(oldValues);

		computeReordered(newValues, (oldValues != null) ? oldValues : newValues);
	}

	private void computeReordered(List<T> newValues, final List<T> oldValues) {
		for (int currentPosition = 0; currentPosition < newValues.size(); ++currentPosition) {
			T value = newValues.get(currentPosition);
			// Added entities have no old position, so they are skipped; the old index is found by
			// the identifier field, not by equals.
			if (!added.contains(value)) {
				int oldPosition = findPositionInList(oldValues, value);
				// A missing identifier gives an old position of -1, which differs from every index
				// and is therefore recorded. Example: old [A, B], new [B, A] records B from 1 to 0
				// and A from 0 to 1.
				if (currentPosition != oldPosition) {
					reorderedValues.add(new PositionDelta<T>(value, oldPosition, currentPosition));
				}
			}
		}
	}

	private int findPositionInList(List<T> values, final T entity) {
		return Iterables.indexOf(values, candidate -> isEqualByIdentifier(candidate, entity));
	}

	public List<PositionDelta<T>> getReorderedValues() {
		return ImmutableList.copyOf(reorderedValues);
	}

	public List<T> getAllNewValues() {
		return ImmutableList.copyOf(allNewValues);
	}

	public List<T> getAllOldValues() {
		return ImmutableList.copyOf(allOldValues);
	}

	@Override
	public boolean isEmpty() {
		// Empty only when the parent reports no change and no entity moved.
		return super.isEmpty() && reorderedValues.isEmpty();
	};

}
