/*
 * Lets a client log in over JSON by checking a username and password and, if they are accepted,
 * storing them as the current security authentication. When the client asks to be remembered, a
 * remember-me login is also written to the response. The remember-me services are built once, in
 * the constructor, from an injected key and this class's own user details service.
 */
package com.selvovo.internal.sync.web.service;

import com.selvovo.internal.sync.web.core.auth.DefaultRememberMeServices;
import com.selvovo.internal.sync.web.core.auth.DefaultUserDetailsService;
import com.selvovo.internal.sync.web.core.auth.LoginRequest;
import com.selvovo.internal.sync.web.core.auth.SyncWebAuthenticationServiceBean;

import java.util.Arrays;

import javax.inject.Inject;
import javax.inject.Named;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.ws.rs.Consumes;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.core.Context;
import javax.ws.rs.core.MediaType;

import org.springframework.security.authentication.BadCredentialsException;
import org.springframework.security.authentication.UsernamePasswordAuthenticationToken;
import org.springframework.security.core.authority.SimpleGrantedAuthority;
import org.springframework.security.core.context.SecurityContextHolder;
import org.springframework.security.core.userdetails.UserDetailsService;

@Path("/user")
@Produces(MediaType.APPLICATION_JSON)
@Consumes(MediaType.APPLICATION_JSON)
public class UserWebService {
    /**
     * Built directly rather than injected, so every instance of this service has its own
     * credential checker.
     */
    private final SyncWebAuthenticationServiceBean authServiceBean = new SyncWebAuthenticationServiceBean();
    private final UserDetailsService userDetailsService = new DefaultUserDetailsService();
    private final DefaultRememberMeServices rememberMeServices;

    @Inject
    UserWebService(@Named("rememberMeServices.key") String key){
        // The remember-me services share the same user details service as the field above, so both
        // load users from one source.
        rememberMeServices = new DefaultRememberMeServices(key, userDetailsService);
        // With this flag set, remember-me does not also depend on a request parameter; the login
        // method's isRememberMe check alone decides.
        rememberMeServices.setAlwaysRemember(true);
    }
    
    @POST
    @Path(value = "/login")
    public boolean login(@Context HttpServletRequest request, @Context HttpServletResponse response, LoginRequest loginRequest){  
        try {
            // The token carries a single USER authority, whatever user logs in.
            UsernamePasswordAuthenticationToken auth = new UsernamePasswordAuthenticationToken(loginRequest.getUsername(), loginRequest.getPassword(), Arrays.asList(new SimpleGrantedAuthority("USER")));
            // A BadCredentialsException from this check skips remember-me and the context update
            // and lands in the catch. Other exceptions are not caught and leave the method.
            authServiceBean.validateCredentials(loginRequest.getUsername(), auth);
            if(loginRequest.isRememberMe()){
                rememberMeServices.loginSuccess(request, response, auth);
            }
            // This runs only after validation passes, so a rejected login never becomes the
            // current authentication.
            SecurityContextHolder.getContext().setAuthentication(auth);
        }catch (BadCredentialsException e) {
            // On failure, the remember-me services are told to clear any remember-me state on the
            // response, and the client gets false.
            rememberMeServices.loginFail(request, response);
            return false;
        }
    
        return true;
    }

}
