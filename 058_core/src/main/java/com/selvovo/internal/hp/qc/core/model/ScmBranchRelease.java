/*
 * Immutable serializable link between a branch id and a release id, with its own id, built from a
 * REST Entity of type "scm-branch-release". unmarshal matches the three field names, keeps the
 * last value for each, and returns null unless the type matches, fields exist and all three were
 * found.
 */
package com.selvovo.internal.hp.qc.core.model;

import com.selvovo.internal.hp.qc.core.rest.ALM11RestUtil;
import com.selvovo.internal.hp.qc.core.rest.model.Entity;

import java.io.Serializable;

public class ScmBranchRelease implements Serializable, HasId {

    private static final long serialVersionUID = -1716130554507274253L;
    /**
     * The type string and field names must match those in the REST entity exactly, since
     * comparison uses equals.
     */
    private static final String ENTITY_TYPE_SCM_BRANCH_RELEASE = "scm-branch-release";
    private static final String ID = "id";
    private static final String BRANCH_ID = "branch-id";
    private static final String RELEASE_ID = "release-id";
    private final long id;
    private final long branchId;
    private final long releaseId;

    public ScmBranchRelease(long id, long branchId, long releaseId) {
        super();
        this.id = id;
        this.branchId = branchId;
        this.releaseId = releaseId;
    }

    @Override
    public long getId() {
        return id;
    }

    public static ScmBranchRelease unmarshal(Entity entity) {
        if (ENTITY_TYPE_SCM_BRANCH_RELEASE.equals(entity.getType())) {
            Entity.Fields fields = entity.getFields();
            if (fields != null) {
                // Each id starts at -1, meaning "not seen"; a value of -1 read from the data is
                // indistinguishable from a missing field.
                long id = -1;
                long branchId = -1;
                long releaseId = -1;
                for (Entity.Fields.Field f : fields.getField()) {
                    if (ID.equals(f.getName())) {
                        id = ALM11RestUtil.getLong(f.getValue());
                    } else if (BRANCH_ID.equals(f.getName())) {
                        branchId = ALM11RestUtil.getLong(f.getValue());
                    } else if (RELEASE_ID.equals(f.getName())) {
                        releaseId = ALM11RestUtil.getLong(f.getValue());
                    }
                }
                // A partial entity, such as one with a branch id but no release id, yields null
                // instead of a half-filled link.
                if (id != -1 && branchId != -1 && releaseId != -1) {
                    return new ScmBranchRelease(id, branchId, releaseId);
                }
            }
        }
        return null;
    }

    public long getBranchId() {
        return branchId;
    }

    public long getReleaseId() {
        return releaseId;
    }

}
