/*
 * Read-only view of an attachment as returned by the service: name, file name, id, modification
 * time, image flag, extended data and URL. Every getter except getModificationDate and
 * getShowAsImage may return null. getModificationDate requires the timestamp to be present and
 * returns a copy.
 */
package com.selvovo.connector.serena.businessmanager.model;

import com.google.common.base.Preconditions;

import java.util.Date;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

import org.eclipse.jdt.annotation.Nullable;

@XmlRootElement(name = "fileAttachment", namespace = "urn:sbmappservices72")
public class FileAttachment {

	@XmlElement(name = "name", namespace = "urn:sbmappservices72")
	@Nullable
	private String name;

	@XmlElement(name = "fileName", namespace = "urn:sbmappservices72")
	@Nullable
	private String fileName;

	@XmlElement(name = "id", namespace = "urn:sbmappservices72")
	@Nullable
	private String id;

	@XmlElement(name = "modificationDateTime", namespace = "urn:sbmappservices72")
	@Nullable
	private Date modificationDate;

	/**
	 * Primitive field, so it reads false when the element is absent.
	 */
	@XmlElement(name = "showAsImage", namespace = "urn:sbmappservices72")
	private boolean showAsImage;

	@XmlElement(name = "extendedData", namespace = "urn:sbmappservices72")
	@Nullable
	private ExtendedData extendedData;

	@XmlElement(name = "url", namespace = "urn:sbmappservices72")
	@Nullable
	private String url;

	@Nullable
	public String getName() {
		return name;
	}

	@Nullable
	public String getFileName() {
		return fileName;
	}

	@Nullable
	public String getId() {
		return id;
	}

	public boolean getShowAsImage() {
		return showAsImage;
	}

	/**
	 * Returns a new Date, so callers cannot change the stored timestamp. It throws
	 * NullPointerException when modificationDateTime was not in the response.
	 */
	public Date getModificationDate() {
		return new Date(Preconditions.checkNotNull(modificationDate).getTime());
	}

	@Nullable
	public String getUrl() {
		return url;
	}

	@Nullable
	public ExtendedData getExtendedData() {
		return extendedData;
	}
}
