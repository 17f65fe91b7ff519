/*
 * Holds the connector's fixed values: nested enums for client connection kinds, server major and
 * minor versions, task kinds, predefined queries, requirement types, comment parsing strategies,
 * license state and ALI levels, plus string keys for repository properties, task attributes and
 * query settings. The enums refer to each other: each QCClientVersion names a QCServerVersion,
 * each QCServerMinorVersion names its major QCServerVersion, and QCTaskKind.isSupportedBy reads a
 * QCServerMinorVersion. Most lookups scan values() in declaration order and return the first
 * match, falling back to null or a fixed default; QCServerMinorVersion.fromString relies on
 * valueOf instead. Nothing here holds mutable state.
 */
package com.selvovo.internal.hp.qc.core.util;

import com.selvovo.commons.core.util.TasktopCommonsUtil;
import com.selvovo.internal.hp.qc.core.client.AbstractQCClientFactory;

import org.apache.commons.lang.StringUtils;
import org.eclipse.core.runtime.Assert;
import org.eclipse.mylyn.tasks.core.TaskRepository;
import org.eclipse.osgi.util.NLS;

public final class QCConstants {

	/**
	 * Private so the class, which only holds static enums and constants, can't be instantiated.
	 */
	private QCConstants() {
	}

	/**
	 * Each constant carries a display name (returned by toString), the server version it talks to,
	 * a stored id, whether it runs remotely, and the id of the client factory it needs; AUTOMATIC
	 * has null for the server version, the id and the factory id.
	 */
	public static enum QCClientVersion {
		AUTOMATIC(Messages.QCConstants_Automatic, null, null, false, null), 
		REST_ALM_11(Messages.QCConstants_HP_ALM_11_REST, QCServerVersion.ALM_11, "alm_11_rest", false, null), //$NON-NLS-1$
		AGM(Messages.QCConstants_HP_Agile_Manager_REST, QCServerVersion.ALM_11, "agm_rest", false, null), //$NON-NLS-1$
		OTA_ALM_11(Messages.QCConstants_HP_ALM_11_NATIVE, QCServerVersion.ALM_11, "alm_11_native", false), //$NON-NLS-1$
		REMOTE_OTA_ALM_11(Messages.QCConstants_HP_ALM_11_Remote, QCServerVersion.ALM_11, "alm_11_remote", true), //$NON-NLS-1$
		OTA_QC_10(Messages.QCConstants_HP_QC_10_NATIVE, QCServerVersion.QC_10, "qc_10_native", false), //$NON-NLS-1$
		REMOTE_OTA_QC_10(Messages.QCConstants_HP_Quality_Center_10_Remote, QCServerVersion.QC_10, "qc_10_remote", true);//$NON-NLS-1$

		private final QCServerVersion serverVersion;
		private final String connectionName;
		private final String id;
		private final boolean isRemote;
		/**
		 * Null for AUTOMATIC, REST_ALM_11 and AGM, which pass it explicitly; the four OTA
		 * constants get ID_FACTORY_NATIVE through the shorter constructor.
		 */
		private final String requiredFactoryId;

		/**
		 * Used only by the four OTA constants, so all of them require the native factory.
		 */
		private QCClientVersion(String connectionName, QCServerVersion serverVersion, String id, boolean isRemote) {
			this(connectionName, serverVersion, id, isRemote, ID_FACTORY_NATIVE);
		}

		private QCClientVersion(String connectionName, QCServerVersion serverVersion, String id, boolean isRemote,
				String requiredFactoryId) {
			this.connectionName = connectionName;
			this.serverVersion = serverVersion;
			this.id = id;
			this.isRemote = isRemote;
			this.requiredFactoryId = requiredFactoryId;
		}

		@Override
		public String toString() {
			return connectionName;
		}

		public QCServerVersion getServerVersion() {
			return serverVersion;
		}

		public String getId() {
			return id;
		}

		/**
		 * The first branch of the test lets a null id match AUTOMATIC, whose own id is null,
		 * without calling equals on null; an unknown id also falls back to AUTOMATIC, so
		 * "qc_10_native" gives OTA_QC_10 and "x" gives AUTOMATIC.
		 */
		public static QCClientVersion fromId(String id) {
			for (QCClientVersion version : values()) {
				if (version.id == null && id == null || version.id != null && version.id.equals(id)) {
					return version;
				}
			}
			return AUTOMATIC;
		}

		/**
		 * Combines a base check that depends on the kind of client with a check that the needed
		 * factory is present; both must pass.
		 */
		public boolean isSupported() {
			boolean isBaseSupported = false;
			if (isRemote) {
				// Remote clients need both forced REST to be off and the sync mode from
				// TasktopCommonsUtil.isSync().
				isBaseSupported = !QCUtil.needsForcedREST() && TasktopCommonsUtil.isSync();
			} else if (isREST() || this == AUTOMATIC) {
				// AUTOMATIC joins the REST clients here because isREST returns false for it.
				isBaseSupported = true; // Support all REST clients
			} else {
				// Local OTA clients only need forced REST to be off.
				isBaseSupported = !QCUtil.needsForcedREST();
			}
			// For AUTOMATIC, REST_ALM_11 and AGM the factory id passed here is null.
			return isBaseSupported && QCUtil.hasClientFactory(requiredFactoryId);

		}

		/**
		 * Matches the factory's id against requiredFactoryId ignoring case; a null factory, or a
		 * constant that needs no factory, gives false.
		 */
		public boolean isfactoryFor(AbstractQCClientFactory factory) {
			return factory != null && requiredFactoryId != null
					&& requiredFactoryId.equalsIgnoreCase(factory.getId());
		}

		/**
		 * Exactly the four constants built with the native factory; isOTA and isREST never both
		 * hold, and AUTOMATIC satisfies neither.
		 */
		public boolean isOTA() {
			return this == OTA_QC_10 || this == REMOTE_OTA_QC_10 || this == OTA_ALM_11 || this == REMOTE_OTA_ALM_11;
		}

		/**
		 * Determines if client is REST or not
		 * 
		 * @return true if REST, otherwise false. Note that Automatic will return false
		 */
		public boolean isREST() {
			return this == REST_ALM_11 || this == AGM;
		}

	}

	/**
	 * Pairs a localized server name with the major version string used for matching.
	 */
	public static enum QCServerVersion {
		QC_10(Messages.QCConstants_HP_Quality_Center, "10"), ALM_11(Messages.QCConstants_HP_ALM, "11"); //$NON-NLS-1$ //$NON-NLS-2$

		private final String serverName;
		private final String majorVersion;

		private QCServerVersion(String serverName, String majorVersion) {
			this.serverName = serverName;
			this.majorVersion = majorVersion;
		}

		@Override
		public String toString() {
			return serverName;
		}

		public String getMajorVersion() {
			return majorVersion;
		}

		public String getFullName() {
			// Binds the display name and major version into the QCConstants_X_Y message, for
			// example the ALM name with "11".
			return NLS.bind(Messages.QCConstants_X_Y, serverName, majorVersion);
		}

		/**
		 * An exact match on "10" or "11" wins first; otherwise a whole number up to 10 maps to
		 * QC_10, so "9" gives QC_10 and "12" gives ALM_11, while text parseLong rejects, such as
		 * "10.5", or null, falls through to ALM_11.
		 */
		public static QCServerVersion fromVersion(String versionString) {
			for (QCServerVersion version : values()) {
				if (version.majorVersion.equals(versionString)) {
					return version;
				}
			}
			try {
				long version = Long.parseLong(versionString);
				if (version <= 10) {
					return QC_10;
				}
			} catch (NumberFormatException e) {
				// ignore
			}
			return ALM_11;
		}
	}

	/**
	 * Pairs a major version with a minor string; every constant except QC_10 uses major ALM_11,
	 * including ALM_12, whose minor string "12" has no leading dot.
	 */
	public static enum QCServerMinorVersion {
		QC_10(QCServerVersion.QC_10, ".0", false), //$NON-NLS-1$
		ALM_11_0(QCServerVersion.ALM_11, ".0", false), //$NON-NLS-1$
		ALM_11_5(QCServerVersion.ALM_11, ".5", false), //$NON-NLS-1$
		ALM_12(QCServerVersion.ALM_11, "12", false), //$NON-NLS-1$ 
		/**
		 * Reuses ALM_11_5's ".5", which works because ALM_11_5 is declared above it and the
		 * constants are created in declaration order; this is the only constant flagged as Agile
		 * Manager.
		 */
		AGILE_MANAGER(QCServerVersion.ALM_11, ALM_11_5.getMinorVersion(), true);

		private final QCServerVersion majorVersion;
		private final String minorVersion;
		private final boolean isAgileManager;

		private QCServerMinorVersion(QCServerVersion majorVersion, String minorVersion, boolean isAgileManager) {
			this.majorVersion = majorVersion;
			this.minorVersion = minorVersion;
			this.isAgileManager = isAgileManager;
		}

		public QCServerVersion getMajorVersion() {
			return majorVersion;
		}

		public String getMinorVersion() {
			return minorVersion;
		}

		public boolean isAgileManager() {
			return isAgileManager;
		}

		/**
		 * True when the major is ALM_11 and the minor string is ".5" or "12"; since AGILE_MANAGER
		 * shares ".5", it qualifies along with ALM_11_5 and ALM_12, while QC_10 and ALM_11_0
		 * don't.
		 */
		public boolean isALM115Plus() {
			return (majorVersion == QCServerVersion.ALM_11 && minorVersion.equals(ALM_11_5.getMinorVersion()) || majorVersion == QCServerVersion.ALM_11
					&& minorVersion.equals(ALM_12.getMinorVersion()));
		}

		/**
		 * Drops AGILE_MANAGER from the previous set, leaving ALM_11_5 and ALM_12.
		 */
		public boolean isALM115PlusNotAgm() {
			return (isALM115Plus() && !isAgileManager());
		}

		/**
		 * The first argument is the server display name from QCServerVersion.toString, not its
		 * version number.
		 */
		public String getFullName() {
			// The number is the major string plus the minor suffix, e.g. ALM_11_5 gives "11" +
			// ".5" = "11.5". A minor string without a leading dot, such as "12", stands alone.
			return NLS.bind(Messages.QCConstants_X_Y, majorVersion.toString(), minorVersion.startsWith(".") //$NON-NLS-1$
					? majorVersion.getMajorVersion() + minorVersion : minorVersion);
		}

		/**
		 * Expects a constant name such as "ALM_11_5", not a version number; null or empty gives
		 * ALM_11_0, and any other unknown name makes valueOf throw IllegalArgumentException.
		 */
		public static QCServerMinorVersion fromString(String string) {
			if (!StringUtils.isEmpty(string)) {
				return valueOf(string);
			} else {
				return ALM_11_0;
			}
		}
	}

	/**
	 * Each kind carries a display name, a QC kind code, a short name, a favorite module id, an id,
	 * the singular and plural REST entity names, and capability flags read by the accessors below.
	 */
	public static enum QCTaskKind {
		/**
		 * Uses the long constructor: can't create new tasks, has no attachments, favorite filters
		 * or associations in description, but keeps comments.
		 */
		BACKLOG_ITEM(Messages.QCConstants_Backlog_Item, "BI", "BI", "-1", "-1", "release-backlog-item", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$ //$NON-NLS-7$ //$NON-NLS-8$
				"release-backlog-items", false, false, false, false, true), // NO_NLS //$NON-NLS-1$ 
		DEFECT(Messages.QCConstants_Defect, "BUG", "DEF", "0", "2", "defect", "defects", true), //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$ //$NON-NLS-7$
		REQUIREMENT(Messages.QCConstants_Requirement, "REQ", "REQ", "3", "5", "requirement", "requirements", true), //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$ //$NON-NLS-7$
		TEST(Messages.QCConstants_Test, "TEST", "TEST", "1", "1", "test", "tests", false), //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$ //$NON-NLS-7$
		/**
		 * Can create new tasks but has all four support flags off; it shares "-1" ids with
		 * BACKLOG_ITEM, so getFromTaskKindId("-1") returns BACKLOG_ITEM, which is declared first.
		 */
		TASK(Messages.QCConstants_Task, "TASK", "TASK", "-1", "-1", "project-task", "project-tasks", true, false, false,
				false, false);

		private final String prettyName;
		private final String qcTaskKind;
		private final String shortName;
		private final String favoriteModuleId;
		private final String id;
		private final String almTaskKindSingular;
		private final String almTaskKindPlural;
		private final boolean canCreateNewTask;
		private final boolean supportsAttachments;
		private final boolean supportsFavoriteFilters;
		private final boolean supportsAssociationsInDescription;
		private final boolean supportsComments;

		/**
		 * Short form for the standard kinds: all four support flags are set to true.
		 */
		private QCTaskKind(String prettyName, String qcTaskKind, String shortName, String favoriteModuleId, String id,
				String almTaskKindSingular, String almTaskKindPlural, boolean canCreateNewTask) {
			this(prettyName, qcTaskKind, shortName, favoriteModuleId, id, almTaskKindSingular, almTaskKindPlural,
					canCreateNewTask, true, true, true, true);
		}

		private QCTaskKind(String prettyName, String qcTaskKind, String shortName, String favoriteModuleId, String id,
				String almTaskKindSingular, String almTaskKindPlural, boolean canCreateNewTask,
				boolean supportsAttachments, boolean supportsFavoriteFilters,
				boolean supportsAssociationsInDescription, boolean supportsComments) {
			// Every string argument must be non-null; a null here makes Assert throw while the
			// enum is being initialized, so the lookups below can call equals on these fields
			// without a null check.
			Assert.isNotNull(qcTaskKind);
			Assert.isNotNull(prettyName);
			Assert.isNotNull(shortName);
			Assert.isNotNull(favoriteModuleId);
			Assert.isNotNull(id);
			Assert.isNotNull(almTaskKindPlural);
			Assert.isNotNull(almTaskKindSingular);
			this.id = id;
			this.prettyName = prettyName;
			this.qcTaskKind = qcTaskKind;
			this.shortName = shortName;
			this.favoriteModuleId = favoriteModuleId;
			this.almTaskKindSingular = almTaskKindSingular;
			this.almTaskKindPlural = almTaskKindPlural;
			this.canCreateNewTask = canCreateNewTask;
			this.supportsAttachments = supportsAttachments;
			this.supportsFavoriteFilters = supportsFavoriteFilters;
			this.supportsAssociationsInDescription = supportsAssociationsInDescription;
			this.supportsComments = supportsComments;
		}

		@Override
		public String toString() {
			return prettyName;
		}

		public boolean canCreateNewTask() {
			return canCreateNewTask;
		}

		public String getQcTaskKind() {
			return qcTaskKind;
		}

		public String getShortName() {
			return shortName;
		}

		/**
		 * Returns the favorite module id field, "-1" for BACKLOG_ITEM and TASK.
		 */
		public String getAlm11FavModuleId() {
			return favoriteModuleId;
		}

		public String getAlmTaskKindSingular() {
			return almTaskKindSingular;
		}

		public String getAlmTaskKindPlural() {
			return almTaskKindPlural;
		}

		public String getId() {
			return id;
		}

		/**
		 * Matches the localized display name exactly; this and the lookups below are
		 * case-sensitive, return the first kind in declaration order that matches, and return null
		 * when none matches.
		 */
		public static QCTaskKind getFromString(String string) {
			for (QCTaskKind kind : values()) {
				if (kind.prettyName.equals(string)) {
					return kind;
				}
			}
			return null;
		}

		public static QCTaskKind getFromQcTaskKind(String kindString) {
			for (QCTaskKind kind : values()) {
				if (kind.qcTaskKind.equals(kindString)) {
					return kind;
				}
			}
			return null;
		}

		public static QCTaskKind getFromTaskKindId(String idString) {
			for (QCTaskKind kind : values()) {
				if (kind.id.equals(idString)) {
					return kind;
				}
			}
			return null;
		}

		public static QCTaskKind getFromShortName(String kindString) {
			for (QCTaskKind kind : values()) {
				if (kind.shortName.equals(kindString)) {
					return kind;
				}
			}
			return null;
		}

		/**
		 * Takes the singular REST entity name, such as "defect"; the plural form has its own
		 * lookup below.
		 */
		public static QCTaskKind getFromRestTaskKindSingular(String type) {
			for (QCTaskKind kind : values()) {
				if (kind.almTaskKindSingular.equals(type)) {
					return kind;
				}
			}
			return null;
		}

		public static QCTaskKind getFromRestTaskKindPlural(String type) {
			for (QCTaskKind kind : values()) {
				if (kind.almTaskKindPlural.equals(type)) {
					return kind;
				}
			}
			return null;
		}

		public boolean supportsAttachments() {
			return supportsAttachments;
		}

		public boolean supportsFavoriteFilters() {
			return supportsFavoriteFilters;
		}

		/**
		 * TASK and BACKLOG_ITEM are offered only on Agile Manager and TEST only elsewhere, while
		 * DEFECT and REQUIREMENT are accepted for any version; the first two branches need a
		 * non-null version.
		 */
		public boolean isSupportedBy(QCServerMinorVersion version) {
			if (this == TASK || this == BACKLOG_ITEM) {
				return version.isAgileManager();
			} else if (this == TEST) {
				return !version.isAgileManager(); // Don't support tests in AGM
			} else {
				return true;
			}
		}

		public boolean supportsAssociationsInDescription() {
			return supportsAssociationsInDescription;
		}

		public boolean supportsComments() {
			return supportsComments;
		}

	}

	/**
	 * Each query kind records whether it applies to a sprint and to a release; MY_DEFECTS applies
	 * to neither, and DEFECTS only to a release.
	 */
	public static enum QCPreDefinedQueryKind {
		MY_BACKLOG(Messages.QCConstants_Predefined_Query_My_Backlog, true, true),
		BACKLOG(Messages.QCConstants_Predefined_Query_Sprint_Backlog, true, true),
		COMPLETED(Messages.QCConstants_Predefined_Query_My_Completed_Work, true, true),
		MY_DEFECTS(Messages.QCConstants_Predefined_Query_My_Defects, false, false),
		DEFECTS(Messages.QCConstants_Predefined_Query_Release_Defects, false, true);

		private final String prettyName;
		private final boolean validForSprint;
		private final boolean validForRelease;

		private QCPreDefinedQueryKind(String prettyName, boolean validForSprint, boolean validForRelease) {
			this.prettyName = prettyName;
			this.validForSprint = validForSprint;
			this.validForRelease = validForRelease;
		}

		public String getPrettyName() {
			return prettyName;
		}

		/**
		 * Exact match on the localized name; returns null when no kind matches.
		 */
		public static QCPreDefinedQueryKind getFromPrettyName(String name) {
			for (QCPreDefinedQueryKind kind : values()) {
				if (kind.getPrettyName().equals(name)) {
					return kind;
				}
			}
			return null;
		}

		public boolean isValidForSprint() {
			return validForSprint;
		}

		public boolean isValidForRelease() {
			return validForRelease;
		}

	}

	/**
	 * Maps a localized display name to the requirement type string QC uses; lookup by that string
	 * is exact and returns null on no match.
	 */
	public static enum QCRequirementType {
		FOLDER(Messages.QCConstants_Folder, "Folder"), //$NON-NLS-1$
		THEME(Messages.QCConstants_Theme, "Theme"), //$NON-NLS-1$
		FEATURE(Messages.QCConstants_Feature, "Feature"), //$NON-NLS-1$
		GROUP_STORY(Messages.QCConstants_Group_Story, "Group Story"), //$NON-NLS-1$
		USER_STORY(Messages.QCConstants_User_Story, "User Story"), //$NON-NLS-1$
		;

		private final String prettyName;
		private final String qcRequirementType;

		private QCRequirementType(String prettyName, String qcRequirementType) {
			this.prettyName = prettyName;
			this.qcRequirementType = qcRequirementType;
		}

		public String getPrettyName() {
			return prettyName;
		}

		public String getQcRequirementType() {
			return qcRequirementType;
		}

		public static QCRequirementType getFromQcRequirementType(String typeString) {
			for (QCRequirementType type : values()) {
				if (type.qcRequirementType.equals(typeString)) {
					return type;
				}
			}
			return null;
		}

	}

	/**
	 * The string and char forms hold the same single backslash and should be changed together.
	 */
	public static final String PATH_SEPARATOR = "\\"; //$NON-NLS-1$
	public static final char PATH_SEPARATOR_CHAR = '\\';

	public static final String PREFIX_TD_URL = "td://"; //$NON-NLS-1$
	public static final String PREFIX_TDS_URL = "tds://"; //$NON-NLS-1$

	public static final String FEATURE_ID_QC_CONNECTOR = "com.selvovo.hp.qc"; //$NON-NLS-1$

	public static final int ERROR_CODE_CONNECTION = 1001;
	public static final int ERROR_CODE_NO_OTA = 1002;

	public static final String ADDINS_URL_END = "/addins.html"; //$NON-NLS-1$

	public static final String KEY_QUERY_KIND = "com.selvovo.hp.qc.query.kind"; //$NON-NLS-1$
	public static final String QUERY_KIND_FAVORITE = "com.selvovo.hp.qc.query.kind.favorite"; //$NON-NLS-1$
	public static final String QUERY_KIND_CUSTOM = "com.selvovo.hp.qc.query.kind.custom"; //$NON-NLS-1$
	public static final String QUERY_KIND_PREDEFINED = "com.selvovo.hp.qc.query.kind.predefined"; //$NON-NLS-1$
	public static final String KEY_PREDEFINED_QUERY_ID = "com.selvovo.hp.qc.predefined.query.id"; //$NON-NLS-1$
	public static final String PREFIX_CUSTOM_QUERY_FILTER = "com.selvovo.hp.qc.filter."; //$NON-NLS-1$
	public static final String KEY_FAVORITE_QUERY_NAME = "com.selvovo.hp.qc.favorite.query.id"; //$NON-NLS-1$
	public static final String KEY_TASK_KIND = "com.selvovo.hp.qc.query.task.kind"; //$NON-NLS-1$

	public static final String CONNECTOR_KIND = "com.selvovo.hp.qc"; //$NON-NLS-1$

	public static final String TASK_DATA_VERSION_1_0 = "1.0"; //$NON-NLS-1$

	/**
	 * Both separators feed VALUE_SEPARATOR, a regex character class, so splitting "a;b\nc" with it
	 * gives three values.
	 */
	public static final String NEW_VALUE_SEPARATOR = "\n"; //$NON-NLS-1$
	public static final String OLD_VALUE_SEPARATOR = ";"; //$NON-NLS-1$

	/** Matches either the old or the new value separator */
	public static final String VALUE_SEPARATOR = "[" + OLD_VALUE_SEPARATOR + NEW_VALUE_SEPARATOR + "]"; //$NON-NLS-1$ //$NON-NLS-2$

	public static final String PROPERTY_ENTITY_VERSION = "com.selvovo.hp.qc.entity.version"; //$NON-NLS-1$

	public static final String PROPERTY_ENTITY_RBI_VERSION = "com.selvovo.hp.qc.entity.rbi.version"; //$NON-NLS-1$

	public static final String PROPERTY_SERVER_VERSION = "com.selvovo.hp.qc.server.version"; //$NON-NLS-1$

	public static final String PROPERTY_SERVER_MINOR_VERSION = "com.selvovo.hp.qc.server.minor.version"; //$NON-NLS-1$

	public static final String PROPERTY_CLIENT_VERSION = "com.selvovo.hp.qc.client.version"; //$NON-NLS-1$

	public static final String PROPERTY_COMMENT_STRATEGY = "com.selvovo.hp.qc.comment.parsing.strategy"; //$NON-NLS-1$

	/** Whether to hide the task kind prefix */
	public static final String PROPERTY_HIDE_PREFIX = "com.selvovo.hp.qc.hide.task.kind.prefix"; //$NON-NLS-1$

	public static final String PROPERTY_UPDATE_REQ_FOLDER = "com.selvovo.hp.qc.update.requirement.folders.structure"; //$NON-NLS-1$

	public static final String ATTRIBUTE_CHILD_IDS = "com.selvovo.hp.qc.child.ids"; //$NON-NLS-1$

	public static final String ATTRIBUTE_PARENT_IDS = "com.selvovo.hp.qc.parent.id"; //$NON-NLS-1$

	/**
	 * Same character as OLD_VALUE_SEPARATOR.
	 */
	public static final String DELIMETER_URL_REPOSITORY_URL = ";"; //$NON-NLS-1$

	public static final String ATTRIBUTE_METADATA_MULTI_SELECT = "com.selvovo.hp.qc.multi.select"; //$NON-NLS-1$

	// Type used for designating fields as multi-select.
	public static final String TYPE_MULTI_SELECT_TREE = "com.selvovo.hp.qc.multi.select.tree"; //$NON-NLS-1$

	// Type used for designating req fields as being rich content or not
	public static final String TYPE_REQUIREMENT_HAS_RICH_CONTENT = "com.selvovo.hp.qc.type.has.rich.content"; //$NON-NLS-1$
	public static final String ATTRIBUTE_HAS_RICH_CONTENT = "com.selvovo.hp.qc.has.rich.content"; //$NON-NLS-1$

	public static final String DEFAULT_URL_PROTOCOL = "http://"; //$NON-NLS-1$
	public static final String SSL_URL_PROTOCOL = "https://"; //$NON-NLS-1$

	public static final String REQUIRED_FIELD_LABEL_ADDITION = " *"; //$NON-NLS-1$

	public static final String KIND_NOTE = "com.selvovo.hp.qc.note.attribute.kind"; //$NON-NLS-1$
	public static final String COMMENTS = "com.selvovo.hp.qc.attribute.comments"; //$NON-NLS-1$

	public static final String PATCH_FILE_NAME = "patch.txt"; //$NON-NLS-1$
	/** Matches numbered patch file names */
	public static final String PATCH_FILENAME_PATTERN = "patch\\d*.txt"; // NO_UCD // NO_NLS //$NON-NLS-1$
	/**
	 * The \\d* lets it match "mylyn-context.zip" as well as numbered names such as
	 * "mylyn-context3.zip".
	 */
	public static final String CONTEXT_FILENAME_PATTERN = "mylyn-context\\d*.zip"; // NO_UCD // NO_NLS //$NON-NLS-1$

	public static final String URL_TEST_DIRECTOR = "com.selvovo.hp.qc.testdirector.url"; //$NON-NLS-1$

	/**
	 * Declared as a long.
	 */
	public static final long MAX_QUERY_RESULTS = 10000L;

	public static final String PROPERTY_DISABLE_REQUIRED_FIELD_CHECKING = "com.selvovo.hp.qc.disable.required.field.checking"; //$NON-NLS-1$

	public static final String LAST_SELECTED_SCM = "com.selvovo.hp.qc.scm.repo.url"; //$NON-NLS-1$

	public static final String PROPERTY_REQUIREMENTS_HIERARCHY_DISABLED = "com.selvovo.hp.qc.requirements.hierarchy.disabled"; //$NON-NLS-1$

	public static final String IMAGE_BASE_PATH = "[IMAGE_BASE_PATH_PLACEHOLDER]"; //$NON-NLS-1$

	public static final String PROPERTY_OPEN_VS_EDITOR_IN_TASKTOP = "tasktop.repository.vs.open.tasktop"; //$NON-NLS-1$

	public static final String PROPERTY_LOCALE = "com.selvovo.hp.qc.locale"; //$NON-NLS-1$

	public static final String PREMIER = "premier"; // NO_NLS

	/**
	 * Default factory id that the shorter QCClientVersion constructor assigns to every OTA client.
	 */
	public static final String ID_FACTORY_NATIVE = "com.selvovo.factory.native.client"; // $NON_NLS-1$

	public static final String MAPPING_REQUIREMENT_KIND = "requirementKind"; //$NON-NLS-1$

	public static final String PROPERTY_TENANT_ID = "com.selvovo.hp.agm.tenantid"; //$NON-NLS-1$

	public static final String PROPERTY_MULTI_TASKDATA_BATCH_SIZE = "com.selvovo.hp.multiTaskDataBatchSize"; //$NON-NLS-1$

	public static final String PROPERTY_NETWORK_COMPRESSION_DISABLED = "network.compression.disabled"; //$NON-NLS-1$

	/**
	 * Each strategy carries a localized display name; the stored property value is matched against
	 * the constant name, not the display name.
	 */
	public static enum CommentParsingStrategy {
		NONE(Messages.QCConstants_None), STRICT(Messages.QCConstants_Strict), LENIENT(Messages.QCConstants_Lenient);

		private final String displayName;

		private CommentParsingStrategy(String displayName) {
			this.displayName = displayName;
		}

		public String getDisplayName() {
			return displayName;
		}

		/**
		 * Returns null both when the property is unset and when its value names no strategy; it
		 * doesn't fall back to the default, and the repository must be non-null.
		 */
		public static CommentParsingStrategy getFromRepository(TaskRepository repository) {
			String property = repository.getProperty(QCConstants.PROPERTY_COMMENT_STRATEGY);
			if (property != null) {
				return getFromProperty(property);
			}
			return null;
		}

		/**
		 * Compares against the constant names ignoring case, so "strict" gives STRICT; a null
		 * property matches nothing and gives null.
		 */
		public static CommentParsingStrategy getFromProperty(String property) {
			for (CommentParsingStrategy strategy : values()) {
				if (strategy.name().equalsIgnoreCase(property)) {
					return strategy;
				}
			}
			return null;
		}

		/**
		 * Falls back to the default strategy, so unlike getFromProperty it never returns null.
		 */
		public static CommentParsingStrategy getFromPropertyOrDefault(String property) {
			CommentParsingStrategy strategy = getFromProperty(property);
			if (strategy == null) {
				strategy = getDefaultParsingStrategy();
			}
			return strategy;
		}

		/**
		 * STRICT in sync mode, NONE otherwise.
		 */
		public static CommentParsingStrategy getDefaultParsingStrategy() {
			return TasktopCommonsUtil.isSync() ? STRICT : NONE;
		}

	}

	public static final String INVALID_ATTACHMENT_FILENAME_CHARS = "\\/:*?\"<>|{}%+"; //$NON-NLS-1$

	/**
	 * Only VALID counts as valid; INVALID_LIC marks a license problem.
	 */
	public static enum QCAuthState {
		VALID, INVALID_LIC;

		public boolean isValid() {
			return this == VALID;
		}
	}

	// ALI versions. NONE, 1.1 or 2.0
	public static enum ALIVersion {
		/**
		 * Declaration order is the version order, NONE before V1_1 before V2_0, and isAtLeast
		 * depends on it, so new versions must be inserted in that order.
		 */
		NONE, V1_1, V2_0;

		/**
		 * Uses the enum ordinal comparison, so V2_0.isAtLeast(V1_1) and V1_1.isAtLeast(V1_1) are
		 * true while NONE.isAtLeast(V1_1) is false; a null argument makes compareTo throw.
		 */
		public boolean isAtLeast(ALIVersion version) {
			if (compareTo(version) >= 0) {
				return true;
			} else {
				return false;
			}
		}

	}

	public static final String SYSTEM_PROPERTY_HP_QC_SHOWNATIVE = "showQcNativeClient"; //$NON-NLS-1$

}
