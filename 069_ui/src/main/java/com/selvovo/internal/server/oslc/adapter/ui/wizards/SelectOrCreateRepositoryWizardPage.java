/*
 * Selection page for the repository wizard. It lists the OSLC-valid repositories from
 * OslcAdapterUtil, shows the wizards' externalized prompt and supplies no branding icon. Layout
 * and selection handling come from AbstractSelectOrCreateRepositoryPage.
 */
package com.selvovo.internal.server.oslc.adapter.ui.wizards;

import com.selvovo.internal.server.oslc.adapter.core.service.OslcAdapterUtil;
import com.selvovo.internal.sync.studio.ui.views.configuration.model.wizards.AbstractSelectOrCreateRepositoryPage;

import java.util.Collection;

import org.eclipse.mylyn.tasks.core.TaskRepository;
import org.eclipse.swt.graphics.Image;

public class SelectOrCreateRepositoryWizardPage extends AbstractSelectOrCreateRepositoryPage {

    protected SelectOrCreateRepositoryWizardPage(String pageName) {
        super(pageName, true, null);
    }

    @Override
    protected String getMessageText() {
        return Messages.SelectOrCreateRepositoryWizardPage_select_existing_or_create_new;
    }

    @Override
    protected Image getBrandingIcon() {
        return null;
    }

    @Override
    public Collection<TaskRepository> getRepositories() {
        return OslcAdapterUtil.getValidOslcRepositories(true);
    }

}
