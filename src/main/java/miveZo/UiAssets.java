package miveZo;

import java.io.IOException;

import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

//Shared UI images and scaling
public final class UiAssets {

	 // two frames: 0 shown while paused, 1 while playing
	 static Image pauseButtonImage;
	 static Image exitButtonImage;
	 static Sprite pauseButton;

	 static {
		 // buttons are square, an eighth of the screen width
		 int side = ScreenSize.width / 8;
		 try {
			 // The pause image holds two frames side by side, so it is twice as wide as it is
			 // high.
			 pauseButtonImage = resizeImage(Image.createImage("/res/items/ui/pause.png"), 2 * side, side);
			 exitButtonImage = resizeImage(Image.createImage("/res/items/ui/exit.png"), side, side);
		 } catch (IOException e) {
			 System.out.println("Exception loadImage--UiAssets " + e);
		 }
	 }

	 /** Scales by nearest pixel; transparent pixels stay transparent. */
	 public static Image resizeImage(Image source, int width, int height) {
		 int sourceWidth = source.getWidth();
		 int sourceHeight = source.getHeight();
		 // Reads every source pixel as ARGB, so memory grows with the source size.
		 int[] in = new int[sourceWidth * sourceHeight];
		 source.getRGB(in, 0, sourceWidth, 0, 0, sourceWidth, sourceHeight);
		 int[] out = new int[width * height];
		 for (int y = 0; y < height; y++) {
			 for (int x = 0; x < width; x++) {
				 // Each target pixel takes the source pixel at the same fraction. For a source 40
				 // wide scaled to 60, x 59 maps to 59 * 40 / 60 = 39, still inside the source.
				 out[y * width + x] = in[(y * sourceHeight / height) * sourceWidth + x * sourceWidth / width];
			 }
		 }
		 // true keeps the alpha channel, which is how transparency survives.
		 return Image.createRGBImage(out, width, height, true);
	 }
}
