/*
 * Holds a source and target repository URL pair as a value key, with both URLs passed through
 * trimSlash. URLs that differ only in what trimSlash removes therefore compare equal. equals and
 * hashCode both use the two fields, so pairs behave consistently as hash map keys.
 */
package com.selvovo.sync.core.person;

import com.google.common.base.Objects;
import com.google.common.base.Preconditions;
import com.selvovo.sync.core.util.StringUtil;

class RepositoryPair {
    private final String fromRepository;
    private final String toRepository;

    public RepositoryPair(String fromRepository, String toRepository) {
        // checkNotNull throws NullPointerException on a null URL before trimming is attempted.
        this.fromRepository = StringUtil.trimSlash(Preconditions.checkNotNull(fromRepository));
        this.toRepository = StringUtil.trimSlash(Preconditions.checkNotNull(toRepository));
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(fromRepository, toRepository);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        // Comparing runtime classes means an instance of a subclass is never equal to a plain
        // RepositoryPair.
        if (getClass() != obj.getClass()) {
            return false;
        }
        RepositoryPair other = (RepositoryPair) obj;
        if (fromRepository == null) {
            if (other.fromRepository != null) {
                return false;
            }
        } else if (!fromRepository.equals(other.fromRepository)) {
            return false;
        }
        if (toRepository == null) {
            if (other.toRepository != null) {
                return false;
            }
        } else if (!toRepository.equals(other.toRepository)) {
            return false;
        }
        return true;
    }
}
