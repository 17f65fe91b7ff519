/*
 * Maps /control REST calls onto the injected sync control service: one JSON GET for server status
 * and four POSTs without a body that start, stop, pause or resume synchronization. Each endpoint
 * makes exactly one call to that service and adds no checks of its own.
 */
package com.selvovo.internal.sync.web.service;

import com.selvovo.internal.sync.core.SyncException;
import com.selvovo.internal.sync.core.service.control.ServerStatus;
import com.selvovo.internal.sync.core.service.control.SyncControlService;

import javax.inject.Inject;
import javax.ws.rs.GET;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.core.MediaType;

@Path("/control")
public class ControlWebService {

	private final SyncControlService syncControlService;

	@Inject
	ControlWebService(SyncControlService syncControlService) {
		this.syncControlService = syncControlService;
	}

	@Path("/status")
	@GET
	@Produces({ MediaType.APPLICATION_JSON })
	public ServerStatus getStatus() throws SyncException {
		return syncControlService.getStatus();
	}

	/**
	 * These control endpoints return void, so JAX-RS answers a successful call with an empty 204
	 * response.
	 */
	@Path("/start")
	@POST
	public void start() {
		syncControlService.start();
	}

	@Path("/stop")
	@POST
	public void stop() {
		syncControlService.stop();
	}

	@Path("/pause")
	@POST
	public void pause() {
		syncControlService.pause();
	}

	@Path("/resume")
	@POST
	public void resume() {
		syncControlService.resume();
	}

}
