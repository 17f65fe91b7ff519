package com.ibm.esupport.client.product.rational.custom.selector;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Project;
import org.apache.tools.ant.taskdefs.condition.Os;
import org.apache.tools.ant.types.Parameter;
import org.apache.tools.ant.types.selectors.BaseExtendSelector;

/**
 * Selects files that can be read; directories are always selected.
 */
public class FileReadableSelector extends BaseExtendSelector {

    /**
     * The name of the property name to add the directories what have been excluded 
     */
    private String excludedFileOutput;
    /**
     * The project reference where the designated property will be set. 
     */
    private Project projectReference = null;
    /**
     * The name of the parameter of the selector 
     */
    private static final String EXCLUDE_FILE_OUTPUT_KEY= "excludefileoutput";
    
	/**
	 * Excluded entries are joined with the line separator of the running JVM.
	 */
	private static String localLineSeparator = System.getProperty("line.separator");

	public FileReadableSelector(){
		super();
	}

	@Override
	public void setParameters(Parameter[] parameters){
		// Only a parameter named "excludefileoutput" is used here, matched in any case. If it
		// appears more than once, the last one wins.
		super.setParameters(parameters);
		if(parameters != null){
			for (int i = 0; i < parameters.length; i++) {
				if(EXCLUDE_FILE_OUTPUT_KEY.equalsIgnoreCase(parameters[i].getName())){
					setExcludedFileOutput(parameters[i].getValue());					
				}
			}	
		}

	}

    /**
     * Sets the name of the property to be set with a list of the excluded filed
     * separated with line break. 
     * @param excludedFileOutput The name of the property where the exclusion list to be set
     */
    public void setExcludedFileOutput(String excludedFileOutput){
        this.excludedFileOutput = excludedFileOutput;
    }
    /**
     * Sets the file name to the excluded files list if designated. Otherwise it will be not saved anywhere.
     * The strem is separated line break if more than one file has been paced in the list.
     * @param filename The name of the file that has been excluded from the selected list.
     */
    private void excludeListlog(String filename){
        // Without a property name or a project, exclusion messages are dropped.
        projectReference = getProject();
        if (excludedFileOutput != null && !"".equals(excludedFileOutput) && projectReference != null) {
            
            String excludedFileList = projectReference.getProperty(excludedFileOutput);
            
            if (excludedFileList == null) {
                projectReference.setProperty(excludedFileOutput, filename);
            } 
            else {
                // The new entry is appended to the existing value, so the property collects one
                // line per excluded file.
                projectReference.setProperty(excludedFileOutput, new StringBuffer().append(excludedFileList)
                        .append(localLineSeparator).append(filename).toString());
            }
        }
    }

	/**
	 * Only dest is tested. The filename argument appears only in the message when dest is null.
	 */
	public boolean isSelected( File dir,  String filename, File dest) throws BuildException {

		boolean canRead=false;	
		if(dest != null && dest.exists()){
			if(dest.isFile()){
				if (Os.isFamily("windows")) {
					FileInputStream fis = null;
					try {
						// Opening the file and reading one byte is the readability test on
						// Windows.
						fis = new FileInputStream(dest);
						fis.read();
						canRead = true;                     
					} 
					catch (Exception e) {
                        // The exception message, not the file name, is what gets logged for this
                        // file.
                        excludeListlog(e.getMessage());						
					}
					finally {
						if (fis != null) {
							try {
								fis.close();
							} catch (IOException e) {}
						}
					}
				}
				else{
					canRead=dest.canRead();
					if(canRead==false){
                        excludeListlog(new StringBuffer().append("Cannot access file: ").append(dest.getName()).toString());						
					}
				}
			}
			else{
				// Anything that is not a plain file is always selected
				return true;
			}
		}
        else{
            // A null or missing dest is never selected.
            excludeListlog(new StringBuffer().append("File ").append(dest != null ? dest.getName() : filename).append(" does not exist.").toString());
		}
		return canRead;
	}

}
