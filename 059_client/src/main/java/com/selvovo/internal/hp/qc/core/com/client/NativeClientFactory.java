/*
 * Creates QcOtaClient instances, stops them through RMIClientUtil, and turns licensing state from
 * ClientAuthPlugin into messages and authorization states. When the auth plugin is absent, every
 * licensing check passes.
 */
package com.selvovo.internal.hp.qc.core.com.client;

import com.selvovo.internal.client.auth.core.AuthorizationCheckType;
import com.selvovo.internal.client.auth.core.ClientAuthPlugin;
import com.selvovo.internal.client.auth.core.SubscriptionManager;
import com.selvovo.internal.hp.qc.core.client.AbstractQCClientFactory;
import com.selvovo.internal.hp.qc.core.client.IQCClient;
import com.selvovo.internal.hp.qc.core.config.QCRepositoryConfiguration;
import com.selvovo.internal.hp.qc.core.util.QCConstants;
import com.selvovo.internal.hp.qc.core.util.QCUtil;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.mylyn.commons.net.AbstractWebLocation;
import org.eclipse.mylyn.tasks.core.TaskRepository;
import org.eclipse.osgi.util.NLS;

/**
 * Creates native QC clients.
 */
public class NativeClientFactory extends AbstractQCClientFactory {

    /**
     * Returned by getQCNotAuthorizedMessage() only when the QC feature is not licensed.
     */
    private static final String QC_DISABLED_MSG_URL = "HP Quality Center connector disabled. To enable Tasktop Enterprise, contact support@vendor.example";

    @Override
    public void stop(boolean allowRestart, boolean synchronous) {
        RMIClientUtil.stopRmiServer(allowRestart, synchronous);
    }

    @Override
    public IQCClient createClient(TaskRepository taskRepository, AbstractWebLocation location,
            QCRepositoryConfiguration repoConfig, QCConstants.QCClientVersion targetedVersion) throws CoreException {
        // Every client is a QcOtaClient; the targeted version is passed through unchanged.
        return new QcOtaClient(taskRepository, location, repoConfig, targetedVersion);
    }

    @Override
    public String getQCNotAuthorizedMessage() {
        if (isQCLicensed()) {
            ClientAuthPlugin cap = ClientAuthPlugin.getDefault();
            // isQCLicensed() also returns true when the plugin is absent, so this branch is
            // reached in that case and yields an empty message.
            if (cap == null) {
                return "";
            }
            String message = cap.getSubscriptionManager().getSubscriptionValidationMessage();
            // With that check true, the subscription message is wrapped in the ALI Dev text;
            // otherwise it is returned as is.
            if (QCUtil.isALIDevInstalled()){
                return NLS.bind(Messages.NativeClientFactory_HP_ALI_Dev_supports_only_ALM_11_Tasktop_Dev_required_X, message);
            }
            return message;
        } else {
            return QC_DISABLED_MSG_URL;
        }
    }

    private static boolean isQCLicensed() {
        ClientAuthPlugin cap = ClientAuthPlugin.getDefault();
        if (cap != null) {
            SubscriptionManager subscriptionManager = cap.getSubscriptionManager();
            // A present plugin decides by this feature id alone.
            return subscriptionManager.isFeatureEnabled("com.selvovo.hp.qc"); //$NON-NLS-1$
        } else {
            // no auth plugin available, nothing to check
            return true;
        }
    }

    @Override
    public QCConstants.QCAuthState isQCAuthorized(IProgressMonitor monitor) {
        ClientAuthPlugin cap = ClientAuthPlugin.getDefault();
        if (cap != null) {
            SubscriptionManager sm = cap.getSubscriptionManager();
            // VALID needs authorization and, for purchases, the licensed feature. An authorized
            // non-purchase without the feature is VALID, a purchase without it is INVALID_LIC, and
            // any failed authorization is INVALID_LIC.
            return (sm.isAuthorized(AuthorizationCheckType.ASYNC_PERIODIC, false, false, monitor) && ((!sm.isPurchase() || isQCLicensed())) ? QCConstants.QCAuthState.VALID
                    : QCConstants.QCAuthState.INVALID_LIC);
        } else {
            // no auth plugin available, nothing to check
            return QCConstants.QCAuthState.VALID;
        }
    }
}
