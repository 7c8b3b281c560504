package objectify;

import java.io.Serializable;

/**
	 Class Parameter contains the information about a given parameter: name, value,
	 units, and hash key, also it have internal methods to handle secure parameter cloning, string representation and assistance on the parameter value getting and setting. 
	 An object can be marked as locked.
	 The object is serializable.
	 
 */
public class Parameter implements Serializable {
	/**
	 * Serializable object holding a parameter's value along with its metadata and optional min and
	 * max bounds.
	 */
	private Object parent;
	private String hashKey;
	private String description;
	private String name;
	private String unit;
	private String comment;
	private Float coeff;
	private Object value;
	private Object max;
	private Object min;
	private boolean locked = false;
	private boolean minBoundInclusive = false;
	private String asciiString;
	
/**
	 * Constructs an empty parameter obj.
	 **/
	 public Parameter() {
	}

/**
	 * Instantiates an object with the specified parameters values.
	 *
	 * @param   name the desired name for the param.
	 * @param   value the desired value for the param.
	 * @param   unit the desired unit for the param.
		 
	 */

public Parameter(String name, Object value, String unit) {
		setName(name);
		setUnit(unit);
		setValue(value);
	
	}
		
/** 
		* This method does a secure cloning of an actual parameter obj (used 
		* whenever an undo/redo operation requires a copy of the state of a param).
		* @return A new parameter obj with the same state of the invoking param (deep cloning).
	 */

public Object clone() {
	
			// The hash key, coefficient, parent and minBoundInclusive flag are copied along with
			// the other fields.
			Parameter clone = new Parameter();
			Object cloneVal = null;
			Object cloneMax = null;
			Object cloneMin = null;
			
			//analysis of the param non-primitive fields
			if(this.name != null) 
				clone.setName(new String(this.name));
			if(this.unit != null) 
				clone.setUnit(new String(this.unit));
			if(this.description != null) 
				clone.setDescription(new String(this.description));
			
			Object o = this.getValue();
	
			// min and max are cast to the value's type, so bounds of a different type throw
			// ClassCastException here.
			if(o instanceof Float) {
				cloneVal = new Float(((Float) o).floatValue());
	
				if(this.max != null)
					cloneMax = new Float(((Float) max).floatValue());
				if(this.min != null) 
					cloneMin = new Float(((Float) min).floatValue());
	
			} else if(o instanceof Integer) {
				cloneVal = new Integer(((Integer) o).intValue());
				if(this.max != null) 
					cloneMax = new Integer(((Integer) max).intValue());
				if(this.min != null)
					cloneMin = new Integer(((Integer) min).intValue());
			} else if(o instanceof String) {
				// For String and Boolean values the bounds are not copied.
				cloneVal = new String((String) o);
			} else if(o instanceof Boolean) {
				cloneVal = new Boolean(((Boolean) o).booleanValue());
			}
	
			if(this.comment != null) 
				clone.setComment(new String(this.comment));
			
			//copy of remaining fields	
			clone.setLocked(this.locked);
			clone.setHashKey(this.hashKey);
			clone.setCoeff(this.coeff);
			clone.parent = this.parent;
			clone.setMinBoundInclusive(this.minBoundInclusive);
	
			//copy of value and bounds
			clone.setValue(cloneVal);
			clone.setMaxValue(cloneMax);
			clone.setMinValue(cloneMin);
			return clone;
		}

/**
	 * Gets the value of the parent obj of this param.
	 *
	 * @return The parent obj.
	 */
	public Object getParent() { 
		return parent;
	}

/**
	 * Gets the value of the name of this param.
	 *
	 * @return The name.
	 */
	public String getName() { 
		return name;
	}

/**
	 * Sets the value of the name of this param.
	 *
	 * @param   name the desired name for the param.
	 */
	public void setName(String name) { 
		this.name = name;
	}

/**
	 * Sets the value of the value of this param.
	 *
	 * @param   value the desired value for the param.
	 */
	public void setValue(Object value) { 
		this.value = value;
	}

/**
	 * Sets the value of the unit of this param.
	 *
	 * @param   unit the desired unit for the param.
	 */
	public void setUnit(String unit) { 
		this.unit = unit;
	}
	
/**
	 * Sets the value of the hashKey of this param.
	 *
	 * @param   hashKey the unique identification string of this param.
	 */	
	public void setHashKey(String hashKey){ 
		this.hashKey = hashKey;		
	}	

/**
	 * Returns the name of this param.
	 *
	 * @return The name.
	 */
	public String toString() { 
		return name;
	}

/**
	 * Gets the value of the unit of this param.
	 *
	 * @return the unit.
	 */
	public String getUnit() { 
		return unit;
	}

/**
	 * Gets the value of this param.
	 *
	 * @return the value (java.lang.Object).
	 */
	public Object getValue() { 
		return value;
	}
/**
	 * Returns a hash code value for this param using the hashKey parameter.
	 *
	 * @return A hash code value for this obj.
	 * @see    java.lang.Object#equals(java.lang.Object)
	 * @see    java.util.Hashtable
	 **/

	public int hashCode() {
		// Throws NullPointerException until setHashKey has been called.
		return hashKey.hashCode();
	}

/**
	 * Gets the value of the hashKey of this param.
	 *
	 * @return the hashKey (unique identification string of this param).
	 **/

	public String hashKey(){ 
		return hashKey;
	}
	
	/**
	 * Returns the minimum value for this parameter.
	 *
	 */
	public Object getMinValue() {
		return min;
	}
	
	/**
	 * Sets the minimum value for this parameter.
	 *
	 */	
	public void setMinValue(Object min){
		this.min = min;
	}

	public void setMaxValue(Object max){
		this.max = max;
	}
	
	public Object getMaxValue() {
		return max;
	}

	public Float getCoeff() {
		return this.coeff;		
	}
	
	public void setCoeff(Float coeff) {
		this.coeff = coeff;		
	}
	
	public void setDescription(String desc) {
		this.description = desc;
	}
	
	public String getDescription() {
		return description;
	}
	
	public String getStringValue(){
		// These typed getters throw ClassCastException when the value has a different type.
		return (String)getValue();
	}
	
	public Float getFloatValue(){
	  return (Float)getValue();
	}
	
	public Integer getIntegerValue(){
		return (Integer)getValue();
	}
	
	
	public void setLocked(boolean lock) {
		this.locked = lock;
	}
	
	public boolean isLocked() {
		return this.locked;
	}
	public void setComment(String comment) {
		this.comment = comment;
	}
	public String getComment() {
		return comment;
	}
	public void setMinBoundInclusive(boolean b){
		this.minBoundInclusive = b;
	}
	public boolean getMinBoundInclusive(){
		return minBoundInclusive;
	}
	
}
