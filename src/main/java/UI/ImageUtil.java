package UI;

import java.awt.Component;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Toolkit;
import java.awt.image.BufferedImage;
import java.net.URL;

public class ImageUtil {

	/** Loads the image at url and draws it into a new RGB image; a blank 2 x 2 one if it fails to load. */
	public static BufferedImage getBufferedImage(URL url, Component c) {
		Image img = Toolkit.getDefaultToolkit().getImage(url);
		// getWidth(null) gives -1 while the size is unknown, so a failed or empty image also gets
		// the blank fallback.
		if (!waitForImage(img, c) || img.getWidth(null) <= 0 || img.getHeight(null) <= 0) {
			return new BufferedImage(2, 2, BufferedImage.TYPE_INT_RGB);
		}
		BufferedImage bi = new BufferedImage(img.getWidth(null), img.getHeight(null), BufferedImage.TYPE_INT_RGB);
		bi.getGraphics().drawImage(img, 0, 0, null);
		return bi;
	}

	/** Waits until the image has loaded; false if it failed. */
	public static boolean waitForImage(Image image, Component c) {
		MediaTracker tracker = new MediaTracker(c);
		tracker.addImage(image, 0);
		try {
			// An interrupted wait ends early, and the result then rests only on the errors
			// recorded so far.
			tracker.waitForAll();
		} catch (InterruptedException ie) {
		}
		return !tracker.isErrorAny();
	}
}
