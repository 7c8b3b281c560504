/*
 * Holds one nuclide's decay data as public mutable fields with matching getters and setters, plus
 * two lists that collect State and Line objects as they are added. NuclideHandler fills an
 * instance field by field and stamps its source library. clone gives an independent copy whose
 * lists hold clones of every state and line, so editing the copy leaves the original's lists and
 * their elements untouched.
 */
package core;

import java.util.ArrayList;
import java.util.List;

public class Nuclide implements Cloneable {
	public String name;
	public Float halfLife;
	public String halfLifeUnit;
	/**
	 * Raw lists: addState and addLine append without checks, and getState reads by list position,
	 * not by any number stored inside the State.
	 */
	public ArrayList states; //Stores states of the nuclide
	public List lines; //Stores lines of the nuclide
	public Float  naturalAbundance;
	public String comments;
	/**
	 * Set from the data; it is not kept in step with lines.size(), and addLine does not change it.
	 */
	public Integer numberOfLines;
	public Integer Z;
	public Integer A;
	public String daughter;
	public String parent;
	public Float alphaBranching;
	public Float alphaBranchingUncertainty;
	public int status; //1 ok, 2 bad data, 3 missing data
	public String statusComment = "";
	public String rawData; //the records the nuclide was read from
	/**
	 * Transient, so Java serialization skips it; NuclideHandler sets it to the absolute path of
	 * the file the nuclide was read from.
	 */
	public transient String library=null;

	public Nuclide() {
		lines=new ArrayList();
		states=new ArrayList();
	}

	/**
	 * Boxed numbers are rewrapped and strings rebuilt, while status, statusComment and rawData are
	 * assigned directly; most null fields stay null in the copy.
	 */
	public Object clone() {
		Nuclide clone = new Nuclide();
		clone.name=name+"";
		if(library!=null)clone.library=library+"";
		if(halfLife!=null)clone.halfLife=new Float(halfLife.floatValue());
		if(halfLifeUnit!=null)clone.halfLifeUnit=halfLifeUnit+"";
		if(naturalAbundance!=null)clone.naturalAbundance=new Float(naturalAbundance.floatValue());
		if(comments!=null)clone.comments=comments+"";
		if(daughter!=null)clone.daughter=daughter+"";
		if(parent!=null)clone.parent=parent+"";
		if(numberOfLines!=null)clone.numberOfLines=new Integer(numberOfLines.intValue());
		if(Z!=null)clone.Z=new Integer(Z.intValue());
		if(A!=null)clone.A=new Integer(A.intValue());
		// The constructor already gave the copy empty lists, so a null source list leaves the copy
		// with an empty list rather than null.
		if(lines!=null) clone.lines=new ArrayList();
		if(states!=null)clone.states=new ArrayList();
		if(alphaBranching!=null) clone.alphaBranching = new Float(alphaBranching.floatValue());
		if(alphaBranchingUncertainty!=null) clone.alphaBranchingUncertainty = new Float(alphaBranchingUncertainty.floatValue());
		clone.status = status;
		clone.statusComment = statusComment;
		clone.rawData = rawData;

		if(lines!=null)
		for (int i = 0; i<lines.size(); i++) {
			// Every element must be a Line here, and a State in the loop below, or the cast throws
			// ClassCastException.
			Line l=(Line)lines.get(i);
			clone.lines.add(l.clone());
		}

		if(states!=null)
		for(int i=0; i<states.size(); i++) {
			State s = (State)states.get(i);
			clone.states.add(s.clone());
		}

		return clone;
	}

	public Integer getZ() {
		return Z;
	}
	public void setZ(int z) {
		Z=new Integer(z);
	}
	public Integer getA() {
		return A;
	}
	public void setA(int a) {
		A=new Integer(a);
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Float getNaturalAbundance() {
		return naturalAbundance;
	}

	public void setNaturalAbundance(float p) {
	    naturalAbundance = Float.valueOf(p);
	}

	public Float getHalflife() {
		return halfLife;
	}

	public void setHalflife(float f) {
		halfLife = Float.valueOf(f);
	}

	public String getHalflifeUnit() {
		return(halfLifeUnit);
	}

	public void setHalflifeUnit(String s) {
		halfLifeUnit=s;
	}

	public void setNumberOfLines(int i) {
		numberOfLines = Integer.valueOf(i);
	}

	public Integer getNumberOfLines() {
		return(numberOfLines);
	}

	public String toString() {
		return (name);
	}

	public void addState(State state) {
		states.add(state);
	}

	public void addLine(Line line) {
		lines.add(line);
	}

	/**
	 * Returns the live list, so changes made through it alter this nuclide.
	 */
	public List getLines() {
		return lines;
	}

	/**
	 * Throws IndexOutOfBoundsException when number is outside 0 to states.size()-1.
	 */
	public State getState(int number) {
		return (State)states.get(number);
	}

	public String getDaughter() {
		return daughter;
	}

	public void setDaughter(String daughter) {
		this.daughter = daughter;
	}

	public String getParent() {
		return parent;
	}

	public void setParent(String parent) {
		this.parent = parent;
	}

	public Float getAlphaBranching() {
		return alphaBranching;
	}

	public void setAlphaBranching(Float alphaBranching) {
		this.alphaBranching = alphaBranching;
	}

	public Float getAlphaBranchingUncertainty() {
		return alphaBranchingUncertainty;
	}

	public void setAlphaBranchingUncertainty(Float alphaBranchingUncertainty) {
		this.alphaBranchingUncertainty = alphaBranchingUncertainty;
	}

	public int getStatus() { return status; }
	public void setStatus(int status) { this.status = status; }
	public String getStatusComment() { return statusComment; }
	public void setStatusComment(String statusComment) { this.statusComment = statusComment; }
	public String getRawData() { return rawData; }
	public void setRawData(String rawData) { this.rawData = rawData; }
}
