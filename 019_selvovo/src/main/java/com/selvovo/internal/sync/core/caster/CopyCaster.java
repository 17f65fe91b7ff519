package com.selvovo.internal.sync.core.caster;

import com.selvovo.sync.core.caster.CasterSingletonFamily;
import com.selvovo.sync.core.caster.Messages;

import org.eclipse.core.runtime.Assert;
import org.eclipse.mylyn.tasks.core.data.TaskAttribute;

/**
 * Takes the contents of one attribute value and assigns it to the mapped target
 * attribute unchanged.
 * 
 */
public class CopyCaster extends CasterSingletonFamily {

	private static final String NAME = "copy";

	@Override
	public String getName() {
		return NAME;
	}

	@Override
	public String getDefaultCasterKey() {
		return null;
	}

	@Override
	public String toString() {
		return Messages.Caster_CopyCaster;
	}

	@Override
	public String cast(TaskAttribute sourceAttribute, String sourceValue, TaskAttribute targetAttribute) {
		// A null source value fails this assertion instead of producing a null target value. Both
		// attributes are ignored, and the value passes through unchanged.
		Assert.isNotNull(sourceValue);
		return sourceValue;
	}

}
