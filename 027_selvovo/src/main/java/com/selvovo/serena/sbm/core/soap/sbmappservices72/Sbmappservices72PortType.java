/*
 * Declares a JAX-WS client-side view of a SOAP service for work items, attachments, reports,
 * tables, solutions, applications, projects and users, with one Java method per remote operation.
 * A JAX-WS runtime builds a proxy from this interface. Each call packs its arguments into the
 * request wrapper class named in its annotations, sends it, and unwraps the matching response
 * wrapper into the return value. No state is kept between calls: every operation except getVersion
 * takes an Auth as its first argument, so credentials go with each request. Every method except
 * deleteItems declares AEWebservicesFaultFault, which carries faults the service returns.
 */
package com.selvovo.serena.sbm.core.soap.sbmappservices72;

import com.selvovo.serena.sbm.core.soap.sbmappservices72.types.ApplicationData;
import com.selvovo.serena.sbm.core.soap.sbmappservices72.types.Auth;
import com.selvovo.serena.sbm.core.soap.sbmappservices72.types.FileAttachment;
import com.selvovo.serena.sbm.core.soap.sbmappservices72.types.FileAttachmentContents;
import com.selvovo.serena.sbm.core.soap.sbmappservices72.types.GetReportsResult;
import com.selvovo.serena.sbm.core.soap.sbmappservices72.types.GetStateChangeHistoryResult;
import com.selvovo.serena.sbm.core.soap.sbmappservices72.types.GetTransitionOptions;
import com.selvovo.serena.sbm.core.soap.sbmappservices72.types.ItemIdentifier;
import com.selvovo.serena.sbm.core.soap.sbmappservices72.types.MultipleOptions;
import com.selvovo.serena.sbm.core.soap.sbmappservices72.types.MultipleResponseItemOptions;
import com.selvovo.serena.sbm.core.soap.sbmappservices72.types.NoteAttachmentContents;
import com.selvovo.serena.sbm.core.soap.sbmappservices72.types.NoteLoggerInfo;
import com.selvovo.serena.sbm.core.soap.sbmappservices72.types.Options;
import com.selvovo.serena.sbm.core.soap.sbmappservices72.types.ProjectData;
import com.selvovo.serena.sbm.core.soap.sbmappservices72.types.ProjectIdentifier;
import com.selvovo.serena.sbm.core.soap.sbmappservices72.types.QueryRange;
import com.selvovo.serena.sbm.core.soap.sbmappservices72.types.ReportAccessLevel;
import com.selvovo.serena.sbm.core.soap.sbmappservices72.types.ReportCategory;
import com.selvovo.serena.sbm.core.soap.sbmappservices72.types.ReportIdentifier;
import com.selvovo.serena.sbm.core.soap.sbmappservices72.types.ReportsFilter;
import com.selvovo.serena.sbm.core.soap.sbmappservices72.types.ResponseItemOptions;
import com.selvovo.serena.sbm.core.soap.sbmappservices72.types.RunReportResult;
import com.selvovo.serena.sbm.core.soap.sbmappservices72.types.SolutionData;
import com.selvovo.serena.sbm.core.soap.sbmappservices72.types.SolutionIdentifier;
import com.selvovo.serena.sbm.core.soap.sbmappservices72.types.Status;
import com.selvovo.serena.sbm.core.soap.sbmappservices72.types.TTItem;
import com.selvovo.serena.sbm.core.soap.sbmappservices72.types.TTItemHolder;
import com.selvovo.serena.sbm.core.soap.sbmappservices72.types.TTItemList;
import com.selvovo.serena.sbm.core.soap.sbmappservices72.types.TableData;
import com.selvovo.serena.sbm.core.soap.sbmappservices72.types.TableIdentifier;
import com.selvovo.serena.sbm.core.soap.sbmappservices72.types.TableType;
import com.selvovo.serena.sbm.core.soap.sbmappservices72.types.Transition;
import com.selvovo.serena.sbm.core.soap.sbmappservices72.types.TransitionIdentifier;
import com.selvovo.serena.sbm.core.soap.sbmappservices72.types.UserHolder;
import com.selvovo.serena.sbm.core.soap.sbmappservices72.types.UserIdentifier;
import com.selvovo.serena.sbm.core.soap.sbmappservices72.types.UserResponseOptions;
import com.selvovo.serena.sbm.core.soap.serenadiagnostics.ObjectFactory;

import java.math.BigInteger;
import java.util.List;

import javax.jws.WebMethod;
import javax.jws.WebParam;
import javax.jws.WebResult;
import javax.jws.WebService;
import javax.xml.bind.annotation.XmlSeeAlso;
import javax.xml.ws.RequestWrapper;
import javax.xml.ws.ResponseWrapper;

/**
 * The service namespace on this annotation is separate from the urn:sbmappservices72 namespace
 * that every operation, wrapper and parameter uses, and both must match the service's WSDL.
 * XmlSeeAlso adds the diagnostics ObjectFactory and the types ObjectFactory to the JAXB context,
 * so their classes can be bound. The WebParam name, not the Java parameter name, is what goes on
 * the wire. For example, items is sent as "item", oldID as "attachmentID" and accessLevel as
 * "reportAccessLevel". Java parameters can be renamed freely, but changing a WebParam name, a
 * wrapper className or the parameter order changes the messages.
 */
@WebService(targetNamespace = "http://localhost:80/gsoap/sbmappservices72.wsdl", name = "sbmappservices72PortType")
@XmlSeeAlso({ ObjectFactory.class, com.selvovo.serena.sbm.core.soap.sbmappservices72.types.ObjectFactory.class })
public interface Sbmappservices72PortType {

    /**
     * 
     * @param options
     * @param auth
     * @throws AEWebservicesFaultFault
     */
    @WebMethod(operationName = "Logout")
    @RequestWrapper(localName = "Logout", targetNamespace = "urn:sbmappservices72", className = "com.selvovo.serena.sbm.core.soap.sbmappservices72.types.Logout")
    @ResponseWrapper(localName = "LogoutResponse", targetNamespace = "urn:sbmappservices72", className = "com.selvovo.serena.sbm.core.soap.sbmappservices72.types.LogoutResponse")
    public void logout(@WebParam(name = "auth", targetNamespace = "urn:sbmappservices72") Auth auth,
            @WebParam(name = "options", targetNamespace = "urn:sbmappservices72") Options options)
            throws AEWebservicesFaultFault;

    /**
     * 
     * @param options
     * @param auth
     * @param getCurrentUser
     * @param searchByName
     * @param user
     * @return returns java.util.List<com.selvovo.serena.sbm.core.soap.sbmappservices72.types.UserHolder>
     * @throws AEWebservicesFaultFault
     */
    @WebMethod(operationName = "GetUsers")
    @WebResult(name = "return", targetNamespace = "urn:sbmappservices72")
    @RequestWrapper(localName = "GetUsers", targetNamespace = "urn:sbmappservices72", className = "com.selvovo.serena.sbm.core.soap.sbmappservices72.types.GetUsers")
    @ResponseWrapper(localName = "GetUsersResponse", targetNamespace = "urn:sbmappservices72", className = "com.selvovo.serena.sbm.core.soap.sbmappservices72.types.GetUsersResponse")
    public List<UserHolder> getUsers(@WebParam(name = "auth", targetNamespace = "urn:sbmappservices72") Auth auth,
            @WebParam(name = "getCurrentUser", targetNamespace = "urn:sbmappservices72") boolean getCurrentUser,
            @WebParam(name = "searchByName", targetNamespace = "urn:sbmappservices72") String searchByName,
            @WebParam(name = "user", targetNamespace = "urn:sbmappservices72") List<UserIdentifier> user,
            @WebParam(name = "options", targetNamespace = "urn:sbmappservices72") UserResponseOptions options)
            throws AEWebservicesFaultFault;

    /**
     * 
     * @param options
     * @param submitTransition
     * @param auth
     * @param parentItem
     * @param item
     * @param project
     * @return returns com.selvovo.serena.sbm.core.soap.sbmappservices72.types.TTItemHolder
     * @throws AEWebservicesFaultFault
     */
    @WebMethod(operationName = "CreatePrimaryItem")
    @WebResult(name = "return", targetNamespace = "urn:sbmappservices72")
    @RequestWrapper(localName = "CreatePrimaryItem", targetNamespace = "urn:sbmappservices72", className = "com.selvovo.serena.sbm.core.soap.sbmappservices72.types.CreatePrimaryItem")
    @ResponseWrapper(localName = "CreatePrimaryItemResponse", targetNamespace = "urn:sbmappservices72", className = "com.selvovo.serena.sbm.core.soap.sbmappservices72.types.CreatePrimaryItemResponse")
    public TTItemHolder createPrimaryItem(@WebParam(name = "auth", targetNamespace = "urn:sbmappservices72") Auth auth,
            @WebParam(name = "project", targetNamespace = "urn:sbmappservices72") ProjectIdentifier project,
            @WebParam(name = "parentItem", targetNamespace = "urn:sbmappservices72") ItemIdentifier parentItem,
            @WebParam(name = "item", targetNamespace = "urn:sbmappservices72") TTItem item,
            @WebParam(name = "submitTransition", targetNamespace = "urn:sbmappservices72") TransitionIdentifier submitTransition,
            @WebParam(name = "options", targetNamespace = "urn:sbmappservices72") ResponseItemOptions options)
            throws AEWebservicesFaultFault;

    /**
     * 
     * @return returns java.lang.String
     * @throws AEWebservicesFaultFault
     */
    @WebMethod(operationName = "GetVersion")
    @WebResult(name = "return", targetNamespace = "urn:sbmappservices72")
    @RequestWrapper(localName = "GetVersion", targetNamespace = "urn:sbmappservices72", className = "com.selvovo.serena.sbm.core.soap.sbmappservices72.types.GetVersion")
    @ResponseWrapper(localName = "GetVersionResponse", targetNamespace = "urn:sbmappservices72", className = "com.selvovo.serena.sbm.core.soap.sbmappservices72.types.GetVersionResponse")
    public String getVersion()
            throws AEWebservicesFaultFault;

    /**
     * 
     * @param items
     * @param breakLock
     * @param transition
     * @param options
     * @param auth
     * @return returns java.util.List<com.selvovo.serena.sbm.core.soap.sbmappservices72.types.TTItemHolder>
     * @throws AEWebservicesFaultFault
     */
    @WebMethod(operationName = "TransitionItems")
    @WebResult(name = "return", targetNamespace = "urn:sbmappservices72")
    @RequestWrapper(localName = "TransitionItems", targetNamespace = "urn:sbmappservices72", className = "com.selvovo.serena.sbm.core.soap.sbmappservices72.types.TransitionItems")
    @ResponseWrapper(localName = "TransitionItemsResponse", targetNamespace = "urn:sbmappservices72", className = "com.selvovo.serena.sbm.core.soap.sbmappservices72.types.TransitionItemsResponse")
    public List<TTItemHolder> transitionItems(@WebParam(name = "auth", targetNamespace = "urn:sbmappservices72") Auth auth,
            @WebParam(name = "item", targetNamespace = "urn:sbmappservices72") List<TTItem> items,
            @WebParam(name = "transition", targetNamespace = "urn:sbmappservices72") TransitionIdentifier transition,
            @WebParam(name = "breakLock", targetNamespace = "urn:sbmappservices72") boolean breakLock,
            @WebParam(name = "options", targetNamespace = "urn:sbmappservices72") MultipleResponseItemOptions options)
            throws AEWebservicesFaultFault;

    /**
     * 
     * @param options
     * @param attachmentID
     * @param auth
     * @param item
     * @return returns com.selvovo.serena.sbm.core.soap.sbmappservices72.types.FileAttachmentContents
     * @throws AEWebservicesFaultFault
     */
    @WebMethod(operationName = "GetFileAttachment")
    @WebResult(name = "return", targetNamespace = "urn:sbmappservices72")
    @RequestWrapper(localName = "GetFileAttachment", targetNamespace = "urn:sbmappservices72", className = "com.selvovo.serena.sbm.core.soap.sbmappservices72.types.GetFileAttachment")
    @ResponseWrapper(localName = "GetFileAttachmentResponse", targetNamespace = "urn:sbmappservices72", className = "com.selvovo.serena.sbm.core.soap.sbmappservices72.types.GetFileAttachmentResponse")
    public FileAttachmentContents getFileAttachment(@WebParam(name = "auth", targetNamespace = "urn:sbmappservices72") Auth auth,
            @WebParam(name = "item", targetNamespace = "urn:sbmappservices72") ItemIdentifier item,
            @WebParam(name = "attachmentID", targetNamespace = "urn:sbmappservices72") BigInteger attachmentID,
            @WebParam(name = "options", targetNamespace = "urn:sbmappservices72") Options options)
            throws AEWebservicesFaultFault;

    /**
     * 
     * @param project
     * @param attributeName
     * @param options
     * @param auth
     * @return returns java.util.List<com.selvovo.serena.sbm.core.soap.sbmappservices72.types.Transition>
     * @throws AEWebservicesFaultFault
     */
    @WebMethod(operationName = "GetAvailableSubmitTransitions")
    @WebResult(name = "return", targetNamespace = "urn:sbmappservices72")
    @RequestWrapper(localName = "GetAvailableSubmitTransitions", targetNamespace = "urn:sbmappservices72", className = "com.selvovo.serena.sbm.core.soap.sbmappservices72.types.GetAvailableSubmitTransitions")
    @ResponseWrapper(localName = "GetAvailableSubmitTransitionsResponse", targetNamespace = "urn:sbmappservices72", className = "com.selvovo.serena.sbm.core.soap.sbmappservices72.types.GetAvailableSubmitTransitionsResponse")
    public List<Transition> getAvailableSubmitTransitions(
            @WebParam(name = "auth", targetNamespace = "urn:sbmappservices72") Auth auth,
            @WebParam(name = "project", targetNamespace = "urn:sbmappservices72") ProjectIdentifier project,
            @WebParam(name = "attributeName", targetNamespace = "urn:sbmappservices72") String attributeName,
            @WebParam(name = "options", targetNamespace = "urn:sbmappservices72") Options options)
            throws AEWebservicesFaultFault;

    /**
     * 
     * @param options
     * @param auth
     * @param items
     * @return returns java.util.List<com.selvovo.serena.sbm.core.soap.sbmappservices72.types.Status>
     */
    @WebMethod(operationName = "DeleteItems")
    @WebResult(name = "return", targetNamespace = "urn:sbmappservices72")
    @RequestWrapper(localName = "DeleteItems", targetNamespace = "urn:sbmappservices72", className = "com.selvovo.serena.sbm.core.soap.sbmappservices72.types.DeleteItems")
    @ResponseWrapper(localName = "DeleteItemsResponse", targetNamespace = "urn:sbmappservices72", className = "com.selvovo.serena.sbm.core.soap.sbmappservices72.types.DeleteItemsResponse")
    public List<Status> deleteItems(@WebParam(name = "auth", targetNamespace = "urn:sbmappservices72") Auth auth,
            @WebParam(name = "itemId", targetNamespace = "urn:sbmappservices72") List<ItemIdentifier> items,
            @WebParam(name = "options", targetNamespace = "urn:sbmappservices72") MultipleOptions options);

    /**
     * 
     * @param options
     * @param queryRange
     * @param report
     * @param auth
     * @param project
     * @param table
     * @param accessLevel
     * @param reportCategory
     * @param solution
     * @return returns com.selvovo.serena.sbm.core.soap.sbmappservices72.types.RunReportResult
     * @throws AEWebservicesFaultFault
     */
    @WebMethod(operationName = "RunReport")
    @WebResult(name = "return", targetNamespace = "urn:sbmappservices72")
    @RequestWrapper(localName = "RunReport", targetNamespace = "urn:sbmappservices72", className = "com.selvovo.serena.sbm.core.soap.sbmappservices72.types.RunReport")
    @ResponseWrapper(localName = "RunReportResponse", targetNamespace = "urn:sbmappservices72", className = "com.selvovo.serena.sbm.core.soap.sbmappservices72.types.RunReportResponse")
    public RunReportResult runReport(@WebParam(name = "auth", targetNamespace = "urn:sbmappservices72") Auth auth,
            @WebParam(name = "queryRange", targetNamespace = "urn:sbmappservices72") QueryRange queryRange,
            @WebParam(name = "report", targetNamespace = "urn:sbmappservices72") ReportIdentifier report,
            @WebParam(name = "solution", targetNamespace = "urn:sbmappservices72") SolutionIdentifier solution,
            @WebParam(name = "project", targetNamespace = "urn:sbmappservices72") ProjectIdentifier project,
            @WebParam(name = "table", targetNamespace = "urn:sbmappservices72") TableIdentifier table,
            @WebParam(name = "reportCategory", targetNamespace = "urn:sbmappservices72") ReportCategory reportCategory,
            @WebParam(name = "reportAccessLevel", targetNamespace = "urn:sbmappservices72") ReportAccessLevel accessLevel,
            @WebParam(name = "options", targetNamespace = "urn:sbmappservices72") Options options)
            throws AEWebservicesFaultFault;

    /**
     * 
     * @param options
     * @param auth
     * @param item
     * @param childItem
     * @throws AEWebservicesFaultFault
     */
    @WebMethod(operationName = "LinkSubtask")
    @RequestWrapper(localName = "LinkSubtask", targetNamespace = "urn:sbmappservices72", className = "com.selvovo.serena.sbm.core.soap.sbmappservices72.types.LinkSubtask")
    @ResponseWrapper(localName = "LinkSubtaskResponse", targetNamespace = "urn:sbmappservices72", className = "com.selvovo.serena.sbm.core.soap.sbmappservices72.types.LinkSubtaskResponse")
    public void linkSubtask(@WebParam(name = "auth", targetNamespace = "urn:sbmappservices72") Auth auth,
            @WebParam(name = "parentItem", targetNamespace = "urn:sbmappservices72") ItemIdentifier item,
            @WebParam(name = "childItem", targetNamespace = "urn:sbmappservices72") ItemIdentifier childItem,
            @WebParam(name = "options", targetNamespace = "urn:sbmappservices72") Options options)
            throws AEWebservicesFaultFault;

    /**
     * 
     * @param options
     * @param auth
     * @param table
     * @param queryWhereClause
     * @throws AEWebservicesFaultFault
     */
    @WebMethod(operationName = "DeleteItemsByQuery")
    @RequestWrapper(localName = "DeleteItemsByQuery", targetNamespace = "urn:sbmappservices72", className = "com.selvovo.serena.sbm.core.soap.sbmappservices72.types.DeleteItemsByQuery")
    @ResponseWrapper(localName = "DeleteItemsByQueryResponse", targetNamespace = "urn:sbmappservices72", className = "com.selvovo.serena.sbm.core.soap.sbmappservices72.types.DeleteItemsByQueryResponse")
    public void deleteItemsByQuery(@WebParam(name = "auth", targetNamespace = "urn:sbmappservices72") Auth auth,
            @WebParam(name = "table", targetNamespace = "urn:sbmappservices72") TableIdentifier table,
            @WebParam(name = "queryWhereClause", targetNamespace = "urn:sbmappservices72") String queryWhereClause,
            @WebParam(name = "options", targetNamespace = "urn:sbmappservices72") MultipleOptions options)
            throws AEWebservicesFaultFault;

    /**
     * 
     * @param options
     * @param items
     * @param auth
     * @param project
     * @param parentItem
     * @param submitTransition
     * @return returns java.util.List<com.selvovo.serena.sbm.core.soap.sbmappservices72.types.TTItemHolder>
     * @throws AEWebservicesFaultFault
     */
    @WebMethod(operationName = "CreatePrimaryItems")
    @WebResult(name = "return", targetNamespace = "urn:sbmappservices72")
    @RequestWrapper(localName = "CreatePrimaryItems", targetNamespace = "urn:sbmappservices72", className = "com.selvovo.serena.sbm.core.soap.sbmappservices72.types.CreatePrimaryItems")
    @ResponseWrapper(localName = "CreatePrimaryItemsResponse", targetNamespace = "urn:sbmappservices72", className = "com.selvovo.serena.sbm.core.soap.sbmappservices72.types.CreatePrimaryItemsResponse")
    public List<TTItemHolder> createPrimaryItems(@WebParam(name = "auth", targetNamespace = "urn:sbmappservices72") Auth auth,
            @WebParam(name = "project", targetNamespace = "urn:sbmappservices72") ProjectIdentifier project,
            @WebParam(name = "parentItem", targetNamespace = "urn:sbmappservices72") ItemIdentifier parentItem,
            @WebParam(name = "item", targetNamespace = "urn:sbmappservices72") List<TTItem> items,
            @WebParam(name = "submitTransition", targetNamespace = "urn:sbmappservices72") TransitionIdentifier submitTransition,
            @WebParam(name = "options", targetNamespace = "urn:sbmappservices72") MultipleResponseItemOptions options)
            throws AEWebservicesFaultFault;

    /**
     * 
     * @param options
     * @param auth
     * @param transition
     * @param item
     * @param breakLock
     * @return returns com.selvovo.serena.sbm.core.soap.sbmappservices72.types.TTItemHolder
     * @throws AEWebservicesFaultFault
     */
    @WebMethod(operationName = "TransitionItem")
    @WebResult(name = "return", targetNamespace = "urn:sbmappservices72")
    @RequestWrapper(localName = "TransitionItem", targetNamespace = "urn:sbmappservices72", className = "com.selvovo.serena.sbm.core.soap.sbmappservices72.types.TransitionItem")
    @ResponseWrapper(localName = "TransitionItemResponse", targetNamespace = "urn:sbmappservices72", className = "com.selvovo.serena.sbm.core.soap.sbmappservices72.types.TransitionItemResponse")
    public TTItemHolder transitionItem(@WebParam(name = "auth", targetNamespace = "urn:sbmappservices72") Auth auth,
            @WebParam(name = "item", targetNamespace = "urn:sbmappservices72") TTItem item,
            @WebParam(name = "transition", targetNamespace = "urn:sbmappservices72") TransitionIdentifier transition,
            @WebParam(name = "breakLock", targetNamespace = "urn:sbmappservices72") boolean breakLock,
            @WebParam(name = "options", targetNamespace = "urn:sbmappservices72") ResponseItemOptions options)
            throws AEWebservicesFaultFault;

    /**
     * 
     * @param options
     * @param auth
     * @param id
     * @param attachmentContents
     * @return returns com.selvovo.serena.sbm.core.soap.sbmappservices72.types.FileAttachment
     * @throws AEWebservicesFaultFault
     */
    @WebMethod(operationName = "UpdateFileAttachment")
    @WebResult(name = "return", targetNamespace = "urn:sbmappservices72")
    @RequestWrapper(localName = "UpdateFileAttachment", targetNamespace = "urn:sbmappservices72", className = "com.selvovo.serena.sbm.core.soap.sbmappservices72.types.UpdateFileAttachment")
    @ResponseWrapper(localName = "UpdateFileAttachmentResponse", targetNamespace = "urn:sbmappservices72", className = "com.selvovo.serena.sbm.core.soap.sbmappservices72.types.UpdateFileAttachmentResponse")
    public FileAttachment updateFileAttachment(@WebParam(name = "auth", targetNamespace = "urn:sbmappservices72") Auth auth,
            @WebParam(name = "item", targetNamespace = "urn:sbmappservices72") ItemIdentifier id,
            @WebParam(name = "attachmentContents", targetNamespace = "urn:sbmappservices72") FileAttachmentContents attachmentContents,
            @WebParam(name = "options", targetNamespace = "urn:sbmappservices72") Options options)
            throws AEWebservicesFaultFault;

    /**
     * 
     * @param table
     * @param auth
     * @param item
     * @param options
     * @return returns java.util.List<com.selvovo.serena.sbm.core.soap.sbmappservices72.types.TTItemHolder>
     * @throws AEWebservicesFaultFault
     */
    @WebMethod(operationName = "CreateAuxItems")
    @WebResult(name = "return", targetNamespace = "urn:sbmappservices72")
    @RequestWrapper(localName = "CreateAuxItems", targetNamespace = "urn:sbmappservices72", className = "com.selvovo.serena.sbm.core.soap.sbmappservices72.types.CreateAuxItems")
    @ResponseWrapper(localName = "CreateAuxItemsResponse", targetNamespace = "urn:sbmappservices72", className = "com.selvovo.serena.sbm.core.soap.sbmappservices72.types.CreateAuxItemsResponse")
    public List<TTItemHolder> createAuxItems(@WebParam(name = "auth", targetNamespace = "urn:sbmappservices72") Auth auth,
            @WebParam(name = "table", targetNamespace = "urn:sbmappservices72") TableIdentifier table,
            @WebParam(name = "item", targetNamespace = "urn:sbmappservices72") List<TTItem> item,
            @WebParam(name = "options", targetNamespace = "urn:sbmappservices72") MultipleResponseItemOptions options)
            throws AEWebservicesFaultFault;

    /**
     * 
     * @param options
     * @param auth
     * @param table
     * @param item
     * @return returns com.selvovo.serena.sbm.core.soap.sbmappservices72.types.TTItemHolder
     * @throws AEWebservicesFaultFault
     */
    @WebMethod(operationName = "CreateAuxItem")
    @WebResult(name = "return", targetNamespace = "urn:sbmappservices72")
    @RequestWrapper(localName = "CreateAuxItem", targetNamespace = "urn:sbmappservices72", className = "com.selvovo.serena.sbm.core.soap.sbmappservices72.types.CreateAuxItem")
    @ResponseWrapper(localName = "CreateAuxItemResponse", targetNamespace = "urn:sbmappservices72", className = "com.selvovo.serena.sbm.core.soap.sbmappservices72.types.CreateAuxItemResponse")
    public TTItemHolder createAuxItem(@WebParam(name = "auth", targetNamespace = "urn:sbmappservices72") Auth auth,
            @WebParam(name = "table", targetNamespace = "urn:sbmappservices72") TableIdentifier table,
            @WebParam(name = "item", targetNamespace = "urn:sbmappservices72") TTItem item,
            @WebParam(name = "options", targetNamespace = "urn:sbmappservices72") ResponseItemOptions options)
            throws AEWebservicesFaultFault;

    /**
     * 
     * @param options
     * @param auth
     * @param oldID
     * @throws AEWebservicesFaultFault
     */
    @WebMethod(operationName = "DeleteAttachment")
    @RequestWrapper(localName = "DeleteAttachment", targetNamespace = "urn:sbmappservices72", className = "com.selvovo.serena.sbm.core.soap.sbmappservices72.types.DeleteAttachment")
    @ResponseWrapper(localName = "DeleteAttachmentResponse", targetNamespace = "urn:sbmappservices72", className = "com.selvovo.serena.sbm.core.soap.sbmappservices72.types.DeleteAttachmentResponse")
    public void deleteAttachment(@WebParam(name = "auth", targetNamespace = "urn:sbmappservices72") Auth auth,
            @WebParam(name = "attachmentID", targetNamespace = "urn:sbmappservices72") BigInteger oldID,
            @WebParam(name = "options", targetNamespace = "urn:sbmappservices72") Options options)
            throws AEWebservicesFaultFault;

    /**
     * 
     * @param options
     * @param auth
     * @param table
     * @param queryWhereClause
     * @param firstRecord
     * @param maxReturnSize
     * @param orderByClause
     * @return returns com.selvovo.serena.sbm.core.soap.sbmappservices72.types.TTItemList
     * @throws AEWebservicesFaultFault
     */
    @WebMethod(operationName = "GetItemsByQuery")
    @WebResult(name = "return", targetNamespace = "urn:sbmappservices72")
    @RequestWrapper(localName = "GetItemsByQuery", targetNamespace = "urn:sbmappservices72", className = "com.selvovo.serena.sbm.core.soap.sbmappservices72.types.GetItemsByQuery")
    @ResponseWrapper(localName = "GetItemsByQueryResponse", targetNamespace = "urn:sbmappservices72", className = "com.selvovo.serena.sbm.core.soap.sbmappservices72.types.GetItemsByQueryResponse")
    public TTItemList getItemsByQuery(@WebParam(name = "auth", targetNamespace = "urn:sbmappservices72") Auth auth,
            @WebParam(name = "table", targetNamespace = "urn:sbmappservices72") TableIdentifier table,
            @WebParam(name = "queryWhereClause", targetNamespace = "urn:sbmappservices72") String queryWhereClause,
            @WebParam(name = "orderByClause", targetNamespace = "urn:sbmappservices72") String orderByClause,
            @WebParam(name = "firstRecord", targetNamespace = "urn:sbmappservices72") BigInteger firstRecord,
            @WebParam(name = "maxReturnSize", targetNamespace = "urn:sbmappservices72") BigInteger maxReturnSize,
            @WebParam(name = "options", targetNamespace = "urn:sbmappservices72") MultipleResponseItemOptions options)
            throws AEWebservicesFaultFault;

    /**
     * 
     * @param options
     * @param items
     * @param auth
     * @return returns java.util.List<com.selvovo.serena.sbm.core.soap.sbmappservices72.types.TTItemHolder>
     * @throws AEWebservicesFaultFault
     */
    @WebMethod(operationName = "GetItems")
    @WebResult(name = "return", targetNamespace = "urn:sbmappservices72")
    @RequestWrapper(localName = "GetItems", targetNamespace = "urn:sbmappservices72", className = "com.selvovo.serena.sbm.core.soap.sbmappservices72.types.GetItems")
    @ResponseWrapper(localName = "GetItemsResponse", targetNamespace = "urn:sbmappservices72", className = "com.selvovo.serena.sbm.core.soap.sbmappservices72.types.GetItemsResponse")
    public List<TTItemHolder> getItems(@WebParam(name = "auth", targetNamespace = "urn:sbmappservices72") Auth auth,
            @WebParam(name = "itemId", targetNamespace = "urn:sbmappservices72") List<ItemIdentifier> items,
            @WebParam(name = "options", targetNamespace = "urn:sbmappservices72") MultipleResponseItemOptions options)
            throws AEWebservicesFaultFault;

    /**
     * 
     * @param options
     * @param auth
     * @param table
     * @return returns java.util.List<com.selvovo.serena.sbm.core.soap.sbmappservices72.types.ProjectData>
     * @throws AEWebservicesFaultFault
     */
    @WebMethod(operationName = "GetSubmitProjects")
    @WebResult(name = "return", targetNamespace = "urn:sbmappservices72")
    @RequestWrapper(localName = "GetSubmitProjects", targetNamespace = "urn:sbmappservices72", className = "com.selvovo.serena.sbm.core.soap.sbmappservices72.types.GetSubmitProjects")
    @ResponseWrapper(localName = "GetSubmitProjectsResponse", targetNamespace = "urn:sbmappservices72", className = "com.selvovo.serena.sbm.core.soap.sbmappservices72.types.GetSubmitProjectsResponse")
    public List<ProjectData> getSubmitProjects(@WebParam(name = "auth", targetNamespace = "urn:sbmappservices72") Auth auth,
            @WebParam(name = "table", targetNamespace = "urn:sbmappservices72") TableIdentifier table,
            @WebParam(name = "options", targetNamespace = "urn:sbmappservices72") Options options)
            throws AEWebservicesFaultFault;

    /**
     * 
     * @param options
     * @param auth
     * @param id
     * @param attachmentContents
     * @return returns com.selvovo.serena.sbm.core.soap.sbmappservices72.types.FileAttachment
     * @throws AEWebservicesFaultFault
     */
    @WebMethod(operationName = "CreateFileAttachment")
    @WebResult(name = "return", targetNamespace = "urn:sbmappservices72")
    @RequestWrapper(localName = "CreateFileAttachment", targetNamespace = "urn:sbmappservices72", className = "com.selvovo.serena.sbm.core.soap.sbmappservices72.types.CreateFileAttachment")
    @ResponseWrapper(localName = "CreateFileAttachmentResponse", targetNamespace = "urn:sbmappservices72", className = "com.selvovo.serena.sbm.core.soap.sbmappservices72.types.CreateFileAttachmentResponse")
    public FileAttachment createFileAttachment(@WebParam(name = "auth", targetNamespace = "urn:sbmappservices72") Auth auth,
            @WebParam(name = "item", targetNamespace = "urn:sbmappservices72") ItemIdentifier id,
            @WebParam(name = "attachmentContents", targetNamespace = "urn:sbmappservices72") FileAttachmentContents attachmentContents,
            @WebParam(name = "options", targetNamespace = "urn:sbmappservices72") Options options)
            throws AEWebservicesFaultFault;

    /**
     * 
     * @param options
     * @param auth
     * @param queryRange
     * @param filter
     * @return returns com.selvovo.serena.sbm.core.soap.sbmappservices72.types.GetReportsResult
     * @throws AEWebservicesFaultFault
     */
    @WebMethod(operationName = "GetReports")
    @WebResult(name = "return", targetNamespace = "urn:sbmappservices72")
    @RequestWrapper(localName = "GetReports", targetNamespace = "urn:sbmappservices72", className = "com.selvovo.serena.sbm.core.soap.sbmappservices72.types.GetReports")
    @ResponseWrapper(localName = "GetReportsResponse", targetNamespace = "urn:sbmappservices72", className = "com.selvovo.serena.sbm.core.soap.sbmappservices72.types.GetReportsResponse")
    public GetReportsResult getReports(@WebParam(name = "auth", targetNamespace = "urn:sbmappservices72") Auth auth,
            @WebParam(name = "queryRange", targetNamespace = "urn:sbmappservices72") QueryRange queryRange,
            @WebParam(name = "reportsFilter", targetNamespace = "urn:sbmappservices72") ReportsFilter filter,
            @WebParam(name = "options", targetNamespace = "urn:sbmappservices72") Options options)
            throws AEWebservicesFaultFault;

    /**
     * 
     * @param tableType
     * @param options
     * @param auth
     * @param solution
     * @return returns java.util.List<com.selvovo.serena.sbm.core.soap.sbmappservices72.types.TableData>
     * @throws AEWebservicesFaultFault
     */
    @WebMethod(operationName = "GetTables")
    @WebResult(name = "return", targetNamespace = "urn:sbmappservices72")
    @RequestWrapper(localName = "GetTables", targetNamespace = "urn:sbmappservices72", className = "com.selvovo.serena.sbm.core.soap.sbmappservices72.types.GetTables")
    @ResponseWrapper(localName = "GetTablesResponse", targetNamespace = "urn:sbmappservices72", className = "com.selvovo.serena.sbm.core.soap.sbmappservices72.types.GetTablesResponse")
    public List<TableData> getTables(@WebParam(name = "auth", targetNamespace = "urn:sbmappservices72") Auth auth,
            @WebParam(name = "solution", targetNamespace = "urn:sbmappservices72") SolutionIdentifier solution,
            @WebParam(name = "tableType", targetNamespace = "urn:sbmappservices72") TableType tableType,
            @WebParam(name = "options", targetNamespace = "urn:sbmappservices72") Options options)
            throws AEWebservicesFaultFault;

    /**
     * 
     * @param options
     * @param auth
     * @return returns java.util.List<com.selvovo.serena.sbm.core.soap.sbmappservices72.types.SolutionData>
     * @throws AEWebservicesFaultFault
     */
    @WebMethod(operationName = "GetSolutions")
    @WebResult(name = "return", targetNamespace = "urn:sbmappservices72")
    @RequestWrapper(localName = "GetSolutions", targetNamespace = "urn:sbmappservices72", className = "com.selvovo.serena.sbm.core.soap.sbmappservices72.types.GetSolutions")
    @ResponseWrapper(localName = "GetSolutionsResponse", targetNamespace = "urn:sbmappservices72", className = "com.selvovo.serena.sbm.core.soap.sbmappservices72.types.GetSolutionsResponse")
    public List<SolutionData> getSolutions(@WebParam(name = "auth", targetNamespace = "urn:sbmappservices72") Auth auth,
            @WebParam(name = "options", targetNamespace = "urn:sbmappservices72") Options options)
            throws AEWebservicesFaultFault;

    /**
     * 
     * @param options
     * @param auth
     * @param id
     * @return returns com.selvovo.serena.sbm.core.soap.sbmappservices72.types.TTItemHolder
     * @throws AEWebservicesFaultFault
     */
    @WebMethod(operationName = "GetItem")
    @WebResult(name = "return", targetNamespace = "urn:sbmappservices72")
    @RequestWrapper(localName = "GetItem", targetNamespace = "urn:sbmappservices72", className = "com.selvovo.serena.sbm.core.soap.sbmappservices72.types.GetItem")
    @ResponseWrapper(localName = "GetItemResponse", targetNamespace = "urn:sbmappservices72", className = "com.selvovo.serena.sbm.core.soap.sbmappservices72.types.GetItemResponse")
    public TTItemHolder getItem(@WebParam(name = "auth", targetNamespace = "urn:sbmappservices72") Auth auth,
            @WebParam(name = "itemId", targetNamespace = "urn:sbmappservices72") ItemIdentifier id,
            @WebParam(name = "options", targetNamespace = "urn:sbmappservices72") ResponseItemOptions options)
            throws AEWebservicesFaultFault;

    /**
     * 
     * @param options
     * @param auth
     * @return returns com.selvovo.serena.sbm.core.soap.sbmappservices72.types.NoteLoggerInfo
     * @throws AEWebservicesFaultFault
     */
    @WebMethod(operationName = "GetNoteLoggerInfo")
    @WebResult(name = "return", targetNamespace = "urn:sbmappservices72")
    @RequestWrapper(localName = "GetNoteLoggerInfo", targetNamespace = "urn:sbmappservices72", className = "com.selvovo.serena.sbm.core.soap.sbmappservices72.types.GetNoteLoggerInfo")
    @ResponseWrapper(localName = "GetNoteLoggerInfoResponse", targetNamespace = "urn:sbmappservices72", className = "com.selvovo.serena.sbm.core.soap.sbmappservices72.types.GetNoteLoggerInfoResponse")
    public NoteLoggerInfo getNoteLoggerInfo(@WebParam(name = "auth", targetNamespace = "urn:sbmappservices72") Auth auth,
            @WebParam(name = "options", targetNamespace = "urn:sbmappservices72") Options options)
            throws AEWebservicesFaultFault;

    /**
     * 
     * @param options
     * @param item
     * @param auth
     * @param attributeName
     * @param transitionOptions
     * @return returns java.util.List<com.selvovo.serena.sbm.core.soap.sbmappservices72.types.Transition>
     * @throws AEWebservicesFaultFault
     */
    @WebMethod(operationName = "GetAvailableTransitions")
    @WebResult(name = "return", targetNamespace = "urn:sbmappservices72")
    @RequestWrapper(localName = "GetAvailableTransitions", targetNamespace = "urn:sbmappservices72", className = "com.selvovo.serena.sbm.core.soap.sbmappservices72.types.GetAvailableTransitions")
    @ResponseWrapper(localName = "GetAvailableTransitionsResponse", targetNamespace = "urn:sbmappservices72", className = "com.selvovo.serena.sbm.core.soap.sbmappservices72.types.GetAvailableTransitionsResponse")
    public List<Transition> getAvailableTransitions(
            @WebParam(name = "auth", targetNamespace = "urn:sbmappservices72") Auth auth,
            @WebParam(name = "item", targetNamespace = "urn:sbmappservices72") ItemIdentifier item,
            @WebParam(name = "transitionOptions", targetNamespace = "urn:sbmappservices72") GetTransitionOptions transitionOptions,
            @WebParam(name = "attributeName", targetNamespace = "urn:sbmappservices72") String attributeName,
            @WebParam(name = "options", targetNamespace = "urn:sbmappservices72") Options options)
            throws AEWebservicesFaultFault;

    /**
     * 
     * @param item
     * @param noteContents
     * @param auth
     * @param author
     * @return returns boolean
     * @throws AEWebservicesFaultFault
     */
    @WebMethod(operationName = "CreateNoteAttachment")
    @WebResult(name = "return", targetNamespace = "urn:sbmappservices72")
    @RequestWrapper(localName = "CreateNoteAttachment", targetNamespace = "urn:sbmappservices72", className = "com.selvovo.serena.sbm.core.soap.sbmappservices72.types.CreateNoteAttachment")
    @ResponseWrapper(localName = "CreateNoteAttachmentResponse", targetNamespace = "urn:sbmappservices72", className = "com.selvovo.serena.sbm.core.soap.sbmappservices72.types.CreateNoteAttachmentResponse")
    public boolean createNoteAttachment(@WebParam(name = "auth", targetNamespace = "urn:sbmappservices72") Auth auth,
            @WebParam(name = "item", targetNamespace = "urn:sbmappservices72") ItemIdentifier item,
            @WebParam(name = "author", targetNamespace = "urn:sbmappservices72") UserIdentifier author,
            @WebParam(name = "noteContents", targetNamespace = "urn:sbmappservices72") NoteAttachmentContents noteContents)
            throws AEWebservicesFaultFault;

    /**
     * 
     * @param options
     * @param queryRange
     * @param auth
     * @param item
     * @return returns com.selvovo.serena.sbm.core.soap.sbmappservices72.types.GetStateChangeHistoryResult
     * @throws AEWebservicesFaultFault
     */
    @WebMethod(operationName = "GetStateChangeHistory")
    @WebResult(name = "return", targetNamespace = "urn:sbmappservices72")
    @RequestWrapper(localName = "GetStateChangeHistory", targetNamespace = "urn:sbmappservices72", className = "com.selvovo.serena.sbm.core.soap.sbmappservices72.types.GetStateChangeHistory")
    @ResponseWrapper(localName = "GetStateChangeHistoryResponse", targetNamespace = "urn:sbmappservices72", className = "com.selvovo.serena.sbm.core.soap.sbmappservices72.types.GetStateChangeHistoryResponse")
    public GetStateChangeHistoryResult getStateChangeHistory(
            @WebParam(name = "auth", targetNamespace = "urn:sbmappservices72") Auth auth,
            @WebParam(name = "item", targetNamespace = "urn:sbmappservices72") ItemIdentifier item,
            @WebParam(name = "queryRange", targetNamespace = "urn:sbmappservices72") QueryRange queryRange,
            @WebParam(name = "options", targetNamespace = "urn:sbmappservices72") Options options)
            throws AEWebservicesFaultFault;

    /**
     * 
     * @param options
     * @param auth
     * @return returns java.util.List<com.selvovo.serena.sbm.core.soap.sbmappservices72.types.ApplicationData>
     * @throws AEWebservicesFaultFault
     */
    @WebMethod(operationName = "GetApplications")
    @WebResult(name = "return", targetNamespace = "urn:sbmappservices72")
    @RequestWrapper(localName = "GetApplications", targetNamespace = "urn:sbmappservices72", className = "com.selvovo.serena.sbm.core.soap.sbmappservices72.types.GetApplications")
    @ResponseWrapper(localName = "GetApplicationsResponse", targetNamespace = "urn:sbmappservices72", className = "com.selvovo.serena.sbm.core.soap.sbmappservices72.types.GetApplicationsResponse")
    public List<ApplicationData> getApplications(@WebParam(name = "auth", targetNamespace = "urn:sbmappservices72") Auth auth,
            @WebParam(name = "options", targetNamespace = "urn:sbmappservices72") Options options)
            throws AEWebservicesFaultFault;

    /**
     * 
     * @param options
     * @param auth
     * @param user
     * @return returns boolean
     * @throws AEWebservicesFaultFault
     */
    @WebMethod(operationName = "IsUserValid")
    @WebResult(name = "return", targetNamespace = "urn:sbmappservices72")
    @RequestWrapper(localName = "IsUserValid", targetNamespace = "urn:sbmappservices72", className = "com.selvovo.serena.sbm.core.soap.sbmappservices72.types.IsUserValid")
    @ResponseWrapper(localName = "IsUserValidResponse", targetNamespace = "urn:sbmappservices72", className = "com.selvovo.serena.sbm.core.soap.sbmappservices72.types.IsUserValidResponse")
    public boolean isUserValid(@WebParam(name = "auth", targetNamespace = "urn:sbmappservices72") Auth auth,
            @WebParam(name = "user", targetNamespace = "urn:sbmappservices72") UserIdentifier user,
            @WebParam(name = "options", targetNamespace = "urn:sbmappservices72") Options options)
            throws AEWebservicesFaultFault;

}
