/*
 * Turns a parsed template into text, one line per template entry, by looking up each key in a
 * static parameter table. writeOutput passes each inner list of keys to handleElems, which joins
 * the values with commas and adds a '!' comment built from their comments, names and units. Keys
 * starting with '?' or '#' are expanded by handleConditional and handleLoop through
 * ObjectifyReader, and the results are fed back into handleElems. setParameterTable must be called
 * before writing.
 */
package objectify;

import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;

public class ObjectifyWriter {
  private static boolean debug = false;
  private static BufferedWriter out;
  /**
   * Static, so all instances share the last table set; getParameter reads it without a null check.
   */
  private static Hashtable paramsTable;

  public void setParameterTable(Hashtable parameters){
    paramsTable = parameters;
  }

  /**
   * Writes one line per inner list. A null result (an entry with a 'blank' key) is skipped, as is
   * text starting with a space, which means no values and only the padded comment. Closing the
   * buffered writer also closes the writer passed in.
   */
  public static void writeOutput(List template, Writer writer) throws Exception {
    Parameter param;
    param = null;
    BufferedWriter out = new BufferedWriter(writer);
    String outStr = "";
    String comment = "";
    Iterator iter = template.iterator();
    while(iter.hasNext()) {
    	Object o = iter.next();
    	String str = handleElems((List)o);
      if (out != null) {
    		if((str != null) && !(str.startsWith(" "))) {
    			out.write(str + "\n");
    		}
      }
    }
    if (out != null) {
      out.flush();
      out.close();
    }
  }

  public static void writeOutput(List template, String outputPath) throws Exception {
    Parameter param;
    param = null;
    Writer w = new FileWriter(outputPath);
    writeOutput(template,w);
  }

  /**
   * Values are joined by commas and labels by ' & ' into a comment starting with '! '. Each key
   * must be non-empty, since its first character is read.
   */
  private static String handleElems(List list) throws IOException {
    Iterator iter = list.iterator();
    String comment = "! ";
    String outStr = "";
    String commentP = "! ";
    boolean addComment = true;
    while(iter.hasNext()) {
		  String key = (String)iter.next();
			if(key.startsWith("blank")){
				return null;
			}
			Parameter p = getParameter(key);
			if(p != null) {
		    // With a coefficient the value must be a Float and is written scaled: value 2.0 with
		    // coeff 0.5 writes 1.0.
		    if(p.getCoeff() != null){
          Float val =(Float)p.getValue();
          outStr += "" + (val.floatValue() * p.getCoeff().floatValue());
        }else if(p.getValue() != null) {
          outStr += p.getValue().toString();
        }
      if(p.getComment() != null){
        comment += p.getComment();
      }else if(p.getName() != null){
        comment += p.getName();
      }
      if(p.getUnit() != null){
        comment += " (" + p.getUnit() + ")";
      }
			}
    else {
			comment = "";
		}
    if(iter.hasNext()){
        comment += " & ";
      }
    if(key.charAt(0) == '?') { //handle conditional
      outStr += handleConditional(key);
    }else if(key.charAt(0) == '#'){
			outStr += handleLoop(key);
    }else {
      // Only plain keys set addComment, so the last plain key decides: the comment is kept if
      // anything follows the '! ' prefix.
      addComment = comment.length() > 2;
    }
    if(iter.hasNext()){
        outStr += ",";
      }
  }
  if(addComment) {
    // Pads so the comment starts at column 20: outStr '3.5,2' (5 characters) gets 15 spaces. An
    // empty outStr gives a line starting with a space, which writeOutput drops.
    for(int i = outStr.length(); i < 20; i++) {
      comment = " " + comment;
    }
    outStr += comment;
  }
  if (debug) System.out.println("Wrote:" + outStr);
	return outStr;
  }
  
  private static String handleElems(String key) throws IOException {
    String comment = "! ";
		String outStr = "";
		Parameter p = getParameter(key);
    if(p != null) {
      if(p.getCoeff() != null){
        Float val =(Float)p.getValue();
        outStr += "" + (val.floatValue() * p.getCoeff().floatValue());
      }else if(p.getValue() != null) {
        outStr += p.getValue().toString();
      }
      if(p.getComment() != null){
        comment += p.getComment();
      }else if(p.getName() != null){
        comment += p.getName();
      }
    }else {
			outStr = "";
		} 
    if(key.charAt(0) == '?') { //handle conditional
      outStr += handleConditional(key);
    }else if(key.charAt(0) == '#'){
			outStr += handleLoop(key);
    }
    if (debug) System.out.println("Wrote:" + outStr);
   	return outStr;
  }

  private static String handleConditional(String s) throws IOException {
    String cond = "=|<|>|:";
		// Drops the '?' and the last character, then splits at '=', '<', '>' and ':'. For
		// 'n>2:a:b' the operand key is 'n' and the operator is '>'. The literal is '2', the true
		// branch is the text between the first and last ':' ('a'), and the false branch is 'b'.
		s = s.substring(1,s.length() -1 );//strip '?' mark
    String[] expr = s.split(cond); //get condition components
    Parameter operand = getParameter(expr[0]); //get compare parameter
    String operator = s.substring(expr[0].length(),expr[0].length() + 1);
    String literal = expr[1]; //get compare value
    int sepInd = s.lastIndexOf(':');
    int bInd = s.indexOf(':');
    String ctrue = s.substring(bInd + 1, sepInd); //get true expression
    String cfalse = s.substring(sepInd + 1, s.length()); // get false expression
    Object templ = null;
    if(debug) {
       System.out.println("\n\n\nFound conditional!");      
       System.out.println(expr.length + " tokens:");
       System.out.println("\t\tOperand:" + operand.getName());
       System.out.println("\t\tOperator:" + operator);
       System.out.println("\t\tLiteral:" + literal);
       System.out.println("\t\ttrue:" + ctrue);
       System.out.println("\t\tfalse:" + cfalse);
    }
    if(ObjectifyReader.compare(operand, literal,operator)){
      templ = ObjectifyReader.eval(ctrue);
    }else {
		  templ = ObjectifyReader.eval(cfalse);
    }
    // No template from eval writes nothing; a String is one key and anything else is treated as a
    // List of keys.
    if(templ == null) {
      return "";
    }
    if (templ instanceof String) {
      return handleElems((String) templ);
    }else {
      return handleElems((List) templ);
    }
  }

  /**
   * The first 'c', 'r' or '{' in the key picks the kind and ends the count part. 'c' writes the
   * generated keys as one line, 'r' writes one line per iteration, and '{' writes lines split at
   * '\' markers. The count is a parameter key or a quoted integer, so it must not contain those
   * characters.
   */
  public static String handleLoop(String s) throws IOException {
    String cond = "c|r|\\{";
    boolean rowLoop = false;
    boolean compound = false;
		int rowLoopX = -1;
    int compoundX = -1;
    int cInd = s.indexOf('c');
    int rInd = s.indexOf('r');
    int bInd = s.indexOf('{');
    int opInd = -1;
    if(cInd == -1) cInd = Integer.MAX_VALUE;
    if(rInd == -1) rInd = Integer.MAX_VALUE;
    if(bInd == -1) bInd = Integer.MAX_VALUE;
    if((cInd < rInd)&& (cInd < bInd))opInd = cInd;
    else if((rInd < cInd)&&(rInd < bInd)) { opInd = rInd; rowLoop = true;}
    else { opInd = bInd; compound = true;}
     
    // The indices were taken before this strip, so opInd now points just past the marker:
    // '#Nra,b}' becomes 'Nra,b}' with operator 'r', key 'N' and body 'a,b}'.
    s = s.substring(1); //strip '#' mark
    String operator = "" + s.charAt(opInd -1);
    String arg = s.substring(opInd); //get loop body
    String opKey = s.substring(0, opInd -1); //get operand key
    boolean literalOperand= false;//handle case where the first operand is a nominal value
    if(opKey.startsWith("'")) {
      literalOperand= true;
    }
    Parameter operand = null;
    if(!literalOperand){
     operand = getParameter(opKey); //use parameter as first operand
     if(operand == null) return "";
    }else {
     operand = new Parameter();
     operand.setValue(new Integer(Integer.parseInt(opKey.substring(1,opKey.length() -1))));
    }
		if(arg.charAt(arg.length() -1) == '}') {
			arg = arg.substring(0, arg.length() -1); //strip ending bracket
		}
    Object templ = null;
    String str = loop(operand,arg);//generate literal loop template
    // A count of zero or less yields no keys, and the loop then writes just a newline.
    if(str.length() > 0) {
      templ = ObjectifyReader.eval(str); //parse the generated template
      if(debug) {
        System.out.println("\n\n\nFound loop!");      
        System.out.println("\t\tOperand hash:" + opKey);
        System.out.println("\t\tIterations:" + operand.getValue());
        System.out.println("\t\tOperator:" + operator);
        System.out.println("\t\tArg:" + arg); 
      }
      if(rowLoop) rowLoopX = ((Integer) operand.getValue()).intValue();
      if(compound) compoundX = ((Integer) operand.getValue()).intValue();
      String ret = "";
      if (templ instanceof String && !rowLoop && !compound) { //expand it
        return handleElems((String) templ);
      }else if(templ instanceof List && !rowLoop && !compound) {
		    return handleElems((List) templ);
      }else if(rowLoop) { //handle row loop case
				List tList = (templ instanceof List) ? (List)templ
				    : java.util.Collections.singletonList(templ);
				int ind = 0;
        // With count 2 and four keys from eval, each row takes 4/2 = 2 consecutive keys; rows are
        // joined by newlines, with none after the last.
        for(int i = 0; i < rowLoopX; ) {
					List templElem= new ArrayList();
          int endInd = tList.size()/rowLoopX;
        	for(int j = 0; j < endInd; j++){
						String templStr =(String)tList.get(ind);
            templElem.add(templStr);
						ind++;
					}
          ret += handleElems(templElem);
          if(!((++i) == rowLoopX)){
            ret += "\n"; 
          } 
        }
      }else if(compound) { //handle compound loop case
					List tList = (List)templ;
					// Starts at 1 to skip the '\' that loop emits first when the body starts with
					// a marker, as the bodies TemplateReader builds for multi-line blocks do. Each
					// later '\' ends a line and is consumed.
					int ind = 1;
          for(int i = 0; ind < tList.size(); i++) {
						List templElem= new ArrayList();
            boolean nline = false;
            for(int j = 0; !nline && (ind < tList.size()); j++) {//build aggregation
							  String templStr =(String)tList.get(ind);
                if(templStr.startsWith("\\")) {
                    nline= true;
											ind++;
                } else {
                  templElem.add(templStr);
                  ind++;
                }
            }
                ret += handleElems(templElem); //expand aggregation
                if(!(ind  >= tList.size())){
                  ret += "\n"; //newline
                } 
        }
      } 
      return ret;
    }
		return "\n";
  }

  private static Parameter getParameter(String key){
    return (Parameter)paramsTable.get(key);
  }

  /**
   * Repeats the body once per count, appending '+i' to each key: count 2 and body 'a,b' give
   * 'a+0,b+0,a+1,b+1'. Entries starting with '\' are kept as markers without a suffix.
   */
  public static String loop(Parameter op, String arg) {
    int lim = ((Integer) op.getValue()).intValue();
    String[] args = arg.split(",");
    String argn = "";
    String cat ="";
    for(int i = 0; i < lim; i++){
      for(int j = 0; j < args.length; j++){
      	argn = args[j];
	      if(argn.charAt(0) == '\\') {
				 	if( i == 0 && j == 0) {
						 cat += "\\";
					}else {
				   	cat += ",\\";
					}
		  	} else {        
        	if(argn.charAt(0) == '#') {
          	// A nested loop key also gets the index after its own key: '#Mra' in iteration 0
          	// becomes '#M+0ra', and then '+0' is appended as usual.
          	String[] args2 = argn.split("r|c");//check for nested loops & handle them
          	args2[0] = args2[0].substring(1);
          	argn = "#" + args2[0] + "+" + i + argn.charAt(args2[0].length() + 1 ) + args2[1];
        	}
        	if( i == 0 && j == 0) {
          	cat += argn + "+" + i;
        	}else{
          	cat += "," + argn + "+" + i;
        	}
      	} 
     }
   }
   return cat;
  }
}
