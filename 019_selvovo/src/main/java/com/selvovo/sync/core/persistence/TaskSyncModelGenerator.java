/*
 * Turns a parsed sync model description into a TaskSyncModel. For each non-template task mapping
 * it builds two mirrored TaskSyncStrategy objects, one per repository position, each with source
 * and target repository metadata, a proxy store, time-worked, attachment and attribute-mapping
 * rules, and then links them as a pair. generateModel fixes the order of work. Scripted casters
 * and person mappings go first into per-call fields (casterRegistry, personMappingCache,
 * changeDetectorGenerator), because the strategy-building helpers read them, and a finally block
 * clears those fields, so one call must finish before another starts on the same instance.
 * Problems are added to a MultiStatus rather than thrown, so generation carries on past most
 * errors. Repository URL stores, change detector definitions and scheduled jobs are filled in
 * last, since each depends on the finished strategies.
 */
package com.selvovo.sync.core.persistence;

import static com.google.common.base.Optional.fromNullable;
import static com.google.common.base.Preconditions.checkNotNull;

import com.google.common.base.Optional;
import com.google.common.collect.ArrayListMultimap;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.google.common.collect.Multimap;
import com.selvovo.commons.tasks.core.AttachmentSupport;
import com.selvovo.commons.tasks.core.CommentSupport;
import com.selvovo.commons.tasks.core.TaskSchemaScope;
import com.selvovo.commons.tasks.core.TaskSchemaScopeDefinition;
import com.selvovo.commons.tasks.core.util.MediaType;
import com.selvovo.internal.sync.core.SyncAdapter;
import com.selvovo.internal.sync.core.SyncAdapterManager;
import com.selvovo.internal.sync.core.SyncCore;
import com.selvovo.internal.sync.core.SyncException;
import com.selvovo.internal.sync.core.SyncQuery;
import com.selvovo.internal.sync.core.Tasks;
import com.selvovo.internal.sync.core.attachment.AttachmentSupportCompatibility;
import com.selvovo.internal.sync.core.caster.CasterRegistry;
import com.selvovo.internal.sync.core.comment.DefaultCommentMatcher;
import com.selvovo.internal.sync.core.injection.SyncModuleContainer;
import com.selvovo.internal.sync.core.model.persistence.sync.SyncModelBuilder;
import com.selvovo.internal.sync.core.model.sync.RepositoryUrlStore;
import com.selvovo.internal.sync.core.persistence.IProxyAssociationPersistenceStore;
import com.selvovo.internal.sync.core.persistence.PersistenceManager;
import com.selvovo.internal.sync.core.proxystore.AttributeProxyAssociationStore;
import com.selvovo.internal.sync.core.proxystore.DatabaseProxyAssociationStore;
import com.selvovo.internal.sync.core.proxystore.ProxyAssociationStore;
import com.selvovo.internal.sync.core.proxystore.TaskRelationProxyAssociationStore;
import com.selvovo.internal.sync.core.proxystore.TaskToTaskProxyAssociationStore;
import com.selvovo.internal.sync.core.schema.RepositorySchema;
import com.selvovo.internal.sync.core.schema.RepositorySchemaId;
import com.selvovo.internal.sync.core.schema.SchemaPersistenceManager;
import com.selvovo.internal.sync.core.script.SyncScriptEngineContextFactory;
import com.selvovo.internal.sync.core.service.license.SyncLicenseService;
import com.selvovo.internal.sync.core.triggers.AllTasksProxyCreationTrigger;
import com.selvovo.internal.sync.core.triggers.NoTasksProxyCreationTrigger;
import com.selvovo.internal.sync.core.util.ContentType;
import com.selvovo.sync.core.TaskSyncModel;
import com.selvovo.sync.core.TaskSyncModelMetadata;
import com.selvovo.sync.core.TaskSyncStrategy;
import com.selvovo.sync.core.TaskSyncStrategyMetadata;
import com.selvovo.sync.core.TaskSyncStrategyMetadata.ConflictNotificationPolicy;
import com.selvovo.sync.core.TaskSyncStrategyMetadata.ConflictResolutionPolicy;
import com.selvovo.sync.core.attachment.AttachmentFileSizeFilter;
import com.selvovo.sync.core.attachment.AttachmentFilter;
import com.selvovo.sync.core.attachment.AttachmentSyncStrategy;
import com.selvovo.sync.core.caster.CasterContext;
import com.selvovo.sync.core.caster.CasterContextFactory;
import com.selvovo.sync.core.caster.ScriptedCaster;
import com.selvovo.sync.core.caster.link.GroupCaster;
import com.selvovo.sync.core.caster.link.GroupCasterDefault;
import com.selvovo.sync.core.caster.link.GroupCasterReference;
import com.selvovo.sync.core.expression.AttributeExpression;
import com.selvovo.sync.core.expression.Expression;
import com.selvovo.sync.core.expression.LogicalOperator;
import com.selvovo.sync.core.expression.NaryExpression;
import com.selvovo.sync.core.expression.RelationalOperator;
import com.selvovo.sync.core.persistence.AttributeMapping.Attribute;
import com.selvovo.sync.core.persistence.TaskMapping.Position;
import com.selvovo.sync.core.person.SimplePersonMapping;
import com.selvovo.sync.core.scheduler.SyncSchedule;
import com.selvovo.sync.core.scheduler.SyncSchedulerService;
import com.selvovo.sync.core.strategy.DeclarativeTaskAttributeMapping;
import com.selvovo.sync.core.strategy.DeclarativeTaskAttributeMapping.TargetAttributeStrategy;
import com.selvovo.sync.core.strategy.ScriptedTaskAttributeMapping;
import com.selvovo.sync.core.strategy.TaskAttributeMapping;
import com.selvovo.sync.core.strategy.TimeWorkedMapping;
import com.selvovo.sync.core.util.StringUtil;
import com.selvovo.sync.core.util.ValidationStatus;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

import javax.mail.internet.AddressException;
import javax.mail.internet.InternetAddress;
import javax.xml.stream.Location;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.MultiStatus;
import org.eclipse.osgi.util.NLS;

/**
 * Generates a TaskSyncModel from a TaskSyncModel Description.
 */
public class TaskSyncModelGenerator extends AbstractModelGenerator<TaskSyncModel, SyncModel> {

	private final Tasks tasks;
	private final SyncAdapterManager syncAdapterManager;
	private final SchemaPersistenceManager schemaPersistenceManager;
	private final SyncSchedulerService syncSchedulerService;
	private final SyncLicenseService syncLicenseService;
	private final PersistenceManager persistenceManager;
	/**
	 * Per-call state, created at the start of generateModel and set back to null in its finally
	 * block; the private helpers below dereference these fields, so they only work while a
	 * generateModel call is running.
	 */
	private CasterRegistry casterRegistry;
	/**
	 * Built person mappings keyed by name; loadPersonMappings fills it and computePersonMapping
	 * reads it, and a later mapping with the same name replaces an earlier one in the map.
	 */
	private Map<String, com.selvovo.sync.core.person.PersonMapping> personMappingCache;
	/**
	 * Collects change detector definitions from every strategy built during one call;
	 * generateModel reads them only after all strategies exist.
	 */
	private ChangeDetectorGenerator changeDetectorGenerator;

	/**
	 * Pulls each collaborator from the global synchronizer and the module container and supplies a
	 * new TaskSyncModelReader; the second constructor takes them as arguments instead.
	 */
	public TaskSyncModelGenerator() {
		this(new TaskSyncModelReader(), SyncCore.getSynchronizer().getTasks(), SyncModuleContainer
				.getSyncAdapterManager(), SyncCore.getSynchronizer().getSchemaPersistenceManager(), SyncCore
				.getSynchronizer().getPersistenceManager(), SyncModuleContainer.getSyncLicenseService(), SyncCore
				.getSynchronizer().getSyncSchedulerService());
	}

	/**
	 * Every argument is required: checkNotNull throws NullPointerException here at construction,
	 * rather than letting generation fail later on a missing collaborator.
	 */
	public TaskSyncModelGenerator(TaskSyncModelReader reader, Tasks tasks, SyncAdapterManager syncAdapterManager,
			SchemaPersistenceManager schemaPersistenceManager, PersistenceManager persistenceManager,
			SyncLicenseService syncLicenseService, SyncSchedulerService syncSchedulerService) {
		this.reader = checkNotNull(reader);
		this.tasks = checkNotNull(tasks);
		this.syncAdapterManager = checkNotNull(syncAdapterManager);
		this.schemaPersistenceManager = checkNotNull(schemaPersistenceManager);
		this.persistenceManager = checkNotNull(persistenceManager);
		this.syncLicenseService = checkNotNull(syncLicenseService);
		this.syncSchedulerService = checkNotNull(syncSchedulerService);
	}

	@Override
	protected TaskSyncModel generateModel(MultiStatus multiStatus, SyncModel model) {
		// prepare state
		this.casterRegistry = new CasterRegistry();
		// A new cache and detector generator for every call, so person mappings and change
		// detectors from an earlier model never carry over into this one.
		this.personMappingCache = new HashMap<String, com.selvovo.sync.core.person.PersonMapping>();
		this.changeDetectorGenerator = new ChangeDetectorGenerator(tasks, syncAdapterManager);
		// The job generator is local because it is only needed at the very end, unlike the fields
		// that helper methods read.
		ScheduledJobGenerator scheduledJobGenerator = new ScheduledJobGenerator(syncSchedulerService);

		try {
			// Make sure all repositories in the model have unique ids
			SyncModelBuilder.ensureUniqueRepositoryIds(model);

			// The TaskSyncModel keeps a reference to the raw model as well as the generated
			// strategies.
			TaskSyncModel taskSyncModel = new TaskSyncModel();
			taskSyncModel.setSyncModel(model);

			// register casters before others. Scripted casters may be referenced by attribute
			// mappings
			registerScriptedCasters(model);
			loadPersonMappings(model);
			// Metadata is built before strategies because the last steps of this method write
			// change detector and job definitions into it.
			taskSyncModel.setMetadata(generateTaskSyncModelMetadata(multiStatus, model));

			// The validator adds its findings to the shared MultiStatus; the result does not stop
			// generation, and strategies are still built below.
			new SyncModelValidator(model, multiStatus).validate();

			// Strategies must exist before URL stores, since computeRepositoryUrlStores asks the
			// model which strategy metadata uses each current URL and skips URLs that none use.
			computeTaskSyncStrategies(multiStatus, taskSyncModel, model);
			computeRepositoryUrlStores(multiStatus, taskSyncModel, model);

			// Read only after every strategy is built, because each createTaskSyncStrategy call
			// adds its definitions to changeDetectorGenerator.
			taskSyncModel.getMetadata().setChangeDetectorDefinitions(
					changeDetectorGenerator.getChangeDetectorDefinitions());
			// Scheduled jobs are computed from the model's job entries together with the change
			// detector definitions just stored, so this statement must follow the previous one.
			taskSyncModel.getMetadata().setSyncSchedulableJobDefinitions(
					scheduledJobGenerator.computeScheduledJobs(multiStatus, model.getJob(), taskSyncModel
							.getMetadata().getChangeDetectorDefinitions()));

			return taskSyncModel;
		} finally {
			// clear state
			this.casterRegistry = null;
			// The finally block also runs when a step throws, so a failed call leaves no stale
			// registry or cache for the next call.
			this.personMappingCache = null;
			this.changeDetectorGenerator = null;
		}

	}

	/**
	 * Builds one ScriptedCaster per caster entry, taking its content from the referenced script
	 * resource when a script is given and from the inline value otherwise. Only casters whose
	 * validate() is OK are added to casterRegistry, where attribute mappings later look them up by
	 * name; an invalid caster is reported and never registered, so a mapping naming it ends up as
	 * an unrecognized caster.
	 */
	private void registerScriptedCasters(final SyncModel model) {
		for (final Caster casterModel : model.getCaster()) {
			generateAndValidate(casterModel, new GenerateAndValidateModelOperation<Caster, ScriptedCaster>() {

				@Override
				public ScriptedCaster generateAndValidate(MultiStatus multiStatus, Caster casterModel) {
					ScriptedCaster scriptedCaster = new ScriptedCaster();
					scriptedCaster.setName(casterModel.getName());
					scriptedCaster.setLanguage(casterModel.getLanguage());
					if (casterModel.getScript() != null) {
						try {
							scriptedCaster.setContent(reader.resolveContent(casterModel.getScript()));
						} catch (CoreException e) {
							multiStatus.add(e.getStatus());
						}
					} else {
						scriptedCaster.setContent(casterModel.getValue());
					}

					IStatus status = scriptedCaster.validate();
					if (!status.isOK()) {
						multiStatus.add(status);
					} else {
						casterRegistry.addScriptedCaster(scriptedCaster);
					}

					return scriptedCaster;
				}

			});
		}
	}

	private void loadPersonMappings(final SyncModel model) {
		for (final PersonMapping personMappingModel : model.getPersonMapping()) {
			final com.selvovo.sync.core.person.PersonMapping personMapping = generateAndValidate(personMappingModel,
					new GenerateAndValidateModelOperation<PersonMapping, com.selvovo.sync.core.person.PersonMapping>() {

						@Override
						public com.selvovo.sync.core.person.PersonMapping generateAndValidate(
								MultiStatus multiStatus, PersonMapping model) {

							return createPersonMapping(multiStatus, model);
						}

					});
			// createPersonMapping returns null when the path is missing or reading fails, so such
			// entries are skipped; an unnamed mapping could never be looked up by a task mapping,
			// so it is not cached.
			if (personMapping != null && personMapping.getName() != null) {
				this.personMappingCache.put(personMapping.getName(), personMapping);
			}

		}
	}

	/**
	 * Copies top-level model settings onto new metadata. Optional wrapper values are only copied
	 * when present, so the metadata keeps its own initial value for any setting the model leaves
	 * out.
	 */
	private TaskSyncModelMetadata generateTaskSyncModelMetadata(MultiStatus multiStatus, SyncModel model) {
		TaskSyncModelMetadata modelMetadata = new TaskSyncModelMetadata();
		modelMetadata.setHomeFolder(reader.getBaseDirectory());

		if (model.isDevModeCleanQueue() != null) {
			modelMetadata.setCleanQueue(model.isDevModeCleanQueue());
		}

		if (model.isTestMode() != null) {
			modelMetadata.setTestMode(model.isTestMode());
		}

		if (model.getAttachmentLimit() != null) {
			modelMetadata.setAttachmentLimit(model.getAttachmentLimit());
		}

		if (model.getMaximumSubmissionsPerSync() != null) {
			modelMetadata.setMaxSubmissionsPerSync(model.getMaximumSubmissionsPerSync());
		}

		if (model.getVersion() != null) {
			try {
				modelMetadata.setVersion(model.getVersion());
			} catch (IllegalArgumentException e) {
				// an unparseable version is ignored
			}
		}

		// Worker threads, proxy-association repair and pause-on-start are copied as they are,
		// without the presence checks used for the values above.
		modelMetadata.setNumWorkerThreads(model.getWorkerThreads());

		modelMetadata.setRepairProxyAssociations(model.isRepairProxyAssociations());

		modelMetadata.setStartPaused(model.isPauseOnStart());

		if (model.isUpdateRepositoryConfigurationsOnStart() != null) {
			modelMetadata.setUpdateRepositoryConfigurationsOnStart(model.isUpdateRepositoryConfigurationsOnStart());
		}
		if (model.getSyncHistoryTrimmingPolicy() != null) {
			modelMetadata.setSyncHistoryTrimmingPolicyType(model.getSyncHistoryTrimmingPolicy().getPolicy());
			// A trimming policy that has no parameter of its own gets 60: a policy with no param
			// stores 60, while one with param 30 stores 30. Without a policy element neither the
			// type nor the parameter is set.
			int param = 60;// default param value
			if (model.getSyncHistoryTrimmingPolicy().getParam() != null) {
				param = model.getSyncHistoryTrimmingPolicy().getParam();
			}
			modelMetadata.setSyncHistoryTrimmingPolicyParam(param);
		}

		modelMetadata.setNotifications(generateNotifications(multiStatus, model));

		return modelMetadata;
	}

	/**
	 * Groups email addresses by notification type name. Several notification entries of the same
	 * type append to one shared list, and entries missing either the type or the email list are
	 * skipped entirely. An empty map is returned when the model has no notifications.
	 */
	private Map<String, List<String>> generateNotifications(MultiStatus multiStatus, SyncModel model) {
		Map<String, List<String>> notifications = new HashMap<String, List<String>>();

		if (model.getNotification() != null) {
			for (Notification notification : model.getNotification()) {

				if ((notification.getEmail() != null) && (notification.getType() != null)) {

					List<String> addresses = notifications.get(notification.getType().name());
					if (addresses == null) {
						addresses = new ArrayList<String>();
						notifications.put(notification.getType().name(), addresses);
					}
					for (Email email : notification.getEmail()) {
						try {
							// Parsing only decides whether a warning is added; the address is
							// appended below either way, so an invalid address still ends up in
							// the list.
							InternetAddress emailAddress = new InternetAddress(email.getAddress());
							emailAddress.validate();
						} catch (AddressException e) {
							multiStatus.add(new ValidationStatus(null, IStatus.WARNING,
									Messages.TaskSyncModelGenerator_InvalidEmailAddress, email.getLocation()));
						}
						addresses.add(email.getAddress());
					}

				}

			}
		}

		return notifications;
	}

	/**
	 * Templates are only validated and never yield strategies. A template-based mapping is
	 * replaced by the mapping implied from its template; if the template id is not found, the
	 * mapping is skipped without any status. Every other mapping yields two strategies, added to
	 * the model in FIRST then SECOND order.
	 */
	private void computeTaskSyncStrategies(MultiStatus multiStatus, TaskSyncModel syncModel, SyncModel model) {
		for (TaskMapping taskMapping : model.getTaskMapping()) {
			if (taskMapping.isTemplate()) {
				validateTemplate(taskMapping, multiStatus);
			} else if (taskMapping.isTemplateBased()) {
				TaskMapping template = model.getTaskMappingById(taskMapping.getFromTemplateId());
				if (template == null) {
					// skip mappings whose template cannot be found
					continue;
				}
				taskMapping = new TaskMappingFromTemplateGenerator(template, taskMapping).computeImpliedTaskMapping();
			}

			// The template flag is read again because taskMapping may by now be the implied
			// mapping computed from a template.
			if (!taskMapping.isTemplate()) {
				TaskSyncStrategy firstStrategy = createTaskSyncStrategy(taskMapping, Position.FIRST, model);
				TaskSyncStrategy secondStrategy = createTaskSyncStrategy(taskMapping, Position.SECOND, model);

				// set paired strategies
				firstStrategy.setPairedStrategy(secondStrategy);
				secondStrategy.setPairedStrategy(firstStrategy);

				// compute group caster target attribute collection metadata now that
				// both strategies exist
				computeGroupedTargetAttributes(multiStatus, firstStrategy);
				computeGroupedTargetAttributes(multiStatus, secondStrategy);

				syncModel.getSynchronizationStrategies().add(firstStrategy);
				syncModel.getSynchronizationStrategies().add(secondStrategy);
			}
		}
	}

	/**
	 * Template repositories may not declare a scope. A scope holding fields is an error, while an
	 * empty scope element is only a warning; the continue keeps a single repository from getting
	 * both statuses.
	 */
	private void validateTemplate(TaskMapping taskMapping, MultiStatus multiStatus) {
		for (Repository repository : taskMapping.getRepository()) {

			if (repository.getScope() != null && !repository.getScope().getField().isEmpty()) {
				multiStatus.add(new ValidationStatus(null, IStatus.ERROR,
						Messages.TaskSyncModelGenerator_templateMayNotHaveScope, repository.getScope().getLocation()));
				continue;
			}
			if (repository.getScope() != null) {
				multiStatus.add(new ValidationStatus(null, IStatus.WARNING,
						Messages.TaskSyncModelGenerator_templateMayNotHaveScope, repository.getScope().getLocation()));
			}

		}
	}

	/**
	 * Connects group casters across the two strategies of a pair. First it records, for each COPY
	 * mapping of the paired strategy whose caster is a GroupCasterDefault, that caster's source
	 * reference attributes under the mapping's source id. Then each COPY mapping here with a
	 * GroupCasterDefault and a target id looks up that id and adds the recorded ids as target
	 * references. Example: a paired mapping with source id a that references b and c, and a local
	 * mapping targeting a, gives the local caster target references b and c.
	 */
	private void computeGroupedTargetAttributes(MultiStatus multiStatus, TaskSyncStrategy sourceStrategy) {
		Map<String, Collection<String>> pairedDefaultGroupingsBySourceId = Maps.newHashMap();

		// iterate through paired strategy mappings and connect any earlier declared references to
		// attributes
		// grouped by this strategy
		for (TaskAttributeMapping pairedMapping : sourceStrategy.getPairedStrategy().getAttributeMappings()) {
			if (pairedMapping instanceof DeclarativeTaskAttributeMapping) {
				DeclarativeTaskAttributeMapping pairedAttributeMapping = (DeclarativeTaskAttributeMapping) pairedMapping;
				if (pairedAttributeMapping.getCaster() != null
						&& pairedAttributeMapping.getCaster() instanceof GroupCasterDefault
						&& TargetAttributeStrategy.COPY.equals(pairedAttributeMapping.getTargetAttributeStrategy())) {
					GroupCasterDefault targetGroupCaster = (GroupCasterDefault) pairedAttributeMapping.getCaster();
					if (targetGroupCaster.getSourceReferenceAttributes() != null) {
						pairedDefaultGroupingsBySourceId.put(pairedAttributeMapping.getSourceId(),
								targetGroupCaster.getSourceReferenceAttributes());
					}
				}
			}
		}

		// iterate through this strategy's group caster mappings and populate any target
		// reference
		// attributes
		for (TaskAttributeMapping mapping : sourceStrategy.getAttributeMappings()) {
			if (mapping instanceof DeclarativeTaskAttributeMapping) {
				DeclarativeTaskAttributeMapping attributeMapping = (DeclarativeTaskAttributeMapping) mapping;
				if (attributeMapping.getTargetAttributeStrategy().equals(TargetAttributeStrategy.COPY)
						&& attributeMapping.getTargetId().isPresent() && attributeMapping.getCaster() != null
						&& attributeMapping.getCaster() instanceof GroupCasterDefault) {

					GroupCasterDefault caster = (GroupCasterDefault) attributeMapping.getCaster();
					Collection<String> pairedCasterReferencedAttributeIds = pairedDefaultGroupingsBySourceId
							.get(attributeMapping.getTargetId().get());
					if (pairedCasterReferencedAttributeIds != null) {
						for (String attributeId : pairedCasterReferencedAttributeIds) {
							caster.addTargetReferenceAttribute(attributeId);
						}
					}
				}
			}
		}
	}

	/**
	 * Builds one side of a pair, and the order of steps matters. Repositories come first because
	 * the proxy store, time-worked, attachment and caster steps read source and target metadata.
	 * The person mapping is set before time worked, which passes it into TimeWorkedMapping, and
	 * before attribute mappings, whose scripted context carries it. Attribute mappings are built
	 * before change detectors and the final validation.
	 */
	private TaskSyncStrategy createTaskSyncStrategy(final TaskMapping taskMapping, final Position position,
			final SyncModel model) {
		return generateAndValidate(taskMapping, new GenerateAndValidateModelOperation<TaskMapping, TaskSyncStrategy>() {

			@Override
			public TaskSyncStrategy generateAndValidate(MultiStatus multiStatus, TaskMapping taskMapping) {
				final TaskSyncStrategy taskSyncStrategy = new TaskSyncStrategy();

				taskSyncStrategy.setId(taskMapping.getId());
				taskSyncStrategy.setDisplayName(taskMapping.getDisplayName());
				computePersonMapping(multiStatus, taskSyncStrategy, taskMapping);
				computeMetadata(taskSyncStrategy, taskMapping, position);
				computeRepositories(multiStatus, taskSyncStrategy, taskMapping, position, model);
				// setProxyAssociationStore is only called when a store could be chosen; an absent
				// result leaves the strategy's store untouched.
				Optional<? extends ProxyAssociationStore> proxyStore = computeProxyStore(multiStatus, taskSyncStrategy);
				if (proxyStore.isPresent()) {
					taskSyncStrategy.setProxyAssociationStore(proxyStore.get());
				}
				computeTimeWorkedMapping(multiStatus, taskSyncStrategy, taskMapping, position);
				computeAttachmentSyncStrategy(multiStatus, taskSyncStrategy, taskMapping, position);
				// compute child entities last
				createAttributeMappingRules(multiStatus, taskSyncStrategy, taskMapping, position);
				// compute the change detectors for this strategy
				changeDetectorGenerator.computeChangeDetectorDefinitions(multiStatus, taskSyncStrategy, taskMapping);
				// validate
				multiStatus.add(taskSyncStrategy.validate());
				// Pair-level validation runs only for the FIRST strategy, so the checks for the
				// pair as a whole are reported once rather than twice.
				if (position == Position.FIRST) {
					multiStatus.add(taskSyncStrategy.validateForPair(syncLicenseService));
				}
				return taskSyncStrategy;
			}
		});
	}

	/**
	 * A task mapping that names a person mapping absent from the cache, whether it was never
	 * declared, failed to build or had no name, gets an error and is left without a person
	 * mapping.
	 */
	private void computePersonMapping(MultiStatus multiStatus, TaskSyncStrategy taskSyncStrategy,
			TaskMapping taskMapping) {
		if (taskMapping.getPersonMapping() != null) {
			com.selvovo.sync.core.person.PersonMapping personMapping = this.personMappingCache.get(taskMapping
					.getPersonMapping());
			if (personMapping == null) {
				multiStatus.add(new ValidationStatus(null, IStatus.ERROR,
						NLS.bind(Messages.TaskSyncModelGenerator_NonExistentPersonMapping,
								taskMapping.getDisplayName(), taskMapping.getPersonMapping()), taskMapping
								.getLocation()));
			} else {
				taskSyncStrategy.setPersonMapping(personMapping);
			}
		}
	}

	/**
	 * Translates the mapping's policies into strategy policies. Notification policies LOG and
	 * COMMENT map directly, and any other constant throws IllegalStateException. Conflict
	 * resolution depends on position: REPOSITORY_1_DOMINATES makes the FIRST strategy Dominant and
	 * the SECOND Subordinate, REPOSITORY_2_DOMINATES does the reverse, and NO_SYNC or any other
	 * constant becomes NoSync. A null policy leaves the strategy's setting untouched.
	 */
	private void computeMetadata(TaskSyncStrategy taskSyncStrategy, TaskMapping taskMapping, Position position) {
		if (taskMapping.getConflictNotificationPolicy() != null) {
			switch (taskMapping.getConflictNotificationPolicy()) {
			case LOG:
				taskSyncStrategy.setConflictNotificationPolicy(ConflictNotificationPolicy.Log);
				break;
			case COMMENT:
				taskSyncStrategy.setConflictNotificationPolicy(ConflictNotificationPolicy.AppendComment);
				break;
			default:
				throw new IllegalStateException(taskMapping.getConflictNotificationPolicy().name());
			}
		}
		if (taskMapping.getConflictResolutionPolicy() != null) {
			switch (taskMapping.getConflictResolutionPolicy()) {
			case REPOSITORY_1_DOMINATES:
				if (position == Position.FIRST) {
					taskSyncStrategy.setConflictResolutionPolicy(ConflictResolutionPolicy.Dominant);
				} else {
					taskSyncStrategy.setConflictResolutionPolicy(ConflictResolutionPolicy.Subordinate);
				}
				break;
			case REPOSITORY_2_DOMINATES:
				if (position == Position.FIRST) {
					taskSyncStrategy.setConflictResolutionPolicy(ConflictResolutionPolicy.Subordinate);
				} else {
					taskSyncStrategy.setConflictResolutionPolicy(ConflictResolutionPolicy.Dominant);
				}
				break;
			case NO_SYNC:
			default:
				taskSyncStrategy.setConflictResolutionPolicy(ConflictResolutionPolicy.NoSync);
				break;
			}
		}

		// Every strategy gets a new DefaultCommentMatcher, whatever the mapping declares.
		taskSyncStrategy.setCommentMatcher(new DefaultCommentMatcher());
	}

	/**
	 * Creates the metadata for both repositories of the task mapping, assigns them as source and target
	 * according to the position and validates them in relation to one another.
	 */
	private void computeRepositories(MultiStatus multiStatus, TaskSyncStrategy taskSyncStrategy, TaskMapping taskMapping,
			Position position, SyncModel model) {
		// A mapping with other than two repositories is reported and padded with empty Repository
		// objects up to two, so the FIRST and SECOND lookups below have entries. Padding changes
		// the model itself, and a mapping with more than two repositories is not trimmed.
		if (taskMapping.getRepository().size() != 2) {
			multiStatus.add(new ValidationStatus(null, IStatus.ERROR,
					Messages.TaskSyncModelGenerator_TaskMapping2Repositories, taskMapping.getLocation()));
			while (taskMapping.getRepository().size() < 2) {
				taskMapping.getRepository().add(new Repository());
			}
		}

		Repository repository1 = taskMapping.getRepository(Position.FIRST);
		Repository repository2 = taskMapping.getRepository(Position.SECOND);

		// Both metadata objects are built anew on each call, so the two strategies of a pair never
		// share metadata instances.
		TaskSyncStrategyMetadata metadata1 = createTaskSyncMetadata(taskMapping, repository1, model);
		TaskSyncStrategyMetadata metadata2 = createTaskSyncMetadata(taskMapping, repository2, model);

		// respect position when deciding which goes where
		if (position == Position.FIRST) {
			taskSyncStrategy.setSourceMetadata(metadata1);
			taskSyncStrategy.setTargetMetadata(metadata2);
		} else {
			taskSyncStrategy.setSourceMetadata(metadata2);
			taskSyncStrategy.setTargetMetadata(metadata1);
		}
		// The pair is checked in both directions whatever the position; each call attributes
		// problems to the repository passed last.
		validateTaskSyncStrategies(multiStatus, metadata1, metadata2, repository2);
		validateTaskSyncStrategies(multiStatus, metadata2, metadata1, repository1);

	}

	/**
	 * Chooses how proxy associations are stored for this strategy's source side. When both sides
	 * are task sources, a TaskToTaskProxyAssociationStore links them, but only if both have a
	 * source task URL and a connector kind; otherwise absent is returned. Otherwise the source
	 * metadata's declared store type decides, and absent is returned when no type is declared, no
	 * sync adapter exists for the source connector, or the type matches no case.
	 */
	protected Optional<? extends ProxyAssociationStore> computeProxyStore(MultiStatus multiStatus,
			TaskSyncStrategy taskSyncStrategy) {

		TaskSyncStrategyMetadata sourceMetadata = taskSyncStrategy.getSourceMetadata();
		TaskSyncStrategyMetadata targetMetadata = taskSyncStrategy.getTargetMetadata();

		// Special case of task-to-task sync. A TaskToTaskProxyAssociationStore links the 2
		// tasks
		if (sourceMetadata.isTaskSourceEnabled() && targetMetadata.isTaskSourceEnabled()) {
			// cannot do this if we don't have task URLs and connector kinds
			if (sourceMetadata.getSourceTaskUrl().isPresent() && (sourceMetadata.getRepositoryConnectorKind() != null)
					&& targetMetadata.getSourceTaskUrl().isPresent()
					&& (targetMetadata.getRepositoryConnectorKind() != null)) {
				return Optional.of(new TaskToTaskProxyAssociationStore(sourceMetadata, targetMetadata));
			} else {
				return Optional.<TaskToTaskProxyAssociationStore> absent();
			}
		}

		// Otherwise, through typical processing.
		if (!sourceMetadata.getDeclaredProxyStoreType().isPresent()) {
			// there is no proxy store configured
			return Optional.absent();
		}

		if (!getSyncAdapter(sourceMetadata).isPresent()) {
			// no SyncAdapter for the connector
			return Optional.absent();
		}
		SyncAdapter sourceSyncAdapter = getSyncAdapter(sourceMetadata).get();

		// Each case returns its own optional; the task-relations case also yields absent when the
		// source adapter lacks task relation support.
		switch (sourceMetadata.getDeclaredProxyStoreType().get()) {
		case DATABASE:
			return computeDatabaseBasedProxyStore(multiStatus);
		case ATTRIBUTE:
			return computeAttributeBasedProxyStore(sourceMetadata, targetMetadata, sourceSyncAdapter);
		case TASK_RELATIONS:
			return computeTaskRelationsBasedProxyStore(sourceSyncAdapter);
		default:
			return Optional.absent();
		}
	}

	/**
	 * Needs a storage attribute id on the source metadata and a sync adapter for the target
	 * connector, otherwise absent. The store works through the target adapter; if the source
	 * adapter supports task relations, a relation store is wrapped inside it, and null is passed
	 * otherwise. Sparseness is false unless it is declared and true.
	 */
	private Optional<AttributeProxyAssociationStore> computeAttributeBasedProxyStore(
			TaskSyncStrategyMetadata sourceMetadata, TaskSyncStrategyMetadata targetMetadata,
			SyncAdapter sourceSyncAdapter) {
		if (!sourceMetadata.getProxyStorageAttributeId().isPresent()) {
			return Optional.absent();
		}
		String proxyStorageAttributeId = sourceMetadata.getProxyStorageAttributeId().get();
		if (!getSyncAdapter(targetMetadata).isPresent()) {
			return Optional.absent();
		}
		SyncAdapter targetSyncAdapter = getSyncAdapter(targetMetadata).get();
		Optional<TaskRelationProxyAssociationStore> wrappedTaskRelationStore = computeTaskRelationsBasedProxyStore(sourceSyncAdapter);

		boolean sparseProxyStorageAttribute = sourceMetadata.isProxyStorageAttributeSparse().isPresent()
				&& sourceMetadata.isProxyStorageAttributeSparse().get();
		return Optional.of(new AttributeProxyAssociationStore(targetSyncAdapter, proxyStorageAttributeId,
				wrappedTaskRelationStore.orNull(), sparseProxyStorageAttribute));
	}

	/**
	 * A SyncException while fetching the persistence store is reported and gives absent; a null
	 * store gives absent without any status.
	 */
	private Optional<DatabaseProxyAssociationStore> computeDatabaseBasedProxyStore(MultiStatus multiStatus) {
		IProxyAssociationPersistenceStore proxyAssociationPersistenceStore;
		try {
			proxyAssociationPersistenceStore = persistenceManager.getSyncContextPersistenceStore();
		} catch (SyncException e) {
			multiStatus.add(e.getStatus());
			return Optional.absent();
		}
		if (proxyAssociationPersistenceStore == null) {
			return Optional.absent();
		} else {
			return Optional.of(new DatabaseProxyAssociationStore(proxyAssociationPersistenceStore));
		}
	}

	/**
	 * Depends only on the adapter's support flag; the store itself is created without arguments.
	 */
	private Optional<TaskRelationProxyAssociationStore> computeTaskRelationsBasedProxyStore(SyncAdapter sourceSyncAdapter) {
		if (sourceSyncAdapter.supportsTaskRelations()) {
			return Optional.of(new TaskRelationProxyAssociationStore());
		} else {
			return Optional.absent();
		}
	}

	/**
	 * Checks one direction of a pair: metadata1 against metadata2, with repository2 supplying the
	 * location for the statuses. computeRepositories calls it twice with the arguments swapped, so
	 * every check here is applied from both sides.
	 */
	private void validateTaskSyncStrategies(MultiStatus multiStatus, TaskSyncStrategyMetadata metadata1,
			TaskSyncStrategyMetadata metadata2, Repository repository2) {
		// When metadata1 only writes proxy associations, its partner should not create proxies
		// itself; a partner trigger named anything other than none gives a warning attached to
		// metadata2.
		if (metadata1.getWritePolicy().equals(TaskSyncStrategyMetadata.WritePolicy.ProxyAssociationOnly)
				&& !(metadata2.getProxyCreationTrigger().getName().equals("none"))) { //$NON-NLS-1$
			multiStatus.add(new ValidationStatus(metadata2, IStatus.WARNING, NLS.bind(
					Messages.TaskSyncModelGenerator_WritePolicyError,
					new Object[] { metadata1.getId(), "none", metadata2.getId() }), repository2.getLocation())); //$NON-NLS-1$
		}

		// Make sure that both repositories are not write only.
		if (!metadata2.isQueriesEnabled()
				&& !metadata2.isTaskSourceEnabled()
				&& !metadata1.getWritePolicy().equals(TaskSyncStrategyMetadata.WritePolicy.ProxyAssociationOnly)) {
			// Error when metadata2 has neither queries nor a task source, so nothing could ever be
			// read from it, unless metadata1 only writes proxy associations. The status points at
			// the source element when one exists, otherwise at the repository.
			multiStatus.add(new ValidationStatus(metadata1, IStatus.ERROR, NLS.bind(
					Messages.TaskSyncModelGenerator_NoSource, repository2.getUrl()), repository2.getSource() != null ? repository2
					.getSource().getLocation() : repository2.getLocation()));
		}
		// Comment support is only compared when both schemas report a support value; a missing
		// schema or absent support skips the check without a status.
		if (metadata1.isSyncIncomingComments()) {
			// check comment support
			Optional<CommentSupport> support1 = metadata1.getSchema() != null ? metadata1.getSchema()
					.getCommentSupport() : Optional.<CommentSupport> absent();
			Optional<CommentSupport> support2 = metadata2.getSchema() != null ? metadata2.getSchema()
					.getCommentSupport() : Optional.<CommentSupport> absent();
			if (support1.isPresent() && support2.isPresent()) {
				CommentSupport commentSupport1 = support1.get();
				CommentSupport commentSupport2 = support2.get();
				if (!commentSupport1.commentsSupported() || !commentSupport2.commentsSupported()) {
					multiStatus.add(new ValidationStatus(metadata1, IStatus.ERROR, NLS.bind(
							Messages.TaskSyncModelGenerator_CommentSynchronizingNotPossible,
							metadata1.getRepositoryConnectorKind(), metadata2.getRepositoryConnectorKind()),
							repository2.getLocation()));
				}
			}
		}

		// If one is task based and the other is not, must use the same scope
		if (metadata1.isTaskSourceEnabled() && !metadata2.isTaskSourceEnabled()) {
			// A task-source side paired with a side that is not task based requires the other
			// side's trigger to be named none; a null trigger counts as not none and also gives an
			// error.
			if (metadata2.getProxyCreationTrigger() == null
					|| !metadata2.getProxyCreationTrigger().getName().equals("none")) { //$NON-NLS-1$
				multiStatus.add(new ValidationStatus(metadata1, IStatus.ERROR,
						Messages.TaskSyncModelGenerator_MustUseSameScope, repository2.getLocation()));
			}
		}

	}

	/**
	 * Builds the metadata for one repository of a task mapping. The connector kind comes from the
	 * repository URL; without one an error is added, and getSyncAdapter then returns absent, so
	 * the adapter-based scope and the adapter validation at the end are skipped. The metadata is
	 * returned even when statuses were added.
	 */
	private TaskSyncStrategyMetadata createTaskSyncMetadata(final TaskMapping taskMapping, final Repository repository,
			final SyncModel model) {
		return generateAndValidate(repository, new GenerateAndValidateModelOperation<Repository, TaskSyncStrategyMetadata>() {

			@Override
			public TaskSyncStrategyMetadata generateAndValidate(MultiStatus multiStatus, Repository repository) {
				TaskSyncStrategyMetadata metadata = new TaskSyncStrategyMetadata();
				String connectorKind = tasks.getConnectorKind(repository.getUrl());
				if (connectorKind != null) {
					metadata.setRepositoryConnectorKind(connectorKind);
				} else {
					multiStatus.add(new ValidationStatus(metadata, IStatus.ERROR, NLS.bind(
							Messages.TaskSyncModelGenerator_NoCorrespondingRepository, repository.getUrl())));
				}
				Optional<SyncAdapter> syncAdapter = getSyncAdapter(metadata);

				metadata.setUrl(repository.getUrl());
				metadata.setId(repository.getId());
				metadata.setTaskMappingId(taskMapping.getId());

				metadata.setAutoCommentUser(repository.getAutoCommentUser());

				// an interval and a schedule may not both be given
				if (repository.getQuerySchedule() != null && repository.getQueryIntervalMinutes() != null) {
					multiStatus.add(new ValidationStatus(metadata, IStatus.ERROR,
							Messages.TaskSyncModelGenerator_RepositoryHasBothIntervalAndSchedule, repository.getLocation()));
				}
				if (model.getDefaultQuerySchedule() != null && model.getDefaultQueryIntervalMinutes() != null) {
					multiStatus.add(new ValidationStatus(metadata, IStatus.ERROR,
							Messages.TaskSyncModelGenerator_ModelHasBothIntervalAndSchedule, model.getLocation()));
				}

				// Use the repository-specific query schedule here if available
				if (repository.getQuerySchedule() != null && repository.getQueryIntervalMinutes() == null) {
					metadata.setQuerySchedule(new SyncSchedule.Builder().setCronExpression(
							repository.getQuerySchedule()).build());
				} else if (repository.getQueryIntervalMinutes() != null && repository.getQuerySchedule() == null) {
					metadata.setQuerySchedule(new SyncSchedule.Builder().setRepeatByMinutes(
							repository.getQueryIntervalMinutes().doubleValue()).build());

					// If we don't have the more specific value, use the more generic model one.
				} else if (model.getDefaultQuerySchedule() != null && model.getDefaultQueryIntervalMinutes() == null) {
					metadata.setQuerySchedule(new SyncSchedule.Builder().setCronExpression(
							model.getDefaultQuerySchedule()).build());
				} else if (model.getDefaultQueryIntervalMinutes() != null && model.getDefaultQuerySchedule() == null) {
					metadata.setQuerySchedule(new SyncSchedule.Builder().setRepeatByMinutes(
							model.getDefaultQueryIntervalMinutes().doubleValue()).build());
				}

				// This error only fires when no level holds any value; conflicting levels are
				// reported by the checks above instead.
				if ((repository.getQuerySchedule() == null && repository.getQueryIntervalMinutes() == null)
						&& (model.getDefaultQuerySchedule() == null && model.getDefaultQueryIntervalMinutes() == null)) {
					multiStatus.add(new ValidationStatus(metadata, IStatus.ERROR,
							Messages.TaskSyncModelGenerator_NeitherIntervalNorSchedule, repository.getLocation()));
				}
				// The per-repository hide flag overrides the model-wide default whenever it is
				// given.
				if (repository.isHideQueryProgress() != null) {
					metadata.setHideQueryProgress(repository.isHideQueryProgress());
				} else {
					metadata.setHideQueryProgress(model.isDefaultHideQueryProgress());
				}
				// A null write policy leaves the metadata's own value; the switch has no default
				// branch, so any unmatched constant also leaves it unchanged.
				WritePolicyType writePolicyType = repository.getWritePolicy();

				if (writePolicyType != null) {
					switch (writePolicyType) {
					case ALLOW_WRITES:
						metadata.setWritePolicy(TaskSyncStrategyMetadata.WritePolicy.AllowWrites);
						break;
					case PROXY_ASSOCIATION_ONLY:
						metadata.setWritePolicy(TaskSyncStrategyMetadata.WritePolicy.ProxyAssociationOnly);
						break;
					}
				}
				if (repository.isSyncIncomingComments() != null) {
					metadata.setSyncIncomingComments(repository.isSyncIncomingComments());
				}

				// Order matters: setScope must run before getSchema because the schema id includes
				// the scope, and the query schedule set above must already exist because setSource
				// only builds a changes query when a schedule is present.
				setScope(multiStatus, metadata, repository, syncAdapter);
				setProperties(multiStatus, metadata, repository);
				setSource(multiStatus, metadata, repository);
				setProxyStore(multiStatus, metadata, repository);

				// A null schema, from missing url or connector kind or a read failure, leaves the
				// metadata's schema unchanged. It is read here because the default comment content
				// type below comes from it.
				RepositorySchema schema = getSchema(multiStatus, metadata, repository);
				if (schema != null) {
					metadata.setSchema(schema);
				}

				// An explicit content type that fails to parse is an error and leaves the comment
				// content type unset; without one, the schema's comment content type is used, but
				// only when the schema reports that comments are supported.
				if (repository.getCommentContentType() != null && !repository.getCommentContentType().isEmpty()) {
					MediaType contentType = null;
					try {
						contentType = ContentType.parse(repository.getCommentContentType());
						metadata.setCommentContentType(contentType);
					} catch (IllegalArgumentException e) {
						multiStatus.add(new ValidationStatus(metadata, IStatus.ERROR, NLS.bind(
								Messages.TaskSyncModelGenerator_UnknownContentType, repository.getCommentContentType()),
								repository.getLocation()));
					}
				} else {

					// set the default content type if there is a comment support
					Optional<CommentSupport> commentSupport = metadata.getSchema() != null ? metadata.getSchema()
							.getCommentSupport() : Optional.<CommentSupport> absent();
							if (commentSupport.isPresent()) {
								CommentSupport support = commentSupport.get();
								if (support.commentsSupported()) {
									metadata.setCommentContentType(support.getCommentContentType());
								}
							}
				}

				// The filter expression comes from the repository's condition or nary element; it
				// is null when neither is given or both are.
				metadata.setExpression(createExpression(repository));
				// A null trigger type, or a constant the switch does not match, leaves the
				// metadata's trigger as it was.
				ProxyCreationTriggerType proxyCreationTriggerType = repository.getProxyCreationTrigger();

				if (proxyCreationTriggerType != null) {
					switch (proxyCreationTriggerType) {
					case ALL:
						metadata.setProxyCreationTrigger(new AllTasksProxyCreationTrigger());
						break;
					case NONE:
						metadata.setProxyCreationTrigger(new NoTasksProxyCreationTrigger());
						break;
					}
				}

				// Generic validation always runs; adapter-specific validation only when a sync
				// adapter was found for the connector kind.
				multiStatus.add(metadata.validate());
				if (syncAdapter.isPresent()) {
					multiStatus.add(metadata.validate(syncAdapter.get()));
				}
				return metadata;
			}
		});
	}

	/**
	 * Returns null without a status when the URL or connector kind is missing. A read failure is
	 * reported with the URL and scope and also returns null, so the caller keeps whatever schema
	 * the metadata already had.
	 */
	private RepositorySchema getSchema(MultiStatus multiStatus, TaskSyncStrategyMetadata metadata, Repository repository) {
		RepositorySchema schema = null;
		String connectorKind = metadata.getRepositoryConnectorKind();
		if (metadata.getUrl() != null && connectorKind != null) {
			try {
				RepositorySchemaId schemaId = new RepositorySchemaId(metadata.getUrl(), metadata.getScope());
				schema = schemaPersistenceManager.retrieveSchema(schemaId);

			} catch (CoreException e) {
				ValidationStatus status = new ValidationStatus(metadata, IStatus.ERROR, NLS.bind(
						Messages.TaskSyncModelGenerator_ErrorReadingSchema, metadata.getUrl(), metadata.getScope()),
						repository.getLocation());
				multiStatus.add(status);
			}

		}

		return schema;
	}

	/**
	 * With an adapter, the scope is built against the adapter's scope definition for this
	 * repository: unknown fields are warnings and skipped, and an incomplete scope
	 * (IllegalStateException from build) is an error. Every failure path, including a
	 * SyncException, any other Throwable, and the case without an adapter, falls back to a scope
	 * built from the raw fields, so each path ends with a scope set on the metadata.
	 */
	private void setScope(MultiStatus multiStatus, TaskSyncStrategyMetadata metadata, Repository repository,
			Optional<SyncAdapter> syncAdapter) {
		if (syncAdapter.isPresent()) {
			try {
				TaskSchemaScopeDefinition definition = syncAdapter.get().getTaskSchemaScopeDefinition(
						tasks.getRepository(repository.getUrl()));

				TaskSchemaScope.Builder builder = new TaskSchemaScope.Builder(definition);
				Scope scope = repository.getScope();

				if (scope != null) {
					for (Field field : scope.getField()) {
						try {
							builder.addField(field.getId(), field.getValue());
						} catch (IllegalArgumentException e) {
							multiStatus.add(new ValidationStatus(metadata, IStatus.WARNING, NLS.bind(
									Messages.TaskSyncModelGenerator_ExtraScope, repository.getUrl(), field.getId()),
									scope.getLocation()));
						}
					}
				}
				try {
					metadata.setScope(builder.build());
				} catch (IllegalStateException e) {
					// The status points at the scope element when one exists and otherwise at the
					// repository, since a missing scope may be the cause.
					multiStatus.add(new ValidationStatus(metadata, IStatus.ERROR, NLS.bind(
							Messages.TaskSyncModelGenerator_MissingScope, repository.getUrl(), definition), scope != null ? scope.getLocation(): repository.getLocation()));
					// scope should still exist even if it is not generated successfully
					metadata.setScope(convertScopeWithoutDefinition(repository.getOrCreateScope()));
				}

			} catch (SyncException e) {
				multiStatus.add(e.getStatus());
				// scope should still exist even if it is not generated successfully
				metadata.setScope(convertScopeWithoutDefinition(repository.getOrCreateScope()));
			} catch (Throwable t) {
				// Catching Throwable also takes in runtime errors raised by the adapter; only the
				// throwable's message goes into the status.
				multiStatus.add(new ValidationStatus(metadata, t.getMessage()));
				// scope should still exist even if it is not generated successfully
				metadata.setScope(convertScopeWithoutDefinition(repository.getOrCreateScope()));
			}
		} else {
			// scope should still exist even if it is not generated successfully
			metadata.setScope(convertScopeWithoutDefinition(repository.getOrCreateScope()));
		}

	}

	/**
	 * Only the force-proxy-store-update property is recognised. Its value is read again by name
	 * and is true only for a non-null value that Boolean.valueOf accepts, which means the text
	 * true in any letter case. Any other property name is a warning, and the status is also
	 * attached to the property element.
	 */
	private void setProperties(MultiStatus multiStatus, TaskSyncStrategyMetadata metadata, Repository repository) {
		for (Property property : repository.getProperty()) {
			if (Property.PropertyName.FORCE_PROXY_STORE_UPDATE_FROM_DB.getName().equals(property.getName())) {
				String forceProxyStoreUpdateFromDbValue = repository
						.getPropertyValue(Property.PropertyName.FORCE_PROXY_STORE_UPDATE_FROM_DB.getName());
				boolean forceProxyStoreUpdateFromDbBooleanValue = forceProxyStoreUpdateFromDbValue != null
						&& Boolean.valueOf(forceProxyStoreUpdateFromDbValue);
				metadata.setForceUpdateProxyStoreFromDB(forceProxyStoreUpdateFromDbBooleanValue);
			} else {
				ValidationStatus status = new ValidationStatus(null, IStatus.WARNING, NLS.bind(
						Messages.TaskSyncModelGenerator_InvalidProperty, property.getName()), property.getLocation());
				multiStatus.add(status);
				property.addError(status);
			}
		}
	}

	/**
	 * Builds a scope from fields that have both an id and a value; a field missing either is
	 * dropped, and a null scope gives an empty one. No definition is used, so nothing is checked
	 * against the adapter.
	 */
	private TaskSchemaScope convertScopeWithoutDefinition(Scope scope) {
		TaskSchemaScope.Builder builder = new TaskSchemaScope.Builder();
		if (scope != null) {
			for (Field field : scope.getField()) {
				if (field.getId() != null && field.getValue() != null) {
					builder.addField(field.getId(), field.getValue());
				}
			}
		}
		return builder.build();
	}

	/**
	 * A source may be query based, task based or both, and each mode is checked in turn. A
	 * query-based source without queries, or a task-based source without a task, records an error
	 * on the source and returns at once, so a failed query check also skips the task check.
	 */
	private void setSource(MultiStatus multiStatus, TaskSyncStrategyMetadata metadata, Repository repository) {
		if (repository.getSource() != null) {
			Source source = repository.getSource();
			if (source.isQueryBased()) {

				if (!source.hasQueries()) {
					ValidationStatus status = new ValidationStatus(null, IStatus.ERROR, NLS.bind(
							Messages.TaskSyncModelGenerator_QueriesModeNoQueries, repository.getUrl()),
							source.getLocation());
					multiStatus.add(status);
					source.addError(status);
					return;
				}
				String changesQuery = source.getChangesQueryString();
				// The changes query is tied to the query schedule, so without a schedule none is
				// created; the initialization query is built without a schedule.
				if ((changesQuery != null) && (metadata.getQuerySchedule() != null)) {
					SyncQuery queryWrapper = SyncQuery
							.newChangesQuery(changesQuery, metadata.getQuerySchedule());
					metadata.setChangesQuery(queryWrapper);
				}
				String initializationQuery = source.getInitializationQueriesString();
				if (initializationQuery != null) {
					SyncQuery queryWrapper = SyncQuery.newInitializationQuery(initializationQuery);
					metadata.setInitializationQuery(queryWrapper);
				}
			}
			if (source.isTaskBased()) {

				if (!source.hasTask()) {
					ValidationStatus status = new ValidationStatus(null, IStatus.ERROR, NLS.bind(
							Messages.TaskSyncModelGenerator_TaskModeNoSourceTask, repository.getUrl()),
							source.getLocation());
					multiStatus.add(status);
					source.addError(status);
					return;
				}
				metadata.setSourceTaskUrl(source.getTaskUrl());
			}
		}
	}

	/**
	 * Maps the declared store constant onto the metadata's own enum; a null store, or a constant
	 * the switch does not match, leaves the type unset, while the attribute id and sparse flag are
	 * still copied whenever a proxy storage element exists.
	 */
	private void setProxyStore(MultiStatus multiStatus, TaskSyncStrategyMetadata metadata, Repository repository) {
		ProxyStorage proxyStorage = repository.getProxyStorage();
		if (proxyStorage != null) {
			if (proxyStorage.getStore() != null) {
				switch (proxyStorage.getStore()) {
				case DATABASE:
					metadata.setDeclaredProxyStoreType(TaskSyncStrategyMetadata.ProxyStoreType.DATABASE);
					break;
				case ATTRIBUTE:
					metadata.setDeclaredProxyStoreType(TaskSyncStrategyMetadata.ProxyStoreType.ATTRIBUTE);
					break;
				case TASK_RELATIONS:
					metadata.setDeclaredProxyStoreType(TaskSyncStrategyMetadata.ProxyStoreType.TASK_RELATIONS);
					break;
				}
			}
			metadata.setProxyStorageAttributeId(proxyStorage.getAttributeId());
			metadata.setIsProxyStorageAttributeSparse(proxyStorage.isSparse());
		}
	}

	/**
	 * Disabled when the mapping has no time-worked element. Otherwise the time-worked entry at
	 * this strategy's own position decides whether incoming entries are synced, and an enabled
	 * mapping is checked against both sides' sync adapters.
	 */
	private void computeTimeWorkedMapping(MultiStatus multiStatus, TaskSyncStrategy taskSyncStrategy,
			TaskMapping taskMapping, Position position) {
		TimeWorked timeWorked = taskMapping.getTimeWorked();
		if (timeWorked == null) {
			// no mapping of time worked
			taskSyncStrategy.setTimeWorkedMapping(TimeWorkedMapping.DISABLED);
			return;
		}
		// A wrong repository count is an error recorded on the element, and padding with empty
		// entries lets the position lookup below succeed.
		if (timeWorked.getRepository().size() != 2) {
			ValidationStatus validationStatus = new ValidationStatus(null, IStatus.ERROR,
					Messages.TaskSyncModelGenerator_TimeMustHave2Repositories, timeWorked.getLocation());
			multiStatus.add(validationStatus);
			timeWorked.addError(validationStatus);
			while (timeWorked.getRepository().size() < 2) {
				timeWorked.getRepository().add(new TimeWorked.Repository());
			}
		}

		if (timeWorked.getRepository(position).isSyncIncomingEntries()) {
			// The strategy's person mapping must already be set here; createTaskSyncStrategy calls
			// computePersonMapping before this method.
			TimeWorkedMapping timeWorkedMapping = new TimeWorkedMapping(true, taskSyncStrategy.getPersonMapping());
			taskSyncStrategy.setTimeWorkedMapping(timeWorkedMapping);

			validateTimeWorkedMapping(multiStatus, taskSyncStrategy, timeWorked.getRepository(position));
		} else {
			taskSyncStrategy.setTimeWorkedMapping(TimeWorkedMapping.DISABLED);
		}

	}

	/**
	 * Attachment settings are read from the complement position's repository entry, so the FIRST
	 * strategy uses the second repository's settings and the SECOND strategy the first one's.
	 * Without an attachment mapping, a new strategy with no filters is set and no checks run.
	 */
	private void computeAttachmentSyncStrategy(MultiStatus multiStatus, TaskSyncStrategy taskSyncStrategy,
			TaskMapping taskMapping, Position position) {
		AttachmentSyncStrategy attachmentStrategy = new AttachmentSyncStrategy();

		if (taskMapping.getAttachmentMapping() != null) {
			AttachmentMapping.Repository targetRepository = taskMapping.getAttachmentMapping().getRepository(
					Position.getComplement(position));
			attachmentStrategy.setSyncIncomingAttachments(targetRepository.isSyncIncomingAttachments());

			if (targetRepository.getAttachmentFilesizeFilter() != null) {
				AttachmentFilterStrategy modelStrategy = targetRepository.getAttachmentFilesizeFilter()
						.getFilterStrategy();
				// The size limit and the filter strategy are turned into a single file-size
				// filter, with the model's strategy enum converted to the internal one.
				long sizeLimit = targetRepository.getAttachmentFilesizeFilter().getSizeLimit();
				attachmentStrategy.addFilter(new AttachmentFileSizeFilter(AttachmentFilter.AttachmentFilterStrategy
						.getInternalEnum(modelStrategy), sizeLimit));
			}
			validateAttachmentSyncStrategy(multiStatus, attachmentStrategy, taskSyncStrategy, taskMapping
					.getAttachmentMapping().getRepository(Position.getComplement(position)).getLocation());
		}

		taskSyncStrategy.setAttachmentSyncStrategy(attachmentStrategy);
	}

	/**
	 * Each support check only fires when the schema reports an attachment support value; a missing
	 * schema or absent support skips it. All statuses point at the target repository's location.
	 */
	private void validateAttachmentSyncStrategy(MultiStatus multiStatus, AttachmentSyncStrategy attachmentStrategy,
			TaskSyncStrategy taskSyncStrategy, Location targetLocation) {
		TaskSyncStrategyMetadata sourceMetadata = taskSyncStrategy.getSourceMetadata();
		TaskSyncStrategyMetadata targetMetadata = taskSyncStrategy.getTargetMetadata();
		Optional<AttachmentSupport> sourceAttachmentSupport = sourceMetadata.getSchema() != null ? sourceMetadata
				.getSchema().getAttachmentSupport() : Optional.<AttachmentSupport> absent();
		Optional<AttachmentSupport> targetAttachmentSupport = targetMetadata.getSchema() != null ? targetMetadata
				.getSchema().getAttachmentSupport() : Optional.<AttachmentSupport> absent();
		if (attachmentStrategy.isSyncIncomingAttachments()) {
			// this repo wants to download attachments.
			if (targetAttachmentSupport.isPresent() && !targetAttachmentSupport.get().isEnabled()) {
				ValidationStatus status = new ValidationStatus(null, IStatus.ERROR, NLS.bind(
						Messages.TaskSyncModelGenerator_SyncingIncomingAttachmentsNotSupported,
						targetMetadata.getRepositoryConnectorKind()), targetLocation);
				multiStatus.add(status);
			}

			// the source repository must support attachments to sync them
			if (sourceAttachmentSupport.isPresent() && !sourceAttachmentSupport.get().isEnabled()) {
				ValidationStatus status = new ValidationStatus(null, IStatus.ERROR, NLS.bind(
						Messages.TaskSyncModelGenerator_SyncingOutgoingAttachmentsNotSupported,
						sourceMetadata.getRepositoryConnectorKind()), targetLocation);
				multiStatus.add(status);
			}

			// Compatibility is only judged when both sides report support, and it only matters
			// when the compatibility object says attachments are enabled.
			if (sourceAttachmentSupport.isPresent() && targetAttachmentSupport.isPresent()) {
				AttachmentSupportCompatibility compatibility = new AttachmentSupportCompatibility(
						sourceAttachmentSupport.get(), targetAttachmentSupport.get());
				if (compatibility.areAttachmentsEnabled() && !compatibility.areCompatible()) {
					multiStatus.add(new ValidationStatus(targetMetadata, IStatus.ERROR, NLS.bind(
							Messages.TaskSyncModelGenerator_AttachmentSynchronizingIncompatible,
							targetMetadata.getRepositoryConnectorKind(), sourceMetadata.getRepositoryConnectorKind()),
							targetLocation));
				}
			}

		}

		// Every file-size filter warns when the source cannot report file sizes, whether or not
		// incoming attachments are synced.
		for (AttachmentFilter filter : attachmentStrategy.getFilters()) {
			if (filter instanceof AttachmentFileSizeFilter && sourceAttachmentSupport.isPresent()
					&& !sourceAttachmentSupport.get().getFileSize().isEnabled()) {
				multiStatus.add(new ValidationStatus(filter, IStatus.WARNING,
						Messages.TaskSyncModelGenerator_no_filesize_support_with_filesize_filter, targetLocation));
			}
		}
		// Filters on a target that reports attachments as disabled can never apply, so a warning
		// is added.
		if (!attachmentStrategy.getFilters().isEmpty() && targetMetadata.getSchema() != null
				&& targetAttachmentSupport.isPresent() && !targetAttachmentSupport.get().isEnabled()) {
			multiStatus.add(new ValidationStatus(attachmentStrategy, IStatus.WARNING,
					Messages.TaskSyncModelGenerator_no_attachment_support_with_attachment_filters));
		}
	}

	/**
	 * The source side must be able to write time entries and the target side to read them; each
	 * missing capability is an error, added to the status and attached to the time-worked
	 * repository entry. A side without a sync adapter is not checked.
	 */
	private void validateTimeWorkedMapping(MultiStatus multiStatus, TaskSyncStrategy taskSyncStrategy,
			TimeWorked.Repository repository) {
		// Returns at once when incoming time worked is not synced.
		if (!taskSyncStrategy.getTimeWorkedMapping().isSyncIncomingTimeWorked()) {
			return;
		}
		// check that the source adapter supports writing time
		Optional<SyncAdapter> sourceSyncAdapter = getSyncAdapter(taskSyncStrategy.getSourceMetadata());
		if (sourceSyncAdapter.isPresent()) {
			if (!sourceSyncAdapter.get().getTimeWorkedSupport().supportsWrite()) {
				ValidationStatus validationStatus = new ValidationStatus(null, IStatus.ERROR,
						NLS.bind(Messages.TaskSyncModelGenerator_DoesNotSupportWritingTime, taskSyncStrategy
								.getSourceMetadata().getRepositoryConnectorKind(), taskSyncStrategy
								.getSourceMetadata().getUrl()), repository.getLocation());
				multiStatus.add(validationStatus);
				repository.addError(validationStatus);
			}
		}
		// check that the target adapter supports reading time
		Optional<SyncAdapter> targetSyncAdapter = getSyncAdapter(taskSyncStrategy.getTargetMetadata());
		if (targetSyncAdapter.isPresent()) {
			if (!targetSyncAdapter.get().getTimeWorkedSupport().supportsRead()) {
				ValidationStatus validationStatus = new ValidationStatus(null, IStatus.ERROR,
						NLS.bind(Messages.TaskSyncModelGenerator_DoesNotSupportReadingTime, taskSyncStrategy
								.getTargetMetadata().getRepositoryConnectorKind(), taskSyncStrategy
								.getTargetMetadata().getUrl()), repository.getLocation());
				multiStatus.add(validationStatus);
				repository.addError(validationStatus);
			}
		}
	}

	/**
	 * Builds declarative mappings from attribute-mapping entries, wires group casters across those
	 * mappings in numbered passes, then builds scripted attribute handlers. While mappings are
	 * built, group-caster mappings are collected in a multimap keyed by source id and scripted
	 * casters in a list, because cross references can only be resolved once every mapping exists.
	 * The returned status is the MultiStatus that was passed in.
	 */
	private IStatus createAttributeMappingRules(MultiStatus multiStatus, final TaskSyncStrategy taskSyncStrategy,
			TaskMapping taskMapping, final Position position) {
		final Multimap<String, DeclarativeTaskAttributeMapping> groupCasterToMapping = ArrayListMultimap.create();
		final List<ScriptedCaster> scriptedCastList = Lists.newArrayList();
		for (final AttributeMapping attributeMapping : taskMapping.getAttributeMapping()) {
			TaskAttributeMapping mapping = generateAndValidate(attributeMapping,
					new GenerateAndValidateModelOperation<AttributeMapping, TaskAttributeMapping>() {
						@Override
						public TaskAttributeMapping generateAndValidate(MultiStatus multiStatus,
								AttributeMapping attributeMapping) {
							Attribute sourceAttribute;
							Attribute targetAttribute;
							// Two forms are accepted. Without id or key, the entry must hold
							// exactly two attribute elements, one per repository; with an id or
							// key it must hold none, and both sides are built from the same id,
							// key and strategy. A violation adds an error and returns null, and
							// the entry is dropped.
							if (attributeMapping.getId() == null && attributeMapping.getKey() == null) {
								if (attributeMapping.getAttribute().size() != 2) {
									multiStatus.add(new ValidationStatus(
											null,
											Messages.TaskSyncModelGenerator_AttributeMustHave2ElementsOrAttributes));
									return null;
								}
								sourceAttribute = attributeMapping.getAttribute().get(Position.FIRST.ordinal());
								targetAttribute = attributeMapping.getAttribute().get(Position.SECOND.ordinal());
								// override sub-level strategies if outer attribute declares a
								// strategy.
								if (attributeMapping.getStrategy() != null) {
									if (sourceAttribute.getStrategy() == null) {
										sourceAttribute.setStrategy(attributeMapping.getStrategy());
									}
									if (targetAttribute.getStrategy() == null) {
										targetAttribute.setStrategy(attributeMapping.getStrategy());
									}
								}
							} else {
								if (!attributeMapping.getAttribute().isEmpty()) {
									multiStatus.add(new ValidationStatus(null,
											Messages.TaskSyncModelGenerator_AttributeCannotBeWithIdOrKey));
									return null;
								}
								sourceAttribute = new Attribute();
								sourceAttribute.setId(attributeMapping.getId());
								sourceAttribute.setKey(attributeMapping.getKey());
								sourceAttribute.setStrategy(attributeMapping.getStrategy());

								targetAttribute = new Attribute();
								targetAttribute.setId(attributeMapping.getId());
								targetAttribute.setKey(attributeMapping.getKey());
								targetAttribute.setStrategy(attributeMapping.getStrategy());
							}

							// Attributes are listed in repository order; the SECOND strategy swaps
							// them, so source and target always follow this strategy's direction.
							if (position != Position.FIRST) {
								Attribute temp = sourceAttribute;
								sourceAttribute = targetAttribute;
								targetAttribute = temp;
							}

							DeclarativeTaskAttributeMapping mapping = new DeclarativeTaskAttributeMapping();
							mapping.setSourceId(sourceAttribute.getId());
							mapping.setSourceKey(sourceAttribute.getKey());
							mapping.setSourceAttributeSparse(sourceAttribute.isSparse());

							mapping.setTargetId(targetAttribute.getId());
							mapping.setTargetKey(targetAttribute.getKey());
							mapping.setTargetAttributeSparse(targetAttribute.isSparse());
							mapping.setInitialValue(targetAttribute.getInitialValue());

							// The caster is configured on the target attribute. computeCaster
							// returns null on failure; null is neither a GroupCaster nor a
							// ScriptedCaster, so such a mapping is kept with no caster.
							if (targetAttribute.getCaster() != null) {
								com.selvovo.sync.core.caster.Caster caster = computeCaster(multiStatus,
										taskSyncStrategy, sourceAttribute, targetAttribute);
								mapping.setCaster(caster);

								if (caster instanceof GroupCaster) {
									// references and defaults will be populated in a subsequent pass
									groupCasterToMapping.put(mapping.getSourceId(), mapping);
								} else if (caster instanceof ScriptedCaster) {
									scriptedCastList.add((ScriptedCaster) caster);
								}
							}
							// Same position-dependent translation as computeMetadata. Without an
							// explicit policy, a caster that the registry says resolves conflicts
							// makes the mapping Dominant.
							if (attributeMapping.getConflictResolutionPolicy() != null) {
								switch (attributeMapping.getConflictResolutionPolicy()) {
								case REPOSITORY_1_DOMINATES:
									if (position == Position.FIRST) {
										mapping.setConflictResolutionPolicy(ConflictResolutionPolicy.Dominant);
									} else {
										mapping.setConflictResolutionPolicy(ConflictResolutionPolicy.Subordinate);
									}
									break;
								case REPOSITORY_2_DOMINATES:
									if (position == Position.FIRST) {
										mapping.setConflictResolutionPolicy(ConflictResolutionPolicy.Subordinate);
									} else {
										mapping.setConflictResolutionPolicy(ConflictResolutionPolicy.Dominant);
									}
									break;
								case NO_SYNC:
								default:
									mapping.setConflictResolutionPolicy(ConflictResolutionPolicy.NoSync);
									break;
								}
							} else if (mapping.getCaster() != null
									&& casterRegistry.doesCasterResolveConflicts(mapping.getCaster())) {
								// caster implies a conflict resolution policy.
								mapping.setConflictResolutionPolicy(ConflictResolutionPolicy.Dominant);
							}
							if (targetAttribute.getStrategy() != null) {
								// the enums are symmetrical so this is ok.
								mapping.setTargetAttributeStrategy(TargetAttributeStrategy.valueOf(targetAttribute
										.getStrategy().name()));
							}

							// Strategy checks run on the possibly swapped attributes, so warnings
							// follow this strategy's direction.
							validateStrategies(multiStatus, sourceAttribute, targetAttribute);
							validateWritePolicy(multiStatus, taskSyncStrategy, mapping, sourceAttribute);
							multiStatus.add(mapping.validate());
							return mapping;
						}
					});
			// A null result from a rejected entry is not added to the strategy.
			if (mapping != null) {
				taskSyncStrategy.getAttributeMappings().add(mapping);
			}
		}

		/**
		 * Now that all attribute mappings are declared, we have to populate group caster
		 * references. Otherwise we wouldn't know whether or not a particular grouping attribute was
		 * on a different line.
		 */
		// 1) link reference casters and their default casters in both directions.
		for (Entry<String, DeclarativeTaskAttributeMapping> entry : groupCasterToMapping.entries()) {
			DeclarativeTaskAttributeMapping mapping = entry.getValue();
			// Only COPY mappings with a reference caster take part; the multimap key, the
			// mapping's source id, serves as the reference attribute id. Example: a reference on
			// sub with default main gets source reference main, and each group-caster mapping from
			// main gets source reference sub.
			if (mapping.getTargetAttributeStrategy() == TargetAttributeStrategy.COPY
					&& mapping.getCaster() instanceof GroupCasterReference) {
				String referenceCasterAttributeId = entry.getKey();
				GroupCasterReference referenceCaster = (GroupCasterReference) mapping.getCaster();
				String defaultAttributeId = referenceCaster.getDefaultAttributeId();

				// always add the default attribute as a source reference
				referenceCaster.addSourceReferenceAttribute(defaultAttributeId);

				// The reverse link needs a non-null default id that is itself the source of a
				// grouped mapping.
				if (defaultAttributeId != null && groupCasterToMapping.containsKey(defaultAttributeId)) {
					for (DeclarativeTaskAttributeMapping defaultMapping : groupCasterToMapping
							.get(defaultAttributeId)) {
						GroupCaster defaultCaster = (GroupCaster) defaultMapping.getCaster();
						defaultCaster.addSourceReferenceAttribute(referenceCasterAttributeId);
					}
				}
			}
		}

		// 2) populate reference attributes. Must be performed last so we know target references.
		for (Entry<String, DeclarativeTaskAttributeMapping> entry : groupCasterToMapping.entries()) {
			DeclarativeTaskAttributeMapping mapping = entry.getValue();
			// For each default caster, every referenced mapping receives all the default's other
			// references, so members of one group know each other. Example: a default referencing
			// a, b and c gives the mapping for a the references b and c, and the one for b the
			// references a and c. A referenced id with no mapping gives an empty collection from
			// the multimap, so the inner loop does nothing.
			if (mapping.getCaster() instanceof GroupCasterDefault) {

				GroupCasterDefault defaultCaster = (GroupCasterDefault) mapping.getCaster();

				Collection<String> defaultCasterReferencedAttributeIds = defaultCaster.getSourceReferenceAttributes();

				if (defaultCasterReferencedAttributeIds != null) {
					// add the other attributes of this default grouping caster to all referenced caster's
					// source reference lists
					for (String defaultCasterReferencedAttributeId : defaultCasterReferencedAttributeIds) {
						for (DeclarativeTaskAttributeMapping referencedMapping : groupCasterToMapping
								.get(defaultCasterReferencedAttributeId)) {

							if (referencedMapping != null) {

								GroupCasterReference referencedCaster = (GroupCasterReference) referencedMapping
										.getCaster();

								for (String attributesIdsToAdd : defaultCasterReferencedAttributeIds) {
									if (!attributesIdsToAdd.equals(defaultCasterReferencedAttributeId)) {
										referencedCaster.addSourceReferenceAttribute(attributesIdsToAdd);
									}
								}
							}
						}
					}
				}
			}
		}

		// 3) Validate casters.
		for (DeclarativeTaskAttributeMapping mapping : groupCasterToMapping.values()) {
			// Only COPY mappings are validated, with the full multimap passed in.
			if (mapping.getTargetAttributeStrategy() == TargetAttributeStrategy.COPY) {
				GroupCaster caster = (GroupCaster) mapping.getCaster();
				multiStatus.add(caster.validateSourceAttributes(groupCasterToMapping));
			}
		}

		// 4) finish setting up scripted caster handler mapping attributes
		CasterContext casterContext = new CasterContextFactory().from(taskSyncStrategy,
				getSyncAdapter(taskSyncStrategy.getSourceMetadata()),
				getSyncAdapter(taskSyncStrategy.getTargetMetadata()));
		// One context factory, built after all declarative mappings exist, is shared by this
		// strategy's scripted casters and attribute handlers; it carries the person mapping, both
		// sides' sync adapters and the base directory.
		final SyncScriptEngineContextFactory contextFactory = new SyncScriptEngineContextFactory(tasks,
				persistenceManager, casterContext, taskSyncStrategy.getPersonMapping(), reader.getBaseDirectory());

		for (ScriptedCaster caster : scriptedCastList) {
			caster.setScriptEngineContextFactory(contextFactory);
		}

		// Attribute handlers become scripted mappings added after all declarative ones; their
		// content comes from a script resource or an inline value, as for casters.
		for (final AttributeHandler attributeHandler : taskMapping.getAttributeHandler()) {
			ScriptedTaskAttributeMapping attributeMapping = generateAndValidate(attributeHandler,
					new GenerateAndValidateModelOperation<AttributeHandler, ScriptedTaskAttributeMapping>() {

						@Override
						public ScriptedTaskAttributeMapping generateAndValidate(MultiStatus multiStatus,
								AttributeHandler attributeHandler) {
							ScriptedTaskAttributeMapping attributeMapping = new ScriptedTaskAttributeMapping(
									contextFactory);
							attributeMapping.setSourceId(attributeHandler.getId());
							attributeMapping.setSourceKey(attributeHandler.getKey());
							attributeMapping.setLanguage(attributeHandler.getLanguage());
							if (attributeHandler.getScript() != null) {
								try {
									attributeMapping.setContent(reader.resolveContent(attributeHandler.getScript()));
								} catch (CoreException e) {
									multiStatus.add(e.getStatus());
								}
							} else {
								attributeMapping.setContent(attributeHandler.getValue());
							}
							multiStatus.add(attributeMapping.validate());
							return attributeMapping;
						}
					});
			taskSyncStrategy.getAttributeMappings().add(attributeMapping);
		}
		return multiStatus;

	}

	/**
	 * Warns when both sides are IGNORE, naming attributes by id or else key. With two names they
	 * are listed in alphabetical order, so the message reads the same for both strategies of a
	 * pair: source status and target priority give priority then status in either direction. One
	 * ALWAYS side with the other not IGNORE gives a one-way copy warning.
	 */
	private void validateStrategies(MultiStatus multiStatus, Attribute sourceAttribute, Attribute targetAttribute) {
		if (sourceAttribute.getStrategy() == AttributeStrategyType.IGNORE
				&& targetAttribute.getStrategy() == AttributeStrategyType.IGNORE) {

			String sourceAttributeName = sourceAttribute.getId() != null ? sourceAttribute.getId() : sourceAttribute
					.getKey();
			String targetAttributeName = targetAttribute.getId() != null ? targetAttribute.getId() : targetAttribute
					.getKey();

			String message;
			if (sourceAttributeName != null && targetAttributeName != null) {
				// If both attributes are named, state each in alphabetical order
				int nameComparison = sourceAttributeName.compareTo(targetAttributeName);
				message = NLS.bind(Messages.TaskSyncModelGenerator_AttributeIgnoreSyncWarning,
						nameComparison < 0 ? sourceAttributeName : targetAttributeName,
						nameComparison < 0 ? targetAttributeName : sourceAttributeName);
			} else if (sourceAttributeName == null && targetAttributeName == null) {
				// If none are named, only state that these 2 attributes do not sync.
				message = Messages.TaskSyncModelGenerator_AttributeIgnoreWarning;
			} else {
				message = NLS.bind(Messages.TaskSyncModelGenerator_AttributeIgnorePopulateWarning,
						sourceAttributeName != null ? sourceAttributeName : targetAttributeName);
			}

			multiStatus.add(new ValidationStatus(null, IStatus.WARNING, message));
		} else if ((sourceAttribute.getStrategy() == AttributeStrategyType.ALWAYS && targetAttribute.getStrategy() != AttributeStrategyType.IGNORE)
				|| (targetAttribute.getStrategy() == AttributeStrategyType.ALWAYS && sourceAttribute.getStrategy() != AttributeStrategyType.IGNORE)) {
			String message = Messages.TaskSyncModelGenerator_AlwaysCopyOneWayWarning;
			multiStatus.add(new ValidationStatus(null, IStatus.WARNING, message));

		}
	}

	/**
	 * When this strategy's source only writes proxy associations, every mapped attribute whose
	 * source strategy is not IGNORE gives a warning. A missing strategy counts as COPY, so an
	 * attribute with no strategy is reported with the copy value.
	 */
	private void validateWritePolicy(MultiStatus multiStatus, TaskSyncStrategy taskSyncStrategy,
			DeclarativeTaskAttributeMapping mapping, Attribute sourceAttribute) {
		boolean checkIgnore = taskSyncStrategy.getSourceMetadata().getWritePolicy()
				.equals(TaskSyncStrategyMetadata.WritePolicy.ProxyAssociationOnly);
		if (checkIgnore) {
			AttributeStrategyType sourceStrategy = sourceAttribute.getStrategy();
			if (sourceStrategy == null) {
				sourceStrategy = AttributeStrategyType.COPY;
			}
			if (!sourceStrategy.equals(AttributeStrategyType.IGNORE)) {
				String attributeName = mapping.getSourceId() != null ? mapping.getSourceId() : mapping.getSourceKey();

				multiStatus.add(new ValidationStatus(mapping, IStatus.WARNING, NLS.bind(
						Messages.TaskSyncModelGenerator,
						new Object[] { taskSyncStrategy.getSourceMetadata().getId(), attributeName,
								sourceStrategy.value() }), sourceAttribute.getLocation()));
			}
		}
	}

	/**
	 * Looks up a configured caster by the target attribute's caster name, handing the registry the
	 * person mapping, a context with both sides' adapters, the persistence manager and the base
	 * directory. An unknown name or a CoreException adds an error and returns null; a
	 * unidirectional caster on a mapping where neither side is IGNORE is reported but still
	 * returned.
	 */
	private com.selvovo.sync.core.caster.Caster computeCaster(MultiStatus multiStatus, TaskSyncStrategy syncStrategy,
			Attribute sourceAttribute, Attribute targetAttribute) {
		final String casterName = targetAttribute.getCaster();
		final CasterConfiguration casterConfiguration = targetAttribute.getCasterConfiguration();

		try {
			CasterContext casterContext = new CasterContextFactory().from(syncStrategy,
					getSyncAdapter(syncStrategy.getSourceMetadata()), getSyncAdapter(syncStrategy.getTargetMetadata()));
			Optional<com.selvovo.sync.core.caster.Caster> caster = casterRegistry.getConfiguredCasterByKey(casterName,
					fromNullable(casterConfiguration), syncStrategy.getPersonMapping(), casterContext,
					persistenceManager, reader.getBaseDirectory());
			if (!caster.isPresent()) {
				multiStatus.add(new ValidationStatus(null, NLS.bind(
						Messages.TaskSyncModelGenerator_UnrecognizedCaster, casterName)));
				return null;
			} else if (casterRegistry.isCasterUnidirectional(caster.get())
					&& sourceAttribute.getStrategy() != AttributeStrategyType.IGNORE
					&& targetAttribute.getStrategy() != AttributeStrategyType.IGNORE) {
				multiStatus.add(new ValidationStatus(null, NLS.bind(
						Messages.TaskSyncModelGenerator_CasterNoBiDirection, new Object[] { casterName,
								sourceAttribute.getId() != null ? sourceAttribute.getId() : sourceAttribute.getKey(),
								targetAttribute.getId() != null ? targetAttribute.getId() : targetAttribute.getKey() })));

			}
			return caster.get();
		} catch (CoreException e) {
			multiStatus.add(e.getStatus());
			return null;
		}
	}

	/**
	 * Condition and nary are mutually exclusive: both set is an error and gives null, while
	 * neither set gives null without a status.
	 */
	private Expression createExpression(final Repository repository) {
		return generateAndValidate(repository, new GenerateAndValidateModelOperation<Repository, Expression>() {

			@Override
			public Expression generateAndValidate(MultiStatus multiStatus, Repository repository) {
				Expression expression = null;
				if (repository.getNary() != null && repository.getCondition() != null) {
					multiStatus.add(new ValidationStatus(null,
							Messages.TaskSyncModelGenerator_CannotSpecifyBothConditionAndNary));
					return expression;
				} else if (repository.getNary() != null) {
					expression = createExpression(repository.getNary());
				} else if (repository.getCondition() != null) {
					expression = createExpression(repository.getCondition());
				}

				return expression;
			}

		});
	}

	/**
	 * Builds an n-ary node. A missing or invalid operator is reported and leaves the operator
	 * unset or null, but the children are still built and null children dropped, so the node is
	 * always returned and validated.
	 */
	private Expression createExpression(final Nary nary) {
		return generateAndValidate(nary, new GenerateAndValidateModelOperation<Nary, Expression>() {

			@Override
			public Expression generateAndValidate(MultiStatus multiStatus, Nary nary) {

				NaryExpression naryExpression = new NaryExpression();

				String operator = nary.getOperator();
				if (operator == null) {
					multiStatus.add(new ValidationStatus(null,
							Messages.TaskSyncModelGenerator_NaryMustHaveOperator));
				} else {
					naryExpression.setOperator(createLogicalOperator(multiStatus, operator));
				}

				for (com.selvovo.sync.core.persistence.Expression child : nary.getConditionOrNary()) {
					Expression expressionChild = createExpression(multiStatus, child);
					if (expressionChild != null) {
						naryExpression.getOperands().add(expressionChild);
					}

				}

				multiStatus.add(naryExpression.validate());
				return naryExpression;
			}
		});
	}

	/**
	 * Recurses through conditions and nested nary elements; any other element type is an error and
	 * returns null, which the nary builder drops.
	 */
	private Expression createExpression(MultiStatus multiStatus,
			com.selvovo.sync.core.persistence.Expression child) {
		Expression expression = null;
		if (child instanceof Condition) {
			expression = createExpression((Condition) child);
		} else if (child instanceof Nary) {
			expression = createExpression((Nary) child);
		} else {
			multiStatus.add(new ValidationStatus(null,
					Messages.TaskSyncModelGenerator_UnrecognizedExpressionType));
			return null;
		}
		return expression;
	}

	/**
	 * fromValue throws IllegalArgumentException for unknown text; that becomes an error status and
	 * a null operator.
	 */
	private LogicalOperator createLogicalOperator(MultiStatus multiStatus, String operatorString) {
		LogicalOperator operator = null;
		try {
			operator = LogicalOperator.fromValue(operatorString);
		} catch (IllegalArgumentException e) {
			operator = null;
			multiStatus.add(new ValidationStatus(null, NLS.bind(
					Messages.TaskSyncModelGenerator_InvalidOperator, operatorString)));
		}
		return operator;
	}

	/**
	 * Same conversion as for logical operators, but for the relational operators used in
	 * conditions.
	 */
	private RelationalOperator createRelationalOperator(MultiStatus multiStatus, String operatorString) {
		RelationalOperator operator = null;
		try {
			operator = RelationalOperator.fromValue(operatorString);
		} catch (IllegalArgumentException e) {
			operator = null;
			multiStatus.add(new ValidationStatus(null, NLS.bind(
					Messages.TaskSyncModelGenerator_InvalidOperator, operatorString)));
		}
		return operator;
	}

	/**
	 * Copies attribute id, key and value; a missing operator is an error, and the expression is
	 * still validated and returned.
	 */
	private Expression createExpression(final Condition condition) {
		return generateAndValidate(condition, new GenerateAndValidateModelOperation<Condition, Expression>() {

			@Override
			public Expression generateAndValidate(MultiStatus multiStatus, Condition condition) {
				AttributeExpression attributeExpression = new AttributeExpression();
				attributeExpression.setAttributeId(condition.getAttributeId());
				attributeExpression.setAttributeKey(condition.getAttributeKey());
				attributeExpression.setValue(condition.getValue());

				String operator = condition.getOperator();
				if (operator == null) {
					multiStatus.add(new ValidationStatus(null,
							Messages.TaskSyncModelGenerator_ConditionMustHaveOperator));
				} else {
					attributeExpression.setOperator(createRelationalOperator(multiStatus, operator));
				}
				multiStatus.add(attributeExpression.validate());
				return attributeExpression;
			}

		});
	}

	/**
	 * Reads a person mapping file from the mapping path, resolved against the reader's base
	 * directory. The loaded mapping's own status is summarised: any ERROR or CANCEL gives one
	 * error, otherwise a WARNING gives one warning, and the mapping is returned even when it has
	 * errors. A missing path or a SyncException gives null.
	 */
	private com.selvovo.sync.core.person.PersonMapping createPersonMapping(MultiStatus multiStatus,
			PersonMapping personMappingModel) {
		if (personMappingModel.getMappingPath() != null) {
			try {
				SimplePersonMappingReader personMappingReader = new SimplePersonMappingReader();
				personMappingReader.setBaseDirectory(reader.getBaseDirectory());
				SimplePersonMappingGenerator builder = new SimplePersonMappingGenerator(tasks, personMappingReader,
						personMappingModel.getName());
				SimplePersonMapping personMapping = builder.getModel(reader.resolveContentStream(personMappingModel
						.getMappingPath()));
				if (personMapping != null && personMapping.getStatus() != null) {
					if (personMapping.getStatus().matches(IStatus.ERROR | IStatus.CANCEL)) {
						multiStatus.add(new ValidationStatus(personMapping, NLS.bind(
								Messages.TaskSyncModelGenerator_PersonMappingHasErrors,
								personMappingModel.getName() != null ? personMappingModel.getName() : "")));
					} else {
						if (personMapping.getStatus().matches(IStatus.WARNING)) {
							multiStatus.add(new ValidationStatus(personMapping, IStatus.WARNING, NLS.bind(
									Messages.TaskSyncModelGenerator_PersonMappingHasWarnings, personMappingModel
											.getName() != null ? personMappingModel.getName() : "")));
						}

					}
				}
				return personMapping;
			} catch (SyncException e) {
				multiStatus.add(e.getStatus());
				return null;
			}
		} else {
			multiStatus.add(new ValidationStatus(null,
					Messages.TaskSyncModelGenerator_PersonMustHaveMappingPath));
			return null;

		}
	}

	/**
	 * Builds, for each current repository URL, the set of previous URLs it replaced. Entries with
	 * no current URL, or a current URL that no strategy uses, are skipped. A previous URL equal to
	 * the current is an error and skipped, and addPreviousUrl returning false is a duplicate
	 * warning. A store with no previous URLs is still kept with a warning; a second entry for the
	 * same current URL is an error and dropped, keeping the first.
	 */
	private void computeRepositoryUrlStores(MultiStatus multiStatus, TaskSyncModel taskSyncModel, SyncModel model) {

		Map<String, RepositoryUrlStore> repositoryUrlStores = new HashMap<String, RepositoryUrlStore>();

		for (RepositoryUrl repositoryUrl : model.getRepositoryUrl()) {
			String currentUrl = repositoryUrl.getCurrent();

			if (currentUrl == null) {
				multiStatus.add(new ValidationStatus(null,
						Messages.TaskSyncModelGenerator_CurrentRepositoryUrlMustBeProvided));
				continue;
			}

			if (taskSyncModel.getTaskSyncStrategyMetadatasForRepository(currentUrl).isEmpty()) {
				multiStatus.add(new ValidationStatus(null, IStatus.WARNING, NLS.bind(
						Messages.TaskSyncModelGenerator_CurrentRepositoryNoUsedInTaskMapping, currentUrl)));
				continue;
			}

			RepositoryUrlStore.Builder builder = new RepositoryUrlStore.Builder(currentUrl);

			for (RepositoryUrl.Url url : repositoryUrl.getUrl()) {
				if (StringUtil.areURLsEqual(currentUrl, url.getPrevious())) {
					multiStatus.add(new ValidationStatus(null, NLS.bind(
							Messages.TaskSyncModelGenerator_PreviousRepositoryEqualToCurrent, url.getPrevious())));
					// no further checks are valid until this is fixed
					continue;
				}
				boolean added = builder.addPreviousUrl(url.getPrevious());
				if (!added) {
					multiStatus.add(new ValidationStatus(null, IStatus.WARNING,
							NLS.bind(Messages.TaskSyncModelGenerator_DuplicatePreviousRepository, url.getPrevious())));
				}
			}

			RepositoryUrlStore repositoryUrlStore = builder.build();

			if (repositoryUrlStore.size() == 0) {
				multiStatus.add(new ValidationStatus(null, IStatus.WARNING, NLS.bind(
						Messages.TaskSyncModelGenerator_NoPreviousRepository, repositoryUrlStore.getCurrentUrl())));
			}

			// repo's must be unique
			if (repositoryUrlStores.containsKey(repositoryUrlStore.getCurrentUrl())) {
				multiStatus.add(new ValidationStatus(null, NLS.bind(
						Messages.TaskSyncModelGenerator_DuplicateRepository, repositoryUrlStore.getCurrentUrl())));
			} else {
				repositoryUrlStores.put(currentUrl, repositoryUrlStore);
			}

		}

		taskSyncModel.setRepositoryUrlStores(repositoryUrlStores);

	}

	/**
	 * Absent when the metadata has no connector kind or the manager returns null for it; null
	 * metadata throws NullPointerException at once.
	 */
	private Optional<SyncAdapter> getSyncAdapter(TaskSyncStrategyMetadata metadata) {
		checkNotNull(metadata);
		String connectorKind = metadata.getRepositoryConnectorKind();
		if (connectorKind == null) {
			return Optional.absent();
		}
		return Optional.fromNullable(syncAdapterManager.getSyncAdapter(connectorKind));
	}
}
