package com.selvovo.internal.sync.architect.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assume.assumeTrue;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.eclipse.draw2d.Figure;
import org.eclipse.draw2d.FigureCanvas;
import org.eclipse.draw2d.IFigure;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.GraphicalEditPart;
import org.eclipse.gef.GraphicalViewer;
import org.eclipse.gef.Request;
import org.eclipse.gef.RequestConstants;
import org.eclipse.mylyn.internal.tasks.ui.TasksUiPlugin;
import org.eclipse.mylyn.tasks.core.TaskRepository;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.PlatformUI;
import org.junit.Test;
import org.junit.runner.RunWith;

import com.selvovo.harness.PlatformRunner;
import com.selvovo.internal.sync.architect.editparts.RepositoryEditPart;
import com.selvovo.internal.sync.architect.editparts.RepositoryPanelEditPart;
import com.selvovo.internal.sync.architect.editparts.connections.RepositoryDirectConnectionEditPart;
import com.selvovo.internal.sync.architect.editparts.TaskMappingEditPart;
import com.selvovo.internal.sync.architect.editparts.TaskMappingMonitorEditPart;
import com.selvovo.internal.sync.architect.figures.AbstractObjectFigure;
import com.selvovo.internal.sync.architect.figures.ColorBarFigure;
import com.selvovo.internal.sync.architect.figures.TaskMappingMonitorFigure;
import com.selvovo.internal.sync.architect.layouts.SelfOrganzingGridLayout;
import com.selvovo.internal.sync.architect.ui.ArchitectConfiguration;
import com.selvovo.internal.sync.architect.ui.ArchitectEditor;
import com.selvovo.internal.sync.architect.ui.ArchitectLabelProvider;
import com.selvovo.internal.sync.architect.ui.actions.OpenArchitectAction;
import com.selvovo.internal.sync.core.SyncCore;
import com.selvovo.internal.sync.core.SyncException;
import com.selvovo.internal.sync.core.persistence.PersistenceManager;
import com.selvovo.internal.sync.core.state.SyncContextModel;
import com.selvovo.internal.sync.core.state.SyncState.SyncStateStatus;
import com.selvovo.sync.core.persistence.Repository;
import com.selvovo.sync.core.persistence.TaskMapping;
import com.selvovo.internal.sync.core.injection.SyncModuleContainer;
import com.selvovo.testsupport.MylynTasksHost;
import com.selvovo.testsupport.Tracker;
import com.selvovo.testsupport.Workbenches;

/**
 * The architecture diagram in a started workbench, over the synchronizer of SyncCore's configuration folder.
 */
@RunWith(PlatformRunner.class)
public class ArchitectEditorTest {

	/**
	 * Jobs: open the diagram of the sync model from the studio; show a mapping's live activity and errors; switch the
	 * layout (connection nodes shown or hidden); open the mapping editor from a mapping; lay out a mapping between two
	 * repositories of one kind. One workbench a test JVM, so the jobs run in turn in it.
	 */
	@Test
	public void openDiagramShowActivitySwitchLayoutOpenMappingAndLayOutOneKind() throws Exception {
		assumeTrue("no DISPLAY: run under xvfb-run -a", System.getenv("DISPLAY") != null);
		runInWorkbench(() -> {
			// the sync model the studio publishes (SyncModelWrapper.rebuildModel), read from synchronizer.xml
			try {
				SyncCore.setTaskSyncModel(SyncModuleContainer.getSyncModelCache().getSyncModel(
						SyncCore.getSynchronizer().getConfigurationFile()));
			} catch (SyncException e) {
				throw new IllegalStateException(e);
			}
			SyncCore.getTaskSyncModel().getSyncModel().getTaskMapping().add(mapping("arch-1", "Bugs to Defects",
					"http://127.0.0.1:1/jira", "http://127.0.0.1:2/bugzilla"));

			// open: the two repositories, the mapping node between them and its monitor
			new OpenArchitectAction().run();
			IEditorPart editor = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().getActiveEditor();
			assertTrue(String.valueOf(editor), editor instanceof ArchitectEditor);
			GraphicalViewer viewer = editor.getAdapter(GraphicalViewer.class);
			List<EditPart> parts = new ArrayList<EditPart>();
			collect(viewer.getRootEditPart(), parts);
			assertEquals(parts.toString(), 2, count(parts, RepositoryEditPart.class));
			assertEquals(parts.toString(), 1, count(parts, TaskMappingEditPart.class));
			// the mapping node is labelled with the ids of the repositories it joins
			String label = ArchitectLabelProvider.INSTANCE.getText(first(parts, TaskMappingEditPart.class));
			assertTrue(String.valueOf(label), label != null && label.contains("<=>"));
			TaskMappingMonitorEditPart monitor = (TaskMappingMonitorEditPart) first(parts, TaskMappingMonitorEditPart.class);
			assertTrue(monitor.getFigure() instanceof TaskMappingMonitorFigure);

			// live activity and errors: the mapping's monitor bar shares its width among its items' states
			PersistenceManager persistence = SyncModuleContainer.getSynchronizerInjector().getInstance(PersistenceManager.class);
			try {
				if (!persistence.isStarted()) {
					persistence.start();
				}
				persistence.getSyncContextPersistenceStore().saveSyncContextModel(item("1", SyncStateStatus.DONE));
				persistence.getSyncContextPersistenceStore().saveSyncContextModel(item("2", SyncStateStatus.ERROR));
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
			// laid out (not painted: the studio's product branding is not in this platform)
			((FigureCanvas) viewer.getControl()).getLightweightSystem().getUpdateManager().performValidation();
			TaskMappingMonitorFigure monitorFigure = (TaskMappingMonitorFigure) monitor.getFigure();
			monitorFigure.update();
			List<?> regions = null;
			for (Object child : monitorFigure.getChildren()) {
				if (child instanceof ColorBarFigure) {
					regions = ((ColorBarFigure) child).getChildren();
				}
			}
			// pending, done, aborted, error
			int[] widths = new int[4];
			for (int i = 0; i < 4; i++) {
				widths[i] = ((IFigure) regions.get(i)).getBounds().width;
			}
			assertTrue(java.util.Arrays.toString(widths), widths[1] > 5 && widths[3] > 5 && widths[0] <= 1 && widths[2] <= 1);

			// layout: with connection nodes hidden, the repositories are joined directly
			viewer.setEditPartFactory(ArchitectConfiguration.HIDE_CONNECTION_NODES.getFactory());
			viewer.setContents(editor.getEditorInput());
			List<EditPart> hidden = new ArrayList<EditPart>();
			collect(viewer.getRootEditPart(), hidden);
			assertEquals(hidden.toString(), 0, count(hidden, TaskMappingEditPart.class));
			assertEquals(hidden.toString(), 2, count(hidden, RepositoryPanelEditPart.class));
			// each repository's panel lists its mapping to the other
			assertEquals(hidden.toString(), 2, count(hidden, RepositoryDirectConnectionEditPart.class));

			// open the mapping editor from the mapping's monitor
			monitor.performRequest(new Request(RequestConstants.REQ_OPEN));
			IEditorPart mappingEditor = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage()
					.getActiveEditor();
			assertEquals("com.selvovo.sync.server.ui.sync.mapping.editor", mappingEditor.getSite().getId());

			// one kind: both repositories share a column, and the mapping node stands in the gap right of it
			SyncCore.getTaskSyncModel().getSyncModel().getTaskMapping().clear();
			SyncCore.getTaskSyncModel().getSyncModel().getTaskMapping().add(
					mapping("arch-2", "Bugs to Bugs", "http://127.0.0.1:1/jira", "http://127.0.0.1:3/jira"));
			viewer.setEditPartFactory(ArchitectConfiguration.SHOW_CONNECTION_NODES.getFactory());
			viewer.setContents(editor.getEditorInput());
			((FigureCanvas) viewer.getControl()).getLightweightSystem().getUpdateManager().performValidation();
			List<EditPart> oneKind = new ArrayList<EditPart>();
			collect(viewer.getRootEditPart(), oneKind);
			int mappingX = ((GraphicalEditPart) first(oneKind, TaskMappingEditPart.class)).getFigure().getBounds().x;
			IFigure components = ((GraphicalEditPart) first(oneKind, RepositoryEditPart.class)).getFigure().getParent();
			for (EditPart part : oneKind) {
				if (part instanceof RepositoryEditPart) {
					assertTrue(oneKind.toString(), ((GraphicalEditPart) part).getFigure().getBounds().right() < mappingX);
					// the diagram is as tall as its tallest column (the repositories'), not its last (the mapping's)
					int bottom = ((GraphicalEditPart) part).getFigure().getBounds().bottom() - components.getClientArea().y;
					assertTrue(bottom + " > " + components.getPreferredSize(), components.getPreferredSize().height >= bottom);
				}
			}
		});
	}

	/**
	 * Job: let the diagram's figures organize themselves on the grid: five nodes and two connections on three rows,
	 * and a lone node, each get a slot of their kind.
	 */
	@Test
	public void selfOrganizingGridPlacesEveryFigure() {
		for (int[] counts : new int[][] { { 5, 2 }, { 1, 0 } }) {
			SelfOrganzingGridLayout layout = new SelfOrganzingGridLayout(null) {
				@Override
				protected int getRowsFit() {
					return 3;
				}
			};
			Figure container = new Figure();
			for (int i = 0; i < counts[0] + counts[1]; i++) {
				final boolean connection = i >= counts[0];
				container.add(new AbstractObjectFigure("figure " + i) {
					@Override
					protected void build() {
					}

					@Override
					public void update() {
					}

					@Override
					public boolean isConnection() {
						return connection;
					}
				});
			}
			layout.initialize(container);
			int placed = 0;
			for (int x = 0; layout.inBounds(x, 0); x++) {
				for (int y = 0; layout.inBounds(y, 1); y++) {
					if (layout.at(new int[] { x, y }) != null) {
						placed++;
					}
				}
			}
			assertEquals(java.util.Arrays.toString(counts), counts[0] + counts[1], placed);
		}
	}

	private static EditPart first(List<EditPart> parts, Class<?> type) {
		for (EditPart part : parts) {
			if (type.isInstance(part)) {
				return part;
			}
		}
		throw new AssertionError(type.getSimpleName() + " not in " + parts);
	}

	private static int count(List<EditPart> parts, Class<?> type) {
		int n = 0;
		for (EditPart part : parts) {
			if (type.isInstance(part)) {
				n++;
			}
		}
		return n;
	}

	private static SyncContextModel item(String id, SyncStateStatus status) {
		return new SyncContextModel.Builder().taskMappingId("arch-1").taskMappingLabel("Bugs to Defects")
				.startedAndUpdated(new Date(), new Date()).status(status)
				.urls("http://127.0.0.1:1/jira/" + id, "http://127.0.0.1:2/bugzilla/" + id).ids(id, id).keys("J-" + id, "B-" + id)
				.kinds("jira", "bugzilla").shortSummaries("a", "b").build();
	}

	private static TaskMapping mapping(String id, String name, String... urls) {
		TaskMapping mapping = new TaskMapping();
		mapping.setId(id);
		mapping.setDisplayName(name);
		for (String url : urls) {
			// the studio's repositories: their kinds place them in the diagram's columns
			TasksUiPlugin.getRepositoryManager().addRepositoryConnector(new Tracker(url.substring(url.lastIndexOf('/') + 1), url));
			TasksUiPlugin.getRepositoryManager().addRepository(new TaskRepository(url.substring(url.lastIndexOf('/') + 1), url));
			Repository repository = new Repository();
			repository.setUrl(url);
			mapping.getRepository().add(repository);
		}
		return mapping;
	}

	private static void collect(EditPart part, List<EditPart> parts) {
		parts.add(part);
		for (Object child : part.getChildren()) {
			collect((EditPart) child, parts);
		}
	}

	/** Runs a check inside a started workbench (as the studio holds it: the Tasks UI handed to the commons core). */
	static void runInWorkbench(Workbenches.Check check) throws Exception {
		MylynTasksHost.install();
		SyncCore.setInitialized();
		// as in the platform's threads: the engine's classes (JAXB's model) found from its bundle
		Thread.currentThread().setContextClassLoader(SyncCore.class.getClassLoader());
		SyncCore.getConfigDirFile();
		// the studio's perspective, with its editor area
		Workbenches.runInWorkbench("com.selvovo.sync.server.ui.perspective", check);
	}
}
