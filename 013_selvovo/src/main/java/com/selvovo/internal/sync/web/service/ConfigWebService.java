/*
 * Exposes the persisted sync model as JSON under /config. Reads go through getModel, and creates
 * and updates of task mappings go straight to the injected persistence service. A lookup by id
 * loads the whole model and searches it, rather than asking the service for a single mapping.
 */
package com.selvovo.internal.sync.web.service;

import com.google.common.base.Preconditions;
import com.selvovo.internal.sync.core.SyncException;
import com.selvovo.sync.core.persistence.SyncModel;
import com.selvovo.sync.core.persistence.TaskMapping;
import com.selvovo.sync.core.persistence.service.IModelPersistenceService;

import javax.inject.Inject;
import javax.ws.rs.Consumes;
import javax.ws.rs.GET;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.core.MediaType;

@Path("/config")
public class ConfigWebService {

	private final IModelPersistenceService modelPersistenceService;

	@Inject
	ConfigWebService(IModelPersistenceService persistenceSerivce) {
		this.modelPersistenceService = persistenceSerivce;
	}

	@Path("/model")
	@GET
	@Produces({ MediaType.APPLICATION_JSON })
	public SyncModel getEntireModel() throws SyncException {
		return modelPersistenceService.getModel();
	}

	@Path("/integration/{id}")
	@GET
	@Produces({ MediaType.APPLICATION_JSON })
	public TaskMapping getTaskMappingById(@PathParam("id") String id) throws SyncException {
		// Each call fetches the entire model and then searches it for the id; an unknown id gives
		// null here.
		TaskMapping model = modelPersistenceService.getModel().getTaskMappingById(id);
		// A missing mapping becomes an IllegalArgumentException carrying this message, not a null
		// response body.
		Preconditions.checkArgument(model != null, "Task Mapping not found");
		return model;
	}

	@Path("/integration/")
	@POST
	@Produces({ MediaType.APPLICATION_JSON })
	@Consumes({ MediaType.APPLICATION_JSON })
	public void createTaskMapping(TaskMapping mapping) throws SyncException {
		modelPersistenceService.createTaskMapping(mapping);
	}

	@Path("/integration/{id}")
	@POST
	@Produces({ MediaType.APPLICATION_JSON })
	@Consumes({ MediaType.APPLICATION_JSON })
	public void updateTaskMapping(@PathParam("id") String id, TaskMapping mapping) throws SyncException {
		// The id in the URL must equal the id in the body, so a request cannot update a different
		// mapping from the one its path names.
		if (!mapping.getId().equals(id)) {
			throw new IllegalStateException("Id's do not match");
		}
		modelPersistenceService.updateTaskMapping(mapping);
	}
}
