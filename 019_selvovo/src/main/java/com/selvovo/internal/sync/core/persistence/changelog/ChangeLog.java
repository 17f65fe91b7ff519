/*
 * A JPA entity for table sync_changelog using property access. The change id is the primary key,
 * so each change can be recorded at most once, and the run date is stored as a full date and time.
 */
package com.selvovo.internal.sync.core.persistence.changelog;

import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

/**
 * Records that a one-time data change of the synchronizer has run, and when.
 */
@Entity
@Table(name = "sync_changelog")
public class ChangeLog {

	private String changeId;

	private Date runDate;

	@Id
	@Column
	public String getChangeId() {
		return changeId;
	}

	public void setChangeId(String changeId) {
		this.changeId = changeId;
	}

	@Column
	@Temporal(TemporalType.TIMESTAMP)
	public Date getRunDate() {
		return runDate;
	}

	public void setRunDate(Date runDate) {
		this.runDate = runDate;
	}
}
