/*
 * Labels attribute metadata rows in a three-column table: the attribute id, the label, and the
 * type formatted by TaskAttributeTypeFormatter. In a plain viewer an attribute shows its label.
 * Any other element, and any column index other than 0 to 2, falls back to getText, which shows
 * toString.
 */
package com.selvovo.internal.sync.studio.ui;

import com.selvovo.internal.sync.core.schema.AttributeMetaData;
import com.selvovo.internal.sync.studio.ui.editors.mapping.TaskAttributeTypeFormatter;

import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.graphics.Image;

public class RepositorySchemaLabelProvider extends LabelProvider implements ITableLabelProvider {
    /**
     * One formatter per provider, reused for every row.
     */
    private final TaskAttributeTypeFormatter taskAttributeTypeFormatter = new TaskAttributeTypeFormatter();

    @Override
    public String getText(Object element) {
        if (element instanceof AttributeMetaData) {
            return ((AttributeMetaData) element).getLabel();
        }
        return super.getText(element);
    }

    public Image getColumnImage(Object element, int columnIndex) {
        // No column shows an icon.
        return null;
    }

    public String getColumnText(Object element, int columnIndex) {
        if (columnIndex == 0) {
            if (element instanceof AttributeMetaData) {
                return ((AttributeMetaData) element).getAttributeId();
            }
        } else if (columnIndex == 1) {
            if (element instanceof AttributeMetaData) {
                return ((AttributeMetaData) element).getLabel();
            }
        } else if (columnIndex == 2) {
            if (element instanceof AttributeMetaData) {
                return taskAttributeTypeFormatter.format(((AttributeMetaData) element).getType());
            }
        }
        // Reached for elements that aren't AttributeMetaData or for columns outside 0 to 2; for
        // example, column 3 of an attribute shows its label through getText.
        return getText(element);
    }

}
