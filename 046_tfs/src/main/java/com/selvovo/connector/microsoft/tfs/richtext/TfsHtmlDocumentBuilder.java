/*
 * Writes HTML through the wikitext HtmlDocumentBuilder, but adds inline CSS to tables and table
 * cells before each block opens. beginBlock looks at the block type. A TABLE gets border-collapse,
 * and header and normal cells get a 1px solid border. Every other block passes through unchanged.
 * Attributes of any other class are copied into the table-specific attribute type first.
 */
package com.selvovo.connector.microsoft.tfs.richtext;

import com.google.common.base.Preconditions;

import java.io.Writer;

import org.eclipse.jdt.annotation.Nullable;
import org.eclipse.mylyn.wikitext.parser.Attributes;
import org.eclipse.mylyn.wikitext.parser.TableAttributes;
import org.eclipse.mylyn.wikitext.parser.TableCellAttributes;
import org.eclipse.mylyn.wikitext.parser.builder.HtmlDocumentBuilder;

public class TfsHtmlDocumentBuilder extends HtmlDocumentBuilder {

    private static final String TFS_TABLE_BORDER_COLLAPSE = "border-collapse:collapse";
    private static final String TFS_TABLE_CELL_CSS_STYLE_ATTRIBUTES = "border:1px;border-style:solid";

    public TfsHtmlDocumentBuilder(Writer out, boolean useInlineStyle) {
        super(out, useInlineStyle);
    }

    @Override
    public void beginBlock(@Nullable BlockType type, @Nullable Attributes attributes) {
        Attributes effectiveAttributes = attributes;
        // Only TABLE is adapted here; rows and other blocks keep their attributes untouched.
        if (type == BlockType.TABLE) {
            effectiveAttributes = adaptTableAttributes(effectiveAttributes);
        }
        // Header and normal cells receive the same border style, so both kinds of cell look alike.
        if (type == BlockType.TABLE_CELL_HEADER || type == BlockType.TABLE_CELL_NORMAL) {
            effectiveAttributes = adaptTableCellAttributes(effectiveAttributes);
        }
        super.beginBlock(type, effectiveAttributes);
    }

    /**
     * When the attributes are already TableAttributes, the same object is changed in place, so the
     * caller's object also gains the style.
     */
    private TableAttributes adaptTableAttributes(@Nullable Attributes attributes) {
        TableAttributes tableAttributes;
        if (attributes instanceof TableAttributes) {
            tableAttributes = (TableAttributes) attributes;
        } else {
            // Null attributes on a table throw NullPointerException here instead of reaching
            // super.beginBlock.
            tableAttributes = copyToTableAttributes(Preconditions.checkNotNull(attributes));
        }
        tableAttributes.appendCssStyle(TFS_TABLE_BORDER_COLLAPSE);
        return tableAttributes;
    }

    private TableAttributes copyToTableAttributes(Attributes attributes) {
        TableAttributes tableAttributes = new TableAttributes();
        // The copy keeps the base attributes, so the conversion loses nothing before the style is
        // appended.
        attributes.copyInto(tableAttributes);
        return tableAttributes;
    }

    private TableCellAttributes adaptTableCellAttributes(@Nullable Attributes attributes) {
        TableCellAttributes tableCellAttributes;
        if (attributes instanceof TableCellAttributes) {
            tableCellAttributes = (TableCellAttributes) attributes;
        } else {
            tableCellAttributes = copyToTableCellAttributes(Preconditions.checkNotNull(attributes));
        }
        tableCellAttributes.appendCssStyle(TFS_TABLE_CELL_CSS_STYLE_ATTRIBUTES);
        return tableCellAttributes;
    }

    private TableCellAttributes copyToTableCellAttributes(Attributes attributes) {
        TableCellAttributes tableCellAttributes = new TableCellAttributes();
        attributes.copyInto(tableCellAttributes);
        return tableCellAttributes;
    }

}
