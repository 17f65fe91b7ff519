/*
 * Builds a SimplePersonMapping from a parsed PersonMappings model and validates each element as it
 * is converted. generateModel runs a fixed sequence: scripts are collected by name, then
 * repositories are registered, then field mappings and scripted mappings are checked against those
 * repositories and scripts, and explicit person mappings come last. Every element is handled
 * through the inherited generateAndValidate with an anonymous operation, which receives a
 * MultiStatus for its errors and warnings. The shared result, the repository set and the script
 * map carry state between steps, and whether an element with problems is still added differs from
 * step to step.
 */
package com.selvovo.sync.core.persistence;

import com.google.common.base.Strings;
import com.selvovo.internal.sync.core.Tasks;
import com.selvovo.sync.core.persistence.person.FieldPersonMapping;
import com.selvovo.sync.core.persistence.person.PersonMappings;
import com.selvovo.sync.core.persistence.person.PersonScript;
import com.selvovo.sync.core.persistence.person.ScriptedPersonMapping;
import com.selvovo.sync.core.person.SimplePersonMapping;
import com.selvovo.sync.core.person.SimplePersonScript;
import com.selvovo.sync.core.util.StringUtil;
import com.selvovo.sync.core.util.ValidationStatus;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.MultiStatus;
import org.eclipse.osgi.util.NLS;

public class SimplePersonMappingGenerator extends AbstractModelGenerator<SimplePersonMapping, PersonMappings> {

	/**
	 * The default person-mapping name. See
	 * {@link SimplePersonMappingGenerator#SimplePersonMappingGenerator(Tasks)}.
	 */
	public static final String DEFAULT_NAME = "default";
	/**
	 * Name given to the SimplePersonMapping that generateModel produces.
	 */
	private final String name;
	private final Tasks tasks;

	public SimplePersonMappingGenerator(Tasks tasks) {
		// Uses a SimplePersonMappingReader and the default name.
		this(tasks, new SimplePersonMappingReader(), DEFAULT_NAME);
	}

	public SimplePersonMappingGenerator(Tasks tasks, AbstractModelReader<PersonMappings> reader) {
		this(tasks, reader, DEFAULT_NAME);
	}

	/**
	 * 
	 * @param name
	 *            Name to use for the generated SimplePersonMapping.
	 * @param reader
	 *            Reader to use to read in PersonMappings
	 */
	public SimplePersonMappingGenerator(Tasks tasks, AbstractModelReader<PersonMappings> reader, String name) {
		// Stored in the inherited reader field, which generateScripts uses to resolve external
		// script content.
		this.reader = reader;
		this.name = name;
		this.tasks = tasks;
	}

	@Override
	protected SimplePersonMapping generateModel(MultiStatus multiStatus, PersonMappings model) {
		// Scripts and repositories must be collected before the mapping steps, which look names
		// and URLs up in them.
		SimplePersonMapping result = new SimplePersonMapping(name, tasks);
		final Map<String, SimplePersonScript> scripts = generateScripts(model);
		final Set<String> repositories = generateRepositories(model, result);
		generateAndValidateFieldMappings(model, result, repositories);
		linkAndValidateScripts(model, result, scripts, repositories);
		// Runs once repositories and their default person ids are in result, because the
		// isDefaultUser and isMappedDirectly checks query result.
		generateExplicitPersonMappings(model, result);
		return result;
	}

	private void generateAndValidateFieldMappings(PersonMappings model, final SimplePersonMapping result,
			final Set<String> repositories) {
		// Each field mapping needs exactly two repositories, both with non-empty URLs, both
		// declared in the model, and not the same repository. Only then is it added to result.
		for (FieldPersonMapping fieldMapping : model.getFieldPersonMapping()) {
			generateAndValidate(fieldMapping,
					new GenerateAndValidateModelOperation<FieldPersonMapping, Void>() {

						@Override
						public Void generateAndValidate(MultiStatus multiStatus, FieldPersonMapping fieldMapping) {

							// Returning here keeps get(1) from failing on a list with fewer than
							// two entries.
							if (fieldMapping.getRepository().size() != 2) {
								multiStatus.add(new ValidationStatus(null, IStatus.ERROR, NLS.bind(
										"Expected exactly 2 repositories, instead found {0}", fieldMapping
												.getRepository().size()), fieldMapping.getLocation()));
								return null;
							}

							FieldPersonMapping.Repository repository1 = fieldMapping.getRepository().get(0);
							FieldPersonMapping.Repository repository2 = fieldMapping.getRepository().get(1);

							if (Strings.isNullOrEmpty(repository1.getUrl()) || Strings.isNullOrEmpty(repository2.getUrl())) {
								multiStatus.add(new ValidationStatus(null, IStatus.ERROR,
										"All repositories must have their URLs specified.",
										fieldMapping.getLocation()));
								return null;
							}

							// Unknown repositories are reported but checking continues, so the
							// self-mapping error can be reported as well.
							validateRepositoryPresent(repositories, multiStatus, repository1);
							validateRepositoryPresent(repositories, multiStatus, repository2);

							// URLs are compared after StringUtil.trimSlash, and the error is
							// reported at each repository's own location.
							if (StringUtil.trimSlash(repository1.getUrl()).equals(
									StringUtil.trimSlash(repository2.getUrl()))) {
								multiStatus.add(new ValidationStatus(null, IStatus.ERROR, NLS.bind(
										"Unable to map repository {0} to itself.", repository1.getUrl()), repository1
										.getLocation()));
								multiStatus.add(new ValidationStatus(null, IStatus.ERROR, NLS.bind(
										"Unable to map repository {0} to itself.", repository2.getUrl()), repository2
										.getLocation()));
							}
							// Any error already in this operation's MultiStatus keeps the mapping
							// from being added.
							if (multiStatus.isOK()) {
								result.addFieldMapping(repository1.getUrl(), repository2.getUrl(),
										repository1.getMappingFieldId(), repository2.getMappingFieldId());
							}
							return null;
						}

						private void validateRepositoryPresent(final Set<String> repositories, MultiStatus multiStatus,
								FieldPersonMapping.Repository repository) {
							// Uses an exact string match against the declared repository URLs,
							// without the trimSlash step used for the self-mapping check.
							if (!repositories.contains(repository.getUrl())) {
								multiStatus.add(new ValidationStatus(null, IStatus.ERROR, NLS.bind(
										"unknown repository {0}", repository.getUrl()), repository.getLocation()));
							}
						}
					});
		}
	}

	private void generateExplicitPersonMappings(final PersonMappings model, final SimplePersonMapping result) {
		for (final PersonMappings.PersonMapping mapping : model.getPersonMapping()) {
			generateAndValidate(mapping,
					new GenerateAndValidateModelOperation<PersonMappings.PersonMapping, Void>() {

						@Override
						public Void generateAndValidate(MultiStatus multiStatus, PersonMappings.PersonMapping mapping) {
							// verify the number of persons match the number of repositories
							if (mapping.getPerson().size() != model.getRepository().size()) {
								multiStatus
										.add(new ValidationStatus(
												null,
												NLS.bind(
														"The number of persons ({0}) must match the number of repositories ({1})",
														mapping.getPerson().size(),
														model.getRepository().size())));
							} else {
								// Once the counts match, a single person with one repository, or
								// none at all, is rejected, because a mapping needs two sides.
								if (mapping.getPerson().size() > 1) {
									SimplePersonMapping.PersonMappingPerson[] persons = new SimplePersonMapping.PersonMappingPerson[mapping
											.getPerson().size()];

									for (int x = 0; x < persons.length; x++) {
										String repositoryUrl = model.getRepository().get(x).getUrl();
										String personId = mapping.getPerson().get(x).getId();
										persons[x] = new SimplePersonMapping.PersonMappingPerson(repositoryUrl, personId);
										// Using a repository's default person id is an error, and
										// a person that result already reports as mapped directly
										// for that repository gives a warning. In both cases the
										// persons are still added below.
										if (result.isDefaultUser(repositoryUrl, personId)) {
											multiStatus
													.add(new ValidationStatus(
															result,
															IStatus.ERROR,
															"Illegal mapping: default person id '"
																	+ personId
																	+ "' cannot be used in a mapping",
															mapping.getPerson().get(x).getLocation()));
										}
										if (result.isMappedDirectly(repositoryUrl, personId)) {
											multiStatus
													.add(new ValidationStatus(
															result,
															IStatus.WARNING,
															"Illegal mapping: person '" + personId
																	+ "' mapped twice for " + repositoryUrl,
															mapping.getPerson().get(x).getLocation()));
										}
									}

									result.addPersons(persons);
								} else {
									multiStatus.add(new ValidationStatus(null, IStatus.ERROR,
											"Person mappings must be defined between at least two persons.", mapping
													.getLocation()));
								}
							}
							return null;
						}
					});
		}
	}

	private void linkAndValidateScripts(final PersonMappings model, final SimplePersonMapping result,
			final Map<String, SimplePersonScript> scripts, final Set<String> repositories) {
		for (final ScriptedPersonMapping scriptedMapping : model.getScriptedPersonMapping()) {
			generateAndValidate(
					scriptedMapping,
					new GenerateAndValidateModelOperation<ScriptedPersonMapping, Void>() {

						@Override
						public Void generateAndValidate(MultiStatus multiStatus, ScriptedPersonMapping scriptedMapping) {
							// A scripted mapping that lacks its source, its target or its script
							// reference is skipped without any report.
							if (scriptedMapping.getSourceRepository() != null
									&& scriptedMapping.getTargetRepository() != null
									&& scriptedMapping.getPersonScript() != null) {
								// Unknown repositories, an equal source and target, and an unknown
								// script are only reported. The mapping is still registered unless
								// its source-target pair already has a script, in which case the
								// first one is kept.
								if (!repositories.contains(scriptedMapping.getSourceRepository())) {
									multiStatus.add(new ValidationStatus(null, IStatus.ERROR, NLS.bind(
											"Unknown source-repository {0}.", scriptedMapping.getSourceRepository()),
											scriptedMapping.getLocation()));
								}
								if (!repositories.contains(scriptedMapping.getTargetRepository())) {
									multiStatus.add(new ValidationStatus(null, IStatus.ERROR, NLS.bind(
											"Unknown target-repository {0}.", scriptedMapping.getTargetRepository()),
											scriptedMapping.getLocation()));
								}
								if (scriptedMapping.getTargetRepository().equals(scriptedMapping.getSourceRepository())) {
									multiStatus.add(new ValidationStatus(null, IStatus.ERROR, NLS.bind(
											"Cannot have matching source-repository and target-repository {0}.",
											scriptedMapping.getTargetRepository()), scriptedMapping.getLocation()));
								}
								if (!scripts.containsKey(scriptedMapping.getPersonScript())) {
									multiStatus.add(new ValidationStatus(null, IStatus.ERROR, NLS.bind(
											"Unknown person-script {0}.", scriptedMapping.getPersonScript()),
											scriptedMapping.getLocation()));
								}
								if (result.getScript(scriptedMapping.getSourceRepository(),
										scriptedMapping.getTargetRepository()) != null) {
									multiStatus
											.add(new ValidationStatus(null, IStatus.ERROR, NLS.bind(
													"Duplicate scripted person mapping from {0} to {1}.",
													scriptedMapping.getSourceRepository(),
													scriptedMapping.getTargetRepository()),
													scriptedMapping.getLocation()));
								} else {
									result.addScript(scriptedMapping.getSourceRepository(),
											scriptedMapping.getTargetRepository(),
											scripts.get(scriptedMapping.getPersonScript()));

								}
							}
							return null;
						}
					});
		}
	}

	/**
	 * Every repository URL is registered with its default person id and ignore-case flag, with no
	 * further checks. The returned set feeds the URL checks of the later steps.
	 */
	private Set<String> generateRepositories(PersonMappings model, final SimplePersonMapping result) {
		final Set<String> repositories = new HashSet<String>();
		for (final PersonMappings.Repository repository : model.getRepository()) {
			generateAndValidate(repository,
					new GenerateAndValidateModelOperation<PersonMappings.Repository, Void>() {

						@Override
						public Void generateAndValidate(MultiStatus multiStatus, PersonMappings.Repository repository) {
							repositories.add(repository.getUrl());
							result.addRepository(repository.getUrl(), repository.getDefaultPersonId(),
									repository.isMappingIgnoreCase());
							return null;
						}
					});
		}
		return repositories;
	}

	private Map<String, SimplePersonScript> generateScripts(PersonMappings model) {
		final Map<String, SimplePersonScript> scripts = new HashMap<String, SimplePersonScript>();
		for (final PersonScript modelScript : model.getPersonScript()) {
			SimplePersonScript simpleScript = generateAndValidate(modelScript,
					new GenerateAndValidateModelOperation<PersonScript, SimplePersonScript>() {

						@Override
						public SimplePersonScript generateAndValidate(MultiStatus multiStatus, PersonScript modelScript) {
							SimplePersonScript simpleScript = new SimplePersonScript();
							simpleScript.setName(modelScript.getName());
							simpleScript.setLanguage(modelScript.getLanguage());
							simpleScript.setLocation(modelScript.getLocation());
							// When a script reference is set, content comes from that reference
							// resolved through the reader; otherwise it comes from the element's
							// inline value. A resolution failure is reported and leaves the
							// content unset.
							if (modelScript.getScript() != null) {
								try {
									simpleScript.setContent(reader.resolveContent(modelScript.getScript()));
								} catch (CoreException e) {
									multiStatus.add(e.getStatus());
								}
							} else {
								simpleScript.setContent(modelScript.getValue());
							}

							// The script's own validation result is added only when it is not OK,
							// and the script is returned either way.
							IStatus validate = simpleScript.validate();
							if (!validate.isOK()) {
								multiStatus.add(validate);
							}
							return simpleScript;
						}
					});
			// Scripts without a name are validated but not stored, so no scripted mapping can
			// refer to them. A later script with the same name replaces an earlier one.
			if (simpleScript.getName() != null) {
				scripts.put(simpleScript.getName(), simpleScript);
			}
		}
		return scripts;
	}
}
