/*
 * Serves general preferences over REST, currently only the instance name, read from the
 * WORKSPACE_NAME key of the Eclipse IDE plug-in's instance-scope preference node.
 */
package com.selvovo.internal.sync.web.service.preferences;

import com.selvovo.internal.sync.core.SyncException;

import javax.inject.Inject;
import javax.ws.rs.GET;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.core.MediaType;

import org.eclipse.core.runtime.preferences.IEclipsePreferences;
import org.eclipse.core.runtime.preferences.InstanceScope;

@Path(PreferencesWebService.BASE_PATH)
public class PreferencesWebService {
	public static final String BASE_PATH = "/preferences";
	public static final String GENERAL_PATH = "/general";

	public static final String ECLIPSE_IDE_PLUGIN_ID = "org.eclipse.ui.ide";
	public static final String WORKSPACE_NAME = "WORKSPACE_NAME";

	/**
	 * The preference node is looked up once, when the service object is created, and reused for
	 * every request.
	 */
	private final IEclipsePreferences eclipsePreferences = InstanceScope.INSTANCE.getNode(ECLIPSE_IDE_PLUGIN_ID);

	@Inject
	public PreferencesWebService() {
	}

	@GET
	@Path(GENERAL_PATH)
	@Produces({ MediaType.APPLICATION_JSON })
	public GeneralPreferences getGeneralPreferences() throws SyncException {
		
		GeneralPreferences generalPreferences = new GeneralPreferences();
		
		// An unset key yields an empty instance name rather than null.
		generalPreferences.setInstanceName(eclipsePreferences.get(WORKSPACE_NAME, ""));

		return generalPreferences;
	}

}
