package miveZo;

import java.io.IOException;

import javax.microedition.lcdui.Image;

//Stand-in for the ad service: two blank banners and fixed links on this machine
public final class AdBanner {

	 static Image topImage, bottomImage;
	 // banner height, as GameCanvas's bar: 35 up to a 320 high screen, else 50
	 public static int margin = ScreenSize.height <= 320 ? 35 : 50;
	 static String topUrl = "http://localhost/ad/top";
	 static String bottomUrl = "http://localhost/ad/bottom";

	 static {
		 try {
			 // margin must stay declared above this block, since static initialisers run in text
			 // order and it would still be 0 here.
			 topImage = UiAssets.resizeImage(Image.createImage("/res/items/ad/banner.png"), ScreenSize.width, margin);
			 // The bottom banner shares the top banner's scaled image.
			 bottomImage = topImage;
		 } catch (IOException e) {
			 System.out.println("Exception loadImage--AdBanner " + e);
		 }
	 }
}
