/*
 * Plays one MIDI resource through MMAPI. The first play builds the player and sets it looping,
 * later plays start it only when it is not already started, and stop halts it once it has been
 * built.
 */
package unnamed;

import javax.microedition.media.Manager;

//Looping sounds; sound 1 is the music
public final class SoundPlayer {

	 private javax.microedition.media.Player music;

	 // starts sound n looping unless it already plays
	 public void play(int n) {
		 try {
			 if (music == null) {
				 music = Manager.createPlayer(getClass().getResourceAsStream("/res/items/sound/" + n + ".mid"), "audio/midi");
				 // A loop count of -1 repeats the sound without end.
				 music.setLoopCount(-1);
			 }
			 if (music.getState() != javax.microedition.media.Player.STARTED) {
				 music.start();
			 }
		 } catch (Exception e) {
			 System.out.println("Exception play--SoundPlayer " + e);
		 }
	 }

	 public void stop(int n) {
		 try {
			 if (music != null) {
				 music.stop();
			 }
		 } catch (Exception e) {
			 System.out.println("Exception stop--SoundPlayer " + e);
		 }
	 }
}
