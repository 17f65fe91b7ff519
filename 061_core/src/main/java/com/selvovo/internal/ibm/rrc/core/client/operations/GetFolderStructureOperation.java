/*
 * Builds a project's folder tree by walking the server's folder navigation documents. run fetches
 * the project descriptor, takes the root folder URL from the Folder Query Capability's query base,
 * retrieves that folder document and hands it to populateFolderMap. populateFolderMap turns each
 * listed folder into an RRCFolder, fetches that folder's subfolder query and recurses while the
 * result still lists nav:folder elements, so it makes one HTTP request per folder. The finished
 * tree hangs from rootFolder, which getResult returns.
 */
package com.selvovo.internal.ibm.rrc.core.client.operations;

import com.selvovo.internal.ibm.rrc.core.Messages;
import com.selvovo.internal.ibm.rrc.core.RRCTaskDataUtil;
import com.selvovo.internal.ibm.rrc.core.client.model.RRCFolder;

import java.io.IOException;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.mylyn.commons.core.operations.IOperationMonitor;
import org.eclipse.mylyn.commons.core.operations.OperationUtil;
import org.eclipse.mylyn.commons.repositories.http.core.CommonHttpClient;
import org.eclipse.mylyn.tasks.core.TaskRepository;
import org.eclipse.osgi.util.NLS;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class GetFolderStructureOperation extends AbstractGetOperation<RRCFolder> {
    private final String projectUrl;
    /**
     * Assigned only in the top-level call of populateFolderMap, where parentFolder is null. It
     * stays null until run reaches that point.
     */
    private RRCFolder rootFolder;

    public GetFolderStructureOperation(final CommonHttpClient webClient, String projectUrl,
            final TaskRepository taskRepository) {
        super(webClient, taskRepository);
        this.projectUrl = projectUrl;
    }

    @Override
    public RRCFolder getResult() {
        return rootFolder;
    }

    @Override
    public void run(IOperationMonitor monitor) throws CoreException {

        monitor.beginTask(Messages.GetTaskDataOperation_GettingReqFromServer, 3);
        try {
            // Get the root folder url from the project descriptor
            String rootUrl = getRootUrlFromProjectUrl(monitor);
            Document rootFolderDoc = doRetrieve(rootUrl, monitor);

            // A null parent marks the top level, where folders are stored in rootFolder instead of
            // being added to a parent.
            populateFolderMap(null, rootFolderDoc, monitor.newChild(1));
        } catch (Exception e) {
            // Catches everything, including CoreExceptions from the helpers, and rewraps it with
            // the query-failure message.
            throw asCoreException(NLS.bind(Messages.QueryOperation_FailedToExecuteQuery, e.getMessage()), e);
        } finally {
            monitor.done();
        }
    }

    private String getRootUrlFromProjectUrl(IOperationMonitor monitor) throws CoreException, IOException {
        String baseFolderQueryUrl = null;

        Document projectDescriptorDocument = doRetrieve(projectUrl, monitor);

        // Finds the capability by its title text, then takes the rdf:resource of the
        // oslc:queryBase sibling. If several titles match, the last match's query base is kept,
        // because break leaves only the inner loop.
        NodeList dctermsTitleList = projectDescriptorDocument.getElementsByTagName("dcterms:title");

        for (int i = 0; i < dctermsTitleList.getLength(); i++) {
            if (dctermsTitleList.item(i).getTextContent().equals("Folder Query Capability")) {
                NodeList folderQueryCapabilityNodes = dctermsTitleList.item(i).getParentNode().getChildNodes();
                for (int j = 0; j < folderQueryCapabilityNodes.getLength(); j++) {
                    if (folderQueryCapabilityNodes.item(j).getNodeName().equals("oslc:queryBase")) {
                        baseFolderQueryUrl = folderQueryCapabilityNodes.item(j).getAttributes()
                                .getNamedItem("rdf:resource").getNodeValue();
                        break;
                    }
                }
            }
        }

        if (baseFolderQueryUrl == null) {
            throw asCoreException(NLS
                    .bind(Messages.GetFolderStructureOperation_QueryCapabilityNotFound, "Folder Query Capability"));
        }

        // Returns everything after the first public_rm:parent=. A query base ending in
        // ?public_rm:parent=R, for example, gives R, which run then fetches as the root folder
        // document.
        return baseFolderQueryUrl.substring(baseFolderQueryUrl.indexOf("public_rm:parent=")
                + "public_rm:parent=".length(), baseFolderQueryUrl.length());
    }

    /**
     * Recursively populate folder structure from root url
     * 
     * @param parentFolder
     *            parent folder of folder described by parentDocument
     * @param parentDocument
     *            document returned by a GET Folder request
     */
    private void populateFolderMap(RRCFolder parentFolder, Document parentDocument, IOperationMonitor monitor)
            throws CoreException {
        // The j-th nav:subfolders and the j-th nav:folder are read as the same folder. The
        // document must therefore list them in matching order, with at least as many folders as
        // subfolder links.
        NodeList subfolderQueries = parentDocument.getElementsByTagName("nav:subfolders");
        NodeList subfolders = parentDocument.getElementsByTagName("nav:folder");
        // Reserves two work units per subfolder: one for fetching its subfolder query and one for
        // either the leaf case or the recursive call. For example, 3 subfolders reserve 6 units.
        IOperationMonitor submonitor = OperationUtil.convert(monitor).newChild(100)
                .setWorkRemaining(subfolderQueries.getLength() * 2);

        for (int j = 0; j < subfolderQueries.getLength(); j++) {
            String subfolderUrl = getValueOfNodeAttribute(subfolders.item(j), "rdf:about");

            // extract name from children node
            NodeList childNodes = subfolders.item(j).getChildNodes();
            Node dctermsTitle = getFolderNameNode(childNodes);

            String subfolderName = dctermsTitle.getTextContent();
            // The server's folder titled root is shown as /.
            if (subfolderName.equals("root")) {
                subfolderName = "/";
            }

            String uuid = RRCTaskDataUtil.getFolderUuidFromUrl(subfolderUrl);
            RRCFolder childFolder = new RRCFolder(parentFolder, uuid, subfolderName);
            // the first folder becomes the root, later ones are linked to their parent
            if (parentFolder == null) {
                // This runs on every iteration of the top-level call, so if that document lists
                // several folders, rootFolder ends up holding the last one.
                rootFolder = childFolder;
            } else {
                parentFolder.addChild(childFolder);
            }

            String subfolderQueryUrl = getValueOfNodeAttribute(subfolderQueries.item(j), "rdf:resource");

            Document subfolderQueryResult;
            try {
                subfolderQueryResult = doRetrieve(subfolderQueryUrl, submonitor.newChild(1));
            } catch (IOException e) {
                throw asCoreException(NLS.bind(Messages.QueryOperation_FailedToExecuteQuery, e.getMessage()), e);
            }
            NodeList childFolders = subfolderQueryResult.getElementsByTagName("nav:folder");
            // A subfolder query that lists no nav:folder makes this folder a leaf: its second work
            // unit is used here and the recursion stops.
            if (childFolders == null || childFolders.getLength() <= 0) {
                submonitor.worked(1);
                continue;
            }

            populateFolderMap(childFolder, subfolderQueryResult, submonitor.newChild(1));
        }

    }

    /**
     * Returns the first direct dcterms:title child. A folder without one aborts the whole walk
     * with a CoreException.
     */
    private Node getFolderNameNode(NodeList childNodes) throws CoreException {
        for (int k = 0; k < childNodes.getLength(); k++) {
            if (childNodes.item(k).getNodeName().equals("dcterms:title")) {
                return childNodes.item(k);
            }
        }
        throw asCoreException(Messages.GetFolderStructureOperation_QueryCapabilityNotFound);
    }

    /**
     * Expects the attribute to be present; getNamedItem returns null otherwise, and reading its
     * value then throws NullPointerException.
     */
    private String getValueOfNodeAttribute(Node node, String attributeName) {
        return node.getAttributes().getNamedItem(attributeName).getNodeValue();
    }
}
