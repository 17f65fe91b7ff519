/*
 * JAXB payload carrying an attachment's name, file name, image flag and data wrapped in
 * ContentsBase64, all in the urn:sbmappservices72 namespace. The three-argument constructor builds
 * an outgoing attachment, and the no-argument one lets JAXB create instances when unmarshalling.
 */
package com.selvovo.connector.serena.businessmanager.model;

import com.google.common.base.Preconditions;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

import org.eclipse.jdt.annotation.Nullable;

@XmlRootElement(name = "attachmentContents", namespace = "urn:sbmappservices72")
public class AttachmentContents {

	@XmlElement(name = "accessType", namespace = "urn:sbmappservices72")
	@SuppressWarnings("nls")
	private static final String accessType = "ATTACHACCESS-DEFAULT";

	@XmlElement(name = "name", namespace = "urn:sbmappservices72")
	@Nullable
	private String name;

	@XmlElement(name = "fileName", namespace = "urn:sbmappservices72")
	@Nullable
	private String fileName;

	@XmlElement(name = "showAsImage", namespace = "urn:sbmappservices72")
	private boolean showAsImage;

	@XmlElement(name = "contentsBase64", namespace = "urn:sbmappservices72")
	@Nullable
	private ContentsBase64 contents;

	/**
	 * name may be null while fileName and data may not. showAsImage is always false for
	 * attachments built here.
	 */
	public AttachmentContents(@Nullable String name, String fileName, String data) {
		this.name = name;
		this.fileName = fileName;
		this.showAsImage = false;
		this.contents = new ContentsBase64(data);
	}

	/**
	 * Throws NullPointerException when contents was never set, as on an instance made by the
	 * no-argument constructor and not filled by JAXB.
	 */
	public String getContentData() {
		return Preconditions.checkNotNull(contents).getData();
	}

	/**
	 * JAXB needs a no-argument constructor to instantiate the class during unmarshalling.
	 */
	public AttachmentContents() {
	}

}
