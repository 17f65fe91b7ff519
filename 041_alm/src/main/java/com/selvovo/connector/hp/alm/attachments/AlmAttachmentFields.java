/*
 * Builds the shared string fields for attachment description, filename and web-link label, and
 * appends them to a caller's list. Each build method starts from a private base definition and
 * adds version or character constraints. It then makes the field read-only unless it is being
 * built for creation. The filename and web-link label use the same illegal-character set, computed
 * over the range 0x20 to 255.
 */
package com.selvovo.connector.hp.alm.attachments;

import com.google.common.annotations.VisibleForTesting;
import com.selvovo.artifacts.schema.AttachmentFields;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.schema.Volatility;
import com.selvovo.artifacts.schema.WebLinkFields;
import com.selvovo.artifacts.spi.authentication.AuthenticationStateProvider;
import com.selvovo.artifacts.spi.schema.Fields;
import com.selvovo.artifacts.spi.schema.StringFieldBuilder;
import com.selvovo.connector.hp.alm.AlmRepositoryVersions;

import java.util.List;

public final class AlmAttachmentFields {

    /**
     * These are the punctuation characters that stay legal. Every other non-alphanumeric character
     * from 0x20 to 255 becomes illegal.
     */
    private static final String ALLOWED_CHARACTERS = " !#$&'(),-.;=@[]^_`~+";
    private static final char MAX_CHAR_VALUE = (char) 255;

    public static void buildDescription(List<Field<?>> fields, AuthenticationStateProvider authState, boolean creation) {
        StringFieldBuilder builder = AlmAttachmentFields.description();
        // When authState reports ALM 12.01, the description is additionally marked volatile.
        if (AlmRepositoryVersions.isAlm12_01(authState)) {
            builder.volatility(Volatility.VOLATILE);
        }
        setReadOnly(creation, builder);

        fields.add(builder.create());
    }

    public static void buildFilename(List<Field<?>> fields, AuthenticationStateProvider authState, boolean creation) {
        StringFieldBuilder builder = AlmAttachmentFields.filename();
        builder.illegalCharacters(calculateFilenameIllegalCharacters(authState));
        // Together with the illegal set, this limits filenames to letters, digits and the allowed
        // punctuation at or below character 255.
        builder.maximumCharacterValue(MAX_CHAR_VALUE);
        setReadOnly(creation, builder);
        fields.add(builder.create());
    }

    public static void buildWebLinkLabel(List<Field<?>> fields, AuthenticationStateProvider authState, boolean creation) {
        StringFieldBuilder builder = AlmAttachmentFields.webLinkLabel();
        builder.illegalCharacters(calculateFilenameIllegalCharacters(authState));
        setReadOnly(creation, builder);
        fields.add(builder.create());
    }

    @VisibleForTesting
    public static String calculateFilenameIllegalCharacters(AuthenticationStateProvider authState) {
        // Starts with newline, tab and the non-breaking space, then adds each code from 0x20 to
        // 255 that is neither a letter or digit nor in ALLOWED_CHARACTERS. For example, '/' and
        // ':' are added, while '-' and 'é' are not, because 'é' counts as a letter.
        String illegalCharacters = "\n\t" + (char) 0xA0;
        for (int c = 0x20; c <= MAX_CHAR_VALUE + 0; c++) {
            if (!Character.isLetterOrDigit(c) && ALLOWED_CHARACTERS.indexOf(c) == -1) {
                illegalCharacters += (char) c;
            }
        }
        return illegalCharacters;
    }

    /**
     * Creation leaves the field editable; fields for existing attachments become read-only.
     */
    private static void setReadOnly(boolean creation, StringFieldBuilder builder) {
        if (!creation) {
            builder.readOnly();
        }
    }

    private static StringFieldBuilder filename() {
        return Fields.newStringField().mapsTo(AttachmentFields.FILENAME).volatility(Volatility.VOLATILE).required();
    }

    private static StringFieldBuilder description() {
        return Fields.newStringField().mapsTo(AttachmentFields.DESCRIPTION).withLineBreaks();
    }

    private static StringFieldBuilder webLinkLabel() {
        return Fields.newStringField().mapsTo(WebLinkFields.LABEL).label("Name").volatility(Volatility.VOLATILE)
                .required();
    }

    private AlmAttachmentFields() {
    }

}
