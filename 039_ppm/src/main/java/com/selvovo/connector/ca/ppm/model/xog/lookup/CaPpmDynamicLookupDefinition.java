/*
 * Marks lookups parsed from dynamicLookup elements as dynamic; everything else comes from the
 * static definition.
 */
package com.selvovo.connector.ca.ppm.model.xog.lookup;

import javax.xml.bind.annotation.XmlRootElement;

/**
 * Dynamic Lookup definition.
 */
@XmlRootElement(name = "dynamicLookup")
public class CaPpmDynamicLookupDefinition extends CaPpmLookupDefinition {

	@Override
	public boolean isDynamic() {
		return true;
	}
}
