package com.selvovo.sync.core.caster.link;

import com.google.common.annotations.VisibleForTesting;
import com.google.common.base.Preconditions;
import com.google.common.base.Strings;
import com.selvovo.commons.tasks.core.TaskLink;
import com.selvovo.internal.sync.core.SyncException;
import com.selvovo.internal.sync.core.SyncStatus;
import com.selvovo.internal.sync.core.SyncStatusCode;
import com.selvovo.internal.sync.core.injection.SyncModuleContainer;
import com.selvovo.internal.sync.core.util.StatusUtils;
import com.selvovo.server.core.web.container.WebContainerConfiguration;
import com.selvovo.sync.core.caster.Caster;
import com.selvovo.sync.core.util.ValidationStatus;

import java.net.MalformedURLException;
import java.net.URL;

import org.apache.commons.codec.digest.DigestUtils;
import org.apache.commons.httpclient.URIException;
import org.apache.commons.httpclient.util.URIUtil;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.MultiStatus;
import org.eclipse.core.runtime.Platform;
import org.eclipse.mylyn.tasks.core.data.TaskAttribute;
import org.osgi.framework.Bundle;

/**
 * Caster that translates {@link TaskLink} attributes into OSLC Links
 * 
 */
@Caster.Unidirectional
public class TaskLinkToOslcLinkCaster extends TaskLinkToExternalLinkCaster {

    private static final String OSLC_BUNDLE_ID = "com.selvovo.server.oslc.adapter.core";
    private static final String PATH_PATTERN = "%s/%s/%s";
    private static final String OSLC_TASK_PATH = "/oslc/cm/task";
    public static final String NAME = "task-link-to-oslc-link";

    @Override
    public String getName() {
        return NAME;
    }

    @Override
    public String toString() {
        return Messages.TaskLinkToOslcLinkCaster_description;
    }

    /**
     * not a valid group reference caster
     */
    @Override
    public boolean isValidDefaultFor(GroupCasterReference reference) {
        // Returns false for every reference, so no group caster can use this one as its default,
        // even though it inherits from the default caster.
        return false;
    }

    @Override
    public IStatus validate() {
        // add do super validate
        MultiStatus status = new MultiStatus("com.selvovo.sync.core", IStatus.OK, null, null);
        // The inherited checks still apply, so both mappers must be available as well.
        status.add(super.validate());

        // add OSLC Link portion
        status.add(validateOslcConfig(getWebConfiguration()));

        return StatusUtils.flatten(status);
    }

    @Override
    protected String convertSourceLinkToExternalUrl(TaskAttribute sourceAttribute, TaskLink taskLink)
            throws SyncException {
        // check web configuration
        WebContainerConfiguration webConfig = Preconditions.checkNotNull(getWebConfiguration());
        IStatus status = validateOslcConfig(webConfig);
        // Only an error severity stops the conversion; the missing-bundle warning lets the URL
        // still be built.
        if (StatusUtils.isError(status)) {
            throw new SyncException(new SyncStatus(SyncStatusCode.ERR_CONFIGURATION, StatusUtils
                    .computeMessage(status)));
        }

        try {
            // build URL
            return createUrl(taskLink, webConfig);
        } catch (MalformedURLException | URIException e) {
            // A bad URL or a path that cannot be encoded becomes a fatal general sync error
            // carrying the cause.
            throw new SyncException(new SyncStatus(SyncStatusCode.ERR_FATAL_GENERAL, e, e.getMessage()));
        }
    }

    @VisibleForTesting
    protected String createUrl(TaskLink taskLink, WebContainerConfiguration webConfig) throws MalformedURLException,
            URIException {
        // The port is unboxed without a null check; validateOslcConfig has already rejected a null
        // or negative port by this point.
        return new URL(webConfig.getProtocol(), webConfig.getHostname(), webConfig.getPort().intValue(),
                getPath(taskLink)).toExternalForm();
    }

    protected String getPath(TaskLink taskLink) throws URIException {
        // Example: for link target "a b" and repository hash h, the path is
        // "/oslc/cm/task/h/a%20b". The repository URL is hashed, so it forms a single,
        // fixed-length path segment.
        return String.format(PATH_PATTERN, OSLC_TASK_PATH, DigestUtils.md5Hex(getSourceRepositoryUrl()),
                URIUtil.encodePath(taskLink.getTarget()));
    }

    /**
     * Ensures nothing looks horrifically wrong
     */
    private IStatus validateOslcConfig(WebContainerConfiguration webConfig) {
        // Problems are gathered rather than stopping at the first one, so every missing setting is
        // reported together.
        MultiStatus status = new MultiStatus("com.selvovo.sync.core", IStatus.OK, null, null);

        // do the correct bundles exist
        if (isMissingOslcBundle()) {
            status.add(new ValidationStatus(this, IStatus.WARNING, Messages.TaskLinkToOslcLinkCaster_missing_oslc));
        }

        if (webConfig != null) {

            // protocol present
            if (Strings.isNullOrEmpty(webConfig.getProtocol())) {
                status.add(new ValidationStatus(this, IStatus.ERROR,
                        Messages.TaskLinkToOslcLinkCaster_missing_protocol));
            }

            // hostname present
            if (Strings.isNullOrEmpty(webConfig.getHostname())) {
                status.add(new ValidationStatus(this, IStatus.ERROR, Messages.TaskLinkToOslcLinkCaster_missing_host));
            }

            // port present
            if (webConfig.getPort() == null || webConfig.getPort() < 0) {
                status.add(new ValidationStatus(this, IStatus.ERROR, Messages.TaskLinkToOslcLinkCaster_missing_port));
            }
        }
        return status;
    }

    @VisibleForTesting
    protected WebContainerConfiguration getWebConfiguration() {
        // Read fresh on each call from the container's web manager; tests can override it.
        return SyncModuleContainer.getWebContainerManager().getConfiguration();
    }

    @VisibleForTesting
    protected boolean isMissingOslcBundle() {
        // Platform.getBundle returns null when no bundle with this id is installed.
        Bundle bundle = Platform.getBundle(OSLC_BUNDLE_ID);
        if (bundle == null) {
            return true;
        }
        return false;
    }

}
