/*
 * Maps an EntityDescriptors XML element. It reads its descriptors from EntityDescriptor children
 * instead of the parent's EntityResourceDescriptor children.
 */
package com.selvovo.connector.hp.alm.model;

import com.google.common.base.MoreObjects;
import com.google.common.collect.ImmutableList;

import java.util.List;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

import org.eclipse.jdt.annotation.Nullable;

/**
 * POJO for entity descriptors operations
 * 
 */
@XmlRootElement(name = "EntityDescriptors")
public class EntityDescriptors extends EntityResourceDescriptors {
	@XmlElement(name = "EntityDescriptor")
	@Nullable
	private List<EntityResourceDescriptor> descriptors;

	/**
	 * Reads this class's own field, which is separate from the parent's private list; it returns
	 * an empty list when there are no EntityDescriptor elements.
	 */
	@Override
	public List<EntityResourceDescriptor> getAvailableEntities() {
		return (List<EntityResourceDescriptor>) MoreObjects.firstNonNull(descriptors, ImmutableList.of());
	}

}
