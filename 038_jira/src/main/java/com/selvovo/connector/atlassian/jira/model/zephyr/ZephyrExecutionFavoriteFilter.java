/*
 * Saved execution filter read from either an on-premise or a cloud payload, each of which uses
 * different JSON names for the filter's name and query. toValueWithLabel picks whichever name is
 * set and builds a labelled value with the id, that name and the matching query under a "jql"
 * property. It throws a ConnectorException when neither name arrived.
 */
package com.selvovo.connector.atlassian.jira.model.zephyr;

import com.google.common.annotations.VisibleForTesting;
import com.google.gson.annotations.SerializedName;
import com.selvovo.artifacts.exceptions.ConnectorException;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.artifacts.types.ValueWithLabels;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.jdt.annotation.NonNull;

public class ZephyrExecutionFavoriteFilter implements ValueWithLabels.ToValueWithLabel {
	
	
	@VisibleForTesting
	protected String id;
	
	/**
	 * On-premise and cloud fields are kept apart so that one class can read both payload shapes;
	 * the shape that was received fills its own name and query pair.
	 */
	@SerializedName("filterName")
	protected String zephyrOnPremiseFilterName;

	@SerializedName("query")
	protected String zephyrOnPremiseQueryString;

	@SerializedName("name")
	protected String zephyrCloudFilterName;

	@SerializedName("zql")
	protected String zephyrCloudQueryString;

	private long maxResultAllowed;
	private long totalCount;

	public long getTotalCount() {
		return totalCount;
	}

	public long getMaxResultAllowed() {
		return maxResultAllowed;
	}

	@NonNull
	public ValueWithLabel toValueWithLabel() {
		ValueWithLabel valueWithLabel;
		Map<String, String> properties = new HashMap<String, String>();
		// The on-premise name is checked first, so a payload carrying both names is labelled with
		// the on-premise name and query.
		if (this.zephyrOnPremiseFilterName!= null) {
			properties.put("jql", this.zephyrOnPremiseQueryString);
			valueWithLabel = ValueWithLabel.create(this.id, this.zephyrOnPremiseFilterName, properties);
		} else if(this.zephyrCloudFilterName!= null) {
			properties.put("jql", this.zephyrCloudQueryString);
			valueWithLabel = ValueWithLabel.create(this.id,this.zephyrCloudFilterName,properties);			
		} else {
			throw new ConnectorException("Unable to create value with label.");
		}
		return valueWithLabel;
	}

}
