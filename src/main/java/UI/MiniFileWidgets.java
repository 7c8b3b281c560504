/*
 * Builds a compact, left-aligned row of four icon labels for open, save, print and page setup,
 * each loaded from a classpath image and given a tooltip. All four get the same white foreground,
 * opacity and fixed size. The panel attaches no mouse or action listeners to them, so on their own
 * they only display.
 */
package UI;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class MiniFileWidgets extends JPanel {
    
    public MiniFileWidgets() {
        initComponents();
    }
    private JLabel openBtn;
    private JLabel saveBtn;
    private JLabel printBtn;
    private JLabel pageSetupBtn;
    
    private void initComponents() {
        openBtn = new JLabel();
        saveBtn = new JLabel();
        printBtn = new JLabel();
        pageSetupBtn = new JLabel();

        // Three pixels between icons and no vertical gap keep the strip tight.
        setLayout(new FlowLayout(FlowLayout.LEFT, 3, 0));

        openBtn.setForeground(new Color(255, 255, 255));
        // A missing image makes getResource return null, which makes the ImageIcon constructor
        // fail and aborts construction of the panel.
        openBtn.setIcon(new ImageIcon(getClass().getResource("/UI/images/OpenSmall.png"))); // NOI18N
        openBtn.setToolTipText("Load a graph or a figure from a file");
        openBtn.setOpaque(true);
        // The fixed 18x16 preferred size keeps every label the same size in the flow, whatever the
        // icon's own dimensions.
        openBtn.setPreferredSize(new Dimension(18, 16));
        add(openBtn);

        saveBtn.setForeground(new Color(255, 255, 255));
        saveBtn.setIcon(new ImageIcon(getClass().getResource("/UI/images/SaveSmall2.png"))); // NOI18N
        saveBtn.setToolTipText("Zoom view: drag = zoom region, click=zoom in / out");
        saveBtn.setOpaque(true);
        saveBtn.setPreferredSize(new Dimension(18, 16));
        add(saveBtn);

        printBtn.setForeground(new Color(255, 255, 255));
        printBtn.setIcon(new ImageIcon(getClass().getResource("/UI/images/PrintSmall.png"))); // NOI18N
        printBtn.setToolTipText("Zoom view: drag = zoom region, click=zoom in / out");
        printBtn.setOpaque(true);
        printBtn.setPreferredSize(new Dimension(18, 16));
        add(printBtn);

        pageSetupBtn.setForeground(new Color(255, 255, 255));
        pageSetupBtn.setIcon(new ImageIcon(getClass().getResource("/UI/images/PageSetupSmall.png"))); // NOI18N
        pageSetupBtn.setToolTipText("Zoom view: drag = zoom region, click=zoom in / out");
        pageSetupBtn.setOpaque(true);
        pageSetupBtn.setPreferredSize(new Dimension(18, 16));
        add(pageSetupBtn);
    }
}
