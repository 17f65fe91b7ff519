/*
 * Builds the choices for a proxy store selector and turns each choice into display text.
 * getTypesForProxyStore returns Optional entries, with absent meaning "not set", and the label
 * provider maps those same Optional elements back to message strings.
 */
package com.selvovo.internal.sync.studio.ui.editors.mapping.parts;

import com.google.common.base.Optional;
import com.google.common.base.Preconditions;
import com.google.common.collect.Lists;
import com.selvovo.internal.sync.core.SyncAdapter;
import com.selvovo.sync.core.persistence.ProxyStoreType;

import java.util.List;

import org.eclipse.jdt.annotation.Nullable;
import org.eclipse.jface.viewers.LabelProvider;

public class ProxyStorageUtils {

	public static class ProxyStoreTypeLabelProvider extends LabelProvider {
		@SuppressWarnings("incomplete-switch")
		@Override
		public String getText(Object element) {
			// The cast is unchecked, so an element that is not an Optional throws
			// ClassCastException here.
			final Optional<ProxyStoreType> proxyStoreType = (Optional<ProxyStoreType>) element;
			if (proxyStoreType.isPresent()) {
				switch (proxyStoreType.get()) {
				case DATABASE:
					return Messages.RepositoryInfoPart_DatabaseProxyStore;
				case ATTRIBUTE:
					return Messages.RepositoryInfoPart_AttributeProxyStore;
				case TASK_RELATIONS:
					return Messages.RepositoryInfoPart_TaskRelationsProxyStore;
				}
			}
			// Reached for an absent value and for any enum constant the switch does not cover.
			return Messages.RepositoryInfoPart_NotSet;
		}
	}

	public static List<Optional<ProxyStoreType>> getTypesForProxyStore(Optional<ProxyStoreType> currentSelection,
			@Nullable SyncAdapter syncAdapter, boolean addNotSetOption) {
		Preconditions.checkNotNull(currentSelection);
		// Insertion order is kept: the absent entry first, then constants in declaration order.
		List<Optional<ProxyStoreType>> valuesPlusNone = Lists.newLinkedList();
		if (addNotSetOption) {
			valuesPlusNone.add(Optional.<ProxyStoreType> absent());
		}
		for (ProxyStoreType proxyStoreType : ProxyStoreType.values()) {
			// task relations are only offered if already selected or supported by the adapter
			if (proxyStoreType.equals(ProxyStoreType.TASK_RELATIONS)
					&& (!currentSelection.isPresent()
					|| !currentSelection.get().equals(ProxyStoreType.TASK_RELATIONS))) {
				// A null adapter filters nothing, so with no adapter task relations stay offered
				// even when not selected.
				if (syncAdapter != null && !syncAdapter.supportsTaskRelations()) {
					continue;
				}
			}
			valuesPlusNone.add(Optional.of(proxyStoreType));
		}
		return valuesPlusNone;
	}

	private ProxyStorageUtils() {
	}
}
