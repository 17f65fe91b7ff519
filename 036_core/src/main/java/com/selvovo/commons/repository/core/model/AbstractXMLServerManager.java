/*
 * Persists servers as an XML memento in the cache file. On save, each server becomes one child
 * element under a root, with every location property copied as an attribute. On load, those
 * children are read back into fresh RepositoryLocations and each is registered through addServer.
 * Subclasses name the element keys and build servers from locations.
 */
package com.selvovo.commons.repository.core.model;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.util.Map;

import org.eclipse.mylyn.commons.core.XmlMemento;
import org.eclipse.mylyn.commons.repositories.core.RepositoryLocation;

public abstract class AbstractXMLServerManager<S extends AbstractServer, T extends IServerClient<S>> extends
		AbstractServerManager<S, T> {

	public AbstractXMLServerManager(File file) {
		super(file);
	}

	@Override
	public void load() throws IOException {
		try {
			// A missing cache file is treated as an empty registry, not as an error.
			if (!serverCacheFile.exists()) {
				return;
			}

			BufferedReader reader = new BufferedReader(new FileReader(serverCacheFile));
			try {

				XmlMemento root = XmlMemento.createReadRoot(reader);
				for (XmlMemento child : root.getChildren(getServerKey())) {

					RepositoryLocation location = createRepositoryLocation();
					for (String key : child.getAttributeKeys()) {
						location.setProperty(key, child.getString(key));
					}

					// Going through addServer fires an event and runs a full save for each loaded
					// server, so the file is rewritten once per entry during load.
					addServer(createServer(location));
				}
			} finally {
				reader.close();
			}
		} catch (InvocationTargetException e) {
			// The InvocationTargetException from the memento parser is wrapped as the cause of an
			// IOException, so load only declares IOException.
			IOException ioException = new IOException();
			ioException.initCause(e);
			throw ioException;
		}
	}

	protected RepositoryLocation createRepositoryLocation() {
		return new RepositoryLocation();
	}

	protected abstract S createServer(RepositoryLocation location);

	@Override
	public synchronized void save() throws IOException {
		// The parent directory has to exist before FileWriter can create the file.
		ensureDirectoryExists();
		XmlMemento root = XmlMemento.createWriteRoot(getServersKey());
		for (AbstractServer tasktopServer : getServers()) {

			XmlMemento child = root.createChild(getServerKey());
			for (Map.Entry<String, String> entry : tasktopServer.getLocation().getProperties().entrySet()) {
				String key = entry.getKey();
				String value = entry.getValue();
				child.putString(key, value);
			}
		}

		// FileWriter truncates any existing file, so the whole registry is written from scratch on
		// every save.
		BufferedWriter writer = new BufferedWriter(new FileWriter(serverCacheFile));
		try {
			root.save(writer);
		} finally {
			writer.close();
		}
	}

	protected abstract String getServerKey();

	protected abstract String getServersKey();

	protected void ensureDirectoryExists() throws FileNotFoundException {
		File dir = serverCacheFile.getParentFile();
		// If the directory is still missing after mkdirs fails, this is reported as
		// FileNotFoundException naming the absolute path.
		if (!dir.exists() && !dir.mkdirs()) {
			throw new FileNotFoundException("Failed to create directory " + dir.getAbsolutePath());
		}
	}
}
