/*
 * Immutable serializable source repository description (name, location, repository type) built
 * from a REST Entity of type "scm-repository". unmarshal reads fields by name and accepts the type
 * under either of two field names. It returns null unless the entity type matches, fields exist,
 * and all three strings were found.
 */
package com.selvovo.internal.hp.qc.core.model;

import com.google.common.collect.ImmutableList;
import com.selvovo.internal.hp.qc.core.rest.ALM11RestUtil;
import com.selvovo.internal.hp.qc.core.rest.model.Entity;

import java.io.Serializable;
import java.util.List;

public class ScmRepository implements Serializable {

    private static final long serialVersionUID = -8085970332217969717L;
    private static final String ENTITY_TYPE_SCM_REPOSITORY = "scm-repository";
    private static final String NAME = "name";
    private static final String LOCATION = "location";
    /**
     * Both names are accepted for the type; if an entity carries both, whichever appears later in
     * the field list wins, because each match overwrites repositoryType.
     */
    private static final List<String> REPOSITORY_TYPES = ImmutableList.of("type", "repository-type");

    private final String name;
    private final String location;
    private final String repositoryType;

    public ScmRepository(String name, String location, String repositoryType) {
        this.name = name;
        this.location = location;
        this.repositoryType = repositoryType;
    }

    public static ScmRepository unmarshal(Entity entity) {
        if (ENTITY_TYPE_SCM_REPOSITORY.equals(entity.getType())) {
            Entity.Fields fields = entity.getFields();
            if (fields != null) {
                // null marks a value not yet seen; all three must be set by the end of the scan.
                String name = null;
                String location = null;
                String repositoryType = null;
                for (Entity.Fields.Field f : fields.getField()) {
                    if (NAME.equals(f.getName())) {
                        name = ALM11RestUtil.getFirstString(f.getValue());
                    } else if (LOCATION.equals(f.getName())) {
                        location = ALM11RestUtil.getFirstString(f.getValue());
                    } else if (REPOSITORY_TYPES.contains(f.getName())) {
                        repositoryType = ALM11RestUtil.getFirstString(f.getValue());
                    }
                }
                // A repository missing any of the three values yields null, so callers get either
                // a complete object or none.
                if (name != null && location != null && repositoryType != null) {
                    return new ScmRepository(name, location, repositoryType);
                }
            }
        }
        return null;
    }

    public String getLocation() {
        return location;
    }

    public String getRepositoryType() {
        return repositoryType;
    }

    public String getName() {
        return name;
    }

}
