/*
 * Adds suffixes and overlay icons to the labels of sync model elements during the workbench's
 * lightweight decoration pass. decorate branches on the wrapper type. A repository gets a branding
 * overlay (or an error icon when it has no repository) and, when an upgraded connector exists for
 * its kind, that connector's sync version as a suffix. A query gets its short repository label or
 * its model-query role, and templates and person mappings get a count of the task mappings that
 * use them. The constructor fills upgradableConnectors through injection before any decoration can
 * run.
 */
package com.selvovo.internal.sync.studio.ui.views;

import com.google.common.base.Optional;
import com.selvovo.client.core.TasktopCoreUtil;
import com.selvovo.commons.tasks.core.RepositoryConnectorAdapter;
import com.selvovo.internal.sync.core.injection.SyncModuleContainer;
import com.selvovo.internal.sync.studio.ui.SyncConnectorBrandingService;
import com.selvovo.internal.sync.studio.ui.editors.mapping.attributes.SyncUiUtil;
import com.selvovo.internal.sync.studio.ui.model.PersonMappingWrapper;
import com.selvovo.internal.sync.studio.ui.model.SyncModelWrapper;
import com.selvovo.internal.sync.studio.ui.model.SyncRepositoryNonexistentQueryWrapper;
import com.selvovo.internal.sync.studio.ui.model.SyncRepositoryQueryWrapper;
import com.selvovo.internal.sync.studio.ui.model.SyncRepositoryWrapper;
import com.selvovo.internal.sync.studio.ui.model.TemplateWrapper;
import com.selvovo.sync.core.migration.sdk.UpgradableConnector;
import com.selvovo.sync.core.migration.sdk.UpgradableConnectors;

import javax.inject.Inject;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.jface.viewers.IDecoration;
import org.eclipse.jface.viewers.ILabelProviderListener;
import org.eclipse.jface.viewers.ILightweightLabelDecorator;
import org.eclipse.mylyn.internal.tasks.core.RepositoryQuery;
import org.eclipse.mylyn.tasks.core.TaskRepository;
import org.eclipse.osgi.util.NLS;

public class SyncObjectLabelDecorator implements ILightweightLabelDecorator {

    /**
     * Finds the newer connector, if any, that replaces a repository's connector kind; it is needed
     * only in the repository branch.
     */
    @Inject
    private UpgradableConnectors upgradableConnectors;

    public SyncObjectLabelDecorator() {
        // Waits for the synchronizer injector and injects this instance's members, so
        // upgradableConnectors is set before decorate is called.
        SyncModuleContainer.waitForSynchronizerInjector().injectMembers(this);
    }

    @Override
    public void decorate(Object element, IDecoration decoration) {
        if (element instanceof SyncRepositoryWrapper) {
            TaskRepository repository = ((SyncRepositoryWrapper) element).getTaskRepository();
            ImageDescriptor overlay;
            if (repository != null) {
                overlay = ImageDescriptor.createFromImage(SyncConnectorBrandingService.getInstance()
                        .getRepositoryImage(repository, RepositoryConnectorAdapter.RepositoryIconType.OVERLAY, null));
                // forOldRepo returns an absent Optional when no upgrade applies, and then no
                // suffix is added.
                Optional<UpgradableConnector> newConnector = upgradableConnectors.forOldRepo(repository.getConnectorKind());
                if (newConnector.isPresent()) {
                    decoration.addSuffix(newConnector.get().getSyncVersion());
                }
            } else {
                // With no repository, the field-assist error image is used; if the registry has no
                // descriptor for it, the null check below leaves the label without an overlay.
                overlay = JFaceResources.getImageRegistry().getDescriptor(
                        "org.eclipse.jface.fieldassist.IMG_DEC_FIELD_ERROR");
            }
            if (overlay != null) {
                decoration.addOverlay(overlay, IDecoration.BOTTOM_RIGHT);
            }
        } else if (element instanceof SyncRepositoryQueryWrapper) {
            String queryInfo;
            SyncRepositoryQueryWrapper queryWrapper = (SyncRepositoryQueryWrapper) element;
            // A null model query means the query is not part of the sync model, so the suffix
            // names its repository rather than a role; the raw URL is used when the repository
            // manager does not know that repository.
            if (queryWrapper.getModelQuery() == null) {
                RepositoryQuery repositoryQuery = queryWrapper.getQuery();
                TaskRepository repository = TasktopCoreUtil.getRepositoryManager().getRepository(
                        repositoryQuery.getConnectorKind(), repositoryQuery.getRepositoryUrl());
                if (repository != null) {
                    queryInfo = SyncUiUtil.getShortRepositoryLabel(repository);
                } else {
                    // fallback - shouldn't normally get here but just in case...
                    queryInfo = repositoryQuery.getRepositoryUrl();
                }
            } else if (((SyncRepositoryQueryWrapper) element).getModelQuery().isChangesQuery()) {
                queryInfo = Messages.SyncObjectLabelDecorator_changesQuery;
            } else {
                queryInfo = Messages.SyncObjectLabelDecorator_initializationQuery;
            }

            // Every query branch ends here, placing the chosen text into the shared bracketing
            // message.
            decoration.addSuffix(NLS.bind(Messages.SyncObjectLabelDecorator_X, queryInfo));
        } else if (element instanceof TemplateWrapper) {

            // Counts the task mappings that refer to this template by id. A count of 1 passes an
            // empty plural suffix, while 0 or 3 pass the pluralize message.
            int numUsage = SyncModelWrapper.getRoot()
                    .getSyncModel()
                    .getTaskMappingsUsingTemplate(((TemplateWrapper) element).getTaskMapping().getId())
                    .size();

            decoration.addSuffix(NLS.bind(Messages.SyncObjectLabelDecorator_templateUsedBy, numUsage,
                    numUsage == 1 ? "" : Messages.SyncObjectLabelDecorator_pluralize));
        } else if (element instanceof PersonMappingWrapper) {

            // The same count as for templates, except that person mappings are matched by name
            // rather than by id.
            int numUsage = SyncModelWrapper.getRoot()
                    .getSyncModel()
                    .getTaskMappingsUsingPersonMapping(((PersonMappingWrapper) element).getPersonMapping().getName())
                    .size();

            decoration.addSuffix(NLS.bind(Messages.SyncObjectLabelDecorator_personMappingUsedBy, numUsage,
                    numUsage == 1 ? "" : Messages.SyncObjectLabelDecorator_pluralize));
        }

        // Checked outside the else-if chain, so this suffix is added on top of anything an earlier
        // branch added for the same element.
        if (element instanceof SyncRepositoryNonexistentQueryWrapper) {
            decoration.addSuffix(NLS.bind(Messages.SyncObjectLabelDecorator_X,
                    Messages.SyncObjectLabelDecorator_nonexistentQuery));
        }

    }

    /**
     * No listeners are kept, so this decorator never reports label changes.
     */
    @Override
    public void addListener(ILabelProviderListener listener) {
        // do nothing
    }

    @Override
    public void dispose() {

    }

    @Override
    public boolean isLabelProperty(Object element, String property) {
        // Returning false means no property change causes the element to be decorated again.
        return false;
    }

    @Override
    public void removeListener(ILabelProviderListener listener) {
        //do nothing
    }
}
