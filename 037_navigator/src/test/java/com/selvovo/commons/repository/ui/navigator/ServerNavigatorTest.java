/*
 * Tests the navigator's server content provider and label provider against an in-memory manager
 * whose load and save do nothing and whose clients only return their server. The content provider
 * uses the manager passed as viewer input, or creates one through createManager when the input is
 * anything else. It lists servers only under the Mylyn "other" and "all" repository categories.
 */
package com.selvovo.commons.repository.ui.navigator;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;

import java.io.File;

import org.eclipse.mylyn.commons.repositories.core.RepositoryCategory;
import org.eclipse.mylyn.commons.repositories.core.RepositoryLocation;
import org.junit.Test;

import com.selvovo.commons.repository.core.model.AbstractServer;
import com.selvovo.commons.repository.core.model.AbstractServerManager;
import com.selvovo.commons.repository.core.model.IServerClient;

public class ServerNavigatorTest {

	static class Server extends AbstractServer {
		Server(String url, String label) {
			super(new RepositoryLocation());
			getLocation().setUrl(url);
			getLocation().setLabel(label);
		}
	}

	static class Manager extends AbstractServerManager<Server, IServerClient<Server>> {
		Manager() {
			// The file is never read or written, because load and save are overridden as no-ops.
			super(new File("servers.xml"));
		}

		@Override
		public void load() {
		}

		@Override
		public void save() {
		}

		@Override
		protected IServerClient<Server> createClient(final Server server) {
			// A lambda fits here because the client interface has only getServer to implement.
			return () -> server;
		}
	}

	/**
	 * JUnit makes a new test instance for each test method, so each test starts with a fresh
	 * provider.
	 */
	private final AbstractServerContentProvider provider = new AbstractServerContentProvider() {
		@Override
		protected AbstractServerManager createManager() {
			return new Manager();
		}
	};

	/** Job: show the servers as children of the Mylyn "other" and "all" repository categories only. */
	@Test
	public void showsServersUnderRepositoryCategories() {
		Manager manager = new Manager();
		Server server = new Server("http://127.0.0.1:1/", "Local licence server");
		manager.addServer(server);
		// Passing the manager as the new input makes the provider use it instead of creating one.
		provider.inputChanged(null, null, manager);

		assertArrayEquals(new Object[] { server },
				provider.getChildren(new RepositoryCategory("org.eclipse.mylyn.category.other", "Other", 0)));
		assertArrayEquals(new Object[] { server },
				provider.getElements(new RepositoryCategory("org.eclipse.mylyn.category.all", "All", 0)));
		// Any other category, such as bugs, has no server children, and a server node is a leaf.
		assertFalse(provider.hasChildren(new RepositoryCategory("org.eclipse.mylyn.category.bugs", "Bugs", 0)));
		assertFalse(provider.hasChildren(server));
	}

	/** Any input other than a manager makes the provider create a fresh one. */
	@Test
	public void createsManagerForOtherInput() {
		// A null input also counts as something other than a manager, so it creates a manager too.
		provider.inputChanged(null, null, null);
		AbstractServerManager first = provider.getManager();
		provider.inputChanged(null, null, "input");
		assertNotSame(first, provider.getManager());
		// The created manager holds no servers.
		assertEquals(0, provider.getManager().getServers().size());
	}

	/** Job: label a server node with its location label. */
	@Test
	public void labelsServerWithLocationLabel() {
		AbstractServerLabelProvider labels = new AbstractServerLabelProvider() {
		};
		assertEquals("Local licence server", labels.getText(new Server("http://127.0.0.1:1/", "Local licence server")));
		// An element that is not a server, such as a plain string, comes back as its own text.
		assertEquals("other", labels.getText("other"));
	}
}
