package unnamed;

import miveZo.AdBanner;
import miveZo.GameCanvas;

//One lane's prey: lanes 0-1 cross to the right, 2-3 to the left, each on its own row
public final class Prey extends Piece {

	 private final int laneCount;

	 public Prey(GameCanvas canvas, int laneCount) {
		 super(canvas);
		 this.laneCount = laneCount;
	 }

	 // four frames in a square grid: the host's pixel-level collision finds a frame only when
	 // its image has as many rows as columns
	 public void loadImage(int n) {
		 load("/res/items/prey/" + n + ".png", 2, 2, 20, 20);
	 }

	 // at the lane's entry edge, on its row between the banners
	 public void resetPosition(int lane) {
		 // At a height of 320 with 4 lanes, rows are (320 - 70) / 4 = 62 high. A 20 high prey in
		 // lane 1 sits at 35 + 62 + 21 = 118.
		 int rowHeight = (canvas.screenHeight - 2 * AdBanner.margin) / laneCount;
		 int y = AdBanner.margin + lane * rowHeight + (rowHeight - sprite.getHeight()) / 2;
		 // Starts just off screen: left of 0 for lanes 0-1, at the right edge for lanes 2-3.
		 sprite.setPosition(lane < 2 ? -sprite.getWidth() : canvas.screenWidth, y);
	 }

	 public void move(int lane) {
		 // 3 pixels a step on a 240 wide screen.
		 sprite.move(lane < 2 ? canvas.screenWidth / 80 : -canvas.screenWidth / 80, 0);
	 }
}
