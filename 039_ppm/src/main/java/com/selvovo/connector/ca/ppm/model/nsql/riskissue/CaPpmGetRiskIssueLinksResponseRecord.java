/*
 * Query-result row for one risk or issue link. The row's "linkField" text picks a LinkField
 * constant, and that constant supplies the target's type. The "targetInternalId" field gives the
 * target's numeric id.
 */
package com.selvovo.connector.ca.ppm.model.nsql.riskissue;

import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.connector.ca.ppm.model.nsql.CaPpmGenericObjectRecord;
import com.selvovo.connector.ca.ppm.schema.CaPpmIssue;
import com.selvovo.connector.ca.ppm.schema.CaPpmRisk;

public class CaPpmGetRiskIssueLinksResponseRecord extends CaPpmGenericObjectRecord implements CaPpmRiskIssueLink {

    /**
     * Each constant ties a link column name from the query result to the schema type of the object
     * that link points at.
     */
    public static enum LinkField {
        ASSOCIATED_ISSUES("associated_issues", CaPpmIssue.ISSUE_TYPE), ASSOCIATED_RISKS("associated_risks",
                CaPpmRisk.RISK_TYPE), RESIDUAL_RISKS("residual_risks", CaPpmRisk.RISK_TYPE);

        private final ValueWithLabel type;
        private final String dataBaseTypeId;

        LinkField(String baseTypeId, ValueWithLabel type) {
            this.dataBaseTypeId = baseTypeId;
            this.type = type;
        }

        ValueWithLabel getType() {
            return type;
        }

        /**
         * Compares the id against the column names one at a time, ignoring case, so
         * "Associated_Risks" maps to ASSOCIATED_RISKS. A null or unknown id matches none of them
         * and ends in an IllegalArgumentException.
         */
        static LinkField fromId(String id) {
            if (ASSOCIATED_ISSUES.dataBaseTypeId.equalsIgnoreCase(id)) {
                return ASSOCIATED_ISSUES;
            }
            if (ASSOCIATED_RISKS.dataBaseTypeId.equalsIgnoreCase(id)) {
                return ASSOCIATED_RISKS;
            }
            if (RESIDUAL_RISKS.dataBaseTypeId.equalsIgnoreCase(id)) {
                return RESIDUAL_RISKS;
            }
            throw new IllegalArgumentException("unknown identifier " + id);
        }
    }

    @Override
    public ValueWithLabel getTargetType() {
        return getLinkField().getType();
    }

    @Override
    public Long getTargetInternalId() {
        // A value that is not a decimal number, such as "12a", makes parseLong throw
        // NumberFormatException.
        return Long.parseLong(getFieldValueChecked("targetInternalId"));
    }

    public LinkField getLinkField() {
        // The target type is derived again from the record text on every call, through fromId.
        String linkField = getFieldValueChecked("linkField");
        return LinkField.fromId(linkField);
    }
}
