package unnamed;

import miveZo.GameCanvas;

//The full-screen backdrop; GameCanvas steps its frames
public final class Background extends Piece {

	 public Background(GameCanvas canvas) {
		 super(canvas);
	 }

	 public void loadImage() {
		 // Three frames in one row, each 240x320 in layout size.
		 load("/res/items/background/background.png", 3, 1, 240, 320);
	 }
}
