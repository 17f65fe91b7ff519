/*
 * Static factories for Guava predicates and a function that filter releases and items by workspace
 * and by release, and map objects to their ids. A workspace id of -1 means no workspace filter, so
 * every release passes, and so does every item whose workspace value parses. The release predicate
 * needs both a set of valid ids and a set of selected ids, where an empty selection accepts every
 * valid id.
 */
package com.selvovo.internal.hp.qc.ui.wizards;

import com.google.common.base.Function;
import com.google.common.base.Predicate;
import com.selvovo.internal.hp.qc.core.model.HasId;
import com.selvovo.internal.hp.qc.core.model.HasReleaseId;
import com.selvovo.internal.hp.qc.core.model.QCField;
import com.selvovo.internal.hp.qc.core.model.QCItem;
import com.selvovo.internal.hp.qc.core.model.QCRelease;

import java.util.Collection;

public class QCPredicates {

    public static Predicate<QCRelease> releasesForWorkspace(final long selectedWorkspaceId) {
        return new Predicate<QCRelease>() {

            @Override
            public boolean apply(QCRelease release) {
                // -1 matches any workspace
                if (selectedWorkspaceId != -1L && release.getWorkspace() != selectedWorkspaceId) {
                    return false;
                }
                return true;
            }
        };
    }

    public static Predicate<QCItem> itemsForWorkspace(final long selectedWorkspaceId) {
        return new Predicate<QCItem>() {

            @Override
            public boolean apply(QCItem item) {
                try {
                    // Items with no workspace value always pass, and a value that does not parse
                    // as a long excludes the item through the catch.
                    String workspace = item.getFieldValue(QCField.getWorkspaceFieldId(item.getKind()));
                    if (workspace != null && selectedWorkspaceId != -1L
                            && Long.parseLong(workspace) != selectedWorkspaceId) {
                        return false;
                    }
                    return true;
                } catch (NumberFormatException e) {
                    return false;
                }
            }
        };
    }

    public static <T extends HasReleaseId> Predicate<T> forReleaseIds(final Collection<Long> selectedReleaseIds,
            final Collection<Long> validReleaseIds) {
        return new Predicate<T>() {
            public boolean apply(T o) {
                // The id must be in validReleaseIds; then an empty selection accepts it, otherwise
                // it must also be selected. For example, valid {1, 2} with selected {} accepts 1
                // and 2, while selected {2} accepts only 2.
                long releaseId = o.getReleaseId();
                if (validReleaseIds.contains(releaseId)) {
                    if (selectedReleaseIds.isEmpty() || selectedReleaseIds.contains(releaseId)) {
                        return true;
                    }
                }
                return false;
            }
        };
    }

    public static Function<HasId, Long> toId() {
        return new Function<HasId, Long>() {

            public Long apply(HasId o) {
                return o.getId();
            }

        };
    }

}
