package core;

import java.io.BufferedReader;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.List;

public class TemplateReader
{
	private static boolean debug = false;
	public TemplateReader() {}

	public List loadTemplate(String templatePath)
	{
		BufferedReader  in      = null;
		String 			line 	= null;
		ArrayList 		template = new ArrayList();
		String			delim   = "\\s,|,\\s|\\s+|,"; // any single whitespace or a comma possibly
                                                       // followed by a whitespace OR a comma
		String			cond    = "=|<|>|:";
		String [] 		tokens  = null;
		Parameter		param   = null;

		   try {
			   in = new BufferedReader(new FileReader(templatePath));
			   boolean compound      = false;
			   boolean compoundFirst = false;
			   String  cat           = "";

				while( (line = in.readLine()) != null)
				{
					// Lines starting with '!' are whole-line comments.
					if(line.length()==0||line.charAt(0)=='!'||line.charAt(0)=='\n')    continue;	        // empty or comment line - skip it

					// strip removes all whitespace and everything from the first '!'.
					line = strip(line);                                                 // strip the line of white space and comments
					if(line.length()==0) continue;                                      // nothing left after stripping
					// The accumulated text survives between lines only while a compound is open.
					if(!compound) 
                        cat = "";                                                       // reset the string concatenator

					// A line ending in '{' opens a compound that collects lines until a token
					// ending in ';'.
					if(line.endsWith("{")) {                                            // start of a compound
                        compound = true;
                        compoundFirst = true;                                           // compound and first instance of a compound
                    }

                    // The line is already stripped of whitespace, so only commas split it here.
                    tokens = tokens(line,delim);                                        // split the line into words

					if(tokens.length > 0) {
						ArrayList temp = new ArrayList();
                        for(int i=0; i < tokens.length; i++) {
							// A token starting with '?' or '#', or any token inside a compound,
							// starts a control word taking the rest of the line.
							if(tokens[i].charAt(0) == '?' ||  
                               tokens[i].charAt(0) == '#' || 
                               compound) {                 // check to see if a word is a control word
								if(!compound) 
                                    cat = "";                                           // if not compound clear the concat string
								boolean stop = false;
								for(int t=i; t < tokens.length && !stop; t++) {			// append words until a settings stop
									cat += tokens[t];				                        // append the token
									// A token ending in ';' closes the word and the compound.
									if(tokens[t].endsWith(";")) 
                                        stop = true;                                    // a ';' ends the word
									else if( t != tokens.length-1 ) 
                                        cat += ",";                                     // if not last token, follow with a comma
									// i advances with t so the outer loop does not revisit
									// consumed tokens.
									i++;
								}
								i--;								// the outer loop's i++ moves on to the token after the word
								if(stop) {
									temp.add(cat);					                         // add the completed word to the line
										compound = false;					                 // compound param
								} else {                         
									// Lines in a compound are joined with ",\," and the first with
									// "\,", so A{ then B then C; gives A{\,B,\,C;.
									if(!compoundFirst)
                                        cat += ",\\,";                                 // continuing concat params separated by \,
										else
											cat += "\\,";
										compoundFirst = false;			// start of compound param ends with \,
								}
								if(compound && debug) System.out.println("Part of compound.");
						}
						else {
							temp.add(tokens[i]);
						}
					}
					// A line still inside a compound is not added; the finished compound is added
					// as one entry.
					if (!compound) 
                        template.add( temp );
				}
			}
			in.close();
		} catch(Exception e) {
			e.printStackTrace();
		}
		return template;
    }

	private static void setParamValueFloat(Parameter p,String value) {p.setValue(new Float(value));	}

    private static String[] tokens(String string, String delim) {
        String[] tokens = null;
        if(Character.isWhitespace(string.charAt(0))) //check for leading blank
            string = string.replaceFirst("\\s+",""); // YES: strip it
        string = string.replaceFirst("!.*","");      // remove comment portions
        if(debug) System.out.println(string);
    	tokens = string.split(delim);                // split at this space as an array of tokens
	    return tokens;
    }

	private static String strip(String s) {
        // The empty last alternative matches nothing and has no effect.
        s = s.replaceAll("\\s+"+"|"+"!.*"+"|","");  // regex: \s == whitespace
		return s;
    }
}
