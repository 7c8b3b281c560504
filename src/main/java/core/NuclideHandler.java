/*
 * Builds Nuclide objects from the SAX events of a nuclide XML document, treating the element
 * nesting as a small state machine held in the phase field. startElement moves the phase down from
 * nuclide level to a field, state or line element; characters gathers that element's text into
 * value; endElement converts the text, stores it on the current Nuclide, State or Line, and moves
 * the phase back up. Closing a state or line attaches the finished object to the current nuclide,
 * and closing a nuclide stamps it with the library name and appends it to the list that
 * getNuclides returns.
 */
package core;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class NuclideHandler extends DefaultHandler {


	private Nuclide dummy;
	private Nuclide nuclideObj;
	private State stateObj;
	private Line lineObj;
	private String library;
	private String phase;
	/**
	 * Tag names double as phase markers: phase only ever holds one of these String objects, so the
	 * == tests below match by identity. No branch checks uncHalflife, production, betaBranching or
	 * uncBetaBranching, so elements with those names leave the phase unchanged and their text is
	 * dropped.
	 */
	private String nuclide="nuclide";
	private String name="name";
	private String halflife="halflife";
	private String natAbundance="natAbundance";
	private String z="z";
	private String a="a";
	private String daughter = "daughter";
	private String parent="parent";
	private String comments="comments";
	private String numberOfLines="numberOfLines";
	private String halflifeUnit="halflifeUnit";
	private String uncHalflife = "uncHalflife";
	private String production = "production";
	private String alphaBranching = "alphaBranching";
	private String uncAlphaBranching = "uncAlphaBranching";
	private String betaBranching = "betaBranching";
	private String uncBetaBranching = "uncBetaBranching";
	private String state="state";
	private String number="number";
	private String parity="parity";
	private String spin="spin";
	private String energy="energy";
	private String line="line";
	private String initialState="initialState";
	private String finalState="finalState";
	private String xRayEnergy="xRayEnergy";
	private String lineType="lineType";
	private String lineEnergy="lineEnergy";
	private String uncLineEnergy="uncLineEnergy";
	private String lineYield="lineYield";
	private String uncLineYield="uncLineYield";
	/**
	 * Text of the element being read; startElement clears it, so it holds only text that arrived
	 * after the most recent start tag.
	 */
	private String value;

	private List nuclideList;
	private Hashtable nuclideSet;

	/**
	 * lib is copied onto the library field of every nuclide this handler completes.
	 */
	public NuclideHandler(String lib) {
        library = lib;
		nuclideObj=new Nuclide();
		stateObj=new State();
		lineObj=new Line();
		nuclideList=new ArrayList();
		nuclideSet=new Hashtable();
		dummy=new Nuclide();
		dummy.setName("Line energy");
		dummy.setA(0);
		dummy.setHalflife(0);
		dummy.setZ(0);
		dummy.setNumberOfLines(1);
		dummy.setNaturalAbundance(0);
	}

	public void startElement(String namespaceURI, String localName, String qualifiedName, Attributes atts)  throws SAXException {
		// Clearing here drops whitespace gathered between elements before the new element's own
		// text arrives.
		value="";

		// Tested before any phase check, so a nuclide start tag sets the phase whatever the
		// current phase is.
		if (localName.equals(nuclide)) {
			phase=nuclide;

		} else if (phase==nuclide) {

			// Child elements not named in this chain keep the phase at nuclide, so their text is
			// collected but stored nowhere.
			if (localName.equals(name)) {
				phase=name;

			} else if (localName.equals(parent)) {
				phase=parent;

			} else if (localName.equals(daughter)) {
				phase=daughter;

			} else if (localName.equals(halflife)) {
				phase=halflife;

			} else if (localName.equals(natAbundance)) {
				phase=natAbundance;

			} else if (localName.equals(z)) {
				phase=z;

			} else if (localName.equals(a)) {
				phase=a;

			} else if (localName.equals(numberOfLines)) {
				phase=numberOfLines;
			} else if (localName.equals(halflifeUnit)) {
				phase=halflifeUnit;
			} else if (localName.equals(alphaBranching)) {
				phase=alphaBranching;
			} else if (localName.equals(uncAlphaBranching)) {
				phase=uncAlphaBranching;
			} else if (localName.equals(state)) {
				phase=state;
			}
			else if (localName.equals(line)) {
				phase=line;
			}

		} else if (phase==state) {

			if (localName.equals(number)) {
				phase=number;

			} else if (localName.equals(parity)) {
				phase=parity;

			} else if (localName.equals(spin)) {
				phase=spin;

			} else if (localName.equals(energy)) {
				phase=energy;
			}
		} else if (phase==line) {

			 if (localName.equals(initialState)) {
				phase=initialState;

			} else if (localName.equals(finalState)) {
				phase=finalState;

			} else if (localName.equals(xRayEnergy)) {
				phase=xRayEnergy;

			} else if (localName.equals(lineEnergy)) {
				phase=lineEnergy;

			} else if (localName.equals(uncLineEnergy)) {
				phase=uncLineEnergy;
			} else if (localName.equals(lineYield)) {
				phase=lineYield;
			} else if (localName.equals(uncLineYield)) {
				phase=uncLineYield;
			} else if (localName.equals(lineType)) {
				phase=lineType;
			}
		}
	}

	public void endDocument() {
	}

	public void endElement(String namespaceURI, String localName, String qualifiedName)  throws SAXException {
		// Only the nuclide's own closing tag at nuclide level finishes it; nuclideObj is then
		// replaced so later fields go to a fresh object.
		if (phase==nuclide && localName.equals(nuclide)) {
			nuclideObj.library = library;
			nuclideList.add(nuclideObj);
			nuclideObj=new Nuclide();
			phase=null;

		} else if (phase==name) {
			nuclideObj.setName(value);
			phase=nuclide;

		} else if (phase==z) {
			nuclideObj.setZ(Integer.parseInt(value));
			phase=nuclide;

		} else if (phase==a) {
			nuclideObj.setA(Integer.parseInt(value));
			phase=nuclide;

		} else if (phase==parent) {
			nuclideObj.setParent(value);
			phase=nuclide;

		} else if (phase==daughter) {
			nuclideObj.setDaughter(value);
			phase=nuclide;

		} else if (phase==natAbundance) {
			// new Float(value) throws NumberFormatException for empty or non-numeric text, and
			// that unchecked exception propagates out of the parser.
			nuclideObj.setNaturalAbundance((new Float(value)).floatValue());
			phase=nuclide;

		} else if (phase==halflife) {
			nuclideObj.setHalflife((new Float(value)).floatValue());
			phase=nuclide;

		} else if (phase==halflifeUnit) {
			// keep only the non-digit characters of the unit
			String unitText = "";
			// Only digits are dropped, so "1.5h" becomes ".h" and any spaces are kept.
			for(int i=0; i<value.length(); i++)
				if(!Character.isDigit(value.charAt(i))) unitText=unitText+value.charAt(i);
			nuclideObj.setHalflifeUnit(unitText);
			phase=nuclide;

		} else if (phase==numberOfLines) {
			nuclideObj.setNumberOfLines(Integer.parseInt(value));
			phase=nuclide;

		} else if (phase==alphaBranching) {
			nuclideObj.setAlphaBranching(new Float(Float.parseFloat(value)));
			phase=nuclide;

		} else if (phase==uncAlphaBranching) {
			nuclideObj.setAlphaBranchingUncertainty(new Float(Float.parseFloat(value)));
			phase=nuclide;

		} else if (phase==state) {
			// Closing state attaches the finished State to the current nuclide and starts a fresh
			// one for the next state element.
			nuclideObj.addState(stateObj);
			stateObj=new State();
			phase=nuclide;

		} else if (phase==number) {
			// Each state field returns to state phase so further sibling fields are still
			// recognised; line fields below likewise return to line phase.
			stateObj.setNumber(new Integer(value));
			phase=state;

		} else if (phase==parity) {
			stateObj.setParity(value);
			phase=state;

		} else if (phase==spin) {
			stateObj.setSpin(value);
			phase=state;

		} else if (phase==energy) {
			stateObj.setEnergy(new Float(value));
			phase=state;

		} else if (phase==line) {
			nuclideObj.addLine(lineObj);
			lineObj=new Line();
			phase=nuclide;

		} else if (phase==initialState) {
			lineObj.setInitalState(new Integer(value));
			phase=line;

		} else if (phase==finalState) {
			lineObj.setFinalState(new Integer(value));
			phase=line;

		} else if (phase==lineType) {
			lineObj.setLineType(value);
			phase=line;

		} else if (phase==lineEnergy) {
			lineObj.setLineEnergy(new Float(value));
			phase=line;
		} else if (phase==uncLineEnergy) {
			lineObj.setEnergyUncertainty(new Float(value));
			phase=line;
		} else if (phase==xRayEnergy) {
			lineObj.setXRayEnergy(new Float(value));
			phase=line;

		} else if (phase==lineYield) {
			lineObj.setLineYield(new Float(value));
			phase=line;
		} else if (phase==uncLineYield) {
			lineObj.setYieldUncertainty(new Float(value));
			phase=line;
		} else {
			// Any other closing tag, such as one for an ignored element, returns to nuclide level.
			phase=nuclide;
		}
	}

	public void characters(char[] ch, int start, int length) throws SAXException {
		// If the length is less than two and it is a whitespace, ignore it
		if (length < 2 && Character.isWhitespace(ch[start]))
			return;
		// A parser may deliver one element's text in several calls, so chunks are appended rather
		// than assigned.
		value = value + new String(ch,start,length);
	}

	/**
	 * Get the list of nuclides read by the parser.
	 *
	 * @return a List containing the parsed nuclides.
	 */
	public List getNuclides() {
		// Returns the live list that endElement keeps appending to.
		return nuclideList;
	}
}
