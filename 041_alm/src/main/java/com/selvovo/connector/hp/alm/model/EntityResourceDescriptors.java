/*
 * Maps an EntityResourceDescriptors XML element to its list of EntityResourceDescriptor children.
 */
package com.selvovo.connector.hp.alm.model;

import com.google.common.base.MoreObjects;
import com.google.common.collect.ImmutableList;

import java.util.List;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

import org.eclipse.jdt.annotation.Nullable;

/**
 * POJO for EntityResourceDescriptors operations
 * 
 */
@XmlRootElement(name = "EntityResourceDescriptors")
public class EntityResourceDescriptors {
	@XmlElement(name = "EntityResourceDescriptor")
	@Nullable
	private List<EntityResourceDescriptor> descriptors;

	/**
	 * Returns an empty immutable list when no EntityResourceDescriptor elements were present.
	 */
	public List<EntityResourceDescriptor> getAvailableEntities() {
		return (List<EntityResourceDescriptor>) MoreObjects.firstNonNull(descriptors, ImmutableList.of());
	}

}
