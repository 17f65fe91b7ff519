/*
 * Base type holding the `_ref` URI of a remote object. The literal text "null" is read as an
 * absent URI. Equality and hashing use only the stored raw URI, so two objects of the same class
 * are equal when their `_ref` values match, whatever their other fields hold.
 */
package com.selvovo.connector.rally.model;

import com.google.common.base.Preconditions;
import com.google.gson.annotations.SerializedName;

import java.util.Objects;

import org.eclipse.jdt.annotation.Nullable;

public class UriReference {

	@SerializedName("_ref")
	@Nullable
	private final String referenceUri;

	public UriReference() {
		referenceUri = null;
	}

	public UriReference(String referenceUri) {
		// Rejects a null URI here, while the no-argument constructor leaves it null for Gson to
		// fill.
		this.referenceUri = Preconditions.checkNotNull(referenceUri);
	}

	@Nullable
	public String getReferenceUri() {
		// Matches the four-letter string "null", not a null reference; both cases come back as
		// null.
		if ("null".equals(referenceUri)) {
			return null;
		}
		return referenceUri;
	}

	@Override
	public int hashCode() {
		return Objects.hash(referenceUri);
	}

	@Override
	public boolean equals(@Nullable Object obj) {
		// Requires the exact same class, so a Reference never equals a Result even when the URIs
		// match.
		if (obj == null || getClass() != obj.getClass()) {
			return false;
		}
		UriReference other = (UriReference) obj;
		return Objects.equals(referenceUri, other.referenceUri);
	}
}
