package unnamed;

import miveZo.GameCanvas;

//Enters at the right edge and flies left
public final class LeftFlyer extends Piece {

	 public LeftFlyer(GameCanvas canvas) {
		 super(canvas);
	 }

	 public void loadImage() {
		 load("/res/items/flyer/left.png", 2, 1, 40, 24);
	 }

	 public void move() {
		 // 5 pixels a step to the left on a 240 wide screen.
		 sprite.move(-canvas.screenWidth / 48, 0);
	 }
}
