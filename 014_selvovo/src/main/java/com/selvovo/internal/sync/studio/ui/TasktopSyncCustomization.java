/*
 * Provides the product customization values for the sync client. The early-access update site
 * methods return the same URLs as the regular ones, and early access is off. The package name,
 * default preference page and client bundle id switch on whether the sync product is running; when
 * it is not, the page and bundle id come from the superclass defaults.
 */
package com.selvovo.internal.sync.studio.ui;

import com.selvovo.client.core.AbstractTasktopCustomization;
import com.selvovo.client.core.ISubscriptionInformationProvider;

public class TasktopSyncCustomization extends AbstractTasktopCustomization implements ISubscriptionInformationProvider {
	
	private static final String PACKAGE_NAME = "Sync";

    @Override
    public String getIdeEaUpdateSiteUrl() {
        return getIdeUpdateSiteUrl();
    }
    @Override
    public String getIdeUpdateSiteUrl() {
        return "http://updates.example/noup";
    }
    @Override
    public String getRcpEaUpdateSiteUrl() {
        return getRcpUpdateSiteUrl();
    }

    @Override
    public String getRcpUpdateSiteUrl() {
        return "http://updates.example/noup";
    }
    
    @Override
    public boolean isEarlyAccess() {
        return false;
    }

    @Override
    public int getPriority() {
        return 20;
    }

    @Override
    public int getCustomizationPriority() {
		// The customization priority mirrors getPriority, so both report 20.
		return getPriority();
	}

	@Override
	public String getTasktopPackageName() {
		// Outside the sync product, the enterprise package name message is used instead of "Sync".
		return SyncUiUtils.isSync() ? PACKAGE_NAME : Messages.TasktopSyncCustomization_Enterprise;
	}

	@Override
	public String getId() {
		return "com.selvovo.sync.server";
	}
	
	@Override
	public String getDefaultPreferencePageId() {
		return SyncUiUtils.isSync() ? "com.selvovo.sync.server.ui.preferences" : super.getDefaultPreferencePageId();
	}
	
	@Override
	public String getClientBundleId() {
		return SyncUiUtils.isSync() ? "com.selvovo.sync.server.ui" : super.getClientBundleId();
	}
}
