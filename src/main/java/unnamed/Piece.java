package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

import miveZo.GameCanvas;
import miveZo.UiAssets;

//What the backdrop, prey, flyers and explosion share: one image of frames shown as a sprite
abstract class Piece {

	 public Sprite sprite;
	 final GameCanvas canvas;
	 private Image image;
	 private int columns, rows;

	 Piece(GameCanvas canvas) {
		 this.canvas = canvas;
	 }

	 // a grid of frames of width x height in the 240x320 layout, scaled to the screen
	 final void load(String path, int columns, int rows, int width, int height) {
		 this.columns = columns;
		 this.rows = rows;
		 try {
			 // Each frame is scaled first and then multiplied, so all frames have the same whole
			 // width. At a width of 320, 40 becomes 53, and two columns make 106.
			 image = UiAssets.resizeImage(Image.createImage(path), columns * (width * canvas.screenWidth / 240), rows * (height * canvas.screenHeight / 320));
		 } catch (IOException e) {
			 System.out.println("Exception loadImage--" + path + " " + e);
		 }
	 }

	 public void createSprite() {
		 // Must run after load. The frame size divides evenly because load built the image as
		 // whole frames.
		 sprite = new Sprite(image, image.getWidth() / columns, image.getHeight() / rows);
	 }

	 public void setActive(boolean active) {
		 sprite.setVisible(active);
	 }

	 public void setPosition(int x, int y) {
		 sprite.setPosition(x, y);
	 }

	 public void paint(Graphics g) {
		 sprite.paint(g);
	 }

	 public Sprite getSprite() {
		 return sprite;
	 }

	 public void animate() {
		 sprite.nextFrame();
	 }
}
