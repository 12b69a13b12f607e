package miveZo;

import java.util.TimerTask;

//Asks for a repaint on every tick; the game steps in GameCanvas.paint
final class GameTimerTask extends TimerTask {

	 private final GameCanvas canvas;

	 GameTimerTask(GameCanvas canvas) {
		 this.canvas = canvas;
	 }

	 /**
	  * Runs on the timer's thread; repaint only asks for a later paint.
	  */
	 public void run() {
		 canvas.repaint();
	 }
}
