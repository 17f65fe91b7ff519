/*
 * Immutable favorite folder record, read by unmarshal from a REST Entity of type
 * "favorite-folder", keeping only id, parent-id, name and is-public. QCFavoriteQuery follows
 * parentId links through a map of these folders to build a favorite's folder path.
 */
package com.selvovo.internal.hp.qc.core.model;

import com.selvovo.internal.hp.qc.core.rest.ALM11RestUtil;
import com.selvovo.internal.hp.qc.core.rest.model.Entity;

import java.io.Serializable;

public class QCFavoriteFolder implements Serializable, HasId {

	private static final long serialVersionUID = -960591259754186816L;
	private static final String Y = "Y";

	private static final String ENTITY_TYPE_RELEASE = "favorite-folder";

	private static final String ID = "id";

	private static final String PARENT_ID = "parent-id";

	private static final String NAME = "name";

	private static final String IS_PUBLIC = "is-public";

	private final long id;

	/**
	 * -1 when the entity had no parent-id, which ends the path walk in QCFavoriteQuery.
	 */
	private final long parentId;

	private final String name;

	private final boolean isPublic;

	public QCFavoriteFolder(long id, long parentId, String name, boolean isPublic) {
		this.id = id;
		this.parentId = parentId;
		this.name = name;
		this.isPublic = isPublic;
	}

	public boolean isPublic() {
		return isPublic;
	}

	public String getName() {
		return name;
	}

	public long getParentId() {
		return parentId;
	}

	@Override
	public long getId() {
		return id;
	}

	public static QCFavoriteFolder unmarshal(Entity entity) {
		/*
		 * Example:
		 * <Entity Type="favorite-folder">
		 * <Fields>
		 * <Field Name="id">
		 * <Value>1006</Value>
		 * </Field>
		 * <Field Name="name">
		 * <Value>R1</Value>
		 * </Field>
		 * <Field Name="parent-id">
		 * <Value>8</Value>
		 * </Field>
		 * <Field Name="is-public">
		 * <Value>Y</Value>
		 * </Field>
		 * </Fields>
		 * </Entity>
		 */
		QCFavoriteFolder retval = null;
		if (ENTITY_TYPE_RELEASE.equals(entity.getType())) {
			Entity.Fields fields = entity.getFields();

			if (fields != null) {
				long id = -1;
				long parentId = -1;
				String name = null;
				boolean isPublic = false;
				// Fields other than the four names are ignored; a repeated name keeps its last
				// value.
				for (Entity.Fields.Field f : fields.getField()) {
					if (ID.equals(f.getName())) {
						id = ALM11RestUtil.getLong(f.getValue());
					} else if (PARENT_ID.equals(f.getName())) {
						parentId = ALM11RestUtil.getLong(f.getValue());
					} else if (NAME.equals(f.getName())) {
						name = ALM11RestUtil.getFirstString(f.getValue());
					} else if (IS_PUBLIC.equals(f.getName())) {
						String isPublicString = ALM11RestUtil.getFirstString(f.getValue());
						// Any is-public value other than "Y" in any case, including a missing one,
						// leaves the folder non-public.
						if (Y.equalsIgnoreCase(isPublicString)) {
							isPublic = true;
						}
					}
				}

				// Without both a name and an id the result is null.
				if (name != null && id != -1) {
					retval = new QCFavoriteFolder(id, parentId, name, isPublic);
				}
			}
		}

		return retval;
	}

}
