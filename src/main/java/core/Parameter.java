package core;

import java.io.Serializable;

/**
 * A parameter made of a value, unit and bounds. The class of the value, Float, Integer, Boolean or
 * String, is its type, and min and max must have the same class.
 */
public class Parameter implements Serializable {

    private String name;
    private String asciiString;
    private String unit;
    private Object parent;
    private Object value;
    private String hashKey;
    private Object min;
    private Object max;
    private String description;
    private Float coeff;
    /**
     * Neither the handler nor the reader sets this, so it only changes through setLocked.
     */
    private boolean locked = false;
    private String comment;
    private boolean minBoundInclusive = false;
    private boolean maxBoundInclusive = false;
    private String helpId = null;
    /**
     * Constructor
     */
    public Parameter() {
    }

    /**
     * Constructor
     * @param name String
     * @param value Object
     * @param unit String
     */
    public Parameter(String name, Object value, String unit) {
        setName(name);
        setUnit(unit);
        setValue(value);
    }

    /**
     * deepClone
     *
     * @return Object
     */
    public Object clone() {
        // The copy takes the strings, the key and the numeric values as new objects. Parent is
        // not copied, so the clone has null for it.
        Parameter clone = new Parameter();

        // copy strings [assumed immutable]
        if (name != null) {
          clone.setName( new String(name) );
        }

        if (unit != null) {
          clone.setUnit( new String(unit) );
        }

        if (description != null) {
          clone.setDescription (new String(description) );
        }

        // get attributes
        Object o = getValue(); // o determines the value type
        // new String throws a NullPointerException if hashKey is null.
        clone.hashKey = new String( hashKey );

        Object cloneVal = null;
        Object cloneMax = null;
        Object cloneMin = null;

        if (coeff != null) {
          clone.coeff = new Float( coeff.floatValue() );
        }

        // copy value and bounds according to the value type:
        if (o instanceof Float) {
          cloneVal = new Float( ( (Float) o).floatValue());
          if (max != null) {
            cloneMax = new Float(((Float) max).floatValue());
          }
          if (min != null) {
            cloneMin = new Float(((Float) min).floatValue());
          }
        }
        else if (o instanceof Integer) {
          cloneVal = new Integer(((Integer) o).intValue());
          if (max != null) {
            cloneMax = new Integer(((Integer) max).intValue());
          }
          if (min != null) {
            cloneMin = new Integer(((Integer) min).intValue());
          }
        }
        else if (o instanceof String) {
          cloneVal = new String( (String) o);
        }
        else if (o instanceof Boolean) {
          cloneVal = new Boolean(((Boolean) o).booleanValue());
        }

        if (comment != null) {
          clone.setComment(new String(comment));
        }
        clone.setLocked(locked);
        clone.setHelpId(helpId);
        clone.setMinBoundInclusive(minBoundInclusive);
        clone.setMaxBoundInclusive(maxBoundInclusive);
        // The bounds are set after the loop, so a non-numeric value leaves the clone with null
        // bounds.
        clone.setValue(cloneVal);
        clone.setMaxValue(cloneMax);
        clone.setMinValue(cloneMin);

        return clone;
    }


    /**
     * getParent
     *
     * @return Object
     */
    public Object getParent() {
        return parent;
    }

    /**
     * getName
     *
     * @return String
     */
    public String getName() {
        return name;
    }

    /**
     * setName
     *
     * @param name String
     */
    public void setName(String name) {
        this.name = name;
    }

    /**
     * setValue
     *
     * @param value Object
     */
    public void setValue(Object value) {
        this.value = value;
    }

    /**
     * setUnit
     *
     * @param unit String
     */
    public void setUnit(String unit) {
        this.unit = unit;
    }

    /**
     * setHashKey
     *
     * @param hashKey String
     */
    public void setHashKey(String hashKey) {
      this.hashKey = hashKey;
    }

    /**
     * toString
     *
     * @return String
     */
    public String toString() {
        return name; //of the parameter
    }

    /**
     * getUnit
     *
     * @return String
     */
    public String getUnit() {
        return unit;
    }

    /**
     * getValue
     *
     * @return Object
     */
    public Object getValue() {
        return value; // object type
    }

    /**
     * hashCode
     *
     * @return int
     */
    public int hashCode() {
        // hashCode depends only on the key and throws when it is null. equals is not overridden,
        // so equal keys do not make two parameters equal.
        return hashKey.hashCode();
    }

    /**
     * hashKey
     *
     * @return String
     */
    public String hashKey() {
        return hashKey;
    }

    /**
     * getMinValue
     *
     * @return Object
     */
    public Object getMinValue() {
        return min;
    }

    /**
     * setMinValue
     *
     * @param min Object
     */
    public void setMinValue(Object min) {
        this.min = min;
    }

    /**
     * setMaxValue
     *
     * @param max Object
     */
    public void setMaxValue(Object max) {
        this.max = max;
    }

    /**
     * getMaxValue
     *
     * @return Object
     */
    public Object getMaxValue() {
        return max;
    }

    /**
     * getCoeff
     *
     * @return Float
     */
    public Float getCoeff() {
        return coeff;
    }

    /**
     * setCoeff
     *
     * @param coeff Float
     */
    public void setCoeff(Float coeff) {
        this.coeff = coeff;
    }

    /**
     * setDescription
     *
     * @param desc String
     */
    public void setDescription(String desc) {
        description = desc;
    }

    /**
     * getDescription
     *
     * @return String
     */
    public String getDescription() {
        return description;
    }

   /**
    * These casts throw a ClassCastException when the stored value is of another type.
    */
   public String getStringValue(){
	return (String)getValue();
   }
   public Float getFloatValue(){
	return (Float)getValue();
   }
   public Integer getIntegerValue(){
	return (Integer)getValue();
   }

   public void setLocked(boolean lock) {
     locked = lock;
   }

   public boolean isLocked() {
     return locked;
   }

   public void setComment(String comment) {
     this.comment = comment;
   }

   public String getComment() {
     return comment;
   }

   /**
    * setMinBoundInclusive
    *
    * @param b boolean
    */
   public void setMinBoundInclusive(boolean b) {
     minBoundInclusive = b;
   }

   /**
    * getMinBoundInclusive
    *
    * @return boolean
    */
   public boolean getMinBoundInclusive() {
     return minBoundInclusive;
   }

    public boolean getMaxBoundInclusive() {
        return maxBoundInclusive;
    }

    public void setMaxBoundInclusive(boolean maxBoundInclusive) {
        this.maxBoundInclusive = maxBoundInclusive;
    }

   /**
    * setHelpId.
    *
    * @param id String
    */
   public void setHelpId(String id) {
     helpId = id;
   }

   /**
    * getHelpId.
    *
    * @return String
    */
   public String getHelpId() {
     return helpId;
   }

}
