/*
 * Exercises the XML server manager through the smallest concrete subclass. The first test covers
 * add, re-add, URL update and removal of one server, together with the listener events these fire
 * and the per-server client cache. The second covers a save and load round trip through a file in
 * a temporary folder. Each test gives its manager a file whose parent directory does not exist
 * yet.
 */
package com.selvovo.commons.repository.core.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.mylyn.commons.repositories.core.RepositoryLocation;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ServerRegistryTest {

    /** The smallest concrete manager: the abstract classes leave keys and client creation open. */
    static class Manager extends AbstractXMLServerManager<AbstractServer, Client> {
        Manager(File file) {
            super(file);
        }

        @Override
        protected AbstractServer createServer(RepositoryLocation location) {
            return new AbstractServer(location);
        }

        @Override
        protected String getServerKey() {
            return "server";
        }

        @Override
        protected String getServersKey() {
            return "servers";
        }

        @Override
        protected Client createClient(AbstractServer server) {
            // Each call builds a new client, so the same-instance checks below prove that the
            // manager caches one client per server.
            return new Client(server);
        }
    }

    static class Client implements IServerClient<AbstractServer> {
        private final AbstractServer server;

        Client(AbstractServer server) {
            this.server = server;
        }

        @Override
        public AbstractServer getServer() {
            return server;
        }
    }

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private static AbstractServer server(String url, String label) {
        RepositoryLocation location = new RepositoryLocation();
        location.setUrl(url);
        location.setLabel(label);
        return new AbstractServer(location);
    }

    @Test
    public void addUpdateUrlRemoveFireEvents() {
        // The sub directory is not created by the test.
        Manager manager = new Manager(new File(folder.getRoot(), "sub/servers.xml"));
        final List<ServerModelEvent<AbstractServer>> events = new ArrayList<ServerModelEvent<AbstractServer>>();
        manager.addListener(new IServerModelListener<AbstractServer>() {
            @Override
            public void serversChanged(ServerModelEvent<AbstractServer> event) {
                events.add(event);
            }
        });
        // This listener always throws, yet the first listener still collects all four events, so
        // one failing listener must not stop the others or the operation.
        manager.addListener(new IServerModelListener<AbstractServer>() {
            @Override
            public void serversChanged(ServerModelEvent<AbstractServer> event) {
                throw new IllegalStateException("listener failure is only logged");
            }
        });

        AbstractServer server = server("http://a.local", "A");
        manager.addServer(server);
        // Adding the same server again fires UPDATED with no old URL instead of a second ADDED,
        // and the manager keeps a single entry.
        manager.addServer(server);
        Client client = manager.getClient(server);
        assertSame(client, manager.getClient(server));

        // The location's URL is changed first and the manager is then given the previous URL; this
        // fires UPDATED carrying that old URL and keeps the cached client.
        server.getLocation().setUrl("http://b.local");
        manager.updateServerUrl(server, "http://a.local");
        assertSame(client, manager.getClient(server));
        assertEquals(1, manager.getServers().size());

        assertTrue(manager.removeServer(server));
        // Removing an absent server returns false and fires nothing, which is why exactly four
        // events arrive: ADDED, UPDATED, UPDATED and REMOVED.
        assertFalse(manager.removeServer(server));
        assertTrue(manager.getServers().isEmpty());

        assertEquals(4, events.size());
        assertEquals(ServerModelEvent.Kind.ADDED, events.get(0).getKind());
        assertEquals(ServerModelEvent.Kind.UPDATED, events.get(1).getKind());
        assertNull(events.get(1).getOldUrl());
        assertEquals(ServerModelEvent.Kind.UPDATED, events.get(2).getKind());
        assertEquals("http://a.local", events.get(2).getOldUrl());
        assertEquals(ServerModelEvent.Kind.REMOVED, events.get(3).getKind());
    }

    @Test
    public void savesAndLoadsXml() throws Exception {
        // The parent directory dir does not exist, and the exists check below shows that saving
        // creates it.
        File file = new File(folder.getRoot(), "dir/servers.xml");
        Manager manager = new Manager(file);
        // Loading when no file exists gives an empty list, not an error.
        manager.load();
        assertTrue(manager.getServers().isEmpty());

        // The label holds XML special characters, so the round trip checks that they are escaped
        // when saved and restored when loaded.
        manager.addServer(server("http://a.local", "A & <1>"));
        manager.addServer(server("http://b.local", "B"));
        // No explicit save is called, so the adds themselves must have written the file.
        assertTrue(file.exists());

        Manager loaded = new Manager(file);
        loaded.load();
        assertEquals(2, loaded.getServers().size());
        AbstractServer a = null;
        for (AbstractServer s : loaded.getServers()) {
            if ("http://a.local".equals(s.getUrl())) {
                a = s;
            }
        }
        assertEquals("A & <1>", a.getLabel());
        // The loaded server adapts to RepositoryLocation by returning its own location instance.
        assertSame(a.getLocation(), a.getAdapter(RepositoryLocation.class));
    }
}
