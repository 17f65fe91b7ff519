/*
 * Supplies a JFace tree viewer with the OSLC model rooted at the shared OslcRootWrapper instance,
 * and keeps the viewer current as that model changes. The constructor subscribes to the root's
 * change notifications, modelChanged forwards each one to refresh, and refresh posts the viewer
 * update to the UI thread. inputChanged must run before any queued refresh executes, because it
 * stores the viewer that refresh uses; dispose unsubscribes. The root is the single top-level
 * element, and children and parents are read from OslcUiObject nodes.
 */
package com.selvovo.internal.server.oslc.adapter.ui.views;

import com.selvovo.internal.server.oslc.adapter.ui.model.OslcRootWrapper;
import com.selvovo.internal.server.oslc.adapter.ui.model.OslcUiObject;
import com.selvovo.internal.sync.studio.ui.views.configuration.model.ServerUiObject;

import java.util.List;

import org.eclipse.core.runtime.Assert;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.swt.widgets.Display;

/**
 * Content provider that exposes the model specified by OslcRootWrapper
 */
public class OslcAdapterContentProvider implements ITreeContentProvider,
        OslcRootWrapper.IOSLCModelWrapperChangeListener {

    private final OslcRootWrapper root;

    /**
     * Set only by inputChanged; null until then.
     */
    private TreeViewer viewer;

    public OslcAdapterContentProvider() {
        this.root = OslcRootWrapper.getInstance();
        root.addModelChangeListener(this);
    }

    /**
     * A null element refreshes the whole tree, otherwise only that element. It can be called off
     * the UI thread because the viewer work is posted through asyncExec.
     */
    public void refresh(final OslcUiObject element) {
        Display.getDefault().asyncExec(new Runnable() {
            @Override
            public void run() {
                // need to check disposal since asyncExec happens asynchronously
                if (!viewer.getControl().isDisposed()) {
                    if (element != null) {
                        viewer.refresh(element);
                    } else {
                        viewer.refresh();
                    }
                }
            }
        });
    }

    @Override
    public void dispose() {
        // Unsubscribing is skipped once the root has been disposed.
        if (!root.isDisposed()) {
            root.removeModelChangeListener(this);
        }
    }

    @Override
    public void inputChanged(Viewer v, Object oldInput, Object newInput) {

        // A viewer that is not a TreeViewer is rejected with an IllegalArgumentException;
        // otherwise a full refresh is queued.
        Assert.isLegal(v instanceof TreeViewer, Messages.OSLCAdapterContentProvider_Only_valid_for_tree_viewer);
        this.viewer = (TreeViewer) v;
        refresh(null);
    }

    @Override
    public Object[] getElements(Object inputElement) {
        if (root != null) {
            return new Object[] { root };
        }
        return new Object[0];
    }

    @Override
    public Object[] getChildren(Object parentElement) {
        if (parentElement instanceof OslcUiObject) {
            return ((OslcUiObject) parentElement).getChildren().toArray();
        }
        return new Object[0];
    }

    @Override
    public Object getParent(Object element) {
        if (element instanceof OslcUiObject) {
            return ((OslcUiObject) element).getParent();
        }
        return null;
    }

    @Override
    public boolean hasChildren(Object element) {
        // Only ServerUiObject elements can report children; a null or empty child list counts as
        // none.
        if (element instanceof ServerUiObject) {
            List<? extends ServerUiObject> children = ((ServerUiObject) element).getChildren();
            return (children != null && children.size() > 0);
        }
        return false;
    }

    @Override
    public void modelChanged(OslcUiObject element) {
        refresh(element);
    }
}
