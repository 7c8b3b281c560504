package UI;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Row of four small icon labels. The labels get no mouse listeners here, so clicks reach an owner
 * only through listeners added elsewhere.
 */
public class MiniFileWidgets extends JPanel {
    
    public MiniFileWidgets() {
        initComponents();
    }
    private JLabel zoomShapeBtn;
    private JLabel zoomShapeBtn1;
    private JLabel zoomShapeBtn2;
    private JLabel zoomShapeBtn3;
    
    private void initComponents() {
        zoomShapeBtn = new JLabel();
        zoomShapeBtn1 = new JLabel();
        zoomShapeBtn2 = new JLabel();
        zoomShapeBtn3 = new JLabel();

        // Left-aligned flow with a 3-pixel horizontal gap and no vertical gap keeps the icons
        // packed tightly in one row.
        setLayout(new FlowLayout(FlowLayout.LEFT, 3, 0));

        zoomShapeBtn.setForeground(new Color(255, 255, 255));
        // getResource returns null when the image is missing from the classpath, and ImageIcon
        // then throws, so construction fails if any of these four files is absent.
        zoomShapeBtn.setIcon(new ImageIcon(getClass().getResource("/UI/images/OpenSmall.png"))); // NOI18N
        zoomShapeBtn.setToolTipText("Load a graph or a figure from a file");
        zoomShapeBtn.setOpaque(true);
        // 18x16 fits the small icons. All four labels use the same size, so the row stays evenly
        // spaced.
        zoomShapeBtn.setPreferredSize(new Dimension(18, 16));
        add(zoomShapeBtn);

        zoomShapeBtn1.setForeground(new Color(255, 255, 255));
        zoomShapeBtn1.setIcon(new ImageIcon(getClass().getResource("/UI/images/SaveSmall2.png"))); // NOI18N
        zoomShapeBtn1.setToolTipText("Zoom view: drag = zoom region, click=zoom in / out");
        zoomShapeBtn1.setOpaque(true);
        zoomShapeBtn1.setPreferredSize(new Dimension(18, 16));
        add(zoomShapeBtn1);

        zoomShapeBtn2.setForeground(new Color(255, 255, 255));
        zoomShapeBtn2.setIcon(new ImageIcon(getClass().getResource("/UI/images/PrintSmall.png"))); // NOI18N
        zoomShapeBtn2.setToolTipText("Zoom view: drag = zoom region, click=zoom in / out");
        zoomShapeBtn2.setOpaque(true);
        zoomShapeBtn2.setPreferredSize(new Dimension(18, 16));
        add(zoomShapeBtn2);

        zoomShapeBtn3.setForeground(new Color(255, 255, 255));
        zoomShapeBtn3.setIcon(new ImageIcon(getClass().getResource("/UI/images/PageSetupSmall.png"))); // NOI18N
        zoomShapeBtn3.setToolTipText("Zoom view: drag = zoom region, click=zoom in / out");
        zoomShapeBtn3.setOpaque(true);
        zoomShapeBtn3.setPreferredSize(new Dimension(18, 16));
        add(zoomShapeBtn3);
    }
}
