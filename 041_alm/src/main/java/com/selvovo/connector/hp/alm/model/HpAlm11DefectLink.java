/*
 * Models one defect link in two directions: JAXB reads a defect-link element into the four fields,
 * and the two-handle constructor fills the endpoints from artifact handles. Each getter rejects a
 * missing value with a NullPointerException instead of returning null. asEntity re-expresses the
 * link as a generic defect-link HpAlmEntity whose field names match the XML element names.
 */
package com.selvovo.connector.hp.alm.model;

import com.google.common.base.Preconditions;
import com.selvovo.artifacts.ArtifactHandle;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.connector.hp.alm.HpAlmArtifactHandleSchema;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

import org.eclipse.jdt.annotation.Nullable;

/**
 * Encapsulates a Defect Link record in HP Alm.
 */
@XmlRootElement(name = "defect-link")
public class HpAlm11DefectLink {

	@XmlElement(name = "first-endpoint-id")
	private @Nullable Long firstEndpointId;

	@XmlElement(name = "second-endpoint-id")
	private @Nullable Long secondEndpointId;

	@XmlElement(name = "second-endpoint-type")
	private @Nullable String secondEndpointType;

	@XmlElement(name = "id")
	private @Nullable Integer id;

	/**
	 * The handle attributes must hold a Long id and a ValueWithLabel type; any other
	 * class throws ClassCastException here. The id stays null, so getId() throws for links built
	 * this way.
	 */
	public HpAlm11DefectLink(ArtifactHandle source, ArtifactHandle target) {
		this.firstEndpointId = source.getAttributeChecked(HpAlmArtifactHandleSchema.ENTITY_ID);

		this.secondEndpointId = target.getAttributeChecked(HpAlmArtifactHandleSchema.ENTITY_ID);
		// The type attribute is a ValueWithLabel; only its id, not its label, is kept as the
		// endpoint type.
		this.secondEndpointType = target.getAttributeChecked(HpAlmArtifactHandleSchema.TYPE)
				.getId();
	}
	
	public Long getFirstEndpointId() {
		return Preconditions.checkNotNull(firstEndpointId);
	}

	public Long getSecondEndpointId() {
		return Preconditions.checkNotNull(secondEndpointId);
	}

	public String getSecondEndpointType() {
		return Preconditions.checkNotNull(secondEndpointType);
	}

	public Integer getId() {
		return Preconditions.checkNotNull(id);
	}

	/**
	 * Nulls are not skipped here: String.valueOf writes a null id as the text "null", and a null
	 * endpoint type reaches HpAlmField, which stores it as an empty string.
	 */
	public HpAlmEntity asEntity() {
		HpAlmEntity entity = new HpAlmEntity("defect-link");
		entity.addFieldValue(new HpAlmField("first-endpoint-id", String.valueOf(firstEndpointId)));
		entity.addFieldValue(new HpAlmField("second-endpoint-id", String.valueOf(secondEndpointId)));
		entity.addFieldValue(new HpAlmField("second-endpoint-type", secondEndpointType));
		entity.addFieldValue(new HpAlmField("id", String.valueOf(id)));
		return entity;
	}

	HpAlm11DefectLink() {
		// for jaxb
	}

}
