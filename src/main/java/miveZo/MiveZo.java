/*
 * Starts the game: the first startApp builds one GameCanvas, later calls reuse it, and each call
 * shows it; exitGame ends the MIDlet with destroyApp, then notifyDestroyed.
 */
package miveZo;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

//MIDlet: the start, named to the host
public final class MiveZo extends MIDlet {

	 GameCanvas canvas;

	 protected void startApp() {
		 if (canvas == null) {
			 canvas = new GameCanvas(this);
		 }
		 Display.getDisplay(this).setCurrent(canvas);
	 }

	 protected void pauseApp() {
	 }

	 protected void destroyApp(boolean unconditional) {
	 }

	 void exitGame() {
		 destroyApp(true);
		 notifyDestroyed();
	 }
}
