package com.selvovo.internal.sync.core.persistence.model;

import com.selvovo.internal.sync.core.state.SyncState.SyncStateStatus;

import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

/**
 * A class for tracking the sync state of mapped tasks.
 */
@Entity
@Table(name = "task_mapping_state")
public class TaskMappingState {

	private Integer id;

	private String taskMappingId;

	private String taskMappingLabel;

	private Date updated;

	private SyncStateStatus status;

	private String sourceUrl;

	private String proxyUrl;

	private String sourceBrowsableUrl;

	private String proxyBrowsableUrl;

	private String sourceId;

	private String proxyId;

	private String sourceKey;

	private String proxyKey;

	private String sourceConnectorKind;

	private String proxyConnectorKind;

	private String sourceShortSummary;

	private String proxyShortSummary;

	private String errorMessage;

	/**
	 * gets the id of the state
	 * 
	 * @return
	 */
	@Column
	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	public Integer getId() {
		return id;
	}

	/**
	 * sets the id of the state
	 * 
	 * @param id
	 */
	public void setId(Integer id) {
		this.id = id;
	}

	/**
	 * gets the task mapping id from this state
	 * 
	 * @return
	 */
	@Column
	public String getTaskMappingId() {
		return taskMappingId;
	}

	/**
	 * sets the task mapping id on this state
	 * 
	 * @param taskMappingId
	 */
	public void setTaskMappingId(String taskMappingId) {
		this.taskMappingId = taskMappingId;
	}

	/**
	 * gets the label of the task mapping
	 * 
	 * @return
	 */
	@Column
	public String getTaskMappingLabel() {
		return taskMappingLabel;
	}

	/**
	 * sets the label of the task mapping
	 * 
	 * @param taskMappingLabel
	 */
	public void setTaskMappingLabel(String taskMappingLabel) {
		this.taskMappingLabel = taskMappingLabel;
	}

	/**
	 * gets when this state was last updated
	 * 
	 * @return
	 */
	@Column
	@Temporal(TemporalType.TIMESTAMP)
	public Date getUpdated() {
		return updated;
	}

	/**
	 * sets when this state was last updated
	 * 
	 * @param updated
	 */
	public void setUpdated(Date updated) {
		this.updated = updated;
	}

	/**
	 * gets the current state of a sync state
	 * 
	 * @return
	 */
	@Column(name = "state")
	@Enumerated(EnumType.STRING)
	public SyncStateStatus getStatus() {
		return status;
	}

	/**
	 * sets the current state of a sync state
	 * 
	 * @param status
	 */
	public void setStatus(SyncStateStatus status) {
		this.status = status;
	}

	/**
	 * gets the source for the item
	 * 
	 * @return
	 */
	@Column
	public String getSourceUrl() {
		return sourceUrl;
	}

	/**
	 * sets the source for the item
	 * 
	 * @param sourceUrl
	 */
	public void setSourceUrl(String sourceUrl) {
		this.sourceUrl = sourceUrl;
	}

	/**
	 * gets the proxy for the item
	 * 
	 * @return
	 */
	@Column(name = "targetUrl")
	public String getProxyUrl() {
		return proxyUrl;
	}

	/**
	 * sets the proxy for the item
	 * 
	 * @param proxyUrl
	 */
	public void setProxyUrl(String proxyUrl) {
		this.proxyUrl = proxyUrl;
	}

	/**
	 * get the source id for the item
	 * 
	 * @return
	 */
	@Column
	public String getSourceId() {
		return sourceId;
	}

	/**
	 * sets the source id for the item
	 * 
	 * @param sourceId
	 */
	public void setSourceId(String sourceId) {
		this.sourceId = sourceId;
	}

	/**
	 * gets the proxy id for the item
	 * 
	 * @return
	 */
	@Column(name = "targetId")
	public String getProxyId() {
		return proxyId;
	}

	/**
	 * sets the proxy id for the item
	 * 
	 * @param proxyId
	 */
	public void setProxyId(String proxyId) {
		this.proxyId = proxyId;
	}

	/**
	 * gets the source key for the item
	 * 
	 * @return
	 */
	@Column
	public String getSourceKey() {
		return sourceKey;
	}

	/**
	 * sets the source key for the item
	 * 
	 * @param sourceKey
	 */
	public void setSourceKey(String sourceKey) {
		this.sourceKey = sourceKey;
	}

	/**
	 * gets the proxy key for the item
	 * 
	 * @return
	 */
	@Column(name = "targetKey")
	public String getProxyKey() {
		return proxyKey;
	}

	/**
	 * sets the proxy key for the item
	 * 
	 * @param proxyKey
	 */
	public void setProxyKey(String proxyKey) {
		this.proxyKey = proxyKey;
	}

	/**
	 * gets the connector kind for the source item
	 * 
	 * @return
	 */
	@Column(name = "sourceKind")
	public String getSourceConnectorKind() {
		return sourceConnectorKind;
	}

	/**
	 * sets the connector kind for the source item
	 * 
	 * @param sourceConnectorKind
	 */
	public void setSourceConnectorKind(String sourceConnectorKind) {
		this.sourceConnectorKind = sourceConnectorKind;
	}

	@Column(name = "targetKind")
	public String getProxyConnectorKind() {
		return proxyConnectorKind;
	}

	public void setProxyConnectorKind(String proxyConnectorKind) {
		this.proxyConnectorKind = proxyConnectorKind;
	}

	@Column
	public String getSourceShortSummary() {
		return sourceShortSummary;
	}

	public void setSourceShortSummary(String sourceShortSummary) {
		this.sourceShortSummary = sourceShortSummary;
	}

	@Column(name = "targetShortSummary")
	public String getProxyShortSummary() {
		return proxyShortSummary;
	}

	public void setProxyShortSummary(String proxyShortSummary) {
		this.proxyShortSummary = proxyShortSummary;
	}

	/**
	 * The column is "errorMsg", not the property name.
	 */
	@Column(name = "errorMsg")
	public String getErrorMessage() {
		return errorMessage;
	}

	public void setErrorMessage(String errorMessage) {
		this.errorMessage = errorMessage;
	}

	/**
	 * Exchanges every source field with its proxy partner: URL, id, connector kind, key, short
	 * summary and browsable URL. The temporaries are needed because the source fields are
	 * overwritten before the proxy fields are assigned. id, taskMappingId, label, updated, status
	 * and errorMessage stay unchanged. Any new source/proxy pair must also be added here, or it
	 * will point the wrong way after a swap.
	 */
	public void swapSourceAndProxy() {

		String oldSourceUrl;
		String oldSourceId;
		String oldSourceConnectorKind;
		String oldSourceShortSummary;
		String oldSourceBrowableUrl;
		String oldSourceKey;

		// Keep the old source values before they are overwritten below.
		oldSourceUrl = sourceUrl;
		oldSourceId = sourceId;
		oldSourceConnectorKind = sourceConnectorKind;
		oldSourceKey = sourceKey;
		oldSourceShortSummary = sourceShortSummary;
		oldSourceBrowableUrl = sourceBrowsableUrl;

		sourceUrl = proxyUrl;
		sourceId = proxyId;
		sourceConnectorKind = proxyConnectorKind;
		sourceKey = proxyKey;
		sourceShortSummary = proxyShortSummary;
		sourceBrowsableUrl = proxyBrowsableUrl;

		proxyUrl = oldSourceUrl;
		proxyId = oldSourceId;
		proxyConnectorKind = oldSourceConnectorKind;
		proxyKey = oldSourceKey;
		proxyShortSummary = oldSourceShortSummary;
		proxyBrowsableUrl = oldSourceBrowableUrl;

	}

	@Column
	public String getSourceBrowsableUrl() {
		return sourceBrowsableUrl;
	}

	public void setSourceBrowsableUrl(String sourceBrowsableUrl) {
		this.sourceBrowsableUrl = sourceBrowsableUrl;

	}

	@Column(name = "targetBrowsableUrl")
	public String getProxyBrowsableUrl() {
		return proxyBrowsableUrl;
	}

	public void setProxyBrowsableUrl(String proxyBrowsableUrl) {
		this.proxyBrowsableUrl = proxyBrowsableUrl;
	}

}
