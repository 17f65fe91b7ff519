/*
 * Renders all external links of a source attribute as a single string for a target attribute of
 * any type. configure or setTargetFormat sets a pattern with placeholders for the URL, the label
 * and a separator. castAll builds a link mapper for the source side, appends one formatted
 * fragment per link and returns a one-element list.
 */
package com.selvovo.sync.core.caster.link;

import com.google.common.base.Strings;
import com.selvovo.commons.tasks.core.ExternalLink;
import com.selvovo.commons.tasks.core.ExternalLinkMapper;
import com.selvovo.internal.sync.core.SyncException;
import com.selvovo.internal.sync.core.SyncStatus;
import com.selvovo.internal.sync.core.SyncStatusCode;
import com.selvovo.internal.sync.core.schema.AttributeMetaData;
import com.selvovo.internal.sync.core.util.StatusUtils;
import com.selvovo.sync.core.caster.Caster;
import com.selvovo.sync.core.caster.ContextAwareCaster;
import com.selvovo.sync.core.persistence.CasterConfiguration;
import com.selvovo.sync.core.util.ValidationStatus;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.MultiStatus;
import org.eclipse.mylyn.tasks.core.data.TaskAttribute;
import org.eclipse.osgi.util.NLS;

/**
 * Casts arbitrary External Links to String values
 * 
 */
@Caster.Unidirectional
public class ExternalLinkToStringCaster extends ContextAwareCaster {

	public static String FORMAT_URL = "%URL";
	public static String FORMAT_LABEL = "%LABEL";

	public static String FORMAT_COMMA = "%,";

	/**
	 * Placeholders are replaced in order: URL, then label, then separator. A null URL or label
	 * becomes empty text, and "%," becomes ", " except for the last link. For example, the default
	 * "%URL%," with links u1 and u2 gives "u1, " followed by "u2", which is "u1, u2".
	 */
	public static String format(String format, String url, String label, boolean isLast) {
		return format.replace(FORMAT_URL, (url != null ? url : "")).replace(FORMAT_LABEL, (label != null ? label : ""))
				.replace(FORMAT_COMMA, (isLast ? "" : ", "));
	}

	public static final String NAME = "web-link-to-string";

	protected static final String DEFAULT_FORMAT = "%URL%,";

	/**
	 * Starts at the default pattern until configure or setTargetFormat replaces it.
	 */
	private String targetFormat = DEFAULT_FORMAT;

	@Override
	public String getName() {
		return NAME;
	}

	@Override
	public String toString() {
		return com.selvovo.sync.core.caster.Messages.Caster_ExternalLinkToString;
	}

	public void setTargetFormat(String targetFormat) {
		this.targetFormat = targetFormat;
	}

	@Override
	public void configure(CasterConfiguration configuration) throws CoreException {
		// A null or empty configured format falls back to DEFAULT_FORMAT instead of producing
		// empty fragments.
		if (Strings.isNullOrEmpty(configuration.getTargetFormat())) {
			setTargetFormat(DEFAULT_FORMAT);
		} else {
			setTargetFormat(configuration.getTargetFormat());
		}
	}

	@Override
	public boolean supportsCast(AttributeMetaData sourceAttribute, AttributeMetaData targetAttribute) {

		// Only the source type is checked; any target type is accepted, including null target
		// metadata.
		if (sourceAttribute == null || sourceAttribute.getType() == null) {
			return false;
		}
		if (!sourceAttribute.getType().equals("externalLink")) {
			return false;
		}
		return true;
	}

	@Override
	public IStatus validate() {
		MultiStatus ms = new MultiStatus("com.selvovo.sync.core", 4, null, null);
		ms.add(super.validate());
		// Only the source adapter matters here, since the target receives plain text.
		if (hasSourceSyncAdapter() && !getSourceSyncAdapter().supportsExternalLinkMapper()) {
			ms.add(new ValidationStatus(this, NLS.bind(
					com.selvovo.sync.core.caster.Messages.Caster_ExternalLinkToString_NoMapper,
					getSourceSyncAdapter().getConnectorKind())));
		}
		return StatusUtils.flatten(ms);
	}

	@Override
	public List<String> castAll(TaskAttribute sourceAttribute, List<String> sourceValues, TaskAttribute targetAttribute)
			throws SyncException {
		// The result always has exactly one element, so a source with no links yields a list
		// holding "".
		List<String> newTargetValues = new ArrayList<String>();
		StringBuilder builder = new StringBuilder();
		if (!hasSourceSyncAdapter() || !getSourceSyncAdapter().supportsExternalLinkMapper()) {
			throw new SyncException(new SyncStatus(SyncStatusCode.ERR_CONFIGURATION, NLS.bind(
					com.selvovo.sync.core.caster.Messages.Caster_ExternalLinkToString_NoMapper,
					getSourceSyncAdapter().getConnectorKind())));
		}
		ExternalLinkMapper mapper = getSourceSyncAdapter().createExternalLinkMapper(sourceAttribute);
		for (Iterator<ExternalLink> iterator = mapper.getExternalLinks().iterator(); iterator.hasNext();) {
			ExternalLink externalLink = iterator.next();
			// isLast is computed after next(), so it is true only for the final link.
			builder.append(format(targetFormat, externalLink.getUri().toString(), externalLink.getLabel(),
					!iterator.hasNext()));
		}
		newTargetValues.add(builder.toString());
		return newTargetValues;
	}

	@Override
	public String cast(TaskAttribute sourceAttribute, String taskId, TaskAttribute targetAttribute)
			throws SyncException {
		// Only castAll is implemented, because all links are joined into one value.
		throw new UnsupportedOperationException();
	}

}
