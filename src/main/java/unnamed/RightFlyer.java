package unnamed;

import miveZo.GameCanvas;

//Enters at the left edge and flies right
public final class RightFlyer extends Piece {

	 public RightFlyer(GameCanvas canvas) {
		 super(canvas);
	 }

	 public void loadImage() {
		 load("/res/items/flyer/right.png", 2, 1, 40, 24);
	 }

	 public void move() {
		 sprite.move(canvas.screenWidth / 48, 0);
	 }
}
