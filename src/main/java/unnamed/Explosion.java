package unnamed;

import miveZo.GameCanvas;

//Shown where a prey is eaten or hit by a flyer
public final class Explosion extends Piece {

	 public Explosion(GameCanvas canvas) {
		 super(canvas);
	 }

	 public void loadImage() {
		 // One frame, 30x30 in layout size.
		 load("/res/items/explosion/explosion.png", 1, 1, 30, 30);
	 }
}
