/*
 * A Tracker subclass whose task data lives in its inherited tasks map, keyed by task id. put
 * builds Mylyn task data for one id with a fixed owner, priority and status, a description made
 * from the summary, and the key OT-<id>. It stores that data and returns it, so the test can also
 * hand it to the task data manager. getAdapter answers only TaskRepositoryAuthenticationService,
 * with a service that accepts one fixed user name and password, and returns null for any other
 * class.
 */
package com.selvovo.internal.server.oslc.adapter.core.service.web.test;

import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.mylyn.commons.net.AbstractWebLocation;
import org.eclipse.mylyn.commons.net.AuthenticationType;
import org.eclipse.mylyn.tasks.core.TaskRepository;
import org.eclipse.mylyn.tasks.core.data.TaskAttribute;
import org.eclipse.mylyn.tasks.core.data.TaskAttributeMapper;
import org.eclipse.mylyn.tasks.core.data.TaskData;
import org.eclipse.mylyn.tasks.core.data.TaskMapper;

import com.selvovo.commons.tasks.core.TaskRepositoryAuthenticationService;
import com.selvovo.testsupport.Tracker;

/**
 * The tests' repository connector: a tracker whose tasks live in memory, and whose one user is ann (password
 * "secret"), checked through the connector's authentication adapter.
 */
public class OslcTracker extends Tracker implements IAdaptable {

	static final String KIND = "oslctracker";

	static final String URL = "http://127.0.0.1:1/oslctracker";

	public OslcTracker() {
		super(KIND, URL, "OSLC Tracker");
	}

	TaskData put(TaskRepository repository, String id, String summary) {
		TaskData data = new TaskData(new TaskAttributeMapper(repository), KIND, URL, id);
		TaskMapper mapper = new TaskMapper(data, true);
		mapper.setSummary(summary);
		mapper.setOwner("ann");
		mapper.setDescription("about " + summary);
		mapper.setPriority("P1");
		mapper.setStatus("open");
		// The task key is OT- plus the id: id 1 gives OT-1, which the search title and the JSON
		// identifier show.
		data.getRoot().createAttribute(TaskAttribute.TASK_KEY).setValue("OT-" + id);
		tasks.put(id, data);
		return data;
	}

	@SuppressWarnings({ "rawtypes", "unchecked" })
	@Override
	public Object getAdapter(Class adapter) {
		if (adapter == TaskRepositoryAuthenticationService.class) {
			return new TaskRepositoryAuthenticationService() {
				@Override
				protected boolean validateCredentials(TaskRepository repository, AbstractWebLocation location) {
					// Checks the repository's stored repository credentials, not the web location;
					// both the user name and the password must match.
					return "ann".equals(repository.getCredentials(AuthenticationType.REPOSITORY).getUserName())
							&& "secret".equals(repository.getCredentials(AuthenticationType.REPOSITORY).getPassword());
				}
			};
		}
		return null;
	}
}
