package com.selvovo.sync.core.caster;

import com.google.common.base.Preconditions;
import com.selvovo.internal.sync.core.SyncException;
import com.selvovo.internal.sync.core.SyncStatus;
import com.selvovo.internal.sync.core.SyncStatusCode;
import com.selvovo.internal.sync.core.person.CopyPersonMapping;
import com.selvovo.server.core.logging.Logger;
import com.selvovo.sync.core.person.PersonMapping;
import com.selvovo.sync.core.util.ValidationStatus;

import java.util.LinkedList;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.MultiStatus;
import org.eclipse.mylyn.tasks.core.data.TaskAttribute;
import org.eclipse.osgi.util.NLS;

/**
 * A caster that maps person source values to target values using the config supplied by
 * {@link #setPersonMapping(PersonMapping)}
 */
public class PersonCaster extends ContextAwareCaster {

	private static final Logger logger = Logger.getLogger(PersonCaster.class);

	private static final String NAME = "person";

	private PersonMapping personMapping;

	@Override
	public String getName() {
		return NAME;
	}

	@Override
	public String toString() {
		return Messages.Caster_PersonCaster;
	}

	/**
	 * personMapping must be set before casting.
	 */
	@Override
	public String cast(TaskAttribute sourceAttribute, String sourceValue, TaskAttribute targetAttribute)
			throws SyncException {
		Preconditions.checkNotNull(sourceValue);

		String targetValue = targetAttribute.getValue();
		/*
		 * Check if this source value is the default person in the source, but also has associated target attribute values
		 * If so we don't want to override them.
		 */
		if (personMapping.isDefaultUser(getSourceRepositoryUrl(), sourceValue)
				&& (targetAttribute.getValues().size() > 1 || targetValue.length() > 0)) {
			logger.debug("Source user is default user => not applying person mapping");
			/*
			 * TODO review: here we're dealing with two related cases:
			 * 1) we're operating in a multi-valued scenario ( > 1) => return null and don't clobber the target values
			 * 2) there are existing target values => return original targetValue
			 */
			return isAttributeSingleValued(targetAttribute) ? targetValue : null;
		}
		String mappedPerson = mapPerson(sourceValue);
		// A mapping to the target default user means the source user was not found.
		if (personMapping.isDefaultUser(getTargetRepositoryUrl(), mappedPerson)) {
			logger.debug(new StringBuilder().append("Source user [").append(sourceValue)
					.append("] not found; using default target user ").append(mappedPerson).toString());
			// Multi-valued attributes don't receive the default target user
			if (!isAttributeSingleValued(targetAttribute)) {
				return null;
			}
		} else {
			logger.debug(new StringBuilder().append("Using person mapping ").append(sourceValue).append(" -> ")
					.append(mappedPerson).toString());
		}
		return mappedPerson;
	}

	private String mapPerson(String value) throws SyncException {
		return personMapping.mapPerson(context, value);
	}

	/**
	 * The reversed context maps a target person back to the source side.
	 */
	private String reverseMapPerson(String value) throws SyncException {
		// The context is reversed
		return personMapping.mapPerson(context.reverse(), value);

	}

	/**
	 * Cardinality is checked before any value is cast.
	 */
	@Override
	public List<String> castAll(TaskAttribute sourceAttribute, List<String> sourceValues, TaskAttribute targetAttribute)
			throws SyncException {
		if (!areValueCardinalitiesAllowed(sourceAttribute, sourceValues, targetAttribute)) {
			throw new SyncException(new SyncStatus(SyncStatusCode.ERR_CONFIGURATION, NLS.bind(
					"The attributes ''{0}'' and ''{1}'' are not both single valued or multi valued.",
					sourceAttribute.getId(), targetAttribute.getId())));
		}

		// Values are appended to this list below, so super.castAll must return a modifiable list.
		List<String> castedValues = super.castAll(sourceAttribute, sourceValues, targetAttribute);

		/*
		 * If multi valued cast <value,value> pairs that don't change require special handling.
		 * Always try and use the target value if the source value will map to the default target person.
		 */
		if (!isAttributeSingleValued(sourceAttribute)) {
			if (logger.isTraceEnabled()) {
				logger.trace(new StringBuilder("Casting multi valued person attribute, ")
						.append("merging casted person values from the source attribute '")
						.append(sourceAttribute.getId()).append("'").append("with unmapped values in the target attribute'")
						.append(targetAttribute.getId()).append("'.").toString());
			}

			List<String> unmappedTargetValues = new LinkedList<String>();
			for (String targetValue : targetAttribute.getValues()) {
				// Empty target entries are neither reverse-mapped nor kept.
				if (StringUtils.isEmpty(targetValue)) {
					if (logger.isTraceEnabled()) {
						logger.trace("Skipping empty target person value during merge of "
								+ "casted person values with existing target person values.");
					}
					continue;
				}
				String mappedSourceValue = reverseMapPerson(targetValue);
				if (personMapping.isDefaultUser(getSourceRepositoryUrl(), mappedSourceValue)) {
					if (logger.isTraceEnabled()) {
						logger.trace(new StringBuilder().append("Found unmapped value in target '").append(targetValue)
								.append("', this value will be retained in the target attribute.").toString());
					}
					unmappedTargetValues.add(targetValue);
				}
			}
			castedValues.addAll(unmappedTargetValues);
		}

		// Ensure that the result has at least one value (even if it is empty).
		if (castedValues.isEmpty()) {
			// Handle the translation when it maps to nothing and...
			if (targetAttribute.getMetaData().isRequired()) {
				// ...the target field is required. Use the autofill user to
				// fill the field.
				String autofillUser = mapPerson("");
				if (logger.isTraceEnabled()) {
					logger.trace(new StringBuilder().append("Unabled to map any person values to required attribute '")
							.append(targetAttribute.getId()).append("' the autofill user '").append(autofillUser)
							.append("' will be synchronized to the target attribute.").toString());
				}
				castedValues.add(autofillUser);
			} else {
				// ...the target field is not required so leave it blank.
				castedValues.add("");
			}
		}

		return castedValues;
	}

	/**
	 * Single to single, multi to multi and single to multi are allowed. Multi to single is allowed
	 * only with at most one source value, and then only with a warning.
	 */
	private boolean areValueCardinalitiesAllowed(final TaskAttribute sourceAttribute,
			final List<String> sourceValues, TaskAttribute targetAttribute) {
		boolean isSourceSV = isAttributeSingleValued(sourceAttribute);
		boolean isTargetSV = isAttributeSingleValued(targetAttribute);

		boolean cardinalityAllowed = isSourceSV == isTargetSV || isSourceSV;
		if (!cardinalityAllowed && sourceValues.size() <= 1) {
			// Only warn here so the sync is allowed to go through
			logger.logStatus(new SyncStatus(SyncStatusCode.WARN_INTERNAL, NLS.bind(
					Messages.Caster_Person_SingleToMultiple_Warning, new Object[] { toString(),
							sourceAttribute.getId(), targetAttribute.getId() })));
			cardinalityAllowed = true;
		}

		return cardinalityAllowed;
	}

	/**
	 * Only explicit metadata that does not parse as true marks an attribute multi-valued, so "yes"
	 * counts as multi-valued. Missing metadata counts as single-valued.
	 */
	private boolean isAttributeSingleValued(TaskAttribute attribute) {
		String svMetadata = attribute.getMetaData().getValue("task.meta.singleValue");
		if (svMetadata != null && !Boolean.parseBoolean(svMetadata)) {
			// FIXME: currently the logic for detecting something is multi-valued
			// is to check if not single-valued.
			return false;
		}
		return true;
	}

	/**
	 * @return the personMapping
	 */
	public PersonMapping getPersonMapping() {
		return personMapping;
	}

	/**
	 * @param personMapping
	 *            the personMapping to set
	 */
	public void setPersonMapping(PersonMapping personMapping) {
		this.personMapping = personMapping;
	}

	@Override
	public IStatus validate() {
		// A missing mapping is an error, while a CopyPersonMapping only gives a warning.
		MultiStatus multiStatus = new MultiStatus("com.selvovo.sync.core", 0, null, null);
		multiStatus.add(super.validate());
		if (personMapping == null) {
			multiStatus.add(new ValidationStatus(this, "A personMapping must be specified"));
		}
		if (personMapping instanceof CopyPersonMapping) {
			multiStatus.add(new ValidationStatus(this, IStatus.WARNING, "Person mapping is undefined"));
		}

		return multiStatus;
	}
}
