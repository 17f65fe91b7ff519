package com.selvovo.sync.core.persistence;

import com.google.common.base.Function;
import com.google.common.base.Preconditions;
import com.google.common.base.Predicate;
import com.google.common.collect.Collections2;
import com.google.common.collect.Iterables;
import com.selvovo.sync.core.util.StringUtil;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAnyAttribute;
import javax.xml.bind.annotation.XmlAnyElement;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;
import javax.xml.namespace.QName;

/**
 * Root of the sync model. FIELD access means JAXB reads the fields directly, so the defaults
 * supplied by getters such as getVersion and isRepairProxyAssociations are never written out when
 * marshalling.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "personMapping", "taskMapping", "caster", "job", "notification", "repositoryUrl",
        "any", "syncHistoryTrimmingPolicy" })
@XmlRootElement(name = "sync-model")
public class SyncModel extends Documented {

    // List fields stay null until unmarshalling fills them or a getter creates them. Callers
    // always go through the getters, which never return null.
    @XmlElement(name = "person-mapping")
    protected List<PersonMapping> personMapping;
    @XmlElement(name = "task-mapping")
    protected List<TaskMapping> taskMapping;
    protected List<Caster> caster;
    protected List<Job> job;
    protected List<Notification> notification;
    @XmlElement(name = "repository-url")
    protected List<RepositoryUrl> repositoryUrl;
    // Lax matching keeps unrecognised child elements, as bound objects when their type is known
    // and as DOM elements otherwise. They are written back on marshal.
    @XmlAnyElement(lax = true)
    protected List<Object> any;
    @XmlElement(name = "sync-history-trimming-policy")
    protected SyncHistoryTrimmingPolicy syncHistoryTrimmingPolicy;
    @XmlAttribute(name = "version")
    @XmlSchemaType(name = "anySimpleType")
    protected String version;
    // Required primitives fall back to false or 0 on an instance built in code, so an unset
    // workerThreads reads as 0.
    @XmlAttribute(name = "pause-on-start", required = true)
    protected boolean pauseOnStart;
    @XmlAttribute(name = "default-query-interval-minutes")
    protected BigDecimal defaultQueryIntervalMinutes;
    @XmlAttribute(name = "default-query-schedule")
    protected String defaultQuerySchedule;
    @XmlAttribute(name = "worker-threads", required = true)
    protected int workerThreads;
    @XmlAttribute(name = "default-hide-query-progress", required = true)
    protected boolean defaultHideQueryProgress;
    // Boxed flags use null to mean the attribute is absent. Their is-getters return Boolean, so
    // unboxing one that was never set throws NullPointerException.
    @XmlAttribute(name = "dev-mode-clean-queue")
    protected Boolean devModeCleanQueue;
    @XmlAttribute(name = "test-mode")
    protected Boolean testMode;
    @XmlAttribute(name = "update-repository-configurations-on-start")
    protected Boolean updateRepositoryConfigurationsOnStart;
    @XmlAttribute(name = "attachment-limit")
    protected Integer attachmentLimit;
    @XmlAttribute(name = "maximum-submissions-per-sync")
    protected Integer maximumSubmissionsPerSync;
    @XmlAttribute(name = "generated")
    protected Boolean generated;
    @XmlAttribute(name = "repair-proxy-associations")
    protected Boolean repairProxyAssociations;
    // Collects attributes that have no field, so they survive a read/write round trip. The map is
    // final and is changed in place.
    @XmlAnyAttribute
    private final Map<QName, String> otherAttributes = new HashMap<QName, String>();

    /*
     * Attached elements
     */

    /**
     * @return the personMapping
     */
    public List<PersonMapping> getPersonMapping() {
        if (personMapping == null) {
            personMapping = new ArrayList<PersonMapping>();
        }
        return personMapping;
    }

    /**
     * @return the taskMapping
     */
    public List<TaskMapping> getTaskMapping() {
        if (taskMapping == null) {
            taskMapping = new ArrayList<TaskMapping>();
        }
        return taskMapping;
    }

    /**
     * @return the casters
     */
    public List<Caster> getCaster() {
        if (caster == null) {
            caster = new ArrayList<Caster>();
        }
        return caster;
    }

    /**
     * @return the jobs
     */
    public List<Job> getJob() {
        if (job == null) {
            job = new ArrayList<Job>();
        }
        return job;
    }

    /**
     * @return the notifications
     */
    public List<Notification> getNotification() {
        if (notification == null) {
            notification = new ArrayList<Notification>();
        }
        return notification;
    }

    /**
     * @return the repositoryUrls
     */
    public List<RepositoryUrl> getRepositoryUrl() {
        if (repositoryUrl == null) {
            repositoryUrl = new ArrayList<RepositoryUrl>();
        }
        return repositoryUrl;
    }

    /**
     * @return the any
     */
    public List<Object> getAny() {
        if (any == null) {
            any = new ArrayList<Object>();
        }
        return any;
    }

    /**
     * @return the syncHistoryTrimmingPolicy
     */
    public SyncHistoryTrimmingPolicy getSyncHistoryTrimmingPolicy() {
        return syncHistoryTrimmingPolicy;
    }

    /**
     * @param syncHistoryTrimmingPolicy
     *            the syncHistoryTrimmingPolicy to set
     */
    public void setSyncHistoryTrimmingPolicy(SyncHistoryTrimmingPolicy syncHistoryTrimmingPolicy) {
        this.syncHistoryTrimmingPolicy = syncHistoryTrimmingPolicy;
    }

    /*
     * Unattached Elements
     */

    /**
     * Gets the value of the version property.
     * 
     * @return possible object is {@link String }
     * 
     */
    public String getVersion() {
        // "1.0" is returned only by this getter. The field stays null, so marshalled output still
        // has no version attribute.
        if (version == null) {
            return "1.0";
        } else {
            return version;
        }
    }

    /**
     * Sets the value of the version property.
     * 
     * @param value
     *            allowed object is {@link String }
     * 
     */
    public void setVersion(String value) {
        this.version = value;
    }

    /**
     * Gets the value of the pauseOnStart property.
     * 
     */
    public boolean isPauseOnStart() {
        return pauseOnStart;
    }

    /**
     * Sets the value of the pauseOnStart property.
     * 
     */
    public void setPauseOnStart(boolean value) {
        this.pauseOnStart = value;
    }

    /**
     * Gets the value of the defaultQueryIntervalMinutes property.
     * 
     * @return possible object is {@link BigDecimal }
     * 
     */
    public BigDecimal getDefaultQueryIntervalMinutes() {
        return defaultQueryIntervalMinutes;
    }

    /**
     * Sets the value of the defaultQueryIntervalMinutes property.
     * 
     * @param value
     *            allowed object is {@link BigDecimal }
     * 
     */
    public void setDefaultQueryIntervalMinutes(BigDecimal value) {
        this.defaultQueryIntervalMinutes = value;
    }

    /**
     * Gets the value of the defaultQuerySchedule property.
     * 
     * @return possible object is {@link String }
     * 
     */
    public String getDefaultQuerySchedule() {
        return defaultQuerySchedule;
    }

    /**
     * Sets the value of the defaultQuerySchedule property.
     * 
     * @param value
     *            allowed object is {@link String }
     * 
     */
    public void setDefaultQuerySchedule(String value) {
        this.defaultQuerySchedule = value;
    }

    /**
     * Gets the value of the workerThreads property.
     * 
     */
    public int getWorkerThreads() {
        return workerThreads;
    }

    /**
     * Sets the value of the workerThreads property.
     * 
     */
    public void setWorkerThreads(int value) {
        this.workerThreads = value;
    }

    /**
     * Gets the value of the defaultHideQueryProgress property.
     * 
     */
    public boolean isDefaultHideQueryProgress() {
        return defaultHideQueryProgress;
    }

    /**
     * Sets the value of the defaultHideQueryProgress property.
     * 
     */
    public void setDefaultHideQueryProgress(boolean value) {
        this.defaultHideQueryProgress = value;
    }

    /**
     * Gets the value of the devModeCleanQueue property.
     * 
     * @return possible object is {@link Boolean }
     * 
     */
    public Boolean isDevModeCleanQueue() {
        return devModeCleanQueue;
    }

    /**
     * Sets the value of the devModeCleanQueue property.
     * 
     * @param value
     *            allowed object is {@link Boolean }
     * 
     */
    public void setDevModeCleanQueue(Boolean value) {
        this.devModeCleanQueue = value;
    }

    /**
     * Gets the value of the testMode property.
     * 
     * @return possible object is {@link Boolean }
     * 
     */
    public Boolean isTestMode() {
        return testMode;
    }

    /**
     * Sets the value of the testMode property.
     * 
     * @param value
     *            allowed object is {@link Boolean }
     * 
     */
    public void setTestMode(Boolean value) {
        this.testMode = value;
    }

    /**
     * @return the updateRepositoryConfigurationsOnStart
     */
    public Boolean isUpdateRepositoryConfigurationsOnStart() {
        return updateRepositoryConfigurationsOnStart;
    }

    /**
     * @param updateRepositoryConfigurationsOnStart
     *            the updateRepositoryConfigurationsOnStart to set
     */
    public void setUpdateRepositoryConfigurationsOnStart(Boolean updateRepositoryConfigurationsOnStart) {
        this.updateRepositoryConfigurationsOnStart = updateRepositoryConfigurationsOnStart;
    }

    /**
     * @return the attachmentLimit
     */
    public Integer getAttachmentLimit() {
        return attachmentLimit;
    }

    /**
     * @param attachmentLimit
     *            the attachmentLimit to set
     */
    public void setAttachmentLimit(Integer attachmentLimit) {
        this.attachmentLimit = attachmentLimit;
    }

    /**
     * @return the maximumSubmissionsPerSync
     */
    public Integer getMaximumSubmissionsPerSync() {
        return maximumSubmissionsPerSync;
    }

    /**
     * @param maximumSubmissionsPerSync
     *            the maximumSubmissionsPerSync to set
     */
    public void setMaximumSubmissionsPerSync(Integer maximumSubmissionsPerSync) {
        this.maximumSubmissionsPerSync = maximumSubmissionsPerSync;
    }

    /**
     * Gets the value of the generated property.
     * 
     * @return possible object is {@link Boolean }
     * 
     */
    public Boolean isGenerated() {
        return generated;
    }

    /**
     * Sets the value of the generated property.
     * 
     * @param value
     *            allowed object is {@link Boolean }
     * 
     */
    public void setGenerated(Boolean value) {
        this.generated = value;
    }

    /**
     * Gets the value of the repairProxyAssociations property.
     * 
     * @return the property value, or true if it is not set
     * 
     */
    public boolean isRepairProxyAssociations() {
        // Unset means enabled. Only an explicit false turns repair off.
        if (repairProxyAssociations == null) {
            return true;
        } else {
            return repairProxyAssociations;
        }
    }

    /**
     * Sets the value of the repairProxyAssociations property.
     * 
     * @param value
     *            allowed object is {@link Boolean }
     * 
     */
    public void setRepairProxyAssociations(Boolean value) {
        this.repairProxyAssociations = value;
    }

    /*
     * Other
     */

    public Map<QName, String> getOtherAttributes() {
        // Returns the live map, so entries put here appear in the marshalled output.
        return otherAttributes;
    }

    // URLs are compared with StringUtil.areURLsEqual, not equals. Every task mapping is scanned,
    // so one URL used in several mappings yields several results, in mapping order.
    public List<Repository> getRepositoriesByUrl(final String repositoryUrl) {
        List<Repository> result = new LinkedList<Repository>();
        for (final TaskMapping tm : getTaskMapping()) {
            for (final Repository repository : tm.getRepository()) {
                if (StringUtil.areURLsEqual(repository.getUrl(), repositoryUrl)) {
                    result.add(repository);
                }
            }
        }

        return result;
    }

    public List<Repository> getRepositoriesById(String repositoryId) {
        List<Repository> result = new LinkedList<Repository>();
        for (TaskMapping tm : getTaskMapping()) {
            for (final Repository repository : tm.getRepository()) {
                // Ids use an exact equals match, unlike the URL lookup above.
                if (repository.getId().equals(repositoryId)) {
                    result.add(repository);
                }
            }
        }

        return result;
    }

    /**
     * Find any repository urls that have the given current url
     * 
     * @param currentUrl
     *            the current url
     * @return the matching repository urls
     */
    public List<RepositoryUrl> getRepositoryUrl(String currentUrl) {
        // Only the current URL of each entry is compared.
        List<RepositoryUrl> result = new LinkedList<RepositoryUrl>();
        for (RepositoryUrl ru : getRepositoryUrl()) {
            if (StringUtil.areURLsEqual(currentUrl, ru.getCurrent())) {
                result.add(ru);
            }
        }

        return result;
    }

    public TaskMapping getTaskMappingById(final String id) {
        // A null id is rejected up front with NullPointerException. Mappings whose id is null
        // never match. The result is the first match, or null.
        Preconditions.checkNotNull(id);
        return Iterables.find(getTaskMapping(), new Predicate<TaskMapping>() {
            @Override
            public boolean apply(TaskMapping m) {
                return id.equals(m.getId());
            }
        }, null);
    }

    public TaskMapping getTaskMappingByName(final String displayName) {
        Preconditions.checkNotNull(displayName);
        return Iterables.find(getTaskMapping(), new Predicate<TaskMapping>() {
            @Override
            public boolean apply(TaskMapping m) {
                return displayName.equals(m.getDisplayName());
            }
        }, null);
    }

    public Collection<TaskMapping> getTemplateTaskMappings() {
        // Live filtered view: it reflects later changes to the task mapping list. Copy it before
        // iterating if the list may change meanwhile.
        return Collections2.filter(getTaskMapping(), new Predicate<TaskMapping>() {
            @Override
            public boolean apply(TaskMapping m) {
                return m.isTemplate();
            }
        });
    }

    public Collection<TaskMapping> getConcreteTaskMappings() {
        return Collections2.filter(getTaskMapping(), new Predicate<TaskMapping>() {
            @Override
            public boolean apply(TaskMapping m) {
                return !m.isTemplate();
            }
        });
    }

    // Selects mappings whose template id equals the given one. A null argument is rejected;
    // mappings with no template id never match.
    public Collection<TaskMapping> getTaskMappingsUsingTemplate(final String taskMappingId) {
        Preconditions.checkNotNull(taskMappingId);
        return Collections2.filter(getTaskMapping(), new Predicate<TaskMapping>() {
            @Override
            public boolean apply(TaskMapping m) {
                return taskMappingId.equals(m.getFromTemplateId());
            }
        });
    }

    public Collection<TaskMapping> getTaskMappingsUsingPersonMapping(final String personMapping) {
        Preconditions.checkNotNull(personMapping);
        return Collections2.filter(getTaskMapping(), new Predicate<TaskMapping>() {
            @Override
            public boolean apply(TaskMapping m) {
                return personMapping.equals(m.getPersonMapping());
            }
        });
    }

    // Returns the first notification of this type, or null. Later entries of the same type are
    // ignored.
    public Notification getNotification(final NotificationType type) {
        Preconditions.checkNotNull(type);
        return Iterables.find(getNotification(), new Predicate<Notification>() {
            @Override
            public boolean apply(Notification n) {
                return type.equals(n.type);
            }
        }, null);
    }

    /**
     * Shortcut to get email addresses for a notification type
     * 
     * @param type
     *            the notification type
     * @return collection of addresses
     */
    public Collection<String> getNotificationEmailAddresses(final NotificationType type) {
        Preconditions.checkNotNull(type);
        Notification n = Iterables.find(getNotification(), new Predicate<Notification>() {
            @Override
            public boolean apply(Notification n) {
                return type.equals(n.type);
            }
        }, null);
        // A missing notification type yields an empty immutable list, not null.
        if (n == null) {
            return Collections.emptyList();
        }
        // Collections2.transform returns a lazy view that reads the addresses on each iteration
        // and does not support adding elements.
        return Collections2.transform(n.getEmail(), new Function<Email, String>() {
            @Override
            public String apply(Email email) {
                return email.getAddress();
            }
        });
    }

}
