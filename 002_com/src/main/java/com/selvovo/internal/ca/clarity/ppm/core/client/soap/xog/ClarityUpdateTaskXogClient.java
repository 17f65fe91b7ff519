/*
 * Writes one Clarity project containing the task or tasks to create or update.
 * buildWriteTaskNikuBus assembles a project write request from the configured project, an optional
 * resources block and getTasks, then marshals it into one Axis element. getNikuResponse sends that
 * request with writeProject. invokeXOG retries calls that fail with status code 6, and
 * parseNikuResponse turns lock messages into a collision error. Subclasses change the payload by
 * overriding getTasks, setTask or buildWriteTaskNikuBus.
 */
package com.selvovo.internal.ca.clarity.ppm.core.client.soap.xog;

import com.ca.niku.xog.proxy.AllObjectsPort;
import com.ca.niku.xog.proxy.Auth;
import com.ca.niku.xog.proxy.NikuDataBus;
import com.ca.niku.xog.proxy.XOGOutput;
import com.selvovo.ca.clarity.ppm.core.niku.xog.project.Header;
import com.selvovo.ca.clarity.ppm.core.niku.xog.project.Project;
import com.selvovo.ca.clarity.ppm.core.niku.xog.project.ProjectNikuDataBus;
import com.selvovo.ca.clarity.ppm.core.niku.xog.project.ProjectXOGOutput;
import com.selvovo.ca.clarity.ppm.core.niku.xog.project.Projects;
import com.selvovo.ca.clarity.ppm.core.niku.xog.project.Resource;
import com.selvovo.ca.clarity.ppm.core.niku.xog.project.Resources;
import com.selvovo.ca.clarity.ppm.core.niku.xog.project.Task;
import com.selvovo.ca.clarity.ppm.core.niku.xog.project.TaskLabor;
import com.selvovo.ca.clarity.ppm.core.niku.xog.project.Tasks;
import com.selvovo.internal.ca.clarity.ppm.core.client.soap.ClaritySoapExceptionHandler;
import com.selvovo.internal.ca.clarity.ppm.core.config.ClarityProject;

import java.rmi.RemoteException;
import java.util.Collections;
import java.util.List;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.parsers.ParserConfigurationException;

import org.apache.axis.message.MessageElement;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.mylyn.commons.net.AbstractWebLocation;
import org.eclipse.mylyn.tasks.core.RepositoryStatus;
import org.w3c.dom.Document;

/**
 * Create or update a Clarity task
 */
public class ClarityUpdateTaskXogClient extends ClarityXogClientBase<ProjectNikuDataBus, XOGOutput, XOGOutput> {

	/**
	 * One context serves both requests and responses because it binds both the project bus and the
	 * project output types; it is created once under the class lock.
	 */
	private static JAXBContext jaxbContext;
	/**
	 * Upper bound on calls to the base invokeXOG made by one invokeXOG here.
	 */
	protected static final int NUMBER_OF_RETRIES = 20;

	protected final ClarityProject clarityProject;
	/**
	 * Must be set with setTask before invoking. A null value still passes through getTasks as a
	 * one-element list.
	 */
	protected Task task;

	public ClarityUpdateTaskXogClient(AbstractWebLocation location, ClarityProject project) {
		super(location);
		this.clarityProject = project;
	}

	public void setTask(Task task) {
		this.task = task;
	}

	/**
	 * Always a one-element list. If no task was set, that element is null and is added to the
	 * request as is.
	 */
	public List<Task> getTasks() {
		return Collections.singletonList(task);
	}

	/**
	 * The header marks this as a project write. The resources block is added before the tasks, and
	 * the tasks come from getTasks so subclasses decide what is written.
	 */
	protected NikuDataBus buildWriteTaskNikuBus() throws JAXBException, ParserConfigurationException {
		ProjectNikuDataBus updateBus = new ProjectNikuDataBus();
		Header updateHeader = new Header();
		Projects projects = new Projects();
		updateBus.setHeader(updateHeader);
		updateBus.setProjects(projects);

		updateHeader.setAction("write");
		updateHeader.setObjectType("project");
		updateHeader.setExternalSource("NIKU");
		updateHeader.setVersion("6.0.11");

		Project project = populateProject();
		projects.getProject().add(project);

		if (needsResourcesPopulated()) {
			populateResources(project);
		}

		populateTasks(project);

		Document xmlDoc = marhsallNikuDataBus(updateBus);
		return new NikuDataBus(new MessageElement[] { new MessageElement(xmlDoc.getDocumentElement()) });
	}

	private Project populateProject() {
		Project project = new Project();
		project.setName(clarityProject.getName());
		project.setProjectID(clarityProject.getProjectID());
		project.setTasks(new Tasks());
		return project;
	}

	/**
	 * Adds one Resource per labor assignment without merging duplicates. For example, two
	 * assignments for the same resource ID give two entries.
	 */
	private void populateResources(Project project) {
		Resources resources = new Resources();
		for (TaskLabor assignment : task.getAssignments().getTaskLabor()) {
			Resource resource = new Resource();
			resource.setResourceID(assignment.getResourceID());
			resources.getResource().add(resource);
		}
		project.setResources(resources);
	}

	private boolean needsResourcesPopulated() {
		// True only in resource-pool assignment mode with a task that has a non-null labor
		// assignment list.
		if (clarityProject.isResourcePoolAssignmentMode() && task != null && task.getAssignments() != null
				&& task.getAssignments().getTaskLabor() != null) {
			return true;
		}
		return false;
	}

	private void populateTasks(Project project) {
		Tasks tasks = project.getTasks();
		List<Task> listOfTasks = tasks.getTask();
		// Reads through getTasks instead of the task field, so a subclass's list ends up in the
		// request.
		listOfTasks.addAll(getTasks());
	}

	@Override
	public XOGOutput getNikuResponse(AllObjectsPort port, String sessionId, IProgressMonitor monitor)
			throws CoreException {
		try {
			com.ca.niku.xog.proxy.NikuDataBus dataBusIn = buildWriteTaskNikuBus();
			return port.writeProject(dataBusIn, new Auth(sessionId, null, null, null));
		} catch (JAXBException ex) {
			throw ClaritySoapExceptionHandler.createCoreException(ex, location);
		} catch (RemoteException ex) {
			throw ClaritySoapExceptionHandler.createCoreException(ex, location);
		} catch (ParserConfigurationException ex) {
			throw ClaritySoapExceptionHandler.createCoreException(ex, location);
		}
	}

	/**
	 * True if any non-null message element's text contains either lock marker. Elements are
	 * checked in order, and the scan stops at the first match.
	 */
	protected boolean isProjectLocked(XOGOutput xogOutput) {
		for (MessageElement message : xogOutput.get_any()) {
			if ((message != null) && (message.toString() != null)) {
				String msg = message.toString();
				if (msg.contains("XOG: Cannot lock project")) {
					return true;
				} else if (msg.contains("Locked by")) {
					return true;
				}
			}
		}
		return false;
	}

	@Override
	public XOGOutput parseNikuResponse(XOGOutput xogOutput, IProgressMonitor monitor) throws CoreException {
		// A failed output that mentions a lock becomes a collision error. Any other failure is
		// thrown by throwExceptionFromServerError, and a successful output is returned unchanged.
		if (isXOGOuputFailure(xogOutput)) {
			if (isProjectLocked(xogOutput)) {
				throw new CoreException(RepositoryStatus.createCollisionError(location.getUrl(),
						"com.selvovo.internal.ca.clarity.ppm.core"));
			} else {
				throwExceptionFromServerError(xogOutput);
			}
		}
		return xogOutput;
	}

	@Override
	public XOGOutput invokeXOG(String sessionId, IProgressMonitor monitor) throws CoreException {
		// With 20 attempts, the loop condition decrements before each try. A code 6 failure is
		// retried while attempts remain. The twentieth try sees attemptsLeft at 0 and rethrows,
		// and any other status code is rethrown at once.
		int attemptsLeft = NUMBER_OF_RETRIES;
		while (attemptsLeft-- > 0) {
			try {
				return super.invokeXOG(sessionId, monitor);
			} catch (CoreException ex) {
				// retry only on status code 6 while attempts remain
				if (ex.getStatus().getCode() != 6 || attemptsLeft == 0) {
					throw ex;
				}
			}
		}
		return null; // Unreachable
	}

	/**
	 * Static and synchronized, so it locks on the class, and all instances share the single
	 * context it creates.
	 */
	private static synchronized JAXBContext getJaxbContextInstance() throws JAXBException {
		if (jaxbContext == null) {
			jaxbContext = JAXBContext.newInstance(ProjectNikuDataBus.class, ProjectXOGOutput.class);
		}
		return jaxbContext;
	}

	@Override
	public JAXBContext getJaxbRequestContext() throws JAXBException {
		return getJaxbContextInstance();
	}

	@Override
	public JAXBContext getJaxbResponseContext() throws JAXBException {
		return getJaxbContextInstance();
	}

	@Override
	protected String getXogResponseErrorDescription(Object xogOutput) {
		// Returns a description only for a ProjectXOGOutput that has error information; every
		// other input yields null.
		if (xogOutput instanceof ProjectXOGOutput && ((ProjectXOGOutput) xogOutput).getErrorInformation() != null) {
			return ((ProjectXOGOutput) xogOutput).getErrorInformation().getDescription();
		}
		return null;
	}

}
