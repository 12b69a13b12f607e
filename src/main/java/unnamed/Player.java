/*
 * Holds the player's sprite and speeds. loadImage scales one strip of 24 frames, the moves shift
 * the sprite, and reset puts it at the start; sprite is set from outside before these are used.
 */
package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

import miveZo.AdBanner;
import miveZo.GameCanvas;
import miveZo.UiAssets;

//The player; GameCanvas cuts its sprite from image in 24 frames
public final class Player {

	 public Sprite sprite;
	 public static Image image;
	 public int speedX, speedY;
	 private final GameCanvas canvas;

	 public Player(GameCanvas canvas) {
		 this.canvas = canvas;
		 speedX = canvas.screenWidth / 60;
		 // At 240x320 both speeds are 4 pixels a move.
		 speedY = canvas.screenHeight / 80;
	 }

	 public void loadImage() {
		 try {
			 // Each frame is 40 by 40 in the 240x320 layout, so at that size the strip is 960 by
			 // 40.
			 image = UiAssets.resizeImage(Image.createImage("/res/items/player/player.png"), 24 * (40 * canvas.screenWidth / 240), 40 * canvas.screenHeight / 320);
		 } catch (IOException e) {
			 System.out.println("Exception loadImage--Player " + e);
		 }
	 }

	 public void moveX(int dx) {
		 sprite.move(dx, 0);
	 }

	 public void moveY(int dy) {
		 sprite.move(0, dy);
	 }

	 // the start place: centred, just above the bottom banner
	 public void reset() {
		 sprite.setPosition((canvas.screenWidth - sprite.getWidth()) / 2, canvas.screenHeight - AdBanner.margin - sprite.getHeight());
	 }
}
