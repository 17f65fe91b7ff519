package com.ibm.esupport.client.product.rational.custom.util;

import com.ibm.esupport.client.product.rational.custom.shared.internal.util.Util;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLDecoder;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Task;

/**
 * This task converts a file: URL into an absolute local path and stores it in outputproperty.
 */
public class FileURLToLocalPath extends Task {

    private String fileurl = null;
    private String outputproperty = null;
    private String errorproperty = Util.DEFAULT_ERRORPROPERTY;
    private String outputpropertyValue = null;
    
    
    public FileURLToLocalPath() {
    }
    
    /**
     * Sets the URL of the file that need to convert to the local system path. 
     */
    public void setFileURL(String name){
     fileurl = name;
    }
    
    public void setOutputproperty(String outputproperty) {
        this.outputproperty = outputproperty;
    }
    
    public void setErrorproperty(String errorProperty) {
        // A null or empty name is ignored, so errors keep going to the current error property.
        if(errorProperty != null && errorProperty.length()>0){
         this.errorproperty = errorProperty;   
        }
    }
    
    /**
     * Initialise the properties
     * 
     * @see org.apache.tools.ant.Task#init()
     */
    public void init() throws BuildException {
    
        super.init();
        
        // default all properties to empty (ensuring Ant doesn't set the value to the literal ${...})
        Util.setProperty(this.getProject(), errorproperty, "");
        
    }
    
    /**
     * Executes this task.
     */
    public void execute() {
        // Make sure the required information is indicated in the task's attributes
        if (outputproperty==null || outputproperty.length()<=0) {
            // Without an output property the task does nothing and records no error.
            return;
        }
        
        try {
            // A null or unparseable URL ends in the MalformedURLException handler, which fills the
            // error property.
            URL url = new URL(fileurl);
            String prot = url.getProtocol();
            // URLs with any other protocol leave both properties untouched.
            if(prot.equals("file")){
                // A relative path is resolved against the working directory. For example,
                // "file:/tmp/My%20Dir/a.txt" becomes "/tmp/My%20Dir/a.txt" and then "/tmp/My
                // Dir/a.txt" after decoding. A '+', and a '%' that starts no escape, stay as
                // they are.
                outputpropertyValue = (new File(url.getFile())).getAbsolutePath();
                // handle URI escapes and Unicode encoding
                outputpropertyValue = URLDecoder.decode(outputpropertyValue.replace("+", "%2B")
                        .replaceAll("%(?![0-9A-Fa-f]{2})", "%25"), "UTF-8");
               
                Util.setProperty(this.getProject(), outputproperty, outputpropertyValue);
            }
            
        } 
        catch (MalformedURLException e) {
            // The error text is the class name, " : " and the exception message.
            Util.setProperty(this.getProject(), errorproperty, this.getClass().getName() + " : "+ e.getMessage());
        } catch (UnsupportedEncodingException e) {
           Util.setProperty(this.getProject(), errorproperty, this.getClass().getName() + " : "+ e.getMessage());
        }
    }

}
