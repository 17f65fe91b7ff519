package com.selvovo.connector.rally.crud;

import static com.google.common.base.Preconditions.checkNotNull;

import com.google.common.annotations.VisibleForTesting;
import com.selvovo.artifacts.Artifact;
import com.selvovo.artifacts.ArtifactDelta;
import com.selvovo.artifacts.ArtifactHandle;
import com.selvovo.artifacts.ArtifactRepository;
import com.selvovo.artifacts.WorklogsDelta;
import com.selvovo.artifacts.exceptions.ConnectorException;
import com.selvovo.artifacts.rest.RestClient;
import com.selvovo.artifacts.schema.ArtifactFields;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.schema.WorklogFields;
import com.selvovo.artifacts.spi.authentication.AuthenticationStateProvider;
import com.selvovo.artifacts.spi.conversion.Conversions;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.artifacts.types.Worklog;
import com.selvovo.connector.rally.RallyConstants;
import com.selvovo.connector.rally.RallyUrlBuilder;
import com.selvovo.connector.rally.model.CreateResponse;
import com.selvovo.connector.rally.model.OperationResponse;
import com.selvovo.connector.rally.model.OperationResult;
import com.selvovo.connector.rally.model.Reference;
import com.selvovo.connector.rally.model.TimeEntryItem;
import com.selvovo.connector.rally.model.TimeEntryItemRequest;
import com.selvovo.connector.rally.model.TimeEntryValue;
import com.selvovo.connector.rally.model.TimeEntryValueRequest;
import com.selvovo.connector.rally.model.TimeEntryValuesQueryResponse;
import com.selvovo.connector.rally.schema.RallyFields;
import com.selvovo.connector.rally.schema.RallyWorklogSchema;

import java.time.ZoneOffset;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import org.eclipse.jdt.annotation.Nullable;

/**
 * This class writes worklogs with implicit week creation: since a Rally TimeEntryValue always belongs to a weekly
 * TimeEntryItem, we must first ensure that such a weekly entry exists. The approach is to do so lazily: when a week
 * start date is not cached yet, all weekly entries for the current user are retrieved and stored into
 * <code>weekEntries</code>. Each value is then attached to the proper weekly entry, depending on its Worklog's date.
 * Weekly entries start on Sunday (UTC), so every Worklog dated within the same week is added to the weekly entry
 * starting on that Sunday. If no weekly entry could be found for a value, a new weekly entry starting on that Sunday
 * is created and the value is then attached to it.
 */
public class RallyWorklogsWriter extends RallyAbstractWriter {

    /**
     * Set at the start of every update call and null before that. Helpers read it through
     * checkNotNull, so they must only run inside update.
     */
    @Nullable
    private Artifact artifact;

    /**
     * Maps a week start date to its weekly entry. A lookup miss replaces the whole map with the
     * server's list, and entries created here are added as they are made.
     */
    @VisibleForTesting
    Map<Date, Reference> weekEntries = new HashMap<>();

    public RallyWorklogsWriter(Conversions conversions, RestClient client, ArtifactRepository repository,
            AuthenticationStateProvider authenticationStateProvider, ArtifactHandle handle) {
        super(conversions, client, repository, authenticationStateProvider, handle);
    }

    /**
     * Creates, deletes and modifies the Rally time entries matching the worklog changes of the delta.
     */
    @Override
    public void update(ArtifactDelta delta) {
        this.artifact = delta.toArtifact();
        // Does nothing for schemas without a worklogs field or when the worklog delta is empty.
        if (artifact.getSchema().getField(ArtifactFields.WORKLOGS) != null) {
            WorklogsDelta worklogsDelta = delta.getWorklogsDelta();
            if (!worklogsDelta.isEmpty()) {
                this.updateArtifact(worklogsDelta);
            }
        }
    }

    private void updateArtifact(WorklogsDelta delta) {
        List<Worklog> removedWorklogs = delta.getRemovedValues();

        // When a Worklog is deleted, its belonging week entry is also deleted if it contains no more day values.
        // Removed worklogs go first, so a new one may take the day of a removed one.
        for (Worklog worklog : removedWorklogs) {
            // The day value is deleted before the emptiness check, so the check no longer counts
            // it and the week can be removed with its last value.
            deleteDayEntry(worklog);
            deleteEmptyAssociatedWeekEntry(worklog);
        }

        List<Worklog> newWorklogs = delta.getNewValues();

        // With a new Worklog, retrieve or create its corresponding week entry before adding it.
        for (Worklog worklog : newWorklogs) {
            Reference weekEntry = retrieveAssociatedWeekEntry(worklog);
            createDayEntry(weekEntry, worklog);
        }

        List<Worklog> modifiedWorklogs = delta.getChangedValues();

        // In case of Worklog update, only the hours value is updated
        for (Worklog worklog : modifiedWorklogs) {
            modifyDayEntry(worklog);
        }
    }

    // Check if a week entry already exists for the given worklog, otherwise create it.
    private Reference retrieveAssociatedWeekEntry(Worklog worklog) {
        Date weekStartDate = getWeekStartDate(worklog);
        Reference item = retrieveExistingWeekEntry(weekStartDate);
        if (item == null) {
            item = createNewWeekEntry(weekStartDate);
        }
        return item;
    }

    /**
     * Moves the worklog's start to the Sunday of its calendar week, in UTC, at midnight. For
     * example, a Wednesday at 10:30 UTC gives the preceding Sunday at 00:00 UTC. The
     * result is used as a map key, so it must equal the server's date exactly.
     */
    private Date getWeekStartDate(Worklog worklog) {
        Date worklogDate = worklog.getAttributeChecked(WorklogFields.START);

        Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone(ZoneOffset.UTC));
        calendar.setFirstDayOfWeek(Calendar.SUNDAY);
        calendar.setTime(worklogDate);
        calendar.set(Calendar.DAY_OF_WEEK, Calendar.SUNDAY);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTime();
    }

    @Nullable
    private Reference retrieveExistingWeekEntry(Date weekStartDate) {
        // Only a miss refetches; a hit never calls the server.
        if (weekEntries.containsKey(weekStartDate)) {
            return weekEntries.get(weekStartDate);
        }

        // The refetch discards the old map. A date still missing afterwards returns null, and the
        // caller then creates the week.
        weekEntries = retrieveWeekEntries();
        return weekEntries.get(weekStartDate);
    }

    private Map<Date, Reference> retrieveWeekEntries() {
        List<TimeEntryItem> items = new RallyRetrieveTimeEntryItemsOperation(client, repository,
                checkNotNull(artifact)).retrieveItemsForCurrentUser();
        Map<Date, Reference> weekEntryMap = new HashMap<>();
        for (TimeEntryItem item : items) {
            weekEntryMap.put(item.getWeekStartDate(), item);
        }
        return weekEntryMap;
    }

    // Create a week entry on server and store it in cache
    private Reference createNewWeekEntry(Date weekStartDate) {
        Map<String, Object> fieldMap = new HashMap<>();

        Field<?> projectField = checkNotNull(artifact).getSchema().getFieldChecked(ArtifactFields.PROJECT);
        fieldMap.put(
                projectField.getIdentity(),
                checkNotNull(conversions).forEntity(checkNotNull(artifact)).convertValueOf(projectField)
                        .to(String.class));

        // The week date is sent as day only, in yyyy-MM-dd form.
        fieldMap.put("WeekStartDate", RallyConstants.createDateTimeFormat("yyyy-MM-dd").format(weekStartDate));
        fieldMap.put(
                "WorkProduct",
                RallyUrlBuilder.forTypedHandle(checkNotNull(artifact).toHandle()).toReference(
                        repository));

        Reference timeEntryItem = requestTimeEntryCreation(getTimeEntryItemCreationUrl(), weekStartDate, fieldMap);
        weekEntries.put(weekStartDate, timeEntryItem);
        return timeEntryItem;
    }

    // Send the creation request to the server and manage errors.
    // If the server indicates that a TimeEntryItem already exists for this user, for this artifact and for this week,
    // no error is thrown and the existing time entry item is returned
    @VisibleForTesting
    Reference requestTimeEntryCreation(String url, Date weekStartDate, Map<String, Object> fieldMap) {
        TimeEntryItemRequest requestObject = new TimeEntryItemRequest(fieldMap);
        Reference timeEntryItem = null;
        try {
            timeEntryItem = client.doPost(url, CreateResponse.class, requestObject).getCreatedObject();
        } catch (ConnectorException e) {
            // A uniqueness violation means a weekly entry for this week already exists on the
            // server. The lookup refetches to find it; if it is still not found, the original
            // error is rethrown.
            if (e.getMessage().contains("CHK_CON_TIME_ENTRY_ITEM_UNIQ")) {
                timeEntryItem = retrieveExistingWeekEntry(weekStartDate);
            }
            if (timeEntryItem == null) {
                throw e;
            }
        }

        // Covers a successful post whose response carries no created object.
        if (timeEntryItem == null) {
            throw new ConnectorException("Failed to retrieve created object from CreateResponse");
        }
        return timeEntryItem;
    }

    private String getTimeEntryItemCreationUrl() {
        return RallyUrlBuilder.forTimeEntryItemCreation()
                .onWorkspace(repository, getWorkspace())
                .securityToken(authenticationStateProvider, repository)
                .toUrl();
    }

    private void createDayEntry(Reference weekEntry, Worklog worklog) {
        try {
            client.doPost(
                    RallyUrlBuilder.forTimeEntryValueCreation().onWorkspace(repository, getWorkspace())
                            .securityToken(authenticationStateProvider, repository).toUrl(),
                    CreateResponse.class, buildTimeEntryRequest(worklog, weekEntry, true));
        } catch (ConnectorException e) {
            // A duplicate day value is reported with a readable message, including the date when
            // one is set. Any other error is rethrown unchanged.
            if (e.getMessage().contains("CHK_CON_TIME_ENTRY_VALUE_UNIQ")) {
                StringBuilder sb = new StringBuilder();
                sb.append("Timesheet entry already exists");
                Date date = worklog.getAttribute(WorklogFields.START);
                if (date != null) {
                    sb.append(" for date ");
                    sb.append(RallyConstants.createDateTimeFormat("yyyy-MM-dd").format(date));
                }
                throw new ConnectorException(sb.toString(), e);
            }
            throw e;
        }
    }

    private void modifyDayEntry(Worklog worklog) {
        client.doPost(
                RallyUrlBuilder
                        .forTimeEntryValue(
                                worklog.<String> getAttributeChecked(WorklogFields.ID))
                        .onWorkspace(repository, getWorkspace())
                        .securityToken(authenticationStateProvider, repository).toUrl(),
                OperationResult.class, buildTimeEntryRequest(worklog, new Reference(), false));
    }

    private TimeEntryValueRequest buildTimeEntryRequest(Worklog worklog, Reference weekEntry, boolean isNewEntry) {
        Map<String, Object> fieldMap = new HashMap<>();
        // Date and week link are sent only on creation. A modification can change the hours but
        // never moves a value to another day or week.
        if (isNewEntry) {
            Field<?> startField = worklog.getSchema().getFieldChecked(WorklogFields.START);
            fieldMap.put(startField.getIdentity(), checkNotNull(conversions)
                    .forEntity(worklog).convertValueOf(startField).to(String.class));
            fieldMap.put("TimeEntryItem", weekEntry.getReferenceUri());
        }

        // The hours sent are the worklog's DURATION converted to text; this is the only field on
        // modification.
        String hours = checkNotNull(conversions).forEntity(worklog).convertValueOf(WorklogFields.DURATION)
                .to(String.class);
        fieldMap.put(RallyWorklogSchema.WORKLOG_HOURS.getIdentity(), hours);

        return new TimeEntryValueRequest(fieldMap);
    }

    private void deleteDayEntry(Worklog worklog) {
        String valueId = worklog.getAttributeChecked(WorklogFields.ID);
        client.doDelete(
                RallyUrlBuilder.forTimeEntryValue(valueId)
                        .onWorkspace(repository, getWorkspace())
                        .securityToken(authenticationStateProvider, repository).toUrl(),
                OperationResponse.class);
    }

    // Remove the associated week entry once it has no day values left
    private void deleteEmptyAssociatedWeekEntry(Worklog worklog) {
        // The week is found through the worklog's stored week entry id, not its date, so the cache
        // is not consulted.
        long timeEntryItemId = worklog.<Long> getAttributeChecked(RallyWorklogSchema.WEEK_ENTRY_ID);
        if (hasNoDayValues(timeEntryItemId)) {
            client.doDelete(RallyUrlBuilder
                    .forTimeEntryItem(timeEntryItemId)
                    .onWorkspace(repository, getWorkspace())
                    .securityToken(authenticationStateProvider, repository).toUrl(),
                    OperationResponse.class);
            weekEntries.clear();
        }
    }

    // Check that the week entry associated to this worklog has no more day values
    private boolean hasNoDayValues(long timeEntryItemId) {
        List<TimeEntryValue> values = client.<TimeEntryValuesQueryResponse> doGet(
                RallyUrlBuilder.forTimeEntryValueListRetrieval(timeEntryItemId)
                        .onWorkspace(repository, getWorkspace()).toUrl(),
                TimeEntryValuesQueryResponse.class).getResults();

        // An empty result list means the week has no day values left and can be deleted.
        return values.isEmpty();
    }

    private ValueWithLabel getWorkspace() {
        return checkNotNull(artifact).getAttributeChecked(RallyFields.WORKSPACE);
    }
}
