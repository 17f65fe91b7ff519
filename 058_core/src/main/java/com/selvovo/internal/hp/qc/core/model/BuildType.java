/*
 * Represents a build type read from a REST entity of type build-type, holding its own id and name
 * plus the ids of its server and release. unmarshal fills each value from the field of the same
 * name and returns null unless the entity type matches and all four values were found.
 */
package com.selvovo.internal.hp.qc.core.model;

import com.selvovo.internal.hp.qc.core.rest.ALM11RestUtil;
import com.selvovo.internal.hp.qc.core.rest.model.Entity;

import java.io.Serializable;

public class BuildType implements Serializable, HasId {

	private static final long serialVersionUID = -1716130554507274253L;

	private static final String ENTITY_TYPE_BUILD_TYPE = "build-type"; //$NON-NLS-1$

	private static final String ID = "id"; //$NON-NLS-1$

	private static final String NAME = "name"; //$NON-NLS-1$

	private static final String SERVER = "server"; //$NON-NLS-1$

	private static final String RELEASE = "release"; //$NON-NLS-1$

	private final long id;

	private final String name;

	/**
	 * Stored as a numeric id rather than a BuildServer reference; BuildServer itself carries no
	 * id, so resolving this to a server happens outside this class.
	 */
	private final long serverId;

	private final long releaseId;

	public BuildType(long id, String name, long serverId, long releaseId) {
		this.id = id;
		this.name = name;
		this.serverId = serverId;
		this.releaseId = releaseId;
	}

	@Override
	public long getId() {
		return id;
	}

	public static BuildType unmarshal(Entity entity) {
		if (ENTITY_TYPE_BUILD_TYPE.equals(entity.getType())) {

			Entity.Fields fields = entity.getFields();

			if (fields != null) {
				// -1 is the not-found marker for every id, so a field read as -1 is treated the
				// same as a missing one.
				long id = -1;
				String name = null;
				long serverId = -1;
				long releaseId = -1;
				for (Entity.Fields.Field f : fields.getField()) {
					if (ID.equals(f.getName())) {
						id = ALM11RestUtil.getLong(f.getValue());
					} else if (NAME.equals(f.getName())) {
						name = ALM11RestUtil.getFirstString(f.getValue());
					} else if (SERVER.equals(f.getName())) {
						serverId = ALM11RestUtil.getLong(f.getValue());
					} else if (RELEASE.equals(f.getName())) {
						releaseId = ALM11RestUtil.getLong(f.getValue());
					}
				}
				// For example, an entity with id 12, a name and a server but no release field
				// keeps releaseId at -1 and yields null.
				if (id != -1 && name != null && serverId != -1 && releaseId != -1) {
					return new BuildType(id, name, serverId, releaseId);
				}
			}
		}
		return null;
	}

	public long getReleaseId() {
		return releaseId;
	}

	public String getName() {
		return name;
	}

	public long getServerId() {
		return serverId;
	}

}
