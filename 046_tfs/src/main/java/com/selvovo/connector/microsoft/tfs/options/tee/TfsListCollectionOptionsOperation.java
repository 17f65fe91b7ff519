/*
 * Lists TFS collections as field options. Subclasses supply the raw collection resources, say how
 * to read each one's GUID and display name, and decide whether a collection counts as open. This
 * base class turns each accepted resource into an option, skipping it when the GUID or the name is
 * null or when isOpen rejects it. Each option repeats the display name as its "restApiName"
 * property, and options are ordered by label.
 */
package com.selvovo.connector.microsoft.tfs.options.tee;

import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.spi.ListFieldOptionsOperation;
import com.selvovo.artifacts.spi.OptionsOrdering;
import com.selvovo.artifacts.types.ValueWithLabel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import org.eclipse.jdt.annotation.Nullable;
import org.slf4j.Logger;

/**
 * A field options operation that produces a list of options representing TFS collections.
 * 
 * @param <T>
 *            the resource type describing a collection
 */
public abstract class TfsListCollectionOptionsOperation<T> extends ListFieldOptionsOperation {

	@Override
	@Nullable
	protected List<ValueWithLabel> listOptions(Field<?> field) {
		List<ValueWithLabel> options = new ArrayList<>();

		// Resources are turned into options in the order getCollections returns them; no sorting
		// happens here.
		getCollections().stream()
				.forEach(collection -> addCollectionOptionChecked(collection, options));

		return options;
	}

	protected abstract List<T> getCollections();

	protected abstract boolean isOpen(final String collectionId, final String displayName);

	private void addCollectionOptionChecked(final T resource, final List<ValueWithLabel> options) {
		String collectionId = getCollectionGuid(resource);
		String displayName = getCollectionDisplayName(resource);

		// The null check runs before isOpen, so subclasses only ever receive a non-null id and
		// name.
		if (collectionId == null || displayName == null) {
			getLogger().trace("Ignoring collection {} because its id {} or display name is null.", displayName,
					collectionId);
		} else {
			// A collection that isOpen rejects is dropped silently, with no log entry here, unlike
			// the null case above.
			if (!isOpen(collectionId, displayName)) {
				return;
			}
			addCollectionOption(collectionId, displayName, options);
		}
	}

	@Nullable
	protected abstract String getCollectionGuid(final T resource);

	@Nullable
	protected abstract String getCollectionDisplayName(final T resource);

	protected abstract Logger getLogger();

	private void addCollectionOption(String collectionId, String displayName, List<ValueWithLabel> options) {
		options.add(buildOption(collectionId, displayName));
	}

	private ValueWithLabel buildOption(String collectionId, String displayName) {
		return ValueWithLabel.create(collectionId, displayName, getProperties(displayName));
	}

	private Map<String, String> getProperties(String displayName) {
		// The immutable one-entry map carries the display name under the "restApiName" key, so the
		// name appears both as label and as property.
		return Collections.singletonMap("restApiName", displayName);
	}

	@Override
	protected Comparator<ValueWithLabel> getOptionsOrdering(Field<?> field) {
		return OptionsOrdering.byLabel();
	}

}
