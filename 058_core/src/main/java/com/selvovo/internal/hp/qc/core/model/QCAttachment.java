/*
 * Represents one attachment of a QC entity: id and name are fixed at construction, and the other
 * properties are set afterwards. unmarshal builds an instance from a REST Entity, matching field
 * names ignoring case and converting values through ALM11RestUtil. getUrl then returns either the
 * URL built there or a file URL derived from a local path.
 */
package com.selvovo.internal.hp.qc.core.model;

import com.selvovo.internal.hp.qc.core.rest.ALM11RestUtil;
import com.selvovo.internal.hp.qc.core.rest.model.Entity;

import java.io.File;
import java.net.MalformedURLException;
import java.util.Date;
import java.util.List;

public class QCAttachment implements HasId {

	private static final String FIELD_REF_SUBTYPE = "ref-subtype";
	private static final String FIELD_LAST_MODIFIED = "last-modified";
	private static final String FIELD_ID = "id";
	private static final String FIELD_DESCRIPTION = "description";
	private static final String FIELD_NAME = "name";
	private static final String FIELD_REF_TYPE = "ref-type";
	private static final String FIELD_FILE_SIZE = "file-size";

	public static final String PROPERTY_ID = "ID";
	public static final String PROPERTY_NAME = "NAME";
	public static final String PROPERTY_TYPE = "TYPE";
	public static final String PROPERTY_DESCRIPTION = "DESCRIPTION";
	public static final String PROPERTY_FILE_PATH = "FILE_PATH";
	public static final String PROPERTY_MODIFIED_DATE = "MODIFIED";
	public static final String PROPERTY_FILESIZE = "FILESIZE";

	private Date dateCreated;
	private long length;
	private String filePath;
	private String description;
	private final String name;
	private final long id;
	private QCAttachmentType type;
	private long refSubtype;
	private String url;

	/**
	 * Each constant carries the numeric ref-type code used by fromLong: FILE is 1 and URL is 2.
	 */
	public static enum QCAttachmentType {
		FILE(1), URL(2);

		private int id;

		private QCAttachmentType(int id) {
			this.id = id;
		}

		public int getId() {
			return id;
		}

		/**
		 * Returns null when no constant has the code, for example 3.
		 */
		public static QCAttachmentType fromLong(long reftype) {
			for (QCAttachmentType type : values()) {
				if (type.getId() == reftype) {
					return type;
				}
			}
			return null;
		}

		/**
		 * Matches the constant name ignoring case, so "url" gives URL; null or any other text
		 * gives null.
		 */
		public static QCAttachmentType fromString(String reftype) {
			for (QCAttachmentType type : values()) {
				if (type.toString().equalsIgnoreCase(reftype)) {
					return type;
				}
			}
			return null;
		}
	}

	public QCAttachment(long id, String name) {
		this.id = id;
		this.name = name;
	}

	public void setType(QCAttachmentType type) {
		this.type = type;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}

	public void setLength(long size) {
		this.length = size;
	}

	public void setDateCreated(Date dateCreated) {
		this.dateCreated = dateCreated;
	}

	public Date getDateCreated() {
		return dateCreated;
	}

	public long getLength() {
		return length;
	}

	public String getFilePath() {
		return this.filePath;
	}

	public String getDescription() {
		return this.description;
	}

	public String getName() {
		return this.name;
	}

	@Override
	public long getId() {
		return this.id;
	}

	public QCAttachmentType getType() {
		return this.type;
	}

	/**
	 * An explicit URL wins. Otherwise a set filePath becomes an absolute file: URL through
	 * File.toURI, and a MalformedURLException or no path at all yields null.
	 */
	public String getUrl() {
		if (this.url != null) {
			return this.url;
		}
		if (this.filePath != null) {
			File file = new File(this.filePath);
			try {
				return file.toURI().toURL().toString();
			} catch (MalformedURLException e) {
				return null;
			}
		}

		return null;
	}

	public void setRefType(long refSubtype) {
		this.refSubtype = refSubtype;
	}

	public long getRefSubtype() {
		return this.refSubtype;
	}

	/**
	 * True only for subtype 1; an instance never given a subtype holds 0 and answers false.
	 */
	public boolean isRichTextImageAttachment() {
		if (getRefSubtype() == 1) {
			return true;
		}
		return false;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	/**
	 * Returns null when the entity has no fields or no id field. Size and subtype keep their -1
	 * defaults when those fields are absent. Unknown field names are skipped, a repeated field
	 * overwrites the earlier value, and filePath is never set here.
	 */
	public static QCAttachment unmarshal(Entity entity, String baseUrl) {

		long id = -1;
		String name = null;
		Date dateCreated = null;
		String description = null;
		long size = -1;
		String url = null;
		long refSubtype = -1;
		QCAttachmentType type = null;

		Entity.Fields fields = entity.getFields();
		if (fields == null) {
			return null;
		}

		List<Entity.Fields.Field> fieldList = fields.getField();
		for (Entity.Fields.Field field : fieldList) {
			String fieldName = field.getName();
			List<Entity.Fields.Field.Value> values = field.getValue();
			if (FIELD_REF_SUBTYPE.equalsIgnoreCase(fieldName)) {
				refSubtype = ALM11RestUtil.getLong(values);
			} else if (FIELD_LAST_MODIFIED.equalsIgnoreCase(fieldName)) {
				dateCreated = ALM11RestUtil.getDate(values);
			} else if (FIELD_ID.equalsIgnoreCase(fieldName)) {
				id = ALM11RestUtil.getLong(values);
			} else if (FIELD_DESCRIPTION.equalsIgnoreCase(fieldName)) {
				description = ALM11RestUtil.getFirstString(values);
			} else if (FIELD_NAME.equalsIgnoreCase(fieldName)) {
				name = ALM11RestUtil.getFirstString(values);
			} else if (FIELD_REF_TYPE.equalsIgnoreCase(fieldName)) {
				String reftype = ALM11RestUtil.getFirstString(values);
				// An unknown or missing ref-type text leaves type null.
				type = QCAttachmentType.fromString(reftype);
			} else if (FIELD_FILE_SIZE.equalsIgnoreCase(fieldName)) {
				size = ALM11RestUtil.getLong(values);
			}

		}

		if (id == -1) {
			return null;
		}
		// Example: baseUrl "b" and name "log.txt" give "b/log.txt" passed through
		// appendFormLoginRequired. With no name, url stays null, and because filePath is unset,
		// getUrl then returns null.
		if (name != null && name.length() > 0) {
			url = ALM11RestUtil.appendFormLoginRequired(baseUrl + "/" + name);
		}

		QCAttachment attachment = new QCAttachment(id, name);
		attachment.setDateCreated(dateCreated);
		attachment.setDescription(description);
		attachment.setLength(size);
		attachment.setType(type);
		attachment.setRefType(refSubtype);
		attachment.setUrl(url);
		return attachment;
	}
}
