/*
 * Link row exposing its target's type and internal id.
 */
package com.selvovo.connector.ca.ppm.model.nsql.riskissue;

import com.selvovo.artifacts.types.ValueWithLabel;

public interface CaPpmRiskIssueLink {

    ValueWithLabel getTargetType();

    Long getTargetInternalId();

}
