package com.selvovo.sync.core.caster.link;

/**
 * Group caster consisting of multiple fields relevant to a single mapping.
 * 
 */
public interface GroupCasterReference extends GroupCaster {

	/**
	 * Name of the attribute whose mapping serves as this group's default.
	 */
	String getDefaultAttributeId();

	void setDefaultAttributeId(String defaultAttributeName);
}
