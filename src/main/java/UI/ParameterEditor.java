/*
 * Edits Parameter cells of a JTable. getTableCellEditorComponent chooses a check box for Boolean
 * values and a text field for everything else, recording the kind in editedParamType.
 * getCellEditorValue later reads that kind, parses the text, checks it against the parameter's
 * minimum and maximum (each inclusive or exclusive) and writes it into the same Parameter object.
 * Rejected or unparseable input leaves the parameter's value as it was and queues a warning
 * through Main.warnUser. The fields editedParam, editedParamType, changed and tab carry state
 * between the two calls and the text field's focus listener, so getTableCellEditorComponent must
 * run first.
 */
package UI;

import core.Help;
import core.Main;
import core.Parameter;

import java.awt.Component;
import java.awt.EventQueue;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.JCheckBox;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.table.TableCellEditor;

public class ParameterEditor extends CustomCellEditor implements TableCellEditor {           
    JTextField textField = new JTextField();    
    JCheckBox checkBox = new JCheckBox();
    static Double inf;
    Parameter editedParam;
    /**
     * Minus one matches none of the named kinds and selects the plain-text path in
     * getCellEditorValue.
     */
    int editedParamType = -1;
    /**
     * NONE is set after a plain-text edit finishes, so a further getCellEditorValue call with no
     * new edit returns null.
     */
    private final int NONE = 0;
    private final int FLOAT = 1;
    private final int BOOLEAN= 2;
    private final int INTEGER= 3;
    private final int NOT_EDITABLE = 4;
    
    /**
     * Set by any key press in the text field, including navigation keys, and cleared when a new
     * edit starts; the focus listener reads it.
     */
    private boolean changed = false;

    private boolean editingDone = true; 
    /**
     * Table of the most recent edit; both the focus listener and getCellEditorValue use it to
     * remove the editor.
     */
    JTable tab;   
    String str;

    public ParameterEditor() {                
        textField.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent e) {
                changed = true;
            }
        });
        textField.addFocusListener(new FocusListener() {
            public void focusGained(FocusEvent e) {
            }
            // Losing focus commits only if a key was pressed: fireEditingStopped leads the table
            // to call getCellEditorValue, while removeEditor drops the editor without reading a
            // value.
            public void focusLost(FocusEvent e) {
                if(changed) ParameterEditor.this.fireEditingStopped();
                else tab.removeEditor();
            }
        });
    }   
    
    /**
     * Passes look-and-feel changes on to both editing components so they match the table.
     */
    public void updateUI() {
        textField.updateUI();
        checkBox.updateUI();
    }
    
    public ParameterEditor(boolean alignRight) {
        this();
        if(alignRight) {
            textField.setHorizontalAlignment(JTextField.RIGHT);
        }
    }

    /**  
     * Implements the <code>TableCellEditor</code> interface. 
     */
    public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int rowIndex, int vColIndex) {
        // Reset so that key presses from an earlier edit do not force a commit of this one.
        changed = false;
        System.out.println("Begin editing.");
        editingDone = false;        
        tab=table;        
        editedParam = (Parameter)value;
        
        // A null cell value cancels editing and returns no component.
        if(editedParam==null) {
            fireEditingCanceled();
            return null;
        }
        if(editedParam.getName()!=null) {
            // Names ending in Z are shown read-only and skip the help-key setup;
            // getCellEditorValue treats NOT_EDITABLE like plain text, so the parameter comes back
            // unchanged.
            if(editedParam.getName().endsWith("Z")) {
                editedParamType = NOT_EDITABLE;
                textField.setEditable(false);
                textField.setText(editedParam.getValue().toString());                  
                return textField;
            }
        }
        
        
        textField.setEditable(true);
                
        // The parameter's own help id takes precedence over the table's.
        if(editedParam.getHelpId()!=null) {
            System.out.println("HelpId defined:"+editedParam.getHelpId());
            Help.enableHelpKey(textField, editedParam.getHelpId());
        }
        else if(Help.getId(table)!=null){
            Help.enableHelpKey(textField, Help.getId(table));
        }
        
        Object val = editedParam.getValue();
        // Only Boolean, Float and Integer get typed handling; a Double, for example, falls through
        // to the plain-text case below.
        if(val instanceof Boolean) {
            editedParamType = BOOLEAN;
            checkBox.setSelected(((Boolean)val).booleanValue());            
            return checkBox;
        }
        if(val instanceof Float) {
            editedParamType = FLOAT;
            textField.setText(val.toString());                        
            return textField;
        }
        if(val instanceof Integer) {
            editedParamType = INTEGER;
            textField.setText(val.toString());            
            return textField;
        }
        // Any other value type is edited as text. editedParamType is reset so that the type of
        // the previously edited parameter does not decide how this text is parsed.
        editedParamType = -1;
        textField.setText(val.toString());                        
        return textField;
    }
    
        /** 
         * Implements the <code>TableCellEditor</code> interface. 
         */
        public Object getCellEditorValue() {
            
            // Removal is queued on the event thread so it runs after this method returns; any
            // failure to queue it is ignored.
            try{ SwingUtilities.invokeLater(new Runnable(){
                public void run() {
                    tab.removeEditor();
                }
            });}
            catch(Exception e) {
            }
            
            
            
            try {
                
                // NONE means no edit is in progress, so there is nothing to return.
                if(editedParamType==NONE) { 
                    editedParam = null;
                    return null;
                }
                if(editedParamType == BOOLEAN) {
                    editedParam.setValue(Boolean.valueOf(checkBox.isSelected()));
                    return editedParam;
                }
                // Whitespace is stripped only for this emptiness test; the parse below uses the
                // field text as typed.
                String txt =textField.getText();
                txt = txt.replaceAll("\\s*","");
                if(txt.length()<1) {                    
                    return editedParam; // no changes
                }
                
                // Example with min 0 exclusive and max 1 inclusive: 0 fails the minimum check and
                // warns with the range, 1 passes both checks and is stored, 1.5 fails the maximum
                // check. The minimum is checked first, so a value below it never reaches the
                // maximum check.
                if(editedParamType == FLOAT) {
                    // The bounds must be Float here; any other type throws, and the catch below
                    // reports an improper value.
                    Float min = (Float)editedParam.getMinValue();
                    Float max = (Float)editedParam.getMaxValue();
                    Float val = new Float(textField.getText());

                    if(min!=null) {                                       
                        if(!editedParam.getMinBoundInclusive()) {  // using excl. bounds
                            if(val<=min) {
                                if(max!=null){
                                    warn("Illegal value. Value must be in the range ( "+min+" , "+max+" ).");
                                }
                                else warn("Illegal value. Value must be > "+min);
                                return editedParam;
                            }
                        }
                        else {
                            if(val<min) {
                                if(max!=null){
                                    warn("Illegal value. Value must be in the range ( "+min+" , "+max+" ).");
                                }
                                else warn("Illegal value. Value must be >= "+min);
                                return editedParam;
                            }
                        }
                    }
                    if(max!=null) {                                       
                        if(!editedParam.getMaxBoundInclusive()) { // using excl. bounds
                            if(val>=max) {
                                if(min!=null){
                                    warn("Illegal value. Value must be in the range ( "+min+" , "+max+" ).");
                                }
                                else warn("Illegal value. Value must be < "+max);
                                return editedParam;
                            }
                        }
                        else {
                            if(val>max) {
                                if(min!=null){
                                    warn("Illegal value. Value must be in the range ( "+min+" , "+max+" ).");
                                }
                                else warn("Illegal value. Value must be <= "+max);
                                return editedParam;
                            }
                        }
                    }
                    // The value is written only after both bound checks pass; every rejection
                    // returns the parameter still holding its old value.
                    editedParam.setValue(val);
                    return editedParam;             
                }
                else if(editedParamType == INTEGER) {
                    Integer min = (Integer)editedParam.getMinValue();
                    Integer max = (Integer)editedParam.getMaxValue();
		    // Text such as 2.5 cannot be parsed as an Integer and ends in the catch, which warns
		    // that an integer was expected.
		    Integer val = new Integer(textField.getText());             
                    if(min!=null) {
                        if(!editedParam.getMinBoundInclusive()) { // using excl. bounds
                            if(val.intValue()<=min.intValue()) {
                                if(max!=null){
                                    warn("Illegal value. Value must be in the range ( "+min+" , "+max+" ). ");
                                }
                                else warn("Illegal value. Value must be > "+min);
                                return editedParam;
                            }                                
                        }
                        else {
                            if(val.intValue()<min.intValue()) {
                                if(max!=null){
                                    warn("Illegal value. Value must be in the range ( "+min+" , "+max+"). ");
                                }
                                else warn("Illegal value. Value must be >= "+min);
                                return editedParam;
                            }                                                        
                        }
                    }
                    if(max!=null) {                                       
                        if(!editedParam.getMaxBoundInclusive()) { // using excl. bounds
                            if(val.intValue()>=max.intValue()) {
                                if(min!=null){
                                    warn("Illegal value. Value must be in the range ("+min+","+max+").");
                                }
                                else warn("Illegal value. Value must be < "+max);
                                return editedParam;
                            }                                
                        }
                        else {
                            if(val.intValue()>max.intValue()) {
                                if(min!=null){
                                    warn("Illegal value. Value must be in the range ( "+min+" , "+max+" ).");
                                }
                                else warn("Illegal value. Value must be <= "+max);
                                return editedParam;
                            }                                                                 
                        }                 
                    }
                    editedParam.setValue(val);
                    return editedParam;
                }
                // Any other kind returns the parameter without applying the text and resets the
                // editor state, so the next call sees NONE.
                Object ret =editedParam;
                editedParamType=NONE;
                editedParam = null;
                editingDone = true;
                return ret;
            }
            catch(Exception e) {                
                // The expected type is the value's class name without its package, lower-cased;
                // for a java.lang.Float value the warning ends in float.
                String name = editedParam.getValue().getClass().getName();
                String[] tok = name.split("\\."); 
                warn("Improper value. Was expecting "+tok[tok.length-1].toLowerCase());              
                return editedParam; 
            }                
        }
        /**
         * The queued task reads the shared field str when it runs rather than the argument, and
         * the warning appears only after the current event has been handled.
         */
        private void warn(String wstr) {
            str = wstr;
            EventQueue.invokeLater(new Runnable() {
                public void run() {
                    Main.warnUser(str);
                }
            });
        }        
}
