/*
 * Immutable value holding one synchronization id, a timestamp and up to two sides, each side a
 * repository URL and a person id that are null when absent. The package-private constructor builds
 * it from one or two RepositoryPersonSynchronization records, while the public one takes the six
 * values directly. The getters carry javax.persistence column names for each value. Equality and
 * hashing cover all six fields, so two pairs match only when both sides and the timestamp agree,
 * including which slot each side sits in.
 */
package com.selvovo.internal.sync.core;

import static com.google.common.base.Preconditions.checkArgument;
import static com.google.common.base.Preconditions.checkNotNull;

import com.google.common.base.MoreObjects;
import com.google.common.base.Objects;
import com.selvovo.internal.sync.core.persistence.person.RepositoryPersonSynchronization;
import com.selvovo.sync.core.Nullable;

import java.util.Date;

import javax.persistence.Column;

/**
 * Synchronization info for Persons between two repositories. The synchronization is designed to support one or two
 * repositories.
 */
public class RepositoryPersonSynchronizationPair {

    private final String synchronizationId;
    private final String repositoryUrl1;
    private final String personId1;
    private final String repositoryUrl2;
    private final String personId2;
    private final Date timestamp;

    /**
     * Builds from one or two records, at least one of them non-null. The id and timestamp come
     * from sync1 when it is present and otherwise from sync2, so sync2's id and timestamp are not
     * read when sync1 is given. For example, (null, s) leaves slot 1 all null and fills slot 2
     * from s.
     */
    RepositoryPersonSynchronizationPair(@Nullable RepositoryPersonSynchronization sync1,
            @Nullable RepositoryPersonSynchronization sync2) {
        checkArgument(sync1 != null || sync2 != null);
        this.synchronizationId = checkNotNull(sync1 != null ? sync1.getSynchronizationId() : sync2
                .getSynchronizationId());
        this.timestamp = checkNotNull(sync1 != null ? sync1.getTimestamp() : sync2.getTimestamp());
        // Each side is filled from its own record, or both of its fields are left null together.
        if (sync1 != null) {
            this.repositoryUrl1 = sync1.getRepositoryUrl();
            this.personId1 = sync1.getPersonId();
        } else {
            this.repositoryUrl1 = null;
            this.personId1 = null;
        }
        if (sync2 != null) {
            this.repositoryUrl2 = sync2.getRepositoryUrl();
            this.personId2 = sync2.getPersonId();
        } else {
            this.repositoryUrl2 = null;
            this.personId2 = null;
        }
    }

    /**
     * Construct a synchronization pair. At least one of the repository/person pair must be non-null.
     */
    public RepositoryPersonSynchronizationPair(String synchronizationId, String repositoryUrl1, String personId1,
            String repositoryUrl2, String personId2, Date timestamp) {
        // Requires at least one side with both its URL and its person id. For example, (url1, p1,
        // null, null) passes, but (url1, null, null, p2) throws IllegalArgumentException. The id
        // and the timestamp must also be non-null.
        checkArgument((repositoryUrl1 != null && personId1 != null) || (repositoryUrl2 != null && personId2 != null));
        this.synchronizationId = checkNotNull(synchronizationId);
        this.repositoryUrl1 = repositoryUrl1;
        this.personId1 = personId1;
        this.repositoryUrl2 = repositoryUrl2;
        this.personId2 = personId2;
        this.timestamp = checkNotNull(timestamp);
    }

    @Column(name = "synchronization_id")
    public String getSynchronizationId() {
        return synchronizationId;
    }

    @Nullable
    @Column(name = "repository_url_1")
    public String getRepositoryUrl1() {
        return repositoryUrl1;
    }

    @Nullable
    @Column(name = "person_id_1")
    public String getPersonId1() {
        return personId1;
    }

    @Nullable
    @Column(name = "repository_url_2")
    public String getRepositoryUrl2() {
        return repositoryUrl2;
    }

    @Nullable
    @Column(name = "person_id_2")
    public String getPersonId2() {
        return personId2;
    }

    @Column(name = "timestamp")
    public Date getTimestamp() {
        return timestamp;
    }

    @Override
    public String toString() {
        return MoreObjects.toStringHelper(this).add("synchronization_id", synchronizationId).add("timestamp", timestamp)
                .add("repository_url1", repositoryUrl1).add("person_id1", personId1)
                .add("repository_url2", repositoryUrl2).add("person_id2", personId2).toString();
    }

    @Override
    public int hashCode() {
        return Objects
                .hashCode(synchronizationId, repositoryUrl1, personId1, repositoryUrl2, personId2, timestamp);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        RepositoryPersonSynchronizationPair other = (RepositoryPersonSynchronizationPair) obj;
        // Compares the fields null-safely, using the same six fields as hashCode so that equal
        // objects hash alike. Slot order matters: (A, p, B, q) is not equal to (B, q, A, p).
        if (personId1 == null) {
            if (other.personId1 != null) {
                return false;
            }
        } else if (!personId1.equals(other.personId1)) {
            return false;
        }
        if (personId2 == null) {
            if (other.personId2 != null) {
                return false;
            }
        } else if (!personId2.equals(other.personId2)) {
            return false;
        }
        if (repositoryUrl1 == null) {
            if (other.repositoryUrl1 != null) {
                return false;
            }
        } else if (!repositoryUrl1.equals(other.repositoryUrl1)) {
            return false;
        }
        if (repositoryUrl2 == null) {
            if (other.repositoryUrl2 != null) {
                return false;
            }
        } else if (!repositoryUrl2.equals(other.repositoryUrl2)) {
            return false;
        }
        if (synchronizationId == null) {
            if (other.synchronizationId != null) {
                return false;
            }
        } else if (!synchronizationId.equals(other.synchronizationId)) {
            return false;
        }
        if (timestamp == null) {
            if (other.timestamp != null) {
                return false;
            }
        } else if (!timestamp.equals(other.timestamp)) {
            return false;
        }
        return true;
    }

}
