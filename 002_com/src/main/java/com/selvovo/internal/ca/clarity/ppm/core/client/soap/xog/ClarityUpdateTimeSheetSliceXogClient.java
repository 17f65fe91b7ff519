/*
 * Writes one assignment's daily actuals into one timesheet through the XOG write-timeperiod call,
 * and turns failure responses into CoreExceptions. getNikuResponse builds a TimeperiodNikuDataBus
 * holding a header and one time period with one timesheet. The base class marshals that bus to a
 * DOM, and its root is wrapped in a NikuDataBus for port.writeTimeperiod. The timesheet carries
 * the server's existing entries for other assignments plus one new entry for the posted
 * assignment. parseNikuResponse checks for a general failure state first, then for fatal timesheet
 * errors, and otherwise returns the output unchanged; one lazily created JAXB context serves both
 * directions.
 */
package com.selvovo.internal.ca.clarity.ppm.core.client.soap.xog;

import com.ca.niku.xog.proxy.AllObjectsPort;
import com.ca.niku.xog.proxy.Auth;
import com.ca.niku.xog.proxy.NikuDataBus;
import com.ca.niku.xog.proxy.XOGOutput;
import com.selvovo.ca.clarity.ppm.core.niku.xog.timesheet.Actual;
import com.selvovo.ca.clarity.ppm.core.niku.xog.timesheet.DailyActuals;
import com.selvovo.ca.clarity.ppm.core.niku.xog.timesheet.Header;
import com.selvovo.ca.clarity.ppm.core.niku.xog.timesheet.TimePeriod;
import com.selvovo.ca.clarity.ppm.core.niku.xog.timesheet.TimePeriods;
import com.selvovo.ca.clarity.ppm.core.niku.xog.timesheet.TimeSheet;
import com.selvovo.ca.clarity.ppm.core.niku.xog.timesheet.TimeSheetEntries;
import com.selvovo.ca.clarity.ppm.core.niku.xog.timesheet.TimeSheetEntry;
import com.selvovo.ca.clarity.ppm.core.niku.xog.timesheet.TimeSheets;
import com.selvovo.ca.clarity.ppm.core.niku.xog.timesheet.TimeperiodNikuDataBus;
import com.selvovo.ca.clarity.ppm.core.niku.xog.timesheet.TimeperiodXOGOutput;
import com.selvovo.internal.ca.clarity.ppm.core.client.soap.ClaritySoapExceptionHandler;
import com.selvovo.internal.ca.clarity.ppm.core.model.ClarityActual;
import com.selvovo.internal.ca.clarity.ppm.core.model.ClarityTimeWorkedOnTask;
import com.selvovo.internal.ca.clarity.ppm.core.model.ClarityTimeWorkedUtil;

import java.rmi.RemoteException;
import java.util.Collections;
import java.util.List;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.namespace.QName;
import javax.xml.parsers.ParserConfigurationException;

import org.apache.axis.message.MessageElement;
import org.eclipse.core.runtime.Assert;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.mylyn.commons.net.AbstractWebLocation;
import org.eclipse.mylyn.tasks.core.RepositoryStatus;
import org.eclipse.osgi.util.NLS;
import org.w3c.dom.Document;

public class ClarityUpdateTimeSheetSliceXogClient extends
        ClarityXogClientBase<TimeperiodNikuDataBus, XOGOutput, XOGOutput> {

    /**
     * Server error codes matched as prefixes of the response Description. The first three are also
     * passed to isTimePeriodWriteFailure, while XOG-2019 is only reached when that check fired
     * through the FATAL severity text.
     */
    private static final String ERROR_TIMESHEET_CHANGED_XOG_2015 = "XOG-2015";
    private static final String ERROR_TIMESHEET_SUBMITTED_XOG_2014 = "XOG-2014";
    private static final String ERROR_TIMESHEET_ADJUSTED_XOG_2013 = "XOG-2013";
    private static final String ERROR_TIMEPERIOD_NOT_FOUND_XOG_2019 = "XOG-2019";
    /**
     * The slice to write: period bounds, timesheet id, version and status, resource, assignment
     * and its actuals.
     */
    private final ClarityTimeWorkedOnTask changesToPost;
    /**
     * Timesheets as last read from the server; the other entries of the target timesheet are
     * copied from here into the request.
     */
    private final TimePeriods currentTimePeriodsOnServer;
    /**
     * Shared by all instances and created on first use inside the synchronized
     * getJaxbContextInstance.
     */
    private static JAXBContext jaxbContext;

    public ClarityUpdateTimeSheetSliceXogClient(ClarityTimeWorkedOnTask changesToPost,
            TimePeriods currentTimePeriodsOnServer, AbstractWebLocation location) {
        super(location);
        // Both arguments are required; Assert throws at construction rather than later while the
        // request is built.
        Assert.isNotNull(changesToPost);
        Assert.isNotNull(currentTimePeriodsOnServer);
        this.changesToPost = changesToPost;
        this.currentTimePeriodsOnServer = currentTimePeriodsOnServer;
    }

    @Override
    public XOGOutput getNikuResponse(AllObjectsPort port, String sessionId, IProgressMonitor monitor)
            throws CoreException {
        try {
            NikuDataBus dataBusIn = buildWriteTimePeriodNikuBus();
            // Only the session id authenticates the call; the other Auth fields are left null.
            return port.writeTimeperiod(dataBusIn, new Auth(sessionId, null, null, null));
        } catch (JAXBException ex) {
            // Each checked failure from building or sending is converted with the repository
            // location for context.
            throw ClaritySoapExceptionHandler.createCoreException(ex, location);
        } catch (RemoteException ex) {
            throw ClaritySoapExceptionHandler.createCoreException(ex, location);
        } catch (ParserConfigurationException ex) {
            throw ClaritySoapExceptionHandler.createCoreException(ex, location);
        }
    }

    /**
     * The typed bus cannot be passed to the proxy directly, so it is marshalled into a
     * namespace-aware DOM and its root element becomes the single raw element of the NikuDataBus.
     */
    private NikuDataBus buildWriteTimePeriodNikuBus() throws JAXBException, ParserConfigurationException,
            CoreException {
        TimeperiodNikuDataBus updateBus = new TimeperiodNikuDataBus();
        Header updateHeader = new Header();
        TimePeriods timePeriods = new TimePeriods();
        updateBus.setHeader(updateHeader);
        updateBus.setTimePeriods(timePeriods);
        populateHeader(updateHeader);
        populateBody(timePeriods);

        Document xmlDoc = marhsallNikuDataBus(updateBus);
        MessageElement[] messageElement = new MessageElement[1];
        messageElement[0] = new MessageElement(xmlDoc.getDocumentElement());
        return new NikuDataBus(messageElement);
    }

    private void populateHeader(Header updateHeader) {
        // Marks the request as a write of timeperiod objects, with fixed external source and
        // version values.
        updateHeader.setAction(ClarityXogConstants.HEADER_ACTION_WRITE);
        updateHeader.setObjectType(ClarityXogConstants.HEADER_OBJECT_TYPE_TIMEPERIOD);
        updateHeader.setExternalSource(ClarityXogConstants.HEADER_EXTERNAL_SOURCE);
        updateHeader.setVersion(ClarityXogConstants.HEADER_VERSION);
    }

    /**
     * Each populate step attaches the new child to its parent before filling it, giving period,
     * then timesheet, then entries.
     */
    private void populateBody(TimePeriods timePeriods) throws CoreException {
        TimePeriod outgoingTimePeriod = new TimePeriod();
        populateTimePeriod(timePeriods, outgoingTimePeriod);
        TimeSheet outGoingTimeSheet = new TimeSheet();
        populateTimeSheet(outgoingTimePeriod, outGoingTimeSheet);
        populateTimeSheetEntries(outGoingTimeSheet);
    }

    private void populateTimePeriod(TimePeriods outgoingTimePeriods, TimePeriod outgoingTimePeriod) {
        outgoingTimePeriods.getTimePeriod().add(outgoingTimePeriod);
        outgoingTimePeriod.setStart(changesToPost.getTimePeriodStart());
        outgoingTimePeriod.setFinish(changesToPost.getTimePeriodFinish());
    }

    private void populateTimeSheet(TimePeriod outgoingTimePeriod, TimeSheet outGoingTimeSheet) {
        outgoingTimePeriod.setTimeSheets(new TimeSheets());
        outgoingTimePeriod.getTimeSheets().getTimeSheet().add(outGoingTimeSheet);
        outGoingTimeSheet.setID(changesToPost.getTimeSheetId());
        outGoingTimeSheet.setResourceID(changesToPost.getResourceId());
        outGoingTimeSheet.setStatus(changesToPost.getTimeSheetStatus().getStatusCode());
        outGoingTimeSheet.setVersion(changesToPost.getTimeSheetVersion());

        // The action is derived from the id already set on the outgoing sheet, so setID must run
        // before this line.
        outGoingTimeSheet.setAction(getPersistActionForTimeSheet(outGoingTimeSheet));
    }

    private String getPersistActionForTimeSheet(TimeSheet outGoingTimeSheet) {
        // "add" for a timesheet not yet created on the server, "replace" for an existing one.
        return ClarityTimeWorkedUtil.isCreationPending(outGoingTimeSheet) ? "add" : "replace";
    }

    /**
     * Existing entries are copied as is, except the one for the posted assignment, and a fresh
     * entry for that assignment is appended, so it appears once. Example: server entries for
     * assignments 10, 20 and 30 and a post for 20 give 10, 30, then a new 20 with the posted
     * actuals.
     */
    private void populateTimeSheetEntries(TimeSheet outgoingTimeSheet) throws CoreException {
        outgoingTimeSheet.setTimeSheetEntries(new TimeSheetEntries());
        for (TimeSheetEntry currentEntry : getCurrentTimeEntries()) {
            if (!isTimeEntryToPost(currentEntry)) {
                outgoingTimeSheet.getTimeSheetEntries().getTimeSheetEntry().add(currentEntry);
            }
        }
        TimeSheetEntry outgoingTimeSheetEntry = new TimeSheetEntry();
        outgoingTimeSheet.getTimeSheetEntries().getTimeSheetEntry().add(outgoingTimeSheetEntry);
        populateActuals(outgoingTimeSheetEntry);
        outgoingTimeSheetEntry.setAssignmentID(changesToPost.getAssignmentId());
    }

    /**
     * Entries without an assignment id are never treated as the posted one, so they are always
     * kept.
     */
    private boolean isTimeEntryToPost(TimeSheetEntry currentEntry) {
        if (currentEntry.getAssignmentID() != null
                && currentEntry.getAssignmentID().equals(changesToPost.getAssignmentId())) {
            return true;
        }
        return false;
    }

    private List<TimeSheetEntry> getCurrentTimeEntries() throws CoreException {
        // A timesheet pending creation has no server copy, so no existing entries are carried
        // over.
        if (ClarityTimeWorkedUtil.isCreationPending(changesToPost.getTimeSheetId())) {
            return Collections.emptyList();
        }
        return ClarityTimeWorkedUtil.getTimeSheet(currentTimePeriodsOnServer, changesToPost.getTimeSheetId())
                .getTimeSheetEntries().getTimeSheetEntry();
    }

    /**
     * Adds one Actual per posted ClarityActual in list order; an empty actuals list still sends an
     * entry with empty DailyActuals.
     */
    private void populateActuals(TimeSheetEntry outgoingTimeSheetEntry) {
        outgoingTimeSheetEntry.setDailyActuals(new DailyActuals());
        for (ClarityActual timeWorked : changesToPost.getActuals()) {
            Actual actual = new Actual();
            actual.setActualDate(timeWorked.getDate());
            actual.setAmount(timeWorked.getAmount());
            outgoingTimeSheetEntry.getDailyActuals().getActual().add(actual);
        }
    }

    @Override
    public XOGOutput parseNikuResponse(XOGOutput xogOutput, IProgressMonitor monitor) throws CoreException {
        // The general FAILURE state is checked first, so its handler wins even when a timesheet
        // code is also present. Both handlers throw, so the output is returned only when neither
        // check matched.
        if (isXOGOuputFailure(xogOutput)) {
            throwExceptionFromServerError(xogOutput);
        } else if (isTimePeriodWriteFailure(xogOutput)) {
            throwExceptionForTimesheetFailure(xogOutput);
        }
        return xogOutput;
    }

    private boolean isTimePeriodWriteFailure(XOGOutput xogOutput) {
        // Each extra string is matched case-insensitively as a substring of every response
        // element's text.
        return isXOGOuputFailure(xogOutput, "Severity>FATAL<", ERROR_TIMESHEET_ADJUSTED_XOG_2013,
                ERROR_TIMESHEET_SUBMITTED_XOG_2014, ERROR_TIMESHEET_CHANGED_XOG_2015);
    }

    private void throwExceptionForTimesheetFailure(XOGOutput xogOutput) throws CoreException {

        QName name = new QName(ClarityXogConstants.XOG_NIKU_NAMESPACE, ClarityXogConstants.TAG_DESCRIPTION);
        // The error text is read from the Description child of the first response element.
        MessageElement errorElement = xogOutput.get_any()[0].getChildElement(name);
        String errorMessage = null;
        // Default status code, used unless a branch below replaces it.
        int statusCode = RepositoryStatus.ERROR_REPOSITORY;
        String timeSheetLogString = getTimeSheetLogString();

        // The first matching prefix chooses the message; the timesheet text and the matched code
        // are bound into it.
        if (errorElement.getValue().startsWith(ERROR_TIMESHEET_ADJUSTED_XOG_2013)) {
            errorMessage = NLS
                    .bind(Messages.ClarityUpdateTimeSheetSliceXogClient_couldnt_write_timesheet_0_adjusted_code_1,
                            timeSheetLogString, ERROR_TIMESHEET_ADJUSTED_XOG_2013);
        } else if (errorElement.getValue().startsWith(ERROR_TIMESHEET_SUBMITTED_XOG_2014)) {
            errorMessage = NLS
                    .bind(Messages.ClarityUpdateTimeSheetSliceXogClient_couldnt_write_timesheet_0_submitted_code_1,
                            timeSheetLogString, ERROR_TIMESHEET_SUBMITTED_XOG_2014);
        } else if (errorElement.getValue().startsWith(ERROR_TIMESHEET_CHANGED_XOG_2015)) {
            errorMessage = NLS.bind(Messages.ClarityUpdateTimeSheetSliceXogClient_couldnt_write_timesheet_0_changed_code_1,
                    timeSheetLogString, ERROR_TIMESHEET_CHANGED_XOG_2015);
            statusCode = 6;
        } else if (errorElement.getValue().startsWith(ERROR_TIMEPERIOD_NOT_FOUND_XOG_2019)) {
            // A missing time period is reported by its start and finish dates rather than by
            // timesheet.
            errorMessage = NLS
                    .bind(Messages.ClarityUpdateTimeSheetSliceXogClient_could_not_find_timeperiod_from_0_to_1_blabla_server_code_2,
                            new String[] { changesToPost.getTimePeriodStart().toString(),
                                    changesToPost.getTimePeriodFinish().toString(), ERROR_TIMEPERIOD_NOT_FOUND_XOG_2019 });
            statusCode = RepositoryStatus.ERROR_REPOSITORY;
        } else {
            // For an unrecognised code, the raw description text is put into the message.
            errorMessage = NLS.bind(Messages.ClarityUpdateTimeSheetSliceXogClient_couldnt_write_timesheet_0_unknown_1,
                    timeSheetLogString, errorElement.getValue());
        }

        throw new CoreException(new RepositoryStatus(RepositoryStatus.ERROR, "com.selvovo.internal.ca.clarity.ppm.core",
                statusCode, errorMessage));
    }

    private String getTimeSheetLogString() {
        // An id of -1 marks a timesheet not yet on the server, so the message names the period
        // instead. Example: id 42 gives "42".
        if (changesToPost.getTimeSheetId().intValue() == -1) {
            return NLS.bind(Messages.ClarityUpdateTimeSheetSliceXogClient_not_yet_existing_in_period_0_to_1,
                    changesToPost.getTimePeriodStart().toString(), changesToPost.getTimePeriodFinish().toString());
        } else {
            return changesToPost.getTimeSheetId().toString();
        }
    }

    @Override
    public JAXBContext getJaxbRequestContext() throws JAXBException {
        return getJaxbContextInstance();
    }

    @Override
    public JAXBContext getJaxbResponseContext() throws JAXBException {
        return getJaxbContextInstance();
    }

    /**
     * Synchronized so that concurrent first callers create only one context. It knows both the bus
     * and output classes, so it serves requests and responses alike.
     */
    private static synchronized JAXBContext getJaxbContextInstance() throws JAXBException {
        if (jaxbContext == null) {
            jaxbContext = JAXBContext.newInstance(TimeperiodNikuDataBus.class, TimeperiodXOGOutput.class);
        }
        return jaxbContext;
    }

    @Override
    protected String getXogResponseErrorDescription(Object xogOutput) {
        if (xogOutput instanceof TimeperiodXOGOutput) {
            if (((TimeperiodXOGOutput) xogOutput).getErrorInformation() != null) {
                return ((TimeperiodXOGOutput) xogOutput).getErrorInformation().getDescription();
            }
        }
        return null;
    }
}
