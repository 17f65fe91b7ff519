/*
 * Binds a project entry from the project service and converts it to and from the shared
 * ValueWithLabel type. The constructor rebuilds a project from a value's id and its uri property,
 * and toValueWithLabel produces the id, a label and that uri. isValid lets callers drop entries
 * that lack an id.
 */
package com.selvovo.connector.polarion.alm.model.project;

import com.google.common.base.MoreObjects;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.artifacts.types.ValueWithLabels;
import com.selvovo.connector.polarion.alm.model.PolarionStandardNamespaces;

import java.util.Collections;

import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

import org.eclipse.jdt.annotation.NonNull;
import org.eclipse.jdt.annotation.Nullable;

@XmlType(name = "Project")
public class PolarionProject implements ValueWithLabels.ToValueWithLabel {

	@XmlAttribute
	private String uri;

	@XmlElement(namespace = PolarionStandardNamespaces.NS_PROJECT_TYPES)
	private String id;

	@XmlElement(namespace = PolarionStandardNamespaces.NS_PROJECT_TYPES)
	private String name;

	public PolarionProject() {
	}

	/**
	 * The name is not carried over, so a project built here labels itself with its id.
	 */
	public PolarionProject(@NonNull ValueWithLabel project) {
		this.uri = project.getProperty("uri");
		this.id = project.getId();
	}

	public @Nullable String getId() {
		return id;
	}

	public boolean isValid() {
		return getId() != null;
	}

	@Override
	public @NonNull ValueWithLabel toValueWithLabel() {
		// The label falls back to the id when name is null: id "P1" with no name gives label "P1".
		// firstNonNull throws if both are null, so call this only on valid projects.
		return ValueWithLabel.create(
				id,
				MoreObjects.firstNonNull(name, id),
				Collections.singletonMap("uri", uri));
	}

}
