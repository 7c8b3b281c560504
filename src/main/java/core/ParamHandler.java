/*
 * Turns a parameter XML document into two tables while a SAX parser streams it: every parameter
 * keyed by its hash text, and each parameter set's name mapped to the ordered list of hash keys it
 * holds. startElement picks a phase from the element name and clears the text buffer, characters
 * appends text to that buffer, and endElement stores the text in the Parameter being built, steps
 * the phase back a level and files the finished Parameter or set. The phase, the buffer and the
 * current Parameter are shared across these callbacks, so one handler serves one parse, and the
 * getters are meant to be read after it ends.
 */
package core;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * SAX handler that collects parameter sets and their parameters.
 */
public class ParamHandler extends DefaultHandler {

        /**
         * Copied from Main.debug when the handler is created, so later changes to Main.debug do
         * not affect it.
         */
        boolean debug = Main.debug;
	/**
	 * Element names the handler recognizes; they are compared exactly, with case, against the
	 * local name.
	 */
	private String view = "parameterset";
	private String param = "parameter";
	private String name = "name";
	private String value = "value";
	private String unit = "unit";
        private String hash = "hash";
	private String min = "min";
        private String deflt = "default";
	private String max = "max";
	private String desc = "description";
	private String coeff = "coeff";
	private String comment = "comment";
	private String mininclusive = "mininclusive";
	private String maxinclusive = "maxinclusive";
	private String helpid = "helpid";
	/**
	 * Hash keys of the parameters in the set being read, in document order; handed to views when
	 * the set ends and then replaced by a new list.
	 */
	private List list;
	/**
	 * Maps a set name to its list of hash keys; a later set with the same name replaces the
	 * earlier one.
	 */
	private Hashtable views;
	/**
	 * Parameter being filled; a fresh one is created after each parameter element ends.
	 */
	private Parameter para;
	/**
	 * Position in the document: -1 outside any set, VIEW inside a set, PARAMETER inside a
	 * parameter, and one of the leaf codes while inside a child of a parameter.
	 */
	private int phase = -1;
	private final int NAME = 1;
	private final int VALUE = 2;
	private final int UNIT = 3;
	private final int VIEW = 4
			;
        private final int HASH = 22;
	private final int VIEWNAME = 5;
	private final int PARAMETER = 6;
	private final int MAX = 7;
	private final int MIN = 8;
        private final int DEFAULT = 9;
	private final int DESC = 10;
	private final int COEFF = 11;
	private final int COMMENT = 12;
	private final int MININCLUSIVE = 13;
	private final int MAXINCLUSIVE = 14;
	private final int HELPID = 15;
	String viewName;
	private boolean inDouble = false;
	/**
	 * Maps a hash key to the first Parameter defined with that key.
	 */
	private Hashtable parameterSet;

	/**
	 * Text of the current element; startElement resets it and characters appends to it, because a
	 * parser may deliver one text node in several pieces.
	 */
	String cat;

	/**
	* ParamHandler constructor
	*/
	public ParamHandler() {

		para = new Parameter();
		list = new ArrayList();
		parameterSet = new Hashtable();

		if (views == null) {
			views = new Hashtable();
		}
	}

	/**
	 * startElement
	 *
	 * @param namespaceURI String
	 * @param localName String
	 * @param qualifiedName String
	 * @param atts Attributes
	 */
	public void startElement(String namespaceURI, String localName,
							 String qualifiedName, Attributes atts) throws SAXException {

		// init character buffer
		cat = "";

		if (localName.equals(view)) {
			phase = VIEW;
			if (debug) System.out.println("IN VIEW PHASE:");
		}
		else {
			// A name element is the set name when directly inside a set and the parameter name
			// when inside a parameter; anywhere else it leaves the phase unchanged.
			if (localName.equals(name)) { // name
				if (phase == VIEW)
					//name is viewname
					phase = VIEWNAME;
				else if (phase == PARAMETER)
					//name is parametername
					phase = NAME;
			}
			else {
				if (localName.equals(param)) { //parameter
					phase = PARAMETER;
				}
				else {
					// Children are recognized only directly inside a parameter; an unknown child
					// leaves the phase at PARAMETER.
					if (phase == PARAMETER) {
						if (localName.equals(unit)) {
							phase = UNIT;
						}
						else if (localName.equals(value)) {
							phase = VALUE;
						}
						else if(localName.equals(hash)){
                                                	phase = HASH;
                                                }
						else if(localName.equals(min)){
							phase = MIN;
						}
						else if(localName.equals(max)){
							phase = MAX;
						}
                                                else if(localName.equals(deflt)){
							phase = DEFAULT;
						}
						else if(localName.equals(desc)){
							phase = DESC;
						}
						else if(localName.equals(coeff)){
							phase = COEFF;
						}
						else if (localName.equals(comment)){
							phase = COMMENT;
						}
						else if (localName.equals(mininclusive)){
							phase = MININCLUSIVE;
						}
						else if (localName.equals(maxinclusive)){
							phase = MAXINCLUSIVE;
						}
						else if (localName.equals(helpid)){
							phase = HELPID;
						}
					}
				}
			}
		}
	}

	/**
	 * endDocument
	 */
	public void endDocument() {
	}

	/**
	 * endElement
	 *
	 * @param namespaceURI String
	 * @param localName String
	 * @param qualifiedName String
	 */
	public void endElement(String namespaceURI, String localName, String qualifiedName) throws
			SAXException {

		// endElement only collects data and inserts them into
		// descendant object
		if (phase == NAME) {
			if (debug) System.out.print("\tParam:"+cat);
			para.setName(cat);
		}
		else if (phase == VALUE) {
			// the value element names the value type
			String valtype = cat;
			// The text is matched untrimmed and ignoring case, and only these four words set a
			// placeholder value; other text leaves the value as it was. The placeholder's class
			// decides how min, max and default are parsed, so the value element must come before
			// them.
			if (valtype.equalsIgnoreCase("float")) {
				para.setValue(new Float(0));
			}
			else if (valtype.equalsIgnoreCase("integer")) {
				para.setValue(new Integer(0));
			}
			else if (valtype.equalsIgnoreCase("boolean")) {
				para.setValue(new Boolean(false));
			}
			else if (valtype.equalsIgnoreCase("string")) {
				para.setValue(new String());
			}
		}
		else if (phase == UNIT) {
			String unit = cat;
			para.setUnit(unit);
		}
                else if (phase == HASH) {
                        String val = cat;
                        if (debug) System.out.print(" Hash:"+val+"\n");
                        para.setHashKey(val);
                }
		else if (phase == VIEWNAME) {
			viewName = cat;
		}
		else if (phase == MAX) {
                        String val = cat;
                        //Make sure it's a numeric value
                        Object o = para.getValue();
                        // Bounds are parsed only for Float and Integer values; for any other type,
                        // or before a value type is read, the text is dropped. Text that is not a
                        // number throws NumberFormatException, which ends the parse.
                        if(o instanceof Float) {
				para.setMaxValue(new Float(val));
			}
			else if (o instanceof Integer){
                		para.setMaxValue(new Integer(val));
			}
		}
		else if (phase == MIN) {
                        String val = cat;
                        //Make sure it's a numeric value
                        Object o = para.getValue();
                        if(o instanceof Float) {
				para.setMinValue(new Float(val));
			}
			else if (o instanceof Integer){
                		para.setMinValue(new Integer(val));
			}
		}
		else if (phase == DEFAULT) {
			String val = cat;
			Object o = para.getValue();
			// The default replaces the placeholder with a parsed value of the same class; for
			// Boolean, only "true" in any case gives true, so "yes" gives false.
			if(o instanceof Float)
			{
				para.setValue(new Float(val));
			}
			else if (o instanceof Integer)
			{
                		para.setValue(new Integer(val));
			}
			else if (o instanceof String)
			{
				para.setValue(val);
			}
			else if (o instanceof Boolean)
			{
				para.setValue(new Boolean(val));
			}
		}
		else if (phase == DESC) {
			String val = cat;
			para.setDescription(val);
		}
		else if (phase == COEFF) {
			String val = cat;
			para.setCoeff(new Float(cat));
		}
		else if (phase == COMMENT) {
			String val = cat;
			para.setComment(val);
		}
		else if (phase == MININCLUSIVE) {
			String val = cat;
			// Only the exact text y marks the bound inclusive; Y or yes count as false.
			para.setMinBoundInclusive(val.equals("y"));
		}
		else if (phase == MAXINCLUSIVE) {
			String val = cat;
			para.setMaxBoundInclusive(val.equals("y"));
		}
		else if (phase == HELPID) {
			String val = cat;
			para.setHelpId(val);
		}

		// manage phases
		if (phase == VIEW) {
			phase = -1;
		}
		else if (phase == PARAMETER) {
			phase = VIEW;
		}
		else if (phase == VIEWNAME) {
			phase = VIEW;
		}
		else {
			phase = PARAMETER;
		}

		if (localName.equals(param)) {
			// A parameter with no hash element has a null key, which Hashtable rejects with a
			// NullPointerException. For a key already seen, the earlier Parameter stays stored and
			// this one is dropped, but the key is still listed in the current set, so two sets can
			// share one Parameter object.
			if (!parameterSet.containsKey(para.hashKey())) {
				list.add(para.hashKey());
				parameterSet.put(para.hashKey(), para);
			}
                        // duplicate definition: only the key is recorded
			else {
				list.add(para.hashKey());
			}
			para = new Parameter();
		}
		else if (localName.equals(view)) {
			// Keyed by the text of the set's name element, kept in viewName.
			views.put(viewName, list);
			list = new ArrayList();
		}
	}

	/**
	 * characters
	 *
	 * @param ch char[]
	 * @param start int
	 * @param length int
	 */
	public void characters(char[] ch, int start, int length) throws SAXException {
		cat = cat + new String(ch, start, length);
	}

	/**
	 * Returns the handler's own table, not a copy.
	 */
	public Hashtable getAllParams() {
		return parameterSet;
	}

	public Hashtable getParams() {
		return views;
	}

}
