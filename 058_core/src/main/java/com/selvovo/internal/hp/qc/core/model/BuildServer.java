/*
 * Represents a build server read from a REST entity of type build-server, holding name, location
 * and type strings. unmarshal returns null unless the type matches and all three fields were
 * found; if a field name repeats, its last value is kept.
 */
package com.selvovo.internal.hp.qc.core.model;

import com.selvovo.internal.hp.qc.core.rest.ALM11RestUtil;
import com.selvovo.internal.hp.qc.core.rest.model.Entity;

import java.io.Serializable;

public class BuildServer implements Serializable {

	private static final long serialVersionUID = 247839625706549665L;

	private static final String ENTITY_TYPE_BUILD_SERVER = "build-server";

	private static final String NAME = "name";

	private static final String LOCATION = "location";

	private static final String TYPE = "type";

	private final String name;

	private final String location;

	private final String type;

	/**
	 * The third argument is stored as type and returned by getType.
	 */
	public BuildServer(String name, String location, String repositoryType) {
		this.name = name;
		this.location = location;
		this.type = repositoryType;
	}

	public static BuildServer unmarshal(Entity entity) {
		if (ENTITY_TYPE_BUILD_SERVER.equals(entity.getType())) {

			Entity.Fields fields = entity.getFields();

			if (fields != null) {
				String name = null;
				String location = null;
				String repositoryType = null;
				for (Entity.Fields.Field f : fields.getField()) {
					if (NAME.equals(f.getName())) {
						name = ALM11RestUtil.getFirstString(f.getValue());
					} else if (LOCATION.equals(f.getName())) {
						location = ALM11RestUtil.getFirstString(f.getValue());
					} else if (TYPE.equals(f.getName())) {
						repositoryType = ALM11RestUtil.getFirstString(f.getValue());
					}
				}
				// A single missing value, such as a server with a name and location but no type,
				// is enough to reject the entity and return null.
				if (name != null && location != null && repositoryType != null) {
					return new BuildServer(name, location, repositoryType);
				}
			}
		}
		return null;
	}

	public String getLocation() {
		return location;
	}

	public String getType() {
		return type;
	}

	public String getName() {
		return name;
	}

}
