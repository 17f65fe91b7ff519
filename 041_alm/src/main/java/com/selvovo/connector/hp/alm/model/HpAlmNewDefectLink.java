/*
 * Builds a defect-link entity directly from two artifact handles, with the endpoint ids and target
 * type as fields and no id field.
 */
package com.selvovo.connector.hp.alm.model;

import com.selvovo.artifacts.ArtifactHandle;
import com.selvovo.connector.hp.alm.HpAlmArtifactHandleSchema;

import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "Entity")
public class HpAlmNewDefectLink extends HpAlmEntity {
	
	public HpAlmNewDefectLink(ArtifactHandle source, ArtifactHandle target) {
		super("defect-link");

		// Casting to Object selects the String.valueOf(Object) overload, so the id is rendered
		// with its toString.
		String sourceId = String.valueOf((Object) source.getAttributeChecked(HpAlmArtifactHandleSchema.ENTITY_ID));
		addFieldValue(new HpAlmField("first-endpoint-id", sourceId));

		String targetId = String.valueOf((Object) target.getAttributeChecked(HpAlmArtifactHandleSchema.ENTITY_ID));
		addFieldValue(new HpAlmField("second-endpoint-id", targetId));
		// Only the id of the target's type value is stored.
		String targetType = target.getAttributeChecked(HpAlmArtifactHandleSchema.TYPE).getId();
		addFieldValue(new HpAlmField("second-endpoint-type", targetType));

	}

	HpAlmNewDefectLink() {
		// for jaxb
	}
}
