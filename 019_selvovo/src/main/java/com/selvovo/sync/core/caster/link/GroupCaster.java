/*
 * Contract for casters that gather the names of source attributes they reference and check those
 * names against declarative mappings keyed by attribute name, reporting problems as a status.
 */
package com.selvovo.sync.core.caster.link;

import com.google.common.collect.Multimap;
import com.selvovo.sync.core.strategy.DeclarativeTaskAttributeMapping;

import java.util.Collection;

import org.eclipse.core.runtime.IStatus;

/**
 * Common group caster interface.
 * 
 */
public interface GroupCaster {

	void addSourceReferenceAttribute(String attributeName);

	Collection<String> getSourceReferenceAttributes();

	IStatus validateSourceAttributes(
			Multimap<String, DeclarativeTaskAttributeMapping> nameToDeclarativeTaskAttributeMappings);
}
