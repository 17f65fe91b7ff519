/*
 * Holds an immutable cycle record (id, name, release-qualified path, owning release id) and
 * converts it to and from the REST Entity form of type "release-cycle". unmarshal builds the path
 * by looking up the parent release in the supplied map. marshal writes only id, parent-id and
 * name, so the path is not carried in the entity.
 */
package com.selvovo.internal.hp.qc.core.model;

import com.selvovo.internal.hp.qc.core.rest.ALM11RestUtil;
import com.selvovo.internal.hp.qc.core.rest.model.Entity;

import java.io.Serializable;
import java.util.Map;

/**
 * Cycle in ALM. Represents a QC Cycle or an RBI (Agile Manager) Sprint.
 */
public class QCCycle implements Serializable, HasId, HasReleaseId {

	private static final long serialVersionUID = -6239294828473279501L;

	private static final String ENTITY_TYPE_RELEASE_CYCLE = "release-cycle";

	private static final String ID = "id";

	private static final String PARENT_ID = "parent-id";

	private static final String NAME = "name";

	private final long id;

	private final String name;

	/**
	 * Release path joined to the cycle name with a backslash, or just the name when no release was
	 * found.
	 */
	private final String path;

	private final long releaseId;

	public QCCycle(long id, String name, String path, long releaseId) {
		this.id = id;
		this.name = name;
		this.path = path;
		this.releaseId = releaseId;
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

	@Override
	public long getReleaseId() {
		return releaseId;
	}

	public static QCCycle unmarshal(Entity entity, Map<Long, QCRelease> releases) {
		/*
		 * Example:
		 * <Entity Type="release-cycle">
		 * <Fields>
		 * <Field Name="id">
		 * <Value>1006</Value>
		 * </Field>
		 * <Field Name="name">
		 * <Value>UC - Deploy New Blade Settings</Value>
		 * </Field>
		 * </Fields>
		 * </Entity>
		 */
		QCCycle cycle = null;
		if (ENTITY_TYPE_RELEASE_CYCLE.equals(entity.getType())) {
			Entity.Fields fields = entity.getFields();

			if (fields != null) {
				// -1 marks a missing id or parent-id; a missing id yields no cycle.
				long id = -1;
				long parentId = -1;
				String name = null;
				String path = "";
				for (Entity.Fields.Field f : fields.getField()) {
					if (ID.equals(f.getName())) {
						id = ALM11RestUtil.getLong(f.getValue());
					} else if (PARENT_ID.equals(f.getName())) {
						parentId = ALM11RestUtil.getLong(f.getValue());
					} else if (NAME.equals(f.getName())) {
						name = ALM11RestUtil.getFirstString(f.getValue());
					}
				}
				// Example: parent-id 12 mapping to a release with path "R1" gives "R1\Sprint 1";
				// an unknown or absent parent leaves only the name.
				if (releases != null && parentId != -1) {
					QCRelease release = releases.get(parentId);
					if (release != null) {
						path = release.getPath() + "\\";
					}
				}
				path += name;
				// Returns null for a wrong entity type, no fields, or a missing name or id;
				// parentId may still be -1 here.
				if (name != null && id != -1) {
					cycle = new QCCycle(id, name, path, parentId);
				}
			}
		}

		return cycle;
	}

	public static Entity marshal(QCCycle cycle) {
		Entity entity = new Entity();
		entity.setType(ENTITY_TYPE_RELEASE_CYCLE);

		Entity.Fields fields = new Entity.Fields();
		entity.setFields(fields);

		fields.getField().add(QCModelUtil.createField(ID, cycle.getId()));
		fields.getField().add(QCModelUtil.createField(PARENT_ID, cycle.getReleaseId()));
		fields.getField().add(QCModelUtil.createField(NAME, cycle.getName()));

		return entity;
	}

	@Override
	public String toString() {
		return "QCCycle [id=" + this.id + ", name=" + this.name + "]";
	}
}
