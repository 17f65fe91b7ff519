/*
 * A JPA entity for table sync_log using property access: the annotations sit on the getters, so
 * the provider reads and writes columns through the getter and setter pairs. The public
 * no-argument constructor lets the provider instantiate rows. The full constructor builds a new
 * row with its id left null, for the database to assign on insert.
 */
package com.selvovo.internal.sync.core;

import java.sql.Timestamp;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * The log of one synchronization of a task pair: the source and proxy task URLs, the log text, when it ended and in
 * which state.
 */
@Entity
@Table(name = "sync_log")
public class SyncLogInfo {

	private Integer id;

	private String sourceUrl;

	private String proxyUrl;

	private String logMessage;

	private Timestamp timestamp;

	private String endState;

	public SyncLogInfo() {
	}

	public SyncLogInfo(String sourceUrl, String proxyUrl, String logMessage, Timestamp timestamp, String endState) {
		this.sourceUrl = sourceUrl;
		this.proxyUrl = proxyUrl;
		this.logMessage = logMessage;
		this.timestamp = timestamp;
		this.endState = endState;
	}

	/**
	 * IDENTITY means the value comes from the database's identity column when the row is inserted,
	 * so it is null before then.
	 */
	@Id
	@Column
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	@Column
	public String getSourceUrl() {
		return sourceUrl;
	}

	public void setSourceUrl(String sourceUrl) {
		this.sourceUrl = sourceUrl;
	}

	@Column
	public String getProxyUrl() {
		return proxyUrl;
	}

	public void setProxyUrl(String proxyUrl) {
		this.proxyUrl = proxyUrl;
	}

	@Column
	public String getLogMessage() {
		return logMessage;
	}

	public void setLogMessage(String logMessage) {
		this.logMessage = logMessage;
	}

	/**
	 * java.sql.Timestamp keeps fractional seconds, unlike java.util.Date's millisecond precision.
	 */
	@Column
	public Timestamp getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(Timestamp timestamp) {
		this.timestamp = timestamp;
	}

	@Column
	public String getEndState() {
		return endState;
	}

	public void setEndState(String endState) {
		this.endState = endState;
	}
}
