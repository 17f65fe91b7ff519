/*
 * Adds the connector's overlay icon to the bottom-right corner of OslcRepositoryWrapper elements
 * as a lightweight decorator, and leaves every other element untouched. The icon comes from the
 * branding service for the wrapper's task repository. The decorator keeps no state and fires no
 * label events.
 */
package com.selvovo.internal.server.oslc.adapter.ui.views;

import com.selvovo.commons.tasks.core.RepositoryConnectorAdapter;
import com.selvovo.internal.server.oslc.adapter.ui.model.OslcRepositoryWrapper;
import com.selvovo.internal.sync.studio.ui.SyncConnectorBrandingService;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.IDecoration;
import org.eclipse.jface.viewers.ILabelProviderListener;
import org.eclipse.jface.viewers.ILightweightLabelDecorator;
import org.eclipse.mylyn.tasks.core.TaskRepository;
import org.eclipse.swt.graphics.Image;

/**
 * A label decorator which decorates repository items with the overlay icon of their repository's connector.
 */
public class OslcObjectLabelDecorator implements ILightweightLabelDecorator {

    @Override
    public void decorate(Object element, IDecoration decoration) {
        if (element instanceof OslcRepositoryWrapper) {
            ImageDescriptor imageDescriptor = null;
            TaskRepository repository = ((OslcRepositoryWrapper) element).getTaskRepository();
            // A wrapper without a task repository gets no overlay, since the descriptor stays
            // null.
            if (repository != null) {
                Image image = SyncConnectorBrandingService.getInstance().getRepositoryImage(repository,
                        RepositoryConnectorAdapter.RepositoryIconType.OVERLAY, null);
                imageDescriptor = ImageDescriptor.createFromImage(image);
            }
            if (imageDescriptor != null) {
                // use a high QUADRANT in case other decorators set others
                decoration.addOverlay(imageDescriptor, IDecoration.BOTTOM_RIGHT);
            }
        }
    }

    /**
     * Listeners are ignored because this decorator never reports label changes.
     */
    @Override
    public void addListener(ILabelProviderListener listener) {
    }

    @Override
    public void dispose() {
    }

    /**
     * Returning false means no property change triggers re-decoration.
     */
    @Override
    public boolean isLabelProperty(Object element, String property) {
        return false;
    }

    @Override
    public void removeListener(ILabelProviderListener listener) {
    }

}
