/*
 * Extends the server status type with sync error codes, a retry hint and, where one can be found,
 * the repository URL. Constructors taking a cause pass the code through narrowConnectorCode, so a
 * generic connector error wrapping a CoreException is replaced by a more specific code from that
 * exception's status. The repository URL is pulled from a RepositoryStatus found in the cause or
 * status. isAuthenticationError applies the same mapping to decide whether any IStatus is a
 * permission failure.
 */
package com.selvovo.internal.sync.core;

import com.selvovo.internal.sync.core.util.StatusUtils;
import com.selvovo.server.core.ServerStatus;

import org.eclipse.core.runtime.Assert;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.mylyn.tasks.core.RepositoryStatus;

public class SyncStatus extends ServerStatus {

    public static enum RetryHint {

        /**
         * Each hint is a base delay in seconds plus a jitter fraction; NOW and SECONDS have no
         * jitter, so their delay is fixed.
         */
        NOW(0, 0.0), SECONDS(1, 0.0), MINUTES(60, 0.5), HOURS(60 * 60, 1.0/12), DAYS(24 * 60 * 60, 1.0 / 24);

        /**
         * Intended retry delay. Actual retry delay will be up to "randomizerRange" (as a fraction of this value)
         * below or above this value.
         */
        private final long retryDelayInMs;
        private final double randomizerRange;

        RetryHint(int retryDelayInSeconds, double randomizerRange) {
            // The seconds are widened to long before multiplying, so DAYS gives 86,400 × 1000 =
            // 86,400,000 ms in long arithmetic.
            this.retryDelayInMs = ((long) retryDelayInSeconds) * 1000;
            this.randomizerRange = randomizerRange;
        }

        public long getRetryDelayInMs() {
            return retryDelayInMs;
        }

        public long generateRandomizedRetryDelayInMs() {
            if (randomizerRange != 0.0) {
                // Math.random()*2-1 lies in [-1, 1), so the delta stays within ± range × delay;
                // for MINUTES that is 60,000 ms × 0.5, giving delays from 30,000 up to just under
                // 90,000 ms. The cast truncates toward zero.
                long randomDelta = (long) (retryDelayInMs * ((Math.random() * 2 - 1) * randomizerRange));
                return retryDelayInMs + randomDelta;
            } else {
                return retryDelayInMs;
            }
        }

        public double getRandomizerRange() {
            return randomizerRange;
        }
    }

    /**
     * Static and mutable; a change affects only statuses built afterwards, since each instance
     * copies it once into its own field.
     */
    private static RetryHint defaultRetryHint = RetryHint.MINUTES;

    public static void setDefaultRetryHint(RetryHint hint) {
        defaultRetryHint = hint;
    }

    public static RetryHint getDefaultRetryHint() {
        return defaultRetryHint;
    }

    private RetryHint retryHint = defaultRetryHint;
    private String repositoryUrl;

    public SyncStatus(SyncStatusCode code, Throwable cause) {
        super(narrowConnectorCode(code, cause), cause);
        setPlugin("com.selvovo.sync.core");
    }

    public SyncStatus(SyncStatusCode code, CoreException cause) {
        super(narrowConnectorCode(code, cause), cause);
        setPlugin("com.selvovo.sync.core");
        // The URL is set only when the cause's status yields a RepositoryStatus through
        // StatusUtils; otherwise it stays null.
        RepositoryStatus status = StatusUtils.getRepositoryStatusFrom(cause.getStatus());
        if (status != null) {
            repositoryUrl = status.getRepositoryUrl();
        }
    }

    public SyncStatus(SyncStatusCode code, Throwable cause, String... messages) {
        super(narrowConnectorCode(code, cause), cause, messages);
        setPlugin("com.selvovo.sync.core");
    }

    public SyncStatus(SyncStatusCode code, CoreException cause, String... messages) {
        super(narrowConnectorCode(code, cause), cause, messages);
        setPlugin("com.selvovo.sync.core");
        RepositoryStatus status = StatusUtils.getRepositoryStatusFrom(cause.getStatus());
        if (status != null) {
            repositoryUrl = status.getRepositoryUrl();
        }
    }

    public SyncStatus(SyncStatusCode code) {
        super(code, new String[0]);
        setPlugin("com.selvovo.sync.core");
    }

    public SyncStatus(SyncStatusCode code, String... messages) {
        super(code, messages);
        setPlugin("com.selvovo.sync.core");
    }

    /**
     * Tries to convert an IStatus from a connector to a SyncStatus based on the IStatus's code.
     */
    public SyncStatus(SyncStatusCode code, IStatus status) {
        // The sync code is derived from the status's own code through narrowFromConnectorCode, and
        // the status's exception and message become this status's cause and message.
        this(narrowFromConnectorCode(status), status.getException(), status.getMessage());

        if (status instanceof RepositoryStatus) {
            repositoryUrl = ((RepositoryStatus) status).getRepositoryUrl();
        }
    }

    public SyncStatusCode getError() {
        return SyncStatusCode.findError(getCode());
    }

    public void setRetryHint(RetryHint retryHint) {
        this.retryHint = retryHint;
    }

    public RetryHint getRetryHint() {
        return retryHint;
    }

    public String getRepositoryUrl() {
        return repositoryUrl;
    }

    @Override
    public String toString() {
        return "SyncStatus: " + getMessage() + " (" + getError() + ")";
    }

    private static SyncStatusCode narrowConnectorCode(SyncStatusCode code, Throwable cause) {
        Assert.isLegal(code != null);
        // Narrowing happens only for ERR_CONNECTOR with a CoreException cause; any other code, or
        // another cause type, is returned unchanged.
        if (!code.equals(SyncStatusCode.ERR_CONNECTOR)) {
            return code;
        }

        if (!(cause instanceof CoreException)) {
            return code;
        }

        IStatus status = ((CoreException) cause).getStatus();
        return narrowFromConnectorCode(status);
    }

    // Maps connector (repository) status codes to sync status codes
    private static SyncStatusCode narrowFromConnectorCode(IStatus status) {

        switch (status.getCode()) {
        case 3:
        case 9:
        case 10:
        case 12:
        case 13:
            return SyncStatusCode.ERR_REPOSITORY_PERMISSION;

        case 4:
        case 5:
        case 6:
        case 8:
        case 11:
            return SyncStatusCode.ERR_REPOSITORY_NETWORK;

        case 7:
            return SyncStatusCode.ERR_INTERNAL;

        default:
            break;
        }
        // Codes with no case above keep the generic ERR_CONNECTOR, so a status that cannot be
        // narrowed still reports a connector error.
        return SyncStatusCode.ERR_CONNECTOR;
    }

    public static boolean isAuthenticationError(IStatus status) {
        if (status == null) {
            return false;
        }
        // Three tests in turn, any one sufficing: the raw code equals the permission code, a
        // SyncStatus resolves to the permission error, or narrowFromConnectorCode maps the
        // connector code to it.
        if (SyncStatusCode.ERR_REPOSITORY_PERMISSION.getCode() == status.getCode()) {
            return true;
        }
        if (status instanceof SyncStatus
                && ((SyncStatus) status).getError() == SyncStatusCode.ERR_REPOSITORY_PERMISSION) {
            return true;
        }

        if (narrowFromConnectorCode(status) == SyncStatusCode.ERR_REPOSITORY_PERMISSION) {
            return true;
        }
        return false;
    }
}
