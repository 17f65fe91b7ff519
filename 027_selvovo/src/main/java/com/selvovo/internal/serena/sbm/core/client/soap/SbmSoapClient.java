/*
 * Wraps the repository's sbmappservices72 SOAP service for a Mylyn task repository, turning its
 * generated result types into the connector's model objects and task data. Most public methods
 * start a progress task and put the SOAP request inside a Callable. They pass it to the overridden
 * call(), which runs it through AbstractSoapClient.call and turns any exception into a
 * CoreException via SbmCoreUtils. The port is created once, lazily, and shared: it carries the
 * proxy, chunking and endpoint settings taken from the repository at that moment. Each request
 * builds a fresh Auth from the current credentials and an empty Options object. Updates run in
 * order: validate, compare the modification date with the server's, then transition the item.
 */
package com.selvovo.internal.serena.sbm.core.client.soap;

import com.selvovo.commons.core.util.TasktopStatusHandler;
import com.selvovo.internal.serena.sbm.core.SbmCoreUtils;
import com.selvovo.internal.serena.sbm.core.SbmTaskDataUtil;
import com.selvovo.internal.serena.sbm.core.client.SbmClient;
import com.selvovo.internal.serena.sbm.core.model.SbmArtifactType;
import com.selvovo.internal.serena.sbm.core.model.SbmProject;
import com.selvovo.internal.serena.sbm.core.model.SbmReport;
import com.selvovo.internal.serena.sbm.core.model.SbmSolution;
import com.selvovo.internal.serena.sbm.core.model.SbmUser;
import com.selvovo.mylyn.internal.provisional.commons.soap.AbstractSoapClient;
import com.selvovo.serena.sbm.core.soap.sbmappservices72.AEWebservicesFaultFault;
import com.selvovo.serena.sbm.core.soap.sbmappservices72.Sbmappservices72;
import com.selvovo.serena.sbm.core.soap.sbmappservices72.Sbmappservices72PortType;
import com.selvovo.serena.sbm.core.soap.sbmappservices72.types.Auth;
import com.selvovo.serena.sbm.core.soap.sbmappservices72.types.Field;
import com.selvovo.serena.sbm.core.soap.sbmappservices72.types.FieldIdentifier;
import com.selvovo.serena.sbm.core.soap.sbmappservices72.types.FileAttachmentContents;
import com.selvovo.serena.sbm.core.soap.sbmappservices72.types.FileBufferBase64;
import com.selvovo.serena.sbm.core.soap.sbmappservices72.types.GetReportsResult;
import com.selvovo.serena.sbm.core.soap.sbmappservices72.types.ItemIdentifier;
import com.selvovo.serena.sbm.core.soap.sbmappservices72.types.NoteAttachmentContents;
import com.selvovo.serena.sbm.core.soap.sbmappservices72.types.ObjectFactory;
import com.selvovo.serena.sbm.core.soap.sbmappservices72.types.Options;
import com.selvovo.serena.sbm.core.soap.sbmappservices72.types.ProjectData;
import com.selvovo.serena.sbm.core.soap.sbmappservices72.types.ProjectIdentifier;
import com.selvovo.serena.sbm.core.soap.sbmappservices72.types.QueryRange;
import com.selvovo.serena.sbm.core.soap.sbmappservices72.types.ReportCategory;
import com.selvovo.serena.sbm.core.soap.sbmappservices72.types.ReportInfo;
import com.selvovo.serena.sbm.core.soap.sbmappservices72.types.ReportResult;
import com.selvovo.serena.sbm.core.soap.sbmappservices72.types.RunReportResult;
import com.selvovo.serena.sbm.core.soap.sbmappservices72.types.SolutionData;
import com.selvovo.serena.sbm.core.soap.sbmappservices72.types.SolutionIdentifier;
import com.selvovo.serena.sbm.core.soap.sbmappservices72.types.Status;
import com.selvovo.serena.sbm.core.soap.sbmappservices72.types.StatusEnum;
import com.selvovo.serena.sbm.core.soap.sbmappservices72.types.TTItem;
import com.selvovo.serena.sbm.core.soap.sbmappservices72.types.TTItemHolder;
import com.selvovo.serena.sbm.core.soap.sbmappservices72.types.TTItemList;
import com.selvovo.serena.sbm.core.soap.sbmappservices72.types.TableData;
import com.selvovo.serena.sbm.core.soap.sbmappservices72.types.TableIdentifier;
import com.selvovo.serena.sbm.core.soap.sbmappservices72.types.TableType;
import com.selvovo.serena.sbm.core.soap.sbmappservices72.types.UserHolder;
import com.selvovo.serena.sbm.core.soap.sbmappservices72.types.UserIdentifier;
import com.selvovo.serena.sbm.core.soap.sbmappservices72.types.UserInfo;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.xml.datatype.DatatypeConfigurationException;
import javax.xml.datatype.XMLGregorianCalendar;
import javax.xml.ws.BindingProvider;
import javax.xml.ws.WebServiceException;

import org.apache.commons.io.IOUtils;
import org.apache.commons.lang.ObjectUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.cxf.configuration.security.ProxyAuthorizationPolicy;
import org.apache.cxf.endpoint.Client;
import org.apache.cxf.frontend.ClientProxy;
import org.apache.cxf.message.Message;
import org.apache.cxf.service.factory.ReflectionServiceFactoryBean;
import org.apache.cxf.transport.http.HTTPConduit;
import org.apache.cxf.transports.http.configuration.HTTPClientPolicy;
import org.eclipse.core.runtime.Assert;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.mylyn.commons.net.AbstractWebLocation;
import org.eclipse.mylyn.commons.net.AuthenticationCredentials;
import org.eclipse.mylyn.commons.net.AuthenticationType;
import org.eclipse.mylyn.commons.net.Policy;
import org.eclipse.mylyn.tasks.core.ITask;
import org.eclipse.mylyn.tasks.core.RepositoryStatus;
import org.eclipse.mylyn.tasks.core.TaskRepository;
import org.eclipse.mylyn.tasks.core.data.TaskAttribute;
import org.eclipse.mylyn.tasks.core.data.TaskData;
import org.eclipse.mylyn.tasks.core.data.TaskDataCollector;
import org.eclipse.osgi.util.NLS;

/**
 * Each public operation ends the monitor in a finally block, so progress is closed even when the
 * SOAP call or the result conversion throws.
 */
public class SbmSoapClient extends AbstractSoapClient {

    /**
     * Appended by getExpandedUrl when the repository URL names neither gsoap nor sbmappservices,
     * so a plain server URL still reaches the service endpoint.
     */
    private static final String SBM_APP_SERVICE_SUFFIX = "gsoap/gsoap_ssl.dll?sbmappservices72";
    /**
     * Used by getSoapService as the name of a protocol header whose value is "false", added to
     * each request's headers.
     */
    private static final String HEADER_TRANSFER_ENCODING_CHUNKED = "chunked";

    static {
        // raise the log level of the CXF service factory to WARNING
        new ReflectionServiceFactoryBean();
        // The force flag is false, so a level someone has already set to WARNING or higher is left
        // as it is.
        setJavaLoggingLevelForClass(ReflectionServiceFactoryBean.class, Level.WARNING, false);
    }

    /**
     * A logger with no level of its own counts as INFO. For example, null becomes INFO (800),
     * which is below WARNING (900), so the level is set to WARNING; a logger already at SEVERE
     * keeps SEVERE unless force is true.
     */
    private static void setJavaLoggingLevelForClass(Class<?> clazz, Level desiredLevel, boolean force) {
        Logger logger = Logger.getLogger(clazz.getName());

        Level existing = (logger.getLevel() != null) ? logger.getLevel() : Level.INFO;

        if (force || existing.intValue() < desiredLevel.intValue()) {
            logger.setLevel(desiredLevel);
        }
    }

    /**
     * Source of the location, repository and repository configuration; every URL, credential and
     * proxy lookup in this class goes through it.
     */
    private final SbmClient sbmClient;
    /**
     * Volatile so the double-checked locking in getSoapService hands other threads a port only
     * after it is fully configured.
     */
    private volatile Sbmappservices72PortType port;
    /**
     * Built once in the constructor and reused by createItem and updateItem to check task data
     * before anything is sent.
     */
    private final SbmTaskDataValidator validator;

    /**
     * sbmClient must be assigned before the validator is built, because getRepository() reads it.
     */
    public SbmSoapClient(final SbmClient sbmClient) {
        Assert.isNotNull(sbmClient);
        this.sbmClient = sbmClient;
        validator = new SbmTaskDataValidator(getRepository());
    }

    @Override
    protected AbstractWebLocation getLocation() {
        return sbmClient.getLocation();
    }

    private TaskRepository getRepository() {
        return sbmClient.getRepository();
    }

    private String getRepositoryUrl() {
        return getRepository().getRepositoryUrl();
    }

    @Override
    protected boolean isAuthenticationException(Exception e) {
        return SbmCoreUtils.isAuthenticationException(e);
    }

    /**
     * Hook used by AbstractSoapClient: a failed login is logged and reported as false instead of
     * being thrown.
     */
    @Override
    protected boolean doLogin(IProgressMonitor monitor) {
        try {
            return login(monitor);
        } catch (CoreException ce) {
            TasktopStatusHandler.log(ce.getStatus());
            return false;
        }
    }

    /**
     * Fails with status code 4 when the repository URL is empty. Otherwise it probes the service
     * with a getSolutions request. This request bypasses call(), so the three exception kinds are
     * converted here by hand. It returns true on success and throws on any failure; the monitor is
     * not used.
     */
    public boolean login(IProgressMonitor monitor) throws CoreException {
        if (StringUtils.isEmpty(getRepositoryUrl())) {
            throw new CoreException(new RepositoryStatus(getRepositoryUrl(), IStatus.ERROR,
                    "com.selvovo.serena.sbm.core", 4,
                    Messages.SbmSoapClient_EmptyURLFeedback));
        }
        try {
            getSoapService().getSolutions(getAuth(), getOptions());
            return true;
        } catch (AEWebservicesFaultFault e) {
            // checked exception
            throw SbmCoreUtils.asCoreException(getRepositoryUrl(), e);
        } catch (WebServiceException e) {
            // unchecked exception
            throw SbmCoreUtils.asCoreException(getRepositoryUrl(), e);
        } catch (IllegalArgumentException e) {
            // unchecked exception
            throw SbmCoreUtils.asCoreException(getRepositoryUrl(), e);
        }
    }

    /**
     * One unit of work: the SOAP call runs through call(), the unit is marked worked, then the
     * list is turned into a map.
     */
    public Map<String, SbmSolution> getSolutions(IProgressMonitor monitor) throws CoreException {
        try {
            monitor.beginTask(Messages.SbmSoapClient_Retrieving_solutions, 1);
            List<SolutionData> result = call(monitor, new Callable<List<SolutionData>>() {
                @Override
                public List<SolutionData> call() throws Exception {
                    return getSoapService().getSolutions(getAuth(), getOptions());
                }
            });
            monitor.worked(1);
            return processSolutions(result);
        } finally {
            monitor.done();
        }
    }

    /**
     * Keyed by solution id; if two entries share an id, the later one replaces the earlier. An
     * empty list gives an empty map.
     */
    private Map<String, SbmSolution> processSolutions(List<SolutionData> solutions) {
        Map<String, SbmSolution> result = new HashMap<String, SbmSolution>();
        for (SolutionData solution : solutions) {
            SbmSolution sbmSolution = new SbmSolution(solution);
            result.put(sbmSolution.getSolutionId(), sbmSolution);
        }
        return result;
    }

    public List<SbmReport> getReports(IProgressMonitor monitor) throws CoreException {
        try {
            monitor.beginTask(Messages.SbmSoapClient_Retrieving_reports, 1);
            GetReportsResult result = call(monitor, new Callable<GetReportsResult>() {
                @Override
                public GetReportsResult call() throws Exception {
                    ObjectFactory objFactory = new ObjectFactory();
                    // An empty QueryRange and ReportsFilter from the factory set no range or
                    // filter values in the request.
                    return getSoapService().getReports(getAuth(), objFactory.createQueryRange(),
                            objFactory.createReportsFilter(), getOptions());
                }
            });
            monitor.worked(1);
            return parseReports(result);
        } finally {
            monitor.done();
        }
    }

    /**
     * One SbmReport per ReportInfo, in the order the server returned them.
     */
    private List<SbmReport> parseReports(GetReportsResult reportResult) {
        List<SbmReport> reports = new ArrayList<SbmReport>();
        for (ReportInfo info : reportResult.getReport()) {
            reports.add(new SbmReport(info));
        }
        return reports;
    }

    public Map<String, SbmProject> getProjects(IProgressMonitor monitor) throws CoreException {
        try {
            monitor.beginTask(Messages.SbmSoapClient_Retrieving_projects, 1);
            List<ProjectData> result = call(monitor, new Callable<List<ProjectData>>() {
                @Override
                public List<ProjectData> call() throws Exception {
                    ObjectFactory objFactory = new ObjectFactory();
                    return getSoapService().getSubmitProjects(getAuth(), objFactory.createTableIdentifier(),
                            getOptions());
                }

            });
            monitor.worked(1);

            return parseProjects(result);

        } finally {
            monitor.done();
        }
    }

    /**
     * The key is the decimal string of the project's BigInteger id, read through the project
     * element's value. A repeated id keeps only the last project.
     */
    private Map<String, SbmProject> parseProjects(List<ProjectData> projectResults) {
        Map<String, SbmProject> projects = new HashMap<String, SbmProject>();
        for (ProjectData project : projectResults) {
            projects.put(project.getProject().getValue().getId().toString(), new SbmProject(project));
        }
        return projects;
    }

    public Map<String, SbmArtifactType> getTypes(IProgressMonitor monitor) throws CoreException {
        try {
            monitor.beginTask(Messages.SbmSoapClient_Retrieving_types, 1);
            List<TableData> tableData = call(monitor, new Callable<List<TableData>>() {
                @Override
                public List<TableData> call() throws Exception {
                    ObjectFactory objFactory = new ObjectFactory();
                    // An empty SolutionIdentifier and a null third argument are passed, so the
                    // request names no particular solution.
                    return getSoapService()
                            .getTables(getAuth(), objFactory.createSolutionIdentifier(), null, getOptions());
                }

            });
            monitor.worked(1);
            return processTypesFromTableData(tableData);
        } finally {
            monitor.done();
        }
    }

    /**
     * Only PRIMARY_TABLE tables become artifact types; every other table type is skipped. The map
     * is keyed by type id.
     */
    private Map<String, SbmArtifactType> processTypesFromTableData(List<TableData> tables) {
        Map<String, SbmArtifactType> types = new HashMap<String, SbmArtifactType>();
        for (TableData table : tables) {
            if (TableType.PRIMARY_TABLE == table.getType()) {
                SbmArtifactType type = new SbmArtifactType(table);
                types.put(type.getTypeId(), type);
            }
        }
        return types;
    }

    public Map<String, SbmUser> getUsers(IProgressMonitor monitor) throws CoreException {
        try {
            monitor.beginTask(Messages.SbmSoapClient_Retrieving_users, 1);
            List<UserHolder> userData = call(monitor, new Callable<List<UserHolder>>() {
                @Override
                public List<UserHolder> call() throws Exception {
                    ObjectFactory objFactory = new ObjectFactory();

                    return getSoapService().getUsers(getAuth(), false, null, null,
                            objFactory.createUserResponseOptions());
                }

            });
            monitor.worked(1);
            return processUsersFromUserData(userData);
        } finally {
            monitor.done();
        }
    }

    /**
     * Holders whose user element is null are skipped, so the map holds only entries that can be
     * built into an SbmUser, keyed by user id.
     */
    private Map<String, SbmUser> processUsersFromUserData(List<UserHolder> userData) {
        Map<String, SbmUser> users = new HashMap<String, SbmUser>();
        for (UserHolder user : userData) {
            if (user.getUser() == null) {
                continue;
            }
            SbmUser sbmUser = new SbmUser(user.getUser().getValue());
            users.put(sbmUser.getUserId(), sbmUser);
        }
        return users;
    }

    /**
     * The task has two units: one for the SOAP call and one for turning rows into task data. An
     * empty solutionId leaves the solution identifier without an id. maxRecordsReturned becomes
     * the query fetch size. The result is validated before any rows reach the collector; with a
     * null collector, only the run and the validation happen.
     */
    public void runReport(final SbmReport report, final String solutionId, final TaskDataCollector collector,
            final BigInteger maxRecordsReturned, IProgressMonitor monitor) throws CoreException {
        try {
            monitor.beginTask(Messages.SbmSoapClient_Running_report, 2);
            RunReportResult result = call(Policy.subMonitorFor(monitor, 1), new Callable<RunReportResult>() {
                @Override
                public RunReportResult call() throws Exception {
                    ObjectFactory objFactory = new ObjectFactory();
                    SolutionIdentifier solutionIdentifier = objFactory.createSolutionIdentifier();
                    if (!StringUtils.isEmpty(solutionId)) {
                        solutionIdentifier.setId(new BigInteger(solutionId));
                    }
                    QueryRange queryRange = objFactory.createQueryRange();
                    queryRange.setFetchSize(maxRecordsReturned);
                    return getSoapService().runReport(getAuth(), queryRange, report.getIdentifier(),
                            solutionIdentifier, objFactory.createProjectIdentifier(),
                            objFactory.createTableIdentifier(), ReportCategory.ALL, null, getOptions());
                }
            });
            validateQueryResult(result);
            if (collector != null) {
                processTaskDataFromReportResult(result, collector, Policy.subMonitorFor(monitor, 1));
            }
        } finally {
            monitor.done();
        }
    }

    /**
     * The report must contain a LASTMODIFIEDDATE column, otherwise a CoreException with code 7
     * names the missing attribute and no rows are processed.
     */
    private void validateQueryResult(RunReportResult result) throws CoreException {
        if (!containsAttribute(result, "LASTMODIFIEDDATE")) {
            throw new CoreException(
                    new RepositoryStatus(getRepositoryUrl(), IStatus.ERROR, "com.selvovo.serena.sbm.core", 7,
                            NLS.bind(Messages.SbmSoapClient_Missing_required_report_attribute,
                                    "LASTMODIFIEDDATE")));
        }
    }

    /**
     * Each column's field is mapped to its id by SbmSoapUtils.getFieldId and compared
     * case-sensitively; the first match returns true.
     */
    private boolean containsAttribute(RunReportResult result, String attributeName) throws CoreException {
        for (Field field : result.getReportDefinition().getColumn()) {
            String dbName = SbmSoapUtils.getFieldId(field.getField().getValue());
            if (StringUtils.equals(dbName, attributeName)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Rows are handled one at a time. A DatatypeConfigurationException or NullPointerException
     * while building a row's TaskData is logged with code 7, and that row is skipped while the
     * rest continue.
     */
    private void processTaskDataFromReportResult(RunReportResult fullResults, TaskDataCollector collector,
            IProgressMonitor monitor) {
        List<ReportResult> results = fullResults.getResult();
        monitor.beginTask(Messages.SbmSoapClient_Processing_item, results.size());
        for (ReportResult result : results) {
            try {
                TaskData taskData = SbmTaskDataUtil.createTaskDataFromReportResult(fullResults.getReportInfo(),
                        result, getRepository(), sbmClient.getRepositoryConfiguration());
                collector.accept(taskData);
            } catch (DatatypeConfigurationException e) {
                TasktopStatusHandler.log(new RepositoryStatus(getRepositoryUrl(), IStatus.ERROR,
                        "com.selvovo.serena.sbm.core", 7, NLS.bind(Messages.SbmSoapClient_Unknown_error,
                                e.getMessage()), e));
            } catch (NullPointerException e) {
                TasktopStatusHandler.log(new RepositoryStatus(getRepositoryUrl(), IStatus.ERROR,
                        "com.selvovo.serena.sbm.core", 7, NLS.bind(Messages.SbmSoapClient_Unknown_error,
                                e.getMessage()), e));
            } finally {
                // Progress advances for each row, whether it succeeded or failed, so the sub-task
                // always reaches results.size() units.
                monitor.worked(1);
            }
        }
        monitor.done();
    }

    /**
     * Validation runs inside the Callable, so its failures also pass through call() and come out
     * as CoreException. The project id comes from the PRODUCT attribute and is parsed as a
     * BigInteger; a non-numeric value fails at that parse before any request is sent.
     */
    public TTItemHolder createItem(final TaskData taskData, IProgressMonitor monitor) throws CoreException {
        try {
            monitor.beginTask(Messages.SbmSoapClient_Creating_item, 1);
            return call(Policy.subMonitorFor(monitor, 1), new Callable<TTItemHolder>() {
                @Override
                public TTItemHolder call() throws Exception {
                    validator.validate(taskData, sbmClient.getRepositoryConfiguration());
                    ObjectFactory objFactory = new ObjectFactory();
                    ProjectIdentifier project = objFactory.createProjectIdentifier();
                    String projectId = taskData.getRoot()
                            .getAttribute(TaskAttribute.PRODUCT)
                            .getValue();
                    project.setId(new BigInteger(projectId));
                    TTItem ttItem = SbmTaskDataUtil.createTtItemFromTaskData(taskData,
                            sbmClient.getRepositoryConfiguration());
                    return getSoapService().createPrimaryItem(getAuth(), project, objFactory.createItemIdentifier(),
                            ttItem, objFactory.createTransitionIdentifier(), objFactory.createResponseItemOptions());
                }

            });

        } finally {
            monitor.done();
        }
    }

    /**
     * The monitor has two units: one for the call and one for the collision check's own
     * sub-monitor. Old attributes are indexed by id, so a repeated id keeps the last one. The
     * order is validate, check for a collision, build the TTItem from the new data plus the old
     * attributes, then transitionItem; a collision therefore stops the update before anything is
     * written.
     */
    public TTItemHolder updateItem(final TaskData taskData, final Set<TaskAttribute> oldAttributes,
            final IProgressMonitor monitor) throws CoreException {
        try {
            monitor.beginTask(Messages.SbmSoapClient_Updating_item, 2);
            return call(Policy.subMonitorFor(monitor, 1), new Callable<TTItemHolder>() {

                @Override
                public TTItemHolder call() throws Exception {
                    Map<String, TaskAttribute> oldAttributesById = new HashMap<String, TaskAttribute>();
                    for (TaskAttribute oldAttribute : oldAttributes) {
                        oldAttributesById.put(oldAttribute.getId(), oldAttribute);
                    }

                    validator.validate(taskData, oldAttributesById, sbmClient.getRepositoryConfiguration());
                    checkForMidAirCollision(taskData, Policy.subMonitorFor(monitor, 1));
                    ObjectFactory objFactory = new ObjectFactory();
                    TTItem ttItem = SbmTaskDataUtil.createTtItemFromTaskData(taskData, oldAttributesById,
                            sbmClient.getRepositoryConfiguration());
                    return getSoapService().transitionItem(getAuth(), ttItem, objFactory.createTransitionIdentifier(),
                            false, objFactory.createResponseItemOptions());
                }

            });
        } finally {
            monitor.done();
        }
    }

    /**
     * Deletes a single item identified by the task id. Only a status list of exactly one entry is
     * inspected. An IS_ERROR status throws code 7 with the server's message, or an empty string if
     * it has none. A null list, or one of any other size, counts as success.
     */
    public void deleteItem(final ITask task, IProgressMonitor monitor) throws CoreException {
        try {
            monitor.beginTask(Messages.SbmSoapClient_Deleting_item, 1);
            call(Policy.subMonitorFor(monitor, 1), new Callable<Void>() {
                @Override
                public Void call() throws Exception {
                    ObjectFactory objFactory = new ObjectFactory();
                    ItemIdentifier identifier = objFactory.createItemIdentifier();
                    identifier.setTableIdItemId(objFactory.createItemIdentifierTableIdItemId(task.getTaskId()));
                    List<ItemIdentifier> itemList = Collections.singletonList(identifier);
                    List<Status> statusList = getSoapService().deleteItems(getAuth(), itemList,
                            objFactory.createMultipleOptions());

                    if (statusList != null && statusList.size() == 1) {
                        if (ObjectUtils.equals(statusList.get(0).getStatus(), StatusEnum.IS_ERROR)) {
                            throw new CoreException(
                                    new RepositoryStatus(
                                            getRepositoryUrl(),
                                            IStatus.ERROR,
                                            "com.selvovo.serena.sbm.core",
                                            7,
                                            NLS.bind(Messages.SbmSoapClient_FailedToDeleteItem,
                                                    statusList.get(0).getMessage() != null ? statusList.get(0)
                                                            .getMessage().getValue() : "")));

                        }
                    }
                    return null;
                }
            });
        } finally {
            monitor.done();
        }
    }

    /**
     * Returns at once when the task data has no DATE_MODIFICATION attribute. Otherwise it reads
     * the item again from the server and compares the two modification times in milliseconds. For
     * example, a local 1000 ms against a server 1500 ms throws a collision error; only exact
     * equality lets the update continue.
     */
    private void checkForMidAirCollision(TaskData taskData, IProgressMonitor monitor)
            throws AEWebservicesFaultFault, CoreException {
        TaskAttribute lastModifiedAttr = taskData.getRoot().getMappedAttribute(
                TaskAttribute.DATE_MODIFICATION);
        if (lastModifiedAttr == null) {
            return;
        }
        @SuppressWarnings("deprecation")
        Date origLastModifiedDate = taskData.getAttributeMapper().getDateValue(lastModifiedAttr);

        // A second server request for each update. It goes through getItemInternal directly, so it
        // runs inside the caller's Callable rather than as a separate call().
        TTItemHolder refreshedTask = getItemInternal(taskData.getTaskId());
        XMLGregorianCalendar updatedLastModifiedDate = refreshedTask.getItem().getValue().getModifiedDate().getValue();
        if (origLastModifiedDate.getTime() != updatedLastModifiedDate.toGregorianCalendar().getTimeInMillis()) {
            throw new CoreException(RepositoryStatus.createCollisionError(getRepositoryUrl(),
                    "com.selvovo.serena.sbm.core"));
        }
    }

    public TTItemHolder getItem(final String taskId, IProgressMonitor monitor) throws CoreException {
        try {
            monitor.beginTask(Messages.SbmSoapClient_Reading_item, 1);
            return call(Policy.subMonitorFor(monitor, 1), new Callable<TTItemHolder>() {
                @Override
                public TTItemHolder call() throws Exception {
                    return getItemInternal(taskId);
                }
            });
        } finally {
            monitor.done();
        }
    }

    /**
     * Shared by getItem and the collision check. The task id is sent in its table-and-item id
     * form, and the response options come fresh from the factory.
     */
    private TTItemHolder getItemInternal(final String taskId) throws AEWebservicesFaultFault, CoreException {
        ObjectFactory objFactory = new ObjectFactory();
        ItemIdentifier itemId = objFactory.createItemIdentifier();
        itemId.setTableIdItemId(objFactory.createItemIdentifierTableIdItemId(taskId));
        return getSoapService().getItem(getAuth(), itemId, objFactory.createResponseItemOptions());
    }

    /**
     * No beginTask is made on this monitor; a one-unit sub-monitor is handed straight to call().
     * typeId is parsed as the table's BigInteger id. The key is matched against the TS_ISSUEID
     * field with a query string such as TS_ISSUEID='O''Brien' for the key O'Brien.
     */
    public TTItem getItemByKey(final String typeId, final String taskKey, IProgressMonitor monitor)
            throws CoreException {
        try {
            return call(Policy.subMonitorFor(monitor, 1), new Callable<TTItem>() {
                @Override
                public TTItem call() throws Exception {
                    ObjectFactory objFactory = new ObjectFactory();
                    TableIdentifier tableId = objFactory.createTableIdentifier();
                    tableId.setId(new BigInteger(typeId));
                    // single quotes in the key are doubled so the key stays a literal in the query
                    String query = new StringBuilder().append("TS_ISSUEID").append("=").append("'")
                            .append(StringUtils.replace(taskKey, "'", "''")).append("'").toString();

                    TTItemList itemList = getSoapService().getItemsByQuery(getAuth(), tableId, query, null, null, null,
                            objFactory.createMultipleResponseItemOptions());

                    List<TTItem> items = itemList.getItem();
                    // Exactly one match is required. No match and more than one match each throw
                    // code 7 naming the key, so the caller never gets an arbitrary pick.
                    if (items.isEmpty()) {
                        throw new CoreException(
                                new RepositoryStatus(
                                        getRepositoryUrl(),
                                        IStatus.ERROR,
                                        "com.selvovo.serena.sbm.core",
                                        7,
                                        NLS.bind(Messages.SbmSoapClient_Unable_to_find_arfiact,
                                                taskKey)));
                    }
                    if (items.size() > 1) {
                        throw new CoreException(
                                new RepositoryStatus(
                                        getRepositoryUrl(),
                                        IStatus.ERROR,
                                        "com.selvovo.serena.sbm.core",
                                        7,
                                        NLS.bind(Messages.SbmSoapClient_Found_multiple_artifacts,
                                                taskKey)));
                    }
                    return items.get(0);
                }

            });
        } finally {
            monitor.done();
        }
    }

    /**
     * The whole attachment is decoded into memory and returned as a ByteArrayInputStream. A
     * zero-length body is reported as an error (code 7) rather than returned as an empty stream.
     */
    public InputStream downloadAttachment(final String taskId, final String attachmentId, IProgressMonitor monitor)
            throws CoreException {
        try {
            monitor.beginTask(Messages.SbmSoapClient_Downloading_attachment, 1);
            return call(Policy.subMonitorFor(monitor, 1), new Callable<InputStream>() {

                @Override
                public InputStream call() throws Exception {
                    ObjectFactory objFactory = new ObjectFactory();
                    ItemIdentifier identifier = objFactory.createItemIdentifier();
                    identifier.setTableIdItemId(objFactory.createItemIdentifierTableIdItemId(taskId));
                    FileAttachmentContents attachmentContent = getSoapService().getFileAttachment(getAuth(),
                            identifier, new BigInteger(attachmentId), getOptions());
                    byte[] bytes = attachmentContent.getContentsBase64().getValue().getData();
                    if (bytes.length == 0) {
                        throw new CoreException(
                                new RepositoryStatus(getRepositoryUrl(), IStatus.ERROR, "com.selvovo.serena.sbm.core",
                                        7, Messages.SbmSoapClient_ZeroByte_Attachment));
                    }
                    return new ByteArrayInputStream(bytes);
                }
            });
        } finally {
            monitor.done();
        }
    }

    /**
     * The stream is read to its end into one byte array and placed in a base64 file buffer with
     * the given file name. IOUtils.toByteArray does not close the stream, so closing it stays with
     * the caller.
     */
    public void uploadAttachment(final String taskId, final String filename, final InputStream stream,
            IProgressMonitor monitor) throws CoreException {
        try {
            monitor.beginTask(Messages.SbmSoapClient_Uploading_attachment, 1);
            call(Policy.subMonitorFor(monitor, 1), new Callable<Void>() {

                @Override
                public Void call() throws Exception {
                    ObjectFactory objFactory = new ObjectFactory();
                    ItemIdentifier identifier = objFactory.createItemIdentifier();
                    identifier.setTableIdItemId(objFactory.createItemIdentifierTableIdItemId(taskId));
                    byte[] bodyContent = IOUtils.toByteArray(stream);
                    FileBufferBase64 fileBufferBase64 = objFactory.createFileBufferBase64();
                    fileBufferBase64.setData(bodyContent);
                    FileAttachmentContents attachmentContents = objFactory.createFileAttachmentContents();
                    attachmentContents.setFileName(objFactory.createFileAttachmentFileName(filename));
                    attachmentContents.setContentsBase64(objFactory.createFileContentsContentsBase64(fileBufferBase64));
                    getSoapService().createFileAttachment(getAuth(), identifier, attachmentContents, getOptions());

                    return null;
                }

            });
        } finally {
            monitor.done();
        }
    }

    /**
     * A null author sends an empty UserIdentifier. Otherwise the author's user id is parsed as a
     * BigInteger and the login id is set too.
     */
    public void uploadNoteAttachment(final String taskId, final String title, final String note, final SbmUser author,
            IProgressMonitor monitor) throws CoreException {
        try {
            monitor.beginTask(Messages.SbmSoapClient_Uploading_note, 1);
            call(Policy.subMonitorFor(monitor, 1), new Callable<Void>() {

                @Override
                public Void call() throws Exception {
                    ObjectFactory objFactory = new ObjectFactory();
                    ItemIdentifier identifier = objFactory.createItemIdentifier();
                    identifier.setTableIdItemId(objFactory.createItemIdentifierTableIdItemId(taskId));
                    NoteAttachmentContents attachmentContents = objFactory.createNoteAttachmentContents();
                    attachmentContents.setTitle(objFactory.createNoteAttachmentContentsTitle(title));
                    attachmentContents.setBody(objFactory.createNoteAttachmentContentsBody(note));
                    UserIdentifier authorId = objFactory.createUserIdentifier();
                    if (author != null) {
                        authorId.setId(new BigInteger(author.getUserId()));
                        authorId.setLoginId(objFactory.createUserIdentifierLoginId(author.getLoginId()));
                    }
                    getSoapService().createNoteAttachment(getAuth(), identifier, authorId, attachmentContents);
                    return null;
                }

            });
        } finally {
            monitor.done();
        }
    }

    /**
     * Every exception from the base call is routed through SbmCoreUtils.asCoreException. This
     * includes CoreExceptions thrown inside the Callables, SOAP faults and parse errors, so
     * callers only ever see CoreException.
     */
    @Override
    protected <T> T call(IProgressMonitor monitor, Callable<T> runnable) throws CoreException {
        try {
            return super.call(monitor, runnable);
        } catch (Exception e) {
            throw SbmCoreUtils.asCoreException(getRepositoryUrl(), e);
        }
    }

    /**
     * Double-checked locking: the first caller builds the port under the lock, and later callers
     * read the volatile field without locking. Proxy, chunking, header and endpoint settings are
     * read only at this point, so later changes to the repository do not reach an already built
     * port.
     */
    private Sbmappservices72PortType getSoapService() {
        if (port == null) {
            synchronized (this) {
                if (port == null) {
                    Sbmappservices72 service = new Sbmappservices72();
                    Sbmappservices72PortType newPort = service.getSbmappservices72();

                    HTTPClientPolicy policy = new HTTPClientPolicy();
                    Client client = ClientProxy.getClient(newPort);
                    HTTPConduit httpConduit = (HTTPConduit) client.getConduit();

                    // Explicit proxy settings go on the conduit only when the repository does not
                    // use the default proxy.
                    if (shouldApplyHttpProxySettings()) {
                        applyHttpProxySettingsToPort(httpConduit, policy);
                    }

                    // Chunking is turned off in the client policy before the policy is installed
                    // on the conduit.
                    policy.setAllowChunking(false);
                    httpConduit.setClient(policy);

                    // disable chunked transfer encoding
                    Map<String, List<String>> headers = new HashMap<String, List<String>>();
                    headers = new HashMap<String, List<String>>();
                    headers.put(HEADER_TRANSFER_ENCODING_CHUNKED, Arrays.asList(Boolean.FALSE.toString()));
                    client.getRequestContext().put(Message.PROTOCOL_HEADERS, headers);

                    BindingProvider bindingProvider = (BindingProvider) newPort;
                    bindingProvider.getRequestContext().put(BindingProvider.ENDPOINT_ADDRESS_PROPERTY,
                            getExpandedUrl());
                    // Assigned last, so no other thread can see the port before its endpoint
                    // address and policies are set.
                    port = newPort;
                }

            }
        }
        return port;
    }

    /**
     * True when the repository has its own proxy settings instead of the default ones.
     */
    private boolean shouldApplyHttpProxySettings() {
        return !getRepository().isDefaultProxyEnabled();
    }

    /**
     * Integer.parseInt fails with NumberFormatException when the port property is missing or not
     * numeric. Proxy credentials are optional; without them only host and port are set.
     */
    private void applyHttpProxySettingsToPort(HTTPConduit httpConduit, HTTPClientPolicy policy) {
        String proxyHost = getRepository().getProperty(TaskRepository.PROXY_HOSTNAME);
        int proxyPort = Integer.parseInt(getRepository().getProperty(TaskRepository.PROXY_PORT));
        policy.setProxyServer(proxyHost);
        policy.setProxyServerPort(proxyPort);

        AuthenticationCredentials creds = getRepository().getCredentials(AuthenticationType.PROXY);
        if (creds != null) {
            ProxyAuthorizationPolicy proxyPolicy = new ProxyAuthorizationPolicy();

            proxyPolicy.setUserName(creds.getUserName());
            proxyPolicy.setPassword(creds.getPassword());

            httpConduit.setProxyAuthorization(proxyPolicy);
        }
    }

    /**
     * For example, "host/sbm" becomes "host/sbm/gsoap/gsoap_ssl.dll?sbmappservices72". "host/sbm/"
     * gets no second slash. A URL that already contains gsoap or sbmappservices (case-sensitive)
     * is used as given.
     */
    private String getExpandedUrl() {
        // if the URL contains neither gsoap nor sbmappservices, append the service suffix
        String url = getRepositoryUrl();
        if (!(url.contains("gsoap") || url.contains("sbmappservices"))) {
            if (!url.endsWith("/")) {
                url += "/";
            }
            url += SBM_APP_SERVICE_SUFFIX;
        }
        return url;
    }

    /**
     * Credentials are read again for each request, so changed credentials take effect on the next
     * call. Missing credentials throw status code 13, built without the repository URL.
     */
    private Auth getAuth() throws CoreException {
        ObjectFactory objFactory = new ObjectFactory();
        Auth auth = objFactory.createAuth();
        AuthenticationCredentials credentials = getLocation().getCredentials(AuthenticationType.REPOSITORY);
        if (credentials == null) {
            throw new CoreException(new RepositoryStatus(IStatus.ERROR, "com.selvovo.serena.sbm.core", 13,
                    Messages.SbmSoapClient_no_credentials));
        }
        auth.setUserId(objFactory.createAuthUserId(credentials.getUserName()));
        auth.setPassword(objFactory.createAuthPassword(credentials.getPassword()));
        return auth;
    }

    /**
     * Each request gets a new, unfilled Options object from the factory.
     */
    private Options getOptions() {
        ObjectFactory objFactory = new ObjectFactory();
        return objFactory.createOptions();
    }

}
