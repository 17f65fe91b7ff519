/*
 * Sprint as read from the agile API, or as built from an id string and a name. It is exposed both
 * as a value-and-label option and through a short toString. The package-private no-argument
 * constructor leaves every field null, and state is the only field with a setter.
 */
package com.selvovo.connector.atlassian.jira.model;

import com.google.common.base.MoreObjects;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.artifacts.types.ValueWithLabels;

import org.eclipse.jdt.annotation.Nullable;

/**
 * A sprint of the agile API (/rest/agile/1.0/sprint); as an option its id is the value and its name the label.
 */
public class JiraSprint implements ValueWithLabels.ToValueWithLabel {

	@Nullable
	private Long id;

	@Nullable
	private String name;

	@Nullable
	private String state;

	@Nullable
	private String startDate;

	@Nullable
	private String endDate;

	@Nullable
	private String goal;

	@Nullable
	private Long originBoardId;

	JiraSprint() {
	}

	public JiraSprint(@Nullable String id, @Nullable String name) {
		// The id string is parsed into a Long, so "42" becomes 42, and a non-numeric id throws
		// NumberFormatException here.
		this.id = id == null ? null : Long.valueOf(id);
		this.name = name;
	}

	@Nullable
	public Long getId() {
		return id;
	}

	@Nullable
	public String getName() {
		return name;
	}

	@Nullable
	public String getState() {
		return state;
	}

	public void setState(@Nullable String state) {
		this.state = state;
	}

	@Nullable
	public String getStartDate() {
		return startDate;
	}

	@Nullable
	public String getEndDate() {
		return endDate;
	}

	@Nullable
	public String getGoal() {
		return goal;
	}

	@Nullable
	public Long getOriginBoardId() {
		return originBoardId;
	}

	@Override
	public ValueWithLabel toValueWithLabel() {
		// The id becomes the option value and the name the label, so id 42 named "Sprint 3" gives
		// value "42" and label "Sprint 3".
		return ValueWithLabel.create(String.valueOf(id), name);
	}

	@Override
	public String toString() {
		return MoreObjects.toStringHelper(this).add("id", id).add("name", name).add("state", state).toString();
	}
}
