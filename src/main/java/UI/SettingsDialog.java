/*
 * Builds a two-tab settings window for simulation and plotting options, and records a ten-slot
 * color cycle picked from swatches. The constructor lays out every widget through initComponents
 * and then allocates the static colorCycle array. Pressing any swatch runs one shared mouse
 * listener, which forwards through colorPanel0MousePressed to handleColor. handleColor copies that
 * swatch's background into the array slot with the same index. Because colorCycle is static, every
 * instance shares one array, and constructing another dialog replaces it.
 */
package UI;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.border.BevelBorder;
import javax.swing.border.SoftBevelBorder;

import org.netbeans.lib.awtextra.AbsoluteConstraints;
import org.netbeans.lib.awtextra.AbsoluteLayout;

public class SettingsDialog extends JFrame {

	/**
	 * Slot i holds the color taken from colorPanel i. A slot stays null until its swatch has been
	 * pressed, because the constructor allocates an empty array and nothing fills it ahead of
	 * time.
	 */
	public static Color[] colorCycle;
	public static boolean antialias;
    public SettingsDialog() {
        initComponents();
        // This runs after initComponents, which only builds widgets and cannot fire a press, so
        // the array exists before any swatch can be clicked. Creating a second dialog swaps in a
        // fresh array for all instances, so colors recorded through the first one are no longer in
        // colorCycle.
        colorCycle = new Color[10];
    }

	/**
	 * Finds the swatch that raised the event by comparing references with the ten panel fields. It
	 * then stores that panel's current background in the slot with the same index: a press on
	 * colorPanel3, for example, writes Color(0, 204, 0) into colorCycle[3]. A source that matches
	 * no panel changes nothing. The background is not altered here, so pressing the same swatch
	 * again writes the same color.
	 */
	private void handleColor(MouseEvent e) {
		Object o = e.getSource();
		if (o == colorPanel0) {
			colorCycle[0] = colorPanel0.getBackground();
		} else if (o == colorPanel1) {
			colorCycle[1] = colorPanel1.getBackground();
		} else if (o == colorPanel2) {
			colorCycle[2] = colorPanel2.getBackground();
		} else if (o == colorPanel3) {
			colorCycle[3] = colorPanel3.getBackground();
		} else if (o == colorPanel4) {
			colorCycle[4] = colorPanel4.getBackground();
		} else if (o == colorPanel5) {
			colorCycle[5] = colorPanel5.getBackground();
		} else if (o == colorPanel6) {
			colorCycle[6] = colorPanel6.getBackground();
		} else if (o == colorPanel7) {
			colorCycle[7] = colorPanel7.getBackground();
		} else if (o == colorPanel8) {
			colorCycle[8] = colorPanel8.getBackground();
		} else if (o == colorPanel9) {
			colorCycle[9] = colorPanel9.getBackground();
		}


	}

      /**
       * Creates every widget first, then configures and places each one, so all fields exist
       * before the shared swatch listener can compare event sources with them. Both tab pages use
       * AbsoluteLayout. Each AbsoluteConstraints gives x, y, width and height in pixels, and -1
       * keeps the component's preferred size, so screen positions do not follow the order of the
       * add calls.
       */
      private void initComponents() {//GEN-BEGIN:initComponents
          jTabbedPane1 = new JTabbedPane();
          jPanel1 = new JPanel();
          jCheckBox1 = new JCheckBox();
          jCheckBox2 = new JCheckBox();
          jCheckBox3 = new JCheckBox();
          jPanel2 = new JPanel();
          jCheckBox5 = new JCheckBox();
          jCheckBox7 = new JCheckBox();
          headerLabel1 = new HeaderLabel();
          jLabel1 = new JLabel();
          xTitleFontBtn = new JButton();
          jLabel3 = new JLabel();
          jLabel4 = new JLabel();
          xTitleFontBtn1 = new JButton();
          jTextField1 = new JTextField();
          headerLabel2 = new HeaderLabel();
          jCheckBox6 = new JCheckBox();
          jTextField2 = new JTextField();
          jLabel2 = new JLabel();
          jLabel5 = new JLabel();
          jLabel6 = new JLabel();
          xTitleFontBtn2 = new JButton();
          xTitleFontBtn3 = new JButton();
          jLabel7 = new JLabel();
          jTextField3 = new JTextField();
          jCheckBox4 = new JCheckBox();
          jLabel8 = new JLabel();
          colorPanel0 = new JPanel();
          colorPanel1 = new JPanel();
          colorPanel2 = new JPanel();
          colorPanel3 = new JPanel();
          colorPanel4 = new JPanel();
          colorPanel5 = new JPanel();
          colorPanel6 = new JPanel();
          colorPanel7 = new JPanel();
          colorPanel8 = new JPanel();
          colorPanel9 = new JPanel();
          jLabel9 = new JLabel();
          jLabel10 = new JLabel();
          xTitleFontBtn4 = new JButton();
          jCheckBox8 = new JCheckBox();

          // Closing this window disposes only the dialog.
          setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
          jPanel1.setLayout(new AbsoluteLayout());

          jCheckBox1.setText("Automatically switch to plotting page after simulation");
          // The three options on the first tab sit at x = 20, spaced 30 pixels apart vertically.
          jPanel1.add(jCheckBox1, new AbsoluteConstraints(20, 30, -1, -1));

          jCheckBox2.setText("Plot only sum graph for multiple nuclide simulation");
          jPanel1.add(jCheckBox2, new AbsoluteConstraints(20, 60, -1, -1));

          jCheckBox3.setText("Popup simulation info window after simulation");
          jPanel1.add(jCheckBox3, new AbsoluteConstraints(20, 90, -1, -1));

          // Tabs are indexed in addTab order, so this page is index 0 and the plotting page is
          // index 1.
          jTabbedPane1.addTab("Interface and running", jPanel1);

          // From top to bottom the plotting page shows: the line width row (y 8), the cycle option
          // (30), the swatch row (55), antialiasing (80), the annotation font row (110), the
          // X-axis block (140 to 220), the Y-axis block (250 to 330) and the log Y option (350).
          // Components are added in a different order from the one shown.
          jPanel2.setLayout(new AbsoluteLayout());

          jCheckBox5.setSelected(true);
          jCheckBox5.setText("Automatically determine plotting range on X-axis when graphs are added");
          jPanel2.add(jCheckBox5, new AbsoluteConstraints(10, 160, 420, -1));

          jCheckBox7.setText("Antialiasing on by default in the plotting panel");
          jPanel2.add(jCheckBox7, new AbsoluteConstraints(10, 80, -1, -1));

          headerLabel1.setText(" Default X - axis settings");
          jPanel2.add(headerLabel1, new AbsoluteConstraints(10, 140, 420, -1));

          jLabel1.setHorizontalAlignment(SwingConstants.RIGHT);
          jLabel1.setText("Title:");
          // The preferred size is set, but the constraint below fixes the width at 40, so only the
          // preferred height of 25 takes effect.
          jLabel1.setPreferredSize(new Dimension(22, 25));
          jPanel2.add(jLabel1, new AbsoluteConstraints(10, 190, 40, -1));

          // The icon is resolved on the classpath as an absolute resource path. All five font
          // buttons load this same image.
          xTitleFontBtn.setIcon(new ImageIcon(getClass().getResource("/UI/images/FontIcon.png")));
          xTitleFontBtn.setToolTipText("Choose the font of the x-axis title.");
          xTitleFontBtn.setAlignmentX(1.0F);
          xTitleFontBtn.setAlignmentY(1.0F);
          xTitleFontBtn.setIconTextGap(0);
          jPanel2.add(xTitleFontBtn, new AbsoluteConstraints(160, 190, 24, 22));

          jLabel3.setHorizontalAlignment(SwingConstants.RIGHT);
          jLabel3.setText("Tics font:");
          jPanel2.add(jLabel3, new AbsoluteConstraints(5, 220, 70, -1));

          jLabel4.setText("Sample");
          jLabel4.setVerticalAlignment(SwingConstants.TOP);
          jPanel2.add(jLabel4, new AbsoluteConstraints(80, 220, 80, 30));

          xTitleFontBtn1.setIcon(new ImageIcon(getClass().getResource("/UI/images/FontIcon.png")));
          xTitleFontBtn1.setToolTipText("Choose the font of the x-axis title.");
          xTitleFontBtn1.setAlignmentX(1.0F);
          xTitleFontBtn1.setAlignmentY(1.0F);
          xTitleFontBtn1.setIconTextGap(0);
          jPanel2.add(xTitleFontBtn1, new AbsoluteConstraints(160, 220, 24, 22));

          // The X title field sits between its Title label (x 10 to 50) and the font button at x
          // 160.
          jTextField1.setText("Energy (MeV)");
          jPanel2.add(jTextField1, new AbsoluteConstraints(50, 190, 110, 25));

          headerLabel2.setText(" Default Y - axis settings");
          jPanel2.add(headerLabel2, new AbsoluteConstraints(10, 250, 420, -1));

          jCheckBox6.setSelected(true);
          jCheckBox6.setText("Automatically determine plotting range on Y-axis when graphs are added");
          jPanel2.add(jCheckBox6, new AbsoluteConstraints(10, 270, 420, -1));

          jTextField2.setText("Counts");
          jPanel2.add(jTextField2, new AbsoluteConstraints(50, 300, 110, 25));

          jLabel2.setHorizontalAlignment(SwingConstants.RIGHT);
          jLabel2.setText("Title:");
          jLabel2.setPreferredSize(new Dimension(22, 25));
          jPanel2.add(jLabel2, new AbsoluteConstraints(10, 300, 40, -1));

          jLabel5.setHorizontalAlignment(SwingConstants.RIGHT);
          jLabel5.setText("Tics font:");
          jPanel2.add(jLabel5, new AbsoluteConstraints(5, 330, 70, -1));

          jLabel6.setText("Sample");
          jLabel6.setVerticalAlignment(SwingConstants.TOP);
          jPanel2.add(jLabel6, new AbsoluteConstraints(80, 330, 80, 30));

          xTitleFontBtn2.setIcon(new ImageIcon(getClass().getResource("/UI/images/FontIcon.png")));
          xTitleFontBtn2.setToolTipText("Choose the font of the x-axis title.");
          xTitleFontBtn2.setAlignmentX(1.0F);
          xTitleFontBtn2.setAlignmentY(1.0F);
          xTitleFontBtn2.setIconTextGap(0);
          // This button is on the Y tics row at y 330.
          jPanel2.add(xTitleFontBtn2, new AbsoluteConstraints(160, 330, 24, 22));

          xTitleFontBtn3.setIcon(new ImageIcon(getClass().getResource("/UI/images/FontIcon.png")));
          xTitleFontBtn3.setToolTipText("Choose the font of the x-axis title.");
          xTitleFontBtn3.setAlignmentX(1.0F);
          xTitleFontBtn3.setAlignmentY(1.0F);
          xTitleFontBtn3.setIconTextGap(0);
          // Despite its higher number, this button is on the Y title row at y 300, one row above
          // xTitleFontBtn2.
          jPanel2.add(xTitleFontBtn3, new AbsoluteConstraints(160, 300, 24, 22));

          jLabel7.setText("Default line width for graphs:");
          jPanel2.add(jLabel7, new AbsoluteConstraints(10, 8, -1, 20));

          jTextField3.setText("jTextField3");
          jPanel2.add(jTextField3, new AbsoluteConstraints(150, 8, 60, -1));

          jCheckBox4.setSelected(true);
          jCheckBox4.setText("Cycle colors when graphs are added");
          jPanel2.add(jCheckBox4, new AbsoluteConstraints(10, 30, -1, -1));

          jLabel8.setText("Color cycle:");
          jPanel2.add(jLabel8, new AbsoluteConstraints(10, 55, -1, 20));

          // Swatch defaults, left to right at x = 70 + 30·i: black, red, blue, green, orange,
          // yellow, cyan, magenta, gray and pink. Each swatch is 20 x 20 with a raised bevel.
          colorPanel0.setBackground(new Color(0, 0, 0));
          colorPanel0.setBorder(new SoftBevelBorder(BevelBorder.RAISED));
          colorPanel0.setToolTipText("Choose the color of the selected spectrum");
          // One listener instance serves all ten swatches and always goes through
          // colorPanel0MousePressed. handleColor tells the swatches apart by event source, so a
          // new swatch needs both this listener attached and a matching branch in handleColor.
          MouseAdapter swatchListener = new MouseAdapter() {
              public void mousePressed(MouseEvent evt) {
                  colorPanel0MousePressed(evt);
              }
          };
          colorPanel0.addMouseListener(swatchListener);

          jPanel2.add(colorPanel0, new AbsoluteConstraints(70, 55, 20, 20));

          colorPanel1.setBackground(new Color(255, 0, 0));
          colorPanel1.setBorder(new SoftBevelBorder(BevelBorder.RAISED));
          colorPanel1.setToolTipText("Choose the color of the selected spectrum");
          colorPanel1.addMouseListener(swatchListener);
          jPanel2.add(colorPanel1, new AbsoluteConstraints(100, 55, 20, 20));

          colorPanel2.setBackground(new Color(51, 51, 255));
          colorPanel2.setBorder(new SoftBevelBorder(BevelBorder.RAISED));
          colorPanel2.setToolTipText("Choose the color of the selected spectrum");
          colorPanel2.addMouseListener(swatchListener);
          jPanel2.add(colorPanel2, new AbsoluteConstraints(130, 55, 20, 20));

          colorPanel3.setBackground(new Color(0, 204, 0));
          colorPanel3.setBorder(new SoftBevelBorder(BevelBorder.RAISED));
          colorPanel3.setToolTipText("Choose the color of the selected spectrum");
          colorPanel3.addMouseListener(swatchListener);
          jPanel2.add(colorPanel3, new AbsoluteConstraints(160, 55, 20, 20));

          colorPanel4.setBackground(new Color(255, 153, 0));
          colorPanel4.setBorder(new SoftBevelBorder(BevelBorder.RAISED));
          colorPanel4.setToolTipText("Choose the color of the selected spectrum");
          colorPanel4.addMouseListener(swatchListener);
          jPanel2.add(colorPanel4, new AbsoluteConstraints(190, 55, 20, 20));

          colorPanel5.setBackground(new Color(204, 204, 0));
          colorPanel5.setBorder(new SoftBevelBorder(BevelBorder.RAISED));
          colorPanel5.setToolTipText("Choose the color of the selected spectrum");
          colorPanel5.addMouseListener(swatchListener);
          jPanel2.add(colorPanel5, new AbsoluteConstraints(220, 55, 20, 20));

          colorPanel6.setBackground(new Color(0, 204, 204));
          colorPanel6.setBorder(new SoftBevelBorder(BevelBorder.RAISED));
          colorPanel6.setToolTipText("Choose the color of the selected spectrum");
          colorPanel6.addMouseListener(swatchListener);
          jPanel2.add(colorPanel6, new AbsoluteConstraints(250, 55, 20, 20));

          colorPanel7.setBackground(new Color(204, 0, 204));
          colorPanel7.setBorder(new SoftBevelBorder(BevelBorder.RAISED));
          colorPanel7.setToolTipText("Choose the color of the selected spectrum");
          colorPanel7.addMouseListener(swatchListener);
          jPanel2.add(colorPanel7, new AbsoluteConstraints(280, 55, 20, 20));

          colorPanel8.setBackground(new Color(153, 153, 153));
          colorPanel8.setBorder(new SoftBevelBorder(BevelBorder.RAISED));
          colorPanel8.setToolTipText("Choose the color of the selected spectrum");
          colorPanel8.addMouseListener(swatchListener);
          jPanel2.add(colorPanel8, new AbsoluteConstraints(310, 55, 20, 20));

          colorPanel9.setBackground(Color.pink);
          colorPanel9.setBorder(new SoftBevelBorder(BevelBorder.RAISED));
          colorPanel9.setToolTipText("Choose the color of the selected spectrum");
          colorPanel9.addMouseListener(swatchListener);
          jPanel2.add(colorPanel9, new AbsoluteConstraints(340, 55, 20, 20));

          jLabel9.setText("Default font for text annotations:");
          jPanel2.add(jLabel9, new AbsoluteConstraints(10, 110, 160, 20));

          jLabel10.setText("Sample");
          jPanel2.add(jLabel10, new AbsoluteConstraints(170, 110, 100, 20));

          xTitleFontBtn4.setIcon(new ImageIcon(getClass().getResource("/UI/images/FontIcon.png")));
          xTitleFontBtn4.setToolTipText("Choose the font of the x-axis title.");
          xTitleFontBtn4.setAlignmentX(1.0F);
          xTitleFontBtn4.setAlignmentY(1.0F);
          xTitleFontBtn4.setIconTextGap(0);
          jPanel2.add(xTitleFontBtn4, new AbsoluteConstraints(270, 110, 24, 22));

          jCheckBox8.setText("Use logarithmic Y-axis by default");
          jPanel2.add(jCheckBox8, new AbsoluteConstraints(10, 350, 310, -1));

          jTabbedPane1.addTab("Plotting", jPanel2);

          // The tabbed pane fills the CENTER region of the frame's content pane.
          getContentPane().add(jTabbedPane1, BorderLayout.CENTER);

          // pack must come after every add. It sizes the frame from the preferred sizes that the
          // AbsoluteLayout pages compute from their placed components.
          pack();
      }//GEN-END:initComponents

    /**
     * This handler is attached to every swatch, not only colorPanel0, and simply passes the event
     * on to handleColor.
     */
    private void colorPanel0MousePressed(MouseEvent evt) {//GEN-FIRST:event_colorPanel0MousePressed
		handleColor(evt);
    }//GEN-LAST:event_colorPanel0MousePressed


    // Variables declaration - do not modify//GEN-BEGIN:variables
    private HeaderLabel headerLabel1;
    private HeaderLabel headerLabel2;
    private JButton xTitleFontBtn;
    private JButton xTitleFontBtn1;
    private JButton xTitleFontBtn2;
    private JButton xTitleFontBtn3;
    private JButton xTitleFontBtn4;
    /**
     * Check boxes 1 to 3 belong to the first tab and 4 to 8 to the plotting tab.
     */
    private JCheckBox jCheckBox1;
    private JCheckBox jCheckBox2;
    private JCheckBox jCheckBox3;
    private JCheckBox jCheckBox4;
    private JCheckBox jCheckBox5;
    private JCheckBox jCheckBox6;
    private JCheckBox jCheckBox7;
    private JCheckBox jCheckBox8;
    private JLabel jLabel1;
    private JLabel jLabel10;
    private JLabel jLabel2;
    private JLabel jLabel3;
    private JLabel jLabel4;
    private JLabel jLabel5;
    private JLabel jLabel6;
    private JLabel jLabel7;
    private JLabel jLabel8;
    private JLabel jLabel9;
    /**
     * The digit in each swatch name is the colorCycle index that handleColor writes for it.
     */
    private JPanel colorPanel0;
    private JPanel colorPanel1;
    private JPanel colorPanel2;
    private JPanel colorPanel3;
    private JPanel colorPanel4;
    private JPanel colorPanel5;
    private JPanel colorPanel6;
    private JPanel colorPanel7;
    private JPanel colorPanel8;
    private JPanel colorPanel9;
    private JPanel jPanel1;
    private JPanel jPanel2;
    private JTabbedPane jTabbedPane1;
    /**
     * These are, in order, the X title field (default Energy (MeV)), the Y title field (default
     * Counts) and the line-width field.
     */
    private JTextField jTextField1;
    private JTextField jTextField2;
    private JTextField jTextField3;
    // End of variables declaration//GEN-END:variables

}
