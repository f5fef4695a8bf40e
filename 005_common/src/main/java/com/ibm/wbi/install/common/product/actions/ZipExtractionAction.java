package com.ibm.wbi.install.common.product.actions;

import com.installshield.product.ProductAction;
import com.installshield.product.ProductActionSupport;
import com.installshield.product.ProductException;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.util.Enumeration;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Action to unzip zip-archived files into a given directory.
 */
public class ZipExtractionAction extends ProductAction {

   private String zipFilePath = "";
   private String extractTo = "";
   private boolean deleteZipFileAfterExtraction = false;

   /**
    * Returns the location of the zip file in the current target
    * environment.
    *
    * @return The zip file path.
    */
   public String getZipFilePath() {
      return zipFilePath;
   }

   /**
    * Specifies the location of the zip file in the current target
    * environment.
    *
    * @param zipFilePath The zip file path.
    */
   public void setZipFilePath(String zipFilePath) {
      this.zipFilePath = zipFilePath;
   }

   /**
    * Returns the path of the directory in which to extract the
    * zip files.
    *
    * @return The path.
    */
   public String getExtractTo() {
      return extractTo;
   }

   /**
    * Sets the path of the directory in which to extract the
    * zip files.
    *
    * @param extractTo The path.
    */
   public void setExtractTo(String extractTo) {
      this.extractTo = extractTo;
   }

   /**
    * Returns the flag specifying whether or not to delete the zip
    * files after they have been extracted.
    *
    * @return The flag.
    */
   public boolean isDeleteZipFileAfterExtraction() {
      return deleteZipFileAfterExtraction;
   }

   /**
    * Sets the flag specifying whether or not to delete the zip
    * files after they have been extracted.
    *
    * @param deleteZipFileAfterExtraction The flag.
    */
   public void setDeleteZipFileAfterExtraction(
                                       boolean deleteZipFileAfterExtraction) {
      this.deleteZipFileAfterExtraction = deleteZipFileAfterExtraction;
   }


  /**
   * Extract the contents of a zip file to a set location, then delete the archive
   * if told to do so.
   *
   * @param support    The product service support.
   */
  public void install( ProductActionSupport support) throws ProductException {
  	 //resolve the values, since they could be substituted variables
  	 String destinationDir = resolveString(extractTo);
  	 String zipFileLocal = resolveString(zipFilePath);
  	 //make sure the destination directory ends with a separator
  	 if (!(destinationDir.endsWith("/") || destinationDir.endsWith("\\"))) {
  	 	// A forward slash is appended when neither separator ends the path, so "C:\\out" becomes
  	 	// "C:\\out/" and entry names can be concatenated directly.
  	 	destinationDir += '/';
  	 	}
      try {
      	  //create a subdir in the absoluteInstallLocation to store a log of files we unzip, so we can clean up later
      	  String pathOfUninst = resolveString("$P(absoluteInstallLocation)/_uninstZip/");
      	  File fPath = new File(pathOfUninst);
      	  if (!fPath.exists()) {
      	     fPath.mkdirs();
      	  }

		  //create logfile name based on the name of the zip file
		  String zipLogFile = zipFileLocal.substring(1 + (Math.max(zipFileLocal.lastIndexOf('/'), zipFileLocal.lastIndexOf('\\')))) + ".log";

		  //Create the log of files in the zip
		 try (PrintWriter output = new PrintWriter(new FileWriter(pathOfUninst + zipLogFile));
         // Open the ZIP file
              ZipFile zipFile = new ZipFile(zipFileLocal)) {

          // Get the contents of the ZIP file
          Enumeration items = zipFile.entries();

          // For each entry in the ZIP file
          while (items.hasMoreElements()) {
              // Get the entry name
              ZipEntry item = (ZipEntry) items.nextElement();

              // Create the file name
              String filename = destinationDir +item.getName();
              // Skip entries that would land outside the destination directory
              if (!isWithinDirectory(destinationDir, filename)) {
                  // Entries whose canonical path escapes the destination are skipped and never
                  // logged, so uninstall will not touch them either.
                  continue;
              }
              //write to the log
              output.println(filename);

              // Every kept entry, file or directory, is logged before it is created, so uninstall
              // can remove directories as well as files.
              if (item.isDirectory()) { //its a directory
                  // Make the directory
                  (new File(filename)).mkdirs();
              } else {
			      // Make sure the parent directory exists
				  File parent = new File(filename.substring(0,1 + Math.max(filename.lastIndexOf('/'), filename.lastIndexOf('\\'))));
				  // The parent is cut at the last slash or backslash, since entry names use '/'
				  // while the destination may use '\\'.
				  if (!parent.exists())
			  	     parent.mkdirs();

			      // Copy the data; both streams are closed by copyInputStream
			      copyInputStream(zipFile.getInputStream(item), new BufferedOutputStream(
			            new FileOutputStream(filename)));

              }
          }

          // Close the ZIP file
          zipFile.close();
          //flush and close the log
          output.flush();
          // The archive is deleted only after the whole loop succeeds; any exception skips
          // deletion and reaches the engine as a ProductException.
          output.close();
         }

         //delete the zip file, if we have been told to do so
         if (deleteZipFileAfterExtraction) {
            (new File(zipFileLocal)).delete();
         }

      } catch (IOException e) {
         throw new ProductException(e.toString());
      } catch (Exception e) {
          throw new ProductException(e.toString());
      }
  }

  public void uninstall( ProductActionSupport support ) throws ProductException {
		Vector dirElementsInZip = new Vector();
		String zipFileLocal = resolveString(zipFilePath);

      	try {
 
      	 //Read the Log of the unzipped files, and delete them
      	 String logFileName = zipFileLocal.substring(1 + (Math.max(zipFileLocal.lastIndexOf('/'), zipFileLocal.lastIndexOf('\\')))) + ".log";
      	 // Must resolve to the same directory and log name that install wrote, or the log is not
      	 // found and nothing is removed.
      	 String path = resolveString("$P(absoluteInstallLocation)/_uninstZip/");

         try (FileInputStream fis = new FileInputStream(path + logFileName);
         InputStreamReader isr = new InputStreamReader(fis);
         BufferedReader reader = new BufferedReader(isr)) {

         String file = reader.readLine(); 
         while (file != null) {
            dirElementsInZip.add(file);
            file = reader.readLine();
         }
         // Sorting longest path first means nested files go before their parent directories,
         // because File.delete only removes empty directories.
         quicksort(dirElementsInZip, 0, dirElementsInZip.size()-1);

         // Deletion failures are silent, so a directory holding files not from this zip is simply
         // left in place.
         for (int i=0; i<dirElementsInZip.size();i++) {
			 (new File((String) dirElementsInZip.elementAt(i))).delete();
         }
         reader.close();
         isr.close();
         fis.close();
         }
         //delete the log
		 (new File(path + logFileName)).delete();
		 //delete the dir
		 (new File(path)).delete();

      } catch (IOException ie) {
        System.out.println(ie.toString());
      } catch (Exception e) {
       System.out.println(e.toString());
      }
 }


  /**
   * Determine whether a path resolves to a location inside the given directory
   * @param dir the directory
   * @param path the path to check
   * @return true if the path is the directory itself or lies below it
   * @exception IOException if a canonical path cannot be determined
   */
  private static boolean isWithinDirectory(String dir, String path)
    throws IOException
  {
    String base = new File(dir).getCanonicalPath();
    String target = new File(path).getCanonicalPath();
    String prefix = base.endsWith(File.separator) ? base : base + File.separator;
    // The separator is appended to the prefix so that "/opt/app2" is not taken as lying inside
    // "/opt/app".
    return target.equals(base) || target.startsWith(prefix);
  }

  /**
   * Copy the input stream into the output stream
   * @param in the input stream
   * @param out the output stream
   * @exception IOException if the copy fails
   */
  private static final void copyInputStream(InputStream in, OutputStream out)
    throws IOException
  {
    byte[] buffer = new byte[1024]; // the copy buffer
    int len; // the copy length

    try (in; out) {
      // While not at the end of the input stream
      while ((len = in.read(buffer)) >= 0)
      {
         // Copy the buffer to the output stream
         out.write(buffer, 0, len);
      }

      // Flush the output stream
      out.flush();

      // Close the input stream
      in.close();

      // Close the output stream
      out.close();
    }
  }

//Quicksort by descending path length, so nested entries are deleted before their directories
  private static int partition (Vector input, int p, int r)
{
	// Hoare partition with descending length order: the left scan stops at strings no longer than
	// the pivot, the right at strings no shorter.
	int i = p - 1, j = r + 1;
	String x = (String) input.elementAt(p);
	String temp;

	while (true)
	{
		// The pivot itself halts both scans on the first pass, so the indices stay within p..r.
		do --j; while (((String)input.elementAt(j)).length() < x.length());
		do ++i; while (((String)input.elementAt(i)).length() > x.length());

		if (i < j) {
			temp = (String) input.elementAt(j);
			input.setElementAt(input.elementAt(i), j);
			input.setElementAt(temp, i);
		}
		else return j;
	}
}


private static void quicksort (Vector input, int p, int r)
{
	int q;

	if (p < r)
	{
		// Recursing on p..q, not p..q-1, is required with Hoare's scheme since the pivot need not
		// end at q.
		q = partition (input, p, r);
		quicksort (input, p, q);
		quicksort (input, q+1, r);
	}
}
}
