/*
 * Wraps one HTTP client and one shared repository configuration for a single task repository, and
 * exposes validation, querying and requirement reads, writes, creation and deletion. Most request
 * methods first turn the Eclipse progress monitor into an operation monitor and make sure the bare
 * configuration is loaded through the handler. They then run a single operation object and return
 * its result. The configuration also acts as a cache: the getOrFetch methods read it first, fetch
 * only on a miss, and store what they fetched.
 */
package com.selvovo.internal.ibm.rrc.core.client;

import com.selvovo.commons.core.util.TasktopRepositoryLocationUtil;
import com.selvovo.internal.ibm.rrc.core.Messages;
import com.selvovo.internal.ibm.rrc.core.RRCRepositoryConnector;
import com.selvovo.internal.ibm.rrc.core.RRCTaskDataUtil;
import com.selvovo.internal.ibm.rrc.core.client.configuration.RRCRepositoryConfiguration;
import com.selvovo.internal.ibm.rrc.core.client.configuration.RRCRepositoryConfigurationHandler;
import com.selvovo.internal.ibm.rrc.core.client.model.RRCCollection;
import com.selvovo.internal.ibm.rrc.core.client.model.RRCFolder;
import com.selvovo.internal.ibm.rrc.core.client.model.RRCProject;
import com.selvovo.internal.ibm.rrc.core.client.model.RRCResourceShape;
import com.selvovo.internal.ibm.rrc.core.client.operations.CreateRequirementOperation;
import com.selvovo.internal.ibm.rrc.core.client.operations.DeleteRequirementOperation;
import com.selvovo.internal.ibm.rrc.core.client.operations.GetRequirementOperation;
import com.selvovo.internal.ibm.rrc.core.client.operations.GetResourceShapeOperation;
import com.selvovo.internal.ibm.rrc.core.client.operations.GetResourceShapesOperation;
import com.selvovo.internal.ibm.rrc.core.client.operations.LoginOperation;
import com.selvovo.internal.ibm.rrc.core.client.operations.PutRequirementOperation;
import com.selvovo.internal.ibm.rrc.core.client.operations.QueryOperation;

import java.util.List;
import java.util.Set;

import org.apache.commons.lang.StringUtils;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.mylyn.commons.core.StatusHandler;
import org.eclipse.mylyn.commons.core.operations.IOperationMonitor;
import org.eclipse.mylyn.commons.core.operations.OperationUtil;
import org.eclipse.mylyn.commons.net.Policy;
import org.eclipse.mylyn.commons.repositories.core.RepositoryLocation;
import org.eclipse.mylyn.commons.repositories.http.core.CommonHttpClient;
import org.eclipse.mylyn.tasks.core.IRepositoryQuery;
import org.eclipse.mylyn.tasks.core.RepositoryStatus;
import org.eclipse.mylyn.tasks.core.TaskRepository;
import org.eclipse.mylyn.tasks.core.data.TaskAttribute;
import org.eclipse.mylyn.tasks.core.data.TaskData;
import org.eclipse.osgi.util.NLS;

public class RRCClient {

    /**
     * Not final because initializeClient assigns it, and both constructors call that method.
     */
    private CommonHttpClient httpClient;

    private final TaskRepository repository;

    private final RRCRepositoryConfiguration configuration;

    private final RRCRepositoryConfigurationHandler configurationHandler;

    public RRCClient(TaskRepository repository, RRCRepositoryConfiguration config,
            RRCRepositoryConfigurationHandler handler) {
        this.repository = repository;
        this.configuration = config;

        initializeClient();
        this.configurationHandler = handler;
    }

    public RRCClient(TaskRepository repository, RRCRepositoryConfiguration config) {
        this.repository = repository;
        this.configuration = config;
        initializeClient();
        // getHttpClient() returns the client built on the line above, so initializeClient has to
        // run before the handler is created here.
        this.configurationHandler = new RRCRepositoryConfigurationHandler(repository, configuration, getHttpClient());
    }

    private void initializeClient() {
        RepositoryLocation repositoryLocation = TasktopRepositoryLocationUtil.createRepositoryLocation(repository);
        httpClient = new CommonHttpClient(repositoryLocation);
        // With preemptive authentication off, credentials are sent only after the server asks for
        // them.
        httpClient.setPreemptiveAuthenticationEnabled(false);
        // use the lenient cookie policy for the server's session cookies
        httpClient.getHttpClient().getParams().setParameter("http.protocol.cookie-policy", "compatibility");
    }

    /**
     * The URL check and the login use the repository passed in, while the error status for a bad
     * URL is built from the field. A URL that does not end with the application path fails with
     * code 4 and no request is sent.
     */
    public IStatus validate(TaskRepository repository, IProgressMonitor monitor) {
        String applicationPath = RRCRepositoryConnector.getApplicationPath();
        try {
            if (!repository.getRepositoryUrl().endsWith(applicationPath)) {
                return new RepositoryStatus(getRepository(), IStatus.ERROR, "com.selvovo.ibm.rrc.core", //
                        4, NLS.bind(Messages.RRCClient_URLNeedsToEndWithRM, applicationPath));
            }
            IOperationMonitor operationMonitor = OperationUtil.convert(monitor);
            LoginOperation operation = new LoginOperation(httpClient, repository);
            operation.run(operationMonitor);
            // A login that runs without throwing but reports false leaves the try block and
            // returns the generic error below.
            if (operation.getResult()) {
                return Status.OK_STATUS;
            }
        } catch (CoreException e) {
            // A failing login or request is logged and its own status is returned, not the generic
            // error.
            StatusHandler.log(e.getStatus());
            return e.getStatus();
        }

        return new Status(IStatus.ERROR, "com.selvovo.ibm.rrc.core", Messages.RRCClient_CouldNotValidateRepository);
    }

    public CommonHttpClient getHttpClient() {
        return httpClient;
    }

    public List<TaskData> performQuery(IRepositoryQuery query, IProgressMonitor monitor) throws CoreException {
        IOperationMonitor operationMonitor = OperationUtil.convert(monitor);
        // Loads the configuration first so that the project lookup below runs against fetched
        // project data.
        ensureRepositoryConfiguration(monitor);

        RRCProject project = getRepositoryConfiguration().getProjectByNameOrUuid(
                query.getAttribute("com.selvovo.ibm.rrc.query.project"));
        // An unknown project name or UUID fails with code 7 before any query request is sent.
        if (project == null) {
            throw new CoreException(new Status(IStatus.ERROR,
                    "com.selvovo.ibm.rrc.core",
                    7,
                    NLS.bind(Messages.RRCClient_InvalidProjectName, query.getAttribute("com.selvovo.ibm.rrc.query.project")),
                    null));
        }

        // The operation gets this client, not only the HTTP client, so it can call back into the
        // client's methods.
        QueryOperation operation = new QueryOperation(this, repository, query);
        operation.run(operationMonitor);
        return operation.getResult();
    }

    public RRCFolder getOrFetchFolders(String projectUuid, IProgressMonitor monitor) throws CoreException {
        // Only one unit of the caller's monitor goes to loading the configuration; the folder
        // fetch below uses the monitor itself.
        configurationHandler.ensureBareConfiguration(Policy.subMonitorFor(monitor, 1));
        RRCFolder rootFolder = configuration.getProjectRootFolder(projectUuid);
        // Folders are fetched only when none are cached and the project is known. For an unknown
        // project this method returns null and stores nothing.
        if (rootFolder == null && configuration.getProjectByNameOrUuid(projectUuid) != null) {
            rootFolder = configurationHandler.retrieveFolders(configuration.getProjectByNameOrUuid(projectUuid), OperationUtil.convert(monitor));
            configuration.setFoldersForProject(projectUuid, rootFolder);
        }
        return rootFolder;
    }

    /**
     * Only a null set counts as a cache miss. An empty set that is already stored is returned
     * without a request.
     */
    public Set<RRCCollection> getOrFetchCollections(String projectUuid, IProgressMonitor monitor) throws CoreException {
        configurationHandler.ensureBareConfiguration(monitor);

        Set<RRCCollection> collections = configuration.getCollectionsForProject(projectUuid);
        if (collections == null) {
            // Unlike the folder lookup, the project lookup result is not checked before it is
            // handed to the handler.
            collections = configurationHandler.retrieveCollections(
                    configuration.getProjectByNameOrUuid(projectUuid), OperationUtil.convert(monitor));
            configuration.setCollectionsForProject(projectUuid, collections);
        }
        return collections;
    }

    public TaskData getRequirement(String taskId, IProgressMonitor monitor) throws CoreException {
        IOperationMonitor operationMonitor = OperationUtil.convert(monitor);

        ensureRepositoryConfiguration(monitor);
        GetRequirementOperation operation = new GetRequirementOperation(httpClient, taskId, repository, this);
        operation.run(operationMonitor);
        return operation.getResult();
    }

    /**
     * The old attributes go to the operation unchanged, and nothing is returned to the caller.
     */
    public void putRequirement(TaskData taskData, Set<TaskAttribute> oldAttributes, IProgressMonitor monitor)
            throws CoreException {
        IOperationMonitor operationMonitor = OperationUtil.convert(monitor);

        ensureRepositoryConfiguration(monitor);
        PutRequirementOperation operation = new PutRequirementOperation(httpClient, taskData, oldAttributes,
                repository, this);
        operation.run(operationMonitor);
    }

    public void ensureRepositoryConfiguration(IProgressMonitor monitor) throws CoreException {
        // A null monitor is swapped for a non-null one, so the handler never receives null.
        monitor = Policy.monitorFor(monitor);

        configurationHandler.ensureBareConfiguration(monitor);
    }

    private RRCRepositoryConfigurationHandler getRepositoryConfigurationHandler() {
        return configurationHandler;
    }

    public void updateRepositoryConfiguration(IProgressMonitor monitor) throws CoreException {
        monitor = Policy.monitorFor(monitor);
        // Calls fetchBareConfiguration, whereas every other entry point goes through
        // ensureBareConfiguration.
        getRepositoryConfigurationHandler().fetchBareConfiguration(monitor);
    }

    public RRCRepositoryConfiguration getRepositoryConfiguration() {
        return configuration;
    }

    public String createRequirement(TaskData taskData, IProgressMonitor monitor) throws CoreException {
        IOperationMonitor operationMonitor = OperationUtil.convert(monitor);
        // The converted operation monitor is also passed on as the progress monitor for loading
        // the configuration.
        ensureRepositoryConfiguration(operationMonitor);
        CreateRequirementOperation operation = new CreateRequirementOperation(httpClient, this, taskData, repository);
        operation.run(operationMonitor);
        return operation.getResult();
    }

    /**
     * The shape UUID is the cache key. For example, a second call with the same UUID finds the
     * shape stored by the first call and sends no request.
     */
    public RRCResourceShape getOrFetchResourceShape(String shapeUuid, IProgressMonitor monitor) throws CoreException {
        RRCResourceShape cachedShape = getRepositoryConfiguration().getResourceShape(shapeUuid);
        if (cachedShape != null) {
            return cachedShape;
        }
        RRCResourceShape shape = retrieveResourceShape(shapeUuid, monitor);
        getRepositoryConfiguration().putShape(shapeUuid, shape);
        return shape;
    }

    /**
     * Always sends a request, and neither reads nor writes the configuration cache.
     */
    public RRCResourceShape retrieveResourceShape(String shapeUuid, IProgressMonitor monitor) throws CoreException {
        IOperationMonitor subMonitor = OperationUtil.convert(monitor);
        GetResourceShapeOperation shapeOperation = new GetResourceShapeOperation(getHttpClient(), repository, shapeUuid);
        shapeOperation.run(subMonitor);
        return shapeOperation.getResult();
    }

    /**
     * Populates the shapes for a project area, retrieving only those shapes that are not already cached.
     */
    public void fetchShapesForProjectArea(RRCProject project, IProgressMonitor monitor) throws CoreException {
        // One request lists the shape UUIDs of the project, and each UUID then goes through the
        // cache. For example, with five UUIDs of which two are cached, three more requests follow.
        IOperationMonitor subMonitor = OperationUtil.convert(monitor);
        GetResourceShapesOperation operation = new GetResourceShapesOperation(getHttpClient(), project, repository);
        operation.run(subMonitor);
        List<String> shapes = operation.getResult();
        for (String shapeUuid : shapes) {
            getOrFetchResourceShape(shapeUuid, subMonitor);
        }

    }

    public void deleteRequirement(String taskId, IProgressMonitor monitor) throws CoreException {
        // Unlike the other requirement methods, this one does not load the configuration first.
        DeleteRequirementOperation deleteOperation = new DeleteRequirementOperation(this.httpClient, taskId, repository);
        deleteOperation.run(OperationUtil.convert(monitor));
    }

    public RRCResourceShape getResourceShape(TaskData taskData, IProgressMonitor monitor) throws CoreException {
        ensureRepositoryConfiguration(monitor);

        // The shape is chosen by the task kind, which is matched against shape names.
        TaskAttribute kindAttribute = taskData.getRoot().getMappedAttribute(TaskAttribute.TASK_KIND);
        // A missing or empty kind fails with code 7 before any shape lookup.
        if (kindAttribute == null || StringUtils.isEmpty(kindAttribute.getValue())) {
            throw new CoreException(new RepositoryStatus(repository, IStatus.ERROR, "com.selvovo.ibm.rrc.core",
                    7,
                    Messages.CreateRequirementOperation_CannotCreateTaskWithoutKind));
        }
        String kind = kindAttribute.getValue();

        // Looks first among the shapes already held, so no request is made when a cached shape has
        // this name.
        RRCResourceShape shape = getRepositoryConfiguration().findShapeByName(kind);
        if (shape == null) {
            String projectAreaUuid = RRCTaskDataUtil.getProjectAreaUuid(taskData);
            RRCProject project = getRepositoryConfiguration().getProjectByNameOrUuid(projectAreaUuid);
            if (project == null) {
                throw new CoreException(new RepositoryStatus(repository, IStatus.ERROR, "com.selvovo.ibm.rrc.core",
                        7, NLS.bind(Messages.RRCClient_CouldNotFindProjectWithUuid0, projectAreaUuid)));
            }
            // Fetches the shapes of the task's project area, then searches again. A kind that is
            // still not found after this fails with code 7 below.
            fetchShapesForProjectArea(project, monitor);
            shape = getRepositoryConfiguration().findShapeByName(kind);
        }
        if (shape == null) {
            throw new CoreException(new RepositoryStatus(repository, IStatus.ERROR, "com.selvovo.ibm.rrc.core",
                    7, NLS.bind(Messages.CreateRequirementOperation_CoundNotFindShape, kind)));
        }

        return shape;
    }

    public TaskRepository getRepository() {
        return repository;
    }
}
