/*
 * Report identifier read with field access. getId throws NullPointerException when the value is
 * unset, and setId fills it for outgoing requests.
 */
package com.selvovo.connector.serena.businessmanager.model;

import com.google.common.base.Preconditions;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;

import org.eclipse.jdt.annotation.Nullable;

@XmlAccessorType(XmlAccessType.FIELD)
public class ReportIdentifier extends SbmIdentifier {

	@XmlElement(name = "id", namespace = "urn:sbmappservices72")
	@Nullable
	private String id;

	public String getId() {
		return Preconditions.checkNotNull(id);
	}

	public void setId(String id) {
		this.id = id;
	}

}
