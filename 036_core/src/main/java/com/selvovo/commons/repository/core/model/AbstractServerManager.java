/*
 * Keeps an in-memory registry of servers keyed by URL, clients created on demand under the same
 * keys, and a set of change listeners. Each add, URL update or actual removal first notifies the
 * listeners and then calls the subclass's save. A failed save is logged, not thrown. Subclasses
 * supply load, save and client creation; the cache file is only held here for their use.
 */
package com.selvovo.commons.repository.core.model;

import java.io.File;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.eclipse.core.runtime.Assert;
import org.eclipse.core.runtime.ISafeRunnable;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.SafeRunner;
import org.eclipse.core.runtime.Status;
import org.eclipse.mylyn.commons.core.StatusHandler;

public abstract class AbstractServerManager<S extends AbstractServer, T extends IServerClient<S>> {

	/**
	 * Keyed by the server's URL when it was inserted. A server whose URL changes has to be
	 * re-keyed through updateServerUrl, or lookups by the new URL miss it.
	 */
	protected final Map<String /*url*/, S> servers = new HashMap<String, S>();

	protected final Map<String /*url*/, T> clients = new HashMap<String, T>();

	private final Set<IServerModelListener<S>> listeners = new HashSet<IServerModelListener<S>>();

	protected final File serverCacheFile;

	public AbstractServerManager(File file) {
		Assert.isNotNull(file);
		this.serverCacheFile = file;
	}

	public Collection<S> getServers() {
		// Returns the HashMap's live values view, not a copy, so it reflects later additions and
		// removals.
		return servers.values();
	}

	public synchronized T getClient(S server) {
		// The server must already be registered under its current URL; otherwise Assert.isLegal
		// throws IllegalArgumentException before any client is created.
		Assert.isLegal(servers.containsKey(server.getUrl()));
		T client = clients.get(server.getUrl());
		if (client == null) {
			client = createClient(server);
			clients.put(server.getUrl(), client);
		}
		return client;
	}

	public void addServer(S server) {
		Assert.isNotNull(server);

		// A URL that is already present counts as an update and the new object replaces the old
		// one. For example, adding a second server with the same URL fires UPDATED, not ADDED.
		boolean isUpdated = servers.containsKey(server.getUrl());
		servers.put(server.getUrl(), server);

		fireEvent(new ServerModelEvent<S>(isUpdated ? ServerModelEvent.Kind.UPDATED : ServerModelEvent.Kind.ADDED,
				server));

		try {
			save();
		} catch (Exception e) {
			StatusHandler.log(new Status(IStatus.ERROR, "com.selvovo.commons.repository.core", "Unable to save servers", e));
		}
	}

	public void updateServerUrl(S server, String oldUrl) {
		Assert.isNotNull(server);

		// Re-keys both maps from oldUrl to the server's current URL, so the cached client is kept
		// instead of being recreated.
		servers.remove(oldUrl);
		servers.put(server.getUrl(), server);

		T client = clients.remove(oldUrl);
		if (client != null) {
			clients.put(server.getUrl(), client);
		}

		fireEvent(new ServerModelEvent<S>(ServerModelEvent.Kind.UPDATED, server, oldUrl));

		try {
			save();
		} catch (Exception e) {
			StatusHandler.log(new Status(IStatus.ERROR, "com.selvovo.commons.repository.core", "Unable to save servers", e));
		}
	}

	public boolean removeServer(S server) {
		Assert.isNotNull(server);
		// The client is dropped even when no server was registered under the URL. The event and
		// the save happen only if a server entry was actually removed.
		clients.remove(server.getUrl());
		boolean wasRemoved = servers.remove(server.getUrl()) != null;
		if (wasRemoved) {
			fireEvent(new ServerModelEvent<S>(ServerModelEvent.Kind.REMOVED, server));

			try {
				save();
			} catch (Exception e) {
				StatusHandler.log(new Status(IStatus.ERROR, "com.selvovo.commons.repository.core", "Unable to save servers",
						e));
			}
		}
		return wasRemoved;
	}

	private void fireEvent(final ServerModelEvent<S> event) {
		for (final IServerModelListener<S> listener : listeners) {
			// Each listener runs under SafeRunner, so an exception from one listener is logged and
			// does not stop the others or the save that follows.
			SafeRunner.run(new ISafeRunnable() {
				@Override
				public void run() throws Exception {
					listener.serversChanged(event);
				}

				@Override
				public void handleException(Throwable exception) {
					StatusHandler.log(new Status(IStatus.ERROR, "com.selvovo.commons.repository.core", exception
							.getMessage(), exception));
				}
			});
		}
	}

	public void addListener(IServerModelListener<S> listener) {
		listeners.add(listener);
	}

	public void removeListener(IServerModelListener<S> listener) {
		listeners.remove(listener);
	}

	public abstract void load() throws Exception;

	public abstract void save() throws Exception;

	protected abstract T createClient(S server);
}
