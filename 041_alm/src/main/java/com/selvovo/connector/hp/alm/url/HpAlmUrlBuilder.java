package com.selvovo.connector.hp.alm.url;

import com.google.common.base.Preconditions;
import com.selvovo.artifacts.Entity;
import com.selvovo.artifacts.schema.ArtifactFields;
import com.selvovo.artifacts.spi.UriUtil;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.connector.hp.alm.HpAlmFieldTemplates;

/**
 * HP ALM has a rich notion of REST urls. For example:
 * /qcbin/rest/domains/DEFAULT/projects
 * /FreeCell2002/requirements/10?fields=id,name&query={name['mustang']}
 * 
 * In particular, these URLs are defined hierarchically.
 * 
 */
public class HpAlmUrlBuilder {

	/**
	 * The entity must carry both domain and project; for example, DEFAULT and FreeCell2002 give
	 * "/rest/domains/DEFAULT/projects/FreeCell2002".
	 */
	public static String buildProjectUrl(Entity handle) {
		Preconditions.checkNotNull(handle);
		ValueWithLabel domain = handle.getAttributeChecked(HpAlmFieldTemplates.DOMAIN);
		ValueWithLabel project = handle.getAttributeChecked(ArtifactFields.PROJECT);

		String projectUri = "/rest/domains/{domain}/projects/{project}";
		return UriUtil.replacePathSegments(projectUri, domain.getId(), project.getId());
	}

	/**
	 * The class offers only static helpers.
	 */
	private HpAlmUrlBuilder() {
		// no instances
	}

}
