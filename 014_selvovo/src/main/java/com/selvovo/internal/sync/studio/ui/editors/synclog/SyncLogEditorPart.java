/*
 * Shows the stored synchronization log of one source task, optionally paired with a proxy task,
 * inside an Eclipse form editor. createControl builds a toolbar, a header with the task summary
 * and a timestamp combo, and a read-only text body, then loads the entry at combo index 0. Picking
 * a combo item or pressing the previous/next actions sets timeStampFocus and runs a background job
 * that reads that entry from the log store, followed by a UI job that refreshes the error message,
 * the text and the arrow states. The part subscribes to the synchronizer's event bus at
 * construction and, when a matching sync finishes or fails, reloads the timestamps and header;
 * dispose must be called to unsubscribe.
 */
package com.selvovo.internal.sync.studio.ui.editors.synclog;

import com.google.common.eventbus.Subscribe;
import com.selvovo.internal.sync.core.SyncContextEvent;
import com.selvovo.internal.sync.core.SyncCore;
import com.selvovo.internal.sync.core.SyncLogInfo;
import com.selvovo.internal.sync.core.persistence.ISynchronizationLogStore;
import com.selvovo.internal.sync.core.state.SyncState;
import com.selvovo.internal.sync.studio.ui.SyncUiUtils;
import com.selvovo.internal.sync.studio.ui.TasktopSyncServerImages;
import com.selvovo.sync.core.util.Pair;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.dialogs.IMessageProvider;
import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.layout.GridLayoutFactory;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.mylyn.commons.ui.CommonImages;
import org.eclipse.mylyn.internal.tasks.ui.TasksUiPlugin;
import org.eclipse.mylyn.tasks.core.ITask;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.dnd.Clipboard;
import org.eclipse.swt.dnd.TextTransfer;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.forms.widgets.Form;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.progress.UIJob;

public class SyncLogEditorPart {

    /**
     * Maximum characters of the summary shown in the header label; the full summary goes into its
     * tooltip.
     */
    private static final int MAX_HEADER_LABEL_LENGTH = 80;

    private ITask sourceTask;

    private ITask proxyTask;

    private FormToolkit toolkit;

    private Form form;

    private Text text;

    private Label headLabel;

    /**
     * Pairs of timestamp and the Integer passed to getSynchronizationLogInfo, in store order. The
     * combo lists them reversed, so combo index i maps to list index size-1-i; with 3 entries,
     * combo index 0 is list index 2.
     */
    private final List<Pair<Timestamp, Integer>> timeStamps = new ArrayList<Pair<Timestamp, Integer>>();

    /**
     * Selected combo index, or -1 when there are no entries; queryDatabase, populateText,
     * checkError and updateEnabledStates all treat -1 as nothing to show.
     */
    private int timeStampFocus = -1;

    private Combo timeStampCombo;

    private final SyncLogEditor editor;

    private Action previousTaskLogAction;

    private Action nextTaskLogAction;

    /**
     * Starts empty so checkError and populateText have an object before the first query; each
     * successful queryDatabase replaces it.
     */
    private SyncLogInfo logInfo = new SyncLogInfo();

    public SyncLogEditorPart(SyncLogEditor editor) {
        this.editor = editor;
        sourceTask = getEditorInput().getSourceTask();
        proxyTask = getEditorInput().getProxyTask();
        // Registering here means handle receives events from construction until dispose
        // unregisters the part.
        initSyncContextEventHandler();
    }

    public void createControl(Composite parent) {

        toolkit = new FormToolkit(TasksUiPlugin.getDefault().getFormColors(parent.getDisplay()));

        form = toolkit.createForm(parent);

        form.setText(NLS.bind(Messages.SyncLogEditorPart_Title_X, getEditorInput().getToolTipText()));

        // Runs before the header is built so that setTimeStampCombo, called from refreshHeader,
        // has the entries to list.
        setTimeStampsAndFocus();        

        createToolBar();
        createHeadClient();
        createBody(parent);

        refreshHeader();
        // showLatestEntry overrides the focus chosen by setTimeStampsAndFocus, so the editor opens
        // on combo index 0.
        showLatestEntry();
    }

    private void createToolBar() {

        form.setToolBarVerticalAlignment(SWT.BOTTOM);

        previousTaskLogAction = new Action(Messages.SyncLogEditorPart_Previous_Log,
                TasktopSyncServerImages.TOOLBAR_LEFT) {

            @Override
            public void run() {
                // Previous moves down the combo to a higher index, toward the front of timeStamps;
                // the size check stops it at the last item.
                int newFocusIndex = timeStampCombo.getSelectionIndex() + 1;
                if (timeStampFocus != -1 && newFocusIndex < timeStamps.size()) {
                    timeStampFocus = newFocusIndex;
                    timeStampCombo.select(newFocusIndex);
                    createRefreshJob(newFocusIndex).schedule();
                }
            }
        };

        nextTaskLogAction = new Action(Messages.SyncLogEditorPart_Next_Log, TasktopSyncServerImages.TOOLBAR_RIGHT) {
            @Override
            public void run() {
                // Next moves up toward combo index 0, which the code's own comments treat as the
                // latest log, and stops there.
                int newFocusIndex = timeStampCombo.getSelectionIndex() - 1;
                if (timeStampFocus != -1 && newFocusIndex > -1) {
                    timeStampFocus = newFocusIndex;
                    timeStampCombo.select(newFocusIndex);
                    createRefreshJob(newFocusIndex).schedule();
                }
            }
        };

        form.getToolBarManager().add(previousTaskLogAction);
        form.getToolBarManager().add(nextTaskLogAction);
        form.getToolBarManager().add(new Action(Messages.SyncLogEditorPart_Copy_to_clipboard, CommonImages.COPY) {
            @Override
            public void run() {
                // Clipboard holds native resources, so it is disposed in finally even when
                // setContents throws.
                Clipboard clipboard = null;
                try {
                    clipboard = new Clipboard(form.getDisplay());
                    TextTransfer textTransfer = TextTransfer.getInstance();
                    clipboard.setContents(new Object[] { text.getText() }, new Transfer[] { textTransfer });
                } finally {
                    if (clipboard != null) {
                        clipboard.dispose();
                    }
                }
            }

        });
        form.getToolBarManager().update(true);

    }

    private void createHeadClient() {

        Composite headComposite = new Composite(form.getHead(), SWT.NULL);
        headComposite.setLayout(new FillLayout());

        GridDataFactory.fillDefaults().grab(true, false).applyTo(headComposite);
        // This grid layout replaces the FillLayout set above, giving the label and the combo
        // separate columns.
        GridLayoutFactory.fillDefaults().equalWidth(false).numColumns(2).applyTo(headComposite);

        headLabel = new Label(headComposite, SWT.NONE);
        headLabel.setText(SyncLogEditorInput.truncate(sourceTask.getSummary(), MAX_HEADER_LABEL_LENGTH));
        headLabel.setToolTipText(sourceTask.getSummary());
        headLabel.setFont(form.getFont());
        headLabel.setForeground(form.getForeground());
        GridDataFactory.fillDefaults().align(SWT.BEGINNING, SWT.FILL).applyTo(headLabel);

        timeStampCombo = new Combo(headComposite, SWT.DROP_DOWN | SWT.READ_ONLY);
        timeStampCombo.setToolTipText(Messages.SyncLogEditorPart_Timestamp_Combo_tooltip);
        timeStampCombo.addSelectionListener(new SelectionListener() {

            public void widgetSelected(SelectionEvent e) {
                // Only the focus and the refresh job are needed here; the combo already shows the
                // new selection.
                int index = timeStampCombo.getSelectionIndex();
                timeStampFocus = index;
                createRefreshJob(index).schedule();
            }

            public void widgetDefaultSelected(SelectionEvent e) {
                // intentionally empty
            }

        });

        GridDataFactory.fillDefaults().align(SWT.END, SWT.FILL).grab(true, false).hint(125, SWT.DEFAULT)
                .applyTo(timeStampCombo);

        form.setHeadClient(headComposite);

    }

    private void createBody(Composite parent) {

        form.getBody().setLayout(new GridLayout());

        toolkit.decorateFormHeading(form);

        ScrolledComposite scrollComposite = new ScrolledComposite(form.getBody(), SWT.NONE);

        text = new Text(scrollComposite, SWT.MULTI | SWT.READ_ONLY | SWT.WRAP | SWT.H_SCROLL | SWT.V_SCROLL);
        text.setBackground(parent.getDisplay().getSystemColor(SWT.COLOR_WHITE));
        text.setFont(JFaceResources.getTextFont());

        GridDataFactory.fillDefaults().align(SWT.FILL, SWT.FILL).grab(true, true).applyTo(scrollComposite);
        GridDataFactory.fillDefaults().align(SWT.FILL, SWT.FILL).grab(true, true).applyTo(text);

        scrollComposite.setContent(text);
        // Expanding both ways makes the text fill the scrolled area rather than keep its preferred
        // size.
        scrollComposite.setExpandVertical(true);
        scrollComposite.setExpandHorizontal(true);

    }

    private void checkError() {
        // Messages are cleared first so an error marker does not stay after switching to an entry
        // without one.
        form.getMessageManager().removeAllMessages();
        // present no error/error messages based on whether the status contains an error report
        if (logInfo.getEndState() != null && timeStampFocus != -1
                && logInfo.getEndState().equals(SyncState.SyncStateStatus.ERROR.toString())) {
            // Added with empty text when the loaded entry's end state equals
            // SyncStateStatus.ERROR.toString(); the "ErrorState" key is what removeAllMessages
            // clears on the next call.
            form.getMessageManager().addMessage("ErrorState", "", null, IMessageProvider.ERROR);//$NON-NLS-1$//$NON-NLS-2$
        }
    }

    private void refreshHeader() {
        // Events may be handled after the editor is closed, so widgets are touched only while the
        // form exists.
        if (!form.isDisposed()) {
            form.setText(NLS.bind(Messages.SyncLogEditorPart_Title_X, getEditorInput().getName()));
            // Unlike createHeadClient, this sets the untruncated summary on the label.
            headLabel.setText(sourceTask.getSummary());
            headLabel.setToolTipText(sourceTask.getSummary());
            setTimeStampCombo();
        }
    }

    private void updateTasksAndEditor() {
        // Only while no proxy task is known: the tasks are updated from the editor input, both
        // tasks are reread, and the editor name is refreshed, even when updateTasks threw.
        if (proxyTask == null) {
            try {
                SyncUiUtils.updateTasks(getEditorInput());
            } catch (CoreException e) {
                SyncLogEditor.handleError(Messages.SyncLogEditorPart_Error_refresh_header, e);
            }
            // refresh UI elements in editor
            sourceTask = getEditorInput().getSourceTask();
            proxyTask = getEditorInput().getProxyTask();
            editor.refreshName();
        }
    }

    private void setTimeStampCombo() {
        String[] items = new String[timeStamps.size()];
        for (int i = 0; i < timeStamps.size(); i++) {
            // Reversed fill: with 3 timestamps, item 0 formats list index 2 and item 2 formats
            // list index 0.
            String timeStampString = SyncUiUtils.formatTimestampString(timeStamps.get(timeStamps.size() - (1 + i))
                    .getFirst());
            items[i] = timeStampString;
        }
        timeStampCombo.setItems(items);
        // With no focus or exactly one entry, index 0 is selected; otherwise the loop selects the
        // focus index, and selects nothing if focus is not below size.
        if (timeStampFocus != -1 && timeStamps.size() != 1) {
            for (int i = 0; i < timeStamps.size(); i++) {
                if (i == timeStampFocus) {
                    timeStampCombo.select(i);
                }
            }
        } else {
            timeStampCombo.select(0);
        }
    }

    private void updateEnabledStates(int index) {
        // check that there are no logs after and this is not the default entry
        if ((index != timeStamps.size() - 1) && (timeStampFocus != -1)) {
            if (!previousTaskLogAction.isEnabled()) {
                previousTaskLogAction.setEnabled(true);
            }
        } else {
            if (previousTaskLogAction.isEnabled()) {
                previousTaskLogAction.setEnabled(false);
            }
        }
        // check that we are not at the latest log and this is not the default entry
        if ((index != 0) && timeStampFocus != -1) {
            if (!nextTaskLogAction.isEnabled()) {
                nextTaskLogAction.setEnabled(true);
            }
        } else {
            if (nextTaskLogAction.isEnabled()) {
                nextTaskLogAction.setEnabled(false);
            }
        }
    }

    private void refreshText() {
        // Cleared first because populateText appends rather than replaces.
        text.setText(""); //$NON-NLS-1$
        populateText(text);
    }

    private ISynchronizationLogStore getSyncLogStore() throws CoreException {
        return SyncCore.getSynchronizer().getPersistenceManager().getSynchronizationLogStore();
    }

    private void setTimeStampsAndFocus() {
        timeStamps.clear();
        try {
            // The proxy URL is null when there is no proxy task. On CoreException the list stays
            // empty and focus becomes -1 below.
            timeStamps.addAll(getSyncLogStore().getTimeStamps(sourceTask.getUrl(), getCheckedTask2Url()));
        } catch (CoreException e) {
            SyncLogEditor.handleError(Messages.SyncLogEditorPart_Error_timestamps, e);
        }
        if (timeStamps.isEmpty()) {
            timeStampFocus = -1;
        }
        // A focus that is already set is kept across reloads; only an unset focus becomes size-1,
        // the last combo item.
        if (timeStampFocus == -1 && !timeStamps.isEmpty()) {
            timeStampFocus = timeStamps.size() - 1;
        }
    }

    private void populateText(Text textView) {
        if (timeStampFocus == -1) {
            textView.append(Messages.SyncLogEditorPart_Empty_database);
        } else {
            textView.append(logInfo.getLogMessage());
        }
    }

    private void queryDatabase() {
        if (timeStampFocus == -1) {
            return;
        }
        try {
            // Converts the combo index back to a list index: with 3 entries and focus 0 it reads
            // list index 2 and passes that pair's Integer. On failure logInfo keeps its previous
            // value.
            logInfo = getSyncLogStore().getSynchronizationLogInfo(
                    timeStamps.get(timeStamps.size() - (timeStampFocus + 1)).getSecond());
        } catch (CoreException e) {
            SyncLogEditor.handleError(Messages.SyncLogEditorPart_Query_database_fail, e);
        }
    }

    private SyncLogEditorInput getEditorInput() {
        return (SyncLogEditorInput) this.editor.getEditorInput();
    }

    private String getCheckedTask2Url() {
        return proxyTask != null ? proxyTask.getUrl() : null;
    }

    @Subscribe
    public void handle(SyncContextEvent event) {
        // A null proxy URL becomes an empty string so the equals calls below cannot throw;
        // getCheckedTask2Url may return null, and equals(null) is false.
        String contextProxyUrl = event.getProxyUrl() != null ? event.getProxyUrl() : ""; //$NON-NLS-1$
        // check if event source(s) match this editor and that it is not WORKING or UNKNOWN
        if (event.getSourceUrl().equals(sourceTask.getUrl()) || event.getSourceUrl().equals(getCheckedTask2Url())
                || contextProxyUrl.equals(sourceTask.getUrl()) || contextProxyUrl.equals(getCheckedTask2Url())) {
            // Events that are neither finished nor ERROR are ignored; a refresh is delayed by
            // REFRESH_DELAY.
            if (event.isFinished() || event.getState().getSyncStateStatus() == SyncState.SyncStateStatus.ERROR) {
                UIJob job = new UIJob(Messages.SyncLogEditorPart_Refreshing_sync_log) {
                    @Override
                    public IStatus runInUIThread(IProgressMonitor monitor) {
                        // The job runs later on the UI thread, when the editor may already be
                        // closed.
                        if (timeStampCombo.isDisposed()) {
                            return Status.OK_STATUS;
                        }
                        updateTasksAndEditor();
                        setTimeStampsAndFocus();
                        refreshHeader();
                        // With exactly one entry it is loaded and shown; otherwise the current
                        // selection stays and only the arrow states are recomputed.
                        if (timeStamps.size() == 1) {
                            showLatestEntry();
                        } else {
                            if (!timeStampCombo.isDisposed()) {
                                updateEnabledStates(timeStampCombo.getSelectionIndex());
                            }
                        }
                        return Status.OK_STATUS;
                    }
                };
                job.schedule(SyncUiUtils.REFRESH_DELAY);
            }
        }

    }

    private void initSyncContextEventHandler() {
        SyncCore.getSynchronizer().getEventBus().register(this);
    }

    public void dispose() {
        // Without this the event bus keeps delivering events to handle after the editor closes.
        SyncCore.getSynchronizer().getEventBus().unregister(this);
    }

    private Job createRefreshJob(final int index) {
        // The store query runs in a worker Job; widget updates go to the follow-up UIJob because
        // SWT widgets may only be touched on the display thread. queryDatabase reads
        // timeStampFocus, so callers set it before scheduling; index only drives
        // updateEnabledStates.
        return new Job(Messages.SyncLogEditorPart_Refresh_job) {
            @Override
            protected IStatus run(IProgressMonitor monitor) {
                queryDatabase();
                createUpdateUIJob(index).schedule();
                return Status.OK_STATUS;
            }
        };
    }

    private UIJob createUpdateUIJob(final int index) {
        return new UIJob(Messages.SyncLogEditorPart_Update_UI_job) {
            @Override
            public IStatus runInUIThread(IProgressMonitor monitor) {
                checkError();
                refreshText();
                updateEnabledStates(index);
                return Status.OK_STATUS;
            }
        };
    }

    public void showLatestEntry() {
        // With no items the focus is left unchanged, so with no entries it stays -1 and the job
        // shows the empty-database message.
        if (timeStampCombo.getItemCount() > 0) {
            timeStampFocus = 0;
            timeStampCombo.select(0);
        }
        createRefreshJob(0).schedule();
    }
}
