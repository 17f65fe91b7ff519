/*
 * Represents a workspace read from a REST entity of type product-group and identified by a numeric
 * id. unmarshal scans the entity's fields for id and name and returns null unless the type matches
 * and both were found. Equality and hash code depend only on id, while ordering sorts by name
 * first and falls back to id.
 */
package com.selvovo.internal.hp.qc.core.model;

import com.selvovo.internal.hp.qc.core.rest.ALM11RestUtil;
import com.selvovo.internal.hp.qc.core.rest.model.Entity;

import java.io.Serializable;

import org.eclipse.osgi.util.NLS;

public class AGMWorkspace implements Serializable, Comparable<AGMWorkspace>, HasId {

	private static final long serialVersionUID = -8245531899575008398L;

	private static final String ENTITY_TYPE_PRODUCT_GROUP = "product-group"; //$NON-NLS-1$

	private static final String ID = "id"; //$NON-NLS-1$

	private static final String NAME = "name"; //$NON-NLS-1$

	private final long id;

	private final String name;

	public AGMWorkspace(long id, String name) {
		super();
		this.id = id;
		this.name = name;
	}

	@Override
	public long getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public static AGMWorkspace unmarshal(Entity entity) {
		if (ENTITY_TYPE_PRODUCT_GROUP.equals(entity.getType())) {

			Entity.Fields fields = entity.getFields();

			if (fields != null) {
				// -1 marks an id that has not been seen, so a field read as -1 also counts as
				// missing; if a field name repeats, the last value is kept.
				long id = -1;
				String name = null;
				for (Entity.Fields.Field f : fields.getField()) {
					if (ID.equals(f.getName())) {
						id = ALM11RestUtil.getLong(f.getValue());
					} else if (NAME.equals(f.getName())) {
						name = ALM11RestUtil.getFirstString(f.getValue());
					}
				}
				if (id != -1 && name != null) {
					return new AGMWorkspace(id, name);
				}
			}
		}
		return null;
	}

	@Override
	public int compareTo(AGMWorkspace o) {
		// For example, two workspaces both named "A" with ids 7 and 3 compare as 4, which places
		// id 3 first.
		if (name.equals(o.name)) {
			return (int) (id - o.id);
		}
		return name.compareTo(o.name);
	}

	@Override
	public String toString() {
		return NLS.bind("Workspace {0}, \"{1}\"", id, name); //$NON-NLS-1$
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// Folds the upper 32 bits of id into the lower ones, consistent with equals, which also
		// compares only id.
		result = prime * result + (int) (id ^ (id >>> 32));
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (!(obj instanceof AGMWorkspace))
			return false;
		AGMWorkspace other = (AGMWorkspace) obj;
		if (id != other.id)
			return false;
		return true;
	}

}
