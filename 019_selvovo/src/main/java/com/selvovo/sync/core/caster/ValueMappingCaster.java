/*
 * Base for casters that translate values through a string map, either by raw key or, with
 * mapUsingLabels, by the labels of the attributes' options. Key mode looks the value up directly.
 * When copyUnmappedValues is set, it passes through unchanged any value that has no entry. Label
 * mode turns the source key into its label and maps that label, or reuses it if the target has an
 * option with the same label. It then finds the target key for the label and fails with a
 * configuration error if there is none. Subclasses supply buildMap, which configure uses to fill
 * the map from persisted configuration.
 */
package com.selvovo.sync.core.caster;

import com.google.common.base.Preconditions;
import com.google.common.base.Strings;
import com.google.common.collect.ImmutableSet;
import com.selvovo.internal.sync.core.SyncException;
import com.selvovo.internal.sync.core.SyncStatus;
import com.selvovo.internal.sync.core.SyncStatusCode;
import com.selvovo.server.core.logging.Logger;
import com.selvovo.sync.core.persistence.CasterConfiguration;
import com.selvovo.sync.core.util.ValidationStatus;

import java.text.MessageFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.mylyn.tasks.core.data.TaskAttribute;

public abstract class ValueMappingCaster extends CasterSingletonFamily {

	private static final Logger logger = Logger.getLogger(ValueMappingCaster.class);

	private Map<String, String> map = new HashMap<String, String>();

	private boolean mapUsingLabels = false;

	private boolean copyUnmappedValues = true;

	@Override
	public String cast(TaskAttribute sourceAttribute, final String sourceValue, TaskAttribute targetAttribute)
			throws SyncException {
		Preconditions.checkNotNull(sourceValue);
		if (mapUsingLabels) {
			return castUsingLabel(sourceAttribute, sourceValue, targetAttribute);
		}
		return castUsingKey(sourceValue);
	}

	private String castUsingKey(final String sourceValue) {
		String targetValue = map.get(sourceValue);
		// The containsKey check means a key explicitly mapped to null yields the empty string
		// instead of being copied. With map {a=b}, "a" gives "b"; "x" gives "x" when copying is on
		// and "" when it is off.
		if (targetValue == null && copyUnmappedValues && !map.containsKey(sourceValue)) {
			targetValue = sourceValue;
		}
		return Strings.nullToEmpty(targetValue);
	}

	private String castUsingLabel(final TaskAttribute sourceAttribute, final String sourceValue,
			TaskAttribute targetAttribute) throws SyncException {
		Preconditions.checkNotNull(sourceAttribute);
		Preconditions.checkNotNull(targetAttribute);

		// Example: source option 1=High, map entry High=Urgent and target option u=Urgent together
		// make "1" cast to "u".
		String sourceLabel = getSourceLabel(sourceValue, sourceAttribute);
		String targetLabel = mapSourceLabel(sourceValue, sourceLabel, sourceAttribute, targetAttribute);

		String targetValue = targetKeyForLabel(getAttributeOptions(targetAttribute), targetLabel);

		if (targetValue == null) {
			throw new SyncException(new SyncStatus(SyncStatusCode.ERR_CONFIGURATION, MessageFormat.format(
					"No label mapping could be found between the attributes ''{0}'' and ''{1}'' for value ''{2}'' (''{3}'').",
					sourceAttribute.getId(), targetAttribute.getId(), sourceValue, sourceLabel)));
		}
		return targetValue;
	}

	private String getSourceLabel(final String sourceValue, final TaskAttribute sourceAttribute) {
		String sourceLabel = getAttributeOptions(sourceAttribute).get(sourceValue);
		// An empty value with no option of its own stands for nothing selected. It gets the empty
		// label, so it can still be mapped.
		if (sourceLabel == null && sourceValue.isEmpty()) {
			/* represents "nothing selected" */
			sourceLabel = "";
		}
		return sourceLabel;
	}

	private String mapSourceLabel(final String sourceValue, String sourceLabel, final TaskAttribute sourceAttribute,
			final TaskAttribute targetAttribute) {
		// When the source value has no label, the map lookup is skipped and only the fallback
		// below can supply a target label.
		String targetLabel = sourceLabel == null ? null : map.get(sourceLabel);
		// Fallback: a label with no map entry that also appears among the target's option labels
		// is used as it is.
		if (targetLabel == null && getAttributeOptions(targetAttribute).containsValue(sourceLabel)) {
			logger.debug(MessageFormat.format(
					"No explicit mapping present for value ''{0}'' (''{1}'') of attribute ''{2}'', mapping label directly.",
					sourceValue, sourceLabel, sourceAttribute.getId()));
			targetLabel = sourceLabel;
		}
		return targetLabel;
	}

	@Override
	public List<String> castAll(TaskAttribute sourceAttribute, List<String> sourceValues, TaskAttribute targetAttribute)
			throws SyncException {
		List<String> targetValues = super.castAll(sourceAttribute, sourceValues, targetAttribute);

		/*
		 * Several source values may map to the same target value; remove duplicates while keeping the order.
		 */

		if (targetValues.size() > 1) {
			targetValues = ImmutableSet.copyOf(targetValues).asList();
		}
		return targetValues;
	}

	public Map<String, String> getMap() {
		return map;
	}

	public void setMap(Map<String, String> map) {
		this.map = map;
	}

	public boolean isMapUsingLabels() {
		return mapUsingLabels;
	}

	public void setMapUsingLabels(boolean mapUsingLabels) {
		this.mapUsingLabels = mapUsingLabels;
	}

	public boolean isCopyUnmappedValues() {
		return copyUnmappedValues;
	}

	public void setCopyUnmappedValues(boolean copyUnmappedValues) {
		this.copyUnmappedValues = copyUnmappedValues;
	}

	@Override
	public IStatus validate() {
		// An empty map is accepted only when mapUsingLabels and copyUnmappedValues are both true;
		// every other combination needs at least one entry.
		if (map.isEmpty() && (!mapUsingLabels || !copyUnmappedValues)) {
			return new ValidationStatus(this, "Value mapping must be provided");
		}
		return super.validate();
	}

	@Override
	public Caster clone() {
		ValueMappingCaster clone = (ValueMappingCaster) super.clone();
		// The map is copied, so entries can later be changed on the clone without touching this
		// instance's map.
		clone.setMap(new HashMap<String, String>(this.map));
		clone.setMapUsingLabels(mapUsingLabels);
		return clone;
	}

	@Override
	public void configure(CasterConfiguration configuration) throws CoreException {
		CasterConfiguration.Map configMap = configuration.getMap();
		if (configMap == null) {
			// A configuration without a map is rejected before buildMap is reached.
			throw new CoreException(new ValidationStatus(this, Messages.Caster_ValueCaster_MissingMap));
		}
		setMap(buildMap(configMap));
		// configure sets only the map and the label mode; copyUnmappedValues keeps its current
		// value.
		setMapUsingLabels(configMap.isMapByLabel());
	}

	/**
	 * Turns the persisted map into source-to-target entries and may throw CoreException for
	 * configuration it does not support.
	 */
	protected abstract Map<String, String> buildMap(CasterConfiguration.Map configMap) throws CoreException;

}
