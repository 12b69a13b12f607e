/*
 * Runs the game in MicroEmulator's windowless host on a 240x320 screen with record stores in
 * memory, and launches a fresh MIDlet before each test. Tests drive play through the DisplayAccess
 * key and pointer calls and read GameCanvas's private fields by reflection. They wait on the
 * game's tick counter and check results in the pixels of the device display. The static requests
 * list keeps host messages across tests, so the banner test can find the ad links.
 */
package miveZo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Vector;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;
import javax.microedition.media.Player;
import javax.microedition.rms.RecordStore;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Common;
import org.microemu.app.Headless;
import org.microemu.app.ui.Message;
import org.microemu.device.DeviceFactory;
import org.microemu.device.impl.Rectangle;
import org.microemu.device.j2se.J2SEDeviceDisplay;

import unnamed.Explosion;
import unnamed.LeftFlyer;
import unnamed.Prey;
import unnamed.RightFlyer;

/** Runs MiveZo in MicroEmulator's windowless host and plays it through key and pointer events. */
public class MiveZoTest {

	 /**
	  * Holds the text of every host message; a Vector, whose methods are synchronized, since the
	  * listener adds while await reads.
	  */
	 private static final List<String> requests = new Vector<String>();
	 private GameCanvas canvas;
	 private DisplayAccess display;

	 @BeforeClass
	 public static void listen() {
		 // Registered once for the class, because the listener list is static and a second
		 // listener would record each message twice.
		 Message.addListener((level, title, text, e) -> requests.add(text));
	 }

	 @Before
	 public void start() throws Exception {
		 // The system class loader loads the MIDlet with the test's own classes, so casts to
		 // GameCanvas and shared statics such as GameCanvas.state reach the running game.
		 launch(() -> Headless.main(new String[] {"--usesystemclassloader", "--rms", "memory", "--resizableDevice", "240", "320", "miveZo.MiveZo"}));
	 }

	 // the last game quits, then a new MIDlet starts as the host starts it; the statics that a new
	 // launch has fresh are reset
	 private void launch(Runnable host) throws Exception {
		 if (MIDletBridge.getCurrentMIDlet() instanceof MiveZo) {
			 ((MiveZo) MIDletBridge.getCurrentMIDlet()).exitGame();
		 }
		 host.run();
		 // canvas is null in a new test instance, but after a relaunch within a test it still
		 // holds the old game, so the wait ends only when a new GameCanvas is current.
		 await("the canvas is shown", () -> MIDletBridge.getMIDletAccess() != null && MIDletBridge.getMIDletAccess().getDisplayAccess() != null
				 && MIDletBridge.getMIDletAccess().getDisplayAccess().getCurrent() instanceof GameCanvas
				 && MIDletBridge.getMIDletAccess().getDisplayAccess().getCurrent() != canvas);
		 display = MIDletBridge.getMIDletAccess().getDisplayAccess();
		 canvas = (GameCanvas) display.getCurrent();
		 // A previous test may have left the static state on the menu.
		 GameCanvas.state = GameCanvas.stateGame;
	 }

	 private static void await(String what, BooleanSupplier condition) throws InterruptedException {
		 // Polls every 10 ms and fails with the description once 15 seconds pass.
		 for (long end = System.currentTimeMillis() + 15000; !condition.getAsBoolean(); Thread.sleep(10)) {
			 assertTrue("timed out waiting: " + what, System.currentTimeMillis() < end);
		 }
	 }

	 private static Field field(Class<?> type, String name) throws Exception {
		 Field f = type.getDeclaredField(name);
		 f.setAccessible(true);
		 return f;
	 }

	 private Object get(String name) {
		 try {
			 // Any reflection failure becomes an AssertionError, so these readers can be called
			 // inside BooleanSupplier lambdas, which cannot throw checked exceptions.
			 return field(GameCanvas.class, name).get(canvas);
		 } catch (Exception e) {
			 throw new AssertionError(e);
		 }
	 }

	 private boolean is(String name) {
		 return (Boolean) get(name);
	 }

	 private int score() {
		 return (Integer) get("score");
	 }

	 private Sprite player() {
		 return ((unnamed.Player) get("player")).sprite;
	 }

	 private Sprite prey(int lane) {
		 // Lanes 0 to 3, as in Prey: 0 and 1 move right, 2 and 3 move left.
		 return ((Prey[]) get("lanes"))[lane].getSprite();
	 }

	 private Sprite hitbox(int n) {
		 return ((Sprite[]) get("hitboxes"))[n];
	 }

	 private Sprite sprite(String name) {
		 // Any name other than explosion or leftFlyer is cast to RightFlyer.
		 return name.equals("explosion") ? ((Explosion) get(name)).getSprite()
				 : name.equals("leftFlyer") ? ((LeftFlyer) get(name)).getSprite() : ((RightFlyer) get(name)).getSprite();
	 }

	 private boolean musicPlays() {
		 try {
			 // Null until the canvas's SoundPlayer has played once, which counts as no music.
			 Player music = (Player) field(unnamed.SoundPlayer.class, "music").get(get("sound"));
			 return music != null && music.getState() == Player.STARTED;
		 } catch (Exception e) {
			 throw new AssertionError(e);
		 }
	 }

	 private static int pixel(int x, int y) {
		 int[] rgb = new int[1];
		 // Reads what the host has actually drawn, not what the sprites claim.
		 DeviceFactory.getDevice().getDeviceDisplay().getDisplayImage().getRGB(rgb, 0, 1, x, y, 1, 1);
		 // The alpha byte is masked off, so results compare with plain colours such as 0xFF0000.
		 return rgb[0] & 0xFFFFFF;
	 }

	 private static int colour(Image image) {
		 int[] rgb = new int[1];
		 // An image's top-left pixel serves as its colour when the screen is checked for it.
		 image.getRGB(rgb, 0, 1, 0, 0, 1, 1);
		 return rgb[0] & 0xFFFFFF;
	 }

	 // whether any pixel of the row from x0 to x1 has the colour
	 private static boolean rowHas(int y, int x0, int x1, int colour) {
		 // x1 is exclusive.
		 for (int x = x0; x < x1; x++) {
			 if (pixel(x, y) == colour) {
				 return true;
			 }
		 }
		 return false;
	 }

	 private void steps(int n) throws InterruptedException {
		 int from = (Integer) get("tick");
		 // The game steps once each time the tick field grows, so this waits for n steps whatever
		 // the timer's rate.
		 await(n + " steps", () -> (Integer) get("tick") >= from + n);
	 }

	 private void tap(int x, int y) {
		 // Both events are sent, since MenuScreen acts only on a release.
		 display.pointerPressed(x, y);
		 display.pointerReleased(x, y);
	 }

	 // the ready image is gone; the player is hidden so that no flyer ends the game by chance
	 private void play() throws InterruptedException {
		 await("play begins", () -> !is("showingReady"));
		 player().setVisible(false);
	 }

	 // one prey placed on the player's hitbox, which a move to the right has placed; it is placed
	 // between two frames, so that no move of the game's own undoes it
	 private void eat() throws InterruptedException {
		 int before = score();
		 display.keyPressed(Canvas.KEY_NUM6);
		 steps(1);
		 display.keyReleased(Canvas.KEY_NUM6);
		 // The lane follows the number of preys eaten: score 0 uses lane 0, 30 uses lane 3 and 40
		 // wraps to lane 0.
		 Sprite prey = prey(before / 10 % 4);
		 Display.getDisplay(MIDletBridge.getCurrentMIDlet()).callSerially(() -> {
			 prey.setPosition(hitbox(0).getX(), hitbox(0).getY());
			 // Shown again in case the prey had vanished at an edge.
			 prey.setVisible(true);
		 });
		 // Equality fails if a second prey were eaten, so exactly one must score.
		 await("the prey is eaten", () -> score() == before + 10);
	 }

	 // the player is put in the left flyer's way
	 private void meetFlyer() throws InterruptedException {
		 Sprite flyer = sprite("leftFlyer"), player = player();
		 // The flyer must be further right than one player width, so that the player placed to its
		 // left keeps x above 0.
		 await("a flyer comes", () -> flyer.isVisible() && flyer.getX() > player.getWidth());
		 // Vertically centred on the flyer and just ahead of it as it flies left.
		 player.setPosition(flyer.getX() - player.getWidth(), flyer.getY() + flyer.getHeight() / 2 - player.getHeight() / 2);
		 player.setVisible(true);
		 await("the game is over", () -> is("gameOver"));
	 }

	 private void reachMenu() throws InterruptedException {
		 play();
		 meetFlyer();
		 await("the menu", () -> GameCanvas.state == GameCanvas.stateMenu);
	 }

	 @Test
	 public void startShowsTheReadyImageThenPlay() throws Exception {
		 assertEquals(240, canvas.getWidth());
		 assertEquals(320, canvas.getHeight());
		 assertTrue(is("showingReady"));
		 int ready = colour((Image) get("readyImage"));
		 // The centre of the 240x320 screen shows the ready image.
		 await("the ready image", () -> pixel(120, 160) == ready);
		 long shown = System.currentTimeMillis();
		 play();
		 // The ready image stays for more than a second before play.
		 assertTrue(System.currentTimeMillis() - shown > 1000);
		 Sprite sound = (Sprite) get("soundToggle");
		 // Top banner near y 5, bottom banner near y 315, pause button in the bottom-left corner,
		 // exit button in the bottom-right corner, and the sound icon where its sprite lies.
		 await("the banners, the buttons and the sound icon", () -> pixel(120, 5) == colour(AdBanner.topImage)
				 && pixel(120, 315) == colour(AdBanner.bottomImage) && pixel(2, 318) == colour(UiAssets.pauseButtonImage)
				 && pixel(238, 318) == colour(UiAssets.exitButtonImage) && pixel(sound.getX() + 2, sound.getY() + 2) == colour((Image) get("soundImage")));
		 assertEquals(0, score());
		 // A black pixel in row 42, just under the 35 high top banner, between x 90 and 150.
		 await("the score is written", () -> rowHas(42, 90, 150, 0));
	 }

	 @Test
	 public void keysAndTouchesSteerThePlayer() throws Exception {
		 play();
		 Sprite player = player();
		 int x = player.getX(), y = player.getY();
		 display.keyPressed(Canvas.KEY_NUM6);
		 await("moves right", () -> player.getX() > x + 10);
		 display.keyReleased(Canvas.KEY_NUM6);
		 steps(1);
		 int stopped = player.getX();
		 steps(3);
		 assertEquals(stopped, player.getX());
		 int frame = player.getFrame();
		 // Frames 9 to 11 show the player facing right, and 12 to 14 facing left.
		 assertTrue("faces right", frame >= 9 && frame <= 11);
		 await("idles animated", () -> player.getFrame() != frame && player.getFrame() >= 9 && player.getFrame() <= 11);
		 // A touch above the player moves it up while held.
		 display.pointerPressed(120, 60);
		 await("a touch above moves up", () -> player.getY() < y - 10);
		 display.pointerReleased(120, 60);
		 int up = player.getY();
		 display.keyPressed(98);
		 await("moves down", () -> player.getY() > up + 5);
		 display.keyReleased(98);
		 display.pointerPressed(10, 200);
		 await("a touch in the left quarter moves left", () -> player.getX() < stopped - 10);
		 display.pointerReleased(10, 200);
		 steps(1);
		 int left = player.getX();
		 steps(3);
		 assertEquals(left, player.getX());
		 assertTrue("faces left", player.getFrame() >= 12 && player.getFrame() <= 14);
	 }

	 @Test
	 public void edgesAndBannersStopThePlayer() throws Exception {
		 play();
		 Sprite player = player();
		 // Each row gives a key, then an x and a y already at that key's limit; bottom limit at
		 // 240x320 with a 40 high sprite is 320 - 35 - 32 = 253, a fifth of the player over the
		 // banner.
		 int[][] limits = {{Canvas.KEY_NUM6, 240 - player.getWidth(), 150}, {Canvas.KEY_NUM4, 0, 150},
				 {Canvas.KEY_NUM2, 100, AdBanner.margin}, {Canvas.KEY_NUM8, 100, 320 - AdBanner.margin - 4 * player.getHeight() / 5}};
		 for (int[] limit : limits) {
			 player.setPosition(limit[1], limit[2]);
			 display.keyPressed(limit[0]);
			 steps(3);
			 display.keyReleased(limit[0]);
			 steps(1);
			 assertEquals(limit[1], player.getX());
			 assertEquals(limit[2], player.getY());
		 }
	 }

	 @Test
	 public void preyCrossAllFourLanesAndVanishAtTheFarEdge() throws Exception {
		 play();
		 for (int lane = 0; lane < 4; lane++) {
			 Sprite prey = prey(lane);
			 // way makes the distance from the entry edge positive for both directions.
			 int entry = lane < 2 ? -prey.getWidth() : 240, way = lane < 2 ? 1 : -1;
			 assertTrue("between the banners", prey.getY() >= AdBanner.margin && prey.getY() + prey.getHeight() <= 320 - AdBanner.margin);
			 await("lane " + lane + " crosses", () -> prey.isVisible() && (prey.getX() - entry) * way > 10);
			 await("lane " + lane + " animates", () -> prey.getFrame() != 0);
		 }
		 assertTrue("each lane has its own row", prey(0).getY() < prey(1).getY() && prey(1).getY() < prey(2).getY() && prey(2).getY() < prey(3).getY());
		 Sprite right = prey(1), left = prey(2);
		 // Each prey is put one move from leaving, lane 1 at the right edge and lane 2 at the
		 // left.
		 right.setPosition(238, right.getY());
		 left.setPosition(2 - left.getWidth(), left.getY());
		 // Back at entry, the right-moving prey is at x below 0 and the left-moving one at 240.
		 await("both vanish and go back to their entry edge", () -> right.getX() < 0 && left.getX() > 200);
	 }

	 @Test
	 public void eatingScoresTenWithAnExplosionAndGrowsEveryHundred() throws Exception {
		 play();
		 Sprite explosion = sprite("explosion");
		 eat();
		 assertTrue(explosion.isVisible());
		 // The explosion is placed where the prey was eaten, on hitbox 0.
		 assertEquals(hitbox(0).getX(), explosion.getX());
		 await("the explosion ends", () -> !explosion.isVisible());
		 assertTrue("not grown yet", player().getFrame() >= 9 && player().getFrame() <= 11);
		 // Each eat adds 10, so ten eats in all reach 100.
		 while (score() < 100) {
			 eat();
		 }
		 // Frames 6 to 8 are the grown player facing right.
		 await("grown", () -> player().getFrame() >= 6 && player().getFrame() <= 8);
	 }

	 @Test
	 public void flyersCrossAndBlowUpPreyWithoutScore() throws Exception {
		 play();
		 Sprite left = sprite("leftFlyer"), right = sprite("rightFlyer");
		 await("the left flyer enters at the right edge", () -> left.isVisible() && left.getX() > 200);
		 int x = left.getX();
		 assertTrue(left.getY() >= 45 && left.getY() <= 270);
		 await("and flies left", () -> left.getX() < x - 10);
		 await("the right flyer enters at the left edge", () -> right.isVisible() && right.getX() < 0);
		 int rx = right.getX();
		 await("and flies right", () -> right.getX() > rx + 10);
		 await("the left flyer is well in", () -> left.isVisible() && left.getX() > 60 && left.getX() < 200);
		 Sprite prey = prey(0);
		 Display.getDisplay(MIDletBridge.getCurrentMIDlet()).callSerially(() -> {
			 // Just left of the flying-left flyer and centred on it, so its next moves meet the
			 // prey.
			 prey.setPosition(left.getX() - prey.getWidth(), left.getY() + left.getHeight() / 2 - prey.getHeight() / 2);
			 prey.setVisible(true);
		 });
		 // Lane 0 enters from the left, so x below 0 shows it went back.
		 await("the prey explodes and goes back to its entry edge", () -> prey.getX() < 0 && sprite("explosion").isVisible());
		 assertEquals(0, score());
	 }

	 @Test
	 public void aFlyerOnThePlayerEndsTheGameAndSavesTheBest() throws Exception {
		 play();
		 eat();
		 eat();
		 meetFlyer();
		 if ((Integer) get("tick") % 60 != 0) {
			 int over = colour((Image) get("gameOverImage"));
			 await("the game-over image", () -> pixel(120, 160) == over);
		 }
		 await("the menu", () -> GameCanvas.state == GameCanvas.stateMenu);
		 RecordStore store = RecordStore.openRecordStore("MAXscore", false);
		 // Two eats made 20, saved under MAXscore at game over.
		 assertEquals("20", new String(store.getRecord(1)));
		 store.closeRecordStore();
		 // the host starts the game again with the same record stores; a lower score keeps the best
		 launch(() -> ((Common) MIDletBridge.getMicroEmulator()).initMIDlet(true));
		 play();
		 eat();
		 meetFlyer();
		 await("the menu", () -> GameCanvas.state == GameCanvas.stateMenu);
		 store = RecordStore.openRecordStore("MAXscore", false);
		 // The second game scored 10, so the best stays 20.
		 assertEquals("20", new String(store.getRecord(1)));
		 store.closeRecordStore();
	 }

	 @Test
	 public void menuPlayStartsANewGame() throws Exception {
		 reachMenu();
		 // -2 and -1 each flip the choice, ending on PLAY, and -5 chooses it.
		 display.keyPressed(-2);
		 display.keyPressed(-1);
		 display.keyPressed(-5);
		 await("a new game", () -> GameCanvas.state == GameCanvas.stateGame && is("showingReady"));
		 assertEquals(0, score());
		 assertFalse(is("gameOver"));
	 }

	 @Test
	 public void menuExitShowsTheExitScreenWithBothScores() throws Exception {
		 reachMenu();
		 // With items 40 high from y 120, y 170 gives (170 - 120) / 40 = 1, EXIT.
		 tap(120, 170);
		 await("the exit screen", () -> is("exiting"));
		 assertEquals(null, MenuScreen.instance);
		 int exit = colour((Image) get("exitImage"));
		 // The best and last scores are drawn in red in rows 108 and 156, between x 140 and 190.
		 await("the exit image with the best and the last score", () -> pixel(5, 100) == exit
				 && rowHas(108, 140, 190, 0xFF0000) && rowHas(156, 140, 190, 0xFF0000));
		 // The bottom-right exit button quits from the exit screen.
		 tap(238, 318);
		 await("its exit button quits", () -> !(MIDletBridge.getCurrentMIDlet() instanceof MiveZo));
	 }

	 @Test
	 public void pauseAndResume() throws Exception {
		 play();
		 await("music", this::musicPlays);
		 // Each pair is a key that pauses, then a key that resumes.
		 int[][] pairs = {{-1, 35}, {42, 106}, {117, -5}};
		 for (int[] pair : pairs) {
			 display.keyPressed(pair[0]);
			 await("paused by " + pair[0], () -> is("paused") && !musicPlays());
			 display.keyPressed(pair[1]);
			 await("resumed by " + pair[1], () -> !is("paused") && GameCanvas.playing && musicPlays());
		 }
		 tap(2, 318);
		 // Button frame 0 shows while paused, 1 while playing.
		 await("the pause button pauses", () -> is("paused") && UiAssets.pauseButton.getFrame() == 0);
		 tap(2, 318);
		 await("and resumes", () -> !is("paused") && UiAssets.pauseButton.getFrame() == 1);
		 tap(2, 318);
		 await("paused", () -> is("paused"));
		 int pause = colour((Image) get("pauseImage"));
		 await("the pause image", () -> pixel(120, 160) == pause);
		 tap(120, 160);
		 await("a tap on the pause image resumes", () -> !is("paused") && GameCanvas.playing);
	 }

	 @Test
	 public void theSoftKeyAndTheIconToggleTheMusic() throws Exception {
		 play();
		 await("music", this::musicPlays);
		 // The left soft key code toggles the music during play.
		 display.keyPressed(-6);
		 await("off by the soft key", () -> !musicPlays());
		 display.keyPressed(-6);
		 await("on by the soft key", this::musicPlays);
		 Sprite icon = (Sprite) get("soundToggle");
		 tap(icon.getX() + 2, icon.getY() + 2);
		 await("off by the icon", () -> !musicPlays() && icon.getFrame() == 1);
		 steps(3);
		 // Play steps do not start the music again once it is turned off.
		 assertFalse("stays off while playing", musicPlays());
		 tap(icon.getX() + 2, icon.getY() + 2);
		 await("on by the icon", this::musicPlays);
	 }

	 @Test
	 public void theRightSoftKeyQuits() throws Exception {
		 play();
		 // The right soft key code quits the MIDlet.
		 display.keyPressed(-7);
		 await("the MIDlet ends", () -> !(MIDletBridge.getCurrentMIDlet() instanceof MiveZo));
	 }

	 @Test
	 public void bannersOpenTheirLinksAndPause() throws Exception {
		 play();
		 // A tap on the top banner sends its link to the host and pauses; key 35 resumes, as in
		 // the pause test.
		 tap(120, 10);
		 await("the top link", () -> requests.toString().contains(AdBanner.topUrl) && is("paused"));
		 display.keyPressed(35);
		 tap(120, 310);
		 await("the bottom link", () -> requests.toString().contains(AdBanner.bottomUrl) && is("paused"));
		 display.keyPressed(35);
		 requests.clear();
		 display.keyPressed(-1);
		 // Key -1 chooses the top banner, marked by a green frame at row 35, the banner's lower
		 // edge.
		 await("the top banner chosen", () -> rowHas(35, 0, 10, 0x00FF00));
		 display.keyPressed(-1);
		 // menuIndex 2 is the bottom banner, marked two pixels above its top edge; -1 from the top
		 // wraps to it.
		 await("the choice wraps to the bottom banner", () -> (Integer) get("menuIndex") == 2 && rowHas(320 - 2 - AdBanner.margin, 0, 10, 0x00FF00));
		 display.keyPressed(-2);
		 await("and back to the top", () -> (Integer) get("menuIndex") == 0);
		 display.keyPressed(-5);
		 await("fire opens a link", () -> requests.toString().contains(AdBanner.topUrl));
	 }

	 @Test
	 public void aTurnedScreenStopsPlayUntilTurnedBack() throws Exception {
		 play();
		 J2SEDeviceDisplay device = (J2SEDeviceDisplay) DeviceFactory.getDevice().getDeviceDisplay();
		 // A 320x240 display turns the screen; sizeChanged tells the canvas of the new size.
		 device.setDisplayRectangle(new Rectangle(0, 0, 320, 240));
		 display.sizeChanged();
		 // White warning text in row 60, and play stops.
		 await("the warning", () -> !GameCanvas.playing && rowHas(60, 100, 220, 0xFFFFFF));
		 device.setDisplayRectangle(new Rectangle(0, 0, 240, 320));
		 display.sizeChanged();
		 await("the game draws again", () -> pixel(120, 5) == colour(AdBanner.topImage));
	 }

	 @Test
	 public void storageKeepsOnlyTheLastValue() throws Exception {
		 Storage.save("MAXscore", "30");
		 // The second save overwrites record 1 instead of adding another.
		 Storage.save("MAXscore", "40");
		 RecordStore store = RecordStore.openRecordStore("MAXscore", false);
		 assertEquals(1, store.getNumRecords());
		 assertEquals("40", new String(store.getRecord(1)));
		 store.closeRecordStore();
	 }
}
