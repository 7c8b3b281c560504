/*
 * Non-modal results dialog owned by the main frame: a read-only chi-squared field on top, a table
 * of shapes with area and area uncertainty in the centre, and a best-parameter row below. Column 0
 * holds Graph objects drawn in their own colour and title, and a fourth absorbed-counts column is
 * added the first time a row needs one. clear empties the table and hides the parameter row before
 * a new set of results is added.
 */
package UI;

import core.Main;

import java.awt.Component;
import java.awt.Dimension;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableCellRenderer;

import org.lorvorio.visualization.graphs.Graph;

public class FittingResultsFrame extends javax.swing.JDialog {

    /** Creates new form FittingResultsFrame */
    public FittingResultsFrame() {
        super(Main.mainFrame,false);
        initComponents();
        setupComponents();
    }

    /**
     * Installs the column-0 renderer; it must run again after any column change, since
     * DefaultTableModel column changes make the JTable rebuild its columns and drop custom
     * renderers.
     */
    public void setupComponents() {
        DefaultTableModel dtm=(DefaultTableModel) areasTable.getModel();
        areasTable.getColumnModel().getColumn(0).setCellRenderer(new TableCellRenderer() {

            public Component getTableCellRendererComponent(JTable table,
                    Object value,
                    boolean isSelected,
                    boolean hasFocus,
                    int rowIndex,
                    int vColIndex) {

                // Null cells, like those in the three empty rows the model starts with, show
                // blank.
                if (value != null) {
                    Graph v = (Graph) value;
                    lab.setForeground(v.getColor());
                    lab.setText(v.getTitle());
                } else {
                    lab.setText("");
                }

                return lab;
            }
        });


    }
    /**
     * One label is reused for every cell, since a renderer may return the same component on each
     * call.
     */
    JLabel lab = new JLabel();

    public void clear(){
        DefaultTableModel dtm=(DefaultTableModel)areasTable.getModel();
        int n=dtm.getRowCount();
        // Removing row 0 n times empties the table, because each removal shifts the remaining rows
        // up.
        for (int i=0;i<n;i++){
            dtm.removeRow(0);
        }
        dtm.setColumnCount(3);
        parLabel.setText("");
        parField.setText("");
        parLabel.setEnabled(false);
        parField.setEnabled(false);
        parLabel.setOpaque(false);
        parField.setOpaque(false);
        // setColumnCount rebuilt the columns, so the renderer is installed again.
        setupComponents();
    }

    public void setParameterValue(String parameter,double value){
        parLabel.setEnabled(true);
        parField.setEnabled(true);
        parLabel.setOpaque(true);
        parField.setOpaque(true);
        parLabel.setText(" Best value for "+parameter+":");
        parField.setText(value+"");
    }
    
    public void setChiSquared(double chi){
        // Truncates toward zero to three decimals, e.g. 12.34567 becomes 12345 and then 12.345.
        double ch=(long) (chi*1000)/1000.0;
        jTextField1.setText(ch+"");
    }
    
    
    /**
     * A null count, or 0 while the table has three columns, gives a three-cell row; any nonzero
     * count, or any count once four columns exist, gives a four-cell row, and rows added earlier
     * get an empty fourth cell.
     */
    public void addResult(Graph nuclideId,double area,double areaUnc,Integer absorbed){
        // Same three-decimal truncation, e.g. 0.98765 becomes 0.987.
        float au = ((long) (areaUnc * 1000)) / (float) 1000;        
        float a = ((long) (area * 1000)) / (float) 1000;
        Object[] data1 = { nuclideId, a+"", au+""};
        Object[] data2 = { nuclideId, a+"", au+"",absorbed};
        DefaultTableModel dtm=(DefaultTableModel)areasTable.getModel();
        if((absorbed==null)||(absorbed==0&&dtm.getColumnCount()==3)){
            dtm.addRow(data1);
        }else{
            if (dtm.getColumnCount()!=4){
                dtm.addColumn("Absorbed counts");
                this.setupComponents();
            }
            dtm.addRow(data2);
        }
        // Preferred height follows the row count, e.g. 5 rows of 16 px ask for 80 px, so the
        // scroll pane fits all rows.
        areasTable.setPreferredSize(new Dimension(areasTable.getWidth(), dtm.getRowCount()*areasTable.getRowHeight()));
    }
    /**
     * Primitive-count version: the same column rule without the null case, with the count stored
     * as text.
     */
    public void addResult(Graph nuclideId,double area,double areaUnc,int absorbed){
        float au = ((long) (areaUnc * 1000)) / (float) 1000;
        float a = ((long) (area * 1000)) / (float) 1000;
        Object[] data1 = { nuclideId, a+"", au+""};
        Object[] data2 = { nuclideId, a+"", au+"",absorbed+""};
        DefaultTableModel dtm=(DefaultTableModel)areasTable.getModel();
        if(absorbed==0&&dtm.getColumnCount()==3){
            dtm.addRow(data1);
        }else{
            if (dtm.getColumnCount()!=4){
                dtm.addColumn("Absorbed counts");
                this.setupComponents();
            }
            dtm.addRow(data2);
        }
        areasTable.setPreferredSize(new Dimension(areasTable.getWidth(), dtm.getRowCount()*areasTable.getRowHeight()));
    }


    /** This method is called from within the constructor to
     * initialize the form.
     */
    private void initComponents() {
        jScrollPane1 = new javax.swing.JScrollPane();
        areasTable = new javax.swing.JTable();
        jPanel1 = new javax.swing.JPanel();
        jTextField1 = new javax.swing.JTextField();
        jLabel1 = new javax.swing.JLabel();
        jPanel2 = new javax.swing.JPanel();
        parLabel = new javax.swing.JLabel();
        parField = new javax.swing.JTextField();

        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Fitting results");
        // Starts with three null rows, which stay until clear is called.
        areasTable.setModel(new javax.swing.table.DefaultTableModel(
            new Object [][] {
                {null, null, null},
                {null, null, null},
                {null, null, null}
            },
            new String [] {
                "Shape", "Area", "Area uncertainty"
            }
        ) {
            boolean[] canEdit = new boolean [] {
                false, false, false
            };

            // Every cell is read-only.
            public boolean isCellEditable(int rowIndex, int columnIndex) {
                return canEdit [columnIndex];
            }
        });
        areasTable.setRowSelectionAllowed(false);
        jScrollPane1.setViewportView(areasTable);

        getContentPane().add(jScrollPane1, java.awt.BorderLayout.CENTER);

        jPanel1.setLayout(new java.awt.BorderLayout());

        jTextField1.setBackground(new java.awt.Color(255, 255, 255));
        jTextField1.setEditable(false);
        jTextField1.setHorizontalAlignment(javax.swing.JTextField.CENTER);
        jTextField1.setText("0.0");
        jTextField1.setBorder(null);
        jPanel1.add(jTextField1, java.awt.BorderLayout.CENTER);

        jLabel1.setText(" Chi squared:");
        jPanel1.add(jLabel1, java.awt.BorderLayout.WEST);

        getContentPane().add(jPanel1, java.awt.BorderLayout.NORTH);

        jPanel2.setLayout(new java.awt.BorderLayout());

        parLabel.setText(" Value for density:");
        jPanel2.add(parLabel, java.awt.BorderLayout.WEST);

        parField.setBackground(new java.awt.Color(255, 255, 255));
        parField.setEditable(false);
        parField.setHorizontalAlignment(javax.swing.JTextField.CENTER);
        // Placeholder text, replaced by clear or setParameterValue.
        parField.setText("jTextField2");
        parField.setBorder(null);
        jPanel2.add(parField, java.awt.BorderLayout.CENTER);

        getContentPane().add(jPanel2, java.awt.BorderLayout.SOUTH);

        java.awt.Dimension screenSize = java.awt.Toolkit.getDefaultToolkit().getScreenSize();
        setBounds((screenSize.width-400)/2, (screenSize.height-135)/2, 400, 135);
    }

    /**
     * @param args the command line arguments
     */
    public static void main(String args[]) {
        // Opens the dialog alone on the event dispatch thread.
        java.awt.EventQueue.invokeLater(new Runnable() {

            public void run() {
                new FittingResultsFrame().setVisible(true);
            }
        });
    }
    private javax.swing.JTable areasTable;
    private javax.swing.JLabel jLabel1;
    private javax.swing.JPanel jPanel1;
    private javax.swing.JPanel jPanel2;
    private javax.swing.JScrollPane jScrollPane1;
    private javax.swing.JTextField jTextField1;
    private javax.swing.JTextField parField;
    private javax.swing.JLabel parLabel;
}
