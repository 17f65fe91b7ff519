/*
 * Declares the remote operations of one web-service endpoint. For each object type named in a
 * method, there is a read method and in most cases a write method. A read method takes a
 * NikuDataBus request plus an Auth and returns a NikuDataBus. A write method takes a NikuDataBus
 * of updates plus an Auth and returns an XOGOutput. Besides these, login takes a Login and returns
 * a String, and logout takes a Logout. Because the interface extends Remote, every method declares
 * RemoteException, so any call can fail with that checked exception and callers have to catch or
 * propagate it.
 */
package com.ca.niku.xog.proxy;

import java.rmi.Remote;
import java.rmi.RemoteException;

/**
 * Extending java.rmi.Remote lets JAX-RPC treat this as a service endpoint interface. The rule that
 * comes with it is that each method listed here must declare RemoteException.
 */
public interface AllObjectsPort extends Remote
{
    
    /**
     * Read calls take the request as a NikuDataBus and return another NikuDataBus holding the
     * result. The same shape repeats for every read method below, differing only in the object
     * type named by the method.
     */
    public NikuDataBus readActionItemApproval(NikuDataBus readData, Auth auth) throws RemoteException;
    
    /**
     * Write calls send the data to store in a NikuDataBus and return an XOGOutput rather than a
     * bus. The signature therefore gives back no copy of the written data. The same shape repeats
     * for every write method below.
     */
    public XOGOutput writeActionItemApproval(NikuDataBus updateData, Auth auth) throws RemoteException;
    
    public NikuDataBus readEvagency(NikuDataBus readData, Auth auth) throws RemoteException;
    
    public XOGOutput writeEvagency(NikuDataBus updateData, Auth auth) throws RemoteException;
    
    public NikuDataBus readGlallocation(NikuDataBus readData, Auth auth) throws RemoteException;
    
    public XOGOutput writeGlallocation(NikuDataBus updateData, Auth auth) throws RemoteException;
    
    public NikuDataBus readApplication(NikuDataBus readData, Auth auth) throws RemoteException;
    
    public XOGOutput writeApplication(NikuDataBus updateData, Auth auth) throws RemoteException;
    
    /**
     * readArtransaction has no matching write method in this interface, so this type can only be
     * read through this port.
     */
    public NikuDataBus readArtransaction(NikuDataBus readData, Auth auth) throws RemoteException;
    
    public NikuDataBus readAsset(NikuDataBus readData, Auth auth) throws RemoteException;
    
    public XOGOutput writeAsset(NikuDataBus updateData, Auth auth) throws RemoteException;
    
    public NikuDataBus readBenefitPlan(NikuDataBus readData, Auth auth) throws RemoteException;
    
    public XOGOutput writeBenefitPlan(NikuDataBus updateData, Auth auth) throws RemoteException;
    
    public NikuDataBus readBudgetPlan(NikuDataBus readData, Auth auth) throws RemoteException;
    
    public XOGOutput writeBudgetPlan(NikuDataBus updateData, Auth auth) throws RemoteException;
    
    public NikuDataBus readBurdeningclass(NikuDataBus readData, Auth auth) throws RemoteException;
    
    public XOGOutput writeBurdeningclass(NikuDataBus updateData, Auth auth) throws RemoteException;
    
    public NikuDataBus readBurdeningmatrix(NikuDataBus readData, Auth auth) throws RemoteException;
    
    public XOGOutput writeBurdeningmatrix(NikuDataBus updateData, Auth auth) throws RemoteException;
    
    public NikuDataBus readCategory(NikuDataBus readData, Auth auth) throws RemoteException;
    
    public XOGOutput writeCategory(NikuDataBus updateData, Auth auth) throws RemoteException;
    
    public NikuDataBus readChange(NikuDataBus readData, Auth auth) throws RemoteException;
    
    public XOGOutput writeChange(NikuDataBus updateData, Auth auth) throws RemoteException;
    
    public NikuDataBus readChargecode(NikuDataBus readData, Auth auth) throws RemoteException;
    
    public XOGOutput writeChargecode(NikuDataBus updateData, Auth auth) throws RemoteException;
    
    public NikuDataBus readCompany(NikuDataBus readData, Auth auth) throws RemoteException;
    
    public XOGOutput writeCompany(NikuDataBus updateData, Auth auth) throws RemoteException;
    
    public NikuDataBus readCompanyclass(NikuDataBus readData, Auth auth) throws RemoteException;
    
    public XOGOutput writeCompanyclass(NikuDataBus updateData, Auth auth) throws RemoteException;
    
    public NikuDataBus readContentPack(NikuDataBus readData, Auth auth) throws RemoteException;
    
    public XOGOutput writeContentPack(NikuDataBus updateData, Auth auth) throws RemoteException;
    
    public NikuDataBus readCostPlan(NikuDataBus readData, Auth auth) throws RemoteException;
    
    public XOGOutput writeCostPlan(NikuDataBus updateData, Auth auth) throws RemoteException;
    
    public NikuDataBus readCostPlusCode(NikuDataBus readData, Auth auth) throws RemoteException;
    
    public XOGOutput writeCostPlusCode(NikuDataBus updateData, Auth auth) throws RemoteException;
    
    public NikuDataBus readCustomObjectInstance(NikuDataBus readData, Auth auth) throws RemoteException;
    
    public XOGOutput writeCustomObjectInstance(NikuDataBus updateData, Auth auth) throws RemoteException;
    
    public NikuDataBus readDepartment(NikuDataBus readData, Auth auth) throws RemoteException;
    
    public XOGOutput writeDepartment(NikuDataBus updateData, Auth auth) throws RemoteException;
    
    public NikuDataBus readDocument(NikuDataBus readData, Auth auth) throws RemoteException;
    
    public XOGOutput writeDocument(NikuDataBus updateData, Auth auth) throws RemoteException;
    
    public NikuDataBus readEntity(NikuDataBus readData, Auth auth) throws RemoteException;
    
    public XOGOutput writeEntity(NikuDataBus updateData, Auth auth) throws RemoteException;
    
    public NikuDataBus readEvcontract(NikuDataBus readData, Auth auth) throws RemoteException;
    
    public XOGOutput writeEvcontract(NikuDataBus updateData, Auth auth) throws RemoteException;
    
    public NikuDataBus readGlaccount(NikuDataBus readData, Auth auth) throws RemoteException;
    
    public XOGOutput writeGlaccount(NikuDataBus updateData, Auth auth) throws RemoteException;
    
    /**
     * Like Artransaction, Gltransaction is read-only here, since no writeGltransaction is
     * declared.
     */
    public NikuDataBus readGltransaction(NikuDataBus readData, Auth auth) throws RemoteException;
    
    public NikuDataBus readGroup(NikuDataBus readData, Auth auth) throws RemoteException;
    
    public XOGOutput writeGroup(NikuDataBus updateData, Auth auth) throws RemoteException;
    
    public NikuDataBus readIdea(NikuDataBus readData, Auth auth) throws RemoteException;
    
    public XOGOutput writeIdea(NikuDataBus updateData, Auth auth) throws RemoteException;
    
    public NikuDataBus readIncident(NikuDataBus readData, Auth auth) throws RemoteException;
    
    public XOGOutput writeIncident(NikuDataBus updateData, Auth auth) throws RemoteException;
    
    /**
     * Invoice is also read-only through this port, since no writeInvoice is declared.
     */
    public NikuDataBus readInvoice(NikuDataBus readData, Auth auth) throws RemoteException;
    
    public NikuDataBus readIssue(NikuDataBus readData, Auth auth) throws RemoteException;
    
    public XOGOutput writeIssue(NikuDataBus updateData, Auth auth) throws RemoteException;
    
    public NikuDataBus readLocation(NikuDataBus readData, Auth auth) throws RemoteException;
    
    public XOGOutput writeLocation(NikuDataBus updateData, Auth auth) throws RemoteException;
    
    public NikuDataBus readMatrix(NikuDataBus readData, Auth auth) throws RemoteException;
    
    public XOGOutput writeMatrix(NikuDataBus updateData, Auth auth) throws RemoteException;
    
    public NikuDataBus readNotificationdefobject(NikuDataBus readData, Auth auth) throws RemoteException;
    
    public XOGOutput writeNotificationdefobject(NikuDataBus updateData, Auth auth) throws RemoteException;
    
    public NikuDataBus readNotification(NikuDataBus readData, Auth auth) throws RemoteException;
    
    public XOGOutput writeNotification(NikuDataBus updateData, Auth auth) throws RemoteException;
    
    public NikuDataBus readObjectMapping(NikuDataBus readData, Auth auth) throws RemoteException;
    
    public XOGOutput writeObjectMapping(NikuDataBus updateData, Auth auth) throws RemoteException;
    
    public NikuDataBus readObs(NikuDataBus readData, Auth auth) throws RemoteException;
    
    public XOGOutput writeObs(NikuDataBus updateData, Auth auth) throws RemoteException;
    
    public NikuDataBus readOtherInvestment(NikuDataBus readData, Auth auth) throws RemoteException;
    
    public XOGOutput writeOtherInvestment(NikuDataBus updateData, Auth auth) throws RemoteException;
    
    public NikuDataBus readPerioddef(NikuDataBus readData, Auth auth) throws RemoteException;
    
    public XOGOutput writePerioddef(NikuDataBus updateData, Auth auth) throws RemoteException;
    
    public NikuDataBus readPortfolio(NikuDataBus readData, Auth auth) throws RemoteException;
    
    public XOGOutput writePortfolio(NikuDataBus updateData, Auth auth) throws RemoteException;
    
    /**
     * The underscore in readBpm_process and writeBpm_process is part of the declared method name.
     * Any class implementing this interface has to use the name exactly.
     */
    public NikuDataBus readBpm_process(NikuDataBus readData, Auth auth) throws RemoteException;
    
    public XOGOutput writeBpm_process(NikuDataBus updateData, Auth auth) throws RemoteException;
    
    public NikuDataBus readProcessnotification(NikuDataBus readData, Auth auth) throws RemoteException;
    
    public XOGOutput writeProcessnotification(NikuDataBus updateData, Auth auth) throws RemoteException;
    
    public NikuDataBus readProduct(NikuDataBus readData, Auth auth) throws RemoteException;
    
    public XOGOutput writeProduct(NikuDataBus updateData, Auth auth) throws RemoteException;
    
    public NikuDataBus readProject(NikuDataBus readData, Auth auth) throws RemoteException;
    
    public XOGOutput writeProject(NikuDataBus updateData, Auth auth) throws RemoteException;
    
    public NikuDataBus readReleaseplan(NikuDataBus readData, Auth auth) throws RemoteException;
    
    public XOGOutput writeReleaseplan(NikuDataBus updateData, Auth auth) throws RemoteException;
    
    public NikuDataBus readRelease(NikuDataBus readData, Auth auth) throws RemoteException;
    
    public XOGOutput writeRelease(NikuDataBus updateData, Auth auth) throws RemoteException;
    
    /**
     * writeReportLabel is the only write method with no read counterpart. Report labels can be
     * sent through this port but not fetched.
     */
    public XOGOutput writeReportLabel(NikuDataBus updateData, Auth auth) throws RemoteException;

    public NikuDataBus readRequirement(NikuDataBus readData, Auth auth) throws RemoteException;
    
    public XOGOutput writeRequirement(NikuDataBus updateData, Auth auth) throws RemoteException;
    
    public NikuDataBus readRequisition(NikuDataBus readData, Auth auth) throws RemoteException;
    
    public XOGOutput writeRequisition(NikuDataBus updateData, Auth auth) throws RemoteException;
    
    public NikuDataBus readResourceclass(NikuDataBus readData, Auth auth) throws RemoteException;
    
    public XOGOutput writeResourceclass(NikuDataBus updateData, Auth auth) throws RemoteException;
    
    public NikuDataBus readResource(NikuDataBus readData, Auth auth) throws RemoteException;
    
    public XOGOutput writeResource(NikuDataBus updateData, Auth auth) throws RemoteException;
    
    public NikuDataBus readRisk(NikuDataBus readData, Auth auth) throws RemoteException;
    
    public XOGOutput writeRisk(NikuDataBus updateData, Auth auth) throws RemoteException;
    
    public NikuDataBus readRole(NikuDataBus readData, Auth auth) throws RemoteException;
    
    public XOGOutput writeRole(NikuDataBus updateData, Auth auth) throws RemoteException;
    
    public NikuDataBus readCapplanScenario(NikuDataBus readData, Auth auth) throws RemoteException;
    
    public XOGOutput writeCapplanScenario(NikuDataBus updateData, Auth auth) throws RemoteException;
    
    public NikuDataBus readSecurity(NikuDataBus readData, Auth auth) throws RemoteException;
    
    public XOGOutput writeSecurity(NikuDataBus updateData, Auth auth) throws RemoteException;
    
    public NikuDataBus readService(NikuDataBus readData, Auth auth) throws RemoteException;
    
    public XOGOutput writeService(NikuDataBus updateData, Auth auth) throws RemoteException;
    
    public NikuDataBus readPerfSession(NikuDataBus readData, Auth auth) throws RemoteException;
    
    public XOGOutput writePerfSession(NikuDataBus updateData, Auth auth) throws RemoteException;
    
    public NikuDataBus readSkill(NikuDataBus readData, Auth auth) throws RemoteException;
    
    public XOGOutput writeSkill(NikuDataBus updateData, Auth auth) throws RemoteException;
    
    public NikuDataBus readSubscription(NikuDataBus readData, Auth auth) throws RemoteException;
    
    public XOGOutput writeSubscription(NikuDataBus updateData, Auth auth) throws RemoteException;
    
    public NikuDataBus readTimeperiod(NikuDataBus readData, Auth auth) throws RemoteException;
    
    public XOGOutput writeTimeperiod(NikuDataBus updateData, Auth auth) throws RemoteException;
    
    public NikuDataBus readTimesheetApproval(NikuDataBus readData, Auth auth) throws RemoteException;
    
    public XOGOutput writeTimesheetApproval(NikuDataBus updateData, Auth auth) throws RemoteException;
    
    public NikuDataBus readTransactionclass(NikuDataBus readData, Auth auth) throws RemoteException;
    
    public XOGOutput writeTransactionclass(NikuDataBus updateData, Auth auth) throws RemoteException;
    
    public NikuDataBus readTransaction(NikuDataBus readData, Auth auth) throws RemoteException;
    
    public XOGOutput writeTransaction(NikuDataBus updateData, Auth auth) throws RemoteException;
    
    public NikuDataBus readTypecode(NikuDataBus readData, Auth auth) throws RemoteException;
    
    public XOGOutput writeTypecode(NikuDataBus updateData, Auth auth) throws RemoteException;
    
    public NikuDataBus readUitheme(NikuDataBus readData, Auth auth) throws RemoteException;
    
    public XOGOutput writeUitheme(NikuDataBus updateData, Auth auth) throws RemoteException;
    
    public NikuDataBus readUser(NikuDataBus readData, Auth auth) throws RemoteException;
    
    public XOGOutput writeUser(NikuDataBus updateData, Auth auth) throws RemoteException;
    
    public NikuDataBus readVendor(NikuDataBus readData, Auth auth) throws RemoteException;
    
    public XOGOutput writeVendor(NikuDataBus updateData, Auth auth) throws RemoteException;
    
    public NikuDataBus readWipclass(NikuDataBus readData, Auth auth) throws RemoteException;
    
    public XOGOutput writeWipclass(NikuDataBus updateData, Auth auth) throws RemoteException;
    
    /**
     * login and logout are the only operations without an Auth parameter. login returns a plain
     * String instead of a NikuDataBus or an XOGOutput.
     */
    public String login(Login login) throws RemoteException;
    
    /**
     * The parameter is named Logout, the same as its type. If an implementation keeps that name,
     * Logout in expression position refers to the parameter, because a variable obscures a type
     * with the same simple name. Static members of the Logout class would then need the qualified
     * name.
     */
    public void logout(Logout Logout) throws RemoteException;
}
