/*
 * Maps job type names to job classes and creates job instances through a Guice injector. Sync code
 * calls build with a type name, while Quartz calls newJob with the class stored in a job detail.
 * Both paths go through newJobInstance, so each job gets its dependencies injected. The type table
 * is built once in the constructor and backs all the type queries.
 */
package com.selvovo.internal.sync.core.scheduler;

import com.google.common.base.Predicate;
import com.google.common.collect.Sets;
import com.google.inject.ConfigurationException;
import com.google.inject.Injector;
import com.google.inject.ProvisionException;
import com.selvovo.internal.sync.core.SyncException;
import com.selvovo.internal.sync.core.SyncStatus;
import com.selvovo.internal.sync.core.SyncStatusCode;
import com.selvovo.internal.sync.core.injection.SyncModuleContainer;
import com.selvovo.sync.core.scheduler.SyncSchedulableJob;
import com.selvovo.sync.core.scheduler.SyncSchedulableJobFactory;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import javax.inject.Inject;

import org.quartz.Job;
import org.quartz.SchedulerException;
import org.quartz.spi.JobFactory;
import org.quartz.spi.TriggerFiredBundle;

/**
 * Simple factory that produces known {@link SyncSchedulableJob}s.
 * 
 */
public class DefaultSchedulableJobFactory implements JobFactory, SyncSchedulableJobFactory {
	protected final Injector injector;
	private final Map<String, Class<? extends SyncSchedulableJob>> jobMap;

	@Inject
	public DefaultSchedulableJobFactory() {
		this(SyncModuleContainer.getSynchronizerInjector());
	}

	/**
	 * @param injector
	 *            a guice {@link Injector} to retrieve instances of {@link SyncSchedulableJob}s
	 */
	public DefaultSchedulableJobFactory(Injector injector) {
		this.injector = injector;
		// getJobs runs from the constructor, so an override cannot rely on fields set in a
		// subclass constructor.
		this.jobMap = getJobs();
	}

	protected Map<String, Class<? extends SyncSchedulableJob>> getJobs() {
		Map<String, Class<? extends SyncSchedulableJob>> map = new HashMap<String, Class<? extends SyncSchedulableJob>>();
		map.put("StatisticsEmail", StatisticsEmailJob.class);
		map.put("MetricsEmail", MetricsEmailJob.class);
		map.put("QueryDetector", QueryChangeDetectorJob.class);
		map.put("TaskDetector", TaskChangeDetectorJob.class);
		map.put("RepositoryConfigurationRefresh", RefreshRepositoryConfigurationJob.class);
		map.put("RefreshSchema", RefreshSchemaJob.class);
		return map;
	}

	@Override
	public Set<String> getTypes() {
		// Returns the key view of the table, not a copy.
		return jobMap.keySet();
	}

	@Override
	public Set<String> getRequiredTypes() {
		// The filtered set is a view, so the annotation check runs again on each access rather
		// than once here.
		return Sets.filter(jobMap.keySet(), new Predicate<String>() {

			@Override
			public boolean apply(String input) {
				Class<?> c = jobMap.get(input);
				return c.isAnnotationPresent(SyncSchedulableJob.RequiredSchedulableJob.class);
			}
		});
	}

	@Override
	public Class<? extends SyncSchedulableJob> getTypeClass(String type) {
		return jobMap.get(type);
	}

	@Override
	public Job newJob(TriggerFiredBundle bundle) throws SchedulerException {
		// The instance is cast to Quartz's Job, so a class named in a job detail must implement
		// both Job and SyncSchedulableJob.
		return (Job) newJobInstance(bundle.getJobDetail().getJobClass());
	}

	@Override
	public SyncSchedulableJob build(String type) throws SyncException {
		Class<? extends SyncSchedulableJob> jobClass = getTypeClass(type);

		// An unknown type name is reported as a scheduler configuration error instead of returning
		// null.
		if (jobClass == null) {
			throw new SyncException(new SyncStatus(SyncStatusCode.ERR_SCHEDULER_CONFIG_ERROR, type, String.format(
					"Unknown type. %s", type)));
		}
		try {
			return newJobInstance(jobClass);
		} catch (SchedulerException e) {
			throw new SyncException(new SyncStatus(SyncStatusCode.ERR_SCHEDULER_CONFIG_ERROR, e, type, String.format(
					"Error instantiating class. %s", e.getMessage())));
		}
	}

	private SyncSchedulableJob newJobInstance(Class<? extends SyncSchedulableJob> jobClass) throws SchedulerException {
		try {
			// Guice configuration and provisioning failures become a SchedulerException that names
			// the class. build turns that into a SyncException, while newJob passes it to Quartz
			// unchanged.
			return injector.getInstance(jobClass);
		} catch (ConfigurationException | ProvisionException e) {
			throw new SchedulerException(String.format("Injection error creating job class %s", jobClass.getName()), e);
		}
	}
}
