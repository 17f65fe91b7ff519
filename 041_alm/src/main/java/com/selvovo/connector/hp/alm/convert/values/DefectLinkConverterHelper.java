package com.selvovo.connector.hp.alm.convert.values;

import com.google.common.base.Preconditions;
import com.selvovo.artifacts.Entity;
import com.selvovo.artifacts.schema.ArtifactFields;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.connector.hp.alm.model.HpAlmEntity;

import org.eclipse.jdt.annotation.Nullable;

public class DefectLinkConverterHelper {

	@Nullable
	protected static String getDefectLinkTargetId(ValueWithLabel type, HpAlmEntity linkEntity) {
		// A defect finds its link target on the second endpoint. Any other type finds it on the
		// first.
		if ("defect".equals(type.getId())) {
			// the link target is the second endpoint in the link
			return linkEntity.getFieldValue("second-endpoint-id");
		} else {
			// the link target is the first endpoint in the link
			return linkEntity.getFieldValue("first-endpoint-id");
		}
	}

	/**
	 * A non-defect entity always links to a defect. A defect takes the type from the link, which
	 * must be present or a NullPointerException is thrown.
	 */
	protected static String getDefectLinkTargetType(Entity entity, HpAlmEntity linkEntity) {
		if (!"defect".equals(entity.getAttributeChecked(ArtifactFields.TYPE).getId())) {
			return "defect";
		} else {
			return Preconditions.checkNotNull(linkEntity.getFieldValue("second-endpoint-type"));
		}
	}

}
