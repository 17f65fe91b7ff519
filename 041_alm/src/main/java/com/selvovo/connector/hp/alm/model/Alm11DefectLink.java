/*
 * JAXB maps this class to a defect-link XML element that names two endpoint IDs and the second
 * endpoint's type. The public constructor fills these from two artifact handles. asEntity copies
 * them, plus the link's own id, into a generic AlmEntity of type defect-link.
 */
package com.selvovo.connector.hp.alm.model;

import com.selvovo.artifacts.ArtifactHandle;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.connector.hp.alm.AlmArtifactHandleSchema;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * Defect links schema for ALM 11.
 * 
 */
@XmlRootElement(name = "defect-link")
public class Alm11DefectLink {

	@XmlElement(name = "first-endpoint-id")
	private Long firstEndpointId;

	@XmlElement(name = "second-endpoint-id")
	private Long secondEndpointId;

	@XmlElement(name = "second-endpoint-type")
	private String secondEndpointType;

	@XmlElement(name = "id")
	private Integer id;

	/**
	 * Constructor used when creating a new link.
	 */
	public Alm11DefectLink(ArtifactHandle source, ArtifactHandle target) {
		// Each ENTITY_ID attribute must hold a Long and the target's TYPE must hold a
		// ValueWithLabel, or these casts throw ClassCastException. Only the target's type is kept,
		// as its ID and not its label.
		this.firstEndpointId = (Long) source.getAttributeChecked(AlmArtifactHandleSchema.ENTITY_ID);
		this.secondEndpointId = (Long) target.getAttributeChecked(AlmArtifactHandleSchema.ENTITY_ID);
		secondEndpointType = ((ValueWithLabel) target.getAttributeChecked(AlmArtifactHandleSchema.TYPE)).getId();
	}

	public Long getFirstEndpointId() {
		return firstEndpointId;
	}

	public Long getSecondEndpointId() {
		return secondEndpointId;
	}

	public String getSecondEndpointType() {
		return secondEndpointType;
	}

	public Integer getId() {
		return id;
	}

	/**
	 * Every value is stored as text. A null ID therefore becomes the string "null", and a first
	 * endpoint of 17 becomes "17".
	 */
	public AlmEntity asEntity() {
		AlmEntity entity = new AlmEntity("defect-link");
		entity.addFieldValue(new AlmField("first-endpoint-id", String.valueOf(firstEndpointId)));
		entity.addFieldValue(new AlmField("second-endpoint-id", String.valueOf(secondEndpointId)));
		entity.addFieldValue(new AlmField("second-endpoint-type", secondEndpointType));
		entity.addFieldValue(new AlmField("id", String.valueOf(id)));
		return entity;
	}

	/*
	 * JAXB-only
	 */
	Alm11DefectLink() {
	}
}
