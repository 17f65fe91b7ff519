/*
 * JAXB bean for an RTC comment read from XML, holding its internal id, its creation date as text,
 * its content and a nested creator carrying an itemId attribute.
 */
package com.selvovo.connector.ibm.rtc.model;

import com.google.common.base.Preconditions;
import com.selvovo.artifacts.spi.schema.DateTimeFieldBuilder;

import java.util.Date;

import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;

import org.eclipse.jdt.annotation.Nullable;

public class RtcInternalComment {
	@XmlElement
	@Nullable
	private String internalId;

	@XmlElement
	@Nullable
	private String creationDate;

	@XmlElement
	@Nullable
	private String content;

	@XmlElement(name = "creator")
	@Nullable
	private RtcCommentCreator creator;

	/**
	 * The creator's item id comes from an XML attribute rather than an element.
	 */
	public static class RtcCommentCreator {

		@XmlAttribute
		@Nullable
		private String itemId;

		public String getItemIdChecked() {
			return Preconditions.checkNotNull(itemId);
		}

	}

	@Nullable
	public String getInternalId() {
		return internalId;
	}

	/**
	 * Parses the stored text as ISO 8601 on every call, and throws NullPointerException when
	 * creationDate was absent.
	 */
	public Date getCreationDate() {
		return DateTimeFieldBuilder.newIso8601DateTime(Preconditions.checkNotNull(creationDate));
	}

	@Nullable
	public String getContent() {
		return content;
	}

	/**
	 * Throws NullPointerException when the creator element was missing.
	 */
	public RtcCommentCreator getCreator() {
		return Preconditions.checkNotNull(creator);
	}
}
