package UI;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JWindow;
import javax.swing.Timer;

/**
 * Start-up window: the current step in status and the progress in bar. It closes itself after
 * the given time if nobody has disposed of it before.
 */
public class SplashWindow extends JWindow {
	public JLabel status = new JLabel(" ");
	public JProgressBar bar = new JProgressBar(0, 100);

	public SplashWindow(Frame owner, int ms) {
		super(owner);
		JPanel p = new JPanel(new BorderLayout(5, 5));
		p.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createRaisedBevelBorder(),
				BorderFactory.createEmptyBorder(10, 10, 10, 10)));
		p.add(status, BorderLayout.CENTER);
		p.add(bar, BorderLayout.SOUTH);
		getContentPane().add(p);
		setSize(350, 80);
		// Centring uses the window size, so this has to follow setSize.
		setLocationRelativeTo(null);
		Timer t = new Timer(ms, new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				dispose();
			}
		});
		// Fire once only; a repeating timer would call dispose again every ms milliseconds.
		t.setRepeats(false);
		t.start();
		// The constructor shows the window itself, so callers only create it.
		setVisible(true);
	}
}
