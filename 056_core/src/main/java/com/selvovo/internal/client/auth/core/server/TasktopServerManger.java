/*
 * Manages servers saved in an XML file in the data directory. It builds server models from
 * repository locations and gives new locations the license-check URL. When a server's URL changes,
 * it passes the old URL on so the stored entry can be updated.
 */
package com.selvovo.internal.client.auth.core.server;

import com.selvovo.client.core.TasktopCoreUtil;
import com.selvovo.commons.repository.core.model.AbstractXMLServerManager;
import com.selvovo.commons.repository.core.model.IServerClient;
import com.selvovo.internal.client.auth.core.LicenseUtil;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;

import org.eclipse.mylyn.commons.repositories.core.RepositoryLocation;

public class TasktopServerManger extends AbstractXMLServerManager<TasktopServer, TasktopServerManger.TasktopClient> {

	static class TasktopClient implements IServerClient<TasktopServer> {

		@Override
		public TasktopServer getServer() {
			return null;
		}

	}

	public TasktopServerManger() {
		super(new File(TasktopCoreUtil.getTasktopDataDirectory(), "TasktopServers.xml"));
	}

	@Override
	protected TasktopClient createClient(TasktopServer server) {
		return new TasktopClient();
	}

	@Override
	protected TasktopServer createServer(RepositoryLocation location) {
		return new TasktopServer(location);
	}

	protected String getServerKey() {
		return "TasktopServer";
	}

	protected String getServersKey() {
		return "TasktopServers";
	}

	public RepositoryLocation createRepositoryLocation() {
		return new RepositoryLocation(LicenseUtil.getCheckLicenseUrl());

	}

	@Override
	public void addServer(final TasktopServer server) {
		// The listener is added before the server is handed to the base class; on a url change it
		// passes the old value so the entry recorded under that URL can be updated.
		server.getLocation().addPropertyChangeListener(new PropertyChangeListener() {

			@Override
			public void propertyChange(PropertyChangeEvent evt) {
				// Only url changes are acted on; other property events on the location are
				// ignored.
				if (evt.getPropertyName().equals("url")) {
					TasktopServerManger.this.updateServerUrl(server, (String) evt.getOldValue());
				}
			}
		});
		super.addServer(server);
	}

}
