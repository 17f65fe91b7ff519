/*
 * Validates a job's string parameters against the definitions the job declares, and runs the job
 * as a Quartz stateful job. validateParameters collects errors for required parameters that are
 * absent or empty and for names that no definition declares, then calls a hook for subclass
 * checks. execute reads the job definition from the Quartz job data map, wraps the Quartz context,
 * and passes both to run. It tags log output with the job name for the length of the run.
 */
package com.selvovo.internal.sync.core.scheduler;

import com.google.common.base.Function;
import com.google.common.base.Preconditions;
import com.google.common.base.Predicate;
import com.google.common.base.Strings;
import com.google.common.collect.FluentIterable;
import com.selvovo.internal.sync.core.SyncException;
import com.selvovo.internal.sync.core.util.StatusUtils;
import com.selvovo.server.core.logging.Logger;
import com.selvovo.sync.core.scheduler.SyncSchedulableJob;
import com.selvovo.sync.core.scheduler.SyncSchedulableJobContext;
import com.selvovo.sync.core.scheduler.SyncSchedulableJobDefinition;
import com.selvovo.sync.core.scheduler.SyncSchedulerParam;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.MDC;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.MultiStatus;
import org.eclipse.core.runtime.Status;
import org.quartz.JobExecutionContext;
import org.quartz.JobExecutionException;
import org.quartz.StatefulJob;

/**
 * Base class for schedulable jobs that validates job parameters and runs the job within the Quartz scheduler.
 */
public abstract class DefaultSchedulableJob implements StatefulJob, SyncSchedulableJob {

	/**
	 * Matches a definition whose name is absent from the map or maps to null or an empty string,
	 * so an empty value counts as missing.
	 */
	public static class MissingParameterPredicate implements Predicate<SyncSchedulerParam> {

		private final Map<String, String> parameters;

		public MissingParameterPredicate(Map<String, String> parameters) {
			this.parameters = parameters;
		}

		@Override
		public boolean apply(SyncSchedulerParam input) {
			if (!parameters.containsKey(input.getName()) || Strings.isNullOrEmpty(parameters.get(input.getName()))) {
				return true;
			}
			return false;
		}
	}

	public static class ParameterToNameFunction implements Function<SyncSchedulerParam, String> {
		@Override
		public String apply(SyncSchedulerParam input) {
			return input.getName();
		}
	}

	public static class RequiredParameterPredicate implements Predicate<SyncSchedulerParam> {
		@Override
		public boolean apply(SyncSchedulerParam input) {
			return input.isRequired();
		}
	}

	protected static final Logger logger = Logger.getLogger(DefaultSchedulableJob.class);

	/**
	 * Declares no parameters by default, so unless this is overridden every supplied parameter is
	 * reported as unexpected.
	 */
	@Override
	public List<SyncSchedulerParam> getParameterDefinitions() throws SyncException {
		return Collections.<SyncSchedulerParam> emptyList();
	}

	@Override
	public IStatus validateParameters(Map<String, String> parameters) {
		// Errors from all three checks go into one status in this order: missing required
		// parameters, then unexpected names, then subclass checks. For example, with definitions a
		// (required) and b (optional) and parameters {a: "", c: "x"}, the result holds one error
		// for missing a and one for unexpected c.
		MultiStatus status = new MultiStatus("com.selvovo.sync.core", IStatus.OK, null, null);

		validateHasRequiredParameters(status, parameters);
		validateHasUnexpectedParameters(status, parameters);

		validateParameters(status, parameters);

		return StatusUtils.flatten(status);
	}

	protected void validateHasRequiredParameters(MultiStatus status, Map<String, String> parameters) {
		try {
			List<String> missingParameters = FluentIterable.from(getParameterDefinitions())
					.filter(new RequiredParameterPredicate()).filter(new MissingParameterPredicate(parameters))
					.transform(new ParameterToNameFunction()).toList();
			for (String missingParameterName : missingParameters) {
				status.add(new Status(IStatus.ERROR, "com.selvovo.sync.core", String.format(
						"Job is missing the required parameter %s.", missingParameterName)));
			}
		} catch (SyncException e) {
			// If the definitions cannot be read, the failure is only logged and no error is added,
			// so this check contributes nothing to the result.
			logger.debug(String.format("Error trying to validate job parameters: %s.", e.getMessage()));
		}
	}

	protected void validateHasUnexpectedParameters(MultiStatus status, Map<String, String> parameters) {
		try {
			Set<String> allParameterNames = FluentIterable.from(getParameterDefinitions())
					.transform(new ParameterToNameFunction()).toSet();
			// Only supplied keys are checked here, so a declared optional parameter that is absent
			// raises nothing.
			for (String paramName : parameters.keySet()) {
				if (!allParameterNames.contains(paramName)) {
					status.add(new Status(IStatus.ERROR, "com.selvovo.sync.core", String.format(
							"Unexpected parameter %s.", paramName)));
				}
			}
		} catch (SyncException e) {
			logger.debug(String.format("Error trying to validate job parameters: %s.", e.getMessage()));
		}
	}

	protected void validateParameters(MultiStatus status, Map<String, String> parameters) {
		// allows extenders to do additional checks
	}

	/**
	 * Runs the job with the parameters of its definition, logging any sync errors.
	 */
	@Override
	public final void execute(JobExecutionContext quartzContext) throws JobExecutionException {
		// The job name goes into the log context first so every log line of the run carries it.
		// The finally block removes it so it does not carry over to the next job that runs on this
		// pooled thread.
		MDC.put(MDC_NAME, quartzContext.getJobDetail().getName());
		if (logger.isTraceEnabled()) {
			logger.trace(String.format("Starting job %s", quartzContext.getJobDetail().getName()));
		}
		try {
			SyncSchedulableJobContext jobContext = new DefaultSchedulableJobContext(quartzContext);
			// The definition must be stored under this key when the job is scheduled. If it is
			// missing, checkNotNull throws NullPointerException, which this method does not catch.
			SyncSchedulableJobDefinition instance = Preconditions.checkNotNull((SyncSchedulableJobDefinition) quartzContext
					.getJobDetail().getJobDataMap().get("SyncSchedulableJobInstance"));
			run(instance.getParameters(), jobContext);
		} catch (SyncException e) {
			// A SyncException is logged with its status and not rethrown, so execute returns
			// normally to Quartz.
			logger.debug(String.format("Error during job %s: %s", quartzContext.getJobDetail().getName(), e.getMessage()));
			logger.logStatus(e.getSyncStatus());
		} finally {
			MDC.remove(MDC_NAME);
			if (logger.isTraceEnabled()) {
				logger.trace("Completing job " + quartzContext.getJobDetail().getName());
			}
		}
	}

	public static String MDC_NAME = "SyncStatefulJob";

}
