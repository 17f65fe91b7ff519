/*
 * Models a release folder read from an ALM REST "release-folder" entity: its id, its parent
 * folder's id and its name. QCRelease looks these folders up by id to build a release's path from
 * its folder chain.
 */
package com.selvovo.internal.hp.qc.core.model;

import com.selvovo.internal.hp.qc.core.rest.ALM11RestUtil;
import com.selvovo.internal.hp.qc.core.rest.model.Entity;

import java.io.Serializable;

public class QCReleaseFolder implements Serializable, HasId {

	private static final long serialVersionUID = 1L;
	private static final String ENTITY_TYPE_RELEASE_FOLDER = "release-folder";

	private static final String ID = "id";
	private static final String PARENT_ID = "parent-id";
	private static final String NAME = "name";

	private final long id;
	/**
	 * Stays -1 when the entity has no parent-id field, which QCRelease.buildPath treats as the top
	 * of the chain.
	 */
	private final long parentId;
	private final String name;

	public QCReleaseFolder(long id, long parentId, String name) {
		super();
		this.id = id;
		this.parentId = parentId;
		this.name = name;
	}

	public long getParentId() {
		return parentId;
	}

	@Override
	public long getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	/**
	 * Returns null for any other entity type, for missing fields, or when no name or id was read.
	 * Fields with other names are ignored.
	 */
	public static QCReleaseFolder unmarshal(Entity entity) {
		if (ENTITY_TYPE_RELEASE_FOLDER.equals(entity.getType())) {
			Entity.Fields fields = entity.getFields();
			if (fields != null) {
				long id = -1;
				long parentId = -1;
				String name = null;
				for (Entity.Fields.Field f : fields.getField()) {
					if (ID.equals(f.getName())) {
						id = ALM11RestUtil.getLong(f.getValue());
					} else if (PARENT_ID.equals(f.getName())) {
						parentId = ALM11RestUtil.getLong(f.getValue());
					} else if (NAME.equals(f.getName())) {
						name = ALM11RestUtil.getFirstString(f.getValue());
					}
				}
				if (name == null || id == -1) {
					return null;
				} else {
					return new QCReleaseFolder(id, parentId, name);
				}
			}
		}
		return null;
	}
}
