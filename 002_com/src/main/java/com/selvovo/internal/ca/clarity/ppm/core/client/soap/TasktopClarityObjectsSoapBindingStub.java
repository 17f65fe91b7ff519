/*
 * Extends the generated Axis binding stub to remember a login session and the credentials that
 * opened it. With that state, the read and write calls can omit the Auth argument. login stores
 * the returned session id and the credentials used, and the single-argument project and time
 * period methods then build an Auth from that state through getAuth. isAuthenticated and
 * haveCredentialsChanged let callers decide whether to log in again first. Every created Call also
 * gets a user agent property.
 */
package com.selvovo.internal.ca.clarity.ppm.core.client.soap;

import com.ca.niku.xog.proxy.AllObjectsSoapBindingStub;
import com.ca.niku.xog.proxy.Auth;
import com.ca.niku.xog.proxy.Login;
import com.ca.niku.xog.proxy.NikuDataBus;
import com.ca.niku.xog.proxy.XOGOutput;
import com.selvovo.internal.ca.clarity.ppm.core.ClarityUtil;

import java.net.URL;
import java.rmi.RemoteException;

import javax.xml.rpc.Service;

import org.apache.axis.AxisFault;
import org.apache.axis.client.Call;
import org.eclipse.mylyn.commons.net.AuthenticationCredentials;

public class TasktopClarityObjectsSoapBindingStub extends AllObjectsSoapBindingStub {

	private String sessionId;

	private AuthenticationCredentials credentialsUsedForLogin;

	public TasktopClarityObjectsSoapBindingStub(URL endpointURL, Service service) throws AxisFault {
		super(endpointURL, service);
	}

	@Override
	protected Call createCall() throws RemoteException {
		Call call = super.createCall();
		if (call != null) {
			call.setProperty("com.selvovo.mylyn.commons.soap.userAgent", //$NON-NLS-1$
					"Tasktop CA Clarity Connector Apache Axis/1.4");
		}
		return call;
	}

	/**
	 * Returns true only after a successful login with real credentials. Null credentials trigger a
	 * login with empty user, password and tenant, which clears the stored credentials and returns
	 * false. Any exception clears the session id, returns false and leaves the stored credentials
	 * unchanged.
	 */
	public boolean login(AuthenticationCredentials credentials) {
		try {
			if (credentials == null) {
				this.sessionId = login(new Login("", "", "")); //$NON-NLS-1$ 
				this.credentialsUsedForLogin = null;
				return false;
			} else {
				Login login = new Login(ClarityUtil.getUserId(credentials), credentials.getPassword(),
						ClarityUtil.getTenantId(credentials));
				this.sessionId = login(login);
				this.credentialsUsedForLogin = credentials;
				return true;
			}
		}

		catch (Exception e) {
			this.sessionId = null;
			return false;
		}
	}

	public boolean isAuthenticated() {
		if (sessionId != null) {
			return true;
		}
		return false;
	}
	
	/**
	 * A null on either side counts as a change, so a session opened without credentials always
	 * reads as outdated.
	 */
	public boolean haveCredentialsChanged(AuthenticationCredentials newCredentials) {
		if (newCredentials == null || credentialsUsedForLogin == null) {
			return true;
		}
		return !credentialsUsedForLogin.equals(newCredentials);
	}

	public NikuDataBus readProject(NikuDataBus dataBusIn) throws RemoteException {
		return readProject(dataBusIn, getAuth());
	}

	public XOGOutput writeProject(NikuDataBus dataBusIn) throws RemoteException {
		return writeProject(dataBusIn, getAuth());
	}

	public NikuDataBus readTimeperiod(NikuDataBus dataBusIn) throws RemoteException {
		return readTimeperiod(dataBusIn, getAuth());
	}

	public XOGOutput writeTimePeriod(NikuDataBus dataBusIn) throws RemoteException {
		return writeTimeperiod(dataBusIn, getAuth());
	}

	private Auth getAuth() {
		return new Auth(sessionId, ClarityUtil.getUserId(credentialsUsedForLogin),
				credentialsUsedForLogin.getPassword(), ClarityUtil.getTenantId(credentialsUsedForLogin));
	}
}
