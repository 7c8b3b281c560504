/*
 * Collects parameter definitions from an XML document through SAX callbacks. startElement sets
 * phase from the element name, and characters gathers the element text in cat. endElement stores
 * that text into the current Parameter according to phase, then steps phase back to the enclosing
 * level. On each closing 'parameter' the Parameter is filed by its hash key and the key is added
 * to the current view's list; on each closing 'parameterset' that list is stored under the view
 * name.
 */
package objectify;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class ParamHandler extends DefaultHandler
{
  boolean debug = true;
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
  private List list;
  private Hashtable views;
  private Parameter para;
  /**
   * Current position: -1 outside any view, VIEW, PARAMETER, or one of the child-element phases
   * while inside a parameter.
   */
  private int phase = -1;
  private final int NAME = 1;
  private final int VALUE = 2;
  private final int UNIT = 3;
  private final int VIEW = 4;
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
  String viewName;
  private boolean inDouble = false;
  private Hashtable parameterSet;
  /**
   * Text of the current element; reset at each start tag and appended to by characters, since a
   * parser may deliver text in several pieces.
   */
  String cat;

  public ParamHandler()
    {
			para = new Parameter();
      list = new ArrayList();
			parameterSet = new Hashtable();
      if(views == null) {
        views = new Hashtable();
      }
    }

  public void startElement(String namespaceURI, String localName, String qualifiedName, Attributes atts) throws SAXException {
  cat = "";
  if(localName.equals(view)){
    phase = VIEW;
    if(debug)System.out.println("IN VIEW PHASE:");
  }else if(localName.equals(name)){
    if(phase == VIEW){
      phase = VIEWNAME;
      viewName = "";
    }else if(phase == PARAMETER){
      phase = NAME;
    }
  }else if(localName.equals(param)){
			  phase = PARAMETER;
    }else if((phase == PARAMETER) && localName.equals(unit)){
      phase = UNIT;
    }else if((phase == PARAMETER) && localName.equals(value)){
      phase = VALUE;
    }else if((phase == PARAMETER) && localName.equals(hash)){
      phase = HASH;
    }else if((phase == PARAMETER) && localName.equals(min)){
      phase = MIN;
    }else if((phase == PARAMETER) && localName.equals(max)){
      phase = MAX;
    }else if((phase == PARAMETER) && localName.equals(deflt)){
      phase = DEFAULT;
    }else if((phase == PARAMETER) && localName.equals(desc)){
      phase = DESC;
    }else if((phase == PARAMETER) && localName.equals(coeff)){
      phase = COEFF;
    }else if((phase == PARAMETER) && localName.equals(comment)){
      phase = COMMENT;
    }else if((phase == PARAMETER) && localName.equals(mininclusive)){
      phase = MININCLUSIVE;
    }
  }

    public void endDocument()
    {
    }

    /**
    End element (invoked by parser when leaving element).  See also {@link org.xml.sax.ContentHandler} in the API reference.
    */
    public void endElement(String namespaceURI, String localName, String qualifiedName) throws SAXException {
    if(phase == NAME) {
      if(debug)System.out.print("\tParam:" + cat);
      para.setName(cat);
    }else if(phase == VALUE) {
      // The value element holds a type name, not a value: it sets a zero, false or empty default
      // of that type, and any other name leaves the value unchanged.
      String valtype = cat;
      if(valtype.equalsIgnoreCase("float")){
         para.setValue(new Float(0.0f));
      }else if(valtype.equalsIgnoreCase("integer")){
         para.setValue(new Integer(0));
      }else if(valtype.equalsIgnoreCase("boolean")){
         para.setValue(new Boolean(false));
      }else if(valtype.equalsIgnoreCase("string")){
         para.setValue(new String());
      }
    }else if(phase == UNIT) {
      para.setUnit(cat);
    }else if(phase == HASH) {
      String val = cat;
      if(debug)System.out.print(" Hash:" + val + "\n");
      para.setHashKey(val);
    }else if(phase == VIEWNAME) {
      viewName += cat;
    }else if(phase == MAX) {
      String val = cat;
			// Min, max and default are parsed by the type of the current value, so they are
			// ignored unless the value element came first in the parameter.
			Object o = para.getValue();
			if(o instanceof Float) {
      	para.setMaxValue(new Float(val));
			}else if(o instanceof Integer) { 
      	para.setMaxValue(new Integer(val));
			}
    }else if(phase == MIN) {
      String val = cat;
			Object o = para.getValue();
			if(o instanceof Float) {
      	para.setMinValue(new Float(val));
			}else if(o instanceof Integer) {
      	para.setMinValue(new Integer(val));
			}
    }else if(phase == DEFAULT) {
      String val = cat;
			Object o = para.getValue();
			if(o instanceof Float) {
      	para.setValue(new Float(val));
			}else if(o instanceof Integer) {
      	para.setValue(new Integer(val));
      }else if(o instanceof Boolean) {
        para.setValue(new Boolean(val.trim()));
      }else if(o instanceof String) {
        para.setValue(val);
			}
    }else if(phase == DESC) {
      String val = cat;
      para.setDescription(val);
    }else if(phase == COEFF) {
			String val = cat;
      // Text that is not a number makes new Float throw NumberFormatException here.
      para.setCoeff(new Float(cat));
    }else if(phase == COMMENT) {
      String val = cat;
      para.setComment(val);
    }else if(phase == MININCLUSIVE) {
      String val = cat;
      // Only the exact text 'y' marks the bound inclusive.
      para.setMinBoundInclusive(val.equals("y"));
    }
      // Closing a child of a parameter returns to PARAMETER, closing a parameter or view name
      // returns to VIEW, and closing a view leaves all views.
      if(phase == VIEW) {
            phase = -1;
        }else if(phase == PARAMETER) {
            phase = VIEW;
        }else if(phase == VIEWNAME) {
          phase = VIEW;
        }else {
            phase = PARAMETER;
        }
        if(localName.equals(param)) {
					// Only the first parameter with a given hash key is kept in parameterSet; a
					// repeat still adds its key to the view list. The hash key must be set, since
					// Hashtable rejects null keys.
					if(!parameterSet.containsKey(para.hashKey())) {
          	list.add(para.hashKey());
						parameterSet.put(para.hashKey(),para);
					}else {
						list.add(para.hashKey());
					}
          para = new Parameter();
        }else if(localName.equals(view)) {
          // A later view with the same name replaces an earlier one; list is then restarted for
          // the next view.
          views.put(viewName,list);
          list = new ArrayList();
        }
      }

    /**
    Character data (invoked by parser when secondary character data is recognized).  See also {@link org.xml.sax.ContentHandler} in the API reference.
    */
    public void characters(char[] ch, int start, int length) throws SAXException
    {
      cat += new String(ch,start,length);
    }
  public Hashtable getAllParams() {
    return parameterSet;
  }
  /**
   * Maps each view name to its list of hash keys, in document order.
   */
  public Hashtable getParams() {
    return views;
  }
  
}
