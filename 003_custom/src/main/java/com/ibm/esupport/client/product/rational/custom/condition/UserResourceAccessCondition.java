package com.ibm.esupport.client.product.rational.custom.condition;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.taskdefs.condition.Condition;
import org.apache.tools.ant.taskdefs.condition.Os;

/**
 * Checks whether a file or directory exists and has the requested access rights.
 */
public class UserResourceAccessCondition implements Condition {

   /**
    * The name of the resource.
    */
   private String fileName;
   /**
    * The requested type of access. Can be "rw", "r", "w" or null.
    */
   private String accessType;

   public UserResourceAccessCondition()
   {
   }
   
   /**
    * Sets the file name
    *
    * @param file the name of the file or directory.
    */
   public void setFile(String file) {
      fileName = file;
   }

   /**
    * Sets the accessType.
    *
    * @param accessType the access type "rw", "r" or "w".
    */
   public void setAccessType(String accessType) {
      this.accessType = accessType;
      if (this.accessType != null) {
          // The value is lowercased so "RW" and "rw" behave the same, because the checks in eval
          // only look for lowercase 'r' and 'w'.
          this.accessType = this.accessType.toLowerCase();
      }
   }

   /**
    * Perform the check
    *
    * @return true: if file exist and with the necessary access rights;
    *   otherwise false.
    */
   public boolean eval() throws BuildException {
      File file = new File(fileName);

      if (file == null || !file.exists()) {
         return false;
      }
      // With no access type, the resource only has to exist.
      if (accessType == null) {
         return true;
      }

      // Both flags start true, so a right that was not asked for cannot fail the check. Letters
      // other than 'r' and 'w' are ignored, so an empty or unrecognised access type passes for any
      // existing resource.
      boolean canReadAndWrite=true; // default set to true
      boolean canRead=true;
      boolean canWrite=true;

      // Check if reading of 'fileName' is requested and whether it's possible.
      if(accessType.indexOf('r') >= 0) {
        // On Windows the answer comes from actually listing or opening the resource, not from
        // File.canRead or File.canWrite.
        if (Os.isFamily("windows")) {
            canRead = win_isFileReadable(file);
        }
        else canRead=file.canRead();
      }
      // Check if writing to 'fileName' is requested and whether it's possible.
      if(accessType.indexOf('w') >= 0) {
        if (Os.isFamily("windows")) {
            canWrite=win_isFileWriteable(file);
        }
        else canWrite=file.canWrite();
      }
      canReadAndWrite=canRead&&canWrite;
      return canReadAndWrite;
   }
   
   /**
     @return true if file is writeable otherwise false.
     */
   private boolean win_isFileWriteable(File file){
       FileOutputStream fos = null;
       boolean canWrite = false;
       
       if (file != null) {
           if (file.exists()) {
               if (file.isDirectory() ) {
                   // createTempFile picks a name not yet used in the directory, so the probe never
                   // overwrites or removes an existing file. Any failure here means the directory
                   // is reported as not writable.
                   try{
               // Find a temp filename that is not already in use in the directory to make sure we don't delete an existing file
                       File f = File.createTempFile("RATL", ".tmp", file);
                       f.delete();
                       canWrite=true;
                   } catch (Exception e) {
      // If we have a problem creating/deleting a temp file then write permissions is denied
                   }
               } 
               else { 
                   try {
                       // Append mode opens the file without truncating what is already in it.
                       fos = new FileOutputStream(file, true); //open in append mode
                       canWrite = true;
                   } catch (Exception e) {} 
                   finally {
                       if (fos != null) {
                           try {
                               fos.close();
                           } catch (IOException e) {}
                       }
                   }
               }
           } 
           else {
           //File does not exist. Cannot write to a file which doesn't exist.
           }
       }
      // This is false for a null or missing file and for any failure to open it.
      return canWrite;

   }
   /**
     @return true if file is readable otherwise false.
    */

   private boolean win_isFileReadable(File file){

       FileInputStream fis = null;
       boolean canRead = false;
       try {
           if (file != null) {
               if (file.exists()) {
                   if (file.isDirectory()) {
                     
                    // Listing the directory is the read probe; a null array means it could not
                    // be read.
                    canRead = file.list() != null;
                   }
                   else{
                     // Reading an empty file returns -1 without an exception, so an empty file
                     // still counts as readable.
                     fis = new FileInputStream(file);
                       // It seems that windows does not check permissions to lock a file even with exclusive mode
                       // Put out a read and if no exception then should be successful
                     fis.read();
                     canRead = true;                     
                   }
               } 
               else {
                   //File does not exist. Cannot read a file which doesn't exist.
               }
           }
       } 
       catch (Exception e) { } 
       finally {
           if (fis != null) {
               try {
                   fis.close();
               } catch (IOException e) {}
           }
       }

      return canRead;

   }
}
