/*
 * Mutable, serializable task model that moves between a query record and a XOG Task. The record
 * constructor shifts each date by its calendar's timezone offset and turns numeric flags into
 * booleans. convertToXOGTask builds the Task for writing: it replaces a missing start or finish
 * with the current time, stores the proxy association as a custom attribute and rejects a start
 * after the finish. It then turns each ClarityAssignment into a TaskLabor whose one-segment curve
 * spans the task dates and holds the estimate in hours. Failed checks throw CoreException with
 * code 7.
 */
package com.selvovo.internal.ca.clarity.ppm.core.model;

import com.selvovo.ca.clarity.ppm.core.client.soap.nsql.gettasks.TTSyncQuery_GetTasksRecord;
import com.selvovo.ca.clarity.ppm.core.niku.xog.project.Assignments;
import com.selvovo.ca.clarity.ppm.core.niku.xog.project.CurveType;
import com.selvovo.ca.clarity.ppm.core.niku.xog.project.Segment;
import com.selvovo.ca.clarity.ppm.core.niku.xog.project.Task;
import com.selvovo.ca.clarity.ppm.core.niku.xog.project.TaskLabor;
import com.selvovo.internal.ca.clarity.ppm.core.ClarityTaskSchema;
import com.selvovo.internal.ca.clarity.ppm.core.ClarityUtil;
import com.selvovo.internal.ca.clarity.ppm.core.client.soap.ClaritySoapClient;

import java.io.Serializable;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.GregorianCalendar;
import java.util.List;

import javax.xml.datatype.XMLGregorianCalendar;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.mylyn.tasks.core.RepositoryStatus;

public class ClarityTask implements Serializable {
    private static final long serialVersionUID = -6803909976696343937L;
    /**
     * Divisor that turns assignment estimates from seconds into hours, e.g. 7200 s becomes 2.0.
     */
    private static final int SECONDS_IN_HOUR = 60 * 60;

    private BigInteger evCalcMethod;
    private XMLGregorianCalendar finishDate;
    private String guidelines;
    private String externalTaskID;
    private String internalTaskID;
    private Boolean isFixed;
    private Boolean isKeyTask;
    private Boolean isLockedForScheduling;
    private Boolean isMilestone;
    private Boolean isOpenForTimeEntry;
    private XMLGregorianCalendar lastUpdatedDate;
    private String name;
    private BigInteger orderID;
    private BigInteger outlineLevel;
    private Float percentageComplete;
    private String proxyAssociation;
    private XMLGregorianCalendar startDate;
    private BigInteger status;
    private String userText1;
    private Long projectInternalId;
    /**
     * Starts empty; setAssignments may store null, which getAssignments turns into an empty list.
     */
    private List<ClarityAssignment> assignments = new ArrayList<ClarityAssignment>();

    public ClarityTask() {
    }

    /**
     * Copies only the instant into a new GregorianCalendar in the default timezone, so the XML
     * value carries the local zone offset; null stays null.
     */
    static XMLGregorianCalendar calendarToXmlGregorian(Calendar calendar) {
        if (calendar == null) {
            return null;
        }
        GregorianCalendar gCalendar = new GregorianCalendar();
        gCalendar.setTimeInMillis(calendar.getTimeInMillis());
        return ClarityUtil.getDatatypeFactory().newXMLGregorianCalendar(gCalendar);
    }

    /**
     * Changes and returns the given calendar by subtracting its zone and DST offsets. Example: a
     * calendar at UTC+1 during DST has 3600000 + 3600000 ms of offset, so it moves back two hours.
     */
    static Calendar removeTimezoneOffset(Calendar calendar) {
        if (calendar == null) {
            return null;
        }
        int zoneOffset = calendar.get(Calendar.ZONE_OFFSET);
        int dstOffset = calendar.get(Calendar.DST_OFFSET);
        calendar.add(Calendar.MILLISECOND, (zoneOffset + dstOffset) * -1);
        return calendar;
    }

    /*
     * Construct from SOAP
     */
    public ClarityTask(TTSyncQuery_GetTasksRecord task) {
        // The record holds flags as numbers, and any non-zero value becomes true.
        evCalcMethod = BigInteger.valueOf(task.getTt_taskevcalcmethod());
        // removeTimezoneOffset changes the record's own Calendar objects before they are
        // converted.
        finishDate = calendarToXmlGregorian(removeTimezoneOffset(task.getTt_taskfinish()));
        this.isFixed = task.getTt_taskisfixed() != 0;
        this.guidelines = task.getTt_taskguidelines();
        this.externalTaskID = task.getTt_taskexternalid();
        this.internalTaskID = Long.toString(task.getTt_taskinternalid());
        this.isKeyTask = task.getTt_taskiskey() != 0;
        this.isLockedForScheduling = task.getTt_taskislocked() != 0;
        this.isMilestone = task.getTt_taskismilestone() != 0;
        this.name = task.getTt_taskname();
        this.isOpenForTimeEntry = task.getTt_taskisopenfortimeentry() != 0;
        this.percentageComplete = task.getTt_taskpctcomplete().floatValue();
        this.proxyAssociation = task.getTt_taskproxyassn();
        this.startDate = calendarToXmlGregorian(removeTimezoneOffset(task.getTt_taskstart()));
        this.status = (task.getTt_taskstatus());
        this.lastUpdatedDate = calendarToXmlGregorian(removeTimezoneOffset(task.getTt_tasklastupdateddate()));
        this.userText1 = task.getTt_taskusertext1();
        orderID = task.getTt_taskwbssequence();
        outlineLevel = task.getTt_taskwbslevel();
        projectInternalId = task.getTt_taskprojectinternalid();
    }

    /**
     * The dates are defaulted before validateDates, which calls compare on them. The date check
     * runs before any assignment is converted, so a bad range fails before labor is built. Either
     * a start after the finish or a negative estimate throws CoreException.
     */
    @SuppressWarnings("cast")
    public Task convertToXOGTask() throws CoreException {
        Task result = new Task();
        result.setEvCalcMethod(this.evCalcMethod);
        // A null start or finish becomes the current moment. When both are null, finish is taken
        // after start, so it is not earlier.
        result.setStart(getCalendarDefaultIfNull(this.startDate));
        result.setFinish(getCalendarDefaultIfNull(this.finishDate));
        result.setFixed(this.isFixed);
        result.setGuidelines(this.guidelines);
        result.setInternalTaskID(this.internalTaskID);
        result.setKey(this.isKeyTask);
        result.setLockedForScheduling(this.isLockedForScheduling);
        result.setMilestone(this.isMilestone);
        result.setName(this.name);
        result.setOpenForTimeEntry(this.isOpenForTimeEntry);
        result.setOrderID(this.orderID);
        result.setOutlineLevel(this.outlineLevel);
        result.setPercComp(this.percentageComplete);
        result.setStatus(this.status);
        result.setTaskID(this.externalTaskID);
        result.setUserText1(this.userText1);

        ClarityTaskSchema schema = ClarityTaskSchema.getInstance();

        // The proxy association goes into the Task as a custom attribute under the schema key,
        // because no setter is used for it.
        ClaritySoapClient.addOrCreateCustomAttribute(result, schema.CUSTOM_PROXY_ASSOCIATION.getKey(),
                this.proxyAssociation);

        validateDates(result);

        convertAssignmentsToXOG(result);

        return result;
    }

    private void validateDates(Task result) throws CoreException {
        // compare returns 1 (GREATER) only when start is strictly later, so equal or indeterminate
        // dates pass.
        if (result.getStart().compare(result.getFinish()) == 1) {
            throw new CoreException(new RepositoryStatus(IStatus.ERROR, "com.selvovo.internal.ca.clarity.ppm.core",
                    7,
                    com.selvovo.internal.ca.clarity.ppm.core.client.Messages.ClarityTask_start_cannot_be_after_finish));
        }
    }

    private void convertAssignmentsToXOG(Task result) throws CoreException {
        Assignments assignments = new Assignments();
        // Labor is added to the list getTaskLabor returns, which is the object's live list as in
        // JAXB-generated classes, so it ends up in assignments.
        List<TaskLabor> taskLabors = assignments.getTaskLabor();
        for (ClarityAssignment assignment : getAssignments()) {
            convertAssignmentToTaskLabor(taskLabors, assignment);
        }
        result.setAssignments(assignments);
    }

    private void convertAssignmentToTaskLabor(List<TaskLabor> taskLabors, ClarityAssignment assignment)
            throws CoreException {
        // Each assignment gets its own segment over the task's start and finish. A null date again
        // defaults to the current moment, taken separately from the one in convertToXOGTask.
        Segment segment = new Segment();
        segment.setStart(getCalendarDefaultIfNull(this.startDate));
        segment.setFinish(getCalendarDefaultIfNull(this.finishDate));

        BigDecimal etc = assignment.getEstimatedTimeToCompleteInSeconds();
        // The estimate is checked before the finish is adjusted, because
        // ensureStartAndFinishAreDifferent pushes the finish out by that many seconds.
        ensureEtcGreaterOrEqualToZero(etc);
        ensureStartAndFinishAreDifferent(segment, etc);
        // Seconds become hours, e.g. 5400 s gives a sum of 1.5.
        segment.setSum(etc.floatValue() / SECONDS_IN_HOUR);

        CurveType curve = new CurveType();
        List<Segment> segments = curve.getSegment();
        segments.add(segment);

        TaskLabor taskLabor = new TaskLabor();
        taskLabor.setResourceID(assignment.getAssignee());
        taskLabor.setCurve(curve);
        taskLabors.add(taskLabor);
    }

    private void ensureEtcGreaterOrEqualToZero(BigDecimal etc) throws CoreException {
        // intValue truncates toward zero, so -0.5 becomes 0 and passes; only estimates of -1 or
        // less are rejected.
        if (etc.intValue() < 0) {
            throw new CoreException(new RepositoryStatus(
                    IStatus.ERROR,
                    "com.selvovo.internal.ca.clarity.ppm.core",
                    7,
                    com.selvovo.internal.ca.clarity.ppm.core.client.Messages.ClarityTask_Assigment_ETC_has_to_be_greater_or_equal_to_zero));

        }
    }

    private void ensureStartAndFinishAreDifferent(Segment segment, BigDecimal etcInSeconds) {
        // When the segment spans one second or less, the finish moves out by the whole seconds of
        // the estimate. Example: start and finish at 09:00:00 with 3600 s gives a finish of
        // 10:00:00, while an estimate of 0 leaves the finish unchanged.
        if (isEqualWithinASecond(segment)) {
            Calendar newFinish = segment.getFinish().toGregorianCalendar();
            newFinish.add(Calendar.SECOND, etcInSeconds.intValue());
            segment.setFinish(calendarToXmlGregorian(newFinish));
        }
    }

    private boolean isEqualWithinASecond(Segment segment) {
        // True when the finish is at most 1000 ms after the start, or before it. Example:
        // 09:00:00.000 to 09:00:01.000 counts as equal.
        if (segment.getStart().toGregorianCalendar().getTimeInMillis() + 1000L >= segment.getFinish()
                .toGregorianCalendar().getTimeInMillis()) {
            return true;
        }
        return false;
    }

    /**
     * The NIKU Task schema requires start/finish date. This method generates a Niku-compliant date from a
     * Calendar, if the Calendar is null.
     */
    private XMLGregorianCalendar getCalendarDefaultIfNull(XMLGregorianCalendar date) {
        if (date == null) {
            // The current moment, converted through calendarToXmlGregorian so it carries the
            // default timezone offset.
            return calendarToXmlGregorian(new GregorianCalendar());
        }
        return date;
    }

    /**
     * Ignores the name and returns null; setCustomAttribute likewise discards its arguments.
     */
    public String getCustomAttribute(String attrName) {
        // unused for now
        return null;
    }

    public BigInteger getEvCalcMethod() {
        return evCalcMethod;
    }

    public XMLGregorianCalendar getFinish() {
        return finishDate;
    }

    public String getGuidelines() {
        return guidelines;
    }

    public String getExternalTaskID() {
        return externalTaskID;
    }

    public String getInternalTaskID() {
        return internalTaskID;
    }

    public XMLGregorianCalendar getLastUpdatedDate() {
        return lastUpdatedDate;
    }

    public String getName() {
        return name;
    }

    public BigInteger getOrderID() {
        return orderID;
    }

    public BigInteger getOutlineLevel() {
        return outlineLevel;
    }

    public Float getPercComp() {
        return percentageComplete;
    }

    public String getProxyAssociation() {
        return proxyAssociation;
    }

    public XMLGregorianCalendar getStart() {
        return startDate;
    }

    public BigInteger getStatus() {
        return status;
    }

    public Boolean isBaseFixed() {
        return this.isFixed;
    }

    public Boolean isKey() {
        return isKeyTask;
    }

    public Boolean isLockedForScheduling() {
        return isLockedForScheduling;
    }

    public Boolean isMilestone() {
        return isMilestone;
    }

    public Boolean isOpenForTimeEntry() {
        return this.isOpenForTimeEntry;
    }

    public void setCustomAttribute(String attrName, String attrValue) {
        // unused for now
    }

    public void setEvCalcMethod(BigInteger evCalcMethod) {
        this.evCalcMethod = evCalcMethod;
    }

    public void setFinish(XMLGregorianCalendar finishDate) {
        this.finishDate = finishDate;
    }

    public void setFixed(Boolean fixed) {
        this.isFixed = fixed;
    }

    public void setGuidelines(String guidelines) {
        this.guidelines = guidelines;
    }

    public void setExternalTaskID(String taskID) {
        this.externalTaskID = taskID;
    }

    public void setInternalTaskID(String internalID) {
        this.internalTaskID = internalID;
    }

    public void setKey(Boolean key) {
        this.isKeyTask = key;
    }

    public void setLockedForScheduling(Boolean locked) {
        this.isLockedForScheduling = locked;
    }

    public void setMilestone(Boolean isMilestone) {
        this.isMilestone = isMilestone;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setOpenForTimeEntry(Boolean isOpenForTimeEntry) {
        this.isOpenForTimeEntry = isOpenForTimeEntry;
    }

    public void setOrderID(BigInteger orderID) {
        this.orderID = orderID;
    }

    public void setOutlineLevel(BigInteger outlineLevel) {
        this.outlineLevel = outlineLevel;
    }

    public void setPercComp(Float pctComplete) {
        this.percentageComplete = pctComplete;
    }

    public void setProxyAssociation(String proxyAssociation) {
        this.proxyAssociation = proxyAssociation;
    }

    public void setStart(XMLGregorianCalendar startDate) {
        this.startDate = startDate;
    }

    public void setStatus(BigInteger status) {
        this.status = status;
    }

    public void setLastUpdatedDate(XMLGregorianCalendar date) {
        this.lastUpdatedDate = date;
    }

    public List<ClarityAssignment> getAssignments() {
        // Returns the stored list itself, so a caller's changes affect this task; only a null
        // field gives an immutable empty list.
        return assignments == null ? Collections.<ClarityAssignment> emptyList() : assignments;
    }

    public void setAssignments(List<ClarityAssignment> assignments) {
        this.assignments = assignments;
    }

    public String getUserText1() {
        return userText1;
    }

    public void setUserText1(String userText1) {
        this.userText1 = userText1;
    }

    public Long getProjectInternalId() {
        return projectInternalId;
    }

    public void setProjectInternalId(Long projectInternalId) {
        this.projectInternalId = projectInternalId;
    }
}
