package com.ibm.esupport.client.product.rational.custom.util;

import com.ibm.esupport.client.product.rational.custom.shared.internal.util.Util;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.StringTokenizer;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Task;

/**
 * This task returns the last numlines lines of a file by scanning backwards in fixed-size windows,
 * then trimming the extra lines.
 */
public class Tail extends Task {

	/**
	 * The average length of the line. It is used to approximately get the offset in the file where the interesting
	 *  lines may start. The more the estimated length the more accurate. We can play around with this number if you want. 
	 */ 
	private final static int STANDARD_LINE_LENGTH = 80; 

	/**
	 * Returned by 'calculateStartPosition' if there was an error in file reading. On this point the value '-1' can not 
	 * be treated as an offset in the file.
	 */
	private final static int FILE_LENGTH_ERROR = -1;
	
	/**
	 * The file which is requested the desired number of lines.
	 */
	private String input = null;
	
	/**
	 * The file that got the data.
	 */
	private String output = null;
	
	/**
	 * The property that will get the data.
	 */
	private String outputproperty = null;
	
	/**
	 * "true" if want to append data to the output, what already exists.
	 * "false" (default) if the file has to be overwritten.
	 *  If "outputproperty" specified this attribute does not matter.
	 */
	private boolean append = false;

	/**
	 * The number of lines from the end of the file.
	 */
	private int numlines = 0;
	
	/**
	 * The name of the property that will get the error message.
	 */
	private String errorproperty = Util.DEFAULT_ERRORPROPERTY;

    /**
     * The file is opened lazily by getFile, shared by both passes and closed in execute.
     */
    private RandomAccessFile randomAccessFile;
	
    /**
     * The cached file length, set by 'getFileLength'.
     */
    private long randomAccessFileLength = 0;

	/**
	 * Sets the name of the file to get the last lines from 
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

	public void setErrorproperty(String errorProperty) {
	    if(errorProperty != null && errorProperty.length()>0){
	     this.errorproperty = errorProperty;   
	    }
	}
	
	/**
	 * Sets the append property.
	 */
	public void setAppend(boolean b) {
		this.append = b;
	}

	public void init() throws BuildException {
	    
        super.init();
        
        // default all properties to empty (ensuring Ant doesn't set the value to the literal ${...})
        Util.setProperty(this.getProject(), errorproperty, "");
        
    }

	public void execute() {

    // Make sure that numlines is greater than 0
    if (numlines <= 0){
    	setError("Numlines should be greater than 0. Input: " + numlines );
    	return;
	}
    /* 
    Calculate the position where numlines start, for an example if numlines=2 and character that represents the line end is 'N'
    text might have the following form:
               line1N line2N line3N
               0                  17
     so last 2 lines will start at position 6.
     */   
     long startPosition=calculateStartPosition();
     
     // An empty input also stops here, with no output and no error message.
     if (startPosition == FILE_LENGTH_ERROR){
		return;
	}
    // Get the lines from the file
    String contents = getLines(startPosition);
    
    // The file is closed once the bytes are read, before any output is produced.
    closeFile();
    
    // Based on the attributes set the outputproperty or create an output file
    
    if (outputproperty != null && !outputproperty.equals("")) {
    	Util.setProperty(this.getProject(), outputproperty, contents);
    }
    else if (output != null && !output.equals("")){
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
		Util.setProperty(this.getProject(), errorproperty, this.getClass().getName() + " : "+ message);
	}


   private void closeFile(){
     if (randomAccessFile == null){
       return;
     }  
     
     try{
       randomAccessFile.close();
     }
     catch(IOException err){
      setError(err.getMessage());
     }
   
   }

   /**
	 * @return The file that the last lines are requested or null in case of an error.
	 */
    private RandomAccessFile getFile()
    {
        if (randomAccessFile == null)
        {
             try
             {
                  // The file is opened read-only.
                  randomAccessFile = new RandomAccessFile(input, "r");		
             }
             catch (FileNotFoundException e)
             {
				setError("File '" + input.toString() + "' is not found");
                return null;
             }
        }
        return randomAccessFile;
    }

   private long getFileLength(){
   
    // Zero means the length has not been read yet. After the first successful read the cached
    // value is reused.
    if (randomAccessFileLength==0){
       RandomAccessFile raf=getFile();
       if (raf!=null){
          try{
            randomAccessFileLength = raf.length();
          }
          catch(Exception e) {
            setError(e.getMessage());
          }  
       }
    }
     
    return randomAccessFileLength;
  }


  /*
   * The method to get approximate position in the file where the last lines may start.
   * When the line is found in a window of numlines*STANDARD_LINE_LENGTH = WINDOW_SIZE bytes
   * then skip to the next window if needed
   */    
 

  private long calculateStartPosition(){ 

    // Each step back covers numlines*80 bytes. For example, numlines=10 reads 800 bytes per
    // window.
    int WINDOW_SIZE=0;
    WINDOW_SIZE=numlines*STANDARD_LINE_LENGTH;
	// Get the file. If null pass back error.
	RandomAccessFile raf=getFile();
	if (raf==null){
      return FILE_LENGTH_ERROR;
    }
    long fileLength = getFileLength();

    if (fileLength==0){
      return FILE_LENGTH_ERROR;
    }
    int lineCount=0;
    // The number of bytes to read in the current chunk.
    int chunkLength=0;
    // The bytes of the current chunk.
    byte b[];
    // search for the line end from the end to a beginning
    while (lineCount<=numlines && fileLength>0){

     // The scan moves one window back per pass until enough '\n' bytes are counted or the start of
     // the file is reached. For example, with length 1000 and window 800, the first pass reads
     // bytes 200-999. The second pass gets fileLength -600, so chunkLength is 200 and it reads bytes
     // 0-199.
     fileLength-=WINDOW_SIZE;
     if(fileLength<=0){
      chunkLength=WINDOW_SIZE+(int)fileLength;
      fileLength=0;
     }
     else{
      chunkLength=WINDOW_SIZE;
     }
      // Read the next chunk of chunkLength bytes from the file.    
      try{
        int bytesRead = 0;
        raf.seek(fileLength);
        b=new byte[chunkLength];
        raf.readFully(b);
        bytesRead=chunkLength;
      	// find line ends in the most recently read chunk      
		for (int i=0; i< bytesRead; i++){
          // Every newline in the window is counted, including a trailing one, so one more than
          // numlines puts the window start before the first wanted line; getLines removes the surplus.
          if (b[i] == '\n'){
            lineCount++;
          }
        }
      }
      catch(IOException err){
        setError(err.getMessage());
        return FILE_LENGTH_ERROR;
      }
    }
    // This is the start of the last window read, at or before the first wanted line.
    return fileLength;
  }

  private String getLines(long startPosition){
   RandomAccessFile raf=getFile();
   long fileLength = getFileLength();
   
   if (fileLength==0){
    return "";
   }
   
   long l=fileLength-startPosition;
   if (l<=0){
	setError("Requesting data from positiong "+startPosition+ " for file length "+fileLength+"failed");
	return "";
   }

   byte b[] = new byte[(int)l];

   try{
	  raf.seek(startPosition);
      raf.readFully(b);
   }
   // 'readFully' may throw an IOException if EOF has been reached.
   catch(IOException err){
     setError(err.getMessage());
     return "";
   }       

   // The bytes are decoded with the platform default charset. StringTokenizer skips empty tokens,
   // so blank lines disappear and are not counted, while '\r' stays attached to the line.
   StringTokenizer st = new StringTokenizer(new String(b), "\n");
   int tokenCount=st.countTokens();
   
   // Leading tokens are dropped to keep only the last numlines. For example, 5 tokens with
   // numlines=2 skips 3.
   if (tokenCount > numlines){
	 int n=tokenCount-numlines;	
	 for (int i=0; i<n; i++){
		 st.nextToken();
	 }
   }
      
   // The kept lines are rejoined with '\n', and the result has no trailing newline.
   StringBuffer contents = new StringBuffer(st.hasMoreTokens() ? st.nextToken() : "");
   
   while (st.hasMoreTokens()){
 	 contents.append('\n');
     contents.append(st.nextToken());   	
   }
   
   return contents.toString();
 
  }
 
}
