package com.selvovo.htl.server.core;

/**
 * Long running operations complete asynchronously, with a Job instance to indicate final
 * outcome. From the user's perspective, they are applying a change to a set of tasks,
 * at some point, that operation will finish, and this instance will indicate what happened.
 * 
 */
public class Job extends Identifiable implements com.selvovo.htl.server.core.Status {

	/**
	 * Inside this class, Status means this nested lifecycle enum, not the interface of the same
	 * name that Job implements.
	 */
	public enum Status {
		SCHEDULED, STARTED, COMPLETE, CANCELLED
	}

	public enum CompletionState {
		ERROR, WARNING, INFO, OK, CANCELLED
	}

	private Status status;
	private CompletionState completionState;
	private String message;
	/**
	 * Stays 0 until set, as does code, which Status treats as success.
	 */
	private long changeTimestamp;

	/**
	 * @see com.selvovo.htl.server.core.Status#getCodeOrigin()
	 */
	private String codeOrigin;

	/**
	 * @see com.selvovo.htl.server.core.Status#getCode()
	 */
	private int code;

	public Job() {

	}

	/**
	 * Copies every field one by one; identifier and summary go through the Identifiable setters. A
	 * field added to Job must also be added here or copies will lose it.
	 */
	public Job(Job job) {
		setIdentifier(job.getIdentifier());
		setSummary(job.getSummary());
		this.completionState = job.completionState;
		this.message = job.message;
		this.status = job.status;
		this.code = job.code;
		this.codeOrigin = job.codeOrigin;
		this.changeTimestamp = job.changeTimestamp;
	}

	public Status getStatus() {
		return status;
	}

	public void setStatus(Status status) {
		this.status = status;
	}

	@Override
	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public CompletionState getCompletionState() {
		return completionState;
	}

	public void setCompletionState(CompletionState completionState) {
		this.completionState = completionState;
	}

	/**
	 * When the state of the job changes (state as defined by {@link Status}), this field holds the time at which it
	 * changed.
	 */
	public long getChangeTimestamp() {
		return changeTimestamp;
	}

	public void setChangeTimestamp(long changeTimestamp) {
		this.changeTimestamp = changeTimestamp;
	}

	@Override
	public String toString() {
		// The output leaves out the identifier and summary inherited from Identifiable.
		return String.format(
				"Job [status=%s, completionState=%s, message=%s, code=%s, codeOrigin=%s, changeTimestamp=%s]", status,
				completionState, message, code, codeOrigin, changeTimestamp);
	}

	@Override
	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	@Override
	public String getCodeOrigin() {
		return codeOrigin;
	}

	public void setCodeOrigin(String codeOrigin) {
		this.codeOrigin = codeOrigin;
	}

}
