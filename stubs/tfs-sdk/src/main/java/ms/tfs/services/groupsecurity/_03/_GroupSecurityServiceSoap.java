/*
 * Stand-in for the TFS SDK's _GroupSecurityServiceSoap (not served).
 */
package ms.tfs.services.groupsecurity._03;

public interface _GroupSecurityServiceSoap {
}
