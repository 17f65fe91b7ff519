package com.selvovo.connector.serena.businessmanager.model;

import com.google.common.base.MoreObjects;
import com.google.common.collect.ImmutableList;

import java.util.List;

import org.eclipse.jdt.annotation.Nullable;

/**
 * Holds the field metadata of an item; getFieldMetadata returns an empty immutable list instead of
 * null when none was set.
 */
public class SbmItem {

	@Nullable
	private List<SbmFieldMetadata> fieldMetadata;

	public List<SbmFieldMetadata> getFieldMetadata() {
		return MoreObjects.firstNonNull(fieldMetadata, ImmutableList.<SbmFieldMetadata> of());
	}

}
