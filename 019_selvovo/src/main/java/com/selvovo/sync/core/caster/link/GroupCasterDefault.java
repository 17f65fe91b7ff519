package com.selvovo.sync.core.caster.link;

import java.util.Collection;

/**
 * Group caster consisting of multiple fields relevant to a single mapping.
 * 
 */
public interface GroupCasterDefault extends GroupCaster {

	/**
	 * Names target attributes that belong to this group.
	 */
	void addTargetReferenceAttribute(String attributeName);

	Collection<String> getTargetReferenceAttributes();

	boolean isValidDefaultFor(GroupCasterReference groupCasterReference);

}
