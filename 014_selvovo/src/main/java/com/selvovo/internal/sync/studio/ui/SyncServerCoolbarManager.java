/*
 * Keeps the sync server buttons on every workbench window's cool bar in step with the
 * synchronizer's job state and whether the license allows syncing. The constructor reads the
 * initial state, registers for job events and subscription validation changes, and pushes a first
 * update. handle and validationStateChanged then rewrite the shared fields syncJobState and
 * canSync and call updateCoolbar, which runs the rebuild on the UI thread. The rebuild strips each
 * cool bar down to the dashboard item and refills its toolbar with the four server actions plus
 * any contributed actions, grouped by path. dispose removes the job handler and the validation
 * listener.
 */
package com.selvovo.internal.sync.studio.ui;

import com.selvovo.client.ui.ImageTextActionContributionItem;
import com.selvovo.internal.client.auth.core.ClientAuthPlugin;
import com.selvovo.internal.client.auth.core.IValidationStateListener;
import com.selvovo.internal.sync.core.SyncCore;
import com.selvovo.internal.sync.core.SyncStatus;
import com.selvovo.internal.sync.core.SyncStatusCode;
import com.selvovo.internal.sync.core.Synchronizer;
import com.selvovo.internal.sync.core.SynchronizerJob;
import com.selvovo.internal.sync.core.injection.SyncModuleContainer;
import com.selvovo.internal.sync.core.service.license.LicenseStatus;
import com.selvovo.internal.sync.studio.ui.actions.PauseServerAction;
import com.selvovo.internal.sync.studio.ui.actions.RestartServerAction;
import com.selvovo.internal.sync.studio.ui.actions.StartServerAction;
import com.selvovo.internal.sync.studio.ui.actions.StopServerAction;
import com.selvovo.server.core.ServerJobEvent;
import com.selvovo.server.core.ServerJobEvent.ServerJobState;
import com.selvovo.server.core.ServerJobEventHandler;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.jface.action.CoolBarManager;
import org.eclipse.jface.action.IContributionItem;
import org.eclipse.jface.action.ICoolBarManager;
import org.eclipse.jface.action.IToolBarManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.jface.action.ToolBarContributionItem;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.internal.provisional.action.ICoolBarManager2;
import org.eclipse.mylyn.commons.workbench.WorkbenchUtil;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.CoolBar;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.ui.IPartService;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.internal.WorkbenchWindow;

public class SyncServerCoolbarManager implements ServerJobEventHandler, IValidationStateListener {
	public static final String PATH_OSLC = "oslc";
	public static final String PATH_ADDITIONS = "additions";
	/**
	 * The order of this list is the order in which contributed action groups are appended to the
	 * toolbar, and supportsPath only accepts these keys.
	 */
	private static List<String> paths = new ArrayList<String>();
	static {
		paths.add(PATH_OSLC);
		paths.add(PATH_ADDITIONS);
	}

	private final StartServerAction startAction = new StartServerAction(TasktopSyncServerImages.PLAY_24);
	private final RestartServerAction restartAction = new RestartServerAction(TasktopSyncServerImages.RESTART_24);
	private final StopServerAction stopAction = new StopServerAction(TasktopSyncServerImages.STOP_24);
	private final PauseServerAction pauseAction = new PauseServerAction(TasktopSyncServerImages.PAUSE_24,
			TasktopSyncServerImages.RESUME_24);
	private final Synchronizer synchronizer;
	/**
	 * Maps a path key to its contributed actions; when null, only the four built-in actions are
	 * added.
	 */
	private final Map<String, List<ServerCoolbarAction>> contributedActions;

	/**
	 * Written by the constructor and by handle, and read when the rebuild actually runs, which may
	 * be later on the UI thread.
	 */
	private ServerJobState syncJobState;
	private boolean canSync;

	public SyncServerCoolbarManager() {
		synchronizer = SyncCore.getSynchronizer();
		contributedActions = ServerCoolBarActionExtensionReader.getActionsForOpenDashboardMenu();

		if (synchronizer != null) {
			// handle is synchronized on the same monitor, so an event that arrives right after
			// registration waits until the initial state is set, and then overwrites it with the
			// newer state.
			synchronized (this) {
				// A started synchronizer maps to Started, one running but not yet started maps to
				// Starting, and anything else maps to Stopped.
				if (synchronizer.isStarted()) {
					syncJobState = ServerJobState.Started;
				} else if (synchronizer.isRunning()) {
					syncJobState = ServerJobState.Starting;
				} else {
					syncJobState = ServerJobState.Stopped;
				}

				synchronizer.addSyncJobEventHandler(this);
			}
		}

		ClientAuthPlugin cap = ClientAuthPlugin.getDefault();
		if (cap != null) {
			cap.getSubscriptionManager().addValidationStateListener(this);
		}
		canSync = canSync();
		updateCoolbar();

		if (PlatformUI.getWorkbench() != null) {
			IWorkbenchWindow window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
			// Without an active window the first open window is used, so the part listener is
			// still attached.
			if (window == null && PlatformUI.getWorkbench().getWorkbenchWindows().length > 0) {
				window = PlatformUI.getWorkbench().getWorkbenchWindows()[0];
			}
			if (window != null) {
				IPartService service = window.getPartService();
				if (service != null) {
					service.addPartListener(new SyncPartListener(this));
				}
			}
		}
	}

	public static boolean supportsPath(String path) {
		return paths.contains(path);
	}

	/**
	 * On the UI thread the rebuild runs at once; otherwise it is queued, and the Runnable reads
	 * the fields when it runs, so it picks up the latest values rather than those at queue time.
	 */
	public void updateCoolbar() {
		if (Display.getCurrent() != null) {
			addActionsToCoolbarInternal(syncJobState, canSync);
		} else {
			Display.getDefault().asyncExec(new Runnable() {
				@Override
				public void run() {
					addActionsToCoolbarInternal(syncJobState, canSync);
				}
			});
		}
	}

	/**
	 * Returns false when the license status is null, so a missing status disables the
	 * sync-dependent actions.
	 */
	private boolean canSync() {
		LicenseStatus licenseStatus = SyncModuleContainer.getSyncLicenseService().getLicenseStatus();
		if (licenseStatus != null && licenseStatus.getStatus().canSync()) {
			return true;
		}
		return false;
	}

	private void addActionsToCoolbarInternal(ServerJobState state, boolean canSync) {
		if (synchronizer != null) {
			startAction.updateEnablement(state, synchronizer.isRestartInProgress(), canSync);
			restartAction.updateEnablement(state, canSync);
			stopAction.updateEnablement(state);
			pauseAction.updateEnablement(state, canSync);
		} else {
			// no synchronizer available - disable all actions
			startAction.setEnabled(false);
			restartAction.setEnabled(false);
			stopAction.setEnabled(false);
			pauseAction.setEnabled(false);
		}

		// Every open window is rebuilt, not only the active one, because the same four action
		// instances back the buttons in all of them.
		for (IWorkbenchWindow activeWorkbenchWindow : PlatformUI.getWorkbench().getWorkbenchWindows()) {
			if (activeWorkbenchWindow instanceof WorkbenchWindow) {
				if (((WorkbenchWindow) activeWorkbenchWindow).getCoolBarManager2() != null) {
					ICoolBarManager coolbar = ((WorkbenchWindow) activeWorkbenchWindow).getCoolBarManager2();

					IContributionItem dashItem = null;
					// Only the item with the dashboard id survives; every other item is removed
					// and disposed.
					for (IContributionItem item : coolbar.getItems()) {
						// remove all coolbar items except ours
						if (item.getId() != null && item.getId().equals("com.selvovo.sync.server.ui.dash")) {
							dashItem = item;
						} else if (coolbar instanceof CoolBarManager || !item.isGroupMarker()) {
							// a 4.x cool bar hands a separator that the saved layout brought back (an editor's
							// group) out as a new marker, which it can't remove; it shows none
							coolbar.remove(item);
							item.dispose();
						}
					}
					// only a 3.x cool bar has a CoolBar control (4.x: CoolBarToTrimManager, no control)
					if (coolbar instanceof CoolBarManager) {
						CoolBar coolBar = (CoolBar) ((ICoolBarManager2) coolbar).getControl2();
						Control[] children = coolBar.getChildren();
						// Index 0 is never touched, and the loop runs only with more than two
						// children; for children [A, empty ToolBar B, ToolBar C with 3 items], B
						// is disposed while A and C stay.
						if (children.length > 2) {
							for (int j = 1; j < children.length; j++) {
								if (children[j] instanceof ToolBar) {
									if (((ToolBar) children[j]).getItemCount() <= 0) {
										// don't dispose if it is a valid toolbar;
										// we can assume the toolbar is valid if it
										// has toolbar items
										children[j].dispose();
									}
								} else { // not a toolbar
									children[j].dispose();
								}

							}
						}
					}

					if (dashItem instanceof ToolBarContributionItem) {
						ToolBarContributionItem toolbarItem = (ToolBarContributionItem) dashItem;
						IToolBarManager toolBarManager = toolbarItem.getToolBarManager();

						// Clearing everything except the open-dashboard entry before re-adding
						// keeps repeated updates from stacking duplicate buttons.
						for (IContributionItem item : toolBarManager.getItems()) {
							// remove all toolbar items except ours
							if (item.getId() == null
									|| !item.getId().equals("com.selvovo.sync.server.ui.actions.open.dashboard")) {
								toolBarManager.remove(item);
							}
						}

						// Fresh contribution items are created on each pass, but they wrap the
						// shared actions whose enablement was just set above.
						toolBarManager.add(new ImageTextActionContributionItem(startAction, activeWorkbenchWindow
								.getActivePage()));
						toolBarManager.add(new ImageTextActionContributionItem(restartAction, activeWorkbenchWindow
								.getActivePage()));
						toolBarManager.add(new ImageTextActionContributionItem(stopAction, activeWorkbenchWindow
								.getActivePage()));
						toolBarManager.add(new ImageTextActionContributionItem(pauseAction, activeWorkbenchWindow
								.getActivePage()));

						if (contributedActions != null) {
							for (String path : paths) {
								List<ServerCoolbarAction> list = contributedActions.get(path);
								if (list != null && list.size() > 0) {
									// A separator precedes each non-empty group, and empty or
									// absent groups add nothing.
									toolBarManager.add(new Separator(PATH_OSLC));
									for (ServerCoolbarAction action : list) {
										// Each contributed action refreshes its own state before
										// it is added back.
										action.update();
										toolBarManager.add(action);
									}
								}
							}
						}
					}
					// Forces the cool bar to re-layout after the items were removed and added.
					coolbar.update(true);
				}
			}
		}
	}

	public void dispose() {
		ClientAuthPlugin cap = ClientAuthPlugin.getDefault();
		if (cap != null) {
			cap.getSubscriptionManager().removeValidationStateListener(this);
		}
		if (synchronizer != null) {
			synchronizer.removeSyncJobEventHandler(this);
		}
	}

	@Override
	public synchronized void handle(final ServerJobEvent event) {
		// Events from other sources are ignored and leave the state unchanged.
		if (event.getSource() instanceof SynchronizerJob) {
			syncJobState = event.getState();
			updateCoolbar();

			// On Stopped the handler detaches itself from the event's source, so later events from
			// that job no longer reach it.
			if (ServerJobState.Stopped.equals(event.getState())) {
				event.getSource().removeHandler(this);
			} else if (ServerJobState.Error.equals(event.getState())) {
				// don't show an error dialog if the error was caused by an
				// out-of-date configuration
				boolean showError = true;
				Exception e = event.getException();
				// The dialog is suppressed only when a CoreException carries a SyncStatus whose
				// error is the out-of-date configuration code; any other exception, or none at
				// all, still shows it.
				if (e instanceof CoreException) {
					IStatus status = ((CoreException) e).getStatus();
					if (status instanceof SyncStatus) {
						if (((SyncStatus) status).getError().equals(SyncStatusCode.ERR_CONFIGURATION_OUT_OF_DATE)) {
							showError = false;
						}
					}
				}

				if (showError) {
					// handle may run off the UI thread, so the dialog is opened through the
					// display's queue.
					Display.getDefault().asyncExec(new Runnable() {
						@Override
						public void run() {
							Exception e = event.getException();
							String message = event.getErrorMessage();
							new ExceptionMessageDialog(WorkbenchUtil.getShell(), Messages.SyncServerCoolbarManager_ErrorDialogTitle,
									null, message, 1, new String[] { IDialogConstants.OK_LABEL }, 0, e).open();
						}
					});
				}
			}
		}

	}

	@Override
	public void validationStateChanged() {
		// The license status is re-read on each validation change before the buttons are
		// refreshed.
		this.canSync = canSync();
		updateCoolbar();
	}
}
