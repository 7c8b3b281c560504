/*
 * Small centered dialog pairing a ClockPanel animation with a message label, a status label and a
 * Cancel button. start() and stop() forward to the clock's thread, and setMessage keeps message
 * and the label in step. The Cancel button toggles the animation rather than closing the dialog,
 * and running counts only button presses, not calls to start() and stop(). The content is a
 * BorderLayout panel. Its south part holds the button and a bevelled status line. Its center is an
 * absolute-layout panel with the 40x40 clock at (3,3) and the message at (50,10).
 */
package UI;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.FlowLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.border.BevelBorder;
import javax.swing.border.SoftBevelBorder;

import org.netbeans.lib.awtextra.AbsoluteConstraints;
import org.netbeans.lib.awtextra.AbsoluteLayout;

public class ProgressDialog
    extends JDialog {
  boolean running = false;
  private String message;
  private ClockPanel clockPanel1;
  private JButton jButton1;
  private JLabel jLabel2;
  private JPanel jPanel1;
  private JPanel jPanel2;
  private JPanel jPanel3;
  private JPanel jPanel4;
  private JLabel messageLabel;

  public ProgressDialog(JFrame parent) {
    super(parent);
    setTitle("Loading progress");
    initComponents();
  }

  /**
   * With no owner, the title stays unset; main uses this form.
   */
  public ProgressDialog() {

    initComponents();
  }

  public void start() {
    clockPanel1.start();
  }

  public void stop() {
    clockPanel1.stop();
  }

  private void initComponents() {
    jPanel1 = new JPanel();
    jPanel3 = new JPanel();
    jButton1 = new JButton();
    jPanel4 = new JPanel();
    jLabel2 = new JLabel();
    jPanel2 = new JPanel();
    clockPanel1 = new ClockPanel();
    messageLabel = new JLabel();

    // Closing this dialog disposes it; run alone (main), the program then ends with its last window.
    setDefaultCloseOperation(DISPOSE_ON_CLOSE);
    jPanel1.setLayout(new BorderLayout());

    jPanel3.setLayout(new BorderLayout());

    jButton1.setText("Cancel");
    jButton1.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent evt) {
        jButton1ActionPerformed(evt);
      }
    });
    jPanel3.add(jButton1, BorderLayout.EAST);

    jPanel4.setLayout(new FlowLayout(FlowLayout.LEFT, 0, 0));

    jPanel4.setBorder(new SoftBevelBorder(BevelBorder.LOWERED));
    jLabel2.setText("Parsing nuclides...");
    jPanel4.add(jLabel2);

    jPanel3.add(jPanel4, BorderLayout.CENTER);

    jPanel1.add(jPanel3, BorderLayout.SOUTH);

    jPanel2.setLayout(new AbsoluteLayout());

    jPanel2.setBackground(new Color(255, 255, 255));
    jPanel2.setBorder(new SoftBevelBorder(BevelBorder.LOWERED));
    clockPanel1.setBackground(new Color(255, 255, 255));
    clockPanel1.setForeground(new Color(51, 153, 255));
    // ClockPanel.paint never draws label text, so this text is not shown.
    clockPanel1.setText("clockPanel1");
    clockPanel1.setFaceColor(new Color(250, 252, 255));

    // The 40x40 square matches ClockPanel's assumption that width equals height.
    jPanel2.add(clockPanel1, new AbsoluteConstraints(3, 3, 40, 40));

    messageLabel.setForeground(new Color(44, 127, 210));
    messageLabel.setHorizontalAlignment(SwingConstants.CENTER);
    messageLabel.setText("Message here...");
    jPanel2.add(messageLabel, new AbsoluteConstraints(50, 10, 210, 30));

    jPanel1.add(jPanel2, BorderLayout.CENTER);

    getContentPane().add(jPanel1, BorderLayout.CENTER);

    Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
    // Centers a 273x101 window: on a 1920x1080 screen it lands at x=(1920-273)/2=823 and
    // y=(1080-101)/2=489.
    setBounds( (screenSize.width - 273) / 2, (screenSize.height - 101) / 2, 273,
              101);

  }

  // toggles the clock animation on and off
  private void jButton1ActionPerformed(ActionEvent evt) {
    // The first press sets running true and starts the clock; the next one stops it.
    running = !running;
    System.out.println("Start:" + running);
    if (running) {
      clockPanel1.start();
    } else {
      clockPanel1.stop();
    }

  }

  /**
   * Builds and shows the dialog on the event dispatch thread, as Swing components require.
   */
  public static void main(String args[]) {
    EventQueue.invokeLater(new Runnable() {
      public void run() {
        new ProgressDialog().setVisible(true);
      }
    });
  }

  public String getMessage() {
    return message;
  }

  /**
   * A null message clears the label text.
   */
  public void setMessage(String message) {
    this.message = message;
    messageLabel.setText(message);
  }

}
