/*
 * Turns the task links read from a source dependency attribute into one string by expanding a
 * format template once per link and joining the results. configure picks the template, falling
 * back to "%URL%," when the configured one is null or empty. validate reports a source adapter
 * that cannot supply a link mapper, and castAll does the conversion. cast is unsupported, so
 * callers must go through castAll.
 */
package com.selvovo.sync.core.caster.link;

import com.google.common.base.Strings;
import com.selvovo.commons.tasks.core.TaskLink;
import com.selvovo.commons.tasks.core.TaskLinkMapper;
import com.selvovo.internal.sync.core.SyncAdapter;
import com.selvovo.internal.sync.core.SyncException;
import com.selvovo.internal.sync.core.SyncStatus;
import com.selvovo.internal.sync.core.SyncStatusCode;
import com.selvovo.internal.sync.core.SyncUtils;
import com.selvovo.internal.sync.core.schema.AttributeMetaData;
import com.selvovo.internal.sync.core.util.StatusUtils;
import com.selvovo.sync.core.caster.Caster;
import com.selvovo.sync.core.caster.ContextAwareCaster;
import com.selvovo.sync.core.caster.Messages;
import com.selvovo.sync.core.persistence.CasterConfiguration;
import com.selvovo.sync.core.util.ValidationStatus;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.MultiStatus;
import org.eclipse.mylyn.tasks.core.data.TaskAttribute;
import org.eclipse.osgi.util.NLS;

/**
 * Casts a list of links to a string of links given a target format string.
 */
@Caster.Unidirectional
public class TaskLinkToStringCaster extends ContextAwareCaster {

    /**
     * Placeholder replaced by the browsable URL of the linked task, or by an empty string when no
     * URL was looked up.
     */
    public static String FORMAT_TASKURL = "%URL";

    /**
     * Placeholder replaced by ", " between links and removed after the last link, so the joined
     * string has no trailing separator.
     */
    public static String FORMAT_COMMA = "%,";

    public static final String NAME = "task-link-to-string";

    protected static final String DEFAULT_FORMAT = "%URL%,";

    public static String format(final String format, final String url, boolean last) {
        return format.replace(FORMAT_TASKURL, url != null ? url : "").replace(FORMAT_COMMA, (last) ? "" : ", ");
    }

    private String targetFormat = DEFAULT_FORMAT;

    @Override
    public String getName() {
        return NAME;
    }

    @Override
    public String toString() {
        return Messages.Caster_TaskLinkToString;
    }

    @Override
    public boolean supportsCast(AttributeMetaData source, AttributeMetaData target) {
        // Only the source type is checked; the target metadata does not affect the answer.
        if (source != null && source.getType() != null && source.getType().equals("taskDepenedency")) {
            return true;
        }
        return false;
    }

    public void setTargetFormat(String targetFormat) {
        this.targetFormat = targetFormat;
    }

    @Override
    public void configure(CasterConfiguration configuration) throws CoreException {
        // After configure, targetFormat is never null or empty, because either case falls back to
        // the default template.
        if (Strings.isNullOrEmpty(configuration.getTargetFormat())) {
            setTargetFormat(DEFAULT_FORMAT);
        } else {
            setTargetFormat(configuration.getTargetFormat());
        }
    }

    @Override
    public IStatus validate() {
        // Collects this caster's problems with those of the superclass and flattens them into a
        // single status.
        MultiStatus ms = new MultiStatus("com.selvovo.sync.core", IStatus.ERROR, null, null);
        ms.add(super.validate());
        if (hasSourceSyncAdapter() && !getSourceSyncAdapter().supportsTaskLinkMapper()) {
            ms.add(new ValidationStatus(this, NLS.bind(Messages.Caster_TaskLinkToString_NoMapper, getSourceSyncAdapter()
                    .getConnectorKind())));
        }
        return StatusUtils.flatten(ms);
    }

    @Override
    public List<String> castAll(TaskAttribute source, List<String> sourceValues, TaskAttribute target)
            throws SyncException {

        List<String> newTargetValues = new ArrayList<String>();
        StringBuilder builder = new StringBuilder();
        // Links can only be read through the source adapter's mapper. Without an adapter or mapper
        // support, the method falls through to the configuration error below.
        if (hasSourceSyncAdapter() && getSourceSyncAdapter().supportsTaskLinkMapper()) {
            TaskLinkMapper tlm = getSourceSyncAdapter().createTaskLinkMapper(source);

            Iterator<TaskLink> i = tlm.getTaskLinks().iterator();
            while (i.hasNext()) {
                TaskLink taskLink = i.next();
                String taskUrl = null;
                // The repository and URL lookups run only when the template uses the URL
                // placeholder; otherwise taskUrl stays null and expands to an empty string.
                if (targetFormat.contains(FORMAT_TASKURL)) {
                    SyncAdapter adapter = getSourceSyncAdapter();
                    String repositoryUrl = source.getTaskData().getRepositoryUrl();
                    taskUrl = adapter.getBrowsableTaskUrl(
                            adapter.getTaskRepositoryFromRepositoryUrl(repositoryUrl), taskLink.getTarget(),
                            SyncUtils.getBackgroundMonitor());
                }
                // !i.hasNext() marks the final link. With the default template, links A and B
                // build "A, " and then "B", giving "A, B".
                builder.append(format(targetFormat, taskUrl, !i.hasNext()));
            }
            // The result always holds exactly one string; with no links it is [""].
            newTargetValues.add(builder.toString());
            return newTargetValues;
        }
        throw new SyncException(new SyncStatus(SyncStatusCode.ERR_CONFIGURATION, NLS.bind(
                Messages.Caster_TaskLinkToString_NoMapper, getSourceSyncAdapter().getConnectorKind())));
    }

    /**
     * Clients must call castAll()
     */
    @Override
    public String cast(TaskAttribute source, String sourceValue, TaskAttribute target) throws SyncException {
        // Single-value casting is not supported because the output depends on all links together.
        throw new UnsupportedOperationException();
    }
 
}
