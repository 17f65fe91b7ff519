package com.selvovo.artifacts.spi.artifact;

import com.selvovo.artifacts.annotations.NoExtend;
import com.selvovo.artifacts.partial.ArtifactProfile;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.schema.FieldTemplate;

/**
 * Describes which fields should be retrieved when retrieving artifacts.
 * 
 */
@NoExtend
public abstract class ArtifactFieldProfile implements ArtifactProfile {

	/**
	 * Test if <code>field</code> should be retrieved.
	 * 
	 * @param field
	 *            the field that a connector has the capability of retrieving.
	 * @return <code>true</code> if the field should be retrieved
	 */
	public abstract boolean shouldRetrieve(Field<?> field);

	/**
	 * Test if <code>fieldTemplate</code> should be retrieved.
	 * 
	 * @param fieldTemplate
	 *            the field template that a connector has the capability of retrieving.
	 * @return <code>true</code> if the field template should be retrieved
	 */
	public abstract boolean shouldRetrieve(FieldTemplate<?> fieldTemplate);

}
