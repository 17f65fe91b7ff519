/*
 * Reads the time periods recorded against a task or incident. It first pages through the server's
 * effort records for the artifact and collects each resource unique name and the earliest
 * time-period start it sees. Those names, merged with any names the caller supplies, select whose
 * time periods are fetched in one read call. The cutoff date is the repository's time-sheet cutoff
 * when that is set; otherwise it is the earlier of the server's earliest effort start and the
 * period start that precedes the caller's earliest worklog change. A TimePeriodsFilter and an
 * EffortVisitor hold this state for a single read only.
 */
package com.selvovo.connector.ca.ppm.worklog;

import com.google.common.base.Preconditions;
import com.google.common.collect.Iterables;
import com.google.common.collect.Sets;
import com.selvovo.artifacts.ArtifactRepository;
import com.selvovo.artifacts.Entity;
import com.selvovo.artifacts.schema.ArtifactFields;
import com.selvovo.artifacts.soap.SoapClient;
import com.selvovo.artifacts.soap.SoapPageVisitor;
import com.selvovo.artifacts.spi.authentication.AuthenticationStateProvider;
import com.selvovo.artifacts.spi.repository.RepositoryStateProvider;
import com.selvovo.artifacts.types.PersonHandle;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.connector.ca.ppm.NsqlQueryId;
import com.selvovo.connector.ca.ppm.model.CaPpmAuthenticationHeader;
import com.selvovo.connector.ca.ppm.model.nsql.CaPpmEffortsFilter;
import com.selvovo.connector.ca.ppm.model.nsql.CaPpmGetEffortsResponse;
import com.selvovo.connector.ca.ppm.model.nsql.CaPpmGetEffortsResponseRecord;
import com.selvovo.connector.ca.ppm.model.nsql.CaPpmNsqlRequest;
import com.selvovo.connector.ca.ppm.model.xog.timeworked.CaPpmReadTimePeriodsRequest;
import com.selvovo.connector.ca.ppm.model.xog.timeworked.CaPpmReadTimePeriodsResponse;
import com.selvovo.connector.ca.ppm.model.xog.timeworked.TimePeriodForRead;
import com.selvovo.connector.ca.ppm.repository.CaPpmRepositorySchema;
import com.selvovo.connector.ca.ppm.repository.CaPpmRetrieveRepositoryStateOperation;
import com.selvovo.connector.ca.ppm.schema.CaPpmArtifactFields;
import com.selvovo.connector.ca.ppm.schema.CaPpmIncident;
import com.selvovo.connector.ca.ppm.schema.CaPpmTask;
import com.selvovo.connector.ca.ppm.search.CaPpmPaginationStrategy;

import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import org.eclipse.jdt.annotation.Nullable;

public class CaPpmGetTimeWorkedHandler {

    private final SoapClient soapClient;
    private final AuthenticationStateProvider authState;
    private final ArtifactRepository repository;
    private final RepositoryStateProvider repoState;

    public CaPpmGetTimeWorkedHandler(SoapClient soapClient, AuthenticationStateProvider authState,
            RepositoryStateProvider repoState, ArtifactRepository repository) {
        this.soapClient = soapClient;
        this.authState = authState;
        this.repoState = repoState;
        this.repository = repository;
    }

    /**
     * Public path with no caller resources: the filter starts with an empty name set and no delta
     * date, so only server-side names and dates count.
     */
    public List<TimePeriodForRead> getTimePeriods(Entity artifact) {
        Preconditions.checkNotNull(artifact, "Need to provide artifact");
        Preconditions.checkArgument(!artifact.isAttributeEmpty(ArtifactFields.TYPE), "Must provide an entity with type");
        Preconditions.checkArgument(!artifact.isAttributeEmpty(CaPpmArtifactFields.ID),
                "Must provide an entity with an ID");
        return getTimePeriods(artifact, new TimePeriodsFilter());
    }

    /**
     * Incremental path: the map's values are added as extra resource unique names, and the change
     * date is widened back to the start of its time period.
     */
    List<TimePeriodForRead> getTimePeriods(Entity artifact, Map<PersonHandle, String> resources,
            Date earliestWorklogChange) {
        Preconditions.checkNotNull(earliestWorklogChange, "Need to provide earliest worklog change");
        Preconditions.checkNotNull(artifact, "Need to provide artifact");
        // A null map throws NullPointerException here rather than a checked-argument message.
        Preconditions.checkArgument(!resources.isEmpty(), "Need to provide resources");

        return getTimePeriods(artifact,
                new TimePeriodsFilter(resources.values(), calculateEarliestWorklogChange(earliestWorklogChange)));
    }

    @Nullable
    private Date calculateEarliestWorklogChange(Date earliestWorklogChange) {
        // With period starts P3 > P2 > P1 and a change between P2 and P3, P3 is skipped and P2 is
        // returned. Because before() is strict, a change exactly at P2 also returns P1. The result
        // is null when no start precedes the change.
        for (Date startDate : timeperiodStartDatesDescending()) {
            if (startDate.before(earliestWorklogChange)) {
                return startDate;
            }
        }
        return null;
    }

    /**
     * The start strings are sorted here, newest first, whatever order the repository state stores
     * them in.
     */
    private List<Date> timeperiodStartDatesDescending() {
        return repoState.get().get(CaPpmRetrieveRepositoryStateOperation.TIMEPERIODS_STARTDATES_DESCENDING).stream()
                .map(CaPpmWorklogUtil::timePeriodDateStringToDate)
                .sorted(dateDescendingComparator())
                .collect(Collectors.toList());
    }

    private Comparator<Date> dateDescendingComparator() {
        return new Comparator<Date>() {
            @Override
            public int compare(@Nullable Date o1, @Nullable Date o2) {
                // Swapping the arguments reverses natural order; a null date throws instead of
                // being sorted.
                return Preconditions.checkNotNull(o2).compareTo(Preconditions.checkNotNull(o1));
            }
        };
    }

    /**
     * Efforts must be fetched first, because both the merged names and the cutoff depend on what
     * the server returned.
     */
    private List<TimePeriodForRead> getTimePeriods(Entity artifact, TimePeriodsFilter timePeriodsFilter) {
        EffortVisitor effortCollector = fetchEffortsOnServer(artifact);
        timePeriodsFilter.earliestStartOnServer = effortCollector.earliestStartOnServer;
        return fetchTimePeriods(timePeriodsFilter.uniqueUserNames(effortCollector),
                timePeriodsFilter.cutoffDate(repository));
    }

    private EffortVisitor fetchEffortsOnServer(Entity artifact) {
        CaPpmNsqlRequest<CaPpmEffortsFilter> request = getEffortsRequest(artifact);
        EffortVisitor effortCollector = new EffortVisitor();
        soapClient.doPagedCall(CaPpmGetEffortsResponse.class, request, new CaPpmPaginationStrategy<>(authState),
                effortCollector);
        return effortCollector;
    }

    private CaPpmNsqlRequest<CaPpmEffortsFilter> getEffortsRequest(Entity artifact) {
        CaPpmEffortsFilter filter = new CaPpmEffortsFilter(getQueryId(artifact));
        filter.setInternalId(artifact.getAttributeChecked(CaPpmArtifactFields.ID));
        return CaPpmNsqlRequest.withFilter(filter);
    }

    /**
     * Only task and incident types are supported; any other type throws before any server call.
     */
    private NsqlQueryId getQueryId(Entity artifact) {
        ValueWithLabel type = artifact.getAttributeChecked(ArtifactFields.TYPE);
        if (type.equals(CaPpmTask.TASK_TYPE)) {
            return NsqlQueryId.forTaskEffort();
        } else if (type.equals(CaPpmIncident.INCIDENT_TYPE)) {
            return NsqlQueryId.forIncidentEffort();
        } else {
            throw new IllegalArgumentException("Artifact not supported for worklog retrieval.");
        }
    }

    private List<TimePeriodForRead> fetchTimePeriods(Collection<String> resourceIds, @Nullable Date cutoff) {
        // With no resources there is nothing to read, so no request is sent.
        if (resourceIds.isEmpty()) {
            return Collections.emptyList();
        }
        // This single call attaches the authentication header directly, whereas the paged calls
        // get authentication through the pagination strategy.
        return soapClient.createCall().soapHeader(CaPpmAuthenticationHeader.auth(authState))
                .<CaPpmReadTimePeriodsResponse> execute(CaPpmReadTimePeriodsResponse.class,
                        new CaPpmReadTimePeriodsRequest(resourceIds, cutoff))
                .getBody().getNikuDataBus().getTimePeriods();
    }

    /**
     * Collects the resource names and dates used to select the time periods to read.
     */
    private static class TimePeriodsFilter {

        /**
         * The caller's resource names on the incremental path, or an empty set on the public path.
         */
        private final Collection<String> uniqueUserNamesOnArtifact;
        @Nullable
        private Date earliestStartDateOnWorklogDelta;
        @Nullable
        private Date earliestStartOnServer;

        TimePeriodsFilter(Collection<String> uniqueUserNamesOnArtifact, @Nullable Date earliestStartDateOnWorklogDelta) {
            this.uniqueUserNamesOnArtifact = uniqueUserNamesOnArtifact;
            this.earliestStartDateOnWorklogDelta = earliestStartDateOnWorklogDelta;
        }

        TimePeriodsFilter() {
            uniqueUserNamesOnArtifact = new HashSet<>();
        }

        /**
         * A set removes duplicates: server names {a, b} and artifact names {b, c} give {a, b, c}.
         */
        Set<String> uniqueUserNames(EffortVisitor effortCollector) {
            return Sets.newHashSet(Iterables.concat(effortCollector.resourceUniqueNamesOnServer,
                    uniqueUserNamesOnArtifact));
        }

        @Nullable
        Date cutoffDate(ArtifactRepository repository) {
            // A repository cutoff overrides both computed dates.
            Date cutoff = repository.getAttribute(CaPpmRepositorySchema.TIME_SHEET_CUT_OFF);
            if (cutoff != null) {
                return cutoff;
            }
            return getEarlierOf(earliestStartOnServer, earliestStartDateOnWorklogDelta);
        }

        private @Nullable Date getEarlierOf(@Nullable Date date1, @Nullable Date date2) {
            // Returns whichever date is non-null, null when both are null, and the earlier one
            // otherwise. If date1 is later than date2, date2 is returned; equal dates return
            // date1.
            if (date1 == null || date2 != null && date1.after(date2)) {
                return date2;
            }
            return date1;
        }
    }

    /**
     * One instance accumulates names and the earliest start across all pages of a single paged
     * call.
     */
    private static class EffortVisitor extends SoapPageVisitor<CaPpmGetEffortsResponse> {
        private final Set<String> resourceUniqueNamesOnServer = new HashSet<>();
        private @Nullable Date earliestStartOnServer;

        @Override
        public void acceptResponse(CaPpmGetEffortsResponse response) {
            response.getRecords().stream().forEach(this::consume);
        }

        private void consume(CaPpmGetEffortsResponseRecord record) {
            resourceUniqueNamesOnServer.add(record.getUserUniqueNameChecked());
            Date startDate = CaPpmWorklogUtil.timePeriodDateStringToDate(record.getTimePeriodStartChecked());
            // The first record always sets the value; after that, only a strictly earlier start
            // replaces it.
            if (earliestStartOnServer == null || startDate.before(earliestStartOnServer)) {
                earliestStartOnServer = startDate;
            }
        }
    }
}
