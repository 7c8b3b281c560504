/*
 * Writes a parameter file from a template: each template row is a list of keys, and each kept row
 * becomes one line of comma-separated parameter values followed by a padded " ! " comment built
 * from each parameter's comment or name and unit. Values come from Main.getParameter; keys
 * starting with '?' expand a conditional and keys starting with '#' expand a loop, both evaluated
 * through InputReader and fed back into handleElems. Output goes to the stream set by
 * setOutWriter, or else to a file at outputPath, and writeOutput closes and clears that writer
 * when it finishes.
 */
package core;

import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class OutputWriter {
	/**
	 * When true, each produced line and the parts of every conditional and loop are printed to
	 * standard output.
	 */
	private static boolean debug=false;
	/**
	 * Static, so setOutWriter affects every instance and the next writeOutput call.
	 */
	private static BufferedWriter out;

	/**
	 * writeOutput closes this writer, so a stream passed here is closed after the next write;
	 * passing null makes that write open outputPath instead.
	 */
	public void setOutWriter(OutputStream os) {
		if (os==null) {
			out=null;
		}else{
			OutputStreamWriter writer= new OutputStreamWriter(os);
			out=new BufferedWriter(writer);
		}
	}

	public static void writeOutput(List inputTemplate, String outputPath){
		 try {
			 Parameter param=null;
			 if(out==null) {
				out = new BufferedWriter(new FileWriter(outputPath));
			}
			String outStr = "";
			String comment = "";
			for (Iterator iter = inputTemplate.iterator(); iter.hasNext();) {
				Object o=iter.next();
				String str=handleElems((List)o);
				if(out!=null)
					if (!(str==null ||  str.startsWith(" "))) {
						out.write(str+"\n");
					}
			}
			if(out!=null) {
				out.flush();
				out.close();
				// Clearing the static writer makes the next call write to outputPath unless
				// setOutWriter is called again.
				out=null;
			}
		 } catch (Exception e) {e.printStackTrace();}
	}

	private static String handleElems(List list) throws IOException {
		Iterator iter = list.iterator();
		String comment = " ! ";
		String outStr = "";
		String commentP = " ! ";
		boolean addComment=true;
		while (iter.hasNext()){
			String key=(String)(iter.next());
			// One "blank" key anywhere in the row discards the whole row.
			if(key.startsWith("blank")) return null;
			Parameter p=Main.getParameter(key);
			if(p != null) {
				// A coefficient requires a Float value; the product prints in Java float form, so
				// value 2.0 with coefficient 1000 gives "2000.0".
				if(p.getCoeff()!=null) {
					Float val=(Float)p.getValue();
					outStr = outStr + ""+(val.floatValue()*p.getCoeff().floatValue());
				} else {
					if(p.getValue()==null) System.out.println("NULL found!");
					else outStr = outStr + p.getValue().toString();
				}

				if(p.getComment() != null){
					comment= comment + p.getComment();
				} else {
					comment = comment + p.getName();
				}
				if(p.getUnit() != null){
					comment = comment + " ("+p.getUnit()+")";
				}
			} else {
				// Any key Main.getParameter does not know clears the comment gathered so far for
				// this row.
				comment = "";
			}
			//If conditional evaluate recursively
			if(key.charAt(0)=='?') {
				outStr=outStr+handleConditional(key);

			//If loop expand it
			} else if(key.charAt(0)=='#') {
				outStr=outStr+handleLoop(key);
			}
			// If not last item append line delimiter
			if (iter.hasNext()) {
				outStr=outStr+",";
				comment=comment+" & ";
			}
			addComment=true;
		}

		// Pad and append the comment at the end of the line
		if(addComment) {
			// Prepends 20 minus the value length spaces: "1.5,2" (5 characters) gets 15 spaces
			// before " ! a & b"; values of 20 characters or more get none.
			for(int i=outStr.length(); i < 20; i++) {
				comment=" "+comment;
			}
			outStr=outStr + comment;
		}

		if(debug) System.out.println("Wrote:" + outStr);
		return outStr;
	}

	/**
	 * Single-key form used for conditional and loop results: returns only the value text and any
	 * expansion, with no comment appended.
	 */
	private static String handleElems(String key) throws IOException {
		String comment="! ";
		String outStr="";

		Parameter p=Main.getParameter(key);
		if(p != null){
			if(p.getCoeff()!=null) {
				Float val=(Float)p.getValue();
				outStr = outStr + ""+(val.floatValue()*p.getCoeff().floatValue());
			} else if(p.getValue()!=null) {
				outStr = outStr + p.getValue().toString();
			}

			if(p.getComment() != null) {
				comment=comment + p.getComment();
			} else {
				comment=comment + p.getName();
			}
		} else {
			outStr = "";
			}

	    //If conditional evaluate recursively
	    if(key.charAt(0)=='?') {
			outStr=outStr+handleConditional(key);

		//If loop expand it
		} else if(key.charAt(0)=='#') {
			outStr=outStr+handleLoop(key);
		}
		if(debug) System.out.println("Wrote:" + outStr);
		return outStr;
	}

	private static String handleConditional(String s) throws IOException {
		String cond = "=|<|>|:";
		// Drops the first and last characters; then "mode=2:a:b" gives operand mode, operator "="
		// (the one character after the key), literal "2", true branch "a" (between the first and
		// last ':') and false branch "b" (after the last ':').
		s = s.substring(1,s.length()-1);

		//splits the conditional by any of the standard conditional symbols
		String[] expr=s.split(cond);
		Parameter operand = Main.getParameter(expr[0]);
		String operator = s.substring(expr[0].length(),expr[0].length()+1);
		String literal = expr[1];
		int sepInd=s.lastIndexOf(':');
		int bInd=s.indexOf(':');
		String ctrue = s.substring(bInd+1,sepInd);
		String cfalse = s.substring(sepInd+1,s.length());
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
		if(InputReader.compare(operand,literal,operator)) templ=InputReader.eval(ctrue);
		else templ=InputReader.eval(cfalse);
		// A null evaluation writes nothing; a String result is handled as one key and any other
		// result as a list of keys.
		if(templ==null) return "";
		if(templ instanceof String) return handleElems((String)templ);
		else return handleElems((List)templ);

	}

	public static String handleLoop(String s) throws IOException {
		String cond = "c|r|\\{";
		int rowLoop=-1;
		int compound=-1;

		// The first of 'c', 'r' or '{' in the key picks the loop kind: 'c' a plain loop, 'r' a row
		// loop, otherwise a compound loop; absent characters count as Integer.MAX_VALUE so they
		// never come first.
		int	cInd=s.indexOf('c');
		int	rInd=s.indexOf('r');
		int	bInd=s.indexOf('{');
		int	opInd=-1;
		if (cInd==-1) cInd=Integer.MAX_VALUE;
		if (rInd==-1) rInd=Integer.MAX_VALUE;
		if (bInd==-1) bInd=Integer.MAX_VALUE;

		if(cInd<rInd && cInd<bInd) opInd=cInd;
		else if(rInd<cInd && rInd<bInd) {opInd=rInd; rowLoop=1;}
		else {opInd=bInd; compound=1;}
		// After the '#' is dropped, opInd still counts from the old string, so opInd-1 now points
		// at the operator: for "#nra,b" the key is "n", the operator 'r' and the argument "a,b".
		s=s.substring(1);
		String operator=(""+s.charAt(opInd-1));

		String arg = s.substring(opInd);
		String opKey = s.substring(0,opInd-1);
		Parameter operand = Main.getParameter(opKey);
		if(operand==null) return "";
		if(arg.charAt(arg.length()-1)=='}') arg=arg.substring(0,arg.length()-1);

		Object templ = null;
		String str = loop(operand,arg);
		// A repeat count of zero or less gives an empty expansion, which is written as a bare
		// newline.
		if(str.length()>0) {
			templ=InputReader.eval(str);
		}
		else {
			return "\n";
		}
		if(debug) {
			System.out.println("\n\n\nFound loop!");
			System.out.println("\t\tOperand hash:" + opKey);
			System.out.println("\t\tIterations:" + operand.getValue());
			System.out.println("\t\tOperator:" + operator);
			System.out.println("\t\tArg:" + arg);
		}

		// Row and compound loops reuse these flags to hold the operand's count; a plain 'c' loop
		// returns the single expanded template directly.
		if(rowLoop==1) rowLoop = (Integer)operand.getValue();
		if(compound==1) compound = (Integer)operand.getValue();
		String ret="";
		if(templ instanceof String && rowLoop==-1 && compound==-1) return handleElems((String)templ);
		if(templ instanceof List && rowLoop==-1 && compound==-1) return handleElems((List)templ);

		//Loop to handle '#r' case
		if(rowLoop!=-1) {
			List tList = (templ instanceof List) ? (List) templ : java.util.Collections.singletonList(templ);
			int ind = 0;
			for(int i=0; i<rowLoop; ) {
				List templElem = new ArrayList();
				// Each row takes size/rowLoop consecutive items: with 6 items and a count of 2 the
				// rows are items 0-2 and 3-5, and with 7 items the last one is never used.
				for (int j=0; j<tList.size()/rowLoop; j++) {
					String templStr = (String)tList.get(ind);
					templElem.add(templStr);
					ind++;
				}
				ret = ret + handleElems(templElem);
				if(++i != rowLoop) ret=ret + "\n";
			}
		} else if(compound!=-1) {  //Handle '#{' case
			List tList = (List) templ;
			// Index 0 is skipped; an item starting with a backslash ends a row and is not written,
			// and a newline separates rows while items remain.
			int ind = 1;
			for(int i=0; ind<tList.size(); i++) {
				List templElem = new ArrayList();
				boolean nline = false;
				for (int j=0; !nline && ind<tList.size(); j++) {
					String templStr = (String)tList.get(ind);
					if (templStr.startsWith("\\")) {
						nline = true;
						ind++;
					} else {
						templElem.add(templStr);
						ind++;
					}
				}
				ret = ret + handleElems(templElem);
				if(ind<tList.size()) ret=ret + "\n";

			}
		}
		return ret;
	}

	/**
	 * Will generate a series of arguments to be used recursively to support
	 * operators nesting in the expression
	 * @param op The operand
	 * @param arg The argument of the loop
	 * @return The comma-separated expanded arguments
	 */
	public static String loop(Parameter op, String arg) {
			// The operand's value must be an Integer, used as the repeat count.
			int lim = ((Integer)op.getValue()).intValue();
			String[] args = arg.split(",");
			String argn="";
			String cat="";
			// Every argument gets its pass number appended: count 2 and "a,b" give
			// "a+0,b+0,a+1,b+1"; a backslash argument becomes a lone backslash with no suffix.
			for(int i=0; i<lim; i++) {
				for (int j=0; j<args.length; j++) {
					argn = args[j];
					if(argn.charAt(0)!='\\') {

						if(argn.charAt(0)=='#') {
							String[] args2 = argn.split("r|c");
							args2[0]=args2[0].substring(1);
							// A nested loop argument also gets the pass inserted after its key: on
							// pass 0, "#mrx" becomes "#m+0rx", and the append below makes it
							// "#m+0rx+0".
							argn="#"+args2[0]+"+"+i+argn.charAt(args2[0].length()+1)+args2[1];
						}
						if(i==0 && j==0)
							cat=cat+argn+"+"+i;
						 else
							cat=cat+','+argn+"+"+i;


					} else {
						if(i==0 && j==0) cat=cat+"\\";
						else cat=cat+",\\";
					}

				}
			}
			return(cat);
		}

}
