/*
 * Builds the list of fields for one artifact type in a scope, either for creating an artifact or
 * for reading it. defineSchema puts the read-only type field first, then the stock fields taken
 * from the definition class chosen by type, then custom fields fetched through the SOAP client,
 * and returns them as an immutable list. Assets and resources gain dependent date pairs among
 * their stock fields, and sub objects gain parent fields. Stock and custom lists both pass through
 * the same filters, which drop read-only fields on creation and otherwise rely on the NSQL support
 * handler.
 */
package com.selvovo.connector.ca.ppm.schema;

import com.google.common.base.Predicate;
import com.google.common.collect.FluentIterable;
import com.google.common.collect.ImmutableList;
import com.selvovo.artifacts.ArtifactSchemaScope;
import com.selvovo.artifacts.schema.ArtifactFields;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.soap.SoapClient;
import com.selvovo.artifacts.spi.authentication.AuthenticationStateProvider;
import com.selvovo.artifacts.spi.schema.ArtifactLinkFieldBuilder;
import com.selvovo.artifacts.spi.schema.Fields;
import com.selvovo.artifacts.types.ArtifactLink;
import com.selvovo.artifacts.types.ValueWithLabel;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.eclipse.jdt.annotation.Nullable;

class CaPpmSchemaDiscoveryHandler {

       private final SoapClient soapClient;
       private final AuthenticationStateProvider authState;
       /**
        * Built once in the constructor from the same client and authentication state; it supplies
        * four of the five filters used in filterFields.
        */
       private final CaPpmFieldNsqlSupportHandler nsqlSupportHandler;

       public CaPpmSchemaDiscoveryHandler(SoapClient soapClient, AuthenticationStateProvider authState) {
         this.soapClient = soapClient;
         this.authState = authState;
         this.nsqlSupportHandler = new CaPpmFieldNsqlSupportHandler(soapClient, authState);
       }

       /**
        * The type field is added outside filterFields, so it stays in the schema even for creation
        * although it is read-only. The type is read from the scope with getAttributeChecked, and
        * stock fields come before custom fields in the result.
        */
       public List<Field<?>> defineSchema(ArtifactSchemaScope scope, boolean forCreation) {
     	  // Artifact type field is included for all artifact types
     	  Field<ValueWithLabel> typeField = CaPpmArtifactFields.artifactTypeBuilder().readOnly().create();

     	  // Lookup type
     	  ValueWithLabel type = scope.getAttributeChecked(ArtifactFields.TYPE);

     	  return ImmutableList.<Field<?>> builder() //
     	          .add(typeField)
     	          .addAll(getStockFields(type, forCreation))
     	          .addAll(getCustomFields(type, forCreation))
     	          .build();
       }

       /**
        * A new handler is created on every call, so each schema definition asks the server again
        * for the custom fields of the type id.
        */
       private List<Field<?>> getCustomFields(ValueWithLabel type, boolean forCreation) {
         // Get custom fields from soap client
     	  CaPpmGetCustomFieldsHandler customFieldsHandler = new CaPpmGetCustomFieldsHandler(soapClient, authState);
     	  List<Field<?>> customFields = customFieldsHandler.getCustomFields(type.getId());
     	  return filterFields(type, customFields, forCreation);
       }

       /**
        * The definition class is resolved first, so an unknown type throws before any field is
        * built. The extra fields are appended to the list returned by buildAllFields and only then
        * filtered.
        */
       private List<Field<?>> getStockFields(ValueWithLabel type, boolean forCreation) {
     	  Class<?> fieldDefinitionClass = getStaticFieldDefinition(type);
     	  List<Field<?>> stockFields = new StockFieldCreator(fieldDefinitionClass).buildAllFields(forCreation);

     	  if (CaPpmAsset.ASSET_TYPE.equals(type)) {
     		  // add dependent start/finish field
     		  stockFields.addAll(getAssetStartAndFinishFields());
     	  }

     	  if (CaPpmResource.RESOURCE_TYPE.equals(type)) {
     		  // add dependent hire date/termination date field
     		  stockFields.addAll(getResourceHireAndTerminationFields());
     	  }

     	  // In a creation schema the parent link stays writable, but the parent external id field
     	  // is always read-only, so the creation filter removes it again.
     	  if (isSubObject(type)) {
     		  stockFields.add(getParentObjectField(type, forCreation));
     		  stockFields.add(getParentExternalIdField(type));
     	  }
     	  return filterFields(type, stockFields, forCreation);
       }

       /**
        * Restricts link targets to artifacts whose type equals the parentObjectCode property; for
        * example, a parent code equal to the project type id limits the link to projects.
        */
       private Field<ArtifactLink> getParentObjectField(ValueWithLabel type, boolean forCreation) {
     	  ArtifactLinkFieldBuilder parentObjectBuilder = CaPpmSubObject.parent().requiresTargetAttributeValue(
     			  ArtifactFields.TYPE, type.getProperty("parentObjectCode"));

     	  if (!forCreation) {
     		  parentObjectBuilder.readOnly();
     	  }

     	  return parentObjectBuilder.create();
       }

       /**
        * Only incident and project parents are handled. Any other parent code throws
        * IllegalStateException, which aborts the whole schema definition.
        */
       private Field<?> getParentExternalIdField(ValueWithLabel type) {

     	  String parentType = type.getProperty("parentObjectCode");
     	  if (CaPpmIncident.INCIDENT_TYPE.getId().equals(parentType)) {
     		  return Fields.newStringField()
     				  .identity(CaPpmArtifactFields.withInternalNamespace("tracking_id"))
     				  .label("Tracking ID")
     				  .required()
     				  .readOnly()
     				  .maxLength(20)
     				  .property(CaPpmArtifactFields.PROP_IS_SYNTHETIC, true)
     				  .property(CaPpmArtifactFields.PROP_NSQL_ID, "trackingid")
     				  .create();
     	  } else if (CaPpmProject.PROJECT_TYPE.getId().equals(parentType)) {
     		  return Fields.newStringField()
     				  .identity(CaPpmArtifactFields.withInternalNamespace("prexternalid"))
     				  .label("Project ID")
     				  .required()
     				  .readOnly()
     				  .maxLength(20)
     				  .property(CaPpmArtifactFields.PROP_IS_SYNTHETIC, true)
     				  .property(CaPpmArtifactFields.PROP_NSQL_ID, "externalid")
     				  .create();
     	  } else {
     		  throw new IllegalStateException(MessageFormat.format(
     				  "Sub objects of parent object {0} currently not supported.", type.getLabel()));
     	  }
       }

       private boolean isSubObject(ValueWithLabel type) {
     	  return type.hasProperty("parentObjectCode");
       }

       /**
        * The start field is created first because the finish builder takes the created start field
        * in dependsOn; the hire and termination pair below follows the same order.
        */
       private List<Field<?>> getAssetStartAndFinishFields() {
     	  List<Field<?>> fields = new ArrayList<Field<?>>();
     	  Field<Date> start = CaPpmAsset.startDate().create();
     	  fields.add(start);
     	  fields.add(CaPpmAsset.finishDate().dependsOn(start).create());
     	  return fields;

       }

       private List<Field<?>> getResourceHireAndTerminationFields() {
     	  List<Field<?>> fields = new ArrayList<Field<?>>();
     	  Field<Date> hire = CaPpmResource.dateOfHire().create();
     	  fields.add(hire);
     	  fields.add(CaPpmResource.dateOfTermination().dependsOn(hire).create());
     	  return fields;
       }

       /**
        * The predicates run in sequence, so a field is kept only if every one of them accepts it.
        * For example, in a creation schema a read-only custom field is dropped by the first filter
        * before any support check sees it.
        */
       private List<Field<?>> filterFields(ValueWithLabel type, List<Field<?>> fields, final boolean forCreation) {

     	  return FluentIterable.from(fields)
     	          // Filter read-only fields on creation
     	          .filter(new CreationOnlyFields(forCreation))
     	          // Filter unsupported complex fields
     	          .filter(nsqlSupportHandler.supportedComplexFieldPredicate())
     	          // Filter unsupported dynamic lookups
     	          .filter(nsqlSupportHandler.supportedDynamicLookupFieldPredicate())
     	          // Filter partition field depending on partition support
     	          .filter(nsqlSupportHandler.partitionFieldSupportedPredicate())
     	          // Filter the work logs field depending on work log support
     	          .filter(nsqlSupportHandler.worklogsFieldSupportedPredicate(type))
     	          .toList();
       }

       /**
        * Known types are checked before the parentObjectCode property, so a known type is never
        * treated as a sub object. A type that matches none of them and lacks that property raises
        * IllegalArgumentException.
        */
       private Class<?> getStaticFieldDefinition(ValueWithLabel objectType) {
     	  if (CaPpmTask.TASK_TYPE.equals(objectType)) {
     		  return CaPpmTask.class;
     	  }
     	  if (CaPpmIncident.INCIDENT_TYPE.equals(objectType)) {
     		  return CaPpmIncident.class;
     	  }
     	  if (CaPpmAsset.ASSET_TYPE.equals(objectType)) {
     		  return CaPpmAsset.class;
     	  }
     	  if (CaPpmProject.PROJECT_TYPE.equals(objectType)) {
     		  return CaPpmProject.class;
     	  }
     	  if (CaPpmPortfolio.PORTFOLIO_TYPE.equals(objectType)) {
     		  return CaPpmPortfolio.class;
     	  }
     	  if (CaPpmResource.RESOURCE_TYPE.equals(objectType)) {
     		  return CaPpmResource.class;
     	  }
     	  if (CaPpmRisk.RISK_TYPE.equals(objectType)) {
     		  return CaPpmRisk.class;
     	  }
     	  if (CaPpmIssue.ISSUE_TYPE.equals(objectType)) {
     		  return CaPpmIssue.class;
     	  }
     	  if (CaPpmChangeRequest.CHANGE_REQUEST_TYPE.equals(objectType)) {
     		  return CaPpmChangeRequest.class;
     	  }
     	  if (objectType.hasProperty("parentObjectCode")) {
     		  return CaPpmSubObject.class;
     	  }
     	  throw new IllegalArgumentException(MessageFormat.format("Cannot generate location for type {0}.",
     			  objectType.logIdentity()));
       }

       /**
        * When forCreation is true it keeps only non-null fields that are not read-only; otherwise
        * it accepts every element, null included.
        */
       private static final class CreationOnlyFields implements Predicate<Field<?>> {
     	  private final boolean forCreation;

     	  public CreationOnlyFields(boolean forCreation) {
     		  this.forCreation = forCreation;
     	  }

     	  @Override
     	  public boolean apply(@Nullable Field<?> field) {
     		  if (forCreation) {
     			  return field != null && !field.isReadOnly();
     		  } else {
     			  return true;
     		  }
     	  }

       }
     }
