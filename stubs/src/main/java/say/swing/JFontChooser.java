package say.swing;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Font;
import java.awt.GraphicsEnvironment;
import java.awt.GridLayout;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

/**
 * Stand-in for the JFontChooser of the "say.swing" font chooser library (not served by any
 * registry here): a modal dialog to pick a font family, style and size, with a preview.
 * Only the members the program calls.
 */
public class JFontChooser extends JPanel {
    public static final int OK_OPTION = 0;

    private static final String[] STYLES = {"Plain", "Bold", "Italic", "Bold Italic"};
    private final JComboBox<String> family = new JComboBox<>(
            GraphicsEnvironment.getLocalGraphicsEnvironment().getAvailableFontFamilyNames());
    private final JComboBox<String> style = new JComboBox<>(STYLES);
    private final JSpinner size = new JSpinner(new SpinnerNumberModel(12, 1, 200, 1));
    private final JLabel preview = new JLabel("AaBbYyZz 0123", JLabel.CENTER);

    public JFontChooser() {
        super(new BorderLayout(5, 5));
        JPanel p = new JPanel(new GridLayout(1, 3, 5, 5));
        p.add(family);
        p.add(style);
        p.add(size);
        add(p, BorderLayout.NORTH);
        add(preview, BorderLayout.CENTER);
        family.addActionListener(e -> preview.setFont(getSelectedFont()));
        style.addActionListener(e -> preview.setFont(getSelectedFont()));
        size.addChangeListener(e -> preview.setFont(getSelectedFont()));
        setSelectedFont(new Font(Font.DIALOG, Font.PLAIN, 12));
    }

    public void setSelectedFont(Font font) {
        family.setSelectedItem(font.getFamily());
        style.setSelectedIndex(font.getStyle() & 3);
        size.setValue(font.getSize());
        preview.setFont(getSelectedFont());
    }

    public Font getSelectedFont() {
        return new Font((String) family.getSelectedItem(), style.getSelectedIndex(), (Integer) size.getValue());
    }

    /** Shows the chooser in a modal dialog; returns OK_OPTION, or -1 when cancelled. */
    public int showDialog(Component parent) {
        int r = JOptionPane.showConfirmDialog(parent, this, "Select Font", JOptionPane.OK_CANCEL_OPTION,
                JOptionPane.PLAIN_MESSAGE);
        return r == JOptionPane.OK_OPTION ? OK_OPTION : -1;
    }
}
