/*
 * Immutable serializable branch record, a path with a parent id, built from a REST Entity of type
 * "scm-branch". unmarshal scans fields by name and returns null unless the type matches and both
 * path and parent id were found.
 */
package com.selvovo.internal.hp.qc.core.model;

import com.selvovo.internal.hp.qc.core.rest.ALM11RestUtil;
import com.selvovo.internal.hp.qc.core.rest.model.Entity;

import java.io.Serializable;

public class ScmBranch implements Serializable {

    private static final long serialVersionUID = -8085970332217969717L;
    private static final String ENTITY_TYPE_SCM_BRANCH = "scm-branch";
    private static final String PATH = "path";
    private static final String PARENT_ID = "parent-id";
    private final String path;
    private final long parentId;

    public ScmBranch(String path, long parentId) {
        super();
        this.path = path;
        this.parentId = parentId;
    }

    public static ScmBranch unmarshal(Entity entity) {
        if (ENTITY_TYPE_SCM_BRANCH.equals(entity.getType())) {
            Entity.Fields fields = entity.getFields();
            if (fields != null) {
                String path = null;
                // -1 marks a missing parent id, so a parent id of -1 in the data also causes null.
                long parentId = -1;
                for (Entity.Fields.Field f : fields.getField()) {
                    if (PATH.equals(f.getName())) {
                        path = ALM11RestUtil.getFirstString(f.getValue());
                    } else if (PARENT_ID.equals(f.getName())) {
                        parentId = ALM11RestUtil.getLong(f.getValue());
                    }
                }
                // Both values are required, and there is no id field; the branch is identified
                // only by path and parent.
                if (path != null && parentId != -1) {
                    return new ScmBranch(path, parentId);
                }
            }
        }
        return null;
    }

    public String getPath() {
        return path;
    }

    public long getParentId() {
        return parentId;
    }

}
