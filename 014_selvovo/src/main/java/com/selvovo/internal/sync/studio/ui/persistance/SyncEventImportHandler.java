/*
 * Handles an import-sync-events event by asking the user, on the UI thread, whether to run the
 * import. If the user confirms, it runs the synchronizer's sync event importer under a busy
 * cursor. Every failure is logged and none is shown or rethrown, so the code that posted the event
 * never sees an error.
 */
package com.selvovo.internal.sync.studio.ui.persistance;

import com.google.common.eventbus.Subscribe;
import com.selvovo.internal.sync.core.SyncException;
import com.selvovo.internal.sync.core.SyncStatus;
import com.selvovo.internal.sync.core.SyncStatusCode;
import com.selvovo.internal.sync.core.injection.SyncModuleContainer;
import com.selvovo.internal.sync.core.persistence.PersistenceManager;
import com.selvovo.internal.sync.core.persistence.event.ImportSyncEventsEvent;
import com.selvovo.server.core.logging.Logger;
import com.selvovo.sync.core.persistence.service.IModelPersistenceService;

import java.lang.reflect.InvocationTargetException;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.mylyn.commons.workbench.WorkbenchUtil;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.PlatformUI;

public class SyncEventImportHandler {

	@Subscribe
	public void handle(ImportSyncEventsEvent event) {
		// syncExec runs this block on the display thread and blocks the posting thread until the
		// block returns, and that includes the whole import when the user confirms.
		Display.getDefault().syncExec(new Runnable() {
			@Override
			public void run() {
				boolean okPressed = MessageDialog.openQuestion(WorkbenchUtil.getShell(),
						Messages.SyncEventImportHandler_confirmTitle, Messages.SyncEventImportHandler_confirmRunMessage);
				if (okPressed) {

					IRunnableWithProgress runnable = new IRunnableWithProgress() {
						@Override
						public void run(IProgressMonitor monitor) throws InvocationTargetException, InterruptedException {
							// Both injector lookups block until the synchronizer injector is
							// available, so the import waits here if the synchronizer has not
							// started yet.
							IModelPersistenceService modelPersistenceService = SyncModuleContainer.waitForSynchronizerInjector()
									.getInstance(
											IModelPersistenceService.class);
							try {
								SyncModuleContainer.waitForSynchronizerInjector().getInstance(PersistenceManager.class).getSyncEventImporter(
										modelPersistenceService).doMigrate(monitor);
							} catch (SyncException e) {
								// A sync failure is logged with its own status and the runnable
								// then returns normally, so busyCursorWhile does not see it as an
								// InvocationTargetException.
								Logger.getLogger(SyncEventImportHandler.class).logStatus(e.getSyncStatus(), e);
							}

						}
					};
					try {
						PlatformUI.getWorkbench().getProgressService().busyCursorWhile(runnable);
					} catch (InvocationTargetException e) {
						Logger.getLogger(SyncEventImportHandler.class).logStatus(
								new SyncStatus(SyncStatusCode.ERR_INTERNAL), e);
					} catch (InterruptedException e) {
						Logger.getLogger(SyncEventImportHandler.class).logStatus(
								new SyncStatus(SyncStatusCode.ERR_INTERNAL), e);
					}
				}
			}
		});
	}
}
