package com.ibm.esupport.client.product.rational.custom.util;

import com.ibm.esupport.client.product.rational.custom.shared.internal.util.Util;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Task;

public class Head extends Task {

	private String input = null;
	private String output = null;
	private String outputproperty = null;
	private boolean append = false;
	/**
	 * The default of 0 makes execute report an error unless numlines is set.
	 */
	private int numlines = 0;
    private String errorproperty = Util.DEFAULT_ERRORPROPERTY;

	/**
	 * Sets the name of the file to get the first lines from 
	 */
	public void setInput(String name){
		input = name;
	}

	/**
	 * Sets the output file
	 */
	public void setOutput(String name){
		output = name;
	}

	/**
	 * Sets the number of lines to return
	 */
	public void setNumlines(int n){
		numlines = n;
	}
    
	/**
	 * Sets the output property, which will contain all the lines.
	 */
	public void setOutputproperty(String outputproperty) {
		this.outputproperty = outputproperty;
	}

    public void setAppend(boolean b) {
      this.append = b;
    }
	
	public void setErrorproperty(String errorProperty) {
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
	

	public void execute() {

    // Make sure that numlines is greater than 0
    if (numlines <= 0){
    	// Failures are reported through the error property, not by throwing, so the build goes on.
    	setError("Numlines should be greater than 0. Input: " + numlines );
    	return;    
	}
    // Get the lines from the file
    String contents = null;
    try{
		// A missing input file raises FileNotFoundException, which is an IOException and is
		// reported here.
		contents = getLines(input, numlines);
    }
    catch(IOException e){
		setError(e.getMessage());
		return;
	}
	
    // Based on the attributes set the outputproperty or create an output file
    
    if (outputproperty != null && !outputproperty.equals("")) {
    	// When outputproperty is set it takes precedence, and the output file is not written.
    	Util.setProperty(this.getProject(), outputproperty, contents);
    }
    else if (output != null && !output.equals("")){
		// getLines returns "" for an empty file, and that empty text is written to the output.
		if (contents != null){
			try{
				Util.createFile(output, contents, append);
			}
		    catch(IOException e){
				setError(e.getMessage());
			}
	    }
	    else{
	    	setError("No lines found.");
		}
	}
	else{
		setError("Either outputproperty or output is required");
    }
    contents = null;
	return;

  }

	/**
	 * Sets the error property with a message.
	 */
	private void setError(String message){
		// The message is prefixed with the class name and " : ".
		Util.setProperty(this.getProject(), errorproperty, this.getClass().getName() + " : "+ message);
	}


  /*
   The algorithm to get the lines is very simple. While it's not EOF and number of lines read is
   less then requested read line from the buffered reader place it in String Buffer and add '\n'
  */

 private String getLines(String filename, int numLines) throws IOException{
    
   // The file is read with the platform default charset.
   BufferedReader br = new BufferedReader(new FileReader(filename));
   StringBuffer contents= new StringBuffer();
   String line;
   int nOfLines=0;
     // Every kept line ends in '\n' whatever its original terminator. For example, "a\r\nb\r\nc"
     // with numLines=2 gives "a\nb\n".
     while ((line = br.readLine()) != null) {
       if (nOfLines<numLines){
         contents.append(line);
         contents.append('\n');
         nOfLines++;
       }
       else break;
     }
   br.close();
   return contents.toString();
}
}
