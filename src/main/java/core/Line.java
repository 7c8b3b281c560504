/*
 * Holds one line record as public fields, with getters and setters: two integer states, a type
 * string, yield, line energy and x-ray energy, uncertainties for energy and yield, a status code
 * with a comment, and the raw record text. clone copies a record field by field.
 */
package core;

public class Line implements Cloneable {

    /**
     * All fields are public, so any code can read or change a Line directly without going through
     * the accessors.
     */
    public Integer initialState;
    public Integer finalState;
    public String lineType;
    public Float lineYield;
    public Float lineEnergy;
    public Float xRayEnergy;

    public Float energyUncertainty;
    public Float yieldUncertainty;
    /**
     * Defaults to 0, which is none of the listed codes, until it is set.
     */
    public int status; //1 ok, 2 bad data, 3 missing data
    public String statusComment = "";
    public String rawData; //the record the line was read from

    /**
     * Builds the copy with new Line() rather than super.clone(), so the result is always a plain
     * Line, even when called on a subclass. Each non-null numeric field gets a new wrapper with
     * the same value and lineType gets a new, equal string. Null fields stay null, status is
     * copied by value, and statusComment and rawData share the same String objects.
     */
    public Object clone(){
        Line clone = new Line();
        if(this.initialState!=null)
            clone.initialState = new Integer(this.initialState.intValue());
        if(this.finalState!=null)
            clone.finalState = new Integer(this.finalState.intValue());
        if(this.lineYield!=null)
            clone.lineYield = new Float(this.lineYield.floatValue());
        if(this.lineType!=null)
            clone.lineType = this.lineType + "";
        if(this.lineEnergy!=null)
            clone.lineEnergy = new Float(this.lineEnergy.floatValue());
        if(this.xRayEnergy!=null)
            clone.xRayEnergy = new Float(this.xRayEnergy.floatValue());

        if(this.energyUncertainty!=null)
            clone.energyUncertainty = new Float(this.energyUncertainty.floatValue());
        if(this.yieldUncertainty!=null)
            clone.yieldUncertainty = new Float(this.yieldUncertainty.floatValue());
        clone.status = status;
        clone.statusComment = statusComment;
        clone.rawData = rawData;

        return clone;
    }

    public void setInitalState(Integer value)
    {
        initialState = value;
    }

    public Integer getInitialState()
    {
        return initialState;
    }

    public void setFinalState(Integer value)
    {
        finalState = value;
    }

    public Integer getFinalState()
    {
        return finalState;
    }

    public void setLineType(String value)
    {
        lineType = value;
    }

    public String getLineType()
    {
        return lineType;
    }

    public void setLineYield(Float value)
    {
        lineYield = value;
    }

    public Float getLineYield()
    {
        return lineYield;
    }

    public void setXRayEnergy(Float value)
    {
        xRayEnergy = value;
    }

    public Float getXRayEnergy()
    {
        return xRayEnergy;
    }

    public void setLineEnergy(Float value)
    {
        lineEnergy = value;
    }

    public Float getLineEnergy()
    {
        return lineEnergy;
    }

    public Float getEnergyUncertainty() {
        return energyUncertainty;
    }

    public void setEnergyUncertainty(Float energyUncertainty) {
        this.energyUncertainty = energyUncertainty;
    }

    public Float getYieldUncertainty() {
        return yieldUncertainty;
    }

    public void setYieldUncertainty(Float yieldUncertainty) {
        this.yieldUncertainty = yieldUncertainty;
    }


    public int getStatus() { return status; }
    public void setStatus(int status) { this.status = status; }
    public String getStatusComment() { return statusComment; }
    public void setStatusComment(String statusComment) { this.statusComment = statusComment; }
    public String getRawData() { return rawData; }
    public void setRawData(String rawData) { this.rawData = rawData; }
}
