/*
 * Builds messages from, simplifies, converts and merges Eclipse status trees, and digs repository
 * statuses out of them. Most methods recurse through MultiStatus children, so a nested status is
 * treated like one at the top. computeMessage collects messages depth-first, and flatten prunes OK
 * leaves and collapses one-child levels. toValidationStatus rebuilds a tree as one level of
 * ValidationStatus leaves, and merge combines two statuses with an authentication error taking the
 * lead. Statuses are compared by their toString text, and merge can change and return the
 * MultiStatus passed to it.
 */
package com.selvovo.internal.sync.core.util;

import com.google.common.primitives.Ints;
import com.selvovo.internal.sync.core.SyncException;
import com.selvovo.internal.sync.core.SyncStatus;
import com.selvovo.sync.core.util.StringUtil;
import com.selvovo.sync.core.util.Validating;
import com.selvovo.sync.core.util.ValidationStatus;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.xml.stream.Location;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.MultiStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.mylyn.tasks.core.RepositoryStatus;

public final class StatusUtils {
    /**
     * Default severity filter: OK (0), INFO, WARNING and ERROR, so statuses with CANCEL severity
     * add no message.
     */
    private static final int[] SEVERITIES = { 0, IStatus.INFO, IStatus.WARNING, IStatus.ERROR };

    public static String computeMessage(IStatus status) {
        return computeMessage(status, SEVERITIES, "; ");
    }

    /**
     * A null status gives "" before any joiner is built. Otherwise the joiner gets the separator
     * and the StringUtil.notNullOrEmpty predicate, and the tree's messages are appended in
     * traversal order.
     */
    public static String computeMessage(IStatus status, int[] severityFilter, String separator) {
    	if(status == null) {
    		return "";
    	}
        StringUtil.AppendableJoiner<String> message = new StringUtil.AppendableJoiner<String>(separator,
                StringUtil.notNullOrEmpty);
        computeMessage(status, severityFilter, message);
        return message.toString();
    }

    /**
     * Pre-order walk: a status's own message comes before its children's, and children are visited
     * even when the parent's severity is filtered out. For example, an ERROR MultiStatus "sync
     * failed" with a WARNING child "slow" gives "sync failed; slow" with the default separator.
     */
    private static String computeMessage(IStatus status, int[] severityFilter,
            StringUtil.AppendableJoiner<String> accumulator) {
        if (Ints.contains(severityFilter, status.getSeverity())) {
            accumulator.append(status.getMessage());
        }
        if (status instanceof MultiStatus) {
            MultiStatus multiStatus = (MultiStatus) status;
            for (IStatus child : multiStatus.getChildren()) {
                computeMessage(child, severityFilter, accumulator);
            }
        }
        return accumulator.toString();
    }

    /**
     * Flattens the children first, then drops those that came back OK. For example, Multi[OK,
     * Multi[OK, W]] first reduces the inner level to W, so the outer one has just [W] and returns
     * W itself, losing the parent's message. A status that is not a MultiStatus is returned
     * unchanged, even if it is OK.
     */
    public static IStatus flatten(IStatus status) {
        if (status instanceof MultiStatus) {
            MultiStatus multiStatus = (MultiStatus) status;
            List<IStatus> children = new ArrayList<IStatus>(Arrays.asList(multiStatus.getChildren()));
            for (int x = 0; x < children.size(); ++x) {
                IStatus child = flatten(children.get(x));
                if (child.isOK()) {
                    // The decrement makes the loop revisit the same index, which now holds the
                    // next element. Without it, that element would be skipped.
                    children.remove(x--);
                } else {
                    children.set(x, child);
                }
            }
            // check whether the multiStatus is now empty
            if (children.isEmpty()) {
                return Status.OK_STATUS;
            }
            // check for single child
            if (children.size() == 1) {
                return children.get(0);
            }
            // The rebuilt MultiStatus keeps the original plugin, code, message and exception but
            // holds only the surviving children.
            return new MultiStatus(multiStatus.getPlugin(), multiStatus.getCode(), children.toArray(new IStatus[children
                            .size()]), multiStatus.getMessage(), multiStatus.getException());
        }
        return status;
    }

    /**
     * An existing ValidationStatus is returned as is. A MultiStatus becomes a new MultiStatus with
     * the same plugin, code, message and exception. Any other status becomes a ValidationStatus
     * carrying the given validated object and location.
     */
    public static IStatus toValidationStatus(IStatus status, Validating validated, Location location) {
        if (status instanceof ValidationStatus) {
            return status;
        }
        if (status instanceof MultiStatus) {
            MultiStatus multiStatus = new MultiStatus(status.getPlugin(), status.getCode(), status.getMessage(), status
                    .getException());
            toValidationStatuses(multiStatus, status, validated, location);
            return multiStatus;
        } else {
            return new ValidationStatus(validated, status.getSeverity(), status.getMessage(), location, status
                    .getException());
        }
    }

    /**
     * Adds every leaf at any depth directly to the one top-level multiStatus. The messages of
     * nested MultiStatus levels are dropped, and only the root's is kept.
     */
    private static void toValidationStatuses(MultiStatus multiStatus, IStatus status, Validating validated,
            Location location) {
        if (status instanceof MultiStatus) {
            for (IStatus child : status.getChildren()) {
                toValidationStatuses(multiStatus, child, validated, location);
            }
        } else {
            multiStatus.add(toValidationStatus(status, validated, location));
        }

    }

    /**
     * True only for severity exactly ERROR. Null and CANCEL give false.
     */
    public static boolean isError(IStatus status) {
        if (status == null) {
            return false;
        }
        if (status.getSeverity() == IStatus.ERROR) {
            return true;
        }
        return false;
    }

    /**
     * merges two stati together into one.
     */
    public static IStatus merge(IStatus mergeInto, IStatus toMerge) {
        if (toMerge == null) {
            return mergeInto;
        } else if (mergeInto == null) {
            return toMerge;
        }
        // Statuses with the same string form count as equal, so a repeated merge of an equal
        // status leaves the result unchanged.
        if (areEqual(mergeInto, toMerge)) {
            return mergeInto;
        }
        if (mergeInto.isMultiStatus()) {
            // if the status is already nested in the multi-status, just return the existing status
            if (toMerge.isMultiStatus()) {
                // The existing comment above belongs to the contains check in the next branch.
                throw new UnsupportedOperationException("Merging two multi-statuses is not yet supported.");
            } else if (contains((MultiStatus) mergeInto, toMerge)) {
                return mergeInto;
            }

            MultiStatus result;

            if (SyncStatus.isAuthenticationError(toMerge)) {
                // the authentication error leads the result and is not nested
                result = new MultiStatus(toMerge.getPlugin(), toMerge.getCode(), new IStatus[] { toMerge },
                        toMerge.getMessage(), toMerge.getException());
                MultiStatus mergeIntoMultiStatus = (MultiStatus) mergeInto;
                // The authentication error becomes the first child, and mergeInto's children
                // follow it, not mergeInto itself.
                result.addAll(mergeIntoMultiStatus);
            } else {
                // Changes the caller's MultiStatus in place rather than copying it.
                result = (MultiStatus) mergeInto;
                result.merge(toMerge);
            }

            return result;
        } else if (toMerge.isMultiStatus()) {
            if (contains((MultiStatus) toMerge, mergeInto)) {
                return toMerge;
            }
            MultiStatus toMergeMultiStatus = (MultiStatus) toMerge;
            // Changes the caller's toMerge in place, and mergeInto is added at the end of its
            // children.
            toMergeMultiStatus.merge(mergeInto);
            return toMergeMultiStatus;
        } else {
            if (SyncStatus.isAuthenticationError(toMerge)) {
                // the authentication error leads the result (see above comment)
                return new MultiStatus(toMerge.getPlugin(), toMerge.getCode(), new IStatus[] { toMerge, mergeInto },
                        toMerge.getMessage(), toMerge.getException());

            } else {
                // Neither status is a MultiStatus. The new parent takes its plugin, code, message
                // and exception from whichever status comes first.
                return new MultiStatus(mergeInto.getPlugin(), mergeInto.getCode(), new IStatus[] { mergeInto, toMerge },
                        mergeInto.getMessage(), mergeInto.getException());
            }
        }
    }

    private static boolean areEqual(IStatus status1, IStatus status2) {
        // compared by string representation
        return status1.toString().equals(status2.toString());
    }

    /**
     * Depth-first search by string equality, checking each child before going down into it.
     */
    private static boolean contains(MultiStatus multiStatus, IStatus status) {
        for (IStatus child : multiStatus.getChildren()) {
            if (areEqual(child, status)) {
                return true;
            } else if (child.isMultiStatus() && contains((MultiStatus) child, status)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Utility method to find RepositoryStatus from a hierarchy of core exceptions
     */
    public static RepositoryStatus getRepositoryStatusFrom(IStatus status) {
        RepositoryStatus repositoryStatus;
        if (status instanceof RepositoryStatus) {
            return (RepositoryStatus) status;
        }

        if (status instanceof MultiStatus) {
            for (IStatus child : status.getChildren()) {
                repositoryStatus = getRepositoryStatusFrom(child);
                if (repositoryStatus != null)
                    return repositoryStatus;
            }
            return null;
        }

        // A SyncStatus is searched through its exception: the cause of a SyncException if that
        // cause is a CoreException, or else a CoreException directly. Every other exception gives
        // null.
        if (status instanceof SyncStatus) {
            Throwable e = status.getException();
            if (e instanceof SyncException) {
                if (e.getCause() instanceof CoreException) {
                    return getRepositoryStatusFrom(((CoreException) e.getCause()).getStatus());
                }
            } else if (e instanceof CoreException) {
                return getRepositoryStatusFrom(((CoreException) e).getStatus());
            }
            return null;
        }
        return null;
    }

    /**
     * Static-only utility, so no instances can be created.
     */
    private StatusUtils() {
    }
}
