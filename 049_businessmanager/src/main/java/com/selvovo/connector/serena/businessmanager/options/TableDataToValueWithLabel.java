/*
 * Converts table data into options and tags each table with the id of the primary table of its
 * solution. The list given to the constructor is the pool searched: a primary table is its own
 * primary type, and any other table takes the first primary table in that list with the same
 * solution id. A table in a solution without a primary table converts to null, and so does a table
 * lacking a table id or display name.
 */
package com.selvovo.connector.serena.businessmanager.options;

import com.google.common.base.Preconditions;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.connector.serena.businessmanager.model.SbmTableIdentifier;
import com.selvovo.connector.serena.businessmanager.model.SolutionIdentifier;
import com.selvovo.connector.serena.businessmanager.model.TableData;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

import org.eclipse.jdt.annotation.Nullable;

@SuppressWarnings("nls")
public class TableDataToValueWithLabel implements Function<TableData, ValueWithLabel> {
    /**
     * The pool in which primary tables are looked up for non-primary tables; it is read on each
     * apply.
     */
    private final List<TableData> tables;

    public TableDataToValueWithLabel(List<TableData> tables) {
        this.tables = tables;
    }

    @Override
    @Nullable
    public ValueWithLabel apply(@Nullable TableData input) {
        // A null input fails checkNotNull with NullPointerException.
        TableData table = Preconditions.checkNotNull(input);
        String primaryType = getPrimaryType(table);
        return toValueWithLabel(table, primaryType);
    }

    @Nullable
    private String getPrimaryType(TableData table) {
        if (isPrimaryTableType(table)) {
            return table.getId().getTableId();
        }
        SolutionIdentifier solutionId = table.getSolutionIdentifer();
        // A table without a solution identifier gets a null primary type and no search.
        return (solutionId != null) ? findPrimaryTypeForSolutionId(solutionId.getId()) : null;
    }

    @Nullable
    private String findPrimaryTypeForSolutionId(String solutionIdentifierId) {
        // Only the first match counts: an auxiliary table in solution S, with primary tables A and
        // then B both in S, gets A's table id.
        return tables.stream()
                .filter(this::isPrimaryTableType)
                .filter(table -> solutionIdentifierIdMatchesTable(table, solutionIdentifierId))
                .map(table -> table.getId().getTableId())
                .findFirst().orElse(null);
    }

    private boolean isPrimaryTableType(TableData table) {
        return "PRIMARY-TABLE".equals(table.getType());
    }

    private boolean solutionIdentifierIdMatchesTable(TableData table, String solutionIdentifierId) {
        SolutionIdentifier tableSolutionIdentifier = table.getSolutionIdentifer();
        return tableSolutionIdentifier != null && tableSolutionIdentifier.getId().equals(solutionIdentifierId);
    }

    @Nullable
    private ValueWithLabel toValueWithLabel(TableData tableData, @Nullable String primaryType) {
        SolutionIdentifier solutionIdentifier = tableData.getSolutionIdentifer();
        // A null primary type is allowed only for tables without a solution; a solution table
        // whose primary table was not found is dropped.
        if (primaryType == null && solutionIdentifier != null) {
            return null;
        }

        SbmTableIdentifier id = tableData.getId();
        Map<String, String> map = new HashMap<String, String>();
        // Table number and type are always put into the property map; primary-type is added only
        // when known.
        map.put("table-number", id.getTableNumber());
        map.put("table-type", tableData.getType());
        if (primaryType != null) {
            map.put("primary-type", primaryType);
        }
        String tableId = id.getTableId();
        String displayName = id.getDisplayName();
        // Without both a table id and a display name no option can be built, so null is returned.
        if (tableId != null && displayName != null) {
            return ValueWithLabel.create(tableId, displayName, map);
        }
        return null;
    }
}
