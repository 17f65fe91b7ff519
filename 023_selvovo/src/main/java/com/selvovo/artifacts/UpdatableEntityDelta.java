/*
 * Diffs an old and a new list of entities. A new entity absent from the old list goes to added
 * when not yet created and to changed when created, and an old entity absent from the new list
 * both by identifier and by equals goes to removed. With a null old list the new list is compared
 * with itself, so every bucket stays empty.
 */
package com.selvovo.artifacts;

import com.selvovo.artifacts.annotations.NoExtend;
import com.selvovo.artifacts.schema.StandardField;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.eclipse.jdt.annotation.Nullable;

/**
 * Represent changes to a list of UpdatableEntities
 */
@NoExtend
public class UpdatableEntityDelta<T extends CreatableEntity> extends ListDelta<T> {
	private final List<T> changed = new ArrayList<>();
	/**
	 * Package-visible so the reorderable subclass can skip newly added entities.
	 */
	final List<T> added = new ArrayList<>();
	private final List<T> removed = new ArrayList<>();
	private final StandardField id;

	UpdatableEntityDelta(List<T> newValues, @Nullable List<T> oldValues, StandardField identifier) {
		super(newValues, oldValues);
		this.id = identifier;

		// Changed and added must be filled before any subclass reads them, which is why the diff
		// runs in the constructor.
		computeDiff(newValues, (oldValues != null) ? oldValues : newValues);
	}

	private void computeDiff(List<T> newValues, List<T> oldValues) {
		computeChanged(newValues, oldValues);
		computeRemoved(newValues, oldValues);
	}

	private void computeRemoved(List<T> newValues, List<T> oldValues) {
		for (T old : oldValues) {
			// An old entity still present under the same identifier is not counted as removed.
			if (containsEntityByIdentifier(newValues, old) == false && newValues.contains(old) == false) {
				removed.add(old);
			}
		}
	}

	private void computeChanged(List<T> newValues, List<T> oldValues) {
		for (T entity : newValues) {
			if (oldValues.contains(entity) == false) {
				// A created entity missing from the old list by equals is treated as an edited
				// version of an existing one.
				if (entity.isCreated()) {
					changed.add(entity);
				} else {
					added.add(entity);
				}
			}
		}
	}

	private boolean containsEntityByIdentifier(List<T> values, final T entity) {
		return values.stream().anyMatch(value -> isEqualByIdentifier(value, entity));
	}

	protected final boolean isEqualByIdentifier(T a, T b) {
		// Only the first entity's schema is checked; without the identifier field no match is
		// possible, so removal then rests on equals alone.
		if (!a.getSchema().hasField(id)) {
			return false;
		}

		Object aId = a.getAttribute(id);
		Object bId = b.getAttribute(id);
		return Objects.equals(aId, bId);
	}

	@Override
	public List<T> getNewValues() {
		// Returns the computed added list rather than the raw new list.
		return added;
	}

	@Override
	public List<T> getRemovedValues() {
		return removed;
	}

	public List<T> getChangedValues() {
		return changed;
	}

	@Override
	public boolean isEmpty() {
		// Empty only when the inherited check passes and no entity changed.
		return super.isEmpty() && changed.isEmpty();
	};

}
