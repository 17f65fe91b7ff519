package com.selvovo.internal.sync.core.proxystore;

import com.selvovo.client.associations.core.TaskRelation;
import com.selvovo.client.associations.core.TaskRelationKind;
import com.selvovo.client.associations.core.TaskRelationsMapper;
import com.selvovo.internal.sync.core.SyncAdapter;
import com.selvovo.internal.sync.core.SyncException;
import com.selvovo.internal.sync.core.SyncStatus;
import com.selvovo.internal.sync.core.SyncStatusCode;
import com.selvovo.server.core.logging.Logger;
import com.selvovo.sync.core.util.SyncLogUtil;

import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.jdt.annotation.Nullable;
import org.eclipse.mylyn.commons.core.CoreUtil;
import org.eclipse.mylyn.tasks.core.data.TaskData;
import org.eclipse.osgi.util.NLS;

/**
 * Class used for parsing different versions of proxy association attribute values.
 */
public class AttributeProxyAssociationParser {

	/**
	 * When isParsed is false the value is not in this format and the association is null, so the
	 * caller tries the next format.
	 */
	static class ParsingResult {
		private final boolean isParsed;
		private final ProxyAssociation association;

		public ParsingResult(boolean isParsed, @Nullable ProxyAssociation association) {
			this.isParsed = isParsed;
			this.association = association;
		}

		public boolean isParsed() {
			return isParsed;
		}

		public @Nullable ProxyAssociation getAssociation() {
			return association;
		}
	}

	private static final Logger logger = Logger.getLogger(AttributeProxyAssociationParser.class);

	static final char DELIMITER = ',';

	/**
	 * The first two fields cannot contain the delimiter, so the value splits at its first two
	 * commas. The third field takes the rest and may contain commas.
	 */
	private static final String ATTR_VALUE_NON_DELIMITER_PART = "([^" + DELIMITER + "]+)";
	private static final String ATTR_VALUE_NON_DELIMITER_PART_OPTIONAL = "([^" + DELIMITER + "]*)";
	private static final Pattern ATTR_VALUE_PATTERN = Pattern.compile(ATTR_VALUE_NON_DELIMITER_PART_OPTIONAL
			+ DELIMITER + ATTR_VALUE_NON_DELIMITER_PART + DELIMITER + "(.+)");

	private static final String URL_DELIMITER = "-";
	private static final String URL_NON_DELIMITER_PART = "([^" + URL_DELIMITER + "]+)";
	private static final Pattern SERIALIZED_URL_PATTERN = Pattern.compile("(.+)" + URL_DELIMITER
			+ URL_NON_DELIMITER_PART);

	/**
	 * Checks to see if the given <em>proxyAssociation</em> string matches the latest format and the
	 * <em>selfId</em> is correct
	 */
	public boolean isCurrentProxyAssociationString(String taskId, String proxyAssociation) {
		Matcher matcher = ATTR_VALUE_PATTERN.matcher(proxyAssociation);
		if (!matcher.matches()) {
			return false;
		} else if (matcher.group(1).equals(taskId) || matcher.group(1).equals("")) {
			return true;
		}
		return false;
	}

	/**
	 * Parses the latest format of the proxy association attribute: source,kind,repositoryurl-taskId.
	 * 
	 * @param proxyAssociation the value of the proxy association to be parsed.
	 * @param proxySyncAdapter the SyncAdapter for the proxy task.
	 */
	ParsingResult parseProxyAssociation(String proxyAssociation, SyncAdapter proxySyncAdapter) {
		Matcher matcher = ATTR_VALUE_PATTERN.matcher(proxyAssociation);
		if (!matcher.matches()) {
			return new ParsingResult(false, null);
		}
		String selfId = matcher.group(1);
		String proxyConnectorKind = matcher.group(2);
		// The third field is rebuilt into a task url only for artifact connectors.
		String proxyUrl = deSerializeUrl(proxySyncAdapter, matcher.group(3));
		return new ParsingResult(true, new ProxyAssociation(proxyUrl, proxyConnectorKind, selfId));
	}

	/**
	 * Parses the older Tasktop Associations format of the proxy association attribute.
	 * 
	 * @param proxyAssociation the value of the proxy association to be parsed.
	 * @param taskData TaskData of the task which contains the proxy association string - used for logging.
	 * @param attributeId The attribute id of the proxy association, used for logging/errors.
	 */
	ParsingResult parseTasktopProxyAssociation(String proxyAssociation, TaskData taskData, String attributeId)
			throws SyncException {
		Set<TaskRelation> relations = TaskRelationsMapper.createFrom(proxyAssociation).getRelations();

		// No relations means this is not the format. More than one relation cannot be a single
		// proxy association, so it is an error.
		if (relations.size() == 0) {
			return new ParsingResult(false, null);
		} else if (relations.size() > 1) {
			throw new SyncException(createInvalidProxyStatus(attributeId, proxyAssociation));
		}

		TaskRelation relation = relations.iterator().next();
		// The value must round-trip exactly through the relation's toString to count as this
		// format. Otherwise the next parser gets it.
		if (!proxyAssociation.equals(relation.toString())) {
			return new ParsingResult(false, null);
		} else if (!TaskRelationKind.PROXY.equals(relation.getKind())) {
			throw new SyncException(createInvalidProxyStatus(attributeId, proxyAssociation));
		}

		logger.debug("Proxy Association (" + proxyAssociation + ") is deprecated on task: "
				+ SyncLogUtil.logIdentity(taskData) + ". It uses Tasktop Associations format.");
		// This format carries no source id, so the association's source id is empty.
		return new ParsingResult(true, new ProxyAssociation(relation.getUrl(), relation.getConnectorKind()));
	}

	/**
	 * Parses the oldest format of the proxy association attribute: "connectorkind: taskurl".
	 * 
	 * @param proxyAssociation the value of the proxy association to be parsed.
	 * @param taskData TaskData of the task which contains the proxy association string - used for logging.
	 */
	ParsingResult parseDeprecatedProxyAssociation(String proxyAssociation, TaskData taskData) {
		int colonIdx = proxyAssociation.indexOf(':');
		if (colonIdx < 0 || colonIdx >= proxyAssociation.length()) {
			return new ParsingResult(false, null);
		}

		String connectorKind = proxyAssociation.substring(0, colonIdx).trim();
		connectorKind = connectorKind.replaceAll("%3A", ":");
		String url = proxyAssociation.substring(colonIdx + 1).trim();

		logger.debug("Proxy Association (" + proxyAssociation + ") is deprecated on task: "
				+ SyncLogUtil.logIdentity(taskData));
		return new ParsingResult(true, new ProxyAssociation(url, connectorKind));
	}

	/**
	 * Convert proxy task url to a serialized and urlencoded format. If the adapter is just a connector, then return the
	 * raw proxyUrl.
	 */
	String serializeUrl(SyncAdapter proxySyncAdapter, String proxyUrl) {
		// Plain connectors store the raw url. deSerializeUrl mirrors this check.
		if (!proxySyncAdapter.isArtifactConnector()) {
			return proxyUrl;
		}

		String repositoryUrl = proxySyncAdapter.getRepositoryUrlFromTaskUrl(proxyUrl);
		String taskId = proxySyncAdapter.getTaskIdFromTaskUrl(proxyUrl);
		String shortTaskId = decodeTaskId(taskId);

		return repositoryUrl + URL_DELIMITER + shortTaskId;
	}

	/**
	 * Convert serialized and urlencoded proxyUrl to a normal proxy task url. If the adapter is just a connector, then
	 * return the raw proxyUrl.
	 */
	String deSerializeUrl(SyncAdapter proxySyncAdapter, String serializedProxyUrl) {
		if (!proxySyncAdapter.isArtifactConnector()) {
			return serializedProxyUrl;
		}

		Matcher matcher = SERIALIZED_URL_PATTERN.matcher(serializedProxyUrl);
		if (!matcher.matches()) {
			// A value without a '-' is handed back unchanged.
			return serializedProxyUrl; // its not in the serialized form but old form - just return it.
		}
		String repositoryUrl = matcher.group(1);
		String shortTaskId = matcher.group(2);
		String taskId = encodeTaskId(shortTaskId);

		return proxySyncAdapter.getTaskUrl(repositoryUrl, taskId);
	}

	/**
	 * Encode taskId such that % and - are url safe.
	 */
	String encodeTaskId(String taskId) {
		// Undoes the escaping applied by decodeTaskId, then encodes the id for the task url.
		return CoreUtil.encode(taskId.replace("%25", "%").replace("%2D", "-"));
	}

	/**
	 * Decode taskId such that % and - are url safe.
	 */
	String decodeTaskId(String taskId) {
		// '%' is escaped before '-', so the '%' inside each new "%2D" is not escaped again.
		return CoreUtil.decode(taskId).replace("%", "%25").replace("-", "%2D");
	}

	SyncStatus createInvalidProxyStatus(String attributeId, String proxyAssociation) {
		return new SyncStatus(SyncStatusCode.ERR_INTERNAL, NLS.bind(
				Messages.AttributeProxyAssociationStore_Invalid_proxy_association_attribute_on_X_Y, attributeId,
				proxyAssociation));
	}
}
