/*
 * Registers the URL variable "typePlural", which resolves to the id of the context's artifact type
 * with an "s" appended.
 */
package com.selvovo.connector.hp.alm;

import com.selvovo.artifacts.rest.url.EntityContext;
import com.selvovo.artifacts.rest.url.UrlVariableResolver;
import com.selvovo.artifacts.rest.url.UrlVariableResolverConfiguration;
import com.selvovo.artifacts.schema.ArtifactFields;
import com.selvovo.artifacts.spi.Configurator;
import com.selvovo.artifacts.types.ValueWithLabel;

/**
 * HP ALM variable resolver for URLs.
 * 
 */
class HpAlmUrlVariableResolver extends Configurator<UrlVariableResolverConfiguration> {
	private static class HpAlmPluralTypeUrlVariableResolver extends UrlVariableResolver {
		@Override
		public String resolve(EntityContext context) {
			ValueWithLabel valueWithLabel = context.getAttributeChecked(ArtifactFields.TYPE);
			// Takes the id, not the label, of the required TYPE attribute; for example an id of
			// "defect" gives "defects".
			return valueWithLabel.getId() + "s";
		}
	}

	@Override
	public void configure(UrlVariableResolverConfiguration configurable) {
		configurable.registerVariableResolver("typePlural", HpAlmPluralTypeUrlVariableResolver.class);
	}
}
