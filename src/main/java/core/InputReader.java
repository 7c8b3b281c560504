/*
 * Loads a line-based input file into named parameters, using a template list that gives, for each
 * input line, the keys its tokens go to. loadInput pairs each template entry with the next
 * tokenized line, and handleTokens hands tokens in order to parameters found through Main. A key
 * starting with ? is a conditional that picks a sub-template by comparing a parameter with a
 * literal. A key starting with # is a loop: loop expands it into cloned parameters, eval re-parses
 * the result, and the loop may read further lines itself. All state is static and shared by every
 * instance and call: the reader r used by handleLoop, the blank flag that makes the next entry
 * reuse the current line, autoCreate and debug.
 */
package core;

import java.util.ArrayList;

public class InputReader
{
    /**
     * As set here, each assignment, skipped key, conditional and loop is printed to standard
     * output.
     */
    private static boolean debug = true;
    /**
     * When true, the next template entry in loadInput reuses the current tokens instead of reading
     * a line. It is set by an entry starting with blank and by a conditional whose chosen branch
     * is blank; loadInput clears it when it reuses the line.
     */
    static boolean blank = false;
    /**
     * When true, a key with no matching parameter gets a new parameter holding an empty string, so
     * its token is stored as text; when false, the key is skipped and consumes no token.
     */
    static boolean autoCreate = false;
    /**
     * The reader opened by the latest loadInput; handleLoop reads extra lines for row and compound
     * loops from it, so those loops depend on a load in progress.
     */
    static java.io.BufferedReader r;
    /**
     * Split pattern matching a comma with optional spaces on either side, or a whitespace
     * run.
     */
    static String delim = "\\s*,\\s*|\\s+";

    public void setAutoCreateParameters (boolean enabled)
    {
        autoCreate = enabled;
    }

    /**
     * Each template entry is a list of keys for one input line. The end-of-file check comes before
     * iter.next(), so entries beyond the input's end are left unassigned, and lines beyond the
     * template's end are never read. Parse errors propagate out of this method.
     */
    public void loadInput(String inputPath, java.util.List inputTemplate) throws Exception
    {
        java.io.BufferedReader in;
        String line = null; //store current line read from file
        String[] tokens = null; //contains tokens split by ","
        Parameter param = null;

        in = new java.io.BufferedReader(new java.io.FileReader(inputPath));
        r = in;
        java.util.Iterator iter = inputTemplate.iterator();
        while(iter.hasNext())
        {
            if(!blank)
                tokens = nextLineTokens(in, delim);
            else
                blank = false;

            // At end of file tokens is null and reading stops.
            if(tokens == null)
                break;
                

            Object o = iter.next();
            java.util.List l = (java.util.List)o;
            String s = (String)l.get(0);
            // Only the entry's first key is checked. A blank entry assigns nothing, and the line
            // already read is passed on to the next entry.
            if(s.startsWith("blank"))
            {
                blank = true;
                continue;
            }

            handleTokens(l, tokens);
        }
        in.close();
    }

    /**
     * A string in the template could represent a single parameter,
     * a parsable expression (conditional, loop  etc),
     * a string set in quotes that refers to a set of params (and expressions?)
     *
     */

    private static void handleTokens(String s, String[] tokens)
    {
        // Single-key form, reached when a conditional or loop yields one string: the key takes
        // tokens[0], or is dispatched again if it is itself a conditional or loop.
        if(s.charAt(0)=='?')
        {
            handleConditional(s, tokens);
        } else
        if(s.charAt(0)=='#')
        {
            handleLoop(s, tokens);
        } else
        {
            Parameter param = Main.getParameter(s);
            if(param == null && autoCreate)
            {
                param = Main.createParameter(s);
                param.setValue("");
                param.setName(s);
            }

            if(param != null)
            {
                Object v = param.getValue();
                setParamValue(param, tokens[0]);
                if(debug)
                {
                    System.out.println("\t" + param.getName()
                        + " (" + s + ")");
                    System.out.println("\t\t<-" + tokens[0]);
                }
            }
            else if(debug)
            {
                System.out.println("Skipped " + s);
            }

        }
    }

    private static void handleTokens(java.util.List temp, String[] tokens)
    {

        // i counts the tokens consumed and grows only when a key resolves to a parameter. A
        // skipped key therefore leaves its token for the next key: with keys [A, X, B], X unknown
        // and autoCreate off, A gets tokens[0] and B gets tokens[1]. Conditionals and loops
        // receive the whole token array, not only the unconsumed part.
        int i = 0;
        for(java.util.Iterator temp_iter = temp.iterator();
            temp_iter.hasNext();)
        {
            //paramhash is either a string that refers to a parameter,
            //a quoted string containing templates
            //or a conditional expression (? conditional block ?) that
            //evaluates to a string or vector (conditional string).
            Object paramhash = temp_iter.next();

            String hash = (String)paramhash;
            if(hash.charAt(0)=='?')
            {
                handleConditional(hash, tokens);
                continue;
            }


            if(hash.charAt(0)=='#')
            {
                handleLoop(hash, tokens);
                continue;
            }

           //check for a reference to a parameter
           Parameter param = Main.getParameter((String)paramhash) ;
           //possibly auto create it
           if(param == null && autoCreate)
           {
                param = Main.createParameter((String)paramhash);
                param.setValue("");
                param.setName((String)paramhash);
           }
           //assign it the value if it exists
           if(param != null)
           {
                Object v = param.getValue();
                if(debug)
                {

                    System.out.println("\t" + param.getName()
                        + " (" + paramhash + ")");
                    if(paramhash.equals("1906"))
                            System.out.println("Here");
                    System.out.println("\t\t<-" + tokens[i]);
                }
                // More parameter keys than tokens ends in an ArrayIndexOutOfBoundsException here.
                setParamValue(param, tokens[i++]);

           }
           else if(debug)
           {
                System.out.println("Skipped " + (String)paramhash);
           }

        }
    }

    /**
     * Expects ?key op literal:true-branch:false-branch? with op =, < or >. For ?K=5:A,B:C? the
     * outer characters are dropped, the split gives [K, 5, A,B, C], and the operator is the
     * character right after K. The true branch is everything between the first and last colon
     * (A,B); the false branch is what follows the last colon (C). A branch written as blank evals
     * to null and sets blank, so the caller's next template entry reuses this line.
     */
    private static void handleConditional(String s, String[] tokens)
    {
            String cond = "=|<|>|:";
            //chomp off the ? directive delimiters ?
            s = s.substring(1, s.length() -1);
            String[] expr = s.split(cond);
            Parameter operand = Main.getParameter(expr[0]);
            String operator = s.substring(expr[0].length(), expr[0].length()+1);
            String literal = expr[1];
            int sepInd = s.lastIndexOf(':');
            int bInd = s.indexOf(':');
            String ctrue = s.substring(bInd+1,sepInd);
            String cfalse = s.substring(sepInd+1, s.length());
            Object templ = null;
            if(debug)
            {
                System.out.println("\n\n\nFound conditional!");
                System.out.println(expr.length + " tokens:");
                System.out.println("\t\tOperand:" + operand.getName());
                System.out.println("\t\tOperator:" + operator);
                System.out.println("\t\tLiteral:" + literal);
                System.out.println("\t\ttrue:" + ctrue);
                System.out.println("\t\tfalse:" + cfalse);
            }

            if(compare(operand, literal, operator))
            {
                templ = eval(ctrue);
            } else
            {
                templ = eval(cfalse);
            }

            if(templ == null)
            {
                blank = true;
                return;
            }
            
            //call the handle tokens with the given string
            //call the handle tokens with each template

            if(templ instanceof String)
                handleTokens((String)templ, tokens);
            else
                handleTokens((java.util.List) templ, tokens);
    }

    /**
     * The operator is whichever of c, r or { occurs first: c loops over this line's tokens after
     * the first, r is a row loop that reads one line per row, and { is a compound loop whose lines
     * are divided by \ entries and closed with }. For #12rA,B, r sits at index 3, so the key is 12
     * and the argument is A,B. The first matching character anywhere counts, so a key containing c
     * or r is cut short there. A key that names no parameter makes the call do nothing.
     */
    public static void handleLoop(String s, String[] tokens)
    {
        String cond = "c|r|\\{";
        int rowLoop = -1;
        int compound = -1;
        int cInd = s.indexOf('c');
        int rInd = s.indexOf('r');
        int bInd = s.indexOf('{');
        int opInd = -1;
        if(cInd == -1)
            cInd = Integer.MAX_VALUE;
        if(rInd == -1)
            rInd = Integer.MAX_VALUE;
        if(bInd == -1)
            bInd = Integer.MAX_VALUE;

        if(cInd < rInd && cInd < bInd)
            opInd = cInd;
        else
        if(rInd < cInd && rInd < bInd)
        {
            opInd = rInd;
            rowLoop = 1;
        }
        else
        {
            opInd = bInd;
            compound = 1;
        }
        // s has now lost its #, so opInd - 1 indexes the operator in the shorter string and
        // everything after it is the argument.
        s = s.substring(1);
        String operator = "" + s.charAt(opInd -1);
        String arg = s.substring(opInd);
        String opKey = s.substring(0, opInd -1);
        Parameter operand = Main.getParameter(opKey);
        if(operand == null)
            return;
        if(arg.charAt(arg.length()-1)=='}')
            arg = arg.substring(0, arg.length() -1);

        Object templ = null;
        //expand it
        String str = loop(operand, arg);
        // A count of zero or less expands to an empty string, and the tokens are left unassigned.
        if(str.length() == 0)
            return;
        //now it becomes the next template to iterate over
        templ = eval(str);
        // newTokens drops tokens[0] and only the plain c loop uses it; row and compound loops give
        // the full current tokens to their first line.
        String[] newTokens = new String[tokens.length-1];
        if(debug)
        {
            System.out.println("\n\n\nFound loop!");
            System.out.println("\t\tOperand hash:" + opKey);
            System.out.println("\t\tIterations:" + operand.getValue());
            System.out.println("\t\tOperator:" + operator);
            System.out.println("\t\tArg:" + arg);
        }

        // The key's value must be an Integer. For row loops it becomes the number of rows;
        // compound loops use their flag only to pick their branch below.
        if(rowLoop == 1)
            rowLoop = ((Integer)operand.getValue()).intValue();
        if(compound == 1)
            compound = ((Integer)operand.getValue()).intValue();

        for(int i=1; i<tokens.length; i++)
        {
            newTokens[i-1] = tokens[i];
        }

        //call the handle tokens with the given string
        //call the handle tokens with each template

        if((templ instanceof String) && rowLoop == -1 && compound == -1)
            handleTokens((String)templ, newTokens);
        else
        if(templ instanceof java.util.List && rowLoop == -1 && compound == -1)
        {
            handleTokens((java.util.List)templ, newTokens);
        } else
        if(rowLoop != -1)
        {
            // Rows split the expanded list evenly. With 3 rows and 6 entries, each row gets 2
            // consecutive entries and its own line: the first row uses the current line and later
            // rows call nextLineTokens on r. No line is read after the last row, end of file stops
            // early, and entries left over by an uneven split are not assigned.
            java.util.List tList = (templ instanceof java.util.List) ? (java.util.List)templ
                : java.util.Collections.singletonList(templ);
            int ind = 0;
            int i = 0;
            while(i < rowLoop && tokens != null)
            {
                String[] rtokens = tokens;
                if(rtokens != null)
                {
                    java.util.List templElem = new ArrayList();
                    int endInd = tList.size()/rowLoop;
                    for(int j=0; j<endInd; j++)
                    {
                        String templStr = (String)tList.get(ind);
                        templElem.add(templStr);
                        ind++;
                    }
                    handleTokens(templElem, rtokens);
                    i++;
                }
                    
                if(i != rowLoop)
                    tokens = nextLineTokens(r, delim);
            }
        } else
        if(compound != -1)
        {
            java.util.List tList = (java.util.List)templ;
            // Scanning starts at index 1, so element 0 of the expanded list is not assigned here.
            // Entries up to the next one starting with \ are one line's keys, and the \ entry is
            // consumed without being assigned. A new line is read only while entries remain, so a
            // trailing \ reads no extra line.
            int ind = 1;
            for(int i = 0; ind < tList.size() && tokens != null; i++)
            {
                String[] rtokens = tokens;
                if(rtokens != null)
                {
                    java.util.List templElem = new ArrayList();
                    boolean nline = false;
                    for(int j=0; !nline && ind < tList.size(); j++)
                    {
                        String templStr = (String)tList.get(ind);
                        if(templStr.startsWith("\\"))
                        {
                            nline = true;
                            ind++;
                        } else
                        {
                            templElem.add(templStr);
                            ind++;
                        }
                    }

                    handleTokens(templElem, rtokens);
                }
                if(ind < tList.size())
                    tokens = nextLineTokens(r, delim);
            }
        }

    }

    /**
     * The parameter's current value fixes the type of the new one, so it must already hold a
     * Float, Integer or String. A Float with a coefficient is stored divided by it: token 10 with
     * coefficient 2 gives 5.0. A token that will not parse throws NumberFormatException.
     */
    private static void setParamValue(Parameter p, String value)
    {
           Object v = p.getValue();
           if(v instanceof Float)
           {
               if(p.getCoeff()==null)
                    p.setValue(new Float(value));
               else
               {
                   Float fval = new Float(value);
                   p.setValue(new Float(fval.floatValue()/p.getCoeff().floatValue()));
               }
           }
           else
           if(v instanceof Integer)
                p.setValue(new Integer(value));
           else
           if(v instanceof String)
                p.setValue(value);
           else
            throw new RuntimeException("Illegal parameter value! Must be one of: float, integer, string!");
    }

    /**
     * The literal is parsed as the value's type. = tests equality, < tests less-than, and any
     * other operator tests greater-than. Strings compare lexicographically, so for string values
     * 10 < 9 is true. Values of other types give false, and a literal that does not parse as the
     * value's number type throws NumberFormatException.
     */
    public static boolean compare(Parameter operand, String literal, String operator)
    {
        Object o = operand.getValue();
        if(o instanceof Float)
        {
            Float comp = new Float(literal);
            Float value = (Float)o;
            int res = value.compareTo(comp);
            if(operator.equals("="))
                return (res == 0);
            else
            if(operator.equals("<"))
                return (res < 0);
            else return (res > 0);
        }

        if(o instanceof String)
        {

            String value = (String)o;
            int res = value.compareTo(literal);
            if(operator.equals("="))
                return (res == 0);
            else
            if(operator.equals("<"))
                return (res < 0);
            else
                return (res > 0);
 
        }

        if(o instanceof Integer)
        {
            Integer comp = new Integer(literal);
            Integer value = (Integer)o;
            int res = value.compareTo(comp);
            if(operator.equals("="))
                return (res == 0);
            else
            if(operator.equals("<"))
                return (res < 0);
            else
                return (res > 0);

        }

        return false;
    }

    /**
     * Returns a conditional or loop string unchanged, null for the single word blank, the token
     * itself for any other single token, and a list otherwise. A token containing the letter r
     * anywhere starts a run that is joined back with commas until the next token starting with \
     * or the end, which keeps a row loop's arguments in one entry. Example: X,#12rA,B,\,Y gives
     * [X, #12rA,B, \, Y].
     */
    public static Object eval(String expr)
    {
        String delim = ",";
        if(expr.charAt(0)=='?' || expr.charAt(0)=='#')
            return expr;
        else
        {
            String[] tokens = expr.split(delim);
            ArrayList tempList = new ArrayList();
            String templS = null;
            boolean cat = false;


            templS = tokens[0];
            for(int i=1; i<tokens.length+1; i++)
            {
                if(cat)
                    templS += "," + tokens[i-1];
                else
                    templS = tokens[i-1];

                if(tokens[i-1].indexOf('r')!= -1)
                    cat = true;
                
                if(i==tokens.length)
                {
                    cat = false;
                } 
                else
                if(tokens[i].startsWith("\\"))
                {
                    cat = false;
                }

                if(!cat)
                    tempList.add(templS);
            }

                
            if(tokens.length==1)
            {
                if(expr.equals("blank"))
                    return null;
                else
                    return tokens[0];
            }
            else
                return tempList;

        }
    }

    /**
     * Each named parameter is cloned once per iteration under name+iteration. Example: value 2 and
     * argument A,\ give A+0,\,A+1,\ after cloning A to A+0 and A+1. A nested #KrP entry clones
     * both K and P and becomes #K+irP+i. A ? entry gets the suffix without cloning, and a \ entry
     * stays a bare separator. The value must be an Integer.
     */
    public static String loop(Parameter op, String arg)
    {

            int lim = ((Integer)op.getValue()).intValue();
            String [] args = arg.split(",");
            String argn = "";
            String cat = "";
            for(int i=0; i<lim; i++)
                for(int j=0;j<args.length;j++)
                {
                    argn = args[j];
                    if(argn.charAt(0)!='\\')
                    {
                            String[] args2;
                            if(argn.charAt(0)=='#') {
                                args2 = argn.split("r|c");
                                args2[0] = args2[0].substring(1);
                                Main.cloneParameter(args2[0], args2[0] + "+" + i);
                                if(debug)
                                    System.out.println("Created param:" + args2[0] + "+" + i);
                                Main.cloneParameter(args2[1], args2[1] + "+" + i);
                                if(debug)
                                    System.out.println("Created param:" + args2[1] + "+" + i);
                                argn = '#' + args2[0] + "+" + i + argn.charAt(args2[0].length() + 1) + args2[1];
                            } else if(argn.charAt(0)!='?') {
                                //first we have to clone it with the new name and the value of this iteration
                                //create a unique name for the clone
                                Main.cloneParameter(argn, argn + "+" + i);
                                if(debug)
                                    System.out.println("Created param:" + argn + "+" + i);
                            }
                            if(i==0&&j==0)
                                cat += argn + "+" + i;
                            else
                                cat += ','+argn + "+" + i;
                    } else
                    {
                            if(i==0&&j==0)
                                cat += "\\";
                            else
                                cat += ",\\";
                    }
                }

            return cat;
    }

    /**
     * Returns the next non-empty line's tokens, or null at end of file; an IOException is printed
     * and also returns null, which callers treat as end of file.
     */
    private static String[] nextLineTokens(java.io.BufferedReader reader, String delim) 
    {

        String line;
        String[] tokens = null;
        boolean read = false;
        /**
         * reads lines from the file, splitting on whitespace and commas and dropping
         * everything after ! as a comment. Spaces within single quotes are kept.
         */
        try
        {
            while (!read) {
                        line = reader.readLine();

                        if (line == null) {
                            return null;
                        }
                        // Text after ! is removed; a line that becomes empty is skipped.
                        line = line.replaceFirst("\\!.*", "");
                        if (line.length() == 0) {
                            continue;
                        }
                        // The ! cut runs before quotes are examined, so a ! inside quotes still
                        // ends the line. Spaces inside quotes become # so the split keeps quoted
                        // text together, and the loop below turns every # back into a space,
                        // including any # that was already in the line. Example: 1, 'a b', 3 gives
                        // [1, 'a b', 3], quotes kept.
                        line = retainStrings(line);
                       // Without this, split would produce an empty first token; a line of only
                       // whitespace ends up empty and the loop reads on.
                       if (Character.isWhitespace(line.charAt(0))) {
                            line = line.replaceFirst("\\s+", "");
                        }

                        if (line.length() != 0) {
                            tokens = line.split(delim);
                            read = true;
                            for (int i = 0; i < tokens.length; i++) {
                                    tokens[i] = tokens[i].replaceAll("#", " ");
                            }
                        } else {
                            read = false;
                        }
                    }
        }catch(Exception e)
        {
            e.printStackTrace();
        }


        return tokens;
    }

    /**
     * phase 1 is outside quotes and 2 is inside. Only the space character is replaced, so a tab
     * inside quotes still splits the token, and an unclosed quote affects the rest of the line.
     */
    private static String retainStrings(String s)
    {
        char[] c = s.toCharArray();
        int phase = 1;
        for(int i=0; i<c.length; i++)
        {
            if(phase==1)
            {
                if(c[i]=='\'')
                    phase = 2;
            } else
            if(phase==2)
            {
                if(c[i]==' ')
                    c[i] = '#';
                else
                if(c[i]=='\'')
                    phase = 1;
            }
        }
        return new String(c);
    }



}
