/*
 * Maps Mylyn task attribute keys to QC field names for each entity kind and fills attribute option
 * lists from the repository configuration loaded for this mapper's task repository. Both paths
 * follow the same pattern: they resolve the client for the repository, read its
 * QCRepositoryConfiguration, and build a result from it. When nothing matches, they hand back to
 * the WorkflowTaskAttributeMapper superclass. Priority and status field names are not fixed
 * strings; they come from the IDECustomization held in that configuration. If no client or
 * configuration is loaded, those keys fall through to the superclass. Comment and note values are
 * shown as plain-text labels.
 */
package com.selvovo.internal.hp.qc.core.model;

import com.selvovo.internal.hp.qc.core.QCCorePlugin;
import com.selvovo.internal.hp.qc.core.QCRepositoryConnector;
import com.selvovo.internal.hp.qc.core.client.IQCClient;
import com.selvovo.internal.hp.qc.core.config.QCRepositoryConfiguration;
import com.selvovo.internal.hp.qc.core.util.QCConstants.QCTaskKind;
import com.selvovo.internal.hp.qc.core.util.QCUtil;
import com.selvovo.tasks.workflow.core.WorkflowTaskAttributeMapper;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.core.runtime.Assert;
import org.eclipse.mylyn.tasks.core.TaskRepository;
import org.eclipse.mylyn.tasks.core.data.TaskAttribute;

public class QCTaskAttributeMapper extends WorkflowTaskAttributeMapper {

    /**
     * Used only by getCustomization to reach the client manager;
     * getOptionsFromRepositoryConfiguration gets its connector from QCCorePlugin instead.
     */
    private final QCRepositoryConnector repositoryConnector;

    public QCTaskAttributeMapper(TaskRepository taskRepository, QCRepositoryConnector repositoryConnector) {
        super(taskRepository);
        this.repositoryConnector = repositoryConnector;
    }

    /**
     * Walks connector, client manager, client, configuration and customization. It returns null if
     * the client or its configuration is absent, and the kind-specific mappers then return null
     * for priority and status.
     */
    private IDECustomization getCustomization() {
        IQCClient client = repositoryConnector.getClientManager().getClient(getTaskRepository());
        if (client != null) {
            QCRepositoryConfiguration repoConfig = client.getRepositoryConfiguration();
            if (repoConfig != null) {
                return repoConfig.getIdeCustomization();
            }
        }
        return null;
    }

    @Override
    public String mapToRepositoryKey(TaskAttribute parent, String key) {
        Assert.isNotNull(parent);
        String mapping = null;
        // The kind comes from the parent attribute; when it is null the switch below is skipped
        // and only the backlog check and the superclass can supply a mapping.
        QCTaskKind kind = QCUtil.getTaskKind(parent);

        // entities that need a backlog item try the backlog item mapping first
        if (QCUtil.needsBacklogItem(kind, getTaskRepository())) {
            // Backlog item fields take precedence for such entities: a STATUS key becomes
            // RBI_STATUS before the defect or requirement status field is considered. Keys other
            // than status, assignee and rank return null and continue to the switch.
            mapping = mapBacklogItemKeyToRepositoryKey(key);
        }

        // Reached only when the backlog lookup found nothing, so a kind's own mapping never
        // overrides an RBI_ field.
        if (kind != null && mapping == null) {
            switch (kind) {
            case BACKLOG_ITEM:
                mapping = mapBacklogItemKeyToRepositoryKey(key);
                break;
            case DEFECT:
                mapping = mapDefectKeyToRepositoryKey(key);
                break;
            case REQUIREMENT:
                mapping = mapRequirementKeyToRepositoryKey(key);
                break;
            case TEST:
                mapping = mapTestKeyToRepositoryKey(key);
                break;
            case TASK:
                mapping = mapTaskKeyToRepositoryKey(key);
                break;
            default:
                break;
            }
        }

        // Keys no kind mapper knows, kinds without a case, and unresolved priority or status
        // fields all end here.
        if (mapping == null) {
            mapping = super.mapToRepositoryKey(parent, key);
        }
        return mapping;
    }

    /**
     * Task entities map only four keys; the modification date is mapped to the status date field.
     */
    private String mapTaskKeyToRepositoryKey(String key) {
        if (key.equals(TaskAttribute.DESCRIPTION)) {
            return "TSK_DESCRIPTION";
        } else if (key.equals(TaskAttribute.USER_ASSIGNED)) {
            return "TSK_ASSIGNED_TO";
        } else if (key.equals(TaskAttribute.STATUS)) {
            return "TSK_STATUS";
        } else if (key.equals(TaskAttribute.DATE_MODIFICATION)) {
            return "TSK_STATUS_DATE";
        }
        return null;
    }

    /**
     * Priority and status are looked up per kind in the customization rather than fixed. When it
     * is missing, the branch falls to the final return null.
     */
    private String mapTestKeyToRepositoryKey(String key) {
        if (key.equals(TaskAttribute.SUMMARY)) {
            return "TS_NAME";
        } else if (key.equals(TaskAttribute.DATE_MODIFICATION)) {
            return "TS_VTS";
        } else if (key.equals(TaskAttribute.DESCRIPTION)) {
            return "TS_DESCRIPTION";
        } else if (key.equals(TaskAttribute.DATE_CREATION)) {
            return "TS_CREATION_DATE";
        } else if (key.equals(TaskAttribute.USER_REPORTER)) {
            return "TS_RESPONSIBLE";
        } else if (key.equals(TaskAttribute.PRIORITY)) {
            // With no client or configuration loaded this branch returns nothing, so the caller
            // delegates PRIORITY to the superclass.
            IDECustomization customiation = getCustomization();
            if (customiation != null) {
                return customiation.getPriorityField(QCTaskKind.TEST);
            }
        } else if (key.equals(TaskAttribute.STATUS)) {
            IDECustomization customiation = getCustomization();
            if (customiation != null) {
                return customiation.getStatusField(QCTaskKind.TEST);
            }
        } else if (key.equals("com.selvovo.hp.qc.attribute.comments")) {
            return "TS_DEV_COMMENTS";
        } else if (key.equals("com.selvovo.hp.qc.entity.version")) {
            return "TS_TEST_VER_STAMP";
        }
        return null;
    }

    /**
     * Consulted both for BACKLOG_ITEM entities and, first, for any kind that needsBacklogItem
     * reports as needing one.
     */
    private String mapBacklogItemKeyToRepositoryKey(String key) {
        if (key.equals(TaskAttribute.STATUS)) {
            return "RBI_STATUS";
        } else if (key.equals(TaskAttribute.USER_ASSIGNED)) {
            return "RBI_OWNER";
        } else if (key.equals(TaskAttribute.RANK)) {
            return "RBI_RANK";
        }
        return null;
    }

    /**
     * SEVERITY and PRODUCT are mapped for defects; tests map neither.
     */
    private String mapDefectKeyToRepositoryKey(String key) {
        if (key.equals(TaskAttribute.SUMMARY)) {
            return "BG_SUMMARY";
        } else if (key.equals(TaskAttribute.DATE_MODIFICATION)) {
            return "BG_VTS";
        } else if (key.equals(TaskAttribute.DESCRIPTION)) {
            return "BG_DESCRIPTION";
        } else if (key.equals(TaskAttribute.SEVERITY)) {
            return "BG_SEVERITY";
        } else if (key.equals(TaskAttribute.DATE_CREATION)) {
            return "BG_DETECTION_DATE";
        } else if (key.equals(TaskAttribute.USER_ASSIGNED)) {
            return "BG_RESPONSIBLE";
        } else if (key.equals(TaskAttribute.USER_REPORTER)) {
            return "BG_DETECTED_BY";
        } else if (key.equals(TaskAttribute.PRODUCT)) {
            return "BG_PROJECT";
        } else if (key.equals(TaskAttribute.PRIORITY)) {
            IDECustomization customiation = getCustomization();
            if (customiation != null) {
                return customiation.getPriorityField(QCTaskKind.DEFECT);
            }
        } else if (key.equals(TaskAttribute.STATUS)) {
            IDECustomization customiation = getCustomization();
            if (customiation != null) {
                return customiation.getStatusField(QCTaskKind.DEFECT);
            }
        } else if (key.equals("com.selvovo.hp.qc.attribute.comments")) {
            return "BG_DEV_COMMENTS";
        } else if (key.equals("com.selvovo.hp.qc.entity.version")) {
            return "BG_BUG_VER_STAMP";
        }
        return null;
    }

    /**
     * The requirement's DESCRIPTION maps to its comment field, not a description field.
     */
    private String mapRequirementKeyToRepositoryKey(String key) {
        if (key.equals(TaskAttribute.SUMMARY)) {
            return "RQ_REQ_NAME";
        } else if (key.equals(TaskAttribute.DATE_MODIFICATION)) {
            return "RQ_VTS";
        } else if (key.equals(TaskAttribute.DESCRIPTION)) {
            return "RQ_REQ_COMMENT";
        } else if (key.equals(TaskAttribute.DATE_CREATION)) {
            return "RQ_REQ_DATE";
        } else if (key.equals(TaskAttribute.USER_REPORTER)) {
            return "RQ_REQ_AUTHOR";
        } else if (key.equals(TaskAttribute.PRODUCT)) {
            return "RQ_REQ_PRODUCT";
        } else if (key.equals(TaskAttribute.STATUS)) {
            IDECustomization customiation = getCustomization();
            if (customiation != null) {
                return customiation.getStatusField(QCTaskKind.REQUIREMENT);
            }
        } else if (key.equals(TaskAttribute.PRIORITY)) {
            IDECustomization customiation = getCustomization();
            if (customiation != null) {
                return customiation.getPriorityField(QCTaskKind.REQUIREMENT);
            }
        } else if (key.equals("com.selvovo.hp.qc.attribute.comments")) {
            return "RQ_DEV_COMMENTS";
        } else if (key.equals("com.selvovo.hp.qc.entity.version")) {
            return "RQ_REQ_VER_STAMP";
        }
        return null;
    }

    /**
     * Builds a LinkedHashMap from option key to display label, so options keep the order in which
     * the configuration yields them. The field is chosen by task kind and attribute id, and its
     * type picks the source. If there is no connector, client manager, client, configuration or
     * kind, or if the field matches no branch, options stays null and the superclass answers.
     */
    @Override
    public Map<String, String> getOptionsFromRepositoryConfiguration(TaskAttribute attribute) {
        QCRepositoryConnector connector = QCCorePlugin.getRepositoryConnector();
        if (connector != null && connector.getClientManager() != null) {
            IQCClient client = connector.getClientManager().getClient(getTaskRepository());
            QCTaskKind taskKind = QCUtil.getTaskKind(attribute);
            if (client != null && client.getRepositoryConfiguration() != null && taskKind != null) {
                QCRepositoryConfiguration repoConfig = client.getRepositoryConfiguration();
                QCField field = repoConfig.getField(taskKind, attribute.getId());
                Map<String, String> options = null;
                // User fields offer every user from the configuration's string map; a null map
                // yields an empty option list rather than falling back.
                if (field != null && field.getType() == QCAttributeType.USER) {
                    options = new LinkedHashMap<String, String>();
                    Map<String, String> proposals = repoConfig.getUsersAsStringMap();
                    if (proposals != null) {
                        options.putAll(proposals);
                    }
                } else if (field != null && field.getType() == QCAttributeType.REQUIREMENT_TYPE_ID) {
                    options = new LinkedHashMap<String, String>();
                    // Requirement type names serve as both key and label.
                    Map<String, Long> requirementTypes = repoConfig.getRequirementTypes(false);
                    for (String type : requirementTypes.keySet()) {
                        options.put(type, type);
                    }
                } else if (field != null && field.getType() == QCAttributeType.RELEASE) {
                    // Releases and cycles are offered by path, which is used as both key and
                    // label.
                    options = new LinkedHashMap<String, String>();
                    Map<Long, QCRelease> releases = repoConfig.getReleases();
                    for (QCRelease release : releases.values()) {
                        options.put(release.getPath(), release.getPath());
                    }
                } else if (field != null && field.getType() == QCAttributeType.CYCLE) {
                    options = new LinkedHashMap<String, String>();
                    Map<Long, QCCycle> cycles = repoConfig.getCycles();
                    for (QCCycle cycle : cycles.values()) {
                        options.put(cycle.getPath(), cycle.getPath());
                    }
                } else if (field != null && field.getType() == QCAttributeType.TEAM) {
                    // Teams are keyed by id and labelled by name; a team with id 7 named "Core"
                    // becomes "7" -> "Core".
                    options = new LinkedHashMap<String, String>();
                    Map<Long, QCTeam> teams = repoConfig.getTeams();
                    for (QCTeam team : teams.values()) {
                        options.put(Long.toString(team.getId()), team.getName());
                    }
                } else if (field != null && field.getListName() != null) {
                    options = new LinkedHashMap<String, String>();
                    QCFieldList fieldList = repoConfig.getFieldList(taskKind, field);
                    if (fieldList != null) {
                        for (String value : fieldList.getValues()) {
                            options.put(fieldList.getKeyForValue(value), value);
                        }
                    }
                    // When there is no list, or the field does not verify values, the attribute's
                    // current value is added if absent so it stays selectable. For multi-select,
                    // "a;b\nc" splits into a, b and c, each added if missing, and empty pieces
                    // such as those from ";;" are skipped.
                    if (fieldList == null || !field.isVerify()) {
                        if (field.supportsMultiSelect()) {
                            for (String value : attribute.getValue().split("[;\n]")) {
                                if (value != null && value.length() > 0 && !options.containsKey(value)) {
                                    options.put(value, value);
                                }
                            }
                        } else {
                            if (attribute.getValue() != null && attribute.getValue().length() > 0
                                    && !options.containsKey(attribute.getValue())) {
                                options.put(attribute.getValue(), attribute.getValue());
                            }
                        }
                    }
                }
                // An empty map is still returned here; only a null map falls back to the
                // superclass.
                if (options != null) {
                    return options;
                }
            }
        }
        return super.getOptionsFromRepositoryConfiguration(attribute);
    }

    @Override
    public List<String> getValueLabels(TaskAttribute attribute) {
        // COMMENT and NOTE attributes get a single label: their value converted to plain text with
        // the task id. A null value, or any other type, uses the superclass labels.
        if ((attribute.getMetaData().getType() != null && QCAttributeType.COMMENT.getMylynType().equals(
                attribute.getMetaData().getType()))
                || QCAttributeType.NOTE.getMylynType().equals(attribute.getMetaData().getType())) {
            String value = attribute.getValue();
            if (value != null) {
                String plainDescription = QCUtil.getPlainText(value, attribute.getTaskData().getTaskId());
                return Collections.singletonList(plainDescription);
            }
        }
        return super.getValueLabels(attribute);
    }

}
