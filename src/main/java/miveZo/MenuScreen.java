/*
 * Draws a two-item menu and turns keys and pointer releases into a choice. PLAY resets the game
 * canvas, EXIT clears the shared instance, and both set GameCanvas.state back to the game state.
 * init must run first to give the layout.
 */
package miveZo;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

//The menu after a game over: PLAY or EXIT
final class MenuScreen {

	 static MenuScreen instance;
	 private static final String[] items = {"PLAY", "EXIT"};
	 private final MiveZo midlet;
	 private int selected, width, itemTop, itemHeight;

	 MenuScreen(MiveZo midlet) {
		 this.midlet = midlet;
		 instance = this;
	 }

	 void init(int w, int h) {
		 width = w;
		 itemHeight = h / 8;
		 // At 320 high, items are 40 high from y 120, so PLAY spans 120 to 159 and EXIT 160 to
		 // 199.
		 itemTop = h / 2 - itemHeight;
	 }

	 void draw(Graphics g) {
		 for (int i = 0; i < items.length; i++) {
			 int y = itemTop + i * itemHeight;
			 g.setColor(i == selected ? 0x00FF00 : 0xFFFFFF);
			 g.drawRect(width / 4, y + 2, width / 2, itemHeight - 4);
			 g.drawString(items[i], width / 2, y + itemHeight / 2, Graphics.HCENTER | Graphics.BASELINE);
		 }
	 }

	 void handleKey(int code) {
		 if (code == -1 || code == -2) {
			 // With two items, 1 - selected flips the choice, so either code toggles it.
			 selected = 1 - selected;
		 } else if (code == -5 || code == Canvas.KEY_NUM5) {
			 choose(selected);
		 }
	 }

	 void handlePointerReleased(int x, int y) {
		 if (y >= itemTop && y < itemTop + items.length * itemHeight) {
			 choose((y - itemTop) / itemHeight);
		 }
	 }

	 private void choose(int item) {
		 if (item == 0) {
			 midlet.canvas.reset();
		 } else {
			 instance = null;
		 }
		 GameCanvas.state = GameCanvas.stateGame;
	 }
}
