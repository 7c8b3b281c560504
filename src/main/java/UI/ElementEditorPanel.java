/*
 * Edits the element composition of a material, either as a compound or as a mixture. A compound is
 * typed as a formula in a styled text pane, where subscript digits are atom counts and superscript
 * digits are isotope mass numbers. A mixture is held in a table of element, Z, A and mass
 * percentage rows. The compound flag picks the store: getZ, getA, getFraction and getNumElements
 * read the lists zl, al and fl that parseCompound fills in compound mode, and the table otherwise.
 * Callers load a material with beginSetting, then setZ, setA and setFraction per element, then
 * endSetting, and read it back through getNumElements, beginGetting, the getters and endGetting.
 * Named presets live in one static flat Object array serialized to ./lib/mixtures.prs, and the
 * periodic table, hint popup and stopping-power plot dialogs are built on first use and reused.
 */
package UI;

import core.Element;
import core.Main;
import core.Parameter;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JTextPane;
import javax.swing.JToolBar;
import javax.swing.JToolTip;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.border.LineBorder;
import javax.swing.event.DocumentEvent;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableCellRenderer;
import javax.swing.text.AttributeSet;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.Style;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyleContext;
import javax.swing.text.StyledDocument;

import org.netbeans.lib.awtextra.AbsoluteConstraints;
import org.netbeans.lib.awtextra.AbsoluteLayout;
import org.lorvorio.visualization.graphs.Axis;
import org.lorvorio.visualization.graphs.GraphCanvas;
import org.lorvorio.visualization.graphs.MiniControlWidgets;
import org.lorvorio.visualization.graphs.XYGraph;

public class ElementEditorPanel extends JPanel {
    
    /**
     * Flat preset store shared by every instance: each entry is a String name, a density
     * Parameter, an Integer element count, then one Z, A and fraction Parameter triple per
     * element. Only names are Strings, so a scan for the next String finds the next preset. It is
     * read from disk once, when the first panel is built.
     */
    private static Object [] presets = null;
    
    /**
     * Headers and rows handed to the JTable constructor; initComponents then replaces the model
     * with a three-row, five-column one and initTable sets the visible headers, so these arrays
     * only matter until then.
     */
    Object [] columnNames = {"Element", "Z", "A", "Mass percentage", "Number of atoms"};
    
    Object [][] rowData = { {null, null, null, null}, { null, null, null, null} };
    
    JDialog dialog;
    public static final int STATUS_OK = 1;
    public static final int STATUS_CANCEL = 2;
    /**
     * presStatus is written by the save-preset dialog's buttons and read after that modal dialog
     * returns; status stays at zero until this panel's Ok or Cancel button sets it.
     */
    int presStatus, status;
    int hashBase;
    String  numElemsHash;
    /**
     * True while the presets combo box is changed from code, so presetsBoxActionPerformed ignores
     * the action events fired while items are replaced or reselected; loadPresetsBox saves and
     * restores it so a nested use keeps the outer value.
     */
    boolean loading=false;
    
    boolean begin = false;
    
    /**
     * Set by the private setPreset when a preset loads, reset to -1 when a preset is removed, and
     * reselected by loadPresetsBox after each refill.
     */
    int index=-1; // Index of the selected preset in the presets box (-1 if none)
    
    /**
     * Character attribute sets applied to formula text: sub marks a digit as an atom count and sup
     * as an isotope mass number, which parseCompound tells apart by reading them back from the
     * document; nor is plain text for element symbols.
     */
    SimpleAttributeSet sub = new SimpleAttributeSet();
    SimpleAttributeSet sup = new SimpleAttributeSet();
    SimpleAttributeSet nor = new SimpleAttributeSet();
    SimpleAttributeSet nor2 = new SimpleAttributeSet();
    Style subStyle, supStyle, norStyle;
    
    /**
     * Selects where the composition is read from: true means the parsed formula lists, false the
     * element table. setFraction clears it when a fraction is not whole, and beginSetting and the
     * radio button handlers set it.
     */
    boolean compound = true;
            
    /** Creates new form ElementEditorPanel */
    public ElementEditorPanel(JDialog dialog) {
        // Raised for the whole constructor so that filling and clearing the presets box does not
        // load a preset into half-built components.
        loading=true;
        this.dialog = dialog;
        numElemsHash = numElemsHash;
        hashBase = hashBase;
        // The static array is read from disk only when no earlier instance has loaded it; later
        // panels share the same array.
        if(presets == null) loadPresets();
        initComponents();
        // With index still -1 the box is filled but left without a selection.
        loadPresetsBox();
        // Gives the formula pane the same border as the element combo box so the two look alike.
        compoundPane.setBorder(elementsCombobox.getBorder());
        presetsBox.setSelectedIndex(-1);
        // Writes sample values into the three rows of the model created in initComponents, so it
        // has to run after initComponents.
        setValues();
        // The combo box lists elements in the order Main.getElements returns them.
        List l = Main.getElements();
        for(int i=0; i<l.size(); i++){
            elementsCombobox.addItem(l.get(i));
        }
        
        // Creating the attribute styles
        StyleConstants.setSuperscript(sup, true);
        StyleConstants.setSubscript(sub, true);
        
        // These named styles are registered in the shared default StyleContext; the formula text
        // itself is styled with the sub, sup and nor sets directly.
        Style subStyle = StyleContext.getDefaultStyleContext().addStyle("_sub", null);
        subStyle.setResolveParent(sub);
        
        Style supStyle = StyleContext.getDefaultStyleContext().addStyle("_super", null);
        supStyle.setResolveParent(sup);
        
        Style norStyle = StyleContext.getDefaultStyleContext().addStyle("_normal", null);
        norStyle.setResolveParent(nor);
        
        StyleConstants.setSubscript(subStyle, true);
        StyleConstants.setSuperscript(supStyle, true);
        // Only from here on may combo box events load presets.
        loading=false;
    }
    
    /** Selects the preset at the given index in the list of presets. */
    public void setPreset(int ind){
        // Selecting an index fires the combo box action, so unless loading is set this loads the
        // preset into the editor through presetsBoxActionPerformed.
        presetsBox.setSelectedIndex(ind);
    }
    
    /** Returns the index of the preset that was last selected. If
     *  none is selected, return -1. */
    public int getPreset(){
        // Changing the material after a preset was loaded does not touch this value.
        return index;
    }
    
    /** Returns whether the preset has been modified since setPreset was called; always false. */
    public boolean isPresetModified(){
        return false;
    }
    
    /** Public method for finding out which preset a material belongs to. Input list should
     *  have in order density, number of elements, Z1, A1, F1, ..., Zn, An, Fn. Returns the
     *  first matching preset string name or null for no match. */
    public String getMixtureName(List list){
        // Walks the flat preset array: i lands on each name and is advanced past the density, the
        // count and every triple read. For [name, dens, 2, z, a, f, z, a, f, next], the header
        // leaves i at 3 and two triples take it to 9. The i-- then makes it 8, and the loop
        // increment brings it to 9, the next name. After a failed match fewer triples are read and
        // i stops inside them; the instanceof test then skips those Parameters until the next
        // name.
        for(int i=0; i<presets.length; i++){
            if(presets[i] instanceof String){
                String name = (String) presets[i++];
                Parameter dens = (Parameter)presets[i++];
                Integer numelems = (Integer)presets[i++];
                Parameter densc = (Parameter)list.get(0);
                Parameter numelemsc = (Parameter)list.get(1);
                int ind = 2;
                // The list is read past index 1 only while every comparison so far has matched, so
                // a material with a different count never reads beyond its own entries. Floats are
                // compared with equals, so densities and fractions must match exactly.
                boolean match = densc.getFloatValue().equals(dens.getFloatValue()) &&
                    numelemsc.getIntegerValue().equals(numelems);
                for(int j=0; j<numelems.intValue() && match; j++){
                    Parameter z = (Parameter)presets[i++];
                    Parameter a = (Parameter)presets[i++];
                    Parameter f = (Parameter)presets[i++];
                    Parameter zc = (Parameter)list.get(ind++);
                    Parameter ac = (Parameter)list.get(ind++);
                    Parameter fc = (Parameter)list.get(ind++);
                    match = zc.getIntegerValue().equals(z.getIntegerValue()) &&
                        ac.getIntegerValue().equals(a.getIntegerValue()) &&
                        fc.getFloatValue().equals(f.getFloatValue());
                }
                if(match) return name;
                i--; // Step back so the loop increment does not skip the next preset name
            }
        }
        return null;
    }
    
    /** Returns one of STATUS_OK or STATUS_CANCEL for whether the cancel button or ok button was
     *  pressed at the source. */
    public int getStatus(){
        return status;
    }
    
    /** Returns the number of elements in the current material. */
    public int getNumElements(){
        // In compound mode the count is the number of elements parsed from the formula, which can
        // differ from the table row count once the formula has been retyped.
        if(!compound){
            return elementTable.getRowCount();
        }else {
            return zl.size();
        }
    }
    
    /** Adds an element row with placeholder parameters to the table of elements. */
    public void addElement(){
        // Appends a row whose column 0 holds the placeholder label "He", with Z, A and fraction 0
        // and an atom count of 1 that may not go below 1; callers then overwrite it with setZ,
        // setA and setFraction.
        DefaultTableModel m = (DefaultTableModel) elementTable.getModel();
        Parameter Z = new Parameter();
        Z.setValue(new Integer(0));
        Z.setName("dummy Z");
        Z.setDescription("Atomic number of the element.");
        Parameter A = new Parameter();
        A.setValue(new Integer(0));
        A.setName("dummy A");
        A.setHashKey("Dummy A");
        A.setDescription("Mass number of the element. Use this to specify an isotope.");
        Parameter F = new Parameter();
        F.setValue(new Integer(0));
        F.setName("dummy frac");
        F.setDescription("Percentage of the mass that is of this element. For compounds, set to 100%.");
        Parameter At = new Parameter();
        At.setValue(new Integer(1));
        At.setName("dummy atoms");
        At.setMinValue(new Integer(1));
        At.setMinBoundInclusive(true);
        At.setDescription("Number of atoms of this element in the compound/mixture.");
        
        Object [] rowData = {"He", Z, A, F, At};
        m.addRow(rowData);
        // Sets the preferred height to rows times row height so the scroll pane can scroll through
        // every row.
        elementTable.setPreferredSize(new Dimension(elementTable.getWidth(), elementTable.getRowCount()*elementTable.getRowHeight()));
    }
    
    /** Sets the number of elements rows in the table. */
    public void setNumElements(int numElems){
        begin=false;
        DefaultTableModel m = (DefaultTableModel) elementTable.getModel();
        int rows = elementTable.getRowCount();
        // Deletes row 0 once per existing row, since each removal shifts the remaining rows up;
        // numElems placeholder rows are then appended as in addElement, and 0 leaves the table
        // empty.
        for(int i=0; i<rows; i++){
            m.removeRow(0);
        }
        
        for(int i=0; i<numElems; i++){
            Parameter Z = new Parameter();
            Z.setValue(new Integer(0));
            Z.setName("dummy Z");
            Z.setDescription("Atomic number of the element.");
            Parameter A = new Parameter();
            A.setValue(new Integer(0));
            A.setName("dummy A");
            A.setHashKey("Dummy A");
            A.setDescription("Mass number of the element. Use this to specify an isotope.");
            Parameter F = new Parameter();
            F.setValue(new Integer(0));
            F.setName("dummy frac");
            F.setDescription("Percentage of the mass that is of this element. For compounds, set to 100%.");
            Parameter At = new Parameter();
            At.setValue(new Integer(1));
            At.setName("dummy atoms");
            At.setMinValue(new Integer(1));
            At.setMinBoundInclusive(true);
            At.setDescription("Number of atoms of this element in the compound/mixture.");
            Object [] rowData = {"He", Z, A, F, At};
            m.addRow(rowData);
        }
        elementTable.setPreferredSize(new Dimension(elementTable.getWidth(), numElems*elementTable.getRowHeight()));
    }
    
    /** Sets the density for this material. */
    public void setDensity(Parameter p){
        // Only the float is kept, not the Parameter; setPreset replaces a null density value with
        // 0 before calling this.
        this.density = p.getFloatValue();
    }
    
    /**
     * Density in g/cm3; the save-preset dialog also overwrites it, and toPresets writes it into
     * the new preset.
     */
    float density =0;
    /** Public method for determing the material density (g/cm3). Should return the density as a float. */
    public float getDensity(){
        return density;
    }
    
    /** Method for setting the Z for a given element in list of elements for the mixture or the compound.
    * @param elem The index of the element in the mixture or the compound
    * @param z The atomic number / number of protons/electrons for this element
    */
    public void setZ(int elem, int z){
        // Needs row elem to exist already, from setNumElements or addElement. Column 0 is replaced
        // by the Element for z so the row shows that element. In compound mode the symbol is
        // appended to the formula, so setA and setFraction for the same element must follow before
        // the next setZ.
        Parameter p = (Parameter) elementTable.getValueAt(elem,1);
        p.setValue(new Integer(z));
        elementTable.setValueAt(Main.getElement(z), elem, 0);
        
        // Append element abbreviation
        if(compound) try{
            StyledDocument doc = compoundPane.getStyledDocument();
            doc.insertString(doc.getLength(), ""+Element.determineAbbreviation(p.getIntegerValue()), nor);
        } catch(Exception ex){ex.printStackTrace(); }
        // Refills the presets box under the loading guard and reselects index, so the current
        // preset choice survives.
        loadPresetsBox();
    }
    
    /** Method for setting the A for a given element in list of elements for the mixture or the compound.
    * @param elem The index of the element in the mixture or the compound
    * @param a The mass number / number of heavy particles for this element
    */
    public void setA(int elem, int a){
        // Must follow setZ for the same row, because in compound mode the mass number is inserted
        // just before the symbol setZ appended. With Fe appended and a = 54, the text becomes Fe
        // preceded by a superscript 54, provided the Element reports itself as an isotope after
        // setA.
        Parameter p = (Parameter) elementTable.getValueAt(elem,2);
        p.setValue(new Integer(a));
        Parameter z = (Parameter) elementTable.getValueAt(elem, 1);
        // A row whose Z is below 1 stores A = -1 whatever a was, and getA later reports 20 for
        // such rows.
        if(z.getIntegerValue().intValue() < 1) p.setValue(new Integer(-1)); //Null isotopes
        // Change up the superscript
        if(compound) try{
            Element e = Main.getElement(((Parameter)elementTable.getValueAt(elem, 1)).getIntegerValue());
            e.setA(new Integer(a));
            if(e.isIsotope()){
                StyledDocument doc = compoundPane.getStyledDocument();
                doc.insertString(doc.getLength()-e.getAbbreviation().length(), "" + a, sup);
            }
        } catch(Exception ex){ ex.printStackTrace(); }
    }
    
    /** Sets the mass percentage fraction of an element.
    * @param elem The index of the element in the mixture with the compositional fraction which is to be set. In a compound, the atom number.
    * @param f The mass fraction of the element. In a compound, the number of atoms.
    */
    public void setFraction(int elem, float f){
        // Once a fraction is not whole, compound drops to false and stays false until
        // beginSetting. For example, 0.4 gives (int)0.4 - 0.4 = -0.4, which is not zero. Fractions
        // such as 2.0 or 1.0 keep formula mode, but once it is off the later setFraction calls
        // skip the formula text.
        if(compound)
            compound = (int)f - f == 0; // Stops alternative number setting if number is a decimal.
        Parameter pP = (Parameter) elementTable.getValueAt(elem, 3);
        Parameter pAtoms = (Parameter) elementTable.getValueAt(elem,4);
        // The value goes into the mass-percentage column in both modes, and the hidden atom-count
        // column is reset to 1, the multiplier beginGetting applies to A.
        pP.setValue(new Float(f));
        pAtoms.setValue(new Integer(1));
        
        // Append subscript
        if(compound)
            try{
            StyledDocument doc = compoundPane.getStyledDocument();
            // A count of 1 is left implicit, so fractions 2 and 1 for H and O give H, subscript 2,
            // O; only whole values reach this point while compound is true.
            if((int)f != 1)
                doc.insertString(doc.getLength(), "" + (int)f, sub);
        } catch(Exception ex){ ex.printStackTrace(); }
        begin=true;
    }
    
    /** Method called to notify the client when adding or subtracting or changing elements will begin to occur for a material. */
    public void beginSetting(){
        compound = true;
        // Clearing the formula lets the following setZ, setA and setFraction calls build it from
        // scratch.
        compoundPane.setText("");
    }
    
    /** Method called to notify the client when adding or subtracting or changing elements need no longer occur for a material. */
    public void endSetting(){
        // Opens the periodic table dialog, which positions itself from the owning dialog passed to
        // the constructor. If every fraction stayed whole, the collected formula is parsed into
        // zl, al and fl, and an empty formula clears them. Otherwise the table values are
        // converted from atom counts to mass fractions and the partly written formula is
        // discarded.
        popupPeriodicTable();   // Makes the periodic table available.
        if(compound){
            jRadioButton1.setSelected(true);
            jRadioButton1ActionPerformed(null);
            ambiguous = false;
            // parseCompound reads the first character, so it only gets non-empty text here.
            if(compoundPane.getText().length() > 0)
                parseCompound(compoundPane.getText(), compoundPane.getStyledDocument());
            else{ zl.clear(); fl.clear(); al.clear(); elementsLabel.setText(""); }
            // A digit typed after the existing text is then styled as a subscript atom count.
            superScript = false;
        } else{
            fixFractions();
            jRadioButton2.setSelected(true);
            compoundPane.setText("");
            jRadioButton2ActionPerformed(null);
        }
    }
    
    /**
     * Treats column 3 as atom counts and reports a compound when every count divided by the
     * smallest is whole. Counts 2 and 1 give ratios 2 and 1 and pass. Values 0.4, 0.3 and 0.3 give
     * 1.33 for the first and fail. Any row with A of 0 or less makes the material a mixture, and
     * an empty table counts as a compound.
     */
    private boolean checkIsCompound(){
        int rows = elementTable.getRowCount();
        float minF = 1000;
        for(int j=0; j<rows; j++){      // Find the smallest atoms
            Parameter p = (Parameter) elementTable.getValueAt(j, 3);
            float atoms = p.getFloatValue();
            if(atoms < minF) minF = atoms;
            p = (Parameter) elementTable.getValueAt(j, 2);
            if(p.getIntegerValue().intValue() <= 0) return false;
        }
        // Check atom ratios
        boolean isCompound = true;
        for(int j=0; j<rows; j++){
            Parameter p = (Parameter) elementTable.getValueAt(j, 3);
            float atoms = p.getFloatValue();
            float f = atoms / minF;
            isCompound = f - (int)f == 0;
            if(!isCompound) return false;
        }
        return true;
    }
    
    /**
     * Converts column 3 from atom counts to mass fractions by weighting each count with its A. For
     * H2O, H with A 1 and count 2 and O with A 16 and count 1 give a total of 18. H then becomes
     * 2/18, about 0.111, and O 16/18, about 0.889. If the total is 0 or less every row is set to
     * 1.0.
     */
    private void fixFractions(){
        int rows = elementTable.getRowCount();
        float totalA = 0.0f;
        for(int j=0; j<rows; j++){      // Total mass of the material
            Parameter p = (Parameter) elementTable.getValueAt(j, 3);
            float atoms = p.getFloatValue();
            p = (Parameter) elementTable.getValueAt(j, 2);
            float A = p.getIntegerValue().intValue();
            totalA += A * atoms;
        }
        // Massage fractions
        for(int j=0; j<rows; j++){
            Parameter p = (Parameter) elementTable.getValueAt(j, 3);
            float atoms = p.getFloatValue();
            p = (Parameter) elementTable.getValueAt(j, 2);
            float A = p.getIntegerValue().intValue();
            // The total is fixed by the first pass, so each row's new value depends only on its
            // own count and A and on that total.
            p = (Parameter) elementTable.getValueAt(j, 3);
            if(totalA > 0.0f)
                p.setValue(new Float( (atoms * A) / totalA));
            else
                p.setValue(new Float( 1.0));
        }
    }
    
    /** Requests the Z-value for the given element index. */
    public int getZ(int elem){
        // Mixture mode reads Z from the table; compound mode reads zl, which parseCompound fills.
        // elem must be below getNumElements for the current mode.
        if(!compound){
            Parameter p = (Parameter)elementTable.getValueAt(elem, 1);
            Integer val = (Integer)p.getValue();
            return val.intValue();
        } else{
            Integer v = (Integer)zl.get(elem);
            return v.intValue();
        }
    }
    
    /** Requests the mass number for the given element index. */
    public int getA(int elem){
        if(!compound){
            Parameter p = (Parameter)elementTable.getValueAt(elem, 2);
            Integer val = (Integer)p.getValue();
            p = (Parameter) elementTable.getValueAt(elem, 1);
            // A row with Z of 0 or less reports A = 20, whatever column 2 holds.
            if(p.getIntegerValue().intValue() <= 0) return 20;
            return val.intValue();
        } else{
            Integer v = (Integer)al.get(elem);
            return v.intValue();
        }
    }
    
    // Declarations for getFraction / fl
    float minCoeff = 1000.0f;
    Parameter [] fractionParams;
    
    /** Method called to notify the client when getting the number of atoms / percentage will begin to occur for a material. */
    public void beginGetting(){
        minCoeff = 1000.0f;
        fractionParams = new Parameter[elementTable.getRowCount()];
        for(int i=0; i<elementTable.getRowCount(); i++){
            Parameter p = (Parameter) elementTable.getValueAt(i, 4);
            float atoms = p.getIntegerValue().intValue();
            p = (Parameter) elementTable.getValueAt(i, 3);
            float perc = p.getFloatValue();
            p = (Parameter) elementTable.getValueAt(i, 2);
            float A = p.getIntegerValue().intValue() * atoms;
            p = (Parameter) elementTable.getValueAt(i, 3);
            float ret = (perc * 100.0f ) / A;
            // minCoeff takes the smallest value before the override below; rows with A times atoms
            // of 0 or less are then stored as 1.001.
            if(ret < minCoeff) minCoeff = ret;
            if(A <= 0) ret=1.001f;
            if(fractionParams[i] == null) fractionParams[i] = new Parameter();
            fractionParams[i].setValue(new Float(ret));
        }
        if(!compound){
            
        }
    }
    
    /** The method used to return the number of atoms in the compound for a given gram-atomic weight, or the mass percentage. */
    public float getFraction(int elem){
        // Mixture mode returns the relative atom number beginGetting computed; compound mode
        // returns the parsed atom count, 1 where the formula wrote none.
        if(!compound){
            return fractionParams[elem].getFloatValue();
        }else{
            Float v = (Float)fl.get(elem);
            return v.floatValue();
        }
    }
    
    /** Method called to notify the client when getting the number of atoms / percentage will not occur any longer for a material. */
    public void endGetting(){
        
    }
    
    /**
     * The properties table gets three fixed widths. The element table gets four visible columns
     * and a fifth, the atom count, collapsed to zero width so it stays in the model but is not
     * shown.
     */
    private void initTable(JTable table){
        if(table == elementPropertiesTable){
            table.getColumnModel().getColumn(0).setPreferredWidth(195);
            table.getColumnModel().getColumn(1).setPreferredWidth(52);
            table.getColumnModel().getColumn(2).setPreferredWidth(38);
            table.setRowHeight(table.getRowHeight()+2);
        }
        else{
            table.getColumnModel().getColumn(0).setPreferredWidth(65);
            table.getColumnModel().getColumn(1).setPreferredWidth(20);
            table.getColumnModel().getColumn(2).setPreferredWidth(20);
            table.getColumnModel().getColumn(3).setPreferredWidth(93);
            table.getColumnModel().getColumn(4).setMinWidth(0);
            table.getColumnModel().getColumn(4).setMaxWidth(0);
            table.getColumnModel().getColumn(4).setPreferredWidth(0);
            table.getColumnModel().getColumn(0).setHeaderValue("Element");
            table.getColumnModel().getColumn(1).setHeaderValue("Z");
            table.getColumnModel().getColumn(2).setHeaderValue("A");
            table.getColumnModel().getColumn(3).setHeaderValue("Mass percentage");
            table.getColumnModel().getColumn(4).setHeaderValue("0");
        }
    }
    
    /**
     * Sample data for the three-row table; column 0 holds names here, while rows set through setZ
     * hold Element objects, and rows 0 to 2 must exist.
     */
    public void setValues(){
        Parameter p = new Parameter();
        p.setValue(new Float(0.4f));
        Parameter pZ = new Parameter();
        pZ.setValue(new Integer(4));
        Parameter pA = new Parameter();
        pA.setValue(new Integer(16));
        Parameter pZ2 = new Parameter();
        pZ2.setValue(new Integer(4));
        Parameter pA2 = new Parameter();
        pA2.setValue(new Integer(16));
        Parameter pZ3 = new Parameter();
        pZ3.setValue(new Integer(4));
        Parameter pA3 = new Parameter();
        pA3.setValue(new Integer(16));
        
        elementTable.setValueAt("Silicon", 0, 0);
        elementTable.setValueAt(pZ, 0, 1);
        elementTable.setValueAt(pA, 0, 2);
        elementTable.setValueAt(p, 0 ,3);
        
        elementTable.setValueAt("Carbon", 1,0);
        elementTable.setValueAt(pZ2, 1, 1);
        elementTable.setValueAt(pA2, 1, 2);
        
        elementTable.setValueAt("Cesium", 2, 0);
        elementTable.setValueAt(pZ3, 2, 1);
        elementTable.setValueAt(pA3, 2, 2);
        Parameter p2 = new Parameter();
        p2.setValue(new Float(0.3f));
        elementTable.setValueAt(p2, 1, 3);
        Parameter p3 = new Parameter();
        p3.setValue(new Float(0.3f));
        elementTable.setValueAt(p3, 2, 3);
    }
    
    /**
     * Standalone launch with no owning dialog; closing the window ends the process.
     */
    public static void main(String [ ] args){
        JFrame frame = new JFrame();
        frame.getContentPane().add(new ElementEditorPanel(null));
        frame.setSize(400, 200);
        frame.setVisible(true);
        
        frame.addWindowListener(new WindowAdapter(){
            public void windowClosing(WindowEvent e){
                System.exit(0);
            }
        });
        
    }
    
    /**
     * Lists only the name entries of the flat array, so a preset's box index counts names, not
     * array positions.
     */
    private void loadPresetsBox(){
        boolean t = loading;
        loading=true;
        
        presetsBox.removeAllItems();
        for(int i=0; i<presets.length; i++){
            if(presets[i] instanceof String)
                presetsBox.addItem(presets[i]);
        }
        presetsBox.setSelectedIndex(index);
        loading = t;
    }
    
    /**
     * Writes the whole array, replacing the file; failures are printed and the presets in memory
     * stay as they are.
     */
    private static void savePresets(){
        try{
            FileOutputStream fos = new FileOutputStream("./lib/mixtures.prs");
            ObjectOutputStream oos = new ObjectOutputStream(fos);
            oos.writeObject(presets);
            oos.close();
        } catch(Exception ex){ ex.printStackTrace(); }
    }
    
    /**
     * The path is relative to the working directory. A read failure leaves presets null, and the
     * fallback below turns that into an empty array, so loops over it run zero times.
     */
    private static void loadPresets(){
        try{
            FileInputStream fis = new FileInputStream("./lib/mixtures.prs");
            ObjectInputStream ois = new ObjectInputStream(fis);
            presets = (Object[]) ois.readObject();
            ois.close();
        } catch(Exception ex){ ex.printStackTrace(); }
        if(presets == null) presets = new Object[0];
    }
    
    /**
     * Builds every component and wires each button, box and key listener to its handler. The
     * element table gets a three-row model with editors for A, mass percentage and atom count.
     * Everything inside tabPanel is placed at fixed pixel coordinates.
     */
    private void initComponents() {//GEN-BEGIN:initComponents
        buttonGroup1 = new ButtonGroup();
        densityDialog = new JDialog();
        jPanel3 = new JPanel();
        jLabel1 = new JLabel();
        plotDensityField = new JTextField();
        jLabel2 = new JLabel();
        jPanel4 = new JPanel();
        plotWithDensity = new JButton();
        cancelPlot = new JButton();
        jPanel1 = new JPanel();
        jToolBar1 = new JToolBar();
        headerLabel1 = new HeaderLabel();
        headerLabel2 = new HeaderLabel();
        presetsBox = new JComboBox();
        toPresetsBtn = new JButton();
        removePresetButton = new JButton();
        tabPanel = new JPanel();
        jScrollPane1 = new JScrollPane();
        elementTable = new JTable(rowData, columnNames);
        elementTable.getTableHeader().setReorderingAllowed(false);
        elementTable.getTableHeader().setResizingAllowed(false);
        lab1 = new HeaderLabel();
        elementsCombobox = new JComboBox();
        lab3 = new HeaderLabel();
        addBtn = new JButton();
        removeBtn = new JButton();
        elementPropertiesTable = new JTable();
        lab2 = new HeaderLabel();
        jRadioButton1 = new JRadioButton();
        jRadioButton2 = new JRadioButton();
        compoundPane = new JTextPane();
        hyphenLabel = new JLabel();
        elementsLabel = new JLabel();
        compoundLabel = new HeaderLabel();
        jPanel2 = new JPanel();
        okBtn = new JButton();
        cancelBtn = new JButton();
        okBtn1 = new JButton();

        densityDialog.setTitle("Material density");
        // The density dialog is modal; its Plot button parses the field before closing it.
        densityDialog.setModal(true);
        jLabel1.setText("Material density for stopping power plot:");
        jPanel3.add(jLabel1);

        plotDensityField.setColumns(6);
        plotDensityField.setText("0.001");
        jPanel3.add(plotDensityField);

        jLabel2.setText(" g/cm3");
        jPanel3.add(jLabel2);

        densityDialog.getContentPane().add(jPanel3, "Center");

        jPanel4.setLayout(new FlowLayout(FlowLayout.RIGHT));

        plotWithDensity.setText("Plot");
        plotWithDensity.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                plotWithDensityActionPerformed(evt);
            }
        });

        jPanel4.add(plotWithDensity);

        cancelPlot.setText("Cancel");
        cancelPlot.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                cancelPlotActionPerformed(evt);
            }
        });

        jPanel4.add(cancelPlot);

        densityDialog.getContentPane().add(jPanel4, "South");

        setBorder(new javax.swing.border.SoftBevelBorder(javax.swing.border.BevelBorder.RAISED));
        setLayout(new BorderLayout());

        jPanel1.setBackground(new Color(153, 153, 153));
        jPanel1.setLayout(new BorderLayout());

        jToolBar1.setFloatable(false);
        jToolBar1.setOpaque(false);
        jToolBar1.setPreferredSize(new Dimension(648, 17));
        headerLabel1.setText(" Material editor");
        headerLabel1.setPreferredSize(new Dimension(410, 15));
        jToolBar1.add(headerLabel1);

        headerLabel2.setText("Presets:");
        jToolBar1.add(headerLabel2);

        presetsBox.setToolTipText("Select a predefined material");
        presetsBox.setPreferredSize(new Dimension(104, 19));
        presetsBox.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                presetsBoxActionPerformed(evt);
            }
        });

        jToolBar1.add(presetsBox);

        toPresetsBtn.setBackground(new Color(153, 153, 153));
        toPresetsBtn.setText("<-Save");
        toPresetsBtn.setToolTipText("Save the current material as a preset");
        toPresetsBtn.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                toPresetsBtnActionPerformed(evt);
            }
        });

        jToolBar1.add(toPresetsBtn);

        removePresetButton.setBackground(new Color(153, 153, 153));
        removePresetButton.setText("Remove");
        removePresetButton.setToolTipText("Remove the selected preset from the list");
        removePresetButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                removePresetButtonActionPerformed(evt);
            }
        });

        jToolBar1.add(removePresetButton);

        jPanel1.add(jToolBar1, "West");

        add(jPanel1, "North");

        tabPanel.setBorder(new javax.swing.border.SoftBevelBorder(javax.swing.border.BevelBorder.LOWERED));
        tabPanel.setLayout(new AbsoluteLayout());

        jScrollPane1.setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));
        // Replaces the model built from columnNames and rowData; its three rows are what setValues
        // fills, and initTable sets the headers afterwards.
        elementTable.setModel(new DefaultTableModel(
            new Object [][] {
                {null, null, null, null, null},
                {null, null, null, null, null},
                {null, null, null, null, null}
            },
            new String [] {
                "Title 1", "Title 2", "Title 3", "Title 4", "Title 5"
            }
        ) {
            // Element and Z cells are read-only, so Z changes only through setZ; A, mass
            // percentage and atom count can be edited.
            boolean[] canEdit = new boolean [] {
                false, false, true, true, true
            };

            public boolean isCellEditable(int rowIndex, int columnIndex) {
                return canEdit [columnIndex];
            }
        });
        elementTable.setGridColor(new Color(214, 217, 179));
        elementTable.setOpaque(false);
        elementTable.setPreferredSize(new Dimension(325, 48));
        initTable(elementTable);
        elementTable.getColumnModel().getColumn(0).setCellRenderer(new BasicRenderer());
        elementTable.getColumnModel().getColumn(1).setCellRenderer(new ParameterRenderer());
        elementTable.getColumnModel().getColumn(2).setCellRenderer(new ParameterRenderer());
        elementTable.getColumnModel().getColumn(2).setCellEditor(new ParameterEditor());
        elementTable.getColumnModel().getColumn(3).setCellRenderer(new ProportionRenderer());
        elementTable.getColumnModel().getColumn(3).setCellEditor(new ProportionEditor());
        elementTable.getColumnModel().getColumn(4).setCellRenderer(new ParameterRenderer());
        elementTable.getColumnModel().getColumn(4).setCellEditor(new ParameterEditor());
        elementTable.getColumnModel().getColumn(0).setHeaderRenderer(new HeaderRenderer());
        elementTable.getColumnModel().getColumn(1).setHeaderRenderer(new HeaderRenderer());
        elementTable.getColumnModel().getColumn(2).setHeaderRenderer(new HeaderRenderer());
        elementTable.getColumnModel().getColumn(3).setHeaderRenderer(new HeaderRenderer());
        elementTable.getColumnModel().getColumn(4).setHeaderRenderer(new HeaderRenderer());
        elementTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        elementTable.getTableHeader().setReorderingAllowed(false);
        jScrollPane1.setViewportView(elementTable);

        // Constraints are x, y, width and height in pixels, and -1 keeps the preferred size.
        tabPanel.add(jScrollPane1, new AbsoluteConstraints(310, 120, 330, 80));

        lab1.setText(" Element list");
        tabPanel.add(lab1, new AbsoluteConstraints(40, 100, 200, -1));

        elementsCombobox.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                elementsComboboxActionPerformed(evt);
            }
        });

        tabPanel.add(elementsCombobox, new AbsoluteConstraints(40, 120, 200, -1));

        lab3.setText(" Elements selected for simulation");
        tabPanel.add(lab3, new AbsoluteConstraints(310, 100, 330, -1));

        addBtn.setText("->");
        addBtn.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                addBtnActionPerformed(evt);
            }
        });

        tabPanel.add(addBtn, new AbsoluteConstraints(250, 130, -1, -1));

        removeBtn.setText("x");
        removeBtn.setPreferredSize(new Dimension(43, 23));
        removeBtn.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                removeBtnActionPerformed(evt);
            }
        });

        tabPanel.add(removeBtn, new AbsoluteConstraints(250, 160, -1, -1));

        elementPropertiesTable.setModel(new DefaultTableModel(
            new Object [][] {
                {"", null, ""},
                {null, null, null}
            },
            new String [] {
                "Title 1", "Title 2", "Title 3"
            }
        ) {
            boolean[] canEdit = new boolean [] {
                false, false, false
            };

            public boolean isCellEditable(int rowIndex, int columnIndex) {
                return canEdit [columnIndex];
            }
        });
        elementPropertiesTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        elementPropertiesTable.setGridColor(new Color(204, 204, 204));
        elementPropertiesTable.setOpaque(false);
        elementPropertiesTable.setRowSelectionAllowed(false);
        elementPropertiesTable.setShowHorizontalLines(false);
        elementPropertiesTable.setShowVerticalLines(false);
        initTable(elementPropertiesTable);
        elementPropertiesTable.getColumnModel().getColumn(0).setCellRenderer(new BasicRenderer());
        elementPropertiesTable.getColumnModel().getColumn(1).setCellRenderer(new BasicRenderer());
        elementPropertiesTable.getColumnModel().getColumn(2).setCellRenderer(new BasicRenderer());
        elementPropertiesTable.getColumnModel().getColumn(1).setCellEditor(new BasicEditor());
        tabPanel.add(elementPropertiesTable, new AbsoluteConstraints(40, 170, 200, -1));

        lab2.setText(" Element properties");
        tabPanel.add(lab2, new AbsoluteConstraints(40, 150, 200, -1));

        buttonGroup1.add(jRadioButton1);
        jRadioButton1.setText("Compound material");
        jRadioButton1.setToolTipText("A material that is a chemical compound");
        jRadioButton1.setOpaque(false);
        jRadioButton1.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jRadioButton1ActionPerformed(evt);
            }
        });

        tabPanel.add(jRadioButton1, new AbsoluteConstraints(10, 0, -1, -1));

        buttonGroup1.add(jRadioButton2);
        jRadioButton2.setText("Mixture material");
        jRadioButton2.setToolTipText("A material that is a mixture of elements.");
        jRadioButton2.setOpaque(false);
        jRadioButton2.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jRadioButton2ActionPerformed(evt);
            }
        });

        tabPanel.add(jRadioButton2, new AbsoluteConstraints(10, 70, -1, -1));

        compoundPane.setToolTipText("The molecular or empirical formula of the compound. Make sure to use capital letters correctly");
        // Both handlers are needed: keyPressed runs before the character lands and decides whether
        // a leading digit is an isotope number, and keyReleased styles and parses once the
        // document has changed.
        compoundPane.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent evt) {
                compoundPaneKeyPressed(evt);
            }
            public void keyReleased(KeyEvent evt) {
                compoundPaneKeyReleased(evt);
            }
        });

        tabPanel.add(compoundPane, new AbsoluteConstraints(40, 40, 110, 30));

        hyphenLabel.setText(" - ");
        tabPanel.add(hyphenLabel, new AbsoluteConstraints(160, 40, 10, 30));

        tabPanel.add(elementsLabel, new AbsoluteConstraints(180, 40, 330, 30));

        compoundLabel.setText(" Molecular formula");
        compoundLabel.setToolTipText(" The molecular or empirical formula of the compound");
        tabPanel.add(compoundLabel, new AbsoluteConstraints(40, 22, 110, -1));

        add(tabPanel, "Center");

        jPanel2.setLayout(new FlowLayout(FlowLayout.LEFT, 5, 1));

        okBtn.setText("Ok");
        okBtn.setToolTipText("Accept changes and quit editor");
        okBtn.setPreferredSize(new Dimension(155, 27));
        okBtn.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                okBtnActionPerformed(evt);
            }
        });

        jPanel2.add(okBtn);

        cancelBtn.setText("Cancel");
        cancelBtn.setToolTipText("Cancel editing");
        cancelBtn.setPreferredSize(new Dimension(80, 25));
        cancelBtn.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                cancelBtnActionPerformed(evt);
            }
        });

        jPanel2.add(cancelBtn);

        okBtn1.setText("Plot stopping power");
        okBtn1.setToolTipText("Plots the graph of E -> dE");
        okBtn1.setPreferredSize(new Dimension(155, 27));
        okBtn1.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                okBtn1ActionPerformed(evt);
            }
        });

        jPanel2.add(okBtn1);

        add(jPanel2, "South");

    }//GEN-END:initComponents
    
    /**
     * Adds one element's stopping contribution to y at each energy in E, given in keV, for a
     * projectile with Z1 2 and M1 4. Index 0 is set to 0 and skipped, since an energy of 0 would
     * put zero into the logarithms below. f weights the element, and c holds its coefficients in
     * slots 1 to 8.
     */
    private void getStoppingForElem(double [] E, double Z2, double M2, double f, double [] c, double [] y, double dens){
        double Z1=2, M1=4;
        System.out.println("Target Atomic mass:"+M2+"  f:"+f);
        y[0] = 0.0;
        for(int i=1; i<E.length; i++){
            // Ep is the energy divided by the projectile mass, while En keeps the full energy for
            // the reduced energy below.
            double Ep = E[i] / M1;
            double En = E[i];
            
            // Electron energy loss
            double sLow  = c[1] * Math.pow(Ep, c[2]) + c[3] * Math.pow(Ep, c[4]);
            double sHigh = c[5] * Math.pow(Ep, -c[6]) * Math.log( c[7] * 1.0 / Ep + c[8] * Ep);
            // The reciprocal of summed reciprocals stays below both forms and is dominated by
            // whichever is smaller at that energy.
            double Se = 1.0 / ( 1.0/sHigh + 1.0/sLow);
            
            // B, the natural log of Ep, feeds both the c_ term and the gamma2 polynomial.
            double B = Math.log(Ep);
            double c_ = 1.0 + (0.007 + 0.00005 * Z2) * Math.exp(-Math.pow(7.6 - B, 2.0));
            
            // Calculate corrections from Ziegler's book
            double gamma2 = 1.0 - Math.exp(-0.2865 - 0.1266*B + 0.001429*B*B - 0.02402*B*B*B +
                0.01135*B*B*B*B - 0.001475*B*B*B*B*B) * c_ * c_;
            Se = 4.0*gamma2*Se;
            
            // Reduced energy
            double eps = 32.53 * M1 * M2 * (En / (M1)) / (Z1 * Z2 * (M1 + M2) *
                (Math.pow(Z1,0.23) + Math.pow(Z2,0.23)));
            // Calculate nuclear stopping
            double Seps = Math.log( 1.0 + 1.1383*eps ) / ( 2 * ( eps + 0.01321*Math.pow(eps , 0.21226) +
                0.19593 * Math.pow(eps, 0.5) ));
            // At a reduced energy of 30 or more the fitted expression is replaced by log(eps) / (2
            // eps).
            if(eps >= 30.0){ Seps = Math.log(eps)/(2.0*eps); }
            
            double Sn = 8.462 * Z1*Z2*M1 * Seps / ((M1 + M2) * (Math.pow(Z1, 0.23) +
                Math.pow(Z2, 0.23)));
            
            // Average value for one target atom in MeV/(g/cm2)
            double Stotal = Math.max(Se + Sn, 0.0) * f * 0.6022 / (M2) * 1000.0;
            // y accumulates across calls, so the caller starts from a zeroed array and calls once
            // per element.
            y[i] += Stotal;
        }
    }
    
    /**
     * Samples 2000 energies from 0 to 14992.5 keV in 7.5 keV steps and sums every element's
     * weighted contribution. It then divides by the total weight and converts x to MeV. For a
     * parsed H2O whose H and O have A 1 and 16, the weights are 1×2 and 16×1, so the curve is
     * divided by 18. In mixture mode A times getFraction is the mass fraction times 100, so the
     * divisor is 100 when the fractions sum to 1.
     */
    private XYGraph getAttenuationGraph(double mdensity){
        
        int NUM = 2000;
        double maxEp = 15000.0; // keV
        double EpStep = maxEp / NUM;
        
        XYGraph ret = new XYGraph();
        
        double [] x = new double[NUM];
        double [] y = new double[NUM];
        double [] c = new double[9];
        
        double Ep = 0.0;
        for(int i=0; i<NUM; i++){
            x[i] = i * EpStep;
        }
        
        // Fills the mixture values getFraction returns below; in compound mode the parsed lists
        // are used instead.
        beginGetting();
        int n = getNumElements();
        double totalF = 0.0;
        for(int i=0; i<n; i++){
            int z = getZ(i);
            double Z2 = z;
            double M2 = getA(i);
            // Looks the element up again by its case-sensitive symbol to get its stopping
            // coefficients; coefficient j goes into c[j+1].
            Element e = getElement(Element.determineAbbreviation(new Integer(z)), true);
            for(int j=0; j<8; j++){ c[j+1] = e.getCoefficent(j); }
            double f = getFraction(i);
            totalF += M2*f;
            getStoppingForElem(x, Z2, M2, M2*f, c, y, mdensity); // Add this to total
        }
        System.out.println("Total f:"+totalF);
        endGetting();
        double ymax = -1;
        double xmax = -1;
        // The peak is found before normalizing, so the printed Ymax is the raw sum.
        for(int i=0; i<y.length; i++){
            if(y[i] > ymax) {
                ymax = y[i];
                xmax = x[i] / 1000.0;
            }
            y[i] /= totalF;
            x[i] /= 1000.0;
        }
        System.out.println("Xmax:" + xmax + " Ymax:" + ymax);
        ret.setX(x);
        ret.setY(y);
        return ret;
    }
    
    /**
     * The graph dialog is built on the first call and kept; every later call adds another curve to
     * the same canvas instead of replacing the old one.
     */
    private void plotStopping(double mdensity){
        
        if(stopDiag == null){
            stopDiag = new JDialog(pdia);
            double [] xTics = {10.0, 100.0, 1000.0, 10000.0};
            double [] yTics = {10.0, 100.0, 1000.0, 10000.0};
            String [] xLab = {"0.01", "0.1", "1", "10", "100"};
            String [] yLab = {"0.001", "0.1", "1", "10", "100"};
            gc = new GraphCanvas();
            gc.setSize(400,400);
            gc.setBackground(Color.white);
            gc.getAxis().setMinMax(0, 0, 10, 20);
            // Axis index 0 is the energy (x) axis, 1 the stopping power (y) axis
            gc.getAxis().setTitle("Stopping power (MeV cm^2/g)", Axis.AXIS_Y);
            gc.getAxis().setTitleFont(new Font("Arial", Font.BOLD, 12), Axis.AXIS_X);
            gc.getAxis().setTitleFont(new Font("Arial", Font.BOLD, 12), Axis.AXIS_Y);
            gc.getAxis().setTitle("Energy (MeV)", Axis.AXIS_X);
            gc.setXInset(60);
            gc.setYInset(50);
            stopDiag.getContentPane().add(gc, BorderLayout.CENTER);
            stopDiag.setTitle("Stopping power graph");
            JPanel pan = new JPanel();
            pan.setLayout(new FlowLayout(FlowLayout.LEFT, 1, 1));
            JButton close = new JButton("Close");
            JButton clear = new JButton("Clear");
            close.addActionListener(new ActionListener(){public void actionPerformed(ActionEvent e){
                // Close also empties the canvas, so reopening the reused dialog starts with only
                // the next curve.
                gc.getGraphs().clear();
                stopDiag.dispose();
            }});
            clear.addActionListener(new ActionListener(){public void actionPerformed(ActionEvent e){
                gc.getGraphs().clear();
                // Clear restores the axis range that was set when the dialog was built.
                gc.getAxis().setMinMax(0, 0, 10, 20);
                gc.getAxis().setTics(10);
                gc.refresh();
                gc.repaint();
            }});
            w = new MiniControlWidgets();
            w.setHome(0,0,10,20);
            pan.add(w);
            pan.add(clear);
            pan.add(close);
            pan.setBorder(new javax.swing.border.SoftBevelBorder(javax.swing.border.BevelBorder.LOWERED));
            w.setCanvas(gc);
            w.constrainToPositive(true, true);
            stopDiag.getContentPane().add(pan, BorderLayout.SOUTH);
            gc.start();
            gc.refresh();
            stopDiag.setSize(400, 400);
            stopDiag.setLocation(Toolkit.getDefaultToolkit().getScreenSize().width/3, Toolkit.getDefaultToolkit().getScreenSize().height/3);
        }
        
        XYGraph g = getAttenuationGraph(mdensity);
        // Colors cycle through black, red and blue, so the fourth curve is black again.
        g.setColor(cycle[ccolor++ % cycle.length]);
        double max = gc.getAxis().getMax(Axis.AXIS_Y);
        // The y axis only grows: a lower curve keeps the current maximum, and the home view of the
        // controls follows it.
        if(g.getYmax() > max) gc.getAxis().setMax(g.getYmax(), Axis.AXIS_Y);
        w.setHome(0,0,10,gc.getAxis().getMax(Axis.AXIS_Y));
        gc.getAxis().setTics(6);
        gc.addGraph(g);
        gc.refresh();
        gc.repaint();
        stopDiag.setVisible(true);
    }
    
    Color [] cycle = {Color.black, Color.red, Color.blue};
    /**
     * Number of curves plotted so far, which picks the next color.
     */
    int ccolor = 0;
    
    /**
     * Graph dialog and its canvas and controls, created by the first plot and reused.
     */
    JDialog stopDiag;
    GraphCanvas gc;
    MiniControlWidgets w;
    
    private void okBtn1ActionPerformed(ActionEvent evt) {//GEN-FIRST:event_okBtn1ActionPerformed
        try{
            // Plots with a density of 1.0 straight away instead of asking through the density
            // dialog; any exception is printed.
            plotStopping(1.0);
        } catch(Exception ex){ex.printStackTrace(); }
    }//GEN-LAST:event_okBtn1ActionPerformed
    
    private void compoundPaneKeyPressed(KeyEvent evt) {//GEN-FIRST:event_compoundPaneKeyPressed
        // Any key closes the hint popup.
        if(dia != null) dia.dispose();
        
        int cursor = compoundPane.getCaret().getDot();
        // With the caret at the very start, a digit typed there is styled as a superscript isotope
        // mass number, the only meaning a leading number has in parseCompound.
        if(cursor == 0) superScript = true;
    }//GEN-LAST:event_compoundPaneKeyPressed
    
    /**
     * Mixture mode: disables the formula widgets and enables the element list, table and add and
     * remove buttons. It is called with null from endSetting and preset loading, so it must not
     * use its event.
     */
    private void jRadioButton2ActionPerformed(ActionEvent evt) {//GEN-FIRST:event_jRadioButton2ActionPerformed
        compound = false;
        compoundPane.setEnabled(false);
        compoundLabel.setEnabled(false);
        elementsLabel.setEnabled(false);
        hyphenLabel.setEnabled(false);
        
        lab1.setEnabled(true);
        lab2.setEnabled(true);
        lab3.setEnabled(true);
        
        compoundPane.setForeground(Color.gray);
        compoundPane.setBackground(elementsLabel.getBackground());
        elementsCombobox.setEnabled(true);
        elementPropertiesTable.setEnabled(true);
        elementTable.setEnabled(true);
        addBtn.setEnabled(true);
        removeBtn.setEnabled(true);
        
        okBtn.setText("Create mixture");
        okBtn.setToolTipText("Create the mixture from specified elements and proportions.");
        
        repaint();
    }//GEN-LAST:event_jRadioButton2ActionPerformed
    
    /**
     * Compound mode: the reverse of the mixture handler, leaving only the formula pane active.
     */
    private void jRadioButton1ActionPerformed(ActionEvent evt) {//GEN-FIRST:event_jRadioButton1ActionPerformed
        compound = true;
        hyphenLabel.setEnabled(true);
        compoundPane.setEnabled(true);
        compoundLabel.setEnabled(true);
        compoundPane.setForeground(Color.black);
        compoundPane.setBackground(Color.white);
        elementsLabel.setEnabled(true);
        
        lab1.setEnabled(false);
        lab2.setEnabled(false);
        lab3.setEnabled(false);
        
        elementsCombobox.setEnabled(false);
        elementPropertiesTable.setEnabled(false);
        elementTable.setEnabled(false);
        addBtn.setEnabled(false);
        removeBtn.setEnabled(false);
        
        okBtn.setText("ok");
        okBtn.setToolTipText("Accept changes and quit editor.");
        
        repaint();
    }//GEN-LAST:event_jRadioButton1ActionPerformed
    
    int numcaps = 0;
    /**
     * The single hint popup and its label, created by the first popupHelp call and reused.
     */
    JDialog dia;
    JLabel help;
    
    private void compoundDocumentChanged(DocumentEvent e){
        
    }
    
    private void popupHelp(String msg){
        // Default hint with tooltip colors that closes after 3 seconds.
        popupHelp(msg, null, null, 3);
    }
    
    /**
     * Periodic table dialog, created by the first endSetting and closed by the Ok and Cancel
     * buttons.
     */
    JDialog pdia = null;
    
    private static Element e(int n){
        return Main.getElement(n);
    }
    
    /**
     * Builds an 18-column table of Element objects with null gaps. row4 and row5 span Z 19 to 36
     * and 37 to 54 across every column. row6 holds Z 55 and 56, then Z 72 to 86 from column 3,
     * leaving column 2 empty. row7 holds only 87 and 88. row8 and row9 hold Z 57 to 71 and 89 to
     * 92 from column 3. The column headers are the names of the row4 elements.
     */
    public static JTable getPeriodicTable(){
        String s = null;
        JTable tab = new JTable();
        tab.setGridColor(new Color(204,204,204));
        Object [] row1 = {e(1), s,s,s,s,s,s,s,s,s,s,s,s,s,s,s,s,e(2)};
        Object [] row2 = {e(3), e(4), s, s, s, s, s, s, s, s, s, s, e(5), e(6), e(7), e(8), e(9), e(10)};
        Object [] row3 = {e(11), e(12), s, s, s, s, s, s, s, s, s, s, e(13), e(14), e(15), e(16), e(17), e(18)};
        Object [] row4 = new Object[row1.length];
        for(int i=0; i<row4.length; i++)
            row4[i] = e(19 + i);
        Object [] row5 = new Object[row1.length];
        for(int i=0; i<row4.length; i++)
            row5[i] = e(37 + i);
        Object [] row6 = new Object[row1.length];
        for(int i=3; i<row4.length; i++)
            row6[i] = e(72+i-3);
        row6[0] = e(55);    //Cs
        row6[1] = e(56);    //Ba
        Object [] row7 = new Object[row1.length];
        row7[0] = e(87); //Fr
        row7[1] = e(88); //Ra
        
        Object [] row8 = new Object[row1.length];
        for(int i=3; i<row4.length; i++)
            row8[i] = e(57+i-3);
        Object [] row9 = new Object[row1.length];
        for(int i=3; i<7; i++)
            row9[i] = e(89+i-3);
        String[] titles = new String[row1.length];
        for(int i=0; i<row4.length; i++){ titles[i] = e(19+i).getName(); }
        
        tab.setModel(new DefaultTableModel(new Object[][]{row1, row2, row3, row4, row5, row6, row7, row8, row9}, titles){
            public boolean isCellEditable(int rowIndex, int columnIndex){return false;}
        });
        // Fill colors, each lightened twice from the standard yellow, green and cyan.
        Color yel = Color.yellow.brighter().brighter(), gre = Color.green.brighter().brighter(), cya = Color.cyan.brighter().brighter();
        tab.setPreferredSize(new Dimension(320, 156));
        // One JLabel is reused for every cell, so each call sets its text and background again.
        TableCellRenderer rend = new DefaultTableCellRenderer(){
            JLabel lab = new JLabel();
            String empty = "";
            int z=0;
            public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean  hasFocus, int rowIndex, int vColIndex){
                lab.setHorizontalAlignment(JLabel.CENTER);
                Element e = (Element) value;
                String abb = null;
                double dens = 0.0;
                if(e != null){
                    abb = e.getAbbreviation();
                    z = e.getZ().intValue();
                    dens = e.getDensity();
                } else{
                    z=0;
                }
                if(abb != null) lab.setText(abb); else lab.setText(empty);
                if(e != null) lab.setToolTipText(e.getName() + " (Z=" + e.getZ().toString() + " A=" +
                    e.getA() + " \u03c1=" + (dens==0 ? "?" : dens +"") +" g/cm\u00b3)");
                // Colors by position: column 17 (Z 2, 10, 18, 36, 54, 86 and 71) gets plain
                // yellow, while H, Z 7 to 9 and Z 17 get light yellow. Z 35 and Z 80 get cyan,
                // other elements green, and empty cells white.
                if(vColIndex == 17) lab.setBackground(Color.yellow);
                else if(vColIndex == 0 && rowIndex==0) lab.setBackground(yel);
                else if(vColIndex == 16 && rowIndex == 3) lab.setBackground(cya);
                else if(vColIndex == 11 && rowIndex == 5) lab.setBackground(cya);
                else if(vColIndex > 13 && rowIndex == 1) lab.setBackground(yel);
                else if(vColIndex > 15 && rowIndex == 2) lab.setBackground(yel);
                else lab.setBackground(gre);
                if(value == null) lab.setBackground(Color.white);
                lab.setOpaque(true);
                return lab;
            }
        };
        for(int i=0; i<tab.getColumnCount(); i++){
            tab.getColumnModel().getColumn(i).setPreferredWidth(45);
            tab.getColumnModel().getColumn(i).setCellRenderer(rend);
        }
        tab.setGridColor(new Color(214, 217, 179));
        tab.setRowSelectionAllowed(false);
        tab.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        return tab;
    }
    
    /**
     * Built once; later calls only reposition and show it. Clicks act on the current mode: in
     * compound mode they extend the formula and reparse it, and in mixture mode they append a
     * table row for the element with fraction 1.
     */
    private void popupPeriodicTable(){
        if(pdia == null){
            String s=null;
            JTable tab = getPeriodicTable();
            HeaderLabel l = new HeaderLabel();
            l.setBack(Color.white);
            l.setFore(Color.black);
            l.setText("Click an element to add to the material editor.");
            pdia = new JDialog(dialog);
            pdia.getContentPane().add(tab, BorderLayout.CENTER);
            pdia.getContentPane().add(l, BorderLayout.SOUTH);
            pdia.setTitle("Periodic table memo");
            tab.addMouseListener(new MouseAdapter(){
                Object last;
                int atoms = 1;
                public void mousePressed(MouseEvent e){
                    Point p = e.getPoint();
                    int row = tab.rowAtPoint(p);
                    int col = tab.columnAtPoint(p);
                    Object o = tab.getValueAt(row, col);
                    if(o == null) return; // Null space in the table
                    if(compound){
                        StyledDocument doc = compoundPane.getStyledDocument();
                        // A click on a different element appends its symbol as plain text and
                        // resets the count. Repeated clicks on the same one write a subscript
                        // count: H, then H2, then H3, with the 2 removed before the 3 is written.
                        // last persists between clicks even when the formula is edited by typing.
                        if(o != last){
                            atoms = 1;
                            Element elem = (Element) o;
                            String el = elem.getAbbreviation();
                            last = elem;
                            try{ doc.insertString(doc.getLength(), el, nor); } catch(Exception ex){ ex.printStackTrace(); }
                        } else{
                            try{
                                if(atoms > 1) doc.remove(doc.getLength()-1,1);
                                doc.insertString(doc.getLength(), "" + (atoms + 1), sub);
                            } catch(Exception ex){ ex.printStackTrace(); }
                            atoms++;
                        }
                        parseCompound(compoundPane.getText(), doc);
                    } else{
                        Element elem = (Element) o;
                        int n = elementTable.getRowCount();
                        addElement();
                        // n is the row count before addElement, so it indexes the row just
                        // appended.
                        setZ(n, elem.getZ().intValue());
                        setA(n, Math.round(elem.getA()));
                        setFraction(n, 1.0f);
                        elementTable.repaint();
                    }
                }
            });
        }
        // Placed directly below the owning dialog.
        pdia.setLocation(dialog.getLocation().x, dialog.getLocation().y+dialog.getHeight());
        pdia.pack();
        pdia.setVisible(true);
    }
    
    /**
     * Kept so hints can copy the look and feel's tooltip colors.
     */
    JToolTip tempTip = null; // Jtool tip to get background and foreground colours
    
    /**
     * One undecorated popup is shared by every hint, placed above and to the left of the formula
     * pane. While it is visible further calls are ignored, so a caller must dispose it first to
     * replace the message. A positive timeout disposes it from a background thread after that many
     * seconds; zero or a negative value leaves it until a key press or another handler disposes
     * it.
     */
    private void popupHelp(String msg, Color back, Color fore, int timeOutSeconds){
        if(dia == null){
            dia = new JDialog(dialog);
            help = new JLabel("msg");
            help.setToolTipText("D");
            tempTip = help.createToolTip();
            help.setBorder(new LineBorder(help.getForeground()));
            help.setOpaque(true);
            dia.setUndecorated(true);
            dia.getContentPane().add(help);
            dia.pack();
        } else{
            if(dia.isVisible()) return;
        }
        if(back != null) help.setBackground(back);
        else help.setBackground(tempTip.getBackground());
        if(fore != null) help.setForeground(fore);
        else help.setForeground(tempTip.getForeground());
        help.setText(msg);
        Point pt = compoundPane.getLocation();
        SwingUtilities.convertPointToScreen(pt, compoundPane);
        dia.pack();
        dia.setLocation(pt.x-dia.getWidth(), pt.y-dia.getHeight()-5);
        dia.setVisible(true);
        int s = timeOutSeconds;
        // Focus returns to the formula pane so typing can continue while the hint shows.
        compoundPane.grabFocus();
        if(timeOutSeconds > 0){
            Thread t = new Thread(new Runnable(){public void run(){
                try{
                    Thread.sleep(s* 1000);
                    if(dia != null) dia.dispose();
                } catch(Exception ex){ ex.printStackTrace(); }
            }});
            t.start();
        }
    }
    
    Object lock = new Integer(1);
    /**
     * Whether the next digit typed becomes a superscript isotope number (true) or a subscript atom
     * count; letters and other keys clear it, and the up arrow and a caret at position 0 set it.
     */
    boolean superScript = true;
    /**
     * Letters typed since the last reset. A letter is upper-cased only when this is 0, so the
     * first letter of a symbol is capital and a second letter stays as typed when it completes an
     * element.
     */
    int keyStrokes = 0;
    
    /**
     * Runs after each key: restyles or recases the character before the caret, then reparses the
     * whole formula so zl, al, fl and the element label follow the text. Exceptions from the
     * document are printed and leave the lists as last parsed.
     */
    private void compoundPaneKeyReleased(KeyEvent evt) {//GEN-FIRST:event_compoundPaneKeyReleased
        try{
            if(dia != null) dia.dispose();
            StyledDocument doc = compoundPane.getStyledDocument();
            
            char ch = evt.getKeyChar();
            int cursor = compoundPane.getCaret().getDot();
            Point magic = compoundPane.getCaret().getMagicCaretPosition();
            
            // A digit typed after a letter becomes a subscript atom count; at the start or after
            // an up arrow it becomes a superscript isotope number.
            if (Character.isDigit(ch)){
                if(!superScript)
                    doc.setCharacterAttributes(cursor -1, 1, sub, true);
                else
                    doc.setCharacterAttributes(cursor -1, 1, sup, true);
                keyStrokes = 0;
                popupHelp(" Use up/down arrows to super/subscript ");
                compoundPane.repaint();
            } else if(Character.isLetter(ch)){
                // Checks, matching case, whether the previous character and this letter form an
                // element. After F, typing e gives Fe and is kept. After O, typing h gives Oh,
                // which matches nothing, so the count resets and h becomes H.
                if(cursor != 1){
                    String s = doc.getText(cursor -2 , 1);
                    s = s + ch;
                    Element e = getElement(s, true);
                    if(e == null) keyStrokes = 0;
                }
                if(keyStrokes == 0){
                    doc.remove(cursor -1, 1);
                    ch = Character.toUpperCase(ch);
                    doc.insertString(cursor -1, "" + ch, nor);
                }
                doc.setCharacterAttributes(cursor -1, 1, nor, true);
                superScript = false;
                keyStrokes++;
                if(dia !=null) dia.dispose();
                compoundPane.repaint();
            } else if(evt.getKeyCode() == KeyEvent.VK_DOWN){
                // The arrows only restyle a digit before the caret, or the first character when
                // the caret is at 0; anything else returns without reparsing.
                if(doc.getLength() < 1) return;
                if(cursor == 0) cursor = 1;
                String text = doc.getText(cursor -1, 1);
                if(!Character.isDigit(text.charAt(0))) return;
                doc.setCharacterAttributes(cursor -1, 1, sub, true);
                if(dia !=null) dia.dispose();
            } else if(evt.getKeyCode() == KeyEvent.VK_UP){
                if(doc.getLength() < 1) return;
                if(cursor == 0) cursor = 1;
                String text = doc.getText(cursor -1, 1);
                if(!Character.isDigit(text.charAt(0))) return;
                doc.setCharacterAttributes(cursor -1, 1, sup, true);
                superScript = true;
                if(dia !=null) dia.dispose();
            } else if(evt.getKeyCode() == KeyEvent.VK_ENTER){  // prevent newlines
                // Removes the newline that Enter just inserted, keeping the formula on one line.
                doc.remove(cursor - 1, 1);
            }
            else{
                superScript=false;
                if(dia != null) dia.dispose();
            }
            // An empty document clears the parsed lists and label directly, since parseCompound
            // needs at least one character.
            if(doc.getLength()> 0)
                parseCompound(doc.getText(0, doc.getLength()), doc);
            else{
                keyStrokes = 0;
                elementsLabel.setText("");
                zl.clear();
                fl.clear();
                al.clear();
            }
            
        } catch(Exception ex){ ex.printStackTrace(); }
    }//GEN-LAST:event_compoundPaneKeyReleased
    
    // Variables used for parsing the molecular/empirical string
    int phase = 0;
    /**
     * sb collects the current letter run and sbAtoms the current digit run; both are emptied at
     * the start of each parse.
     */
    StringBuffer sb = new StringBuffer();
    StringBuffer sbAtoms = new StringBuffer();
    StringBuffer sbIsotope = new StringBuffer();
    /**
     * Tokens of the formula in order: letter runs, atom-count digit runs, and isotope digit runs
     * marked with an A suffix.
     */
    ArrayList list = new ArrayList();
    ArrayList atomsList = new ArrayList();
    /**
     * Set when a lower-case letter starts a symbol or follows another lower-case letter;
     * getElements then tries case-insensitive matches and other splits.
     */
    boolean ambiguous = false;
    
    /**
     * Parallel lists for compound mode: Z, A and atom count per element, in formula order.
     */
    List zl = new ArrayList();
    List al = new ArrayList();
    List fl = new ArrayList();
    
    /**
     * Takes non-empty text together with the document that holds its styles. A digit run is an
     * atom count or an isotope number according to the style of its first digit, and a switch
     * between sub and sup inside a run starts a new token. H, subscript 2, O gives the tokens H, 2
     * and O; a superscript 54 before Fe gives 54A and Fe.
     */
    private void parseCompound(String s, StyledDocument d){
        ambiguous = false;
        list.clear();
        atomsList.clear();
        //1 = letter state, 2 = subscript state, 3 = superscript state
        if(Character.isDigit(s.charAt(0))) phase = 3; // A leading digit can only be an isotope number
        else phase = 1;
        
        int letters = 0, caps = 0;
        
        sb.delete(0, sb.length());
        sbAtoms.delete(0, sbAtoms.length());
        for(int i=0; i<s.length(); i++){
            char ch = s.charAt(i);
            if(phase == 1){
                if(Character.isLetter(ch)){
                    if(Character.isUpperCase(ch)){
                        if(caps == 0) caps++;
                        else caps = 1;
                    } else if(caps == 1) { caps = 0; }
                    else{
                        ambiguous = true;
                        popupHelp(" You should write element symbols correctly with capital letters. E.g. Fe instead of fe for iron.");
                        caps = 0;
                    }
                    sb.append(ch);
                } else{
                    sbAtoms.append(ch);
                    if(sb.length() > 0){
                        list.add(sb.toString());
                        sb.delete(0,sb.length());
                    }
                    // The style of the first digit decides whether the run is an atom count or an
                    // isotope number.
                    AttributeSet style = d.getCharacterElement(i).getAttributes();
                    if(StyleConstants.isSubscript(style)) phase = 2;
                    else phase = 3;
                }
            } else if(phase == 2){
                caps = 0;
                if(Character.isDigit(ch)){
                    // Sub(atom) atom0 super(isotpe)
                    AttributeSet style = d.getCharacterElement(i).getAttributes();
                    // A superscript digit after a subscript run closes the count and starts an
                    // isotope number for the next element.
                    if(StyleConstants.isSuperscript(style)){
                        list.add(sbAtoms.toString());
                        sbAtoms.delete(0, sbAtoms.length());
                        sbAtoms.append(ch);
                        phase = 3;
                    } else sbAtoms.append(ch);
                } else{
                    list.add(sbAtoms.toString());
                    sbAtoms.delete(0, sbAtoms.length());
                    if(Character.isUpperCase(ch)) caps++;
                    else{
                        popupHelp(" You should write element symbols correctly with capital letters. E.g. Fe instead of fe for iron.");
                        ambiguous = true;
                    }
                    phase = 1;
                    sb.append(ch);
                }
            } else if(phase == 3){
                caps = 0;
                if(Character.isDigit(ch)){
                    // Isotope numbers get an "A" suffix to tell them apart from atom counts
                    AttributeSet style = d.getCharacterElement(i).getAttributes();
                    if(StyleConstants.isSubscript(style)){
                        list.add(sbAtoms.toString()+"A");
                        sbAtoms.delete(0, sbAtoms.length());
                        sbAtoms.append(ch);
                        phase = 2;
                    } else sbAtoms.append(ch);
                } else{
                    list.add(sbAtoms.toString()+"A");
                    sbAtoms.delete(0, sbAtoms.length());
                    if(Character.isUpperCase(ch)) caps++;
                    else{
                        popupHelp(" You should write element symbols correctly with capital letters. E.g. Fe instead of fe for iron.");
                        ambiguous = true;
                    }
                    phase = 1;
                    sb.append(ch);
                }
            }
        }
        // Flushes the last letter run or digit run; a trailing digit run is stored without the A
        // suffix even when superscripted, so it becomes a count.
        if(sb.length() > 0) list.add(sb.toString());
        if(sbAtoms.length() > 0){
            atomsList.add(new Integer(list.size()-1));
            list.add(sbAtoms.toString());
        }
        
        Iterator iter = list.iterator();
        int ind = 0, cur = 0;
        List l = getElements(list);
        iter = l.iterator();
        String str = "";
        cur =0;
        ind=0;
        zl.clear();
        fl.clear();
        al.clear();
        Float pending = null;
        String pendingIso = null;
        // Each Element first stores the count pending for the previous element, then its own Z and
        // A. Its A comes from a preceding isotope token, or else is its rounded standard A. An
        // Integer replaces the pending count, and the last count is stored after the loop, so a
        // formula starting with an element gets one fl entry per element. For H, 2, O this gives
        // zl 1 and 8, fl 2 and 1, and a label joining the names with " * 2".
        while(iter.hasNext()){
            
            Object o = iter.next();
            if(o == null) continue;
            if(o instanceof Element){
                if(ind != 0) str +=", ";
                Element e = (Element)o;
                if(pending != null) fl.add(pending);
                zl.add(new Integer(e.getZ().intValue()));
                if(pendingIso == null)
                    al.add(new Integer(Math.round(e.getA())));
                else al.add(new Integer(pendingIso));
                pending = new Float(1.0f);
                if(pendingIso != null) str += pendingIso;
                pendingIso = null;
                str += e.getName();
                
                ind++;
            } else if(o instanceof Integer){
                str += " * " + o.toString();
                pending = new Float(o.toString());
            } else{ // isotope
                String numOrIso = (String) o;
                pendingIso = numOrIso.substring(0,numOrIso.length()-1);
            }
        }
        fl.add(pending);
        elementsLabel.setText(str);
    }
    
    ArrayList typedElems = new ArrayList();
    List elements = null; // Element set
    Object ERROR = new Integer(1);
    /**
     * Symbols the last getElements call could not resolve; the Ok button refuses to close while it
     * holds any.
     */
    ArrayList unknownSymbols = new ArrayList();
    
    /**
     * Turns tokens into Element objects, Integer counts and isotope strings, collecting unresolved
     * symbols in unknownSymbols. The result is the shared typedElems list, which is cleared on
     * each call.
     */
    private List getElements(List parsed){
        typedElems.clear();
        unknownSymbols.clear();
        Main.getElements();
        Iterator iter = parsed.iterator();
        int ind=0, cur = 0;
        boolean symbolHandled = false;
        while(iter.hasNext()){
            String symbol = (String) iter.next();
            int symLen = symbol.length();
            Element e = null;
            if(Character.isLetter(symbol.charAt(0))){
                // A single letter is matched ignoring case, so h resolves to H.
                if(symLen == 1){
                    e = getElement(symbol, false);
                    if(e!= null) typedElems.add(e);
                    else unknownSymbols.add(symbol);
                } else if(symLen == 2 && !ambiguous){
                    // Two capitals are two symbols, so HO gives H and O; otherwise a pair such as
                    // Fe is matched as typed.
                    if(Character.isUpperCase(symbol.charAt(1))){
                        String s1 = symbol.substring(0, 1), s2 = symbol.substring(1, 2);
                        Element e1 = getElement(s1, true);
                        Element e2 = getElement(s2, true);
                        if(e1 != null) typedElems.add(e1);
                        else unknownSymbols.add(s1);
                        if(e2!= null) typedElems.add(e2);
                        else unknownSymbols.add(s2);
                    } else{
                        Element e1 = getElement(symbol, true);
                        if(e1 != null) typedElems.add(e1);
                        else unknownSymbols.add(symbol);
                    }
                } else if(symLen == 2){
                    // Case was flagged: the pair is tried ignoring case first, so fe gives Fe.
                    // Failing that, each letter is tried as written and then ignoring case.
                    e = getElement(symbol, false);
                    if(e != null){
                        typedElems.add(e);
                    } else{
                        boolean added = false;
                        String s1 = symbol.substring(0, 1), s2 = symbol.substring(1, 2);
                        Element e1 = getElement(s1, true);
                        Element e2 = getElement(s2, true);
                        if(e1 != null){
                            added=true;
                            typedElems.add(e1);
                        }
                        if(e2!= null){
                            added=true;
                            typedElems.add(e2);
                        }
                        if(e1 == null && e2 == null){
                            e1 = getElement(s1, false);
                            e2 = getElement(s2, false);
                            if(e1 != null) {typedElems.add(e1); added = true;}
                            if(e2!= null) { added=true; typedElems.add(e2);}
                        }
                        if(!added) unknownSymbols.add(symbol);
                    }
                } else if(symLen > 2 && !ambiguous){
                    String sym ="";
                    boolean cap=false;
                    // Splits at capitals, with a sentinel A one past the end to flush a pending
                    // capital. NaCl gives Na and Cl; HON gives H, O and N, each capital looked up
                    // when the next one arrives.
                    for(int i1=0; i1 < symbol.length()+1; i1++){
                        char ch = 'A';
                        if(i1 != symbol.length()) ch = symbol.charAt(i1) ;
                        if(Character.isUpperCase(ch) && !cap){
                            sym = sym + ch;
                            cap=true;
                        } else if(Character.isUpperCase(ch) && cap){
                            Element el = getElement(sym, true);
                            if(el != null){
                                typedElems.add(el);
                            } else unknownSymbols.add(sym);
                            sym = "" + ch;
                        }
                        if(!Character.isUpperCase(ch)){
                            sym = sym + ch;
                            Element el = getElement(sym, true);
                            if(el != null) typedElems.add(el);
                            else unknownSymbols.add(sym);
                            cap=false;
                            sym = "";
                        }
                    }
                } else if(symLen > 2 && ambiguous){
                    // Case was flagged: every pair and single letter is tried in order,
                    // case-sensitive first. For nacl, na matches Na and the index jumps to cl,
                    // giving Na and Cl.
                    String [] strs = permutations(symbol);
                    boolean added = false;
                    for(int i1=0; i1<strs.length; i1++){
                        Element el = getElement(strs[i1], true);
                        // Adding 3 plus the loop increment moves four entries, past the first
                        // letter's single and the pair and single starting at the second letter.
                        if(el != null) {added = true; typedElems.add(el); if(i1 != strs.length -1 && strs[i1].length()==2) i1+=3;}
                        else{
                            Element e2 = getElement(strs[i1], false);
                            if(e2 != null) {added = true; typedElems.add(e2); if(i1 != strs.length -1 && strs[i1].length()==2) i1+=3;}
                        }
                    }
                    if(!added) unknownSymbols.add(symbol);
                }
            } else if(symbol.charAt(symLen-1) != 'A'){  // atom counts become Integers
                // Digit tokens without the A suffix become Integer counts.
                typedElems.add(new Integer(symbol));
            } else{
                typedElems.add(symbol);    // isotope numbers stay as suffixed strings
            }
            ind++;
        }
        return typedElems;
    }
    
    /**
     * For a string of length n returns 2n slots: each start position gives its two-letter
     * substring (except the last position) and its single letter. So abc gives ab, a, bc, b, c and
     * a final null slot, which getElement matches to nothing.
     */
    private String [] permutations(String symbol){
        String [] ret = new String[2*symbol.length()];
        int ind=0;
        for(int i=0; i<symbol.length(); i++){
            if(i != symbol.length() -1)
            ret[ind++] = symbol.substring(i, i+2);
            ret[ind++] = symbol.substring(i, i+1);
        }
        return ret;
    }
    
    /**
     * Linear search of the element list from Main, loaded on first use, comparing each element's
     * symbol from determineAbbreviation; returns the first match or null.
     */
    Element getElement(String symbol, boolean matchCase){
        if(elements == null) elements = Main.getElements();
        boolean found = false;
        for(int i=0; i<elements.size() && !found; i++){
            Element e = (Element)elements.get(i);
            if(matchCase){
                if(Element.determineAbbreviation(e.getZ()).equals(symbol)){
                    return e;
                }
            }
            else if(Element.determineAbbreviation(e.getZ()).equalsIgnoreCase(symbol)){
                return e;
            }
        }
        return null;
    }
    
    private void removeBtnActionPerformed(ActionEvent evt) {//GEN-FIRST:event_removeBtnActionPerformed
        // This button never removes the last row, and with no row selected it does nothing; the
        // preferred height shrinks by one row to match.
        if(elementTable.getRowCount() == 1) return;
        if(elementTable.getRowCount() == 1){
            DefaultTableModel m = (DefaultTableModel) elementTable.getModel();
            m.removeRow(0);
            return;
        }
        int row = elementTable.getSelectedRow();
        if(row == -1) return;
        DefaultTableModel m = (DefaultTableModel) elementTable.getModel();
        m.removeRow(row);
        elementTable.setPreferredSize(new Dimension(elementTable.getWidth(), elementTable.getHeight() - elementTable.getRowHeight()));
        elementTable.repaint();
    }//GEN-LAST:event_removeBtnActionPerformed
    
    private void elementsComboboxActionPerformed(ActionEvent evt) {//GEN-FIRST:event_elementsComboboxActionPerformed
        // Shows the chosen element's symbol in row 0 and its Z in row 1 of the properties table.
        Element e = (Element) elementsCombobox.getSelectedItem();
        elementPropertiesTable.setValueAt("Atomic number", 1, 0);
        elementPropertiesTable.setValueAt(e.getZ(), 1, 1);
        elementPropertiesTable.setValueAt("Chemical symbol", 0, 0);
        elementPropertiesTable.setValueAt(Element.determineAbbreviation(e.getZ()), 0, 1);
    }//GEN-LAST:event_elementsComboboxActionPerformed
    
    private void addBtnActionPerformed(ActionEvent evt) {//GEN-FIRST:event_addBtnActionPerformed
        // Appends a row for the chosen element with its rounded standard A and a fraction of 1;
        // the mixture handler enables this button and the compound handler disables it.
        addElement();
        Element e = (Element) elementsCombobox.getSelectedItem();
        int nelems = elementTable.getRowCount();
        setZ(nelems-1, e.getZ().intValue());
        setA(nelems-1, Math.round(e.getA()));
        setFraction(nelems-1, 1.0f);
    }//GEN-LAST:event_addBtnActionPerformed
    
    private void removePresetButtonActionPerformed(ActionEvent evt) {//GEN-FIRST:event_removePresetButtonActionPerformed
        // Keeps every entry except the run from a matching name up to the next name, so all
        // presets with that name go; with nothing selected nothing matches. The file is rewritten
        // either way.
        String preset = (String) presetsBox.getSelectedItem();
        ArrayList list = new ArrayList();
        boolean inRem = false;
        for(int i=0; i<presets.length; i++){
            if(presets[i] instanceof String){
                String p = (String)presets[i];
                if(p.equals(preset)) inRem=true; else inRem = false;
            }
            if(!inRem){ list.add(presets[i]); }
        }
        presets = list.toArray(new Object[list.size()]);
        savePresets();
        begin=false;
        index = -1;
        loadPresetsBox();
        begin=true;
    }//GEN-LAST:event_removePresetButtonActionPerformed
    
    private void presetsBoxActionPerformed(ActionEvent evt) {//GEN-FIRST:event_presetsBoxActionPerformed
        // The preset is loaded once so checkIsCompound can inspect its values. For a compound it
        // is cleared and loaded again in compound mode, so setZ, setA and setFraction write the
        // formula text, which is then parsed into zl, al and fl. Otherwise the counts are
        // converted to mass fractions and mixture mode is shown.
        if(loading) return;
        compoundPane.setText("");
        setPreset();
        
        if(checkIsCompound()){
            compound = true;
            compoundPane.setText("");
            setPreset();
            compound = true;
            jRadioButton1.setSelected(true);
            jRadioButton1ActionPerformed(null);
            parseCompound(compoundPane.getText(), compoundPane.getStyledDocument());
        } else{
            fixFractions();
            compound = false;
            jRadioButton2.setSelected(true);
            jRadioButton2ActionPerformed(null);
        }
    }//GEN-LAST:event_presetsBoxActionPerformed
    
    /**
     * Loads the first preset whose name equals the selected item. It sets the density, resizes the
     * table to the stored count and applies each Z, A and fraction triple through the setters
     * until the next name or the end of the array. The search stops once a triple has been read,
     * since z is then non-null.
     */
    private void setPreset(){
        String name = (String)presetsBox.getSelectedItem();
        index = presetsBox.getSelectedIndex();
        Parameter z=null;
        Parameter a = null;
        Parameter f = null;
        Parameter dens = null, t=null, tf=null;
        
        for(int i=0; i< presets.length && z == null; i++){
            if(presets[i] instanceof String){
                String pres = (String) presets[i];
                if(pres.equals(name)){
                    int elem = 0;
                    int ind = i+1;
                    dens = (Parameter)presets[ind++];
                    if(dens.getValue() != null)
                        density = dens.getFloatValue();
                    else dens.setValue(new Float(0.0f));
                    setDensity(dens);
                    Integer numElems = (Integer) presets[ind++];
                    setNumElements(numElems.intValue());
                    int j=0;
                    while(ind < presets.length && !(presets[ind] instanceof String)){
                        z = (Parameter)presets[ind++];
                        a = (Parameter)presets[ind++];
                        f = (Parameter)presets[ind++];
                        setZ(elem, ((Integer)z.getValue()).intValue());
                        setA(elem, ((Integer)a.getValue()).intValue());
                        setFraction(elem, ((Float)f.getValue()).floatValue());
                        elem++;
                        j++;
                    }
                }
            }
        }
    }
    
    /**
     * Appends the current material to presets in the flat layout: name, density, count, then a
     * triple per element. The new array grows by 3 + 3*rows, so two elements add 9 slots. Mixture
     * mode stores the table's Z and A Parameter objects with the atom proportions of beginGetting,
     * as setPreset and fixFractions read them; compound mode builds new ones from zl, al and fl.
     */
    private void toPresets(String name){
        if(!compound){
            beginGetting();
            int numElems = elementTable.getRowCount() * 3;
            int ind = presets.length;
            Object [] newPres = new Object[ind + numElems + 2 + 1];
            System.arraycopy(presets, 0, newPres, 0, presets.length);
            Parameter pd = new Parameter();
            // density holds the value the save dialog's Ok button has just parsed.
            pd.setValue(new Float(density));
            newPres[ind++] = name;
            newPres[ind++] = pd;
            int row = elementTable.getRowCount();
            newPres[ind++] = new Integer(row);
            for(int i=0; i<row; i++){
                newPres[ind++] = elementTable.getValueAt(i, 1);
                newPres[ind++] = elementTable.getValueAt(i, 2);
                // fractionParams comes from the beginGetting call above, so entry i belongs to
                // table row i.
                newPres[ind++] = fractionParams[i];
            }
            presets = newPres;
        } else{
            int numElems = zl.size() * 3;
            int ind = presets.length;
            Object [] newPres = new Object[ind + numElems + 2 + 1];
            System.arraycopy(presets, 0, newPres, 0, presets.length);
            Parameter pd = new Parameter();
            pd.setValue(new Float(density));
            newPres[ind++] = name;
            newPres[ind++] = pd;
            int row = zl.size();
            newPres[ind++] = new Integer(row);
            for(int i=0; i<row; i++){
                Integer in = (Integer) zl.get(i);
                Parameter p = new Parameter();
                p.setValue(in);
                newPres[ind++] = p;
                in = (Integer) al.get(i);
                p = new Parameter();
                p.setValue(in);
                newPres[ind++] = p;
                Float f = (Float) fl.get(i);
                p = new Parameter();
                p.setValue(f);
                newPres[ind++] = p;
            }
            presets = newPres;
        }
    }
    
    JDialog sdialog;
    String presetName;
    
    JTextField pname;
    JTextField pdens;
    
    private void toPresetsBtnActionPerformed(ActionEvent evt) {//GEN-FIRST:event_toPresetsBtnActionPerformed
        // Builds a fresh modal, undecorated save dialog on each click. show blocks until Ok or
        // Cancel disposes it, so presStatus, presetName and density are set by the time the code
        // below reads them.
        sdialog = new JDialog(JOptionPane.getFrameForComponent(this), true);
        JPanel panel = new JPanel();
        JLabel label = new JLabel("Preset name:");
        pname = new JTextField(14);
        pdens = new JTextField(6);
        JLabel dlab = new JLabel(" Density:");
        JLabel dulab = new JLabel(" g/cm3");
        
        FlowLayout flow = new FlowLayout(FlowLayout.LEFT, 0, 0);
        panel.setLayout(flow);
        panel.add(label);
        panel.add(pname);
        panel.add(dlab);
        panel.add(pdens);
        panel.add(dulab);
        
        sdialog.setUndecorated(true);
        
        // Title header
        JPanel titlePanel = new JPanel();
        titlePanel.setLayout(new FlowLayout(FlowLayout.LEFT, 3, 0));
        JLabel title = new HeaderLabel(" Save as preset");
        titlePanel.setBackground(new Color(153,153,153));
        title.setForeground(new Color(255, 255, 255));
        titlePanel.add(title);
        
        // Buttons panel
        JPanel bpanel = new JPanel();
        bpanel.setLayout(new FlowLayout(FlowLayout.RIGHT, 0, 0));
        JButton okbtn = new JButton("Ok");
        JButton cancelbtn = new JButton("Cancel");
        bpanel.add(okbtn);
        bpanel.add(cancelbtn);
        
        // Dialog listeners
        okbtn.addActionListener(new ActionListener(){public void actionPerformed(ActionEvent e){sdialog.dispose(); presStatus = STATUS_OK; presetName = pname.getText(); density = Float.parseFloat(pdens.getText()); }});
        cancelbtn.addActionListener(new ActionListener(){public void actionPerformed(ActionEvent e){sdialog.dispose(); presStatus = STATUS_CANCEL; }});
        
        JPanel mainPanel = new JPanel();
        mainPanel.setLayout(new BorderLayout());
        mainPanel.add(panel, BorderLayout.CENTER);
        mainPanel.add(title, BorderLayout.NORTH);
        mainPanel.add(bpanel, BorderLayout.SOUTH);
        mainPanel.setBorder(new javax.swing.border.SoftBevelBorder(javax.swing.border.BevelBorder.RAISED));
        
        sdialog.getContentPane().add(mainPanel, BorderLayout.CENTER);
        sdialog.pack();
        Component c = (Component) evt.getSource();
        Point p = c.getLocation();
        sdialog.setLocation(getLocationOnScreen().x, getLocationOnScreen().y);
        sdialog.show();
        
        // On Ok the preset is appended, the whole file rewritten and the name added at the end of
        // the box, matching its position among the names.
        if(presStatus == STATUS_OK){
            toPresets(presetName);
            savePresets();
            presetsBox.addItem(presetName);
        }
    }//GEN-LAST:event_toPresetsBtnActionPerformed
    
    private void cancelBtnActionPerformed(ActionEvent evt) {//GEN-FIRST:event_cancelBtnActionPerformed
        // Closes the editor and the periodic table dialog, which endSetting must already have
        // created.
        dialog.dispose();
        pdia.dispose();
        status = STATUS_CANCEL;
    }//GEN-LAST:event_cancelBtnActionPerformed
    
    private void okBtnActionPerformed(ActionEvent evt) {//GEN-FIRST:event_okBtnActionPerformed
        // unknownSymbols reflects the latest parse. Unknown symbols, or an empty formula in
        // compound mode, keep the editor open with a red hint that has no timeout; otherwise both
        // dialogs close with STATUS_OK.
        if(unknownSymbols.size() > 0){
            String error = "";
            Iterator itera = unknownSymbols.iterator();
            while(itera.hasNext()){
                String sym = (String)itera.next();
                error += sym;
                if(itera.hasNext())
                    error += ",";
            }
            
            popupHelp(" Contains unknown symbols: " + error + " ", Color.red, Color.white, -1);
        } else if(compound && zl.size() == 0){
            // The open hint is closed first because popupHelp ignores new messages while one is
            // visible.
            if(dia != null) dia.dispose();
            popupHelp(" Must specify at least one element ", Color.red, Color.white, -1);
        } else{
            pdia.dispose();
            dialog.dispose();
            status = STATUS_OK;
        }
    }//GEN-LAST:event_okBtnActionPerformed
    
    private void plotWithDensityActionPerformed(ActionEvent evt) {//GEN-FIRST:event_plotWithDensityActionPerformed
        String sDens = plotDensityField.getText();
        try{
            // The dialog closes only after the text parses, so invalid input leaves it open and
            // prints the error.
            double d = Double.parseDouble(sDens);
            densityDialog.dispose();
            plotStopping(d);
        } catch(Exception ex){ex.printStackTrace(); }
    }//GEN-LAST:event_plotWithDensityActionPerformed
    
    private void cancelPlotActionPerformed(ActionEvent evt) {//GEN-FIRST:event_cancelPlotActionPerformed
        densityDialog.dispose();
    }//GEN-LAST:event_cancelPlotActionPerformed
    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JButton addBtn;
    private javax.swing.ButtonGroup buttonGroup1;
    private javax.swing.JButton cancelBtn;
    private javax.swing.JButton cancelPlot;
    private HeaderLabel compoundLabel;
    /**
     * Formula editor; its styled document is what parseCompound reads for symbols and digit
     * styles.
     */
    private javax.swing.JTextPane compoundPane;
    private javax.swing.JDialog densityDialog;
    private javax.swing.JTable elementPropertiesTable;
    /**
     * Columns: element, Z, A, column 3 holding atom counts or mass fractions depending on the
     * stage, and the hidden atom count.
     */
    private javax.swing.JTable elementTable;
    private javax.swing.JComboBox elementsCombobox;
    private javax.swing.JLabel elementsLabel;
    private HeaderLabel headerLabel1;
    private HeaderLabel headerLabel2;
    private javax.swing.JLabel hyphenLabel;
    private javax.swing.JLabel jLabel1;
    private javax.swing.JLabel jLabel2;
    private javax.swing.JPanel jPanel1;
    private javax.swing.JPanel jPanel2;
    private javax.swing.JPanel jPanel3;
    private javax.swing.JPanel jPanel4;
    private javax.swing.JRadioButton jRadioButton1;
    private javax.swing.JRadioButton jRadioButton2;
    private javax.swing.JScrollPane jScrollPane1;
    private javax.swing.JToolBar jToolBar1;
    private HeaderLabel lab1;
    private HeaderLabel lab2;
    private HeaderLabel lab3;
    private javax.swing.JButton okBtn;
    private javax.swing.JButton okBtn1;
    private javax.swing.JTextField plotDensityField;
    private javax.swing.JButton plotWithDensity;
    private javax.swing.JComboBox presetsBox;
    private javax.swing.JButton removeBtn;
    private javax.swing.JButton removePresetButton;
    private javax.swing.JPanel tabPanel;
    private javax.swing.JButton toPresetsBtn;
    // End of variables declaration//GEN-END:variables
    
}
