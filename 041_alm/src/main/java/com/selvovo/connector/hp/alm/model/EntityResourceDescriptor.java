/*
 * Maps one entity type description from XML and turns it into a value with label for the schema.
 * The id and label are taken from Name and Label. Tags come from the standard-type lookup and from
 * fixed name rules, and a property map records subtype support, versioning and the collection
 * name.
 */
package com.selvovo.connector.hp.alm.model;

import com.google.common.base.Preconditions;
import com.google.common.base.Strings;
import com.google.common.collect.Maps;
import com.selvovo.artifacts.types.StandardOptionTags;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.artifacts.types.ValueWithLabelBuilder;
import com.selvovo.artifacts.types.ValueWithLabels;
import com.selvovo.artifacts.types.testmanagement.TestManagementArtifactTypes;
import com.selvovo.connector.hp.alm.HpAlmEntityType;

import java.util.Map;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

import org.eclipse.jdt.annotation.NonNull;
import org.eclipse.jdt.annotation.Nullable;

@XmlRootElement(name = "EntityResourceDescriptor")
public class EntityResourceDescriptor implements ValueWithLabels.ToValueWithLabel {
	@XmlElement(name = "Name")
	@Nullable
	private String name;

	@XmlElement(name = "Label")
	@Nullable
	private String label;

	@XmlElement(name = "SupportsSubtypes")
	private boolean supportsSubtypes;

	@XmlElement(name = "SupportsVC")
	private boolean supportsVersioning;

	/**
	 * @return the name
	 */
	public String getName() {
		// Throws NullPointerException when Name was absent, which also makes toValueWithLabel
		// fail.
		return Preconditions.checkNotNull(name);
	}

	/**
	 * @return the label
	 */
	public String getLabel() {
		return Preconditions.checkNotNull(label);
	}

	/**
	 * @return the supportsSubtypes
	 */
	public boolean supportsSubtypes() {
		// requirements and tests are always treated as supporting subtypes
		return supportsSubtypes || "requirement".equals(name) || "test".equals(name);
	}

	public boolean supportsVersioning() {
		return supportsVersioning;
	}

	/**
	 * Appends s to the name, so test gives tests; a missing name gives just s.
	 */
	public String getCollectionName() {
		return Strings.nullToEmpty(name) + "s";
	}

	@SuppressWarnings("unchecked")
	@NonNull
	public ValueWithLabel toValueWithLabel() {
		// A standard type tag takes precedence, so the internal tag is added only when the lookup
		// returns null. The container tag is checked separately and can be added alongside either.
		ValueWithLabelBuilder builder = ValueWithLabel.builder().id(getName()).label(getLabel());
		TestManagementArtifactTypes standardType = HpAlmEntityType.getStandardType(Strings.nullToEmpty(name));
		if (standardType != null) {
			builder.tag(standardType);
		} else if (isInternalType()) {
			builder.tag(StandardOptionTags.INTERNAL_TYPE);
		}
		if (isContainerType()) {
			builder.tag(StandardOptionTags.CONTAINER_TYPE);
		}
		return builder.properties(getProperties()).create();
	}

	// TODO push these rules into an ALM-wide data structure?
	private boolean isInternalType() {
		return "release".equals(name) || "release-cycle".equals(name);
	}

	private boolean isContainerType() {
		return "test-folder".equals(name) || "test-set".equals(name) || "test-set-folder".equals(name);
	}

	/**
	 * For name requirement with versioning off, the map holds connector.hassubtypes true and
	 * connector.collectionName requirements and has no versioning key.
	 */
	private Map<String, String> getProperties() {
		Map<String, String> properties = Maps.newHashMap();
		if (supportsSubtypes()) {
			properties.put("connector.hassubtypes", Boolean.TRUE.toString());
		}
		if (supportsVersioning()) {
			properties.put("connector.supportsVersioning", Boolean.TRUE.toString());
		}
		properties.put("connector.collectionName", getCollectionName());
		return properties;
	}
}
