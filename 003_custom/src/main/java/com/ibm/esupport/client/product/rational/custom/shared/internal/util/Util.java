package com.ibm.esupport.client.product.rational.custom.shared.internal.util;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

import org.apache.tools.ant.Project;

/**
 * A class with static utility methods used by the ANT custom tasks. 
 */
public class Util {
	
    public final static String DEFAULT_ERRORPROPERTY = "rational.custom.task.default.error";
	
	/**
	 * createNewFile makes sure the file exists. With append false the old contents are replaced,
	 * and with append true the data is added at the end.
	 */
	public static void createFile(String toFile, String data, boolean append) throws IOException, SecurityException {
		File file = new File(toFile);
		file.createNewFile();
		FileWriter fw = new FileWriter(file , append);
		BufferedWriter bw = new BufferedWriter(fw);
		bw.write(data, 0, data.length());
		bw.flush();
		bw.close();
	}
	
    /**
     * Sets the named property in the designated project. 
     * 
     * @param project the project where the property will be set
     * @param name the name of the property in Ant
     * @param value the value of the property
     * @return true: the property have been successfully set.
     */
    public static boolean setProperty(Project project, String name, String value){
        // A null or empty name, or a null project, sets nothing and returns false. The value is
        // passed through unchanged.
        if (name==null || name.length()<=0 || project==null){
            return false;
        }
        project.setProperty(name, value);
        return true;
    }

}
