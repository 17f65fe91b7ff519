/*
 * Formats an artifact into a short log label of id, summary and project label, such as "REQ-7:
 * Login (Alpha)".
 */
package com.selvovo.connector.ibm.rrc;

import com.selvovo.artifacts.Artifact;
import com.selvovo.artifacts.schema.ArtifactFields;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.connector.ibm.rrc.artifact.schema.RrcFields;

import java.text.MessageFormat;

public final class RrcLogUtil {

	public String getLogIdentifier(Artifact artifact) {
		String id = artifact.getAttribute(ArtifactFields.FORMATTED_ID);
		String summary = artifact.getAttributeChecked(ArtifactFields.SUMMARY);
		ValueWithLabel project = artifact.getAttributeChecked(RrcFields.PROJECT);
		// A null id, or one equal to the summary, yields no prefix, giving just "Login (Alpha)".
		id = id != null && !summary.equals(id) ? id + ": " : "";
		return MessageFormat.format("{0}{1} ({2})", id, summary, project.getLabel());
	}

}
