/*
 * Keeps the single root node of the OSLC tree and a model of OSLC-enabled repositories and their
 * queries. getInstance creates the instance lazily and builds the model on first use. The
 * constructor registers listeners, so any repository change, or a task list change touching a
 * query, calls refresh. refresh rebuilds the repository list in place and then tells each
 * registered model listener, on the display thread, that the root changed. Methods that touch the
 * list or the listener set lock on the instance.
 */
package com.selvovo.internal.server.oslc.adapter.ui.model;

import com.selvovo.client.core.TasktopCoreUtil;
import com.selvovo.commons.core.util.TasktopStatusHandler;
import com.selvovo.internal.server.oslc.adapter.core.service.OslcAdapterUtil;
import com.selvovo.internal.server.oslc.adapter.core.service.web.OslcAdapterWebPlugin;
import com.selvovo.internal.sync.studio.ui.TasktopSyncServerImages;
import com.selvovo.internal.sync.studio.ui.views.configuration.model.ServerUiObject;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.SafeRunner;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.util.SafeRunnable;
import org.eclipse.mylyn.internal.tasks.core.ITaskListChangeListener;
import org.eclipse.mylyn.internal.tasks.core.RepositoryQuery;
import org.eclipse.mylyn.internal.tasks.core.TaskContainerDelta;
import org.eclipse.mylyn.tasks.core.IRepositoryListener;
import org.eclipse.mylyn.tasks.core.TaskRepository;
import org.eclipse.swt.widgets.Display;

public class OslcRootWrapper extends OslcUiObject {

    /**
     * Callback for model views; refresh always passes the root itself as the changed element.
     */
    public interface IOSLCModelWrapperChangeListener {
        void modelChanged(OslcUiObject element);
    }

    /**
     * A HashSet, so registering the same listener twice still notifies it only once.
     */
    private final Set<IOSLCModelWrapperChangeListener> listeners = new HashSet<IOSLCModelWrapperChangeListener>();
    private boolean isDisposed;

    /**
     * Static and synchronized, so concurrent first calls create only one instance. The model is
     * built here the first time; after that only refresh rebuilds it.
     */
    public static synchronized OslcRootWrapper getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new OslcRootWrapper();
        }
        if (!INSTANCE.hasCreatedModel()) {
            INSTANCE.rebuildModel();
        }
        return INSTANCE;
    }

    /**
     * Field initializers have already run, so both listener fields are set before they are
     * registered here.
     */
    private OslcRootWrapper() {
        TasktopCoreUtil.getRepositoryManager().addListener(repositoryListener);
        TasktopCoreUtil.getTaskList().addChangeListener(taskListListener);
        setOrdinal(1);
    }

    /**
     * Detaches both listeners and only marks the object disposed. The static instance is kept, so
     * a later getInstance still returns this object.
     */
    public void dispose() {
        TasktopCoreUtil.getRepositoryManager().removeListener(repositoryListener);
        TasktopCoreUtil.getTaskList().removeChangeListener(taskListListener);
        isDisposed = true;
    }

    public boolean isDisposed() {
        return isDisposed;
    }

    private final List<OslcRepositoryWrapper> repositories = new ArrayList<OslcRepositoryWrapper>();

    private static OslcRootWrapper INSTANCE = null;

    public String getLabel() {
        return Messages.OSLCPropertiesWrapper_OSLC_Linking;
    }

    public ImageDescriptor getImage() {
        return TasktopSyncServerImages.OSLC;
    }

    public synchronized void addModelChangeListener(IOSLCModelWrapperChangeListener listener) {
        listeners.add(listener);
    }

    public synchronized void removeModelChangeListener(IOSLCModelWrapperChangeListener listener) {
        listeners.remove(listener);
    }

    /**
     * Each listener runs inside SafeRunner, so a listener that throws is logged as an error and
     * the remaining listeners are still called.
     */
    private synchronized void instantNotifyListeners(final OslcUiObject element) {
        for (final IOSLCModelWrapperChangeListener listener : listeners) {
            SafeRunner.run(new SafeRunnable() {
                @Override
                public void run() throws Exception {
                    listener.modelChanged(element);
                }

                @Override
                public void handleException(Throwable e) {
                    TasktopStatusHandler.log(new Status(IStatus.ERROR, "com.selvovo.server.oslc.adapter.ui", e
                            .getMessage(), e));
                }
            });
        }
    }

    /**
     * Returns null both when the web plugin instance is absent and when getting the config file
     * throws IOException, so callers must check for null.
     */
    public static File getOSLCProperitesFile() {
        if (OslcAdapterWebPlugin.getInstance() != null) {
            try {
                return OslcAdapterWebPlugin.getInstance().getOslcConfigFile();
            } catch (IOException e) {
                return null;
            }
        } else {
            return null;
        }
    }

    @Override
    public synchronized List<OslcRepositoryWrapper> getChildren() {
        // Returns a copy, so reset and rebuilds, which change the list in place, do not affect it.
        return new ArrayList<OslcRepositoryWrapper>(repositories);
    }

    public synchronized void addRepository(OslcRepositoryWrapper repository) {
        repositories.add(repository);
    }

    public synchronized void reset() {
        repositories.clear();
    }

    private boolean hasCreatedModel = false;

    @Override
    public ServerUiObject getParent() {
        return null;
    }

    private boolean hasCreatedModel() {
        return hasCreatedModel;
    }

    /**
     * The flag is set only after population finishes, so an exception while populating leaves it
     * false and the next getInstance tries again.
     */
    private synchronized void rebuildModel() {
        populateModel();
        hasCreatedModel = true;
    }

    /**
     * Clears and then refills the list, so a rebuild drops wrappers for repositories that are no
     * longer enabled. Each repository is added before its queries are attached.
     */
    private void populateModel() {
        reset();
        for (TaskRepository repository : OslcAdapterUtil.getAllOslcEnabledRepositories()) {
            OslcRepositoryWrapper oslcRepositoryWrapper = new OslcRepositoryWrapper(this, repository);
            addRepository(oslcRepositoryWrapper);
            addQueries(oslcRepositoryWrapper);
        }
    }

    private void addQueries(OslcRepositoryWrapper oslcRepositoryWrapper) {
        for (RepositoryQuery query : OslcAdapterUtil.getOslcEnabledQueries(oslcRepositoryWrapper.getTaskRepository())) {
            OslcRepositoryQueryWrapper queryWrapper = new OslcRepositoryQueryWrapper(query);
            oslcRepositoryWrapper.addQuery(queryWrapper);
        }

    }

    private final IRepositoryListener repositoryListener = new IRepositoryListener() {

        @Override
        public void repositoryUrlChanged(TaskRepository repository, String oldUrl) {
            refresh();
        }

        @Override
        public void repositorySettingsChanged(TaskRepository repository) {
            refresh();
        }

        @Override
        public void repositoryRemoved(TaskRepository repository) {
            refresh();
        }

        @Override
        public void repositoryAdded(TaskRepository repository) {
            refresh();
        }
    };

    private final ITaskListChangeListener taskListListener = new ITaskListChangeListener() {

        @Override
        public void containersChanged(Set<TaskContainerDelta> containers) {
            // Refreshes once for each delta whose element is a query, so a change set with three
            // query deltas rebuilds the model three times.
            for (TaskContainerDelta container : containers) {
                if ((container.getElement() instanceof RepositoryQuery)) {
                    refresh();
                }
            }
        }
    };

    /**
     * The rebuild runs on the calling thread. Only the notification is posted with asyncExec, so
     * listeners run on the display thread after this method returns.
     */
    public void refresh() {
        rebuildModel();
        Display.getDefault().asyncExec(new Runnable() {
            @Override
            public void run() {
                instantNotifyListeners(OslcRootWrapper.this);
            }
        });
    }

}
