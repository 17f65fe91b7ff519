/*
 * Immutable serializable team value holding id, name and release id, with a factory that builds
 * one from a REST Entity. unmarshal accepts only entities of type "team" and scans their fields by
 * name; if a name repeats, the last value wins. It returns null unless the type matches, fields
 * exist, and all three values were found.
 */
package com.selvovo.internal.hp.qc.core.model;

import com.selvovo.internal.hp.qc.core.rest.ALM11RestUtil;
import com.selvovo.internal.hp.qc.core.rest.model.Entity;

import java.io.Serializable;

/**
 * Represents a QC Team.
 */
public class QCTeam implements Serializable, HasId, HasReleaseId {

    private static final long serialVersionUID = -8245531899575008398L;
    /**
     * These strings are the entity type and field names matched in unmarshal.
     */
    private static final String ENTITY_TYPE_TEAM = "team";
    private static final String ID = "id";
    private static final String NAME = "name";
    private static final String RELEASE_ID = "release-id";
    private final long id;
    private final String name;
    private final long releaseId;

    public QCTeam(long id, String name, long releaseId) {
        super();
        this.id = id;
        this.name = name;
        this.releaseId = releaseId;
    }

    @Override
    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    @Override
    public long getReleaseId() {
        return releaseId;
    }

    public static QCTeam unmarshal(Entity entity) {
        if (ENTITY_TYPE_TEAM.equals(entity.getType())) {
            Entity.Fields fields = entity.getFields();
            if (fields != null) {
                // -1 marks a value not yet seen, so a field really holding -1 is treated as
                // missing and no team is built.
                long id = -1;
                String name = null;
                long releaseId = -1;
                for (Entity.Fields.Field f : fields.getField()) {
                    if (ID.equals(f.getName())) {
                        id = ALM11RestUtil.getLong(f.getValue());
                    } else if (NAME.equals(f.getName())) {
                        name = ALM11RestUtil.getFirstString(f.getValue());
                    } else if (RELEASE_ID.equals(f.getName())) {
                        releaseId = ALM11RestUtil.getLong(f.getValue());
                    }
                }
                // All three values are required; an entity missing a name or release id yields
                // null, and callers must handle that.
                if (id != -1 && name != null && releaseId != -1) {
                    return new QCTeam(id, name, releaseId);
                }
            }
        }
        return null;

    }
}
