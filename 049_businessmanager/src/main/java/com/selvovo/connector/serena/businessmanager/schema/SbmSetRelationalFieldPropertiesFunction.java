/*
 * Rewrites relational and sub-relational table fields so they carry details about the table they
 * point to, leaving other fields unchanged. Table numbers come from REST field metadata matched by
 * database name; table types and fields come from the SOAP table list. With no metadata, fields
 * are still wrapped, but with default properties.
 */
package com.selvovo.connector.serena.businessmanager.schema;

import com.google.common.base.Function;
import com.google.common.base.Preconditions;
import com.selvovo.connector.serena.businessmanager.model.SbmField;
import com.selvovo.connector.serena.businessmanager.model.SbmFieldMetadata;
import com.selvovo.connector.serena.businessmanager.model.SbmRelationalField;
import com.selvovo.connector.serena.businessmanager.model.SbmTableProperties;
import com.selvovo.connector.serena.businessmanager.model.TableData;

import java.util.List;
import java.util.Objects;
import java.util.Optional;

import org.eclipse.jdt.annotation.Nullable;

public class SbmSetRelationalFieldPropertiesFunction implements Function<SbmField, SbmField> {
    private final List<TableData> tables;

    /**
     * Null means the repository offered no REST metadata; every lookup below first checks for
     * that.
     */
    @Nullable
    private final List<SbmFieldMetadata> tableIdsOfRelationalFields;

    SbmSetRelationalFieldPropertiesFunction(final List<TableData> tables,
            @Nullable List<SbmFieldMetadata> relationalFieldTableIds) {
        this.tables = tables;
        this.tableIdsOfRelationalFields = relationalFieldTableIds;
    }

    /**
     * Single and multiple relational types become SbmRelationalField; sub-relational fields become
     * SbmField flagged true; every other field is returned as is.
     */
    @Override
    @Nullable
    public SbmField apply(@Nullable SbmField field) {
        if (isRelationalField(Preconditions.checkNotNull(field))) {
            return buildRelationalField(field);
        } else if (isSubRelationalField(Preconditions.checkNotNull(field))) {
            return buildSubRelationalField(field);
        }
        return field;
    }

    private boolean isRelationalField(final SbmField field) {
        return Objects.equals(field.getType(), "FLDTYPE-RELATIONAL")
                || Objects.equals(field.getType(), "FLDTYPE-MULTIPLE-RELATIONAL");
    }

    private boolean isSubRelationalField(final SbmField field) {
        return Objects.equals(field.getType(), "FLDTYPE-SUBRELATIONAL");
    }

    /**
     * Example: metadata with dbName OWNER and relTableId 1000 gives table id "1000"; if table
     * number "1000" is PRIMARY-TABLE the field is marked primary. An unmatched id gives "", so the
     * type falls back to AUXILIARY-TABLE.
     */
    private SbmRelationalField buildRelationalField(final SbmField field) {
        final String fieldId = field.getIdOfFieldIdChecked();
        if (relationalFieldDataExists()) {
            final String tableId = getRelationalTableIdFromFieldMetadata(fieldId);
            final boolean isPrimaryTable = retrieveTableType(tableId).equals("PRIMARY-TABLE");
            return new SbmRelationalField(field, new SbmTableProperties(true, isPrimaryTable, tableId));
        }
        return new SbmRelationalField(field, new SbmTableProperties());
    }

    /**
     * Tables are matched here by table number, unlike the table-id match used to find the type's
     * own table.
     */
    private String retrieveTableType(final String tableId) {
        final Optional<TableData> tableType = tables.stream()
                .filter(table -> tableId.equals(table.getId().getTableNumber())).findFirst();
        return tableType.isPresent() ? tableType.get().getType() : "AUXILIARY-TABLE";
    }

    /**
     * On success the new field takes the target field's attribute and type but keeps this field's
     * own id and properties. Any failed step falls back to copying the field with the flag set.
     */
    private SbmField buildSubRelationalField(final SbmField field) {
        if (relationalFieldDataExists()) {
            final SbmField associatedField = getAssociatedFieldFromRelatedTableData(field.getIdOfFieldIdChecked());
            final Integer numericId = field.getFieldId() != null ? field.getFieldIdChecked().getNumericIdChecked()
                    : null;

            if (associatedField != null && numericId != null) {
                return new SbmField(associatedField.getAttribute(), field.getFieldIdChecked(), field.getProperties(),
                        associatedField.getTypeChecked(), true);
            }
        }
        return new SbmField(field, true);
    }

    private boolean relationalFieldDataExists() {
        return tableIdsOfRelationalFields != null;
    }

    @Nullable
    private SbmField getAssociatedFieldFromRelatedTableData(final String subRelationalFieldId) {
        // A sub-relational id such as OWNER:TITLE splits into the relational field OWNER and the
        // target field TITLE; any other number of parts gives null.
        final String[] relationalInformation = subRelationalFieldId.split(":");
        if (relationalInformation.length == 2) {
            final String relationalFieldId = relationalInformation[0];
            final String relatedTableFieldId = relationalInformation[1];

            final TableData relatedTableData = getRelatedTableData(relationalFieldId);
            if (relatedTableData != null) {
                return relatedTableData.getFields().stream()
                        .filter(f -> f.getIdOfFieldIdChecked().equals(relatedTableFieldId)).findFirst().orElse(null);
            }
        }
        return null;
    }

    @Nullable
    private TableData getRelatedTableData(final String relationalFieldId) {
        final String relatedTableId = getRelationalTableIdFromFieldMetadata(relationalFieldId);
        return tables.stream().filter(t -> relatedTableId.equals(t.getId().getTableNumber())).findFirst().orElse(null);
    }

    /**
     * Only called once metadata is known to be non-null. The int relTableId becomes its decimal
     * string, and a missing dbName gives "".
     */
    private String getRelationalTableIdFromFieldMetadata(final String fieldId) {
        final Optional<SbmFieldMetadata> fieldWithTable = Preconditions.checkNotNull(tableIdsOfRelationalFields)
                .stream().filter(field -> fieldId.equals(field.getDbName())).findFirst();
        return fieldWithTable.isPresent() ? Integer.toString(fieldWithTable.get().getRelTableId()) : "";
    }
}
