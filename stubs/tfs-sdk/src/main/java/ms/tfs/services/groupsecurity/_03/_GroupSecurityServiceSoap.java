/*
 * Stand-in for the TFS SDK's _GroupSecurityServiceSoap (not served): the generated SOAP port of the group security service.
 */
package ms.tfs.services.groupsecurity._03;

public interface _GroupSecurityServiceSoap {
}
