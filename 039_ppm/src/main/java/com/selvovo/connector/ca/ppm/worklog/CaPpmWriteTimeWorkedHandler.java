/*
 * Applies an artifact's worklog changes to CA PPM time periods. The raw delta is first filtered by
 * the repository's time-sheet cutoff and worklog precision, and then a subclass hook runs. Next,
 * the workers are resolved to resource unique names, the existing periods are read from the
 * earliest changed start date, and the builder produces the periods to send in one batch. If the
 * batch write throws a ConnectorException, each worklog is written on its own and failures are
 * collected in the builder's ValidationStatus. Any collected error is then thrown as a
 * ValidationException. The builder is shared state: every build reconfigures it, and its status
 * gathers errors from both paths.
 */
package com.selvovo.connector.ca.ppm.worklog;

import com.google.common.annotations.VisibleForTesting;
import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.Iterables;
import com.google.common.collect.Lists;
import com.selvovo.artifacts.Artifact;
import com.selvovo.artifacts.ArtifactDelta;
import com.selvovo.artifacts.ArtifactRepository;
import com.selvovo.artifacts.ArtifactService;
import com.selvovo.artifacts.exceptions.ConnectorException;
import com.selvovo.artifacts.exceptions.ValidationException;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.schema.WorklogFields;
import com.selvovo.artifacts.soap.SoapClient;
import com.selvovo.artifacts.spi.authentication.AuthenticationStateProvider;
import com.selvovo.artifacts.spi.exceptions.RetryOperationException;
import com.selvovo.artifacts.spi.repository.RepositoryStateProvider;
import com.selvovo.artifacts.types.Person;
import com.selvovo.artifacts.types.PersonHandle;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.artifacts.types.Worklog;
import com.selvovo.artifacts.validation.ValidationStatus;
import com.selvovo.connector.ca.ppm.CaPpmListWorklogPrecisionOperation;
import com.selvovo.connector.ca.ppm.model.xog.timeworked.TimePeriodForRead;
import com.selvovo.connector.ca.ppm.model.xog.timeworked.TimePeriodForWrite;
import com.selvovo.connector.ca.ppm.repository.CaPpmRepositorySchema;
import com.selvovo.connector.ca.ppm.schema.CaPpmPersonSchema;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;

import org.eclipse.jdt.annotation.Nullable;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

abstract class CaPpmWriteTimeWorkedHandler {

	private final static Logger LOG = LoggerFactory.getLogger(CaPpmWriteTimeWorkedHandler.class);

	private final ArtifactRepository repository;
	private final CaPpmGetTimeWorkedHandler getTimeWorkedHandler;
	private final CaPpmWriteTimePeriodsHandler writeTimePeriodsHandler;
	/**
	 * One instance serves every write of this handler. Each build call resets its inputs through
	 * the chained setters, and its ValidationStatus and time sheets are read after the writes.
	 */
	private final CaPpmTimePeriodsBuilder timePeriodsBuilder;

	private final ArtifactService service;

	/**
	 * The read and write helpers are created here from the same SOAP client and authentication
	 * state, so both talk to the server as the same user.
	 */
	protected CaPpmWriteTimeWorkedHandler(CaPpmTimePeriodsBuilder timePeriodsBuilder, SoapClient soapClient,
			AuthenticationStateProvider authenticationStateProvider, RepositoryStateProvider repositoryStateProvider,
			ArtifactRepository repository, ArtifactService service) {
		this.service = service;
		this.repository = repository;
		this.getTimeWorkedHandler = new CaPpmGetTimeWorkedHandler(soapClient, authenticationStateProvider,
				repositoryStateProvider, repository);
		this.writeTimePeriodsHandler = new CaPpmWriteTimePeriodsHandler(soapClient, authenticationStateProvider);
		this.timePeriodsBuilder = timePeriodsBuilder;
	}

	@VisibleForTesting
	protected CaPpmWriteTimeWorkedHandler(CaPpmGetTimeWorkedHandler getTimeWorkedHandler,
			CaPpmWriteTimePeriodsHandler writeTimePeriodsHandler, ArtifactRepository repository,
			CaPpmTimePeriodsBuilder timePeriodsBuilder, ArtifactService service) {
		this.service = service;
		this.repository = repository;
		this.getTimeWorkedHandler = getTimeWorkedHandler;
		this.writeTimePeriodsHandler = writeTimePeriodsHandler;
		this.timePeriodsBuilder = timePeriodsBuilder;
	}

	public void writeTimeWorked(ArtifactDelta artifactDelta) {
		CutoffAndPrecisionAwareWorklogsDelta worklogsDelta = toCaPpmWorklogsDelta(artifactDelta);
		// The hook runs before the emptiness check and before any write. This lets the task
		// subclass add missing assignments first. It sees the already filtered and rounded delta.
		preProcess(artifactDelta, worklogsDelta);
		// Skipping the write when nothing is left is required: getEarliestWorklogDate fails its
		// state check on two empty lists.
		if (!worklogsDelta.isEmpty()) {
			writeTimeWorked(artifactDelta.toArtifact(), worklogsDelta);
		}
	}

	protected abstract void preProcess(ArtifactDelta artifactDelta, CutoffAndPrecisionAwareWorklogsDelta worklogsDelta);

	/**
	 * Precondition: the delta must hold at least one new or removed worklog. Otherwise the
	 * earliest-date lookup throws IllegalStateException.
	 */
	void writeTimeWorked(Artifact artifact, CutoffAndPrecisionAwareWorklogsDelta worklogsDelta) {

		Map<PersonHandle, String> resources = fetchResourceNamesByPerson(worklogsDelta.getNewValues(),
				worklogsDelta.getRemovedValues());

		List<TimePeriodForWrite> timePeriodsForWriting = getTimePeriodsForWriting(artifact,
				worklogsDelta.getNewValues(), worklogsDelta.getRemovedValues(), resources);

		try {
			writeTimePeriods(timePeriodsForWriting);
		} catch (ConnectorException e) {
			// The batch is all-or-nothing from this side. On failure, each worklog is retried
			// alone so that good entries still get written and bad ones are reported individually.
			LOG.trace("Unable to submit all timesheet entries at once.", e);
			submitWorklogsIndividually(artifact, worklogsDelta, resources);
		}
		// Reached only when the batch succeeded. The fallback path throws on its own errors first.
		// Errors the builder recorded while building periods still fail the write here.
		if (timePeriodsBuilder.getValidationStatus().isError()) {
			throw new ValidationException(timePeriodsBuilder.getValidationStatus());
		}
	}

	private List<TimePeriodForWrite> getTimePeriodsForWriting(Artifact artifact, List<Worklog> newWorklogs,
			List<Worklog> removedWorklogs, Map<PersonHandle, String> resources) {

		// Existing periods are fetched on every build, starting from the earliest start date among
		// just the worklogs being written. In the fallback path, this means one read per worklog.
		return timePeriodsBuilder.worklogsForRemoval(removedWorklogs)
				.worklogsForAddition(newWorklogs).resourceIdsByPerson(resources)
				.existingTimePeriods(getExistingTimePeriods(artifact, resources,
						getEarliestWorklogDate(newWorklogs, removedWorklogs)))
				.buildTimePeriodsForWriting();
	}

	private Date getEarliestWorklogDate(List<Worklog> newWorklogs, List<Worklog> removedWorklogs) {

		// The start dates are sorted ascending and the first one is taken. For example, starts of
		// 3 May and 1 May give 1 May.
		Optional<Date> earliestDate = Lists.newArrayList(Iterables.concat(newWorklogs, removedWorklogs)).stream()
				.map(worklog -> worklog.getAttributeChecked(WorklogFields.START)).sorted().findFirst();
		Preconditions.checkState(earliestDate.isPresent());
		return earliestDate.get();
	}

	private void submitWorklogsIndividually(Artifact artifact, CutoffAndPrecisionAwareWorklogsDelta worklogsDelta,
			Map<PersonHandle, String> resources) {

		// For an update, the new and the old worklog go in the same call, so the period is
		// rewritten once rather than through a separate removal and addition.
		IndividualWorklogSubmissionDelta submissionDelta = new IndividualWorklogSubmissionDelta(worklogsDelta);
		// This is the builder's own status object, so the errors added in writeWorklog are also
		// visible through timePeriodsBuilder.getValidationStatus().
		ValidationStatus validationStatus = timePeriodsBuilder.getValidationStatus();

		for (Worklog newWorklog : submissionDelta.getWorklogsForAddition()) {
			writeWorklog(artifact, validationStatus, newWorklog, ImmutableList.of(newWorklog), ImmutableList.of(),
					resources);
		}
		for (IndividualWorklogSubmissionDelta.UpdatedWorklog updateWorklog : submissionDelta.getWorklogsForUpdate()) {
			writeWorklog(artifact, validationStatus, updateWorklog.getUpdatedWorklogForAddition(),
					ImmutableList.of(updateWorklog.getUpdatedWorklogForAddition()),
					ImmutableList.of(updateWorklog.getUpdatedWorklogForRemoval()), resources);
		}
		for (Worklog removedWorklog : submissionDelta.getWorklogsForRemoval()) {
			writeWorklog(artifact, validationStatus, removedWorklog, ImmutableList.of(),
					ImmutableList.of(removedWorklog), resources);
		}

		// The error is thrown only after every addition, update and removal has been tried, so one
		// failing worklog does not stop the others.
		if (validationStatus.isError()) {
			throw new ValidationException(validationStatus);
		}
	}

	private void writeWorklog(Artifact artifact, ValidationStatus validationStatus,
			Worklog worklogForTimePeriodBeingWritten, List<Worklog> newWorklogs, List<Worklog> removedWorklogs,
			Map<PersonHandle, String> resources) {

		List<TimePeriodForWrite> timePeriodsForWriting = getTimePeriodsForWriting(artifact, newWorklogs,
				removedWorklogs, resources);
		try {
			writeTimePeriods(timePeriodsForWriting);
		} catch (RetryOperationException e) {
			throw e;
		} catch (ConnectorException e) {
			// Each failed worklog adds two errors. One is converted from the exception and the
			// first period using the builder's time sheets. The other is a generic message naming
			// the worklog and its resource.
			validationStatus.addError(
					CaPpmWorklogErrorConverter.toError(e, timePeriodsForWriting.get(0),
							timePeriodsBuilder.getTimeSheetsForWrite()),
					new Field[0]);
			validationStatus.addError(createValidationError(worklogForTimePeriodBeingWritten, newWorklogs, resources,
					timePeriodsForWriting), new Field[0]);
		}
	}

	private String createValidationError(Worklog worklog, List<Worklog> newWorklogs, Map<PersonHandle, String> resources,
			List<TimePeriodForWrite> timePeriodsForWriting) {
		// Only the first period is used to describe the failure. The list must not be empty here,
		// or get(0) throws.
		final TimePeriodForWrite timePeriod = timePeriodsForWriting.get(0);
		String worked = resources.get(worklog.getAttributeChecked(WorklogFields.WORKER));
		// The last argument is true when the worklog is being removed, because removals pass an
		// empty addition list.
		return timePeriodsBuilder.createGenericFailedWorklogMessage(worklog, timePeriod, worked, newWorklogs.isEmpty());
	}

	private void writeTimePeriods(List<TimePeriodForWrite> timePeriods) {
		writeTimePeriodsHandler.writeTimePeriods(timePeriods);
	}

	private CutoffAndPrecisionAwareWorklogsDelta toCaPpmWorklogsDelta(ArtifactDelta artifactDelta) {
		return new CutoffAndPrecisionAwareWorklogsDelta(getWorklogCutoff(), getWorklogPrecision(),
				artifactDelta.getWorklogsDelta());
	}

	/**
	 * Null when the repository has no cutoff set, in which case the delta keeps every worklog
	 * regardless of start date.
	 */
	@Nullable
	private Date getWorklogCutoff() {
		return repository.getAttribute(CaPpmRepositorySchema.TIME_SHEET_CUT_OFF);
	}

	/**
	 * A missing precision attribute falls back to DEFAULT. Otherwise the precision is looked up by
	 * the attribute's label.
	 */
	private CaPpmListWorklogPrecisionOperation.WorklogPrecision getWorklogPrecision() {
		ValueWithLabel precision = repository.getAttribute(CaPpmRepositorySchema.WORKLOG_PRECISION);
		if (precision != null) {
			return CaPpmListWorklogPrecisionOperation.WorklogPrecision.getPrecisionByLabel(precision.getLabel());
		} else {
			return CaPpmListWorklogPrecisionOperation.WorklogPrecision.DEFAULT;
		}
	}

	/**
	 * The person service is asked once per distinct worker. Collectors.toMap throws
	 * IllegalStateException if two retrieved persons yield the same handle.
	 */
	private Map<PersonHandle, String> fetchResourceNamesByPerson(List<Worklog> newValues, List<Worklog> removedValues) {
		List<Worklog> allWorklogs = new ArrayList<Worklog>(newValues);
		allWorklogs.addAll(removedValues);
		return allWorklogs.stream().map(worklog -> worklog.getAttributeChecked(WorklogFields.WORKER)).distinct()
				.map((worker) -> service.retrievePerson(worker))
				.collect(Collectors.toMap(Person::toHandle, (person) -> person.getAttributeChecked(CaPpmPersonSchema.UNIQUE_NAME)));
	}

	/**
	 * Returns one entry per worklog in input order, so the same worker can appear several times.
	 */
	List<PersonHandle> getWorkers(List<Worklog> worklogs) {
		return worklogs.stream().map(worklog -> worklog.getAttributeChecked(WorklogFields.WORKER))
				.collect(Collectors.toList());
	}

	private List<TimePeriodForRead> getExistingTimePeriods(Artifact artifact, Map<PersonHandle, String> resources,
			Date earliestWorklogChange) {
		return getTimeWorkedHandler.getTimePeriods(artifact, resources, earliestWorklogChange);
	}
}
