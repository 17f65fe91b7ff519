package com.selvovo.connector.rally.crud;

import com.selvovo.artifacts.Artifact;
import com.selvovo.artifacts.ArtifactRepository;
import com.selvovo.artifacts.WorklogsDelta;
import com.selvovo.artifacts.exceptions.ConnectorException;
import com.selvovo.artifacts.rest.RestClient;
import com.selvovo.artifacts.schema.WorklogFields;
import com.selvovo.artifacts.spi.authentication.AuthenticationStateProvider;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.artifacts.types.Worklog;
import com.selvovo.connector.rally.RallyConstants;
import com.selvovo.connector.rally.RallyUrlBuilder;
import com.selvovo.connector.rally.model.CreateResponse;
import com.selvovo.connector.rally.model.OperationResponse;
import com.selvovo.connector.rally.model.Reference;
import com.selvovo.connector.rally.model.TimeEntryItem;
import com.selvovo.connector.rally.model.TimeEntryItemRequest;
import com.selvovo.connector.rally.model.TimeEntryValue;
import com.selvovo.connector.rally.model.TimeEntryValueRequest;
import com.selvovo.connector.rally.model.TimeEntryValuesQueryResponse;
import com.selvovo.connector.rally.schema.RallyFields;
import com.selvovo.connector.rally.schema.RallyWorklogSchema;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import org.eclipse.jdt.annotation.Nullable;

/**
 * Writer of worklogs for single persistence operations.
 * 
 * Because each worklog corresponds to a TimeEntryValue, which is contained in a TimeEntryItem ("week"), worklogs must be
 * committed one at a time. In addition, once all worklogs for a week have been removed the TimeEntryItem must be
 * removed. Separate operations are also used during creation, since when fetching an existing week a value identifier
 * is needed (which is not returned during creation). There is a small window in which a user may create an entry for an
 * nonexistent week and cause a collision with a second user; with the "batching" approach here, the collision manifests
 * after the worklog is partially committed. This window is very small and the risk small.
 */
public class RallyWorklogWriter {

    private final RestClient client;
    private final ArtifactRepository repository;
    private final AuthenticationStateProvider authenticationStateProvider;
    private final Artifact artifact;
    /**
     * Cache of week start date to TimeEntryItem reference. It stays null until the first lookup,
     * and each cache miss replaces it with a fresh fetch of all items.
     */
    private Map<Date, Reference> weekEntries;

    public RallyWorklogWriter(RestClient client, ArtifactRepository repository, AuthenticationStateProvider authenticationStateProvider,
            Artifact artifact) {
        this.client = client;
        this.repository = repository;
        this.authenticationStateProvider = authenticationStateProvider;
        this.artifact = artifact;
    }

    /**
     * This method is the only thing that should be called externally.
     */
    public void updateArtifact(WorklogsDelta worklogsDelta) {
        // Removed worklogs are deleted before new ones are written. Each one is committed with its own
        // request, so a failure leaves the earlier ones in place.
        for (Worklog worklog : worklogsDelta.getRemovedValues()) {
            deleteDayEntry(worklog);
            // This must follow deleteDayEntry, because the week is deleted only when the query
            // finds no day values left in it.
            deleteEmptyAssociatedWeekEntry(worklog);
        }
        for (Worklog worklog : worklogsDelta.getNewValues()) {
            Reference weekEntry = retrieveAssociatedWeekEntry(worklog);
            createDayEntry(weekEntry, worklog);
        }

    }

    private Reference retrieveAssociatedWeekEntry(Worklog worklog) {
        // Rally stores entries in week increments. So, massage the date to
        // reflect Sunday of the week (which is day 1 of week for Rally)
        Date weekStartDate = getWeekStartDate(worklog);
        Reference reference = retrieveExistingWeekEntry(weekStartDate);
        if (reference == null) {
            reference = createNewWeekEntry(weekStartDate);
        }
        return reference;
    }

    /**
     * The day moves to Calendar.SUNDAY (1), in UTC, within a week that starts on Sunday whatever
     * the locale. The time of day is set to midnight, and the result is used as an exact map key.
     */
    private Date getWeekStartDate(Worklog worklog) {
        Date date = worklog.getAttributeChecked(WorklogFields.START);
        Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        calendar.setFirstDayOfWeek(Calendar.SUNDAY);
        calendar.setTime(date);
        calendar.set(Calendar.DAY_OF_WEEK, 1);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTime();
    }

    @Nullable
    private Reference retrieveExistingWeekEntry(Date weekDate) {
        // A cache hit needs no request. A miss refetches every item, so weeks created since the
        // last fetch become visible.
        if (weekEntries != null && weekEntries.containsKey(weekDate)) {
            return weekEntries.get(weekDate);
        }
        // After this weekEntries is never null, which the put in createNewWeekEntry depends on.
        weekEntries = retrieveWeekEntries();
        return weekEntries.get(weekDate);

    }

    private Map<Date, Reference> retrieveWeekEntries() {
        // FIXME do retrieval using URL to avoid iteration over all...
        List<TimeEntryItem> existingItems = new RallyRetrieveTimeEntryItemsOperation(client, repository, artifact).retrieveItems();
        Map<Date, Reference> entry = new HashMap<Date, Reference>();
        // If two items share a week start date, the later one wins.
        for (TimeEntryItem item : existingItems) {
            entry.put(item.getWeekStartDate(), item);
        }
        return entry;
    }

    private Reference createNewWeekEntry(Date weekStartDate) {
        RallyTimeEntryItemBuilder timeEntryItemBuilder = new RallyTimeEntryItemBuilder(client, repository, artifact, weekStartDate);
        TimeEntryItemRequest itemRequest = new TimeEntryItemRequest(timeEntryItemBuilder.build());

        Reference timeEntryItem = null;
        try {
            CreateResponse createResponse = client.doPost(
                    RallyUrlBuilder.forTimeEntryItemCreation().onWorkspace(repository, getWorkspace()).securityToken(authenticationStateProvider).toUrl(),
                    CreateResponse.class, itemRequest);
            timeEntryItem = createResponse.getCreatedObject();
        } catch (ConnectorException e) {
            // A uniqueness violation means the week was created concurrently, so the existing item
            // is fetched and used instead.
            if (e.getMessage().contains("CHK_CON_TIME_ENTRY_ITEM_UNIQ")) {
                // Attempt to reacquire
                timeEntryItem = retrieveExistingWeekEntry(weekStartDate);
            }
            // Any other error, or a refetch that still finds nothing, rethrows the original
            // exception.
            if (timeEntryItem == null) {
                throw e;
            }
        }

        // This is reached only after retrieveExistingWeekEntry has run for this date, so the map
        // is non-null.
        weekEntries.put(weekStartDate, timeEntryItem);
        return timeEntryItem;
    }

    private void createDayEntry(Reference weekEntry, Worklog worklog) {
        RallyTimeEntryValueBuilder timeEntryValueBuilder = new RallyTimeEntryValueBuilder(client, repository, worklog, weekEntry);
        TimeEntryValueRequest valueRequest = new TimeEntryValueRequest(timeEntryValueBuilder.build());

        try {
            client.doPost(
                    RallyUrlBuilder.forTimeEntryValueCreation().onWorkspace(repository, getWorkspace()).securityToken(authenticationStateProvider).toUrl(),
                    CreateResponse.class, valueRequest);
        } catch (ConnectorException e) {
            // A duplicate value for the same day gets a readable message, such as "Timesheet entry
            // already exists for date yyyy-MM-dd". The date part is left out when the start is
            // absent.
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

    private void deleteDayEntry(Worklog worklog) {
        // The worklog ID is the TimeEntryValue identifier, so it must be set on removed worklogs.
        String worklogValueId = worklog.getAttributeChecked(WorklogFields.ID);
        client.doDelete(
                RallyUrlBuilder.forTimeEntryValue(worklogValueId).onWorkspace(repository, getWorkspace()).securityToken(authenticationStateProvider).toUrl(),
                OperationResponse.class);
    }

    private void deleteEmptyAssociatedWeekEntry(Worklog worklog) {
        // Removed worklogs must carry the id of their TimeEntryItem.
        long worklogWeekEntryId = worklog.getAttributeChecked(RallyWorklogSchema.WEEK_ENTRY_ID);
        if (hasNoDayValues(worklogWeekEntryId)) {
            client.doDelete(RallyUrlBuilder.forTimeEntryItem(worklogWeekEntryId).onWorkspace(repository, getWorkspace())
                    .securityToken(authenticationStateProvider).toUrl(), OperationResponse.class);
            weekEntries = null;
        }
    }

    private boolean hasNoDayValues(long weekEntryId) {
        TimeEntryValuesQueryResponse valuesQueryResponse = client.doGet(
                RallyUrlBuilder.forTimeEntryValueListRetrieval(weekEntryId).onWorkspace(repository, getWorkspace()).toUrl(), TimeEntryValuesQueryResponse.class);
        List<TimeEntryValue> existingItems = valuesQueryResponse.getResults();
        // An empty result list means the week holds no values and may be deleted.
        return existingItems.isEmpty();
    }

    private ValueWithLabel getWorkspace() {
        return artifact.getAttributeChecked(RallyFields.WORKSPACE);
    }

}
