/*
 * Mutable holder for one state's number, energy, parity, spin, status and half-life data, with
 * getters and setters.
 */
package core;

/**
 * A data structure that describes an energy state of an element.
 */
public class State implements Cloneable
{
	public Integer	number;
	public Float	energy;
	public String	parity;
	public String spin;
    public int status;
    public Float halfLife;
    public String halfLifeUnit;
    public Float halfLifeUncertainty;
	public Object clone() {
		// Only number, energy, parity and spin are copied; the clone's status is 0 and its
		// half-life fields are null.
		State clone = new State();
        if ( number != null ) clone.number = new Integer(number.intValue());
        if ( energy != null ) clone.energy = new Float(energy.floatValue());
        if ( parity != null ) clone.parity = (parity).toString() + "";
        if ( spin != null ) clone.spin = (spin).toString() + "";
        return clone;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

	public void setNumber( Integer number ) {this.number = number;}
	public Integer getNumber() { return number;}
	public void setEnergy( Float energy ) {this.energy = energy;}
	public Float getEnergy() { return energy;}
	public void setParity( String parity ) {this.parity = parity;}
	public String getParity() { return parity;}
	public void setSpin( String spin ) {this.spin = spin;}
	public String getSpin() { return spin;}
	/**
	 * Energy and spin are joined with no separator, e.g. energy 1.5 and spin "2+" give "1.52+"; a
	 * null energy or spin throws NullPointerException.
	 */
	public String toString() {return energy.toString() + spin.toString();}
    public Float getHalfLife() {
        return halfLife;
    }
    public void setHalfLife(Float halfLife) { this.halfLife = halfLife; }
    public String getHalfLifeUnit() {
        return halfLifeUnit;
    }
    public void setHalfLifeUnit(String halfLifeUnit) { this.halfLifeUnit = halfLifeUnit; }
    public Float getHalfLifeUncertainty() {
        return halfLifeUncertainty;
    }
    public void setHalfLifeUncertainty(Float halfLifeUncertainty) { this.halfLifeUncertainty = halfLifeUncertainty; }
}
