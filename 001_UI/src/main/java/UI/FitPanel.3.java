package UI;

import java.awt.FlowLayout;
import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDesktopPane;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;
import org.lorvorio.visualization.graphs.GraphCanvas;

/**
 * Swing panel that hosts three internal frames on one desktop pane: parameter searching,
 * predefined shape fitting, and the fitting plot with its properties sidebar. All widgets are
 * fields so the event handlers can reach them after initComponents returns.
 */
public class FitPanel extends JPanel {
    private JToggleButton acquireFitRange;
    private JToggleButton acquireFitRange1;
    private JToggleButton addLineButton;
    private JToggleButton addLineTagButton;
    private JToggleButton addRangeButton;
    private JToggleButton addShapeButton;
    private JMenuItem addSourceItem;
    private JToggleButton addTextButton;
    private JToggleButton addTextTagButton;
    private JCheckBox antialiasingCheckbox;
    private JLabel areaLabel;
    private JTextField binDepthField;
    private JRadioButton binRadioButton;
    private JLabel clearMemBtn;
    private JMenuItem clearSessionItem;
    private JPanel colorPanel;
    private JLabel correction;
    private JLabel correction2;
    private JTextField correctionField;
    private ButtonGroup csButtonGroup;
    private JTextField curOffsField;
    private JTextField curSlopeField;
    private JMenuItem deleteFolderItem;
    private JButton deleteGraphButton;
    private JMenuItem deleteShapeItem;
    private JLabel depthLabel;
    private Drawer drawer1;
    private Drawer drawer2;
    private Drawer drawer3;
    private Drawer drawer4;
    private Drawer drawer5;
    private Drawer drawer6;
    private Drawer ecalDrawer;
    private JPanel ecalPanel;
    private Shelf ecalShelf;
    private JToggleButton evalButton;
    private JButton fitButton1;
    private JCheckBox fitEnergyCalibrationOffsCheckbox;
    private JCheckBox fitEnergyCalibrationSlopeCheckbox;
    private JButton fitManualButton;
    private JTextField fitMaxField;
    private JTextField fitMinField;
    private JTable fitShapesTable;
    private JPopupMenu fitShapesTablePopup;
    private JInternalFrame fittingPlotFrame;
    private JToggleButton grabFitRange;
    private GraphCanvas graphCanvas;
    private JTextField graphTitleField;
    private JComboBox graphsCombobox;
    private JComboBox graphsCombobox1;
    private widgets.HeaderLabel headerLabel1;
    private HeaderLabel headerLabel10;
    private HeaderLabel headerLabel11;
    private HeaderLabel headerLabel12;
    private HeaderLabel headerLabel13;
    private widgets.HeaderLabel headerLabel14;
    private HeaderLabel headerLabel15;
    private widgets.HeaderLabel headerLabel2;
    private HeaderLabel headerLabel3;
    private widgets.HeaderLabel headerLabel4;
    private HeaderLabel headerLabel5;
    private widgets.HeaderLabel headerLabel6;
    private HeaderLabel headerLabel8;
    private JCheckBox includeManualCheckbox;
    private JToggleButton infoToolButton;
    private JCheckBox jCheckBox1;
    private JDesktopPane jDesktopPane1;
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
    private JLabel jLabel2;
    private JLabel jLabel20;
    private JLabel jLabel21;
    private JLabel jLabel22;
    private JLabel jLabel23;
    private JLabel jLabel24;
    private JLabel jLabel25;
    private JLabel jLabel26;
    private JLabel jLabel27;
    private JLabel jLabel28;
    private JLabel jLabel3;
    private JLabel jLabel4;
    private JLabel jLabel5;
    private JLabel jLabel6;
    private JLabel jLabel7;
    private JLabel jLabel8;
    private JLabel jLabel9;
    private JMenuBar jMenuBar1;
    private JPanel jPanel1;
    private JPanel jPanel10;
    private JPanel jPanel12;
    private JPanel jPanel13;
    private JPanel jPanel14;
    private JPanel jPanel15;
    private JPanel jPanel16;
    private JPanel jPanel2;
    private JPanel jPanel3;
    private JPanel jPanel4;
    private JPanel jPanel5;
    private JPanel jPanel6;
    private JPanel jPanel7;
    private JPanel jPanel8;
    private JPanel jPanel9;
    private JScrollPane jScrollPane1;
    private JScrollPane jScrollPane2;
    private JScrollPane jScrollPane3;
    private JScrollPane jScrollPane4;
    private JSeparator jSeparator1;
    private JSeparator jSeparator10;
    private JSeparator jSeparator11;
    private JSeparator jSeparator12;
    private JSeparator jSeparator3;
    private JSeparator jSeparator4;
    private JSeparator jSeparator5;
    private JSeparator jSeparator6;
    private JSeparator jSeparator7;
    private JSeparator jSeparator8;
    private JSeparator jSeparator9;
    private JSplitPane jSplitPane1;
    private JToolBar jToolBar1;
    private JToolBar jToolBar2;
    private JToolBar jToolBar3;
    private JRadioButton linRadioButton;
    private JTextField linStepsField;
    private JButton openBtn;

    /**
     * Builds the whole component tree. Every component is constructed first and configured
     * afterwards, because several setup calls refer to components configured later (for example
     * setMaximizeComponent and setCanvas). Moving a constructor below its first use leaves a null
     * there.
     */
    private void initComponents() {

        // Button groups come first because radio and toggle buttons are added to them further
        // down. A button added to a group is exclusive with the other buttons in that group.
        rangeGroup = new javax.swing.ButtonGroup();
        typeGroup = new javax.swing.ButtonGroup();
        rangeGroup1 = new javax.swing.ButtonGroup();
        typeGroup1 = new javax.swing.ButtonGroup();
        toolsGroup = new javax.swing.ButtonGroup();
        csButtonGroup = new javax.swing.ButtonGroup();
        stepStyleGroup = new javax.swing.ButtonGroup();
        fitShapesTablePopup = new javax.swing.JPopupMenu();
        removeShapeItem = new javax.swing.JMenuItem();
        removeAllShapesItem = new javax.swing.JMenuItem();
        jSeparator4 = new javax.swing.JSeparator();
        replaceWithCurrentItem = new javax.swing.JMenuItem();
        simulationResultsFrame1 = new SimulationResultsFrame();
        shapeTreePopup = new javax.swing.JPopupMenu();
        clearSessionItem = new javax.swing.JMenuItem();
        openShapeItem = new javax.swing.JMenuItem();
        saveShapeItem = new javax.swing.JMenuItem();
        addSourceItem = new javax.swing.JMenuItem();
        refreshTreeItem = new javax.swing.JMenuItem();
        newFolderItem = new javax.swing.JMenuItem();
        deleteShapeItem = new javax.swing.JMenuItem();
        renameShapeItem = new javax.swing.JMenuItem();
        deleteFolderItem = new javax.swing.JMenuItem();
        renameFolderItem = new javax.swing.JMenuItem();

        jDesktopPane1 = new javax.swing.JDesktopPane();
        shapeFittingFrame = new javax.swing.JInternalFrame();
        jPanel7 = new javax.swing.JPanel();
        varInfoLabel = new javax.swing.JLabel();
        varHeaderLabel = new HeaderLabel();
        jPanel10 = new javax.swing.JPanel();
        jLabel26 = new javax.swing.JLabel();
        headerLabel10 = new HeaderLabel();
        linRadioButton = new javax.swing.JRadioButton();
        linStepsField = new javax.swing.JTextField();
        stepsLabel = new javax.swing.JLabel();
        jLabel21 = new javax.swing.JLabel();
        binRadioButton = new javax.swing.JRadioButton();
        binDepthField = new javax.swing.JTextField();
        depthLabel = new javax.swing.JLabel();
        jLabel27 = new javax.swing.JLabel();
        includeManualCheckbox = new javax.swing.JCheckBox();
        jLabel28 = new javax.swing.JLabel();
        fitButton1 = new javax.swing.JButton();
        jScrollPane4 = new javax.swing.JScrollPane();
        variableParamsTable = new javax.swing.JTable();
        parameterSearchFrame = new javax.swing.JInternalFrame();
        shelf1 = new Shelf();
        drawer5 = new Drawer();
        manualPanel = new javax.swing.JPanel();
        jPanel9 = new javax.swing.JPanel();
        headerLabel5 = new HeaderLabel();
        openShapeBtn = new javax.swing.JLabel();
        saveShapeBtn = new javax.swing.JLabel();
        graphsCombobox = new javax.swing.JComboBox();
        clearMemBtn = new javax.swing.JLabel();
        jPanel8 = new javax.swing.JPanel();
        shapeCanvas = new org.lorvorio.visualization.graphs.GraphCanvas();
        miniControlWidgets1 = new MiniControlWidgets();
        jLabel15 = new javax.swing.JLabel();
        sfitMinField = new javax.swing.JTextField();
        jLabel16 = new javax.swing.JLabel();
        sfitMaxField = new javax.swing.JTextField();
        jLabel17 = new javax.swing.JLabel();
        acquireFitRange = new javax.swing.JToggleButton();
        jPanel15 = new javax.swing.JPanel();
        jScrollPane3 = new javax.swing.JScrollPane();
        fitShapesTable = new javax.swing.JTable();
        fitManualButton = new javax.swing.JButton();
        addShapeButton = new javax.swing.JToggleButton();
        jPanel16 = new javax.swing.JPanel();
        jScrollPane2 = new javax.swing.JScrollPane();
        shapeSourceTree = new javax.swing.JTree();
        headerLabel8 = new HeaderLabel();
        openFitSetBtn = new javax.swing.JLabel();
        saveFitSetBtn = new javax.swing.JLabel();
        headerLabel15 = new HeaderLabel();
        refreshBtn = new javax.swing.JLabel();
        removeShapeBtn = new javax.swing.JLabel();
        fittingPlotFrame = new javax.swing.JInternalFrame();
        jMenuBar1 = new javax.swing.JMenuBar();
        plotFileMenu = new javax.swing.JMenu();
        openTargetMenuItem = new javax.swing.JMenuItem();
        jSeparator8 = new javax.swing.JSeparator();
        saveFigMenuItem = new javax.swing.JMenuItem();
        plotViewMenu = new javax.swing.JMenu();
        propertiesPaneItem = new javax.swing.JCheckBoxMenuItem();
        viewToolbarItem = new javax.swing.JCheckBoxMenuItem();
        plotZoomMenu = new javax.swing.JMenu();
        zoomAllMenuItem = new javax.swing.JMenuItem();
        zoomRoiMenuItem = new javax.swing.JMenuItem();
        jSeparator9 = new javax.swing.JSeparator();
        zoomInMenuItem = new javax.swing.JMenuItem();
        zoomOutMenuItem = new javax.swing.JMenuItem();
        jSeparator1 = new javax.swing.JSeparator();
        panRightItem = new javax.swing.JMenuItem();
        panLeftItem = new javax.swing.JMenuItem();
        plotGraphsMenu = new javax.swing.JMenu();
        plotAnnotationsMenu = new javax.swing.JMenu();
        jPanel14 = new javax.swing.JPanel();
        northPanel = new javax.swing.JPanel();
        jToolBar3 = new javax.swing.JToolBar();
        openBtn = new javax.swing.JButton();
        saveBtn = new javax.swing.JButton();
        printBtn = new javax.swing.JButton();
        pageSetupBtn = new javax.swing.JButton();
        jSeparator3 = new javax.swing.JSeparator();
        jToolBar2 = new javax.swing.JToolBar();
        zoomButton = new javax.swing.JToggleButton();
        panButton = new javax.swing.JToggleButton();
        evalButton = new javax.swing.JToggleButton();
        jSeparator5 = new javax.swing.JSeparator();
        jToolBar1 = new javax.swing.JToolBar();
        addTextButton = new javax.swing.JToggleButton();
        addLineButton = new javax.swing.JToggleButton();
        addTextTagButton = new javax.swing.JToggleButton();
        addLineTagButton = new javax.swing.JToggleButton();
        jSeparator7 = new javax.swing.JSeparator();
        selectButton = new javax.swing.JToggleButton();
        selectButton1 = new javax.swing.JToggleButton();
        jSeparator6 = new javax.swing.JSeparator();
        antialiasingCheckbox = new javax.swing.JCheckBox();
        jPanel2 = new javax.swing.JPanel();
        jSplitPane1 = new javax.swing.JSplitPane();
        graphCanvas = new org.lorvorio.visualization.graphs.GraphCanvas();
        residualCanvas = new org.lorvorio.visualization.graphs.GraphCanvas();
        jScrollPane1 = new javax.swing.JScrollPane();
        rightPanel = new javax.swing.JPanel();
        drawer6 = new Drawer();
        jPanel3 = new javax.swing.JPanel();
        xRangeButton = new javax.swing.JRadioButton();
        xRangeAutoButton = new javax.swing.JRadioButton();
        xMinField = new javax.swing.JTextField();
        jLabel2 = new javax.swing.JLabel();
        jLabel4 = new javax.swing.JLabel();
        xMaxField = new javax.swing.JTextField();
        jLabel3 = new javax.swing.JLabel();
        xRangeLabel = new HeaderLabel();
        yRangeButton = new javax.swing.JRadioButton();
        yRangeAutoButton = new javax.swing.JRadioButton();
        jLabel9 = new javax.swing.JLabel();
        yMinField = new javax.swing.JTextField();
        jLabel8 = new javax.swing.JLabel();
        yMaxField = new javax.swing.JTextField();
        jLabel7 = new javax.swing.JLabel();
        yRangeLabel = new HeaderLabel();
        ecalShelf = new Shelf();
        ecalDrawer = new Drawer();
        jPanel13 = new javax.swing.JPanel();
        headerLabel12 = new HeaderLabel();
        headerLabel13 = new HeaderLabel();
        recalibrateButton = new javax.swing.JToggleButton();
        restoreEcalButton = new javax.swing.JToggleButton();
        jLabel22 = new javax.swing.JLabel();
        jLabel23 = new javax.swing.JLabel();
        jLabel24 = new javax.swing.JLabel();
        jLabel25 = new javax.swing.JLabel();
        curSlopeField = new javax.swing.JTextField();
        curOffsField = new javax.swing.JTextField();
        origSlopeField = new javax.swing.JTextField();
        origOffsField = new javax.swing.JTextField();
        ecalPanel = new javax.swing.JPanel();
        openEcalPropertiesLabel = new widgets.HeaderLabel();
        headerLabel14 = new widgets.HeaderLabel();
        restoreEcal = new javax.swing.JToggleButton();
        fitEnergyCalibrationOffsCheckbox = new javax.swing.JCheckBox();
        fitEnergyCalibrationSlopeCheckbox = new javax.swing.JCheckBox();
        shelf5 = new Shelf();
        drawer4 = new Drawer();
        jPanel12 = new javax.swing.JPanel();
        headerLabel3 = new HeaderLabel();
        jLabel18 = new javax.swing.JLabel();
        fitMinField = new javax.swing.JTextField();
        jLabel19 = new javax.swing.JLabel();
        fitMaxField = new javax.swing.JTextField();
        jLabel20 = new javax.swing.JLabel();
        acquireFitRange1 = new javax.swing.JToggleButton();
        regionsOfInterestPane = new javax.swing.JScrollPane();
        regionsOfInterestTable = new javax.swing.JTable();
        headerLabel11 = new HeaderLabel();
        addRangeButton = new javax.swing.JToggleButton();
        removeRegionButton = new javax.swing.JToggleButton();
        regionsPanel = new javax.swing.JPanel();
        openROIPropertiesLabel = new widgets.HeaderLabel();
        headerLabel2 = new widgets.HeaderLabel();
        grabFitRange = new javax.swing.JToggleButton();

        shelf4 = new Shelf();
        drawer1 = new Drawer();
        jPanel1 = new javax.swing.JPanel();
        xAxisTitleField = new javax.swing.JTextField();
        xTicsCheckbox = new javax.swing.JCheckBox();
        jLabel6 = new javax.swing.JLabel();
        xAxisLinear = new javax.swing.JRadioButton();
        xAxisLog = new javax.swing.JRadioButton();
        redoTicsX = new javax.swing.JButton();
        xTitleFontBtn = new javax.swing.JButton();
        redoTicsX1 = new javax.swing.JButton();
        jLabel10 = new javax.swing.JLabel();
        yAxisPanel1 = new javax.swing.JPanel();
        headerLabel1 = new widgets.HeaderLabel();
        openXPropertiesLabel = new widgets.HeaderLabel();
        shelf7 = new Shelf();
        drawer2 = new Drawer();
        jPanel5 = new javax.swing.JPanel();
        yAxisTitleField = new javax.swing.JTextField();
        yTicsCheckbox = new javax.swing.JCheckBox();
        jLabel11 = new javax.swing.JLabel();
        yAxisLinear = new javax.swing.JRadioButton();
        yAxisLog = new javax.swing.JRadioButton();
        redoTicsY = new javax.swing.JButton();
        yTitleFontBtn = new javax.swing.JButton();
        redoTicsY1 = new javax.swing.JButton();
        jLabel5 = new javax.swing.JLabel();
        yAxisPanel = new javax.swing.JPanel();
        openYPropertiesLabel = new widgets.HeaderLabel();
        headerLabel4 = new widgets.HeaderLabel();
        shelf8 = new Shelf();
        drawer3 = new Drawer();
        jPanel6 = new javax.swing.JPanel();
        colorPanel = new javax.swing.JPanel();
        jLabel1 = new javax.swing.JLabel();
        deleteGraphButton = new javax.swing.JButton();
        graphTitleField = new javax.swing.JTextField();
        jLabel12 = new javax.swing.JLabel();
        toFrontBtn = new javax.swing.JButton();
        widthField = new javax.swing.JTextField();
        jLabel13 = new javax.swing.JLabel();
        jLabel14 = new javax.swing.JLabel();
        jCheckBox1 = new javax.swing.JCheckBox();
        correction = new javax.swing.JLabel();
        correctionField = new javax.swing.JTextField();
        width = new javax.swing.JLabel();
        width2 = new javax.swing.JLabel();
        correction2 = new javax.swing.JLabel();
        toFrontBtn1 = new javax.swing.JButton();
        yAxisPanel2 = new javax.swing.JPanel();
        headerLabel6 = new widgets.HeaderLabel();
        openGraphPropertiesLabel = new widgets.HeaderLabel();
        jPanel4 = new javax.swing.JPanel();
        selectionLabel = new javax.swing.JLabel();
        selectToolButton = new javax.swing.JToggleButton();
        infoToolButton = new javax.swing.JToggleButton();
        jSeparator10 = new javax.swing.JSeparator();
        navigationLabel = new javax.swing.JLabel();
        plotControlWidgets = new MiniControlWidgets();
        jSeparator11 = new javax.swing.JSeparator();
        selectedObjectLabel = new javax.swing.JLabel();
        graphsCombobox1 = new javax.swing.JComboBox();
        areaLabel = new javax.swing.JLabel();
        plotColorPanel = new javax.swing.JPanel();
        plotFillPanel = new javax.swing.JPanel();
        plotWidthPlusBtn = new javax.swing.JLabel();
        plotWidthMinusBtn = new javax.swing.JLabel();
        removeObjectBtn = new javax.swing.JLabel();
        jSeparator12 = new javax.swing.JSeparator();

        removeShapeItem.setText("Remove shape from fitting");
        removeShapeItem.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                removeShapeItemActionPerformed(evt);
            }
        });
        fitShapesTablePopup.add(removeShapeItem);

        removeAllShapesItem.setText("Remove all shapes");
        removeAllShapesItem.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                removeAllShapesItemActionPerformed(evt);
            }
        });
        fitShapesTablePopup.add(removeAllShapesItem);
        fitShapesTablePopup.add(jSeparator4);

        replaceWithCurrentItem.setText("Replace with current shape");
        replaceWithCurrentItem.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                replaceWithCurrentItemActionPerformed(evt);
            }
        });
        fitShapesTablePopup.add(replaceWithCurrentItem);

        // getResource returns null when the image is not on the classpath, and ImageIcon then
        // throws a NullPointerException. So every icon path in this method must exist under
        // /UI/images or construction fails.
        clearSessionItem.setIcon(new javax.swing.ImageIcon(getClass().getResource("/UI/images/ClearSmall.png"))); // NOI18N
        clearSessionItem.setText("Clear session");
        clearSessionItem.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                clearSessionItemActionPerformed(evt);
            }
        });
        shapeTreePopup.add(clearSessionItem);

        openShapeItem.setIcon(new javax.swing.ImageIcon(getClass().getResource("/UI/images/OpenSmall.png"))); // NOI18N
        openShapeItem.setText("Import a shape...");
        openShapeItem.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                openShapeItemActionPerformed(evt);
            }
        });
        shapeTreePopup.add(openShapeItem);

        saveShapeItem.setIcon(new javax.swing.ImageIcon(getClass().getResource("/UI/images/SaveSmall.png"))); // NOI18N
        saveShapeItem.setText("Save shape as...");
        // This item has no action listener, so choosing it does nothing.
        shapeTreePopup.add(saveShapeItem);

        addSourceItem.setText("Add a shape source");
        // This item has no action listener, so choosing it does nothing.
        shapeTreePopup.add(addSourceItem);

        refreshTreeItem.setIcon(new javax.swing.ImageIcon(getClass().getResource("/UI/images/RefreshSmall.png"))); // NOI18N
        refreshTreeItem.setText("Refresh tree");
        refreshTreeItem.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                refreshTreeItemActionPerformed(evt);
            }
        });
        shapeTreePopup.add(refreshTreeItem);

        newFolderItem.setText("New folder...");
        newFolderItem.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                newFolderItemActionPerformed(evt);
            }
        });
        shapeTreePopup.add(newFolderItem);

        deleteShapeItem.setText("Delete shape file");
        deleteShapeItem.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                deleteShapeItemActionPerformed(evt);
            }
        });
        shapeTreePopup.add(deleteShapeItem);

        renameShapeItem.setText("Rename shape file");
        renameShapeItem.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                renameShapeItemActionPerformed(evt);
            }
        });
        shapeTreePopup.add(renameShapeItem);

        deleteFolderItem.setText("Delete folder");
        deleteFolderItem.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                deleteFolderItemActionPerformed(evt);
            }
        });
        shapeTreePopup.add(deleteFolderItem);

        renameFolderItem.setText("Rename folder");
        renameFolderItem.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                renameFolderItemActionPerformed(evt);
            }
        });
        shapeTreePopup.add(renameFolderItem);

        // BorderLayout so the desktop pane added at the end fills the whole panel.
        setLayout(new java.awt.BorderLayout());

        // shapeSourceTree is already constructed above, so initTree can use it. Its renderer and
        // listeners are attached only later, when it is configured further down.
        this.initTree();

        shapeFittingFrame.setIconifiable(true);
        shapeFittingFrame.setResizable(true);
        shapeFittingFrame.setTitle("Parameter searching");
        shapeFittingFrame.setFrameIcon(new javax.swing.ImageIcon(getClass().getResource("/UI/images/SpectrumIcon.png"))); // NOI18N
        shapeFittingFrame.setVisible(true);

        rightPanel.setLayout(new TileLayout());

        // The FlowLayout wraps because the header label below is wider than this panel. The label
        // therefore sits on its own row under the info text.
        jPanel7.setPreferredSize(new java.awt.Dimension(527, 45));
        jPanel7.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.LEFT));

        varInfoLabel.setText("Homogeneous source type is selected in the 'Source' page.");
        jPanel7.add(varInfoLabel);

        varHeaderLabel.setText(" Variable parameters for homogeneous source");
        varHeaderLabel.setPreferredSize(new java.awt.Dimension(1226, 15));
        jPanel7.add(varHeaderLabel);

        shapeFittingFrame.getContentPane().add(jPanel7, java.awt.BorderLayout.NORTH);

        jPanel10.setPreferredSize(new java.awt.Dimension(177, 129));
        jPanel10.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.LEFT, 5, 1));

        // Labels 1000 pixels wide act as line breaks in this left-aligned FlowLayout. Each one
        // forces the following controls onto a new row. Their heights (3 or 1) set the vertical
        // gap.
        jLabel26.setPreferredSize(new java.awt.Dimension(1000, 3));
        jPanel10.add(jLabel26);

        headerLabel10.setText(" Stepping style");
        headerLabel10.setPreferredSize(new java.awt.Dimension(1071, 15));
        jPanel10.add(headerLabel10);

        // Linear stepping starts selected, so the binary depth field and its label start disabled.
        // Those two initial states must stay in step.
        stepStyleGroup.add(linRadioButton);
        linRadioButton.setSelected(true);
        linRadioButton.setText("Linear");
        linRadioButton.setOpaque(false);
        linRadioButton.setPreferredSize(new java.awt.Dimension(81, 21));
        linRadioButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                linRadioButtonActionPerformed(evt);
            }
        });
        jPanel10.add(linRadioButton);

        // Three columns size the field for a short step count. It starts at 5.
        linStepsField.setColumns(3);
        linStepsField.setText("5");
        jPanel10.add(linStepsField);

        stepsLabel.setText("steps");
        jPanel10.add(stepsLabel);

        jLabel21.setPreferredSize(new java.awt.Dimension(1000, 1));
        jPanel10.add(jLabel21);

        stepStyleGroup.add(binRadioButton);
        binRadioButton.setText("Binary");
        binRadioButton.setPreferredSize(new java.awt.Dimension(82, 18));
        binRadioButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                binRadioButtonActionPerformed(evt);
            }
        });
        jPanel10.add(binRadioButton);

        binDepthField.setColumns(3);
        binDepthField.setText("5");
        // Disabled to match the initial Linear selection above.
        binDepthField.setEnabled(false);
        jPanel10.add(binDepthField);

        depthLabel.setText("levels");
        depthLabel.setEnabled(false);
        jPanel10.add(depthLabel);

        jLabel27.setPreferredSize(new java.awt.Dimension(1000, 1));
        jPanel10.add(jLabel27);

        includeManualCheckbox.setText("Include shapes in predefined shape fitting");
        jPanel10.add(includeManualCheckbox);

        jLabel28.setPreferredSize(new java.awt.Dimension(1000, 1));
        jPanel10.add(jLabel28);

        fitButton1.setIcon(new javax.swing.ImageIcon(getClass().getResource("/UI/images/GoSmall.png"))); // NOI18N
        fitButton1.setText("Search");
        fitButton1.setAlignmentY(0.0F);
        // Search starts disabled. Some other code must enable it before a parameter search can
        // run.
        fitButton1.setEnabled(false);
        fitButton1.setPreferredSize(new java.awt.Dimension(280, 34));
        fitButton1.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                fitButton1ActionPerformed(evt);
            }
        });
        jPanel10.add(fitButton1);

        shapeFittingFrame.getContentPane().add(jPanel10, java.awt.BorderLayout.SOUTH);

        jScrollPane4.setBorder(new javax.swing.border.SoftBevelBorder(javax.swing.border.BevelBorder.LOWERED));
        jScrollPane4.setPreferredSize(new java.awt.Dimension(456, 206));

        // Fixed 7x6 grid of empty cells. Only columns 1, 3 and 4 accept edits. The header titles
        // are set for columns 3 and 4 only.
        variableParamsTable.setModel(new javax.swing.table.DefaultTableModel(
            new Object [][] {
                {null, null, null, null, null, null},
                {null, null, null, null, null, null},
                {null, null, null, null, null, null},
                {null, null, null, null, null, null},
                {null, null, null, null, null, null},
                {null, null, null, null, null, null},
                {null, null, null, null, null, null}
            },
            new String [] {
                "", "", "", "Select", "Variate +-", ""
            }
        ) {
            // Indexed by column, so its length must equal the number of column titles. A column
            // added without an entry here makes isCellEditable throw
            // ArrayIndexOutOfBoundsException.
            boolean[] canEdit = new boolean [] {
                false, true, false, true, true, false
            };

            public boolean isCellEditable(int rowIndex, int columnIndex) {
                return canEdit [columnIndex];
            }
        });
        variableParamsTable.setGridColor(new java.awt.Color(204, 204, 204));
        variableParamsTable.setOpaque(false);
        variableParamsTable.setRowSelectionAllowed(false);
        // Called after setModel so it works on the final model and columns, not on the default
        // empty model.
        initTable(variableParamsTable);
        // Column reordering is off so view column indices stay equal to model indices, which the
        // canEdit lookup relies on.
        variableParamsTable.getTableHeader().setReorderingAllowed(false);
        jScrollPane4.setViewportView(variableParamsTable);

        shapeFittingFrame.getContentPane().add(jScrollPane4, java.awt.BorderLayout.CENTER);

        // A JDesktopPane has no layout manager, so each internal frame needs explicit bounds.
        // Without them a frame has zero size and is invisible even though setVisible(true) was
        // called.
        shapeFittingFrame.setBounds(540, 50, 470, 340);
        jDesktopPane1.add(shapeFittingFrame, javax.swing.JLayeredPane.DEFAULT_LAYER);

        parameterSearchFrame.setIconifiable(true);
        parameterSearchFrame.setResizable(true);
        parameterSearchFrame.setTitle("Predefined shape fitting");
        parameterSearchFrame.setFrameIcon(new javax.swing.ImageIcon(getClass().getResource("/UI/images/SpectrumIcon.png"))); // NOI18N
        parameterSearchFrame.setVisible(true);

        shelf1.setMaximumSize(new java.awt.Dimension(305, 440));
        shelf1.setMinimumSize(new java.awt.Dimension(305, 40));
        shelf1.setPreferredSize(new java.awt.Dimension(305, 440));
        // Non-exclusive shelf: several drawers on it can be open at once.
        shelf1.setExclusive(false);
        shelf1.setLayout(new org.netbeans.lib.awtextra.AbsoluteLayout());

        drawer5.setBorder(new javax.swing.border.SoftBevelBorder(javax.swing.border.BevelBorder.LOWERED));
        // manualPanel is constructed but not yet configured at this point. It is set up right
        // below and then added to the drawer.
        drawer5.setMaximizeComponent(manualPanel);
        drawer5.setMaximumSize(new java.awt.Dimension(290, 420));
        drawer5.setMinimumSize(new java.awt.Dimension(290, 24));
        drawer5.setPreferredSize(new java.awt.Dimension(290, 420));
        // This layout is replaced a few lines below. The FlowLayout is the one in effect.
        drawer5.setLayout(new TileLayout(1, 1));
        drawer5.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                drawer5MouseClicked(evt);
            }
        });
        drawer5.setLayout(new FlowLayout(FlowLayout.LEFT, 1, 1));

        manualPanel.setLayout(new org.netbeans.lib.awtextra.AbsoluteLayout());

        drawer5.add(manualPanel);

        jPanel9.setMinimumSize(new java.awt.Dimension(290, 20));
        jPanel9.setOpaque(false);
        jPanel9.setPreferredSize(new java.awt.Dimension(290, 270));
        // Also replaced by the FlowLayout on the next line.
        jPanel9.setLayout(new TileLayout());
        jPanel9.setLayout(new FlowLayout(FlowLayout.LEFT, 1, 1));

        headerLabel5.setText(" Current shape");
        headerLabel5.setPreferredSize(new java.awt.Dimension(280, 16));
        jPanel9.add(headerLabel5);

        openShapeBtn.setBackground(new java.awt.Color(102, 102, 102));
        openShapeBtn.setForeground(new java.awt.Color(255, 255, 255));
        openShapeBtn.setIcon(new javax.swing.ImageIcon(getClass().getResource("/UI/images/OpenSmall.png"))); // NOI18N
        openShapeBtn.setToolTipText("Import a shape file and add it to the session");
        openShapeBtn.setPreferredSize(new java.awt.Dimension(18, 22));
        openShapeBtn.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                openShapeBtnMouseClicked(evt);
            }
        });
        jPanel9.add(openShapeBtn);

        saveShapeBtn.setBackground(new java.awt.Color(102, 102, 102));
        saveShapeBtn.setForeground(new java.awt.Color(255, 255, 255));
        saveShapeBtn.setIcon(new javax.swing.ImageIcon(getClass().getResource("/UI/images/SaveSmall.png"))); // NOI18N
        saveShapeBtn.setToolTipText("Save the current shape");
        // Saving is disabled until there is a current shape to save.
        saveShapeBtn.setEnabled(false);
        saveShapeBtn.setPreferredSize(new java.awt.Dimension(18, 22));
        saveShapeBtn.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                saveShapeBtnMouseClicked(evt);
            }
        });
        jPanel9.add(saveShapeBtn);

        graphsCombobox.setToolTipText("Select a spectrum to edit");
        // Disabled until graphs are loaded.
        graphsCombobox.setEnabled(false);
        graphsCombobox.setPreferredSize(new java.awt.Dimension(220, 22));
        graphsCombobox.setRenderer(new ColorComboboxRenderer());
        graphsCombobox.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                graphsComboboxActionPerformed(evt);
            }
        });
        jPanel9.add(graphsCombobox);

        clearMemBtn.setBackground(new java.awt.Color(102, 102, 102));
        clearMemBtn.setForeground(new java.awt.Color(255, 255, 255));
        clearMemBtn.setIcon(new javax.swing.ImageIcon(getClass().getResource("/UI/images/ClearSmall.png"))); // NOI18N
        clearMemBtn.setToolTipText("Clear the graphs from memory");
        // Disabled until graphs are loaded.
        clearMemBtn.setEnabled(false);
        clearMemBtn.setPreferredSize(new java.awt.Dimension(18, 22));
        clearMemBtn.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                clearMemBtnMouseClicked(evt);
            }
        });
        jPanel9.add(clearMemBtn);

        jPanel8.setBorder(new javax.swing.border.SoftBevelBorder(javax.swing.border.BevelBorder.LOWERED));
        jPanel8.setMaximumSize(new java.awt.Dimension(250, 158));
        jPanel8.setPreferredSize(new java.awt.Dimension(280, 130));
        jPanel8.setLayout(new FlowLayout(FlowLayout.LEFT, 1, 1));

        shapeCanvas.setBackground(new java.awt.Color(255, 255, 255));
        // The preferred size fits inside jPanel8: 280x130 minus the bevel border and the 1-pixel
        // flow gaps.
        shapeCanvas.setPreferredSize(new java.awt.Dimension(272, 120));
        org.lorvorio.visualization.graphs.Axis shapeCanvasAxis = new org.lorvorio.visualization.graphs.Axis();
        // The canvas has not been laid out yet, so getWidth and getHeight are 0 here. The axis
        // starts at 0x0 and takes its real size only after the canvas is sized.
        shapeCanvasAxis.setSize(shapeCanvas.getWidth(), shapeCanvas.getHeight());
        shapeCanvas.setAxis(shapeCanvasAxis);
        shapeCanvas.addMouseMotionListener(new java.awt.event.MouseMotionAdapter() {
            public void mouseDragged(java.awt.event.MouseEvent evt) {
                shapeCanvasMouseDragged(evt);
            }
            public void mouseMoved(java.awt.event.MouseEvent evt) {
                shapeCanvasMouseMoved(evt);
            }
        });
        shapeCanvas.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseExited(java.awt.event.MouseEvent evt) {
                shapeCanvasMouseExited(evt);
            }
            public void mousePressed(java.awt.event.MouseEvent evt) {
                shapeCanvasMousePressed(evt);
            }
            public void mouseReleased(java.awt.event.MouseEvent evt) {
                shapeCanvasMouseReleased(evt);
            }
        });

        jPanel8.add(shapeCanvas);

        jPanel9.add(jPanel8);

        miniControlWidgets1.setCanvas(shapeCanvas);
        // Panning and zooming of the shape preview are limited to positive values on both axes.
        miniControlWidgets1.constrainToPositive(true, true);
        jPanel9.add(miniControlWidgets1);

        jLabel15.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
        jLabel15.setText("[");
        jPanel9.add(jLabel15);

        sfitMinField.setBackground(new java.awt.Color(255, 255, 254));
        // The placeholder texts "min" and "max" are not numbers. Any code that reads these fields
        // must handle that text before the user enters a value.
        sfitMinField.setText("min");
        sfitMinField.setToolTipText("The lower bound of the region of interest");
        sfitMinField.setPreferredSize(new java.awt.Dimension(40, 16));
        sfitMinField.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                sfitMinFieldActionPerformed(evt);
            }
        });
        jPanel9.add(sfitMinField);

        jLabel16.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        jLabel16.setText(",");
        jPanel9.add(jLabel16);

        sfitMaxField.setBackground(new java.awt.Color(255, 255, 254));
        sfitMaxField.setText("max");
        sfitMaxField.setToolTipText("The upper bound of the region of interest");
        sfitMaxField.setPreferredSize(new java.awt.Dimension(40, 16));
        sfitMaxField.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                sfitMaxFieldActionPerformed(evt);
            }
        });
        jPanel9.add(sfitMaxField);

        jLabel17.setHorizontalAlignment(javax.swing.SwingConstants.LEFT);
        jLabel17.setText("]");
        jPanel9.add(jLabel17);

        acquireFitRange.setFont(new java.awt.Font("Dialog", 0, 10));
        acquireFitRange.setText("Set range");
        acquireFitRange.setToolTipText("Define the region of interest for this shape");
        acquireFitRange.setPreferredSize(new java.awt.Dimension(80, 16));
        acquireFitRange.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                acquireFitRangeActionPerformed(evt);
            }
        });
        jPanel9.add(acquireFitRange);

        drawer5.add(jPanel9);

        // In AbsoluteConstraints, -1 means use the component's preferred width. The height is
        // fixed at 200.
        shelf1.add(drawer5, new org.netbeans.lib.awtextra.AbsoluteConstraints(310, 10, -1, 200));

        jPanel15.setBorder(new javax.swing.border.SoftBevelBorder(javax.swing.border.BevelBorder.LOWERED));
        jPanel15.setPreferredSize(new java.awt.Dimension(100, 200));
        jPanel15.setLayout(new org.netbeans.lib.awtextra.AbsoluteLayout());

        jScrollPane3.setBackground(new java.awt.Color(255, 255, 255));
        jScrollPane3.setPreferredSize(new java.awt.Dimension(280, 110));

        // Starts with no rows. Rows are added when shapes are put into the fitting. The shape name
        // column is read-only, while Fixed and Group can be edited.
        fitShapesTable.setModel(new javax.swing.table.DefaultTableModel(
            new Object [][] {

            },
            new String [] {
                "Shape", "Fixed", "Group"
            }
        ) {
            // Indexed by column, so its length must match the three column titles.
            boolean[] canEdit = new boolean [] {
                false, true, true
            };

            public boolean isCellEditable(int rowIndex, int columnIndex) {
                return canEdit [columnIndex];
            }
        });
        fitShapesTable.setGridColor(new java.awt.Color(204, 204, 204));
        fitShapesTable.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                fitShapesTableMouseClicked(evt);
            }
        });
        jScrollPane3.setViewportView(fitShapesTable);

        jPanel15.add(jScrollPane3, new org.netbeans.lib.awtextra.AbsoluteConstraints(4, 10, 260, 180));

        fitManualButton.setIcon(new javax.swing.ImageIcon(getClass().getResource("/UI/images/GoSmall.png"))); // NOI18N
        fitManualButton.setText("Fit");
        fitManualButton.setToolTipText("Run the fitting with the selected shapes");
        // Fit starts disabled while the shape table is empty.
        fitManualButton.setEnabled(false);
        fitManualButton.setPreferredSize(new java.awt.Dimension(280, 36));
        fitManualButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                fitManualButtonActionPerformed(evt);
            }
        });
        jPanel15.add(fitManualButton, new org.netbeans.lib.awtextra.AbsoluteConstraints(4, 200, 260, -1));

        // All children of shelf1 use absolute coordinates. The frame is 900 wide, so the x
        // positions 10, 310 and 610 lay out three columns: tree, current shape and selected
        // shapes.
        shelf1.add(jPanel15, new org.netbeans.lib.awtextra.AbsoluteConstraints(610, 30, 270, 240));

        addShapeButton.setText("Add current shape to fitting -->");
        addShapeButton.setToolTipText("Add the current shape into the fitting");
        addShapeButton.setPreferredSize(new java.awt.Dimension(280, 18));
        addShapeButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                addShapeButtonActionPerformed(evt);
            }
        });
        shelf1.add(addShapeButton, new org.netbeans.lib.awtextra.AbsoluteConstraints(310, 230, 290, 35));

        jPanel16.setBorder(new javax.swing.border.SoftBevelBorder(javax.swing.border.BevelBorder.LOWERED));
        jPanel16.setLayout(new org.netbeans.lib.awtextra.AbsoluteLayout());

        shapeSourceTree.setCellRenderer(new TreeRenderer());
        shapeSourceTree.addTreeSelectionListener(new javax.swing.event.TreeSelectionListener() {
            public void valueChanged(javax.swing.event.TreeSelectionEvent evt) {
                shapeSourceTreeValueChanged(evt);
            }
        });
        shapeSourceTree.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                shapeSourceTreeMouseClicked(evt);
            }
        });
        jScrollPane2.setViewportView(shapeSourceTree);

        jPanel16.add(jScrollPane2, new org.netbeans.lib.awtextra.AbsoluteConstraints(3, 3, 280, 230));

        shelf1.add(jPanel16, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 30, 290, 240));

        headerLabel8.setText(" Shapes selected for fitting");
        headerLabel8.setPreferredSize(new java.awt.Dimension(280, 16));
        shelf1.add(headerLabel8, new org.netbeans.lib.awtextra.AbsoluteConstraints(660, 10, 200, -1));

        openFitSetBtn.setBackground(new java.awt.Color(102, 102, 102));
        openFitSetBtn.setForeground(new java.awt.Color(255, 255, 255));
        openFitSetBtn.setIcon(new javax.swing.ImageIcon(getClass().getResource("/UI/images/OpenSmall.png"))); // NOI18N
        openFitSetBtn.setToolTipText("Open a fit set");
        openFitSetBtn.setMinimumSize(new java.awt.Dimension(18, 16));
        openFitSetBtn.setPreferredSize(new java.awt.Dimension(18, 18));
        openFitSetBtn.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                openFitSetBtnMouseClicked(evt);
            }
        });
        shelf1.add(openFitSetBtn, new org.netbeans.lib.awtextra.AbsoluteConstraints(620, 10, -1, -1));

        saveFitSetBtn.setBackground(new java.awt.Color(102, 102, 102));
        saveFitSetBtn.setForeground(new java.awt.Color(255, 255, 255));
        saveFitSetBtn.setIcon(new javax.swing.ImageIcon(getClass().getResource("/UI/images/SaveSmall.png"))); // NOI18N
        saveFitSetBtn.setToolTipText("Save the fit set");
        // Disabled until there is a fit set to save.
        saveFitSetBtn.setEnabled(false);
        saveFitSetBtn.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                saveFitSetBtnMouseClicked(evt);
            }
        });
        shelf1.add(saveFitSetBtn, new org.netbeans.lib.awtextra.AbsoluteConstraints(640, 10, -1, -1));

        headerLabel15.setText(" Shape file browser");
        headerLabel15.setPreferredSize(new java.awt.Dimension(280, 16));
        shelf1.add(headerLabel15, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 10, 270, -1));

        refreshBtn.setBackground(new java.awt.Color(102, 102, 102));
        refreshBtn.setForeground(new java.awt.Color(255, 255, 255));
        refreshBtn.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        refreshBtn.setIcon(new javax.swing.ImageIcon(getClass().getResource("/UI/images/RefreshSmall.png"))); // NOI18N
        refreshBtn.setToolTipText("Refresh the tree view");
        refreshBtn.setPreferredSize(new java.awt.Dimension(18, 16));
        refreshBtn.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                refreshBtnMouseClicked(evt);
            }
        });
        shelf1.add(refreshBtn, new org.netbeans.lib.awtextra.AbsoluteConstraints(280, 10, -1, 16));

        removeShapeBtn.setBackground(new java.awt.Color(102, 102, 102));
        removeShapeBtn.setForeground(new java.awt.Color(255, 255, 255));
        removeShapeBtn.setIcon(new javax.swing.ImageIcon(getClass().getResource("/UI/images/DeleteSmall2.png"))); // NOI18N
        removeShapeBtn.setToolTipText("Remove the selected shape from the fitting");
        // Disabled until a row in the fit shapes table is selected.
        removeShapeBtn.setEnabled(false);
        removeShapeBtn.setPreferredSize(new java.awt.Dimension(18, 16));
        removeShapeBtn.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                removeShapeBtnMouseClicked(evt);
            }
        });
        shelf1.add(removeShapeBtn, new org.netbeans.lib.awtextra.AbsoluteConstraints(860, 10, -1, -1));

        parameterSearchFrame.getContentPane().add(shelf1, java.awt.BorderLayout.CENTER);

        // Placed below the plot frame (y 20..320) and the parameter search frame (y 50..390), from
        // y 370 down.
        parameterSearchFrame.setBounds(100, 370, 900, 310);
        jDesktopPane1.add(parameterSearchFrame, javax.swing.JLayeredPane.DEFAULT_LAYER);

        fittingPlotFrame.setMaximizable(true);
        fittingPlotFrame.setResizable(true);
        fittingPlotFrame.setTitle("Fitting plot");
        fittingPlotFrame.setFrameIcon(new javax.swing.ImageIcon(getClass().getResource("/UI/images/SpectrumIcon.png"))); // NOI18N
        fittingPlotFrame.setVisible(true);

        plotFileMenu.setText("File");
        // An ActionListener on a JMenu fires only in unusual cases. Opening a menu does not fire
        // it, so the items carry the real actions.
        plotFileMenu.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                plotFileMenuActionPerformed(evt);
            }
        });

        openTargetMenuItem.setText("Open a fit target");
        openTargetMenuItem.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                openTargetMenuItemActionPerformed(evt);
            }
        });
        plotFileMenu.add(openTargetMenuItem);
        plotFileMenu.add(jSeparator8);

        saveFigMenuItem.setText("Save plot as figure");
        saveFigMenuItem.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                saveFigMenuItemActionPerformed(evt);
            }
        });
        plotFileMenu.add(saveFigMenuItem);

        jMenuBar1.add(plotFileMenu);

        plotViewMenu.setText("View");

        propertiesPaneItem.setSelected(true);
        propertiesPaneItem.setText("Show properties pane");
        propertiesPaneItem.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                propertiesPaneItemActionPerformed(evt);
            }
        });
        plotViewMenu.add(propertiesPaneItem);

        viewToolbarItem.setSelected(true);
        viewToolbarItem.setText("Show toolbar");
        viewToolbarItem.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                viewToolbarItemActionPerformed(evt);
            }
        });
        plotViewMenu.add(viewToolbarItem);

        jMenuBar1.add(plotViewMenu);

        plotZoomMenu.setText("Zoom");
        // The whole Zoom menu starts disabled. Its items, including the comma accelerator, do
        // nothing until the menu is enabled.
        plotZoomMenu.setEnabled(false);

        zoomAllMenuItem.setText("Zoom all");
        zoomAllMenuItem.setToolTipText("Ensures that everything is visible");
        zoomAllMenuItem.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                zoomAllMenuItemActionPerformed(evt);
            }
        });
        plotZoomMenu.add(zoomAllMenuItem);

        zoomRoiMenuItem.setText("Zoom to ROI");
        zoomRoiMenuItem.setToolTipText("Ensures that all regions of interest are visible");
        // Plain comma with no modifier key. It is active only while the menu is enabled.
        zoomRoiMenuItem.setAccelerator(javax.swing.KeyStroke.getKeyStroke(java.awt.event.KeyEvent.VK_COMMA, 0));
        zoomRoiMenuItem.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                zoomRoiMenuItemActionPerformed(evt);
            }
        });
        plotZoomMenu.add(zoomRoiMenuItem);
        plotZoomMenu.add(jSeparator9);

        zoomInMenuItem.setText("Zoom in");
        zoomInMenuItem.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                zoomInMenuItemActionPerformed(evt);
            }
        });
        plotZoomMenu.add(zoomInMenuItem);

        zoomOutMenuItem.setText("Zoom out");
        zoomOutMenuItem.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                zoomOutMenuItemActionPerformed(evt);
            }
        });
        plotZoomMenu.add(zoomOutMenuItem);
        plotZoomMenu.add(jSeparator1);

        panRightItem.setText("Pan right");
        panRightItem.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                panRightItemActionPerformed(evt);
            }
        });
        plotZoomMenu.add(panRightItem);

        panLeftItem.setText("Pan left");
        panLeftItem.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                panLeftItemActionPerformed(evt);
            }
        });
        plotZoomMenu.add(panLeftItem);

        jMenuBar1.add(plotZoomMenu);

        plotGraphsMenu.setText("Graphs");
        plotGraphsMenu.setEnabled(false);
        jMenuBar1.add(plotGraphsMenu);

        plotAnnotationsMenu.setEnabled(false);
        // This menu has no text set, so it takes no visible width until text is given.
        jMenuBar1.add(plotAnnotationsMenu);

        // The menu bar is added as an ordinary NORTH component instead of through setJMenuBar. It
        // therefore lays out like any other child of the content pane.
        fittingPlotFrame.getContentPane().add(jMenuBar1, java.awt.BorderLayout.NORTH);

        jPanel14.setLayout(new java.awt.BorderLayout());

        // A height of 1 is only the preferred size. The toolbars inside still decide the row
        // height that is actually visible.
        northPanel.setPreferredSize(new java.awt.Dimension(1301, 1));
        northPanel.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.LEFT, 0, 0));

        // Non-floatable so the toolbars cannot be dragged out of this internal frame.
        jToolBar3.setFloatable(false);

        openBtn.setIcon(new javax.swing.ImageIcon(getClass().getResource("/UI/images/OpenIcon.png"))); // NOI18N
        openBtn.setText("Open a new target");
        openBtn.setToolTipText("Open a graph file and add the graph to the spectrums list.");
        openBtn.setBorderPainted(false);
        openBtn.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                openBtnActionPerformed(evt);
            }
        });
        jToolBar3.add(openBtn);

        saveBtn.setIcon(new javax.swing.ImageIcon(getClass().getResource("/UI/images/SaveIcon.png"))); // NOI18N
        saveBtn.setText("Save");
        saveBtn.setToolTipText("Save the selected graph into a file.");
        saveBtn.setBorderPainted(false);
        saveBtn.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                saveBtnActionPerformed(evt);
            }
        });
        jToolBar3.add(saveBtn);

        printBtn.setIcon(new javax.swing.ImageIcon(getClass().getResource("/UI/images/PrintIcon.png"))); // NOI18N
        printBtn.setText("Print");
        printBtn.setToolTipText("Save the selected graph into a file.");
        printBtn.setBorderPainted(false);
        printBtn.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                printBtnActionPerformed(evt);
            }
        });
        jToolBar3.add(printBtn);

        pageSetupBtn.setIcon(new javax.swing.ImageIcon(getClass().getResource("/UI/images/PageSetupIcon.png"))); // NOI18N
        pageSetupBtn.setText("Page setup");
        pageSetupBtn.setBorderPainted(false);
        pageSetupBtn.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                pageSetupBtnActionPerformed(evt);
            }
        });
        jToolBar3.add(pageSetupBtn);

        northPanel.add(jToolBar3);

        jSeparator3.setOrientation(javax.swing.SwingConstants.VERTICAL);
        jSeparator3.setPreferredSize(new java.awt.Dimension(6, 20));
        northPanel.add(jSeparator3);

        jToolBar2.setFloatable(false);

        // All nine tool toggles (zoom, pan, cursor, four annotation tools, edit, erase) share
        // toolsGroup. Only one plot tool can be active at a time.
        toolsGroup.add(zoomButton);
        zoomButton.setIcon(new javax.swing.ImageIcon(getClass().getResource("/UI/images/ZoomIcon.png"))); // NOI18N
        zoomButton.setText("Zoom");
        zoomButton.setToolTipText("Zoom tool. Zooms the view of the graph in and out. (left / right mouse button)");
        zoomButton.setBorder(BorderFactory.createEmptyBorder(3, 3, 3, 3));
        zoomButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                zoomButtonActionPerformed(evt);
            }
        });
        jToolBar2.add(zoomButton);

        toolsGroup.add(panButton);
        panButton.setIcon(new javax.swing.ImageIcon(getClass().getResource("/UI/images/HandIcon.png"))); // NOI18N
        panButton.setText("Pan");
        panButton.setToolTipText("Pan tool. Pans the view of the graph.");
        panButton.setBorder(BorderFactory.createEmptyBorder(3, 3, 3, 3));
        panButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                panButtonActionPerformed(evt);
            }
        });
        jToolBar2.add(panButton);

        toolsGroup.add(evalButton);
        evalButton.setIcon(new javax.swing.ImageIcon(getClass().getResource("/UI/images/CursorIcon.png"))); // NOI18N
        evalButton.setText("Cursor");
        evalButton.setToolTipText("Cursor tool. Displays values in the graph.");
        evalButton.setBorder(BorderFactory.createEmptyBorder(3, 3, 3, 3));
        evalButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                evalButtonActionPerformed(evt);
            }
        });
        jToolBar2.add(evalButton);

        northPanel.add(jToolBar2);

        jSeparator5.setOrientation(javax.swing.SwingConstants.VERTICAL);
        jSeparator5.setPreferredSize(new java.awt.Dimension(6, 20));
        northPanel.add(jSeparator5);

        jToolBar1.setFloatable(false);

        toolsGroup.add(addTextButton);
        addTextButton.setIcon(new javax.swing.ImageIcon(getClass().getResource("/UI/images/TextIcon.png"))); // NOI18N
        addTextButton.setText("Add text object");
        addTextButton.setToolTipText("Text tool. Adds text.");
        addTextButton.setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));
        addTextButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                addTextButtonActionPerformed(evt);
            }
        });
        jToolBar1.add(addTextButton);

        toolsGroup.add(addLineButton);
        addLineButton.setIcon(new javax.swing.ImageIcon(getClass().getResource("/UI/images/LineIcon.png"))); // NOI18N
        addLineButton.setText("Add line object ");
        addLineButton.setToolTipText("Line tool. Adds lines.");
        addLineButton.setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));
        addLineButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                addLineButtonActionPerformed(evt);
            }
        });
        jToolBar1.add(addLineButton);

        toolsGroup.add(addTextTagButton);
        addTextTagButton.setIcon(new javax.swing.ImageIcon(getClass().getResource("/UI/images/TextTagIcon.png"))); // NOI18N
        addTextTagButton.setText("Add text tag object ");
        addTextTagButton.setToolTipText("Adds a text tag into the plot range.");
        addTextTagButton.setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));
        addTextTagButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                addTextTagButtonActionPerformed(evt);
            }
        });
        jToolBar1.add(addTextTagButton);

        toolsGroup.add(addLineTagButton);
        addLineTagButton.setIcon(new javax.swing.ImageIcon(getClass().getResource("/UI/images/LineTagIcon.png"))); // NOI18N
        addLineTagButton.setText("Add line tag object ");
        addLineTagButton.setToolTipText("Adds a line tag into the plot range.");
        addLineTagButton.setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));
        addLineTagButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                addLineTagButtonActionPerformed(evt);
            }
        });
        jToolBar1.add(addLineTagButton);

        jSeparator7.setOrientation(javax.swing.SwingConstants.VERTICAL);
        jSeparator7.setPreferredSize(new java.awt.Dimension(6, 20));
        jToolBar1.add(jSeparator7);

        toolsGroup.add(selectButton);
        selectButton.setIcon(new javax.swing.ImageIcon(getClass().getResource("/UI/images/SelectIcon.png"))); // NOI18N
        selectButton.setText("Edit object");
        selectButton.setToolTipText("Select and edit objects such as lines, text and tags.");
        selectButton.setBorder(BorderFactory.createEmptyBorder(3, 3, 3, 3));
        selectButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                selectButtonActionPerformed(evt);
            }
        });
        jToolBar1.add(selectButton);

        toolsGroup.add(selectButton1);
        selectButton1.setIcon(new javax.swing.ImageIcon(getClass().getResource("/UI/images/EraseIcon.png"))); // NOI18N
        selectButton1.setText("Erase object");
        selectButton1.setToolTipText("Erase objects, such as lines, text and tags.");
        selectButton1.setBorder(BorderFactory.createEmptyBorder(3, 3, 3, 3));
        selectButton1.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                selectButton1ActionPerformed(evt);
            }
        });
        jToolBar1.add(selectButton1);

        northPanel.add(jToolBar1);

        jSeparator6.setOrientation(javax.swing.SwingConstants.VERTICAL);
        jSeparator6.setPreferredSize(new java.awt.Dimension(6, 20));
        northPanel.add(jSeparator6);

        antialiasingCheckbox.setText("Antialiasing");
        antialiasingCheckbox.setToolTipText("Toggles antialiasing.");
        antialiasingCheckbox.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                antialiasingCheckboxActionPerformed(evt);
            }
        });
        northPanel.add(antialiasingCheckbox);

        jPanel14.add(northPanel, java.awt.BorderLayout.NORTH);

        jPanel2.setLayout(new java.awt.BorderLayout());

        // Vertical split: the residual canvas is the top component and the main graph is the
        // bottom one. The divider sits 80 pixels from the top and is 3 pixels thick.
        jSplitPane1.setDividerLocation(80);
        jSplitPane1.setDividerSize(3);
        jSplitPane1.setOrientation(javax.swing.JSplitPane.VERTICAL_SPLIT);

        graphCanvas.setBackground(new java.awt.Color(255, 255, 255));
        org.lorvorio.visualization.graphs.Axis graphCanvasAxis = new org.lorvorio.visualization.graphs.Axis();
        graphCanvasAxis.setSize(graphCanvas.getWidth(), graphCanvas.getHeight());
        graphCanvas.setAxis(graphCanvasAxis);
        // Starts off to match the unchecked Antialiasing box.
        graphCanvas.setAntialiasingEnabled(false);
        graphCanvas.addMouseMotionListener(new java.awt.event.MouseMotionAdapter() {
            public void mouseDragged(java.awt.event.MouseEvent evt) {
                graphCanvas_handleMouseDragged(evt);
            }
            public void mouseMoved(java.awt.event.MouseEvent evt) {
                graphCanvasMouseMoved(evt);
            }
        });
        graphCanvas.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyPressed(java.awt.event.KeyEvent evt) {
                graphCanvasKeyPressed(evt);
            }
        });
        graphCanvas.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                graphCanvas_handleMouseClicked(evt);
            }
            public void mouseExited(java.awt.event.MouseEvent evt) {
                graphCanvasMouseExited(evt);
            }
            public void mousePressed(java.awt.event.MouseEvent evt) {
                graphCanvas_handleMousePressed(evt);
            }
            public void mouseReleased(java.awt.event.MouseEvent evt) {
                graphCanvas_handleMouseReleased(evt);
            }
        });

        // In a vertical split, the right component is the bottom pane.
        jSplitPane1.setRightComponent(graphCanvas);

        residualCanvas.setBackground(new java.awt.Color(255, 255, 255));
        // AtanAxis replaces the default Axis for the residual plot, unlike the two other canvases.
        org.lorvorio.visualization.graphs.Axis residualAxis = new AtanAxis();
        residualAxis.setSize(residualCanvas.getWidth(), residualCanvas.getHeight());
        residualCanvas.setAxis(residualAxis);
        residualAxis.setMinMax(0.0, -1000.0, 10.0, 1000.0);
        // Fixed tic positions on axis index 1: two below zero and two above it. No tic is drawn at
        // the origin.
        double[] atanTics = {-5, -1, 1, 5};
        residualAxis.setTics(atanTics, 1);
        residualAxis.setDrawOriginTick(false);
        // Axis index 1 gets the "Residual" title. The title of axis index 0 is hidden.
        residualAxis.setTitle("Residual", 1);
        residualAxis.setTitleFont(new java.awt.Font("Arial", 1, 12), 1);
        residualAxis.setDrawTitle(false, 0);

        jSplitPane1.setTopComponent(residualCanvas);

        jPanel2.add(jSplitPane1, java.awt.BorderLayout.CENTER);

        // A maximum height of 32767 (Short.MAX_VALUE) lets the sidebar grow to any height. The
        // width stays capped at 280.
        jScrollPane1.setMaximumSize(new java.awt.Dimension(280, 32767));
        jScrollPane1.setMinimumSize(new java.awt.Dimension(80, 23));
        jScrollPane1.setPreferredSize(new java.awt.Dimension(280, 752));

        rightPanel.setAutoscrolls(true);
        rightPanel.setMinimumSize(new java.awt.Dimension(220, 640));
        rightPanel.setPreferredSize(new java.awt.Dimension(220, 400));
        // Replaced on the next line. The left-aligned FlowLayout stacks the shelves.
        rightPanel.setLayout(new TileLayout());
        rightPanel.setLayout(new FlowLayout(FlowLayout.LEFT));

        jPanel3.setMaximumSize(new java.awt.Dimension(254, 390));
        jPanel3.setMinimumSize(new java.awt.Dimension(254, 390));
        jPanel3.setPreferredSize(new java.awt.Dimension(240, 120));
        // Null layout: every child below needs its own setBounds call, or it stays 0x0 and
        // invisible.
        jPanel3.setLayout(null);

        // The X range buttons and the Y range buttons use separate groups, so each axis keeps its
        // own Range/Auto choice.
        rangeGroup.add(xRangeButton);
        xRangeButton.setText("Range");
        xRangeButton.setToolTipText("Specify the range of x-axis to display");
        xRangeButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                xRangeButtonActionPerformed(evt);
            }
        });
        jPanel3.add(xRangeButton);
        xRangeButton.setBounds(20, 20, 70, 20);

        rangeGroup.add(xRangeAutoButton);
        // Auto starts selected, so the min and max fields below start disabled. Both states must
        // stay in step.
        xRangeAutoButton.setSelected(true);
        xRangeAutoButton.setText("Auto");
        xRangeAutoButton.setToolTipText("Automatically determine the range to display.");
        xRangeAutoButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                xRangeAutoButtonActionPerformed(evt);
            }
        });
        jPanel3.add(xRangeAutoButton);
        xRangeAutoButton.setBounds(20, 40, 110, 20);

        xMinField.setBackground(new java.awt.Color(255, 255, 254));
        xMinField.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        xMinField.setText("min");
        xMinField.setToolTipText("The lower bound of the display range");
        xMinField.setEnabled(false);
        xMinField.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                xMinFieldActionPerformed(evt);
            }
        });
        jPanel3.add(xMinField);
        xMinField.setBounds(100, 20, 50, 20);

        jLabel2.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
        jLabel2.setText("[");
        jPanel3.add(jLabel2);
        jLabel2.setBounds(90, 20, 10, 20);

        jLabel4.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        jLabel4.setText(",");
        jPanel3.add(jLabel4);
        jLabel4.setBounds(150, 20, 10, 20);

        xMaxField.setBackground(new java.awt.Color(255, 255, 254));
        xMaxField.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        xMaxField.setText("max");
        xMaxField.setToolTipText("The upper bound of the display range");
        xMaxField.setEnabled(false);
        xMaxField.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                xMaxFieldActionPerformed(evt);
            }
        });
        jPanel3.add(xMaxField);
        xMaxField.setBounds(160, 20, 50, 20);

        jLabel3.setHorizontalAlignment(javax.swing.SwingConstants.LEFT);
        jLabel3.setText("]");
        jPanel3.add(jLabel3);
        jLabel3.setBounds(210, 20, 10, 20);

        xRangeLabel.setText(" X-Axis plot range");
        jPanel3.add(xRangeLabel);
        xRangeLabel.setBounds(10, 3, 300, 14);

        rangeGroup1.add(yRangeButton);
        yRangeButton.setText("Range");
        yRangeButton.setToolTipText("Specify the range of y-axis to display");
        yRangeButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                yRangeButtonActionPerformed(evt);
            }
        });
        jPanel3.add(yRangeButton);
        yRangeButton.setBounds(20, 80, 70, 20);

        rangeGroup1.add(yRangeAutoButton);
        yRangeAutoButton.setSelected(true);
        yRangeAutoButton.setText("Auto");
        yRangeAutoButton.setToolTipText("Automatically determine the range to display.");
        yRangeAutoButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                yRangeAutoButtonActionPerformed(evt);
            }
        });
        jPanel3.add(yRangeAutoButton);
        yRangeAutoButton.setBounds(20, 100, 100, 20);

        jLabel9.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
        jLabel9.setText("[");
        jPanel3.add(jLabel9);
        jLabel9.setBounds(90, 80, 10, 20);

        yMinField.setBackground(new java.awt.Color(255, 255, 254));
        yMinField.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        yMinField.setText("min");
        yMinField.setToolTipText("The lower bound of the display range");
        yMinField.setEnabled(false);
        yMinField.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                yMinFieldActionPerformed(evt);
            }
        });
        jPanel3.add(yMinField);
        yMinField.setBounds(100, 80, 50, 20);

        jLabel8.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        jLabel8.setText(",");
        jPanel3.add(jLabel8);
        jLabel8.setBounds(150, 80, 10, 20);

        yMaxField.setBackground(new java.awt.Color(255, 255, 254));
        yMaxField.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        yMaxField.setText("max");
        yMaxField.setToolTipText("The upper bound of the display range");
        yMaxField.setEnabled(false);
        yMaxField.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                yMaxFieldActionPerformed(evt);
            }
        });
        jPanel3.add(yMaxField);
        yMaxField.setBounds(160, 80, 50, 20);

        jLabel7.setHorizontalAlignment(javax.swing.SwingConstants.LEFT);
        jLabel7.setText("]");
        jPanel3.add(jLabel7);
        jLabel7.setBounds(210, 80, 10, 20);

        yRangeLabel.setText(" Y-Axis plot range");
        jPanel3.add(yRangeLabel);
        yRangeLabel.setBounds(10, 63, 300, 14);

        drawer6.add(jPanel3);

        rightPanel.add(drawer6);

        ecalShelf.setMaximumSize(new java.awt.Dimension(305, 140));
        ecalShelf.setMinimumSize(new java.awt.Dimension(305, 140));
        ecalShelf.setPreferredSize(new java.awt.Dimension(244, 70));
        ecalShelf.setExclusive(false);
        // Null layout, so ecalDrawer gets explicit bounds right after it is added.
        ecalShelf.setLayout(null);

        ecalDrawer.setBorder(new javax.swing.border.SoftBevelBorder(javax.swing.border.BevelBorder.LOWERED));
        // Shows only ecalPanel while the drawer is minimized. Its 67-pixel height fits the header
        // and the two checkboxes.
        ecalDrawer.setMaximizeComponent(ecalPanel);
        ecalDrawer.setMaximumSize(new java.awt.Dimension(290, 250));
        ecalDrawer.setMinimumSize(new java.awt.Dimension(290, 67));
        ecalDrawer.setOpaque(false);
        ecalDrawer.setPreferredSize(new java.awt.Dimension(240, 67));
        ecalDrawer.setLayout(new org.netbeans.lib.awtextra.AbsoluteLayout());

        jPanel13.setOpaque(false);
        jPanel13.setLayout(new org.netbeans.lib.awtextra.AbsoluteLayout());

        headerLabel12.setText(" Current energy calibration");
        jPanel13.add(headerLabel12, new org.netbeans.lib.awtextra.AbsoluteConstraints(0, 10, 300, -1));

        headerLabel13.setText(" Original energy calibration");
        jPanel13.add(headerLabel13, new org.netbeans.lib.awtextra.AbsoluteConstraints(0, 100, 300, -1));

        recalibrateButton.setText("Recalibrate");
        recalibrateButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                recalibrateButtonActionPerformed(evt);
            }
        });
        jPanel13.add(recalibrateButton, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 70, 90, -1));

        restoreEcalButton.setText("Restore");
        restoreEcalButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                restoreEcalButtonActionPerformed(evt);
            }
        });
        jPanel13.add(restoreEcalButton, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 160, 90, -1));

        jLabel22.setText("Slope:");
        jPanel13.add(jLabel22, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 30, 60, 20));

        jLabel23.setText("Offset:");
        jPanel13.add(jLabel23, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 50, 60, 20));

        jLabel24.setText("Slope:");
        jPanel13.add(jLabel24, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 120, 60, 20));

        jLabel25.setText("Offset:");
        jPanel13.add(jLabel25, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 140, 60, 20));

        // The slope and offset fields all start at the same placeholder 0.01 until a target
        // calibration fills them in.
        curSlopeField.setText("0.01");
        jPanel13.add(curSlopeField, new org.netbeans.lib.awtextra.AbsoluteConstraints(70, 30, 60, -1));

        curOffsField.setText("0.01");
        jPanel13.add(curOffsField, new org.netbeans.lib.awtextra.AbsoluteConstraints(70, 50, 60, -1));

        // The original calibration is read-only. Only the current values can be edited.
        origSlopeField.setEditable(false);
        origSlopeField.setText("0.01");
        jPanel13.add(origSlopeField, new org.netbeans.lib.awtextra.AbsoluteConstraints(70, 120, 60, -1));

        origOffsField.setEditable(false);
        origOffsField.setText("0.01");
        jPanel13.add(origOffsField, new org.netbeans.lib.awtextra.AbsoluteConstraints(70, 140, 60, -1));

        // jPanel13 starts at y 60, below the 67-pixel minimized drawer's header area. So it shows
        // only when the drawer is expanded.
        ecalDrawer.add(jPanel13, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 60, 220, 200));

        ecalPanel.setLayout(new org.netbeans.lib.awtextra.AbsoluteLayout());

        openEcalPropertiesLabel.setText(" +");
        openEcalPropertiesLabel.setFore(new java.awt.Color(153, 255, 153));
        openEcalPropertiesLabel.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                openEcalPropertiesLabelMouseClicked(evt);
            }
        });
        ecalPanel.add(openEcalPropertiesLabel, new org.netbeans.lib.awtextra.AbsoluteConstraints(0, 0, 20, -1));

        headerLabel14.setText("Target energy calibration");
        headerLabel14.setDark(false);
        ecalPanel.add(headerLabel14, new org.netbeans.lib.awtextra.AbsoluteConstraints(20, 0, 130, -1));

        restoreEcal.setFont(new java.awt.Font("Dialog", 0, 10));
        restoreEcal.setText("Restore");
        restoreEcal.setToolTipText("Restore the original energy calibration");
        restoreEcal.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                restoreEcalActionPerformed(evt);
            }
        });
        ecalPanel.add(restoreEcal, new org.netbeans.lib.awtextra.AbsoluteConstraints(150, 0, 70, 16));

        fitEnergyCalibrationOffsCheckbox.setText("Include energy calibration offset in fitting");
        fitEnergyCalibrationOffsCheckbox.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                fitEnergyCalibrationOffsCheckboxActionPerformed(evt);
            }
        });
        ecalPanel.add(fitEnergyCalibrationOffsCheckbox, new org.netbeans.lib.awtextra.AbsoluteConstraints(5, 15, 270, -1));

        fitEnergyCalibrationSlopeCheckbox.setText("Include energy calibration slope in fitting");
        // This checkbox has no action listener, unlike the offset checkbox. Its state can only be
        // read when it is needed.
        ecalPanel.add(fitEnergyCalibrationSlopeCheckbox, new org.netbeans.lib.awtextra.AbsoluteConstraints(5, 35, 270, -1));

        ecalDrawer.add(ecalPanel, new org.netbeans.lib.awtextra.AbsoluteConstraints(5, 5, 230, 60));

        ecalShelf.add(ecalDrawer);
        // Must come after add because the shelf has a null layout. 240x67 matches the drawer's
        // preferred size.
        ecalDrawer.setBounds(2, 2, 240, 67);

        rightPanel.add(ecalShelf);

        shelf5.setMaximumSize(new java.awt.Dimension(305, 140));
        shelf5.setMinimumSize(new java.awt.Dimension(305, 30));
        shelf5.setPreferredSize(new java.awt.Dimension(246, 30));
        shelf5.setExclusive(false);
        shelf5.setLayout(null);

        drawer4.setBorder(new javax.swing.border.SoftBevelBorder(javax.swing.border.BevelBorder.LOWERED));
        drawer4.setMaximizeComponent(regionsPanel);
        drawer4.setMaximumSize(new java.awt.Dimension(250, 180));
        drawer4.setMinimumSize(new java.awt.Dimension(250, 24));
        drawer4.setOpaque(false);
        drawer4.setPreferredSize(new java.awt.Dimension(250, 24));
        drawer4.setLayout(new org.netbeans.lib.awtextra.AbsoluteLayout());

        jPanel12.setOpaque(false);
        jPanel12.setLayout(new org.netbeans.lib.awtextra.AbsoluteLayout());

        headerLabel3.setText(" Current Region");
        jPanel12.add(headerLabel3, new org.netbeans.lib.awtextra.AbsoluteConstraints(0, 10, 220, -1));

        jLabel18.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
        jLabel18.setText("[");
        jPanel12.add(jLabel18, new org.netbeans.lib.awtextra.AbsoluteConstraints(0, 30, 10, 20));

        fitMinField.setBackground(new java.awt.Color(255, 255, 254));
        fitMinField.setText("min");
        fitMinField.setToolTipText("The lower bound of the display range");
        jPanel12.add(fitMinField, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 30, 40, -1));

        jLabel19.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        jLabel19.setText(",");
        jPanel12.add(jLabel19, new org.netbeans.lib.awtextra.AbsoluteConstraints(50, 30, 10, 20));

        fitMaxField.setBackground(new java.awt.Color(255, 255, 254));
        fitMaxField.setText("max");
        fitMaxField.setToolTipText("The upper bound of the display range");
        jPanel12.add(fitMaxField, new org.netbeans.lib.awtextra.AbsoluteConstraints(60, 30, 40, -1));

        jLabel20.setHorizontalAlignment(javax.swing.SwingConstants.LEFT);
        jLabel20.setText("]");
        jPanel12.add(jLabel20, new org.netbeans.lib.awtextra.AbsoluteConstraints(100, 30, 10, 20));

        acquireFitRange1.setText("Get");
        acquireFitRange1.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                acquireFitRange1ActionPerformed(evt);
            }
        });
        jPanel12.add(acquireFitRange1, new org.netbeans.lib.awtextra.AbsoluteConstraints(110, 30, 50, -1));

        regionsOfInterestPane.setPreferredSize(new java.awt.Dimension(200, 200));

        // Both columns are read-only. Regions enter the table only through code, such as the
        // add-range and Set actions.
        regionsOfInterestTable.setModel(new javax.swing.table.DefaultTableModel(
            new Object [][] {

            },
            new String [] {
                "Region start", "Region end"
            }
        ) {
            boolean[] canEdit = new boolean [] {
                false, false
            };

            public boolean isCellEditable(int rowIndex, int columnIndex) {
                return canEdit [columnIndex];
            }
        });
        regionsOfInterestTable.setGridColor(new java.awt.Color(204, 204, 204));
        regionsOfInterestPane.setViewportView(regionsOfInterestTable);

        jPanel12.add(regionsOfInterestPane, new org.netbeans.lib.awtextra.AbsoluteConstraints(0, 80, 220, 70));

        headerLabel11.setText(" Currently selected regions");
        jPanel12.add(headerLabel11, new org.netbeans.lib.awtextra.AbsoluteConstraints(0, 60, 220, -1));

        addRangeButton.setText("->");
        addRangeButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                addRangeButtonActionPerformed(evt);
            }
        });
        jPanel12.add(addRangeButton, new org.netbeans.lib.awtextra.AbsoluteConstraints(170, 30, 50, -1));

        removeRegionButton.setText("Remove");
        removeRegionButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                removeRegionButtonActionPerformed(evt);
            }
        });
        // Shares its AbsoluteConstraints origin (0, 80) with the regions scroll pane, so the two
        // overlap.
        jPanel12.add(removeRegionButton, new org.netbeans.lib.awtextra.AbsoluteConstraints(0, 80, 60, -1));

        drawer4.add(jPanel12, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 20, 270, 160));

        regionsPanel.setLayout(new org.netbeans.lib.awtextra.AbsoluteLayout());

        openROIPropertiesLabel.setText(" +");
        openROIPropertiesLabel.setFore(new java.awt.Color(153, 255, 153));
        openROIPropertiesLabel.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                openROIPropertiesLabelMouseClicked(evt);
            }
        });
        regionsPanel.add(openROIPropertiesLabel, new org.netbeans.lib.awtextra.AbsoluteConstraints(0, 0, 20, -1));

        headerLabel2.setText(" Target regions of interest");
        headerLabel2.setDark(false);
        regionsPanel.add(headerLabel2, new org.netbeans.lib.awtextra.AbsoluteConstraints(20, 0, 150, -1));

        grabFitRange.setFont(new java.awt.Font("Dialog", 0, 10));
        grabFitRange.setText("Set");
        grabFitRange.setToolTipText("Acquire and add a region.");
        grabFitRange.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                grabFitRangeActionPerformed(evt);
            }
        });
        regionsPanel.add(grabFitRange, new org.netbeans.lib.awtextra.AbsoluteConstraints(180, 0, 50, 16));

        drawer4.add(regionsPanel, new org.netbeans.lib.awtextra.AbsoluteConstraints(5, 5, 230, -1));

        shelf5.add(drawer4);
        // 24 pixels high: only the drawer header row shows until it is expanded.
        drawer4.setBounds(2, 2, 240, 24);

        rightPanel.add(shelf5);

        shelf4.setMaximumSize(new java.awt.Dimension(305, 100));
        shelf4.setMinimumSize(new java.awt.Dimension(305, 30));
        shelf4.setPreferredSize(new java.awt.Dimension(246, 30));
        shelf4.setExclusive(false);
        shelf4.setLayout(null);

        drawer1.setBorder(new javax.swing.border.SoftBevelBorder(javax.swing.border.BevelBorder.LOWERED));
        // yAxisPanel1 holds the X-axis header despite its name. It is what this drawer shows while
        // minimized.
        drawer1.setMaximizeComponent(yAxisPanel1);
        drawer1.setMaximumSize(new java.awt.Dimension(290, 170));
        drawer1.setMinimumSize(new java.awt.Dimension(290, 24));
        drawer1.setPreferredSize(new java.awt.Dimension(290, 24));
        drawer1.setLayout(new org.netbeans.lib.awtextra.AbsoluteLayout());

        jPanel1.setOpaque(false);
        jPanel1.setLayout(new org.netbeans.lib.awtextra.AbsoluteLayout());

        xAxisTitleField.setBackground(new java.awt.Color(255, 255, 254));
        xAxisTitleField.setText("X-Axis");
        xAxisTitleField.setToolTipText("The title of the x-axis");
        xAxisTitleField.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                xAxisTitleFieldActionPerformed(evt);
            }
        });
        jPanel1.add(xAxisTitleField, new org.netbeans.lib.awtextra.AbsoluteConstraints(40, 10, 80, 20));

        xTicsCheckbox.setSelected(true);
        xTicsCheckbox.setText("Tics");
        xTicsCheckbox.setToolTipText("Display tics on the x-axis.");
        xTicsCheckbox.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                xTicsCheckboxActionPerformed(evt);
            }
        });
        jPanel1.add(xTicsCheckbox, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 90, -1, -1));

        jLabel6.setText("Title");
        jPanel1.add(jLabel6, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 10, -1, 20));

        typeGroup.add(xAxisLinear);
        xAxisLinear.setSelected(true);
        xAxisLinear.setText("Linear");
        xAxisLinear.setToolTipText("Use linear x-axis");
        xAxisLinear.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                xAxisLinearActionPerformed(evt);
            }
        });
        jPanel1.add(xAxisLinear, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 40, -1, 20));

        typeGroup.add(xAxisLog);
        xAxisLog.setText("Logarithmic");
        xAxisLog.setToolTipText("Use logarithmic x-axis");
        xAxisLog.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                xAxisLogActionPerformed(evt);
            }
        });
        jPanel1.add(xAxisLog, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 60, -1, 20));

        redoTicsX.setText("+");
        redoTicsX.setToolTipText("Redraw the axis tics");
        redoTicsX.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                redoTicsXActionPerformed(evt);
            }
        });
        jPanel1.add(redoTicsX, new org.netbeans.lib.awtextra.AbsoluteConstraints(60, 110, -1, -1));

        xTitleFontBtn.setIcon(new javax.swing.ImageIcon(getClass().getResource("/UI/images/FontIcon.png"))); // NOI18N
        xTitleFontBtn.setToolTipText("Choose the font of the x-axis title.");
        xTitleFontBtn.setAlignmentX(1.0F);
        xTitleFontBtn.setAlignmentY(1.0F);
        xTitleFontBtn.setIconTextGap(0);
        xTitleFontBtn.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                xTitleFontBtnActionPerformed(evt);
            }
        });
        jPanel1.add(xTitleFontBtn, new org.netbeans.lib.awtextra.AbsoluteConstraints(120, 10, 24, 22));

        redoTicsX1.setText("-");
        redoTicsX1.setToolTipText("Redraw the axis tics");
        redoTicsX1.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                redoTicsX1ActionPerformed(evt);
            }
        });
        jPanel1.add(redoTicsX1, new org.netbeans.lib.awtextra.AbsoluteConstraints(110, 110, -1, -1));

        jLabel10.setText("Tic size:");
        jPanel1.add(jLabel10, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 113, -1, -1));

        drawer1.add(jPanel1, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 20, 150, 150));

        yAxisPanel1.setPreferredSize(new java.awt.Dimension(227, 15));
        yAxisPanel1.setLayout(new org.netbeans.lib.awtextra.AbsoluteLayout());

        headerLabel1.setText(" X-Axis properties");
        headerLabel1.setDark(false);
        yAxisPanel1.add(headerLabel1, new org.netbeans.lib.awtextra.AbsoluteConstraints(20, 0, 210, -1));

        openXPropertiesLabel.setText(" +");
        openXPropertiesLabel.setFore(new java.awt.Color(153, 255, 153));
        openXPropertiesLabel.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                openXPropertiesLabelMouseClicked(evt);
            }
        });
        yAxisPanel1.add(openXPropertiesLabel, new org.netbeans.lib.awtextra.AbsoluteConstraints(0, 0, 20, -1));

        drawer1.add(yAxisPanel1, new org.netbeans.lib.awtextra.AbsoluteConstraints(5, 5, 230, -1));

        shelf4.add(drawer1);
        // Only the 24-pixel header row shows until the drawer is expanded.
        drawer1.setBounds(2, 2, 240, 24);

        rightPanel.add(shelf4);

        shelf7.setMaximumSize(new java.awt.Dimension(305, 100));
        shelf7.setMinimumSize(new java.awt.Dimension(305, 30));
        shelf7.setPreferredSize(new java.awt.Dimension(244, 30));
        shelf7.setExclusive(false);
        shelf7.setLayout(null);

        drawer2.setBorder(new javax.swing.border.SoftBevelBorder(javax.swing.border.BevelBorder.LOWERED));
        drawer2.setMaximizeComponent(yAxisPanel);
        drawer2.setMaximumSize(new java.awt.Dimension(290, 170));
        drawer2.setMinimumSize(new java.awt.Dimension(290, 24));
        drawer2.setPreferredSize(new java.awt.Dimension(250, 24));
        drawer2.setLayout(new org.netbeans.lib.awtextra.AbsoluteLayout());

        jPanel5.setOpaque(false);
        jPanel5.setLayout(new org.netbeans.lib.awtextra.AbsoluteLayout());

        yAxisTitleField.setBackground(new java.awt.Color(255, 255, 254));
        yAxisTitleField.setText("Y-Axis");
        yAxisTitleField.setToolTipText("The title of the y-axis");
        yAxisTitleField.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                yAxisTitleFieldActionPerformed(evt);
            }
        });
        jPanel5.add(yAxisTitleField, new org.netbeans.lib.awtextra.AbsoluteConstraints(40, 10, 80, 20));

        yTicsCheckbox.setSelected(true);
        yTicsCheckbox.setText("Tics");
        yTicsCheckbox.setToolTipText("toolTipText\tDisplay tics on the y-axis.");
        yTicsCheckbox.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                yTicsCheckboxActionPerformed(evt);
            }
        });
        jPanel5.add(yTicsCheckbox, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 90, -1, -1));

        jLabel11.setText("Title");
        jPanel5.add(jLabel11, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 10, -1, 20));

        typeGroup1.add(yAxisLinear);
        yAxisLinear.setSelected(true);
        yAxisLinear.setText("Linear");
        yAxisLinear.setToolTipText("Use linear y-axis");
        yAxisLinear.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                yAxisLinearActionPerformed(evt);
            }
        });
        jPanel5.add(yAxisLinear, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 40, -1, 20));

        typeGroup1.add(yAxisLog);
        yAxisLog.setText("Logarithmic");
        yAxisLog.setToolTipText("Use logarithmic y-axis");
        yAxisLog.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                yAxisLogActionPerformed(evt);
            }
        });
        jPanel5.add(yAxisLog, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 60, -1, 20));

        redoTicsY.setText("+");
        redoTicsY.setToolTipText("Redraw the axis tics");
        redoTicsY.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                redoTicsYActionPerformed(evt);
            }
        });
        jPanel5.add(redoTicsY, new org.netbeans.lib.awtextra.AbsoluteConstraints(60, 120, -1, -1));

        yTitleFontBtn.setIcon(new javax.swing.ImageIcon(getClass().getResource("/UI/images/FontIcon.png"))); // NOI18N
        yTitleFontBtn.setToolTipText("Choose the font of the y-axis title.");
        yTitleFontBtn.setAlignmentX(1.0F);
        yTitleFontBtn.setAlignmentY(1.0F);
        yTitleFontBtn.setIconTextGap(0);
        yTitleFontBtn.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                yTitleFontBtnActionPerformed(evt);
            }
        });
        jPanel5.add(yTitleFontBtn, new org.netbeans.lib.awtextra.AbsoluteConstraints(120, 10, 24, 22));

        redoTicsY1.setText("-");
        redoTicsY1.setToolTipText("Redraw the axis tics");
        redoTicsY1.setPreferredSize(new java.awt.Dimension(31, 36));
        redoTicsY1.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                redoTicsY1ActionPerformed(evt);
            }
        });
        jPanel5.add(redoTicsY1, new org.netbeans.lib.awtextra.AbsoluteConstraints(110, 120, -1, -1));

        jLabel5.setText("Tic size:");
        jPanel5.add(jLabel5, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 120, -1, -1));

        drawer2.add(jPanel5, new org.netbeans.lib.awtextra.AbsoluteConstraints(0, 20, 160, 150));

        yAxisPanel.setLayout(new org.netbeans.lib.awtextra.AbsoluteLayout());

        openYPropertiesLabel.setText(" +");
        openYPropertiesLabel.setFore(new java.awt.Color(153, 255, 153));
        openYPropertiesLabel.setPreferredSize(new java.awt.Dimension(20, 16));
        openYPropertiesLabel.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                openYPropertiesLabelMouseClicked(evt);
            }
        });
        yAxisPanel.add(openYPropertiesLabel, new org.netbeans.lib.awtextra.AbsoluteConstraints(0, 0, 20, -1));

        headerLabel4.setText(" Y-Axis properties");
        headerLabel4.setDark(false);
        headerLabel4.setPreferredSize(new java.awt.Dimension(195, 16));
        yAxisPanel.add(headerLabel4, new org.netbeans.lib.awtextra.AbsoluteConstraints(20, 0, 210, -1));

        drawer2.add(yAxisPanel, new org.netbeans.lib.awtextra.AbsoluteConstraints(5, 5, 230, 16));

        shelf7.add(drawer2);
        // Only the 24-pixel header row shows until the drawer is expanded.
        drawer2.setBounds(2, 2, 240, 24);

        rightPanel.add(shelf7);

        shelf8.setMaximumSize(new java.awt.Dimension(305, 100));
        shelf8.setMinimumSize(new java.awt.Dimension(305, 40));
        shelf8.setPreferredSize(new java.awt.Dimension(244, 30));
        shelf8.setExclusive(false);
        shelf8.setLayout(null);

        drawer3.setBorder(new javax.swing.border.SoftBevelBorder(javax.swing.border.BevelBorder.LOWERED));
        // yAxisPanel2 holds the graph-properties header. It is what this drawer shows while
        // minimized.
        drawer3.setMaximizeComponent(yAxisPanel2);
        drawer3.setMaximumSize(new java.awt.Dimension(290, 280));
        drawer3.setMinimumSize(new java.awt.Dimension(290, 24));
        drawer3.setPreferredSize(new java.awt.Dimension(290, 24));
        drawer3.setLayout(new org.netbeans.lib.awtextra.AbsoluteLayout());

        jPanel6.setOpaque(false);
        jPanel6.setLayout(new org.netbeans.lib.awtextra.AbsoluteLayout());

        colorPanel.setBackground(new java.awt.Color(0, 0, 0));
        colorPanel.setToolTipText("Choose the color of the selected spectrum");
        colorPanel.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                colorPanelMouseClicked(evt);
            }
        });
        jPanel6.add(colorPanel, new org.netbeans.lib.awtextra.AbsoluteConstraints(50, 40, 20, 20));

        jLabel1.setText("Color");
        jPanel6.add(jLabel1, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 40, -1, 20));

        deleteGraphButton.setText("Delete");
        deleteGraphButton.setToolTipText("Delete the selected spectrum");
        deleteGraphButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                deleteGraphButtonActionPerformed(evt);
            }
        });
        jPanel6.add(deleteGraphButton, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 170, 90, -1));

        graphTitleField.setBackground(new java.awt.Color(255, 255, 254));
        graphTitleField.setToolTipText("The title of the selected spectrum");
        graphTitleField.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                graphTitleFieldActionPerformed(evt);
            }
        });
        jPanel6.add(graphTitleField, new org.netbeans.lib.awtextra.AbsoluteConstraints(50, 10, 100, -1));

        jLabel12.setText("Title");
        jPanel6.add(jLabel12, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 10, -1, 20));

        toFrontBtn.setText("To front");
        toFrontBtn.setToolTipText("Bring the selected spectrum to front. Superimposing it on all the other spectrums.");
        toFrontBtn.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                toFrontBtnActionPerformed(evt);
            }
        });
        jPanel6.add(toFrontBtn, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 200, 90, -1));

        widthField.setToolTipText("Set the stroke width of the selected spectrum");
        widthField.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                widthFieldActionPerformed(evt);
            }
        });
        jPanel6.add(widthField, new org.netbeans.lib.awtextra.AbsoluteConstraints(50, 70, 40, -1));

        jLabel13.setText("Width");
        jPanel6.add(jLabel13, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 70, -1, 20));

        jLabel14.setText("Fill");
        jPanel6.add(jLabel14, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 100, -1, 20));

        jCheckBox1.setToolTipText("Display the spectrum as filled or outline");
        jCheckBox1.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jCheckBox1ActionPerformed(evt);
            }
        });
        jPanel6.add(jCheckBox1, new org.netbeans.lib.awtextra.AbsoluteConstraints(30, 100, 20, -1));

        correction.setText("Energy shift:");
        jPanel6.add(correction, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 140, -1, 20));

        correctionField.setBackground(new java.awt.Color(255, 255, 254));
        correctionField.setToolTipText("The title of the selected spectrum");
        correctionField.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                correctionFieldActionPerformed(evt);
            }
        });
        jPanel6.add(correctionField, new org.netbeans.lib.awtextra.AbsoluteConstraints(100, 140, 40, -1));

        width.setText("Channel width:");
        jPanel6.add(width, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 120, -1, 20));

        width2.setText("10.667 keV");
        jPanel6.add(width2, new org.netbeans.lib.awtextra.AbsoluteConstraints(100, 120, 60, 20));

        correction2.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        correction2.setText("MeV");
        jPanel6.add(correction2, new org.netbeans.lib.awtextra.AbsoluteConstraints(140, 140, 30, 20));

        toFrontBtn1.setText("To back");
        toFrontBtn1.setToolTipText("Bring the selected spectrum to front. Superimposing it on all the other spectrums.");
        toFrontBtn1.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                toFrontBtn1ActionPerformed(evt);
            }
        });
        jPanel6.add(toFrontBtn1, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 230, 90, -1));

        // A height of 260 fits the last button at y 230. A width of -1 uses the panel's preferred
        // width.
        drawer3.add(jPanel6, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 20, -1, 260));

        yAxisPanel2.setLayout(new org.netbeans.lib.awtextra.AbsoluteLayout());

        headerLabel6.setText(" Graph properties");
        headerLabel6.setDark(false);
        yAxisPanel2.add(headerLabel6, new org.netbeans.lib.awtextra.AbsoluteConstraints(20, 0, 210, -1));

        openGraphPropertiesLabel.setText(" +");
        openGraphPropertiesLabel.setFore(new java.awt.Color(153, 255, 153));
        openGraphPropertiesLabel.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                openGraphPropertiesLabelMouseClicked(evt);
            }
        });
        yAxisPanel2.add(openGraphPropertiesLabel, new org.netbeans.lib.awtextra.AbsoluteConstraints(0, 0, 20, -1));

        drawer3.add(yAxisPanel2, new org.netbeans.lib.awtextra.AbsoluteConstraints(5, 5, 230, -1));

        shelf8.add(drawer3);
        // Only the 24-pixel header row shows until the drawer is expanded.
        drawer3.setBounds(2, 2, 240, 24);

        rightPanel.add(shelf8);

        jScrollPane1.setViewportView(rightPanel);

        // EAST keeps the properties sidebar at its preferred width of 280. The split pane in
        // CENTER takes the rest.
        jPanel2.add(jScrollPane1, java.awt.BorderLayout.EAST);

        jPanel14.add(jPanel2, java.awt.BorderLayout.CENTER);

        jPanel4.setBorder(javax.swing.BorderFactory.createEtchedBorder());
        jPanel4.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.LEFT, 2, 0));

        selectionLabel.setText("Selection:");
        // The status bar starts disabled. These labels and controls are enabled elsewhere once a
        // plot is present.
        selectionLabel.setEnabled(false);
        jPanel4.add(selectionLabel);

        selectToolButton.setIcon(new javax.swing.ImageIcon(getClass().getResource("/UI/images/SelectSmall.png"))); // NOI18N
        selectToolButton.setBorderPainted(false);
        selectToolButton.setContentAreaFilled(false);
        selectToolButton.setEnabled(false);
        selectToolButton.setFocusPainted(false);
        selectToolButton.setPreferredSize(new java.awt.Dimension(20, 16));
        selectToolButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                selectToolButtonActionPerformed(evt);
            }
        });
        jPanel4.add(selectToolButton);

        infoToolButton.setIcon(new javax.swing.ImageIcon(getClass().getResource("/UI/images/CursorSmall.png"))); // NOI18N
        infoToolButton.setBorderPainted(false);
        infoToolButton.setContentAreaFilled(false);
        infoToolButton.setEnabled(false);
        infoToolButton.setFocusPainted(false);
        infoToolButton.setPreferredSize(new java.awt.Dimension(20, 16));
        infoToolButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                infoToolButtonActionPerformed(evt);
            }
        });
        jPanel4.add(infoToolButton);

        jSeparator10.setOrientation(javax.swing.SwingConstants.VERTICAL);
        jSeparator10.setPreferredSize(new java.awt.Dimension(4, 16));
        jPanel4.add(jSeparator10);

        navigationLabel.setText("Navigation:");
        navigationLabel.setEnabled(false);
        jPanel4.add(navigationLabel);

        plotControlWidgets.setEnabled(false);
        // Navigation buttons act on the main graph canvas and, like the shape preview, stay within
        // positive values.
        plotControlWidgets.setCanvas(graphCanvas);
        plotControlWidgets.constrainToPositive(true, true);
        jPanel4.add(plotControlWidgets);

        jSeparator11.setOrientation(javax.swing.SwingConstants.VERTICAL);
        jSeparator11.setPreferredSize(new java.awt.Dimension(4, 16));
        jPanel4.add(jSeparator11);

        selectedObjectLabel.setText("Selected spectrum:");
        selectedObjectLabel.setEnabled(false);
        jPanel4.add(selectedObjectLabel);

        graphsCombobox1.setToolTipText("Select a spectrum to edit");
        graphsCombobox1.setEnabled(false);
        graphsCombobox1.setPreferredSize(new java.awt.Dimension(125, 19));
        graphsCombobox1.setRenderer(new ColorComboboxRenderer());
        graphsCombobox1.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                graphsCombobox1ActionPerformed(evt);
            }
        });
        jPanel4.add(graphsCombobox1);

        areaLabel.setEnabled(false);
        jPanel4.add(areaLabel);

        plotColorPanel.setBackground(new java.awt.Color(0, 0, 0));
        plotColorPanel.setToolTipText("Choose the color of the selected spectrum");
        plotColorPanel.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                plotColorPanelMouseClicked(evt);
            }
        });
        jPanel4.add(plotColorPanel);

        plotFillPanel.setBackground(new java.awt.Color(102, 102, 102));
        plotFillPanel.setBorder(javax.swing.BorderFactory.createLineBorder(new java.awt.Color(0, 0, 0)));
        plotFillPanel.setToolTipText("Fill the spectrum");
        plotFillPanel.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                plotFillPanelMouseClicked(evt);
            }
        });
        jPanel4.add(plotFillPanel);

        plotWidthPlusBtn.setBackground(new java.awt.Color(102, 102, 102));
        plotWidthPlusBtn.setForeground(new java.awt.Color(255, 255, 255));
        plotWidthPlusBtn.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        plotWidthPlusBtn.setIcon(new javax.swing.ImageIcon(getClass().getResource("/UI/images/PlusSmall.png"))); // NOI18N
        plotWidthPlusBtn.setToolTipText("Increase line width");
        // These width buttons have no mouse listener, unlike the other label buttons.
        plotWidthPlusBtn.setEnabled(false);
        plotWidthPlusBtn.setPreferredSize(new java.awt.Dimension(12, 16));
        jPanel4.add(plotWidthPlusBtn);

        plotWidthMinusBtn.setBackground(new java.awt.Color(102, 102, 102));
        plotWidthMinusBtn.setForeground(new java.awt.Color(255, 255, 255));
        plotWidthMinusBtn.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        plotWidthMinusBtn.setIcon(new javax.swing.ImageIcon(getClass().getResource("/UI/images/MinusSmall.png"))); // NOI18N
        plotWidthMinusBtn.setToolTipText("Decrease line width");
        plotWidthMinusBtn.setEnabled(false);
        plotWidthMinusBtn.setPreferredSize(new java.awt.Dimension(12, 16));
        jPanel4.add(plotWidthMinusBtn);

        removeObjectBtn.setBackground(new java.awt.Color(102, 102, 102));
        removeObjectBtn.setForeground(new java.awt.Color(255, 255, 255));
        removeObjectBtn.setIcon(new javax.swing.ImageIcon(getClass().getResource("/UI/images/DeleteSmall2.png"))); // NOI18N
        removeObjectBtn.setToolTipText("Remove the currently selected graph");
        removeObjectBtn.setEnabled(false);
        removeObjectBtn.setPreferredSize(new java.awt.Dimension(18, 16));
        removeObjectBtn.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                removeObjectBtnMouseClicked(evt);
            }
        });
        jPanel4.add(removeObjectBtn);

        jSeparator12.setOrientation(javax.swing.SwingConstants.VERTICAL);
        jSeparator12.setPreferredSize(new java.awt.Dimension(4, 16));
        jPanel4.add(jSeparator12);

        jPanel14.add(jPanel4, java.awt.BorderLayout.SOUTH);

        fittingPlotFrame.getContentPane().add(jPanel14, java.awt.BorderLayout.CENTER);

        // The plot frame sits at the upper left. The frames are placed by hand at fixed positions.
        fittingPlotFrame.setBounds(30, 20, 570, 300);
        jDesktopPane1.add(fittingPlotFrame, javax.swing.JLayeredPane.DEFAULT_LAYER);

        // The desktop pane fills this panel. All three internal frames live inside it.
        add(jDesktopPane1, java.awt.BorderLayout.CENTER);

    }
}
