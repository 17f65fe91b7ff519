/*
 * Checks that the content provider's root element lists only the OSLC-enabled repositories and,
 * under each, only its OSLC-enabled queries, and that a query enabled afterwards appears. Inside
 * one workbench run it registers two repositories and two queries through the fixture and enables
 * one of each. It then reads the tree through the content provider and checks labels, counts and
 * parent links, and finally enables the second query and counts again.
 */
package com.selvovo.internal.server.oslc.adapter.ui.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assume.assumeTrue;

import java.util.List;

import org.eclipse.mylyn.internal.tasks.core.RepositoryQuery;
import org.eclipse.mylyn.tasks.core.TaskRepository;
import org.junit.Test;
import org.junit.runner.RunWith;

import com.selvovo.harness.PlatformRunner;
import com.selvovo.internal.server.oslc.adapter.core.service.OslcAdapterUtil;
import com.selvovo.internal.server.oslc.adapter.ui.model.OslcRepositoryQueryWrapper;
import com.selvovo.internal.server.oslc.adapter.ui.model.OslcRepositoryWrapper;
import com.selvovo.internal.server.oslc.adapter.ui.model.OslcRootWrapper;
import com.selvovo.internal.server.oslc.adapter.ui.views.OslcAdapterContentProvider;
import com.selvovo.testsupport.Workbenches;

@RunWith(PlatformRunner.class)
public class OslcNodeTest {

	/** Job: the OSLC node shows the OSLC-enabled repositories with their OSLC-enabled queries, kept up to date. */
	@Test
	public void showsRepositoriesAndQueries() {
		assumeTrue("no DISPLAY: run under xvfb-run -a", System.getenv("DISPLAY") != null);
		OslcUiFixture.install();
		Workbenches.runInWorkbench(() -> {
			TaskRepository repository = OslcUiFixture.repository("Linked Tracker");
			// Never enabled, so the single repository child checked below shows that disabled
			// repositories are left out.
			OslcUiFixture.repository("Other");
			OslcAdapterUtil.setOslcEnabled(repository, true);
			RepositoryQuery open = OslcUiFixture.query("q-open", "Open");
			OslcAdapterUtil.setOslcEnabled(open, true);
			// Left disabled for now so that the first query count is one; it is enabled at the end
			// to see the node follow the change.
			RepositoryQuery all = OslcUiFixture.query("q-all", "All");

			OslcAdapterContentProvider content = new OslcAdapterContentProvider();
			OslcRootWrapper root = (OslcRootWrapper) content.getElements(null)[0];
			// Refreshed only after all the enabling above, so the children read next reflect it.
			root.refresh();
			assertEquals("OSLC Linking", root.getLabel());
			List<OslcRepositoryWrapper> repositories = root.getChildren();
			assertEquals(1, repositories.size());
			assertEquals("Linked Tracker", repositories.get(0).getLabel());
			Object[] queries = content.getChildren(repositories.get(0));
			assertEquals(1, queries.length);
			assertEquals("Open", ((OslcRepositoryQueryWrapper) queries[0]).getLabel());
			assertEquals(repositories.get(0), content.getParent(queries[0]));

			// a query enabled later shows up: the node follows the task list
			OslcAdapterUtil.setOslcEnabled(all, true);
			// No refresh is called before this count, so the second query has to reach the node
			// from the enabling alone.
			assertEquals(2, content.getChildren(root.getChildren().get(0)).length);
			content.dispose();
		});
	}
}
