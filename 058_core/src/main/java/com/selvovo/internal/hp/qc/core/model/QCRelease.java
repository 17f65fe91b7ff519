/*
 * Models a release read from ALM REST entities and converts it to and from Entity objects.
 * unmarshal() reads the id, parent id, name and product-group id fields. When a map of release
 * folders is given, it builds a backslash-separated path by following folder parent ids from the
 * release's parent up to the root. marshal() writes back the id, a fixed parent id of 1 and the
 * name.
 */
package com.selvovo.internal.hp.qc.core.model;

import com.selvovo.internal.hp.qc.core.rest.ALM11RestUtil;
import com.selvovo.internal.hp.qc.core.rest.model.Entity;

import java.io.Serializable;
import java.util.Map;

public class QCRelease implements Serializable, HasId {

	private static final String ENTITY_TYPE_RELEASE = "release";

	private static final String ID = "id";
	private static final String PARENT_ID = "parent-id";
	private static final String NAME = "name";
	public static final String PRODUCT_GROUP_ID = "product-group-id";

	private static final long serialVersionUID = 5888663091785008142L;

	private final long id;
	private final String name;
	private final String path;
	/**
	 * Product-group id, or -1 when the entity had none or the three-argument constructor was used.
	 */
	private final long workspace;

	public QCRelease(long id, String name, String path) {
		this(id, name, path, -1);
	}

	public QCRelease(long id, String name, String path, long workspace) {
		this.id = id;
		this.name = name;
		this.path = path;
		this.workspace = workspace;
	}

	@Override
	public long getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getPath() {
		return path;
	}

	public long getWorkspace() {
		return workspace;
	}

	/**
	 * Returns null when the type is not "release", when fields are absent, or when no name or id
	 * was read. Without a folder map the path is just the name.
	 */
	public static QCRelease unmarshal(Entity entity, Map<Long, QCReleaseFolder> folderMap) {
		if (ENTITY_TYPE_RELEASE.equals(entity.getType())) {
			Entity.Fields fields = entity.getFields();
			if (fields != null) {
				long id = -1;
				long parentId = -1;
				String name = null;
				String path = "";
				long workspace = -1;
				for (Entity.Fields.Field f : fields.getField()) {
					if (ID.equals(f.getName())) {
						id = ALM11RestUtil.getLong(f.getValue());
					} else if (PARENT_ID.equals(f.getName())) {
						parentId = ALM11RestUtil.getLong(f.getValue());
					} else if (NAME.equals(f.getName())) {
						name = ALM11RestUtil.getFirstString(f.getValue());
					} else if (PRODUCT_GROUP_ID.equals(f.getName())) {
						workspace = ALM11RestUtil.getLong(f.getValue());
					}
				}
				if (folderMap != null) {
					final StringBuffer releasePath = new StringBuffer();
					// Example: folder 7 "Q1" has parent 5, and folder 5 "Root" has parent -1. A
					// release with parent 7 named "R1" gets the path "Root\Q1" and then
					// "Root\Q1\R1".
					path = buildPath(parentId, folderMap, releasePath);
					if (path.length() > 0) {
						path = path + "\\";
					}
				}
				path += name;
				if (name == null || id == -1) {
					return null;
				} else {
					return new QCRelease(id, name, path, workspace);
				}
			}
		}
		return null;
	}

	/**
	 * Walks up one folder per call and prepends that folder's name, adding a backslash separator
	 * when the buffer already holds text. It stops at parent id -1 or at an id missing from the
	 * map, and returns what has been gathered so far.
	 */
	private static String buildPath(long parentId, Map<Long, QCReleaseFolder> folderMap, StringBuffer previousPath) {
		if (parentId == -1) {
			return previousPath.toString();
		}
		QCReleaseFolder qcReleaseFolder = folderMap.get(parentId);
		if (qcReleaseFolder == null) {
			return previousPath.toString();
		}
		if (previousPath.length() > 0) {
			previousPath.insert(0, "\\");
		}
		previousPath.insert(0, qcReleaseFolder.getName());

		return buildPath(qcReleaseFolder.getParentId(), folderMap, previousPath);
	}

	/**
	 * Path and workspace are not written, and parent-id is always 1 whatever release is passed in.
	 */
	public static Entity marshal(QCRelease release) {
		Entity entity = new Entity();
		entity.setType(ENTITY_TYPE_RELEASE);
		Entity.Fields fields = new Entity.Fields();
		entity.setFields(fields);

		fields.getField().add(QCModelUtil.createField(ID, release.getId()));
		fields.getField().add(QCModelUtil.createField(PARENT_ID, 1L));
		fields.getField().add(QCModelUtil.createField(NAME, release.getName()));
		return entity;
	}

	@Override
	public String toString() {
		return "QCRelease [id=" + id + ", name=" + name + "]";
	}
}
