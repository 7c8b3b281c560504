/*
 * Shows a dialog that gathers the inputs for a geometric efficiency calculation, keeps them in
 * Parameter objects, and on confirmation hands off to core.Main to write them and run the
 * calculation. The Parameter objects live in static fields, so the first dialog creates them and
 * every later one reuses them with the values last entered. Each input is a one-cell JTable whose
 * cell holds a Parameter. The constructor builds the widgets first and then fills the cells, and
 * only after that do table listeners keep each diameter and its matching area in step. Two radio
 * buttons choose between a sized source and a point source, enabling the matching fields and
 * recording the choice in a parameter, while the OK button and the Enter key both start the run
 * and close the dialog.
 */
package UI;

import core.Main;
import core.Parameter;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.ContainerOrderFocusTraversalPolicy;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.border.BevelBorder;
import javax.swing.border.SoftBevelBorder;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableModel;

import org.netbeans.lib.awtextra.AbsoluteConstraints;
import org.netbeans.lib.awtextra.AbsoluteLayout;

public class GeometricEfficiencyFrame extends JDialog {

    /**
     * Static, so every instance of the dialog shares these. Each is created only while still null
     * in loadComponents, which lets values entered in one dialog reappear in the next.
     */
    static Parameter std;
    static Parameter dr;
    static Parameter sr;
    static Parameter so;
    static Parameter da;
    static Parameter srca;
    static Parameter geo;
    static Parameter sdd;
    static Parameter ps;
    static Parameter sa;
    static Parameter x;
    static Parameter y;
    Color origColor;
    Color origColor2;
    Color disablColor = new Color(0.7f, 0.6f, 0.5f);
    Color disablColor2 = new Color(0.5f, 0.4f, 0.2f);
    /**
     * Stays false while loadComponents fills the table cells, so the listeners added by
     * initTableListeners ignore those first setValueAt events. It belongs to each dialog instance
     * and is set true at the end of loadComponents.
     */
    boolean loaded = false;
    private JButton cancelButton;
    private JTable detAreaField;
    private JTable detRadiusField;
    private ButtonGroup detectorBtnGroup;
    private JLabel jLabel1;
    private JLabel jLabel10;
    private JLabel jLabel11;
    private JLabel jLabel12;
    private JLabel jLabel13;
    private JLabel jLabel14;
    private JLabel jLabel15;
    private JLabel jLabel16;
    private JLabel jLabel17;
    private JLabel jLabel18;
    private JLabel jLabel19;
    private JLabel jLabel20;
    private JLabel jLabel21;
    private JLabel jLabel4;
    private JLabel jLabel5;
    private JLabel jLabel6;
    private JLabel jLabel7;
    private JLabel jLabel8;
    private JLabel jLabel9;
    private JPanel jPanel2;
    private JPanel jPanel4;
    private JButton okButton;
    private JRadioButton pointSourceButton;
    private JTable sddField;
    private ButtonGroup sourceBtnGroup;
    private JRadioButton sourceDiameterButton;
    private JTable srcAreaField;
    private JTable srcOffsetField;
    private JTable srcRadiusField;
    private JTable stdField;
    private JTable xField;
    private JTable yField;
    /** Creates new form GeometricEfficiencyFrame */
    public GeometricEfficiencyFrame() {
        super(core.Main.mainFrame);
        // initComponents must run first, because loadComponents writes into the tables it creates
        // and reads its radio buttons.
        initComponents();
        loadComponents();

        KeyStroke enter = KeyStroke.getKeyStroke(
                KeyEvent.VK_ENTER, 0);
        // The cast holds because the default content pane of a JDialog is a JPanel.
        JPanel pa = (JPanel) this.getContentPane();
        // Enter pressed while any component inside the content pane has focus takes the same path
        // as the OK button. It passes a null event, which okButtonActionPerformed never reads.
        pa.registerKeyboardAction(new AbstractAction() {

            public void actionPerformed(ActionEvent e) {
                System.out.println("Keystroke found!");
                okButtonActionPerformed(null);
            }
        }, "run_sim", enter, JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
    }

    /**
     * Turns the OK and Cancel buttons back on.
     */
    public void freeComponents() {
        okButton.setEnabled(true);
        cancelButton.setEnabled(true);
    }

    /**
     * Creates the shared parameters on first use and stores each in the cell of its table. It then
     * syncs the radio buttons and the enabled fields with the stored point-source flag. Every
     * Parameter is set up before any setValueAt call, because the diameter and area listeners read
     * both cells of a pair.
     */
    private void loadComponents() {
        if (sr == null) {
            // The value is treated as a diameter: the area below uses half of it as the radius.
            sr = core.Main.cloneParameter("1", "5010");
            sr.setCoeff(new Float(0.5));
            
            srca = core.Main.createParameter("SourceArea");
            // Area = PI * (d/2)^2. For example, a diameter of 10 gives r = 5 and an area of about
            // 78.54. This runs only on creation; afterwards the table listener keeps the two
            // values in step.
            float r = sr.getFloatValue() / 2.f;
            srca.setValue(new Float(Math.PI * r * r));
            srca.setMinValue(new Float(0));
            srca.setName("Source area.");
            srca.setDescription("The area of the source.");
        }

        if (dr == null) {
            dr = core.Main.cloneParameter("12", "5011");
            dr.setCoeff(new Float(0.5));
            
            da = core.Main.createParameter("DetectorArea");
            // Same derivation as for the source: a detector diameter of 12 gives r = 6 and an area
            // of about 113.1.
            float r = dr.getFloatValue() / 2.f;
            da.setValue(new Float(Math.PI * r * r));
            da.setMinValue(new Float(0));
            da.setName("Detector area.");
            da.setDescription("The area of the detector.");   
        }

        if (sdd == null) {
            sdd = core.Main.cloneParameter("1001", "5012");
        }

        if (so == null) {
            // Fetched with getParameter rather than cloned or created like the others, so this
            // field holds whatever object core.Main returns for that key.
            so = core.Main.getParameter("5513");
        }

        if (ps == null) {
            ps = core.Main.createParameter("5013");
            // Matches the radio button that starts selected ("Source diameter"). Only a radio
            // click changes it after this; later dialogs select the button that it names.
            ps.setValue("n");
            ps.setName("Point source.");
        }

        if (std == null) {
            std = core.Main.createParameter("5014");
            // Starts at 0.5 with a floor of 0. The label beside its field shows a percent sign.
            std.setValue(new Float(0.5f));
            std.setMinValue(new Float(0));
            std.setName("Standard deviation in geometric efficiency calculation.");
        }

        if (geo == null) {
            geo = core.Main.createParameter("5015");
            // Set to "y" only when first created; nothing in this class changes it afterward.
            geo.setValue("y");
            geo.setName("Geometric efficiency calculation only.");
        }

        if (sa == null) {
            // sa, x and y are copies of existing keys made under new keys. x and y feed the
            // point-source coordinate fields.
            sa = core.Main.cloneParameter("1000", "5016");
        }

        if (x == null) {
            x = core.Main.cloneParameter("21", "5017");
        }

        if (y == null) {
            y = core.Main.cloneParameter("22", "5018");
        }
        
        // Each setValueAt fires tableChanged on the tables that have listeners, but loaded is
        // still false, so those listeners return at once. Without that guard this first call would
        // reach the detector-diameter branch while detAreaField still holds null, and it would
        // fail when setting the area.
        detRadiusField.setValueAt(dr, 0, 0);
        srcRadiusField.setValueAt(sr, 0, 0);
        srcOffsetField.setValueAt(so, 0, 0);
        stdField.setValueAt(std, 0, 0);
        sddField.setValueAt(sdd, 0, 0);
        xField.setValueAt(x, 0, 0);
        yField.setValueAt(y, 0, 0);
        detAreaField.setValueAt(da, 0, 0);
        srcAreaField.setValueAt(srca, 0, 0);
       
        // Calling setSelected(false) inside a ButtonGroup does not select the other button. So
        // when ps is "n", the default selection made in initComponents (Source diameter) stays in
        // place.
        pointSourceButton.setSelected("y".equals(ps.getValue()));
        // Called directly because setSelected fires no ActionEvent. The call applies the enabled
        // state and writes the same value back into ps.
        radioButtonActionPerformed(null);
        loaded = true;
    }

    /** This method is called from within the constructor to
     * initialize the form.
     * WARNING: Do NOT modify this code. The content of this method is
     * always regenerated by the Form Editor.
     */
    // <editor-fold defaultstate="collapsed" desc="Generated Code">
    private void initComponents() {

        sourceBtnGroup = new ButtonGroup();
        detectorBtnGroup = new ButtonGroup();
        jPanel2 = new JPanel();
        jLabel1 = new JLabel();
        jLabel4 = new JLabel();
        jLabel5 = new JLabel();
        jLabel6 = new JLabel();
        jLabel7 = new JLabel();
        jLabel10 = new JLabel();
        jLabel11 = new JLabel();
        sddField = new JTable();
        srcRadiusField = new JTable();
        detRadiusField = new JTable();
        stdField = new JTable();
        jLabel13 = new JLabel();
        xField = new JTable();
        yField = new JTable();
        jLabel9 = new JLabel();
        srcAreaField = new JTable();
        sourceDiameterButton = new JRadioButton();
        pointSourceButton = new JRadioButton();
        jLabel12 = new JLabel();
        detAreaField = new JTable();
        jLabel14 = new JLabel();
        jLabel15 = new JLabel();
        jLabel16 = new JLabel();
        jLabel17 = new JLabel();
        jLabel8 = new JLabel();
        jLabel18 = new JLabel();
        jLabel19 = new JLabel();
        srcOffsetField = new JTable();
        jLabel20 = new JLabel();
        jLabel21 = new JLabel();
        jPanel4 = new JPanel();
        okButton = new JButton();
        cancelButton = new JButton();

        // Closing through the title bar only disposes the dialog, as Cancel does, and no
        // calculation runs.
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        setTitle("Geometric efficiency calculation");
        setResizable(false);
        jPanel2.setBorder(new SoftBevelBorder(BevelBorder.LOWERED));
        jPanel2.setFocusTraversalPolicy(new ContainerOrderFocusTraversalPolicy());
        jPanel2.setPreferredSize(new Dimension(290, 170));
        // AbsoluteLayout places each component at the fixed x, y, width and height in its
        // constraints. A value of -1 keeps the preferred size.
        jPanel2.setLayout(new AbsoluteLayout());

        jLabel1.setHorizontalAlignment(SwingConstants.RIGHT);
        jLabel1.setText("Source - detector distance (SDD)");
        jPanel2.add(jLabel1, new AbsoluteConstraints(14, 13, 167, -1));

        jLabel4.setHorizontalAlignment(SwingConstants.RIGHT);
        jLabel4.setText("Desired relative standard deviation");
        jPanel2.add(jLabel4, new AbsoluteConstraints(13, 72, 171, -1));

        jLabel5.setHorizontalAlignment(SwingConstants.LEFT);
        jLabel5.setText("mm");
        jPanel2.add(jLabel5, new AbsoluteConstraints(350, 150, 30, 20));

        jLabel6.setHorizontalAlignment(SwingConstants.LEFT);
        jLabel6.setText("mm");
        jPanel2.add(jLabel6, new AbsoluteConstraints(271, 102, 30, -1));

        jLabel7.setHorizontalAlignment(SwingConstants.LEFT);
        jLabel7.setText("mm");
        jPanel2.add(jLabel7, new AbsoluteConstraints(271, 43, 30, 19));

        jLabel10.setHorizontalAlignment(SwingConstants.CENTER);
        jLabel10.setText("x");
        jPanel2.add(jLabel10, new AbsoluteConstraints(170, 150, 20, 19));

        jLabel11.setHorizontalAlignment(SwingConstants.CENTER);
        jLabel11.setText("y");
        jPanel2.add(jLabel11, new AbsoluteConstraints(270, 150, 20, 19));

        sddField.setBorder(new SoftBevelBorder(BevelBorder.LOWERED));
        // Each input is a JTable with one row and one column whose single cell starts as null.
        // loadComponents later stores a Parameter there, and a ParameterEditor and a
        // ParameterRenderer are installed on that column.
        sddField.setModel(new DefaultTableModel(
        new Object [][] {
            {null}
        },
        new String [] {
            "Title 1"
        }
        ));
        sddField.setToolTipText("Distance between the source and the detector");
        sddField.setRowSelectionAllowed(false);
        sddField.getColumnModel().getColumn(0).setCellEditor(
            new ParameterEditor(true));
        sddField.getColumnModel().getColumn(0).setCellRenderer(
            new ParameterRenderer(true));
        jPanel2.add(sddField, new AbsoluteConstraints(191, 13, -1, -1));

        srcRadiusField.setBorder(new SoftBevelBorder(BevelBorder.LOWERED));
        srcRadiusField.setModel(new DefaultTableModel(
        new Object [][] {
            {null}
        },
        new String [] {
            "Title 1"
        }
        ));
        srcRadiusField.setRowSelectionAllowed(false);
        // Only the two diameter tables, the two area tables and the offset table get model
        // listeners. The SDD, deviation and point-coordinate tables have none.
        initTableListeners(srcRadiusField);
        srcRadiusField.getColumnModel().getColumn(0).setCellEditor(
            new ParameterEditor(true));
        srcRadiusField.getColumnModel().getColumn(0).setCellRenderer(
            new ParameterRenderer(true));
        jPanel2.add(srcRadiusField, new AbsoluteConstraints(191, 102, -1, -1));

        detRadiusField.setBorder(new SoftBevelBorder(BevelBorder.LOWERED));
        detRadiusField.setModel(new DefaultTableModel(
        new Object [][] {
            {null}
        },
        new String [] {
            "Title 1"
        }
        ));
        detRadiusField.setRowSelectionAllowed(false);
        initTableListeners(detRadiusField);
        detRadiusField.getColumnModel().getColumn(0).setCellEditor(
            new ParameterEditor(true));
        detRadiusField.getColumnModel().getColumn(0).setCellRenderer(
            new ParameterRenderer(true));
        jPanel2.add(detRadiusField, new AbsoluteConstraints(191, 43, -1, -1));

        stdField.setBorder(new SoftBevelBorder(BevelBorder.LOWERED));
        stdField.setModel(new DefaultTableModel(
        new Object [][] {
            {null}
        },
        new String [] {
            "Title 1"
        }
        ));
        stdField.setToolTipText("The desired standard deviation");
        stdField.setRowSelectionAllowed(false);
        stdField.getColumnModel().getColumn(0).setCellEditor(
            new ParameterEditor(true));
        stdField.getColumnModel().getColumn(0).setCellRenderer(
            new ParameterRenderer(true));
        jPanel2.add(stdField, new AbsoluteConstraints(191, 72, -1, -1));

        jLabel13.setHorizontalAlignment(SwingConstants.CENTER);
        jPanel2.add(jLabel13, new AbsoluteConstraints(0, 0, -1, -1));

        xField.setBorder(new SoftBevelBorder(BevelBorder.LOWERED));
        xField.setModel(new DefaultTableModel(
        new Object [][] {
            {null}
        },
        new String [] {
            "Title 1"
        }
        ));
        xField.setToolTipText("X-coordinate of the point source (in millimeters)");
        // Starts disabled to match the default Source diameter selection.
        // radioButtonActionPerformed turns it on for a point source.
        xField.setEnabled(false);
        xField.setRowSelectionAllowed(false);
        xField.getColumnModel().getColumn(0).setCellEditor(
            new ParameterEditor(true));
        xField.getColumnModel().getColumn(0).setCellRenderer(
            new ParameterRenderer(true));
        jPanel2.add(xField, new AbsoluteConstraints(190, 150, 50, -1));

        yField.setBorder(new SoftBevelBorder(BevelBorder.LOWERED));
        yField.setModel(new DefaultTableModel(
        new Object [][] {
            {null}
        },
        new String [] {
            "Title 1"
        }
        ));
        yField.setToolTipText("Y-coordinate of the point source (in millimeters)");
        // Disabled for the same reason as xField.
        yField.setEnabled(false);
        yField.setRowSelectionAllowed(false);
        yField.getColumnModel().getColumn(0).setCellEditor(
            new ParameterEditor(true));
        yField.getColumnModel().getColumn(0).setCellRenderer(
            new ParameterRenderer(true));
        jPanel2.add(yField, new AbsoluteConstraints(290, 150, 50, -1));

        jLabel9.setHorizontalAlignment(SwingConstants.LEFT);
        jLabel9.setText("%");
        jPanel2.add(jLabel9, new AbsoluteConstraints(271, 72, 31, -1));

        srcAreaField.setBorder(new SoftBevelBorder(BevelBorder.LOWERED));
        srcAreaField.setModel(new DefaultTableModel(
        new Object [][] {
            {null}
        },
        new String [] {
            "Title 1"
        }
        ));
        srcAreaField.setRowSelectionAllowed(false);
        initTableListeners(srcAreaField);
        srcAreaField.getColumnModel().getColumn(0).setCellEditor(
            new ParameterEditor(true));
        srcAreaField.getColumnModel().getColumn(0).setCellRenderer(
            new ParameterRenderer(true));
        jPanel2.add(srcAreaField, new AbsoluteConstraints(341, 102, -1, -1));

        // Both radio buttons share sourceBtnGroup, so selecting one clears the other, and both
        // send their clicks to radioButtonActionPerformed.
        sourceBtnGroup.add(sourceDiameterButton);
        sourceDiameterButton.setSelected(true);
        sourceDiameterButton.setText("Source diameter");
        sourceDiameterButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                radioButtonActionPerformed(evt);
            }
        });
        jPanel2.add(sourceDiameterButton, new AbsoluteConstraints(63, 102, -1, 16));

        sourceBtnGroup.add(pointSourceButton);
        pointSourceButton.setText("Point source");
        pointSourceButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                radioButtonActionPerformed(evt);
            }
        });
        jPanel2.add(pointSourceButton, new AbsoluteConstraints(60, 150, -1, 16));

        jLabel12.setHorizontalAlignment(SwingConstants.LEFT);
        jLabel12.setText("mm²");
        jPanel2.add(jLabel12, new AbsoluteConstraints(421, 102, 31, -1));

        detAreaField.setBorder(new SoftBevelBorder(BevelBorder.LOWERED));
        detAreaField.setModel(new DefaultTableModel(
        new Object [][] {
            {null}
        },
        new String [] {
            "Title 1"
        }
        ));
        detAreaField.setRowSelectionAllowed(false);
        initTableListeners(detAreaField);
        detAreaField.getColumnModel().getColumn(0).setCellEditor(
            new ParameterEditor(true));
        detAreaField.getColumnModel().getColumn(0).setCellRenderer(
            new ParameterRenderer(true));
        jPanel2.add(detAreaField, new AbsoluteConstraints(341, 43, -1, -1));

        jLabel14.setHorizontalAlignment(SwingConstants.LEFT);
        jLabel14.setText("mm²");
        jPanel2.add(jLabel14, new AbsoluteConstraints(421, 43, 31, -1));

        jLabel15.setHorizontalAlignment(SwingConstants.RIGHT);
        jLabel15.setText("Detector diameter");
        jPanel2.add(jLabel15, new AbsoluteConstraints(93, 43, 92, -1));

        jLabel16.setHorizontalAlignment(SwingConstants.RIGHT);
        jLabel16.setText("Area");
        jPanel2.add(jLabel16, new AbsoluteConstraints(302, 43, 29, -1));

        jLabel17.setHorizontalAlignment(SwingConstants.RIGHT);
        jLabel17.setText("Offset");
        jPanel2.add(jLabel17, new AbsoluteConstraints(280, 120, 50, -1));

        jLabel8.setHorizontalAlignment(SwingConstants.LEFT);
        jLabel8.setText("mm");
        jPanel2.add(jLabel8, new AbsoluteConstraints(271, 13, 30, -1));

        jLabel18.setHorizontalAlignment(SwingConstants.LEFT);
        jLabel18.setText("mm");
        jPanel2.add(jLabel18, new AbsoluteConstraints(271, 13, 30, -1));

        jLabel19.setHorizontalAlignment(SwingConstants.LEFT);
        jLabel19.setText("mm");
        jPanel2.add(jLabel19, new AbsoluteConstraints(250, 150, 20, 20));

        srcOffsetField.setBorder(new SoftBevelBorder(BevelBorder.LOWERED));
        srcOffsetField.setModel(new DefaultTableModel(
        new Object [][] {
            {null}
        },
        new String [] {
            "Title 1"
        }
        ));
        srcOffsetField.setRowSelectionAllowed(false);
        initTableListeners(srcOffsetField);
        srcOffsetField.getColumnModel().getColumn(0).setCellEditor(
            new ParameterEditor(true));
        srcOffsetField.getColumnModel().getColumn(0).setCellRenderer(
            new ParameterRenderer(true));
        jPanel2.add(srcOffsetField, new AbsoluteConstraints(340, 120, -1, -1));

        jLabel20.setHorizontalAlignment(SwingConstants.LEFT);
        jLabel20.setText("mm");
        jPanel2.add(jLabel20, new AbsoluteConstraints(420, 120, 30, -1));

        jLabel21.setHorizontalAlignment(SwingConstants.RIGHT);
        jLabel21.setText("Area");
        jPanel2.add(jLabel21, new AbsoluteConstraints(302, 102, 29, -1));

        getContentPane().add(jPanel2, BorderLayout.CENTER);

        jPanel4.setLayout(new FlowLayout(FlowLayout.RIGHT, 7, 5));

        okButton.setText("Run geometric efficiency calculation");
        okButton.setToolTipText("Start calculation");
        // A null preferred size lets the FlowLayout size the button from its text.
        okButton.setPreferredSize(null);
        okButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                okButtonActionPerformed(evt);
            }
        });
        jPanel4.add(okButton);

        cancelButton.setText("Cancel");
        cancelButton.setToolTipText("Cancel");
        cancelButton.setPreferredSize(null);
        cancelButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                cancelButtonActionPerformed(evt);
            }
        });
        jPanel4.add(cancelButton);

        getContentPane().add(jPanel4, BorderLayout.SOUTH);

        // Centres a 464 by 332 window. On a 1920 by 1080 screen the top-left corner lands at (728,
        // 374).
        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize(); setBounds((screenSize.width-464)/2, (screenSize.height-332)/2, 464, 332);
    }// </editor-fold>

    /**
     * Attaches a listener to the table's model that keeps a diameter and its area consistent:
     * editing an area rewrites the matching diameter, and editing a diameter rewrites the area. It
     * finds which table changed by comparing the event source with each model in turn.
     */
    private void initTableListeners(final JTable table) {
        TableModel m = table.getModel();
        m.addTableModelListener(new TableModelListener() {

            @Override
            public void tableChanged(TableModelEvent e) {
                // Skips the events fired while loadComponents is still filling cells whose
                // partners may be null.
                if (loaded == false) {
                    return;
                }
                
                Object src = e.getSource();
                
                if (src == detAreaField.getModel()) {
                    Parameter areaParam = (Parameter)detAreaField.getValueAt(0, 0);
                    float area = areaParam.getFloatValue();
                    // Area to diameter: d = 2 * sqrt(A / PI). For example, A = 78.54 gives r = 5.0
                    // and a diameter of 10.
                    float r = (float)Math.sqrt(area / Math.PI);
                    Parameter radiusParam = (Parameter)detRadiusField.getValueAt(0, 0);
                    // Writes into the Parameter held by the other table instead of calling
                    // setValueAt. The other model therefore fires no tableChanged event from this
                    // write, and the listener does not bounce back into the reverse branch.
                    radiusParam.setValue(new Float(r * 2));
                    
                }
                else if (src == detRadiusField.getModel()) {
                    Parameter radiusParam = (Parameter)detRadiusField.getValueAt(0, 0);
                    Parameter areaParam = (Parameter)detAreaField.getValueAt(0, 0);        
                    // Diameter to area uses half the value as the radius. For example, d = 12
                    // gives r = 6 and A of about 113.1.
                    float r = radiusParam.getFloatValue() / 2.f;
                    float area = (float)(Math.PI*r*r);
                    areaParam.setValue(new Float(area));
                }
                
                else if (src == srcAreaField.getModel()) {
                    Parameter areaParam = (Parameter)srcAreaField.getValueAt(0, 0);
                    float area = areaParam.getFloatValue();
                    // Same inversion as the detector case, applied to the source pair.
                    float r = (float)Math.sqrt(area / Math.PI);
                    Parameter radiusParam = (Parameter)srcRadiusField.getValueAt(0, 0);
                    radiusParam.setValue(new Float(r * 2));
                }
                else if (src == srcRadiusField.getModel()) {
                    Parameter radiusParam = (Parameter)srcRadiusField.getValueAt(0, 0);
                    Parameter areaParam = (Parameter)srcAreaField.getValueAt(0, 0);        
                    // Same forward derivation as the detector case, applied to the source pair.
                    float r = radiusParam.getFloatValue() / 2.f;
                    float area = (float)(Math.PI*r*r);
                    areaParam.setValue(new Float(area));
                }
                // Needed because the partner cell's Parameter changed without a model event, so
                // its table would keep drawing the old value. A change in srcOffsetField matches
                // no branch and only repaints.
                jPanel2.repaint();
            }
        });
    }
    
    /**
     * Enables the inputs that apply to the chosen source type and records the choice in ps: "y"
     * for a point source, "n" for a sized one. The two checks are independent. With a ButtonGroup
     * at most one is true, and if neither is selected nothing changes. The evt argument is never
     * read, so callers may pass null.
     */
    private void radioButtonActionPerformed(ActionEvent evt) {
        if (sourceDiameterButton.isSelected()) {
            srcAreaField.setEnabled(true);            
            srcRadiusField.setEnabled(true);            
            xField.setEnabled(false);
            yField.setEnabled(false);
            srcOffsetField.setEnabled(true);
            ps.setValue("n");
        }
        if (pointSourceButton.isSelected()) {
            xField.setEnabled(true);
            yField.setEnabled(true);
            srcAreaField.setEnabled(false);            
            srcOffsetField.setEnabled(false);
            srcRadiusField.setEnabled(false);
            ps.setValue("y");
        }
    }

    /**
     * Disposes without writing or running anything. Values already edited stay in the static
     * parameters and show up the next time the dialog opens.
     */
    private void cancelButtonActionPerformed(ActionEvent evt) {
        this.dispose();
    }

    /**
     * Hides Cancel only; the Enter binding and the title-bar close still work.
     */
    public void removeCancelButton() {
        cancelButton.setVisible(false);
    }

    /**
     * Shared by the OK button and the Enter binding. core.Main.writeGec is called before
     * runGECalculation, and the dialog is disposed after both return. The evt argument is not
     * read.
     */
    private void okButtonActionPerformed(ActionEvent evt) {
        core.Main.writeGec();
        core.Main.runGECalculation();
        this.dispose();
    }
}
