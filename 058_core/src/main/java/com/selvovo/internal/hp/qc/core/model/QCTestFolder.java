/*
 * Immutable serializable test plan folder with id, parent id and name, plus a factory building one
 * from a REST Entity of type "test-folder". unmarshal scans the fields by name, keeps the last
 * value for each, and returns null when the type differs, fields are absent, or the name or id is
 * missing.
 */
package com.selvovo.internal.hp.qc.core.model;

import com.selvovo.internal.hp.qc.core.rest.ALM11RestUtil;
import com.selvovo.internal.hp.qc.core.rest.model.Entity;

import java.io.Serializable;

/**
 * Represents a QC Test Plan Folder.
 */
public class QCTestFolder implements Serializable, HasId {

    private static final long serialVersionUID = 6460198946259241633L;
    /**
     * Entity type and field names compared against the REST entity in unmarshal.
     */
    private static final String ENTITY_TYPE_TEST_FOLDER = "test-folder";
    private static final String ID = "id";
    private static final String PARENT_ID = "parent-id";
    private static final String NAME = "name";
    private final long id;
    private final long parentId;
    private final String name;

    public QCTestFolder(long id, long parentId, String name) {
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

    public static QCTestFolder unmarshal(Entity entity) {
        if (ENTITY_TYPE_TEST_FOLDER.equals(entity.getType())) {
            Entity.Fields fields = entity.getFields();
            if (fields != null) {
                // -1 is the "not found" marker for both ids.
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
                // Unlike id and name, the parent id is not required: a folder without a parent-id
                // field is still built with parentId -1.
                if (name != null && id != -1) {
                    return new QCTestFolder(id, parentId, name);
                }
            }
        }
        return null;
    }
}
