/*
 * Exposes Mylyn task repositories and their connector branding images over REST under /repository.
 * getRepository resolves a URL to a TaskRepository through Tasks. Two chained functions then turn
 * it into JSON objects: toWebRepository fills the URL and label and delegates to toRepoKind, which
 * asks SyncAdapterManager for a connector label and calls getImageUrl. getImageUrl probes
 * getBrandImage to decide whether to publish an image link, and that link points back at this
 * class's two brand.png endpoints.
 */
package com.selvovo.internal.sync.web.service.repository;

import com.google.common.base.Function;
import com.google.common.base.Preconditions;
import com.selvovo.commons.tasks.core.RepositoryConnectorAdapter;
import com.selvovo.internal.sync.core.SyncAdapter;
import com.selvovo.internal.sync.core.SyncAdapterManager;
import com.selvovo.internal.sync.core.Tasks;
import com.selvovo.internal.sync.web.service.repository.json.Repository;
import com.selvovo.internal.sync.web.service.repository.json.RepositoryKind;

import java.io.IOException;
import java.io.InputStream;

import javax.inject.Inject;
import javax.ws.rs.GET;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.core.MediaType;

import org.eclipse.mylyn.tasks.core.TaskRepository;

@Path("/repository")
public class RepositoryWebService {

	private final Tasks tasks;
	private final SyncAdapterManager syncAdapterManager;

	@Inject
	RepositoryWebService(Tasks tasks, SyncAdapterManager syncAdapterManager) {
		super();
		this.tasks = tasks;
		this.syncAdapterManager = syncAdapterManager;
	}

	/**
	 * toRepoKind is declared below this field, but it is only read when apply runs, after
	 * construction, so the initialization order does not matter.
	 */
	private final Function<TaskRepository, Repository> toWebRepository = new Function<TaskRepository, Repository>() {

		@Override
		public Repository apply(TaskRepository mylynRepo) {
			Repository result = new Repository();
			result.setUrl(mylynRepo.getUrl());
			result.setLabel(mylynRepo.getRepositoryLabel());
			result.setKind(toRepoKind.apply(mylynRepo));
			return result;
		}
	};

	private final Function<TaskRepository, RepositoryKind> toRepoKind = new Function<TaskRepository, RepositoryKind>() {

		@Override
		public RepositoryKind apply(TaskRepository repository) {
			String brandingId = repository.getProperty("org.eclipse.mylyn.brand.id");
			SyncAdapter syncAdapter = syncAdapterManager.getSyncAdapter(repository.getConnectorKind());
			// Without a registered sync adapter, the raw connector kind doubles as the label.
			String label = syncAdapter == null ? repository.getConnectorKind()
					: syncAdapter.getConnectorAdapter().getConnectorLabel(brandingId);
			RepositoryKind result = new RepositoryKind();
			result.setConnectorKind(repository.getConnectorKind());
			result.setLabel(label);
			result.setImageUrl(getImageUrl(repository.getConnectorKind(), brandingId));
			return result;
		}
	};

	/**
	 * Returns a relative link to the brand image, or null when no image exists or opening it
	 * throws IOException; the stream is opened only to test that an image exists and is closed
	 * before returning.
	 */
	private String getImageUrl(String connectorKind, String brandingId) {

		String result = null;
		InputStream stream = null;
		try {
			stream = getBrandImage(connectorKind, brandingId);
			if (stream == null) {
				return null;
			}
			// A null branding id selects the one-segment route: kind "x" with no brand gives
			// api/repository/kinds/x/brand.png, and with brand "b" gives
			// api/repository/kinds/x/b/brand.png.
			if (brandingId == null) {
				result = String.format("api/repository/kinds/%s/brand.png", connectorKind);
			} else {
				result = String.format("api/repository/kinds/%s/%s/brand.png", connectorKind, brandingId);
			}
		} catch (IOException e) {
			// swallow and return null
		} finally {
			if (stream != null) {
				try {
					stream.close();
				} catch (IOException e) {
					// A failure while closing is rethrown unchecked, so the caller gets an
					// exception instead of the computed link.
					throw new RuntimeException(e);
				}
			}
		}
		return result;
	}

	@GET
	@Path("/kinds/{connectorKind}/brand.png")
	@Produces("application/octet-stream")
	public InputStream getBrandImage(@PathParam("connectorKind") String connectorKind) throws IOException {
		// The unbranded route reuses the branded lookup with a null branding id.
		return getBrandImage(connectorKind, null);
	}

	@GET
	@Path("/kinds/{connectorKind}/{brandingId}/brand.png")
	@Produces("application/octet-stream")
	public InputStream getBrandImage(@PathParam("connectorKind") String connectorKind,
			@PathParam("brandingId") String brandingId) throws IOException {
		SyncAdapter syncAdapter = syncAdapterManager.getSyncAdapter(connectorKind);
		InputStream stream = null;

		if (syncAdapter != null) {
			// The adapter's 32-pixel icon is tried first; the caller owns whatever stream is
			// returned.
			stream = syncAdapter.getConnectorAdapter().getBrandingImageData(brandingId,
					RepositoryConnectorAdapter.RepositoryIconType.ICON_32);
		}
		// Tasks supplies the image when no adapter is registered or the adapter returned none, and
		// the result can still be null.
		if (stream == null) {
			stream = tasks.getBrandingImage(connectorKind);
		}
		return stream;
	}

	@GET
	@Path("/{url}")
	@Produces({ MediaType.APPLICATION_JSON })
	public Repository getRepository(@PathParam("url") String url) {
		return toWebRepository.apply(getTaskRepository(url));
	}

	private TaskRepository getTaskRepository(String url) {
		// A null URL fails here with IllegalArgumentException; the connector kind is derived from
		// the URL because the repository lookup needs both.
		Preconditions.checkArgument(url != null);
		String connectorKind = tasks.getConnectorKind(url);
		return tasks.getRepository(connectorKind, url);
	}


}
