package com.selvovo.sync.ui.application.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assume.assumeTrue;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Predicate;

import org.eclipse.core.resources.IMarker;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.ISaveContext;
import org.eclipse.core.resources.ISaveParticipant;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.jface.action.IContributionItem;
import org.eclipse.jface.action.ToolBarContributionItem;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IPageLayout;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.dialogs.ElementTreeSelectionDialog;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.internal.WorkbenchWindow;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.osgi.framework.Bundle;
import org.osgi.framework.BundleException;
import org.osgi.framework.FrameworkUtil;

import com.selvovo.commons.core.util.TasktopCommonsUtil;
import com.selvovo.harness.PlatformRunner;
import com.selvovo.internal.commons.dashboard.ui.editor.SharedDashboardEditorInput;
import com.selvovo.internal.sync.core.SyncCore;
import com.selvovo.internal.sync.studio.ui.TasktopSyncServerUiPlugin;
import com.selvovo.internal.sync.studio.ui.actions.ClearErrorQueueAction;
import com.selvovo.internal.sync.studio.ui.actions.OpenSynchronizerXmlAction;
import com.selvovo.internal.sync.studio.ui.editors.mapping.SyncMappingEditorInput;
import com.selvovo.internal.sync.studio.ui.editors.mapping.parts.PersonMappingViewer;
import com.selvovo.server.core.ServerCore;
import com.selvovo.sync.ui.application.TasktopSyncWorkbenchAdvisor;
import com.selvovo.ui.application.OpenFileHandler;

/**
 * In name order: the studio window's first start in the JVM (its cool bar set up as the plug-in starts) is the first
 * test's.
 */
@RunWith(PlatformRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class StudioWindowTest {

	/**
	 * Job: the studio window opens in the sync perspective with its mappings and artifacts views; when it closes, the
	 * workspace is saved in full (else the next start reports unsaved changes and refreshes it). Started again after
	 * its configuration XML was open in the text editor (whose tool bars the window's saved layout brings back), the
	 * studio's start-up still sets up its cool bar: Start beside the dashboard. With the configuration XML the active
	 * editor, the error queue is cleared from the mappings view's menu and the dashboard's errors part refreshed (the
	 * action took the active editor for the dashboard and failed with ClassCastException); so it is right after the
	 * start and again once the dashboard was closed and opened afresh, with its Sync tab never shown (the dashboard
	 * opened on another tab first, and the Sync page's errors part was not made: NullPointerException).
	 */
	@Test
	public void opensTheStudioWindowInTheSyncPerspective() throws Exception {
		assumeTrue("no DISPLAY: run under xvfb-run -a", System.getenv("DISPLAY") != null);
		// as under the program's product: the studio's plug-in sets up the window as it starts
		TasktopCommonsUtil.setForcedProduct(TasktopCommonsUtil.Product.RCP_SYNC);
		Object[] seen = new Object[4];
		ResourcesPlugin.getWorkspace().addSaveParticipant("com.selvovo.sync.ui.application", new ISaveParticipant() {
			public void saving(ISaveContext context) {
				seen[3] = context.getKind();
			}

			public void prepareToSave(ISaveContext context) {
			}

			public void doneSaving(ISaveContext context) {
			}

			public void rollback(ISaveContext context) {
			}
		});
		// the first start, then the configuration XML opened in its editor
		Object[] cleared = new Object[2];
		IEditorPart[] closed = new IEditorPart[1];
		assertEquals(PlatformUI.RETURN_OK, start(workbench -> {
			IWorkbenchPage page = workbench.getActiveWorkbenchWindow().getActivePage();
			IEditorPart dashboard = page.findEditor(SharedDashboardEditorInput.getInstance());
			if (!coolbarHoldsStart(workbench) || dashboard == null || dashboard == closed[0]) {
				return false;
			}
			if (closed[0] != null) {
				// the dashboard the studio opened afresh
				cleared[1] = clearErrorQueue();
				return true;
			}
			seen[0] = page.getPerspective().getId();
			seen[1] = page.findViewReference("com.selvovo.internal.sync.server.ui.views.configuration.SyncRepositories");
			seen[2] = page.findViewReference("com.selvovo.sync.tasklist");
			new OpenSynchronizerXmlAction().run();
			cleared[0] = clearErrorQueue();
			// the user closes the dashboard; the studio opens a new one
			closed[0] = dashboard;
			page.closeEditor(dashboard, false);
			return false;
		}));
		assertEquals(Arrays.asList("cleared", "cleared"), Arrays.asList(cleared));
		// a window restored from an earlier run shows the perspective as saved then ("<id>.<Sync>")
		assertTrue(((String) seen[0]).startsWith("com.selvovo.sync.server.ui.perspective"));
		assertNotNull(seen[1]);
		assertNotNull(seen[2]);
		assertEquals(ISaveContext.FULL_SAVE, seen[3]);

		// the next start, with the studio's plug-in starting on the restored window as at a start of the program
		Bundle studio = FrameworkUtil.getBundle(TasktopSyncServerUiPlugin.class);
		boolean[] started = new boolean[2];
		assertEquals(PlatformUI.RETURN_OK, start(workbench -> {
			if (!started[0]) {
				started[0] = true;
				try {
					studio.stop();
					studio.start();
				} catch (BundleException e) {
					throw new IllegalStateException(e);
				}
			}
			started[1] = coolbarHoldsStart(workbench);
			return started[1];
		}));
		assertTrue("Start on the cool bar", started[1]);
	}

	/** Clear Error Queue from the mappings view's menu, with the user's Yes to its question: "cleared" or what it threw. */
	private static Object clearErrorQueue() {
		Display.getCurrent().asyncExec(() -> {
			for (Shell shell : Display.getCurrent().getShells()) {
				Button yes = button(shell, "Yes");
				if (yes != null) {
					yes.notifyListeners(SWT.Selection, new Event());
				}
			}
		});
		try {
			new ClearErrorQueueAction().run();
			return "cleared";
		} catch (RuntimeException e) {
			return e;
		}
	}

	/**
	 * Job: choose an existing person mapping for a mapping (Browse beside Person mapping): the dialog lists the home
	 * project's XML files, the person mapping among them, and choosing it gives the mapping that person mapping (the
	 * dialog listed nothing: the workspace's resources had no workbench adapters).
	 */
	@Test
	public void personMappingBrowseListsAndTakesTheFile() throws Exception {
		assumeTrue("no DISPLAY: run under xvfb-run -a", System.getenv("DISPLAY") != null);
		File synchronizerXml = SyncCore.getSynchronizerFile();
		File personMappingXml = new File(SyncCore.getConfigDirFile(), "personMapping.xml");
		byte[] sample = Files.readAllBytes(synchronizerXml.toPath());
		Object[] input = new Object[1];
		List<String> listed = new ArrayList<>();
		try {
			assertEquals(PlatformUI.RETURN_OK, start(workbench -> {
				Display display = Display.getCurrent();
				if (input[0] == null) {
					if (!ServerCore.getHomeProject().isOpen()) {
						return false;
					}
					// a mapping, and a person mapping file made for it, as the mapping editor shows them
					try {
						Files.write(synchronizerXml.toPath(), ("<sync-model xmlns=\"http://selvovo.com/xml/ns/sync/model\""
								+ " version=\"4.3.1\"><task-mapping id=\"m\"><repository id=\"a\" url=\"local\"/>"
								+ "<repository id=\"b\" url=\"local\"/></task-mapping></sync-model>")
										.getBytes(StandardCharsets.UTF_8));
						Files.write(personMappingXml.toPath(), ("<person-mappings xmlns=\"http://selvovo.com/xml/ns/sync/"
								+ "person-mapping-model\"/>").getBytes(StandardCharsets.UTF_8));
					} catch (IOException e) {
						throw new IllegalStateException(e);
					}
					SyncMappingEditorInput mapping = new SyncMappingEditorInput(0);
					input[0] = mapping;
					Shell shell = new Shell(display);
					shell.setLayout(new GridLayout(3, false));
					new PersonMappingViewer(false, mapping).createControl(new FormToolkit(display), shell);
					Button browse = button(shell, "Browse");
					display.asyncExec(() -> browse.notifyListeners(SWT.Selection, new Event()));
					return false;
				}
				for (Shell shell : display.getShells()) {
					if (shell.getData() instanceof ElementTreeSelectionDialog) {
						Tree tree = tree(shell);
						for (TreeItem item : tree.getItems()) {
							listed.add(item.getText());
							if (item.getText().equals(personMappingXml.getName())) {
								tree.setSelection(item);
								Event event = new Event();
								event.item = item;
								tree.notifyListeners(SWT.Selection, event);
							}
						}
						Button ok = button(shell, "OK");
						listed.add("OK " + ok.isEnabled());
						ok.notifyListeners(SWT.Selection, new Event());
						return true;
					}
				}
				return false;
			}));
		} finally {
			Files.write(synchronizerXml.toPath(), sample);
			personMappingXml.delete();
		}
		// the home project's .xml files (its .properties files and log folder left out), OK enabled on the person mapping
		assertEquals("[log4j-sample.xml, personMapping.xml, synchronizer.xml, OK true]", listed.toString());
		assertEquals("personMapping", ((SyncMappingEditorInput) input[0]).getTaskMapping().getPersonMapping());
	}

	/**
	 * Job: the Problems view shows a configuration's error and warning with their images (both showed the missing
	 * image's red square: the studio's advisor declared none of the IDE's images the view looks up).
	 */
	@Test
	public void problemsViewShowsErrorAndWarningImages() throws Exception {
		assumeTrue("no DISPLAY: run under xvfb-run -a", System.getenv("DISPLAY") != null);
		IProject home = ServerCore.getHomeProject();
		List<String> shown = new ArrayList<>();
		try {
			assertEquals(PlatformUI.RETURN_OK, start(workbench -> {
				try {
					if (!home.isOpen()) {
						return false;
					}
					if (home.findMarkers(IMarker.PROBLEM, false, IResource.DEPTH_ZERO).length == 0) {
						for (int severity : new int[] { IMarker.SEVERITY_ERROR, IMarker.SEVERITY_WARNING }) {
							IMarker marker = home.createMarker(IMarker.PROBLEM);
							marker.setAttribute(IMarker.SEVERITY, severity);
							marker.setAttribute(IMarker.MESSAGE, "severity " + severity);
						}
					}
					TreeViewer viewer = (TreeViewer) workbench.getActiveWorkbenchWindow().getActivePage()
							.showView(IPageLayout.ID_PROBLEM_VIEW).getSite().getSelectionProvider();
					viewer.expandAll();
					// the red square the view's resource manager gives for an image it can't find
					Image missing = JFaceResources.getResources().createImageWithDefault(null);
					shown.clear();
					for (TreeItem category : viewer.getTree().getItems()) {
						for (TreeItem item : category.getItems()) {
							if (item.getText().startsWith("severity ")) {
								shown.add(item.getText() + (item.getImage() == null ? " no image"
										: item.getImage() == missing ? " missing image" : ""));
							}
						}
					}
					return shown.size() == 2;
				} catch (CoreException e) {
					throw new IllegalStateException(e);
				}
			}));
		} finally {
			if (home.isOpen()) {
				home.deleteMarkers(IMarker.PROBLEM, false, IResource.DEPTH_ZERO);
			}
		}
		assertEquals("[severity 2, severity 1]", shown.toString());
	}

	private static Tree tree(Composite parent) {
		for (Control child : parent.getChildren()) {
			Tree found = child instanceof Tree ? (Tree) child : child instanceof Composite ? tree((Composite) child) : null;
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	private static Button button(Composite parent, String text) {
		for (Control child : parent.getChildren()) {
			if (child instanceof Button && text.equals(((Button) child).getText().replace("&", ""))) {
				return (Button) child;
			}
			Button found = child instanceof Composite ? button((Composite) child, text) : null;
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** Whether the studio's start-up has put Start beside the dashboard on the window's cool bar. */
	private static boolean coolbarHoldsStart(IWorkbench workbench) {
		IContributionItem dash = ((WorkbenchWindow) workbench.getActiveWorkbenchWindow()).getCoolBarManager2()
				.find("com.selvovo.sync.server.ui.dash");
		return dash instanceof ToolBarContributionItem
				&& ((ToolBarContributionItem) dash).getToolBarManager().find("com.selvovo.sync.server.ui.start") != null;
	}

	/**
	 * Starts the studio window and, once it is up, runs the check on the UI thread until it holds (or 30 s have
	 * passed); then the window closes.
	 */
	private static int start(Predicate<IWorkbench> check) throws InterruptedException {
		Display display = PlatformUI.createDisplay();
		int code = PlatformUI.createAndRunWorkbench(display, new TasktopSyncWorkbenchAdvisor(new OpenFileHandler()) {
			private int tries;

			@Override
			public void postStartup() {
				IWorkbench workbench = getWorkbenchConfigurer().getWorkbench();
				if (check.test(workbench) || ++tries > 300) {
					display.asyncExec(workbench::close);
				} else {
					display.timerExec(100, this::postStartup);
				}
			}
		});
		dispose(display);
		return code;
	}

	/**
	 * Disposes the display of a studio window that has closed, once the jobs still at work then (the dashboard's
	 * refresh), which may yet post to the display, have ended: else their Display.getDefault() after the dispose
	 * makes a display the next start in this JVM can't have. The studio's jobs asleep till later (the dashboard's
	 * pages refresh after a delay) are cancelled, as the job manager's idle state leaves sleeping jobs out.
	 */
	static void dispose(Display display) throws InterruptedException {
		for (int i = 0; i < 200; i++) {
			for (Job job : Job.getJobManager().find(null)) {
				if (job.getState() == Job.SLEEPING && job.getClass().getName().startsWith("com.selvovo.")) {
					job.cancel();
				}
			}
			if (Job.getJobManager().isIdle()) {
				break;
			}
			if (!display.readAndDispatch()) {
				Thread.sleep(50);
			}
		}
		display.dispose();
	}
}
