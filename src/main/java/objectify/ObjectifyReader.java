/*
 * Fills a table of Parameter objects from a text data file by walking a template list, mostly one
 * template entry per data line. loadInput reads each line through nextLineTokens, which drops '!'
 * comments and splits on commas or whitespace, then passes the tokens to handleTokens.
 * handleTokens sends entries starting with '?' to handleConditional and entries starting with '#'
 * to handleLoop. handleLoop builds per-iteration parameter copies through loop and cloneParameter,
 * reparses them with eval, and may pull more lines from the shared currentReader. All state,
 * including the table, the auto-create flag and the blank flag, lives in static fields, so the
 * setters must run before loadInput and apply to every instance.
 */
package objectify;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.Reader;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;

/**
 * Street-smart file reader. Reads template and loads parameters from data file.
 * Commas and whitespace delimited data, objectify comments are handled, and
 * template parameters are automatically mapped to data file parameters.
 *
 *
 */

public class ObjectifyReader
{
    /**
     * When true, each assignment, skipped entry, conditional and loop is traced to standard
     * output; nothing here assigns it, so tracing stays off unless this initializer changes.
     */
    private static boolean debug = false;

   //helps handle blank values from loaded template
    static boolean blank = false;

   //flag that signifies that reader is to create parameters
   //for template entries that are missing from the parameter table
    static boolean autoCreate = false;

    /**
     * Static so that the static loop handler can read further data lines from the same stream
     * loadInput is walking; lines it reads there are not seen again by loadInput.
     */
    static BufferedReader currentReader;

    /**
     * A token boundary is a comma with optional whitespace on either side, or a run of
     * whitespace. For example, "1 , 2, 3 4" splits to 1, 2, 3, 4.
     */
    static String delim = "\\s*,\\s*|\\s+";

    //placeholder for params hash
    static Hashtable paramsTable;

    /**
     * Holds the first string of the last list entry met in the template; while it starts with
     * "#ForEach:", loadInput keeps reapplying it to each new line even after the template iterator
     * is exhausted.
     */
    static String currentTempl = "";


    /**
     * Because autoCreate is static, the flag set here applies to every ObjectifyReader until it is
     * set again.
     */
    public void setAutoCreateParameters(boolean b)
    {
        autoCreate = b;
    }

//mehtod for setting parameter table
    public void setParameterTable(Hashtable h)
    {
        // Stores the caller's table itself in a static field; lookups, new parameters and loop
        // copies all go into it, and every instance shares it.
        paramsTable = h;
    }

    /**
     * Main method for loading template and data. Also used by the
     * wrapper method loadInput(String, List).
     *
     * @param    reader              a reader
     * @param    t                   a List
     *
     * @see Objectify#read
     */
    public void loadInput(Reader reader, List t)
        throws Exception
    {
        // Wrapping the caller's reader means the close at the end of this method also closes it.
        BufferedReader reader1 = new BufferedReader(reader);

        String s = null;

        // Declared outside the loop so that when blank is set, the previous line's tokens go to
        // the next template entry without a new line being read.
        String tokens[] = null;

        Parameter param = null;
        //keep reader so loops can fetch further lines
        currentReader = reader1;
        // Cleared because the field is static: a #ForEach: entry left by an earlier call would
        // otherwise keep the loop below running on this input.
        currentTempl = "";
        //Read data file
        boolean stop = false;
        Iterator iter = t.iterator();
        //while template has not been fully traversed
        while((iter.hasNext() || currentTempl.startsWith("#ForEach:")) && !stop)
        {
            //if current value in template suggest blank value,
            //dont fetch new line from data file, but rather
            //wait for regular template value to be encountered
            if(!blank)
            {
               //if not, fetch tokens from data file
                tokens = nextLineTokens(reader1, delim);
            }
            else
            {
                // A blank entry on the previous pass did not use its line, so the same tokens are
                // reused and the flag is consumed.
                blank = false;
            }

            //if tokens nonblank, handle. Otherwise, finish.
            if(tokens != null)
            {
                Object obj = null;
                //handle loops
                if(currentTempl.startsWith("#ForEach:"))
                {
                    // Once a #ForEach: entry is current, the iterator is not advanced; the same
                    // entry is applied to every following line until the data runs out.
                    obj = currentTempl;
                }
                else
                    obj = iter.next();
                // A String entry is processed against this whole line; a List entry is processed
                // element by element against it.
                if(obj instanceof String)
                {
                    String entry = (String)obj;
                    if(entry.startsWith("#ForEach:"))
                    {
                        // Drops the nine-character "#ForEach:" prefix, so "#ForEach:x" assigns
                        // each line's first token to parameter x.
                        String loopTempl = entry.substring(9, entry.length());
                        entry = loopTempl;
                    }
                    // A "blank" entry takes a template step without using this line; setting blank
                    // makes the next pass reuse it.
                    if(!entry.startsWith("blank"))
                    {
                        handleTokens(entry, tokens);
                    }
                    else
                    {
                        blank = true;
                    }
                }
                else
                    if(obj instanceof List)
                    {
                        List list = (List)obj;
                        // The list's first element must be a String or this cast throws; it is
                        // also kept in currentTempl, so a list led by a #ForEach: entry switches
                        // on the repeat mode above.
                        String first = (String)list.get(0);
                        currentTempl = first;
                        if(!first.startsWith("blank"))
                        {
                            // Each String in the list takes the next token of this one line, left
                            // to right.
                            handleTokens((List)obj, tokens);
                        }
                        else
                        {
                            blank = true;
                        }
                    }
            }
            else
            {
                // A null from nextLineTokens means end of file or a line that is empty after
                // comment stripping; either ends reading even if template entries remain.
                stop = true;
            }
        }

        reader1.close();
    }

/**
 * Method that loads template and data file, by invoking loadInput(Reader, List).
 * The data file is opened from the given path.
 *
 * @param    filepath            a input filepath
 * @param    t                   a List
 *
 */
    public void loadInput(String filepath, List t) throws Exception
    {
        // The FileReader is closed by loadInput(Reader, List) when that method finishes normally.
        Reader reader = new FileReader(filepath);
        loadInput(reader, t); // delegate to Reader-handling method
    }

    /**
     * Method that handles tokens for which a String representatio in template
     * exists.
     * @param    s                   template string.
     * @param    tokens              tokens pulled from data file, representing
     *                               the values for the parameter(s) specified
     *                               in the input String.
     */
    private static void handleTokens(String s, String[] tokens)
    {
        // Template text is classed by its first character: '?' marks a conditional, '#' a loop,
        // anything else a parameter key.
        if(s.charAt(0) == '?')
        {
            handleConditional(s, tokens);
            return;
        }
        //handle loops-different way of traversing template/data
        if(s.charAt(0) == '#')
        {
            handleLoop(s, tokens);
            return;
        }

        //We are reached parameter token which is to be loaded

        //get Parameter by name
        Parameter param = getParameter(s);

        //if it doesn't exist, create it if autoCreae flag set
        if(param == null && autoCreate)
        {
           // An auto-created parameter starts with an empty String value, so setParamValue stores
           // the token as text rather than parsing a number.
           param = createParameter(s);
           param.setValue("");
           param.setName(s);

        }
        //If param is not null, set its value with tokens
        if(param != null)
        {

          Object obj = null;
            obj = param.getValue();
          // Only the first token is used: for entry "n" and line "3 4", n gets 3 converted to its
          // value type, and 4 is ignored.
          setParamValue(param, tokens[0]);
            if(debug)
          {
              System.out.println((new StringBuilder()).append("\t").append(param.getName()).append(" (").append(s).append(")").toString());
              System.out.println((new StringBuilder()).append("\t\t<-").append(tokens[0]).toString());
          }

        }
        else
      {
         //Notify if told to do so about illegal parameter reference in template
          if(debug)
          {
              System.out.println((new StringBuilder()).append("Skipped ").append(s).toString());
          }
        }
    }

//representation of handle token string that deals with List objects
//processes them as Strings if need be, and as tokens, etc.
    private static void handleTokens(List temp, String tokens[])
    {
        // Index of the next unused token; only plain parameter entries that are found or created
        // advance it.
        int i = 0;
        for(Iterator iterator = temp.iterator(); iterator.hasNext();)
    {
            Object paramhash = iterator.next();



            // Each list element must be a String, or this cast throws.
            String hash = (String)paramhash;
            if(paramhash.equals("1509"))
            {
                System.out.println("Here");
            }
            if(hash.charAt(0) == '?')
            {
                // Conditionals and loops inside a list receive the whole token array from index
                // zero, not the tokens left after i.
                handleConditional(hash, tokens);
                continue;
            }
            if(hash.charAt(0) == '#')
            {
                handleLoop(hash, tokens);
                continue;
            }
            Parameter param = getParameter((String)paramhash);
            if(param == null && autoCreate)
            {
                param = createParameter((String)paramhash);
                param.setValue("");
                param.setName((String)paramhash);

            }
            if(param != null)
            {
                Object value = param.getValue();
                if(debug)
                {
                    System.out.println((new StringBuilder()).append("\t").append(param.getName()).append(" (").append(paramhash).append(")").toString());
                    if(paramhash.equals("1509"))
                    {
                        System.out.println("Here");
                    }
                                System.out.println((new StringBuilder()).append("\t\t<-").append(tokens[i]).toString());
                }
                // Entries beyond the number of tokens keep their old values: for entries a, b, c
                // and tokens 1, 2, a and b are set and c is untouched.
                if(i < tokens.length)
                {
                    setParamValue(param, tokens[i++]);
                }
            }
            else
            {
                if(debug)
                {
                    System.out.println((new StringBuilder()).append("Skipped ").append((String)paramhash).toString());
                }
            }
        }

    }

    /**
     * Handles entries of the form "?name op literal:true:false" by comparing parameter name with
     * the literal, then processing the chosen branch against the same tokens.
     */
    private static void handleConditional(String s, String tokens[])
    {
        String cond = "=|<|>|:";
        String body = s.substring(1, s.length());
        String expr[] = body.split(cond);
        Parameter operand = getParameter(expr[0]);
        // The operator is the single character right after the operand name: for body
        // "mode=2:a,b:c" the split gives "mode", "2", "a,b" and "c", and the operator is "=".
        String operator = body.substring(expr[0].length(), expr[0].length() + 1);
        String literal = expr[1];
        // 58 is the code of ':'. The true branch runs from the first colon to the last, the false
        // branch follows the last; in "mode=2:a,b:c" they are "a,b" and "c".
        int sepInd = body.lastIndexOf(58);
        int bInd = body.indexOf(58);
        String ctrue = body.substring(bInd + 1, sepInd);
        String cfalse = body.substring(sepInd + 1, body.length());
        Object templ = null;
        if(debug)
        {
            System.out.println("\n\n\nFound conditional!");
            System.out.println((new StringBuilder()).append(expr.length).append(" tokens:").toString());
            System.out.println((new StringBuilder()).append("\t\tOperand:").append(operand.getName()).toString());
            System.out.println((new StringBuilder()).append("\t\tOperator:").append(operator).toString());
            System.out.println((new StringBuilder()).append("\t\tLiteral:").append(literal).toString());
            System.out.println((new StringBuilder()).append("\t\ttrue:").append(ctrue).toString());
            System.out.println((new StringBuilder()).append("\t\tfalse:").append(cfalse).toString());
        }
        if(compare(operand, literal, operator))
        {
            templ = eval(ctrue);
        }
        else
        {
            templ = eval(cfalse);
        }
        // A branch of "blank" evaluates to null; blank is set so loadInput's next pass reuses the
        // current line.
        if(templ == null)
        {
            blank = true;
            return;
        }
        // eval returns a String for a single entry, including a nested '?' or '#' entry, or a List
        // for several.
        if(templ instanceof String)
        {
            handleTokens((String)templ, tokens);
        }
        else
        {
            handleTokens((List)templ, tokens);
        }
    }
    //dead simple looping, with syntax and newline/rowloop support
    public static void handleLoop(String s, String tokens[])
    {
        String cond = "c|r|\\{";
        // -1 means the loop is not of that kind; below, the chosen kind is set to 1 and later
        // replaced by the iteration count.
        int rowLoop = -1;
        int compound = -1;
        // 99, 114 and 123 are the codes of 'c', 'r' and '{'; the earliest of these in the entry
        // picks the loop kind, so a count name containing c or r ends at that letter.
        int cInd = s.indexOf(99);
        int rInd = s.indexOf(114);
        int bInd = s.indexOf(123);
        int opInd = -1;
        if(cInd == -1)
        {
            // A missing character is moved to Integer.MAX_VALUE so it never wins the comparisons
            // below.
            cInd = 0x7fffffff;
        }
        if(rInd == -1)
        {
            rInd = 0x7fffffff;
        }
        if(bInd == -1)
        {
            bInd = 0x7fffffff;
        }
        // 'c' gives a plain single-line loop, 'r' a row loop over several lines, and otherwise the
        // '{' compound kind is chosen.
        if(cInd < rInd && cInd < bInd)
        {
            opInd = cInd;
        }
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
        // Dropping the leading '#' shifts positions by one, so the operator sits at opInd - 1. For
        // "#n{\,a,b}", opInd is 2, the operator is '{', opKey is "n" and arg is "\,a,b}".
        s = s.substring(1);
        String operator = (new StringBuilder()).append("").append(s.charAt(opInd - 1)).toString();
        String arg = s.substring(opInd);
        String opKey = s.substring(0, opInd - 1);
        boolean literalOperand = false;
        // A count in single quotes is a literal: '3' becomes a throwaway Parameter holding Integer
        // 3.
        if(opKey.startsWith("'"))
        {
            literalOperand = true;
        }
        Parameter operand = null;
        if(!literalOperand)
        {
            operand = getParameter(opKey);
            // An unknown count name skips the loop entirely; the line loadInput already read is
            // not reused.
            if(operand == null)
            {
                return;
            }
        }
        else
        {
            operand = new Parameter();
            operand.setValue(new Integer(Integer.parseInt(opKey.substring(1,opKey.length()-1))));
        }
        // Only a trailing '}' is removed; the '{' was already consumed as the operator character.
        if(arg.charAt(arg.length() - 1) == '}')
        {
            arg = arg.substring(0, arg.length() - 1);
        }
        Object templ = null;
        // The count parameter must hold an Integer here, or the casts in loop and below throw; a
        // count of zero yields an empty string and ends the entry.
        String loopExpr = loop(operand, arg);
        if(loopExpr.length() == 0)
        {
            return;
        }
        templ = eval(loopExpr);
        // Drops the line's first token; only the plain kind uses this shortened copy, while the
        // row and compound kinds start from the full line.
        String tokens2[] = new String[tokens.length - 1];
                    if(debug)
                {
                   System.out.println("\n\n\nFound loop!");
                   System.out.println((new StringBuilder()).append("\t\tOperand hash:").append(opKey).toString());
                   System.out.println((new StringBuilder()).append("\t\tIterations:").append(operand.getValue()).toString());
                   System.out.println((new StringBuilder()).append("\t\tOperator:").append(operator).toString());
                   System.out.println((new StringBuilder()).append("\t\tArg:").append(arg).toString());
             }
        if(rowLoop == 1)
        {
            rowLoop = ((Integer)operand.getValue()).intValue();
        }
        if(compound == 1)
        {
            compound = ((Integer)operand.getValue()).intValue();
        }
        for(int i = 1; i < tokens.length; i++)
        {
            tokens2[i - 1] = tokens[i];
        }

        // Plain kind: all expanded copies, such as a+0, b+0, a+1, b+1, take successive tokens from
        // this one line after its first token.
        if((templ instanceof String) && rowLoop == -1 && compound == -1)
        {
            handleTokens((String)templ, tokens2);
        }
        else
            if((templ instanceof List) && rowLoop == -1 && compound == -1)
            {
                handleTokens((List)templ, tokens2);
            }
            else
                if(rowLoop != -1)
                {
                    // A single expanded entry becomes a one-element list, so the slicing below
                    // treats both cases alike.
                    List tList = (templ instanceof List) ? (List)templ
                        : java.util.Collections.singletonList(templ);
                    int endInd = tList.size();
                    int ind = 0;
                    for(int i = 0; i < rowLoop;)
                    {
                        String rtokens[] = tokens;
                        if(rtokens != null)
                        {
                            List templElem = new ArrayList();
                            endInd = tList.size();
                            // Each row takes an equal share of the list: count 2 with arg "a,b"
                            // gives a+0, b+0, a+1, b+1, so row 0 fills a+0 and b+0 from the
                            // current line and row 1 fills a+1 and b+1 from the next.
                            endInd = endInd / rowLoop;
                            for(int j = 0; j < endInd; j++)
                            {
                                String templStr = (String)tList.get(ind);
                                templElem.add(templStr);
                                ind++;
                            }

                            handleTokens(templElem, rtokens);
                            i++;
                        }
                        else
                            break;
                        // No line is read after the last row, so loadInput's next pass starts with
                        // the line after the loop's data; a null line ends the rows early.
                        if(i != rowLoop)
                        {
                            tokens = nextLineTokens(currentReader, delim);
                        }
                    }

                }
                else
                    if(compound != -1)
                    {
                        List tList = (List)templ;
                        int endInd = tList.size();
                        // Starts at index 1, so the first expanded entry is never processed. For
                        // count 2 and arg "\,a,b" the list is \, a+0, b+0, \, a+1, b+1: a+0 and
                        // b+0 take the current line, the backslash closes that group, and a+1, b+1
                        // take the next line.
                        int ind = 1;
                        for(int i = 0; ind < endInd;)
                        {
                            String rtokens[] = tokens;
                            if(rtokens != null)
                            {
                                List templElem = new ArrayList();
                                boolean nline = false;
                                for(int j = 0; !nline && ind < endInd; j++)
                                {
                                    String templStr = (String)tList.get(ind);
                                    // A backslash entry marks a line break and is itself never
                                    // assigned.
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
                            else
                                break;
                            // A new line is read only while entries remain, so nothing past the
                            // loop's data is consumed.
                            if(ind < endInd)
                            {
                                tokens = nextLineTokens(currentReader, delim);
                            }
                            i++;
                        }

                    }
    }





 //method for assinging values to parameters, used to to coefficient
 //multiplication/division, etc.

    private static void setParamValue(Parameter p, String s)
    {
        // The parameter's current value type decides how the token is converted, so a parameter
        // needs a Float, Integer or String value before loading.
        Object v = p.getValue();
        if(v instanceof Float)
        {
            if(p.getCoeff() == null)
            {
                p.setValue(new Float(s));
            }
            else
            {
                Float fval = new Float(s);
                // A Float with a coefficient stores the token divided by it: token "5" with
                // coefficient 2.0 gives 2.5.
                p.setValue(new Float(fval.floatValue() / p.getCoeff().floatValue()));
            }
        }
        else
            if(v instanceof Integer)
            {
                // A token that is not a whole number makes the Integer constructor throw
                // NumberFormatException.
                p.setValue(new Integer(s));
            }
            else
                if(v instanceof String)
                {
                    p.setValue(s);
                }
                else
                {
                    throw new RuntimeException("Illegal parameter value! Must be one of: float, integer, string!");
                }

    }

//Used for evaluating the conditional expressions in template
    public static boolean compare(Parameter operand, String literal, String operator)
    {
        // The literal is parsed to the operand's own type, and any operator other than "=" or "<"
        // is treated as greater-than: Integer 3 against literal "2" with ">" gives a positive
        // compareTo, so the test is true.
        Object operandValue = operand.getValue();
        if(operandValue instanceof Float)
        {
            Float comp = new Float(literal);
            Float value = (Float)operandValue;
            int res = value.compareTo(comp);
            if(operator.equals("="))
            {
                return res == 0;
            }
            if(operator.equals("<"))
            {
                return res < 0;
            } else
            {
                return res > 0;
            }
        }
        if(operandValue instanceof String)
        {
            String value = (String)operandValue;
            // Strings compare lexicographically, so "10" counts as less than "9" here.
            int res = value.compareTo(literal);
            if(operator.equals("="))
            {
                return res == 0;
            }
            if(operator.equals("<"))
            {
                return res < 0;
            } else
            {
                return res > 0;
            }
        }
        if(operandValue instanceof Integer)
        {
            Integer comp = new Integer(literal);
            Integer value = (Integer)operandValue;
            int res = value.compareTo(comp);
            if(operator.equals("="))
            {
                return res == 0;
            }
            if(operator.equals("<"))
            {
                return res < 0;
            } else
            {
                return res > 0;
            }
        } else
        {
            // Operands of any other value type never match, so the false branch is taken.
            return false;
        }
    }
    /* Evaluates String of template. Conditionals and loops are returned unchanged,
     * "blank" yields null, a single entry is returned as a String, otherwise an
     * ArrayList of the template entries is returned.
    */
    public static Object eval(String expr)
    {
        String delim = ",";
        // Nested conditionals and loops are returned whole so the caller dispatches them again.
        if(expr.charAt(0) == '?' || expr.charAt(0) == '#')
        {
            return expr;
        }

        String tokens[] = expr.split(delim);
        ArrayList tempList = new ArrayList();
        boolean cat = false;
        String templS = tokens[0];
        for(int i = 1; i < tokens.length + 1; i++)
        {
            if(cat)
            {
                templS = (new StringBuilder()).append(templS).append(",").append(tokens[i - 1]).toString();
            } else
            {
                templS = tokens[i - 1];
            }
            // 114 is the code of 'r'. A piece containing r starts a run that joins following
            // pieces with commas until the end or a piece starting with a backslash:
            // "x,#nra,b,\,y" gives x, "#nra,b", \, y. Any piece containing r, not only a loop, has
            // this effect.
            if(tokens[i - 1].indexOf(114) != -1)
            {
                cat = true;
            }
            if(i == tokens.length)
            {
                cat = false;
            } else
            if(tokens[i].startsWith("\\"))
            {
                cat = false;
            }
            if(!cat)
            {
                tempList.add(templS);
            }
        }

        // A single piece is returned as a plain String, or null for "blank", which callers treat
        // as a blank step.
        if(tokens.length == 1)
        {
            if(expr.equals("blank"))
            {
                return null;
            } else
            {
                return tokens[0];
            }
        } else
        {
            return tempList;
        }
    }
 /* Expands parameters for looping, by creating a clone of each referenced parameter
 * per iteration under the key name+iteration, and returns the expanded template string.
 */
    public static String loop(Parameter op, String arg)
    {
        // Each argument is copied once per iteration under name+i, and the result lists the copies
        // in iteration order: count 2 and arg "a,b" give "a+0,b+0,a+1,b+1".
        int lim = ((Integer)op.getValue()).intValue();
        String args[] = arg.split(",");
        String argn = "";
        String cat = "";
        for(int i = 0; i < lim; i++)
        {
            for(int j = 0; j < args.length; j++)
            {
                argn = args[j];
                // A backslash argument is passed through as a line-break marker with no parameter
                // behind it.
                if(argn.charAt(0) != '\\')
                {
                    // Conditionals and arguments containing '#' (code 35) are not copied here; a
                    // conditional still gets the +i suffix on its text.
                    if(argn.charAt(0) != '?' && argn.indexOf(35) == -1)
                    {
                        cloneParameter(argn, (new StringBuilder()).append(argn).append("+").append(i).toString());
                        if(debug)
                        {
                            System.out.println((new StringBuilder()).append("Created param:").append(argn).append("+").append(i).toString());
                        }
                    } else if(argn.charAt(0) == '#')
                    {
                        // A nested loop such as "#mrx" splits at its r or c into count m and body
                        // x; both are copied, and for i = 0 the entry becomes "#m+0rx", then
                        // "#m+0rx+0" after the suffix below.
                        String args2[] = argn.split("r|c");
                        args2[0] = args2[0].substring(1);
                        cloneParameter(args2[0], (new StringBuilder()).append(args2[0]).append("+").append(i).toString());
                        if(debug)
                        {
                            System.out.println((new StringBuilder()).append("Created param:").append(args2[0]).append("+").append(i).toString());
                        }
                        cloneParameter(args2[1], (new StringBuilder()).append(args2[1]).append("+").append(i).toString());
                        if(debug)
                        {
                            System.out.println((new StringBuilder()).append("Created param:").append(args2[1]).append("+").append(i).toString());
                        }
                        argn = (new StringBuilder()).append("#").append(args2[0]).append("+").append(i).append(argn.charAt(args2[0].length() + 1)).append(args2[1]).toString();
                    }
                    // The first piece has no leading comma; every later one, backslash markers
                    // included, is joined with one.
                    if(i == 0 && j == 0)
                    {
                        cat = (new StringBuilder()).append(cat).append(argn).append("+").append(i).toString();
                    } else
                    {
                        cat = (new StringBuilder()).append(cat).append(',').append(argn).append("+").append(i).toString();
                    }
                } else
                if(i == 0 && j == 0)
                {
                    cat = (new StringBuilder()).append(cat).append("\\").toString();
                } else
                {
                    cat = (new StringBuilder()).append(cat).append(",\\").toString();
                }
            }

        }

        return cat;
    }
//method for converting next line in text file to array of tokens
    private static String[] nextLineTokens(BufferedReader reader, String delim)
    {
        String line = null;
        String tokens[] = null;
        boolean read = false;
        try
        {
            while(!read)
            {
                // Lines are read until one has content, so a line of only whitespace is skipped.
                line = reader.readLine();
                if(line == null)
                {
                    return null;
                }
                // Everything from the first '!' on is an objectify comment and is dropped.
                line = line.replaceFirst("!.*", "");
                // A line empty after stripping, such as an empty line or one starting with '!',
                // returns null, which loadInput and the loops treat as end of data.
                if(line.length() == 0)
                {
                    return null;
                }
                // Leading whitespace is removed so the split does not yield an empty first token.
                if(Character.isWhitespace(line.charAt(0)))
                {
                    line = line.replaceFirst("\\s+", "");
                }
                if(line.length() != 0)
                {
                    tokens = line.split(delim);
                    read = true;
                }

            }
        }
        catch(Exception e)
        {
            // A read error is printed and null is returned, which callers take as end of data.
            e.printStackTrace();
        }
        return tokens;
    }
    //method used internally to get parameter from hashtable with name given
    private static Parameter getParameter(String name)
    {
        //acquire parameter from map
        Parameter p = (Parameter)paramsTable.get(name);
        // Returns null when the key is absent; callers then skip the entry or auto-create it.
        return p;
    }

    //create new parameter and assign name
    private static Parameter createParameter(String name)
    {
        // Registers the new parameter under its key at once; callers set its empty String value
        // and name afterwards.
        Parameter p = new Parameter();
        p.setHashKey(name);
        paramsTable.put(name, p);
        return p;
    }

   //method for cloning of parameter
    private static Parameter cloneParameter(String name, String clonedName)
    {
        Parameter clone = null;
        //acquire parameter for cloning from map
        Parameter p = getParameter(name);

        // A missing source is auto-created with an empty String value, as in handleTokens, so its
        // copies store tokens as text.
        if(p == null && autoCreate)
        {
            p = new Parameter();
            p.setValue("");
            p.setHashKey(name);
            paramsTable.put(name, p);

        }

        if(p == null)
        {
            // With auto-creation off, a missing source yields no copy, and handleTokens later
            // skips the name+i entry.
            return null;
        }
        //clone it
        clone = (Parameter)p.clone();
        clone.setHashKey(clonedName);

        // A later iteration or call with the same copy name replaces the earlier entry in the
        // table.
        paramsTable.put(clonedName, clone);


        return clone;
    }

}
