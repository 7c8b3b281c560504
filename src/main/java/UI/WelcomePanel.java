/*
 * Builds a welcome tab with a title, version text, a getting-started note and a scrollable list of
 * examples read from a properties file, over a grey gradient with an image in the lower right.
 * Each example row has an Open button that loads that example's input file and, if configured, a
 * figure, then switches tabs in the parent JTabbedPane. The Close button removes the first tab,
 * and the check box decides whether MainFrame's cookie is dropped or removed; a cookie pre-ticks
 * the box the next time. paint() records the scroll pane's screen position, which the examples
 * panel uses to offset its own gradient.
 */
package UI;

import core.Main;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.RenderingHints;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileInputStream;
import java.util.Properties;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.ScrollPaneConstants;

import org.netbeans.lib.awtextra.AbsoluteConstraints;
import org.netbeans.lib.awtextra.AbsoluteLayout;

public class WelcomePanel extends JPanel {

    Image background;

    /**
     * Refreshed on each paint() and read by the examples panel's paint() to place its gradient.
     */
    int welcomeWidth = 0;
    int startPosy = 0,startPosx = 0;
    /**
     * Assigned before the file is read, so it is an empty Properties rather than null when loading
     * fails.
     */
    Properties props = null;

    /** Creates new form WelcomePanel */
    public WelcomePanel() {
        initComponents();
        welcomeWidth = this.getWidth();
        loadExampleSettings();
        // An existing cookie means hiding this page was chosen earlier, so the box starts ticked.
        if(MainFrame.cookieExists()) jCheckBox1.setSelected(true);
        background = Toolkit.getDefaultToolkit().getImage(getClass().getResource("images/WelcomeBackground.png"));
				ImageUtil.waitForImage(background, this);
        jLabel13.setText("v. "+Main.getVersionString());
    }

    public void updateUI(){
        super.updateUI();
        // JPanel's constructor calls updateUI() before this class's fields are set, so jTextArea1
        // can still be null here.
        if(jTextArea1!=null)
        jTextArea1.setOpaque(false);
    }

    /**
     * Lays out one row at fixed positions: the label at x 0, the description at x 80 and 340 wide,
     * the button at x 420.
     */
    private JPanel createExample(int numEx, String desc){
        JPanel pan = new JPanel();
        pan.setLayout(new AbsoluteLayout());

        JLabel exLab = new JLabel("Example "+numEx+":");
        exLab.setFont(new Font("Arial", Font.BOLD, 12));
        pan.add(exLab, new AbsoluteConstraints(0,0,80,20));
        JLabel descLab = new JLabel(desc);
        JButton but = new JButton("Open");
        // The action command carries the example number, which the listener reads back to build
        // the file names.
        but.setActionCommand(""+numEx);
        but.addActionListener(new ActionListener(){
            public void actionPerformed(ActionEvent evt){
                JButton src = (JButton)evt.getSource();
                // Paths are relative to the working directory; example 3 opens
                // ../examples/Example3.inp.
                Main.mainFrame.open("../examples/Example"+src.getActionCommand()+".inp");
                // This panel must sit directly in a JTabbedPane; the cast is outside the try, so
                // any other parent throws from the listener.
                JTabbedPane pane = (JTabbedPane)getParent();
                try{
                    // An example_N_fig entry names a file in ../examples that is loaded into the
                    // plot panel before tab 6 is shown; without one, tab 1 is selected.
                    String s = props.getProperty("example_"+src.getActionCommand()+"_fig");
                    if(s!=null){
                        Main.mainFrame.plotPanel.handleOpenFile(new File("../examples/"+s));
                        pane.setSelectedIndex(6);
                    } else {
                        pane.setSelectedIndex(1);
                    }
                } catch (Exception ex){
                    ex.printStackTrace();
                }
                
            }
        } );
        descLab.setFont(new Font("Arial", Font.PLAIN, 12));
        pan.add(descLab, new AbsoluteConstraints(80,0,340,20));
        // A width and height of -1 leave the button at its preferred size.
        pan.add(but, new AbsoluteConstraints(420,0,-1,-1));
        pan.setOpaque(false);

        return pan;
    }

    private void loadExampleSettings(){
        try{
            Properties settings = new Properties();
            props = settings;
            // Resolved against the working directory; a missing file ends up in the catch below,
            // leaving the list empty.
            File f = new File("../examples/examples.prs");
            FileInputStream fis = new FileInputStream(f);
            settings.load(fis);
            fis.close();
            String s="";
            int num=1;
            JPanel last = null;
            // Looks up example_1_desc, example_2_desc and so on, stopping at the first missing
            // number, so a gap in the numbering ends the list.
            while(s!=null){
                s = settings.getProperty("example_"+num+"_desc",null);
                if(s!=null){
                    JPanel pan = createExample(num,s);
                    last = pan;
                    examplesPanel.add(pan);
                    num++;
                }
            }
            // num ends one past the last example, so the height has a spare row: three rows 26
            // pixels high give (26 + 5) * 4 = 124. With no examples last is null, the exception is
            // caught below, and the size from initComponents stays.
            examplesPanel.setPreferredSize(new Dimension(examplesPanel.getWidth(),(last.getPreferredSize().height+5)*num));
            examplesPanel.setSize(new Dimension(examplesPanel.getWidth(),(last.getPreferredSize().height+5)*num));
            examplesPanel.setMinimumSize(new Dimension(examplesPanel.getWidth(),(last.getPreferredSize().height+5)*num));
            examplesPanel.setMaximumSize(new Dimension(examplesPanel.getWidth(),(last.getPreferredSize().height+5)*num));

        } catch (Exception ex){
            ex.printStackTrace();
        }
    }

    private void initComponents() {
        headerLabel2 = new HeaderLabel();
        jPanel1 = new JPanel();
        jTextArea1 = new JTextArea();
        jLabel8 = new JLabel();
        jLabel10 = new JLabel();
        jLabel11 = new JLabel();
        jLabel12 = new JLabel();
        jLabel13 = new JLabel();
        jScrollPane1 = new JScrollPane();
        examplesPanel = new JPanel();
        // Paints its own gradient, offset by the screen position recorded in the outer paint(),
        // before the example rows are drawn on top.
        examplesPanel = new JPanel(){
            public void paint(Graphics g){
                Graphics2D g2d = (Graphics2D)g;
                GradientPaint p = new GradientPaint(-startPosx, -startPosy, Color.white,  welcomeWidth-startPosx, 900-startPosy, new Color(180,180,180));
                g2d.setPaint(p);
                g2d.fillRect(0, 0, getWidth(), getHeight());
                g2d.setRenderingHint( RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
                // Children are painted after the fill; setOpaque(false) on this panel keeps
                // default background painting from covering the gradient.
                super.paint(g);
            }
        };
        jPanel2 = new JPanel();
        jButton1 = new JButton();
        jCheckBox1 = new JCheckBox();
        // The very wide preferred sizes of the header and button strip cannot share a row, so
        // FlowLayout stacks header, content and buttons vertically.
        setLayout(new FlowLayout(FlowLayout.CENTER, 0, 0));

        setBackground(new Color(42, 66, 128));
        // Left non-opaque so super.paint() does not fill the blue background over the gradient
        // drawn in paint().
        setOpaque(false);
        headerLabel2.setBackground(new Color(125, 135, 62));
        headerLabel2.setBack(new Color(255, 255, 255));
        headerLabel2.setDark(true);
        headerLabel2.setFont(new Font("MS Sans Serif", Font.BOLD, 12));
        headerLabel2.setPreferredSize(new Dimension(4300, 20));
        add(headerLabel2);

        jPanel1.setLayout(new AbsoluteLayout());

        jPanel1.setBackground(new Color(255, 255, 255));
        jPanel1.setFocusable(false);
        jPanel1.setOpaque(false);
        jPanel1.setPreferredSize(new Dimension(690, 470));
        jTextArea1.setColumns(20);
        jTextArea1.setFont(new Font("Arial", Font.PLAIN, 12));
        jTextArea1.setRows(20);
        jTextArea1.setText("To get started in alpha-spectrometry simulation using AASI, we recommed familirising yourself with the\nexamples provided with this application.");
        jTextArea1.setOpaque(false);
        // Positions in jPanel1 are absolute pixels inside its 690 by 470 area.
        jPanel1.add(jTextArea1, new AbsoluteConstraints(30, 300, 670, 30));

        jLabel8.setBackground(new Color(255, 255, 255));
        jLabel8.setFont(new Font("Arial", Font.BOLD, 16));
        jLabel8.setText("G e t t i n g   s t a r t e d");
        jPanel1.add(jLabel8, new AbsoluteConstraints(20, 270, 450, 20));

        jLabel10.setBackground(new Color(241, 241, 242));
        jLabel10.setFont(new Font("Times New Roman", Font.PLAIN, 54));
        jLabel10.setText("A    A    S    I");
        jPanel1.add(jLabel10, new AbsoluteConstraints(190, 80, 440, 70));

        jLabel11.setFont(new Font("Times New Roman", 3, 12));
        jLabel11.setText("a d v a n c e d    a l p h a s p e c t r o m e t r i c    s i m u l a t i o n");
        jPanel1.add(jLabel11, new AbsoluteConstraints(230, 140, 470, 20));

        jLabel12.setFont(new Font("Times New Roman", Font.PLAIN, 20));
        jLabel12.setText("Welcome to");
        jPanel1.add(jLabel12, new AbsoluteConstraints(190, 60, 250, 20));

        jLabel13.setFont(new Font("Times New Roman", 3, 12));
        jPanel1.add(jLabel13, new AbsoluteConstraints(230, 160, 360, 20));

        jScrollPane1.setBorder(null);
        jScrollPane1.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
        jScrollPane1.setFocusable(false);
        jScrollPane1.setOpaque(false);
        jScrollPane1.setPreferredSize(new Dimension(20, 20));
        examplesPanel.setLayout(new FlowLayout(FlowLayout.LEFT, 0, 5));

        examplesPanel.setOpaque(false);
        examplesPanel.setPreferredSize(new Dimension(610, 120));
        jScrollPane1.setViewportView(examplesPanel);

        jPanel1.add(jScrollPane1, new AbsoluteConstraints(100, 350, 510, 125));

        add(jPanel1);

        jPanel2.setLayout(new FlowLayout(FlowLayout.CENTER, 5, 20));

        jPanel2.setOpaque(false);
        jPanel2.setPreferredSize(new Dimension(4420, 65));
        jButton1.setText("Close this page");
        jButton1.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jButton1ActionPerformed(evt);
            }
        });

        jPanel2.add(jButton1);

        jCheckBox1.setForeground(new Color(102, 102, 102));
        jCheckBox1.setText("Do not display this page again");
        jCheckBox1.setOpaque(false);
        jCheckBox1.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jCheckBox1ActionPerformed(evt);
            }
        });

        jPanel2.add(jCheckBox1);

        add(jPanel2);

    }

    private void jCheckBox1ActionPerformed(java.awt.event.ActionEvent evt) {
        // Unticking removes the cookie at once; ticking only takes effect when the page is closed.
        if(!jCheckBox1.isSelected()) MainFrame.removeCookie();

    }

    private void jButton1ActionPerformed(java.awt.event.ActionEvent evt) {
        // Removing index 0 assumes this panel is the first tab; selecting 0 afterwards shows the
        // tab that moved into its place.
        JTabbedPane pane = (JTabbedPane)getParent();
        if(jCheckBox1.isSelected()) MainFrame.dropCookie();
        pane.remove(0);
        pane.setSelectedIndex(0);
    }
    /**
     * Positions are recorded before super.paint() paints the children, so the examples panel's
     * gradient uses current values.
     */
    public void paint(Graphics g){
        Graphics2D g2d = (Graphics2D)g;
        GradientPaint p = new GradientPaint(0, 0, Color.white,  getWidth(), 900, new Color(180,180,180));
        welcomeWidth = this.getWidth();
        startPosx = jScrollPane1.getLocationOnScreen().x;
        startPosy = jScrollPane1.getLocationOnScreen().y;
        g2d.setPaint(p);
        g2d.fillRect(0, 0, getWidth(), getHeight());

        g2d.setRenderingHint( RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
        
        background.getWidth(this);
        background.getHeight(this);
        // The image fills the lower-right quarter minus a 10-pixel margin: an 800 by 600 panel
        // draws it from (400, 300) to (790, 590), scaling the whole image to fit.
        int sx = this.getWidth()-this.getWidth()/2;
        int sy = this.getHeight()-this.getHeight()/2;
        
        g2d.drawImage(background, sx, sy, this.getWidth()-10, this.getHeight()-10, 0, 0, background.getWidth(this), background.getHeight(this), this);
        super.paint(g);
    }
    private JPanel examplesPanel;
    private HeaderLabel headerLabel2;
    private JButton jButton1;
    private JCheckBox jCheckBox1;
    private JLabel jLabel10;
    private JLabel jLabel11;
    private JLabel jLabel12;
    private JLabel jLabel13;
    private JLabel jLabel8;
    private JPanel jPanel1;
    private JPanel jPanel2;
    private JScrollPane jScrollPane1;
    private JTextArea jTextArea1;

}
