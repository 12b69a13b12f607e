package miveZo;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

//The full-screen size at start, read from a full-screen canvas that is never shown
final class ScreenSize extends Canvas {

	 static int width, height;

	 static {
		 ScreenSize probe = new ScreenSize();
		 // Full-screen mode is set before the size is read, so the size counts the whole screen.
		 probe.setFullScreenMode(true);
		 width = probe.getWidth();
		 height = probe.getHeight();
	 }

	 protected void paint(Graphics g) {
	 }
}
