/*
 * Rewrites saved Mylyn queries on Agile Manager repositories so their filters use backlog-item
 * fields in place of older QC fields. update moves each superseded filter attribute to its new
 * name. Cycle and release filters also have their caret-wrapped paths converted to numeric ids
 * through the repository configuration. The query's kind then sets an entity-type filter. update
 * returns true only when at least one filter was renamed; setting the entity type alone does not
 * count.
 */
package com.selvovo.internal.hp.qc.core.rest;

import com.google.common.base.Function;
import com.google.common.base.Predicates;
import com.google.common.collect.Collections2;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Sets;
import com.selvovo.commons.core.util.TasktopStatusHandler;
import com.selvovo.internal.hp.qc.core.config.QCRepositoryConfiguration;
import com.selvovo.internal.hp.qc.core.model.QCCycle;
import com.selvovo.internal.hp.qc.core.model.QCField;
import com.selvovo.internal.hp.qc.core.model.QCFieldUtil;
import com.selvovo.internal.hp.qc.core.model.QCRelease;
import com.selvovo.internal.hp.qc.core.util.QCConstants;
import com.selvovo.internal.hp.qc.core.util.QCUtil;

import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang.StringUtils;
import org.eclipse.core.runtime.Assert;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.mylyn.tasks.core.IRepositoryQuery;
import org.eclipse.mylyn.tasks.core.TaskRepository;
import org.eclipse.osgi.util.NLS;

public class QCAgmQueryUpdater {

    // Maps old QC field names to the backlog item fields that replace them.
    public static final Map<String, String> SUPERSEDED_FIELDS = ImmutableMap.of(//
            "BG_TARGET_RCYC", "RBI_SPRINT_ID",//
            "BG_TARGET_REL", "RBI_RELEASE_ID",//
            "BG_RESPONSIBLE", "RBI_OWNER", //
            "RQ_TARGET_RCYC", "RBI_SPRINT_ID",//
            "RQ_TARGET_REL", "RBI_RELEASE_ID"//
    );
    /**
     * Old names whose values are lists of cycle or release paths, so they need conversion to ids
     * rather than a straight copy.
     */
    private static final Set<String> CYCLES = ImmutableSet.of("BG_TARGET_RCYC", "RQ_TARGET_RCYC");
    private static final Set<String> RELEASES = ImmutableSet.of("BG_TARGET_REL", "RQ_TARGET_REL");

    /**
     * Returns false without changes for a null query or for a repository that is not Agile
     * Manager.
     */
    public static boolean update(TaskRepository repository, IRepositoryQuery query, QCRepositoryConfiguration config) {
        if (query == null) {
            return false;
        }

        if (!QCUtil.isAgileManager(repository)) {
            return false;
        }

        boolean updated = false;
        for (String qcFieldName : SUPERSEDED_FIELDS.keySet()) {
            // Filter attributes are keyed as "com.selvovo.hp.qc.filter." plus the field name.
            if (query.getAttributes().containsKey("com.selvovo.hp.qc.filter." + qcFieldName)) {
                String qcFieldNameRenamed = SUPERSEDED_FIELDS.get(qcFieldName);
                updateAttribute(query, qcFieldName, qcFieldNameRenamed, config);
                updated = true;
            }
        }

        // Applied whenever the kind is requirement or defect, even if no attribute was renamed,
        // and it overwrites any entity-type filter already present.
        if (QCConstants.QCTaskKind.REQUIREMENT.getQcTaskKind().equals(query.getAttribute("com.selvovo.hp.qc.query.task.kind"))) {
            query.setAttribute("com.selvovo.hp.qc.filter." + "RBI_ENTITY_TYPE",
                    QCConstants.QCTaskKind.REQUIREMENT.getAlmTaskKindSingular());
        } else if (QCConstants.QCTaskKind.DEFECT.getQcTaskKind().equals(query.getAttribute("com.selvovo.hp.qc.query.task.kind"))) {
            query.setAttribute("com.selvovo.hp.qc.filter." + "RBI_ENTITY_TYPE",
                    QCConstants.QCTaskKind.DEFECT.getAlmTaskKindSingular());
        }

        return updated;
    }

    private static void updateAttribute(IRepositoryQuery query, String attributeBaseNameOld,
            String attributeBaseNameNew, QCRepositoryConfiguration config) {
        // The new attribute must not already exist; otherwise an IllegalArgumentException is
        // raised, so an existing filter is never silently overwritten.
        Assert.isLegal(!query.getAttributes().containsKey("com.selvovo.hp.qc.filter." + attributeBaseNameNew), NLS
                .bind("Trying to rename {0} to {1}, but the latter is already set.", attributeBaseNameOld,
                        attributeBaseNameNew));

        String oldValue = query.getAttribute("com.selvovo.hp.qc.filter." + attributeBaseNameOld);
        String newValue = null;

        if (Sets.union(CYCLES, RELEASES).contains(attributeBaseNameOld)) {
            newValue = convertPathsToIds(query, attributeBaseNameOld, oldValue, config);
        } else {
            newValue = oldValue;
        }

        // The new attribute is written before the old one is cleared. When conversion returned
        // null, the new filter is set to null as well.
        query.setAttribute("com.selvovo.hp.qc.filter." + attributeBaseNameNew, newValue);
        query.setAttribute("com.selvovo.hp.qc.filter." + attributeBaseNameOld, null);
    }

    /**
     * Maps each path to its id. For example, "^R1^ OR ^R2^" becomes "12 OR 15" when those releases
     * have ids 12 and 15. A path that no longer names a cycle or release is left out. Logs a
     * warning and returns null when no cycle or release field is found for the query's kind.
     */
    private static String convertPathsToIds(IRepositoryQuery query, String attributeBaseNameOld, String oldValue,
            final QCRepositoryConfiguration config) {
        // The field is looked up by the query's kind, and its configured name decides the branch.
        // If no field is found, or its name is neither a cycle nor a release, the warning below is
        // logged.
        QCConstants.QCTaskKind kind = QCUtil.getTaskKind(query);
        QCField qcField = QCFieldUtil.getQCField(kind, attributeBaseNameOld, config);

        if (qcField != null) {
            // Every part produced by the split must start and end with '^', or stripCarets fails
            // its assertion. An empty old value yields one empty part, and calling charAt(0) on it
            // throws.
            final List<String> paths = Arrays.asList(oldValue.split(" OR "));
            if (CYCLES.contains(qcField.getName())) {
                // transform and filter return lazy views, so the cycle lookups actually happen
                // while join walks the collection. When no path matches, the result is an empty
                // string.
                Collection<String> ids = Collections2.transform(paths, new Function<String, String>() {
                    @Override
                    public String apply(String path) {
                        QCCycle cycle = findCycleWithPath(config.getCycles().values(), stripCarets(path));
                        return cycle == null ? null : Long.toString(cycle.getId());
                    }
                });
                return StringUtils.join(Collections2.filter(ids, Predicates.notNull()), " OR ");
            } else if (RELEASES.contains(qcField.getName())) {
                Collection<String> ids = Collections2.transform(paths, new Function<String, String>() {
                    @Override
                    public String apply(String path) {
                        QCRelease release = findReleaseWithPath(config.getReleases().values(), stripCarets(path));
                        return release == null ? null : Long.toString(release.getId());
                    }
                });
                return StringUtils.join(Collections2.filter(ids, Predicates.notNull()), " OR ");
            }
        }

        TasktopStatusHandler.log(new Status(IStatus.WARNING, "com.selvovo.hp.qc.core", NLS.bind( //$NON-NLS-1$
                Messages.QCAgmQueryUpdater_Unable_to_find_field_for_kind, attributeBaseNameOld, kind)));
        return null;
    }

    /**
     * For example, "^R1^" becomes "R1". Only the first and last characters are checked, so carets
     * inside the path are kept.
     */
    private static String stripCarets(String path) {
        Assert.isLegal(path.charAt(0) == '^');
        Assert.isLegal(path.charAt(path.length() - 1) == '^');
        return path.substring(1, path.length() - 1);
    }

    /**
     * Scans every cycle and returns the first whose path equals the given one exactly, with case
     * counting; it returns null when none matches.
     */
    private static QCCycle findCycleWithPath(Collection<QCCycle> cycles, String path) {
        for (QCCycle cycle : cycles) {
            if (cycle.getPath().equals(path)) {
                return cycle;
            }
        }
        return null;
    }

    /**
     * Works the same way as findCycleWithPath: it returns the first release with an exactly equal
     * path, or null.
     */
    private static QCRelease findReleaseWithPath(Collection<QCRelease> releases, String path) {
        for (QCRelease release : releases) {
            if (release.getPath().equals(path)) {
                return release;
            }
        }
        return null;
    }

}
