/*
 * Returns the text of every line after the first 18 that starts with '!', with that mark removed
 * and each followed by a newline; a read error prints its trace and returns what was gathered.
 */
package core;

import java.io.BufferedReader;
import java.io.FileReader;

public class NotesReader {

	public NotesReader() {}

	public String loadNotes(String file) {

	  String notes = "";
	  try {
		  BufferedReader in = new BufferedReader(new FileReader(file));
		  String line = null;
		  int linenum=0;
		  while((line = in.readLine()) != null) {
		    	linenum ++;
		    	if(linenum > 18) { //skip header
			    	if(line.length()>0)
			    		if(line.charAt(0)=='!') { //only lines marked with '!' are notes
			    			notes = notes + line.substring(1)+"\n";//strip '!'
			    		}
		    	}
		  }
		  in.close();
	  } catch(Exception e) {e.printStackTrace();}

	  return notes;
	}

}
