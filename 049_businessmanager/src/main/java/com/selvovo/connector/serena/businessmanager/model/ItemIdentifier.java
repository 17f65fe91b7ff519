/*
 * Item identifier bound to the "tableIdItemId" element. The string constructor serves outgoing
 * requests and the no-argument one serves JAXB.
 */
package com.selvovo.connector.serena.businessmanager.model;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

import org.eclipse.jdt.annotation.Nullable;

@XmlRootElement(name = "id", namespace = "urn:sbmappservices72")
public class ItemIdentifier extends SbmIdentifier {

	@XmlElement(name = "tableIdItemId", namespace = "urn:sbmappservices72")
	@Nullable
	private String id;

	public ItemIdentifier(String id) {
		this.id = id;
	}

	public ItemIdentifier() {
	}

	@Nullable
	public String getId() {
		return id;
	}
}
