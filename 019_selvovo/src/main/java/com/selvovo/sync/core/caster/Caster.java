package com.selvovo.sync.core.caster;

import com.selvovo.internal.sync.core.SyncException;
import com.selvovo.internal.sync.core.schema.AttributeMetaData;
import com.selvovo.internal.sync.core.util.BeanUtil;
import com.selvovo.server.core.extension.Extension;
import com.selvovo.sync.core.persistence.AttributeMapping;
import com.selvovo.sync.core.persistence.CasterConfiguration;
import com.selvovo.sync.core.util.Validating;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.mylyn.tasks.core.data.TaskAttribute;
import org.w3c.dom.Element;

/**
 * Base class for supporting casting. If a Caster subclass has JavaBean properties that are set explicitly in a
 * <CasterConfiguration> element, then it should have a (default) no-arg constructor.
 * 
 * @see CasterConfiguration#getAny()
 */
public abstract class Caster implements Validating, Extension, Cloneable {

	/**
	 * Indicates a caster is to only apply a cast in a single direction, otherwise casting should be applied in both
	 * directions.
	 */
	@Retention(RetentionPolicy.RUNTIME)
	@Target(ElementType.TYPE)
	public @interface Unidirectional {
	}
	
	/**
	 * Indicates that a Caster is capable of resolving conflicts via custom logic.
	 */
	@Retention(RetentionPolicy.RUNTIME)
	@Target(ElementType.TYPE)
	public @interface ResolvesConflicts {
	}

	/**
	 * Each value is cast on its own and null results are dropped, so the output can be shorter
	 * than the input. An empty input still calls cast once with an empty string and gives at most
	 * one value, so a caster can map an empty source to something.
	 */
	public List<String> castAll(TaskAttribute sourceAttribute, List<String> sourceValues, TaskAttribute targetAttribute)
			throws SyncException {
		List<String> newTargetValues = new ArrayList<String>();

		if (!sourceValues.isEmpty()) {
			for (String sourceValue : sourceValues) {
				String targetValue = cast(sourceAttribute, sourceValue, targetAttribute);
				if (targetValue != null) {
					newTargetValues.add(targetValue);
				}
			}
		} else {
			String targetValue = cast(sourceAttribute, "", targetAttribute);
			if (targetValue != null) {
				newTargetValues.add(targetValue);
			}
		}
		return newTargetValues;
	}

	public abstract String cast(TaskAttribute sourceAttribute, String sourceValue, TaskAttribute targetAttribute)
			throws SyncException;

	/**
	 * Configure this casters properties from a configuration block
	 * 
	 * @param configuration
	 * @throws CoreException
	 */
	public void configure(CasterConfiguration configuration) throws CoreException {
		// Each child element of the configuration block is applied as one JavaBean property on
		// this caster, in document order.
		List<Element> any = configuration.getAny().getAny();
		for (Element element : any) {
			BeanUtil.setProperty(this, element);
		}
	}

	/**
	 * Validate that this Caster is properly configured to operate with the configuration of the given source attribute
	 * and the given target attribute. A Caster that can work with any source or target is free to not override this
	 * method. A Caster that is not generally applicable to any source or target should override this.
	 * 
	 * @return an OK status if the Caster-source-target combination is valid.
	 */
	public IStatus validateAttributeConfiguration(AttributeMapping.Attribute sourceAttribute,
			AttributeMapping.Attribute targetAttribute) {
		return Status.OK_STATUS;
	}

	@Override
	public IStatus validate() {
		return Status.OK_STATUS;
	}

	/**
	 * Returns true if the caster can operate between a source and target attribute. The default implementation assumes
	 * true.
	 */
	public boolean supportsCast(AttributeMetaData sourceAttribute, AttributeMetaData targetAttribute) {
		return true;
	}

	@Override
	public Caster clone() {
		try {
			// Caster implements Cloneable, so Object.clone cannot throw here for any subclass. The
			// copy is shallow, so object fields stay shared with the original.
			return (Caster) super.clone();
		} catch (CloneNotSupportedException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * For a given label, find the target key.
	 * 
	 * @param targetAttributeOptions
	 * @param targetLabel
	 * @return the key, or null if none matches
	 */
	protected String targetKeyForLabel(Map<String, String> targetAttributeOptions, String targetLabel) {
		if (targetLabel == null) {
			return null;
		}

		// This is a linear scan. When several keys carry the same label, the first in the map's
		// iteration order is returned.
		for (Map.Entry<String, String> entry : targetAttributeOptions.entrySet()) {
			if (targetLabel.equals(entry.getValue())) {
				return entry.getKey();
			}
		}

		// Special case on empty string as it can be supported implicitly
		if (targetLabel.isEmpty()) {
			return "";
		}

		return null;
	}

	/**
	 * Get the options designated for the attribute.
	 * 
	 * @param attribute
	 * @return the options of the attribute
	 */
	protected Map<String, String> getAttributeOptions(TaskAttribute attribute) {
		return attribute.getTaskData().getAttributeMapper().getOptions(attribute);
	}
}
