/*
 * Holds what a resource shape says about one property. The property URI and value-type URI are
 * fixed at construction. Title, occurrence flags, read-only state, range, description, allowed
 * values and local name are filled in afterwards through package-private setters, so only code in
 * this package, such as the shape parser, can change them. Outside the package the object is a
 * read-only view.
 */
package com.selvovo.connector.ibm.jazz.oslc.model;

import com.google.common.base.MoreObjects;
import com.selvovo.connector.ibm.jazz.oslc.OslcUtil;

import org.eclipse.jdt.annotation.Nullable;

/**
 * A Property of an {@link OslcResourceShape}.
 */
public final class OslcResourceProperty {

	private final String propertyUri;
	private final String valueTypeUri;
	@Nullable
	private String title;
	/**
	 * Both required and toMany start false. An occurs of Exactly-one sets only required,
	 * Zero-or-many sets only toMany, One-or-many sets both, and any other value leaves both false.
	 */
	private boolean required;
	private boolean toMany;
	/**
	 * Three states: null means the shape gave no readOnly statement, which differs from an
	 * explicit false.
	 */
	@Nullable
	private Boolean readOnly;
	@Nullable
	private String rangeUri;
	@Nullable
	private String description;
	@Nullable
	private String allowedValuesUri;
	@Nullable
	private String localName;

	public OslcResourceProperty(String propertyUri, String valueTypeUri) {
		this.propertyUri = propertyUri;
		this.valueTypeUri = valueTypeUri;
	}

	public String getPropertyUri() {
		return propertyUri;
	}

	public String getValueType() {
		return valueTypeUri;
	}

	@Nullable
	public String getTitle() {
		return title;
	}

	void setTitle(@Nullable String title) {
		this.title = title;
	}

	public boolean isRequired() {
		return required;
	}

	void setRequired(boolean required) {
		this.required = required;
	}

	public boolean isToMany() {
		return toMany;
	}

	void setToMany(boolean toMany) {
		this.toMany = toMany;
	}

	@Nullable
	public Boolean getReadOnly() {
		return readOnly;
	}

	void setReadOnly(@Nullable Boolean readOnly) {
		this.readOnly = readOnly;
	}

	@Nullable
	public String getRangeUri() {
		return rangeUri;
	}

	void setRangeUri(@Nullable String rangeUri) {
		this.rangeUri = rangeUri;
	}

	@Nullable
	public String getAllowedValuesUri() {
		return allowedValuesUri;
	}

	void setAllowedValuesUri(@Nullable String allowedValuesUri) {
		this.allowedValuesUri = allowedValuesUri;
	}

	@Nullable
	public String getDescription() {
		return description;
	}

	void setDescription(@Nullable String description) {
		this.description = description;
	}

	/**
	 * @return the resource local name used for properties.
	 */
	public String getName() {
		// Worked out from propertyUri on each call, unlike localName, which is taken from the
		// shape's own property resource.
		return OslcUtil.getResourceIdFromUri(propertyUri);
	}

	@Nullable
	public String getLocalName() {
		return localName;
	}

	void setLocalName(@Nullable String localName) {
		this.localName = localName;
	}

	@Override
	public String toString() {
		return MoreObjects.toStringHelper(this).add("localName", localName).add("propertyUri", propertyUri)
				.add("valueTypeUri", valueTypeUri).add("title", title).add("required", required)
				.add("readOnly", readOnly).add("toMany", toMany).add("rangeUri", rangeUri)
				.add("description", description).add("allowedValuesUri", allowedValuesUri).toString();
	}
}
