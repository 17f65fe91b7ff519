/*
 * Wraps one PersonMapping as a leaf node under a SyncModelWrapper, labelled by the mapping's name
 * and shown with a person icon. Identity comes from the wrapped mapping alone: equals and hashCode
 * ignore the parent, so wrappers of equal mappings under different parents count as the same node.
 */
package com.selvovo.internal.sync.studio.ui.model;

import com.selvovo.sync.core.persistence.PersonMapping;

import java.util.Collections;
import java.util.List;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.mylyn.commons.ui.CommonImages;

public class PersonMappingWrapper extends SyncUiObject {

	private final PersonMapping personMapping;
	/**
	 * Can change through setParent without affecting equality or the hash code, so the wrapper
	 * keeps its place in hash-based collections when it is moved.
	 */
	private SyncModelWrapper parent;

	public PersonMappingWrapper(SyncModelWrapper parent, PersonMapping personMapping) {
		this.parent = parent;
		this.personMapping = personMapping;
		setOrdinal(-1);
	}

	@Override
	public String getLabel() {
		return personMapping.getName();
	}

	@Override
	public ImageDescriptor getImage() {
		return CommonImages.PERSON;
	}

	public PersonMapping getPersonMapping() {
		return personMapping;
	}

	@Override
	public List<PersonMappingWrapper> getChildren() {
		return Collections.emptyList();
	}

	@Override
	public SyncUiObject getParent() {
		return parent;
	}

	public void setParent(SyncModelWrapper parent) {
		this.parent = parent;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((personMapping == null) ? 0 : personMapping.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		if (getClass() != obj.getClass()) {
			return false;
		}
		PersonMappingWrapper other = (PersonMappingWrapper) obj;
		if (personMapping == null) {
			if (other.personMapping != null) {
				return false;
			}
		} else if (!personMapping.equals(other.personMapping)) {
			return false;
		}
		return true;
	}

}
