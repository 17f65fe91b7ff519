/*
 * Converts repository schemas to and from JDOM XML documents. The Reader entry point parses the
 * text and rejects any document whose root version is missing or below CURRENT_VERSION. It then
 * hands the Document to the Document-level unmarshal, which checks the repository URL and scope
 * against the requested schema id before reading enumerations, attribute metadata and the optional
 * attachment, comment and person sections. marshal walks the same structure in reverse and stamps
 * the current version, and the Writer variant pretty-prints the result. The small enums supply
 * every element and attribute name through name(), so renaming a constant changes the XML format
 * and breaks reading of files already on disk.
 */
package com.selvovo.internal.sync.core.schema;

import com.google.common.base.Function;
import com.google.common.base.Objects;
import com.google.common.base.Optional;
import com.google.common.base.Predicate;
import com.google.common.collect.FluentIterable;
import com.selvovo.commons.tasks.core.AttachmentSupport;
import com.selvovo.commons.tasks.core.AttachmentSupportAttribute;
import com.selvovo.commons.tasks.core.CommentSupport;
import com.selvovo.commons.tasks.core.PersonSupport;
import com.selvovo.commons.tasks.core.TaskSchemaField;
import com.selvovo.commons.tasks.core.TaskSchemaFieldId;
import com.selvovo.commons.tasks.core.TaskSchemaFieldValue;
import com.selvovo.commons.tasks.core.TaskSchemaScope;
import com.selvovo.commons.tasks.core.util.MediaType;
import com.selvovo.internal.sync.core.SyncException;
import com.selvovo.internal.sync.core.SyncStatus;
import com.selvovo.internal.sync.core.SyncStatusCode;
import com.selvovo.internal.sync.core.util.AbstractXmlWriter;
import com.selvovo.sync.core.util.StringUtil;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.inject.Inject;

import org.eclipse.osgi.util.NLS;
import org.jdom.Document;
import org.jdom.Element;
import org.jdom.output.Format;
import org.jdom.output.XMLOutputter;

/**
 * Marshalls versions of a {@link RepositorySchema}.
 * 
 * A captured schema is always the latest produced by the RepositorySchemaMarshaller and therefore does not need to
 * support multiple versions.
 * 
 * 
 */
public class RepositorySchemaMarshaller {

    /**
     * Holds the same text as Prop.version, so the version written by marshal is the one the
     * Reader-based unmarshal checks.
     */
    private static final String VERSION_ATTRIBUTE = "version";

    /**
     * Stamped into every marshalled document and used as the minimum the Reader-based unmarshal
     * accepts; raising it makes every stored schema with a lower number report as out of date.
     */
    public static final int CURRENT_VERSION = 4;

    /**
     * Constant names are written verbatim as XML element names, for example "attributeMetaData",
     * so they form part of the stored format.
     */
    private static enum Elt {
        repository, scope, attributeMetaData, enumeration
    }

    private static enum EnumElt {
        enumeration, options, option
    }

    private static enum AttElt {
        attributeMetaData;
    }

    private static enum ScopeElt {
        field;
    }

    private static enum ScopeProp {
        name, label, value, display;
    }

    private static enum EnumProp {
        id, key, value
    }

    private static enum Prop {
        repositoryUrl, lastModified, version
    }

    /**
     * The timestamp value uses the pattern from createDateFormat, and enumerationRef holds the id
     * of an enumeration element in the same document.
     */
    private static enum AttProp {
        id, key, kind, label, type, enumerationRef, timestamp
    }

    private static enum AttachElt {
        attachments;
    }

    private static enum CommentElt {
        comments;
    }

    private static enum AttachProp {
        enabled, useDescriptionForComment;
    }

    private static enum CommentProp {
        supports, commentContentType;
    }

    private static enum AttachAttributeElt {
        fileName, fileSize, description, title;
    }

    private static enum AttachAttributeProp {
        enabled, identifier, required, maxLength, richTextContentType;
    }

    private static enum PersonProp {
        supportsSearch, supportsRetrieval, idField;
    }

    private static enum PersonFieldProp {
        id;
    }

    private static enum PersonFieldElt {
        searchableField;
    }

    private static enum PersonElt {
        persons
    }

    @Inject
    public RepositorySchemaMarshaller() {
    }

    /**
     * Parses the text, enforces the version gate, then delegates to the Document overload, which
     * does not check the version itself.
     */
    public RepositorySchema unmarshal(Reader reader, RepositorySchemaId schemaId, long lastModified)
            throws SchemaOutOfDateException, SyncException {
        Document document = AbstractXmlWriter.toDocument(reader);
        if (document == null) {
            throw new SyncException(new SyncStatus(SyncStatusCode.ERR_INTERNAL,
                    Messages.RepositorySchema_Could_not_create_document_from_schema_XML));
        }
        Element root = document.getRootElement();
        // reject schemas older than the current version before unmarshalling
        String versionString = root.getAttributeValue(VERSION_ATTRIBUTE);
        // A missing attribute becomes -1 and so always counts as out of date; a non-numeric value
        // makes parseInt throw NumberFormatException. Example: "3" gives 3 < 4 and throws
        // SchemaOutOfDateException, while "4" or "5" passes.
        int version = versionString != null ? Integer.parseInt(versionString) : -1;
        if (version < CURRENT_VERSION) {
            throw new SchemaOutOfDateException();
        }
        // The file's own version number is not carried further; the returned schema reports
        // getVersion().
        return unmarshal(document, schemaId, lastModified);
    }

    /**
     * Write the RepositorySchema as XML and use the out as the result.
     * 
     * The Writer is not closed.
     * 
     * @throws SyncException
     */
    public void marshal(Writer out, RepositorySchema repositorySchema) throws SyncException {
        // The whole document is built in memory before any output, so a SyncException from
        // building leaves the writer untouched.
        Document document = marshal(repositorySchema);
        XMLOutputter outputter = new XMLOutputter(Format.getPrettyFormat());
        try {
            // An IOException is wrapped as ERR_GENERAL_IO; the writer is left open for the caller
            // to close, even on failure.
            outputter.output(document, out);
        } catch (IOException e) {
            throw new SyncException(new SyncStatus(SyncStatusCode.ERR_GENERAL_IO, e,
                    Messages.RepositorySchema_error_writing_schema));
        }
    }

    /**
     * Always CURRENT_VERSION; both the marshalled version attribute and the version stored in
     * unmarshalled schemas come from here.
     */
    public int getVersion() {
        return CURRENT_VERSION;
    }

    /**
     * Performs no version check, so callers that pass a Document directly skip the gate in the
     * Reader overload. Each scope field of schemaId must appear in the XML with an equal value,
     * while extra scope fields present only in the XML are not rejected.
     */
    public RepositorySchema unmarshal(final Document document, final RepositorySchemaId schemaId,
            final long fileLastModified) throws SyncException {

        Element root = document.getRootElement();

        // Verify that the document contains the matching repository schema.
        String xmlRepositoryUrl = root.getAttributeValue(Prop.repositoryUrl.name());

        // A missing scope element yields an empty scope, so a schema id with any scope field then
        // fails the check below.
        TaskSchemaScope xmlScope = unmarshalScope(root.getChild(Elt.scope.name()));

        // Objects.equal treats two nulls as equal, so a missing repositoryUrl matches only a
        // schema id with a null URL.
        if (!Objects.equal(xmlRepositoryUrl, schemaId.getRepositoryUrl())) {
            throw new SyncException(new SyncStatus(SyncStatusCode.ERR_INTERNAL, NLS.bind(
                    Messages.RepositorySchemaMarshaller_InvalidScope,
                    Messages.RepositorySchemaMarshaller_RepositoryUrl, xmlRepositoryUrl)));
        }
        for (TaskSchemaField fieldToMatch : schemaId.getScope()) {
            if (!xmlScope.hasFieldId(fieldToMatch.getId())) {

                throw new SyncException(new SyncStatus(SyncStatusCode.ERR_INTERNAL,
                        NLS.bind(Messages.RepositorySchemaMarshaller_MissingScope, fieldToMatch.getId().getId())));
            }
            TaskSchemaFieldValue xmlValue = xmlScope.getFieldValue(fieldToMatch.getId());
            // Values are compared with equals; on mismatch the message carries the field id and
            // the value found in the XML.
            if (!Objects.equal(fieldToMatch.getValue(), xmlValue)) {
                throw new SyncException(new SyncStatus(SyncStatusCode.ERR_INTERNAL, NLS.bind(
                        Messages.RepositorySchemaMarshaller_InvalidScope, fieldToMatch.getId().getId(), xmlValue)));
            }
        }
        // Process data only if valid schema.
        long lastModified;
        try {
            // Long.valueOf throws NumberFormatException for both a missing and a malformed
            // attribute, so either case falls back to the file's timestamp.
            lastModified = Long.valueOf(root.getAttributeValue(Prop.lastModified.name()));
        } catch (NumberFormatException e) {
            lastModified = fileLastModified;
        }

        int version = getVersion();

        // Extract all DataEnumeration info
        Map<String /* id */, AttributeMetaData> attributeMetaDatasById = new HashMap<String, AttributeMetaData>();
        Map<String /* id */, DataEnumeration> enumerations = new HashMap<String, DataEnumeration>();
        // Enumerations must be read first because attribute metadata resolves enumerationRef
        // against this map; an element repeating an id replaces the earlier one.
        for (Object child : root.getChildren(Elt.enumeration.name())) {
            assert child instanceof Element;
            Element dataEnumerationElement = (Element) child;
            DataEnumeration dataEnumeration = unmarshalDataEnumeration(dataEnumerationElement);
            enumerations.put(dataEnumeration.getId(), dataEnumeration);
        }

        // Only top-level attributeMetaData elements are keyed here; nested ones stay inside their
        // parent's children list. A repeated id keeps the last element.
        for (Object child : root.getChildren(Elt.attributeMetaData.name())) {
            assert child instanceof Element;
            Element attributeMetaDataEle = (Element) child;
            AttributeMetaData attributeMetaData = unmarshalAttributes(attributeMetaDataEle, enumerations);
            attributeMetaDatasById.put(attributeMetaData.getAttributeId(), attributeMetaData);

        }

        // Each optional section that lacks its element comes back as Optional.absent().
        Optional<AttachmentSupport> attachmentSupport = unmarshalAttachmentSupport(root.getChild(AttachElt.attachments
                .name()));

        Optional<CommentSupport> commentSupport = unmarshalCommentSupport(root.getChild(CommentElt.comments.name()));

        Optional<PersonSupport> personSupport = unmarshalPersonSupport(root.getChild(PersonElt.persons
                .name()));
        // URL and scope are taken from schemaId, not from the XML; at this point every requested
        // scope field has been checked to match.
        return new RepositorySchema(schemaId.getRepositoryUrl(), schemaId.getScope(), lastModified, version,
                attributeMetaDatasById, enumerations, attachmentSupport, commentSupport, personSupport);
    }

    /**
     * Returns a new instance on every call because SimpleDateFormat is not thread-safe. The
     * pattern keeps whole seconds, so milliseconds are lost on a round trip through timestamp.
     */
    DateFormat createDateFormat() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    }

    /**
     * A null element gives an empty scope. Absent attributes pass null into the id and value
     * constructors, matching marshal, which omits label and display when they are null.
     */
    private TaskSchemaScope unmarshalScope(Element scopeElement) {
        TaskSchemaScope.Builder builder = new TaskSchemaScope.Builder();
        if (scopeElement != null) {
            for (Object child : scopeElement.getChildren(ScopeElt.field.name())) {
                assert child instanceof Element;
                Element fieldEle = (Element) child;
                String id = fieldEle.getAttributeValue(ScopeProp.name.name());
                String label = fieldEle.getAttributeValue(ScopeProp.label.name());
                String value = fieldEle.getAttributeValue(ScopeProp.value.name());
                String displayValue = fieldEle.getAttributeValue(ScopeProp.display.name());
                builder.addField(new TaskSchemaFieldId(id, label), new TaskSchemaFieldValue(value, displayValue));
            }
        }
        return builder.build();
    }

    /**
     * Expects an options child element; each option maps key to value, and a repeated key keeps
     * the last value. Null keys and values written by marshal as "" come back as empty strings,
     * not null.
     */
    public DataEnumeration unmarshalDataEnumeration(Element deElement) {
        String id = deElement.getAttributeValue(EnumProp.id.name());
        Element optionsEle = deElement.getChild(EnumElt.options.name());
        Map<String, String> options = new HashMap<String, String>();
        for (Object optionChild : optionsEle.getChildren(EnumElt.option.name())) {
            assert optionChild instanceof Element;
            Element optionEle = (Element) optionChild;
            String key = optionEle.getAttributeValue(EnumProp.key.name());
            String value = optionEle.getAttributeValue(EnumProp.value.name());
            options.put(key, value);
        }
        return new DataEnumeration(id, options);
    }

    /**
     * Builds one attribute and, recursively, its nested attributeMetaData children, all resolving
     * references against the same enumerations map. A missing enumerationRef leaves the
     * enumeration null, while an id absent from the map fails the whole load.
     */
    public AttributeMetaData unmarshalAttributes(Element attributeMetaDataEle, Map<String, DataEnumeration> enumerations)
            throws SyncException {
        String attributeId = attributeMetaDataEle.getAttributeValue(AttProp.id.name());
        String key = attributeMetaDataEle.getAttributeValue(AttProp.key.name());
        String label = attributeMetaDataEle.getAttributeValue(AttProp.label.name());
        String type = attributeMetaDataEle.getAttributeValue(AttProp.type.name());
        String kind = attributeMetaDataEle.getAttributeValue(AttProp.kind.name());
        String timestamp = attributeMetaDataEle.getAttributeValue(AttProp.timestamp.name());
        String enumerationRef = attributeMetaDataEle.getAttributeValue(AttProp.enumerationRef.name());

        DateFormat dateFormat = createDateFormat();
        Date date = null;
        // A timestamp that fails to parse leaves the date null instead of failing the load.
        if (!StringUtil.empty(timestamp)) {
            try {
                date = dateFormat.parse(timestamp);
            } catch (Exception e) {
                // ignore
            }
        }
        DataEnumeration de = null;
        if (enumerationRef != null) {
            de = enumerations.get(enumerationRef);
            if (de == null) {
                throw new SyncException(new SyncStatus(SyncStatusCode.ERR_INTERNAL, NLS
                        .bind(Messages.AttributeMetaData_Attribute_X_references_unknown_enumeration_Y, attributeId,
                                enumerationRef)));
            }
        }

        List<AttributeMetaData> children = new LinkedList<AttributeMetaData>();
        // Nested children recurse with the same map, so they may reference any enumeration in the
        // document.
        for (Object child : attributeMetaDataEle.getChildren(Elt.attributeMetaData.name())) {
            assert child instanceof Element;
            Element childElt = (Element) child;
            children.add(unmarshalAttributes(childElt, enumerations));
        }

        return new AttributeMetaData(attributeId, key, label, kind, type, date, de, children);

    }

    /**
     * Boolean flags are set only when the attribute reads as "true"; each sub-element is applied
     * only when present, leaving the builder default otherwise.
     */
    private Optional<AttachmentSupport> unmarshalAttachmentSupport(Element attachmentsElement) {
        if (attachmentsElement == null) {
            return Optional.absent();
        }

        AttachmentSupport.Builder builder = new AttachmentSupport.Builder();
        // Boolean.valueOf returns false for null and for any text other than "true" in any case,
        // so a missing attribute means disabled.
        if (Boolean.valueOf(attachmentsElement.getAttributeValue(AttachProp.enabled.name()))) {
            builder.setEnabled();
        }
        if (Boolean.valueOf(attachmentsElement.getAttributeValue(AttachProp.useDescriptionForComment.name()))) {
            builder.setUseDescriptionForComment();
        }
        Element fileNameElement = attachmentsElement.getChild(AttachAttributeElt.fileName.name());
        if (fileNameElement != null) {
            builder.setFileName(unmarshalAttachmentSupportAttribute(fileNameElement));
        }

        Element fileSizeElement = attachmentsElement.getChild(AttachAttributeElt.fileSize.name());
        if (fileSizeElement != null) {
            builder.setFileSize(unmarshalAttachmentSupportAttribute(fileSizeElement));
        }

        Element descriptionElement = attachmentsElement.getChild(AttachAttributeElt.description.name());
        if (descriptionElement != null) {
            builder.setDescription(unmarshalAttachmentSupportAttribute(descriptionElement));
        }

        Element titleElement = attachmentsElement.getChild(AttachAttributeElt.title.name());
        if (titleElement != null) {
            builder.setTitle(unmarshalAttachmentSupportAttribute(titleElement));
        }

        return Optional.of(builder.build());
    }

    /**
     * Mirrors marshal(String, AttachmentSupportAttribute): every flag defaults to off, and
     * maxLength and richTextContentType are set only when present.
     */
    private AttachmentSupportAttribute unmarshalAttachmentSupportAttribute(Element attributeElement) {
        AttachmentSupportAttribute.Builder builder = new AttachmentSupportAttribute.Builder();
        if (Boolean.valueOf(attributeElement.getAttributeValue(AttachAttributeProp.enabled.name()))) {
            builder.setEnabled();
        }
        if (Boolean.valueOf(attributeElement.getAttributeValue(AttachAttributeProp.required.name()))) {
            builder.setRequired();
        }
        if (Boolean.valueOf(attributeElement.getAttributeValue(AttachAttributeProp.identifier.name()))) {
            builder.setIdentifier();
        }
        String maxLength = attributeElement.getAttributeValue(AttachAttributeProp.maxLength.name());
        if (maxLength != null) {
            // A non-numeric maxLength throws NumberFormatException out of unmarshal.
            builder.setMaxLength(new Integer(maxLength));
        }
        String richTextContentType = attributeElement.getAttributeValue(AttachAttributeProp.richTextContentType.name());
        if (richTextContentType != null) {
            // Read back with valueOf to match the name() that marshal writes.
            builder.setRichTextContentType(MediaType.valueOf(richTextContentType));
        }
        return builder.build();
    }

    private Optional<CommentSupport> unmarshalCommentSupport(Element commentsElement) {
        if (commentsElement == null) {
            return Optional.absent();
        }
        String supports = commentsElement.getAttributeValue(CommentProp.supports.name());
        String commentContentType = commentsElement.getAttributeValue(CommentProp.commentContentType.name());
        // A missing commentContentType becomes null, and a missing supports attribute becomes
        // false.
        return Optional.of(new CommentSupport(Boolean.valueOf(supports), commentContentType == null ? null
                : MediaType.valueOf(commentContentType)));
    }

    private Optional<PersonSupport> unmarshalPersonSupport(Element personsElement) {
        if (personsElement == null) {
            return Optional.absent();
        }
        String supportsSearch = personsElement.getAttributeValue(PersonProp.supportsSearch.name());
        String supportsRetrieval = personsElement.getAttributeValue(PersonProp.supportsRetrieval.name());
        String idField = personsElement.getAttributeValue(PersonProp.idField.name());
        // All children of the persons element are passed; the helper keeps only the searchable
        // field entries.
        Set<String> searchableFields = unmarshallSearchablePersonFields(personsElement.getChildren());

        return Optional.of(new PersonSupport(Boolean.valueOf(supportsSearch), Boolean.valueOf(supportsRetrieval),
                searchableFields, idField));
    }

    /**
     * Keeps only searchableField elements that carry an id attribute and returns their ids. toSet
     * collapses duplicate ids and keeps first-seen order.
     */
    private Set<String> unmarshallSearchablePersonFields(List<Element> children) {

        return FluentIterable.from(children).filter(new Predicate<Element>() {
            @Override
            public boolean apply(Element input) {
                if (PersonFieldElt.searchableField.name().equals(input.getName())
                        && input.getAttribute(PersonFieldProp.id.name()) != null) {
                    return true;
                }
                return false;
            }

        }).transform(new Function<Element, String>() {

            @Override
            public String apply(Element input) {
                return input.getAttributeValue(PersonFieldProp.id.name());
            }
        }).toSet();

    }

    /**
     * Writes scope first, then every enumeration, then top-level attribute metadata, then the
     * optional sections. Enumerations are written as separate elements and attributes refer to
     * them by id, which is the layout unmarshal reads back.
     */
    public Document marshal(RepositorySchema repositorySchema) throws SyncException {
        Element root = new Element(Elt.repository.name());
        Document document = new Document(root);
        root.setAttribute(Prop.repositoryUrl.name(), repositorySchema.getRepositoryUrl());
        // Stamping getVersion() lets the document pass the version gate when it is read back.
        root.setAttribute(Prop.version.name(), Integer.toString(getVersion()));
        // Stored as a decimal string so that unmarshal's Long.valueOf reads it back exactly.
        root.setAttribute(Prop.lastModified.name(), Long.toString(repositorySchema.getLastModified()));

        Element scopeEle = new Element(Elt.scope.name());
        root.addContent(scopeEle);
        for (TaskSchemaField field : repositorySchema.getScope()) {
            Element fieldEle = new Element(ScopeElt.field.name());
            // Label and display are written only when non-null, so they read back as null.
            fieldEle.setAttribute(ScopeProp.name.name(), field.getId().getId());
            if (field.getId().getLabel() != null) {
                fieldEle.setAttribute(ScopeProp.label.name(), field.getId().getLabel());
            }
            fieldEle.setAttribute(ScopeProp.value.name(), field.getValue().getInternalValue());
            if (field.getValue().getDisplayValue() != null) {
                fieldEle.setAttribute(ScopeProp.display.name(), field.getValue().getDisplayValue());
            }
            scopeEle.addContent(fieldEle);
        }

        for (DataEnumeration de : repositorySchema.getDataEnumerations()) {
            root.addContent(marshal(de));
        }

        // Each top-level attribute writes its own children recursively, so nested attributes are
        // not repeated at root level.
        for (AttributeMetaData amd : repositorySchema.getAttributeMetaDatas()) {
            root.addContent(marshal(amd));
        }

        if (repositorySchema.getAttachmentSupport().isPresent()) {
            root.addContent(marshal(repositorySchema.getAttachmentSupport().get()));
        }
        if (repositorySchema.getCommentSupport().isPresent()) {
            root.addContent(marshal(repositorySchema.getCommentSupport().get()));
        }
        if (repositorySchema.getPersonSupport().isPresent()) {
            root.addContent(marshal(repositorySchema.getPersonSupport().get()));
        }

        return document;
    }

    /**
     * Null keys and values are written as empty strings, so they read back as "" rather than null.
     */
    private Element marshal(DataEnumeration dataEnumeration) {
        Element root = new Element(EnumElt.enumeration.name());
        root.setAttribute(EnumProp.id.name(), dataEnumeration.getId());
        Element optionsEle = new Element(EnumElt.options.name());
        root.addContent(optionsEle);
        for (Map.Entry<String, String> option : dataEnumeration.getOptions().entrySet()) {
            Element optionEle = new Element(EnumElt.option.name());
            String key = option.getKey() == null ? "" : option.getKey();
            optionEle.setAttribute(EnumProp.key.name(), key);
            String value = option.getValue() == null ? "" : option.getValue();
            optionEle.setAttribute(EnumProp.value.name(), value);
            optionsEle.addContent(optionEle);
        }
        return root;
    }

    /**
     * Type is always written, as "" when null, while key, label, kind, timestamp and
     * enumerationRef are omitted when null. Only the enumeration's id is written, so reading back
     * succeeds only if that enumeration is also among the schema's data enumerations.
     */
    private Element marshal(AttributeMetaData attributeMetaData) {
        Element root = new Element(AttElt.attributeMetaData.name());
        root.setAttribute(AttProp.id.name(), attributeMetaData.getAttributeId());
        root.setAttribute(AttProp.type.name(), attributeMetaData.getType() == null ? "" : attributeMetaData.getType());
        if (attributeMetaData.getKey() != null) {
            root.setAttribute(AttProp.key.name(), attributeMetaData.getKey());
        }
        if (attributeMetaData.getLabel() != null) {
            root.setAttribute(AttProp.label.name(), attributeMetaData.getLabel());
        }
        if (attributeMetaData.getKind() != null) {
            root.setAttribute(AttProp.kind.name(), attributeMetaData.getKind());
        }
        if (attributeMetaData.getDate() != null) {
            root.setAttribute(AttProp.timestamp.name(), createDateFormat().format(attributeMetaData.getDate()));
        }
        if (attributeMetaData.getDataEnumeration() != null) {
            root.setAttribute(AttProp.enumerationRef.name(), attributeMetaData.getDataEnumeration().getId());
        }
        for (AttributeMetaData child : attributeMetaData.getChildren()) {
            root.addContent(marshal(child));
        }

        return root;
    }

    /**
     * All four attribute sub-elements are always written, so each getter must return an attribute
     * for the helper to read.
     */
    private Element marshal(AttachmentSupport attachmentSupport) {
        Element element = new Element(AttachElt.attachments.name());
        element.setAttribute(AttachProp.enabled.name(), Boolean.toString(attachmentSupport.isEnabled()));
        element.setAttribute(AttachProp.useDescriptionForComment.name(),
                Boolean.toString(attachmentSupport.useDescriptionForComment()));
        element.addContent(marshal(AttachAttributeElt.fileName.name(), attachmentSupport.getFileName()));
        element.addContent(marshal(AttachAttributeElt.fileSize.name(), attachmentSupport.getFileSize()));
        element.addContent(marshal(AttachAttributeElt.description.name(), attachmentSupport.getDescription()));
        element.addContent(marshal(AttachAttributeElt.title.name(), attachmentSupport.getTitle()));
        return element;
    }

    /**
     * The three flags are always written as "true" or "false"; maxLength and the content type
     * appear only when set, and unmarshal treats them as absent otherwise.
     */
    private Element marshal(String elementName, AttachmentSupportAttribute attribute) {
        Element element = new Element(elementName);
        element.setAttribute(AttachAttributeProp.enabled.name(), Boolean.toString(attribute.isEnabled()));
        element.setAttribute(AttachAttributeProp.identifier.name(), Boolean.toString(attribute.isIdentifier()));
        element.setAttribute(AttachAttributeProp.required.name(), Boolean.toString(attribute.isRequired()));
        if (attribute.getMaxLength() != null) {
            element.setAttribute(AttachAttributeProp.maxLength.name(), Integer.toString(attribute.getMaxLength()));
        }
        if (attribute.getRichTextContentType() != null) {
            element.setAttribute(AttachAttributeProp.richTextContentType.name(), attribute.getRichTextContentType()
                    .name());
        }
        return element;
    }

    /**
     * supports is always written; the content type is written as its name() only when present.
     */
    private Element marshal(CommentSupport commentSupport) {
        Element element = new Element(CommentElt.comments.name());
        element.setAttribute(CommentProp.supports.name(), Boolean.toString(commentSupport.commentsSupported()));
        if (commentSupport.getCommentContentType() != null) {
            element.setAttribute(CommentProp.commentContentType.name(), commentSupport.getCommentContentType().name());
        }
        return element;
    }

    /**
     * Both support flags are always written and idField only when non-null; each searchable field
     * id becomes its own child element, which unmarshallSearchablePersonFields reads back.
     */
    private Element marshal(PersonSupport personSupport) {
        Element element = new Element(PersonElt.persons.name());
        element.setAttribute(PersonProp.supportsRetrieval.name(),
                Boolean.toString(personSupport.supportsRetrievePersons()));
        element.setAttribute(PersonProp.supportsSearch.name(),
                Boolean.toString(personSupport.supportsSearchForPersons()));
        if (personSupport.getPersonIdFieldId() != null) {
            element.setAttribute(PersonProp.idField.name(), personSupport.getPersonIdFieldId());
        }

        for (String searchableFieldId : personSupport.getSearchableFieldIds()) {
            Element searchableField = new Element(PersonFieldElt.searchableField.name());
            searchableField.setAttribute(PersonFieldProp.id.name(), searchableFieldId);
            element.addContent(searchableField);
        }

        return element;
    }
}
