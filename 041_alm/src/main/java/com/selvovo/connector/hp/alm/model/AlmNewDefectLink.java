/*
 * Builds a defect-link Entity from two artifact handles. It sets the two endpoint IDs and the
 * target's type ID as fields and sets no id field.
 */
package com.selvovo.connector.hp.alm.model;

import com.selvovo.artifacts.ArtifactHandle;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.connector.hp.alm.AlmArtifactHandleSchema;

import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "Entity")
public class AlmNewDefectLink extends AlmEntity {

	public AlmNewDefectLink(ArtifactHandle source, ArtifactHandle target) {
		super("defect-link");

		// The cast picks String.valueOf(Object), so the ID becomes its toString text; for example,
		// 42 becomes "42". A missing attribute's failure comes from getAttributeChecked.
		String sourceId = String.valueOf((Object) source.getAttributeChecked(AlmArtifactHandleSchema.ENTITY_ID));
		addFieldValue(new AlmField("first-endpoint-id", sourceId));

		String targetId = String.valueOf((Object) target.getAttributeChecked(AlmArtifactHandleSchema.ENTITY_ID));
		addFieldValue(new AlmField("second-endpoint-id", targetId));

		String targetType = ((ValueWithLabel) target.getAttributeChecked(AlmArtifactHandleSchema.TYPE)).getId();
		addFieldValue(new AlmField("second-endpoint-type", targetType));

	}

	/*
	 * JAXB only
	 */
	AlmNewDefectLink() {

	}
}
