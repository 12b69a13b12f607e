/*
 * Runs one screen of the game and drives its loop: each paint() call draws the scene and, while
 * play is active, also advances it by moving the player, testing hits, moving enemies and picking
 * the player's animation frame. Key and pointer handlers only set direction, pause and menu flags,
 * which the next paint() reads. A Timer schedules a GameTimerTask built on this canvas every 50 ms
 * after a 100 ms delay. State, playing, paused, score and highScore are static, so every instance
 * shares them. The constructor must load images before creating sprites, and reset() needs those
 * sprites.
 */
package miveZo;

import java.io.IOException;
import java.util.Random;
import java.util.Timer;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

import unnamed.Prey;

//Game class
public final class GameCanvas extends Canvas {

	 /**
	  * Created once in the constructor; its task keeps running for the life of the canvas.
	  */
	 private Timer timer;
	 /**
	  * menuIndex 1 is the game row, 0 selects the top banner and menuSize + 1 selects the bottom
	  * banner.
	  */
	 private int menuSize = 1;
	 public int screenHeight = ScreenSize.height;
	 public int screenWidth = ScreenSize.width;
	 /**
	  * Y coordinate where the top banner ends and the score is drawn; the constructor sets it from
	  * screen height.
	  */
	 private static int barHeight = 0;
	 /**
	  * Starts at 1 after reset(); the soft keys step it, and it picks which banner bar
	  * drawMenuBars() highlights.
	  */
	 private int menuIndex = 1;
	 /**
	  * With both wrapFlags true, minMenuIndex is 0 and maxMenuIndex is menuSize + 1 = 2, so
	  * menuIndex cycles through 0, 1 and 2.
	  */
	 private int minMenuIndex;
	 private int maxMenuIndex;
	 /**
	  * The first flag lets menuIndex reach the top banner row (0), and the second lets it reach
	  * the bottom one (menuSize + 1).
	  */
	 private static boolean[] wrapFlags ={true, true};   
	 /**
	  * Cleared by sizeChanged() when the canvas differs from ScreenSize; paint() and keyPressed()
	  * do nothing else while it is false.
	  */
	 private boolean orientationOk = true;
	 /**
	  * Gates the per-frame update in paint() together with gameOver, paused and showingReady.
	  */
	 public static boolean playing = true;
	 // game states
	 public static int stateGame = 1;
	 private static int stateOptions = 2;
	 public static int stateMenu = 3;
	 /**
	  * paint() draws the game for stateGame and the menu for stateMenu, and game over switches to
	  * stateMenu when a menu exists.
	  */
	 public static int state = stateGame;
	 // number of lanes
	 private int laneCount;
	 // class references
	 private MiveZo midlet;
	 private unnamed.Background backdrop;
	 /**
	  * Four lanes: indices 0 and 1 move rightward and are hidden past rightLimit, and indices 2
	  * and 3 move leftward and are hidden once fully past x 0.
	  */
	 private Prey[] lanes;
	 private unnamed.Player player;
	 private unnamed.Explosion explosion;
	 private unnamed.LeftFlyer leftFlyer;
	 private unnamed.RightFlyer rightFlyer;
	 private unnamed.SoundPlayer sound;
	 private MenuScreen menu;
	 // timers
	 private int tick;
	 private int laneIndex;
	 private int spawnY;
	 /**
	  * Rolled as 0 or 1 in each updateEnemies() call; the right flyer may spawn only when it is 1.
	  */
	 private int sideRoll;
	 private Random laneRandom;
	 private Random positionRandom;
	 /**
	  * Counts frames the explosion has been visible; it hides at 3.
	  */
	 private int explosionTimer;
	 /**
	  * Frame 11 is the first right-facing idle frame, used at reset.
	  */
	 private int idleFrame;
	 /**
	  * Pressing a key or touching sets these flags, and releasing clears them; paint() moves the
	  * player along at most one of them per frame.
	  */
	 private boolean moveLeft, moveRight, moveUp, moveDown;
	 private static int scrollOffset;
	 /**
	  * Movement bounds: right edge is the screen width, top and bottom are inset by
	  * AdBanner.margin.
	  */
	 private static int rightLimit; 
	 private static int topLimit;
	 private static int bottomLimit;
	 /**
	  * Goes up by 10 for each lane the player hits, and its hundreds band picks the player's frame
	  * set.
	  */
	 private static int score;
	 /**
	  * Persisted under "MAXscore" and replaced on game over only when beaten.
	  */
	 private static int highScore=0;
	 
	 // game visuals
	 private Image bloodIcon, gameOverImage;
	 private Sprite pauseSprite;
	 /**
	  * Index 0 follows the player's front, 1 the left flyer's leading edge and 2 the right
	  * flyer's; all share the blood icon image.
	  */
	 private Sprite[] hitboxes;
	 /**
	  * Two-frame toggle: frame 0 means sound on and frame 1 means sound off; paint() keeps music
	  * playing while it shows 0.
	  */
	 private Sprite soundToggle;
	 private boolean dialogOpen;
	 private Image readyImage;
	 private Image pauseImage;
	 private Image exitImage;
	 private Image soundImage;
	 private int index;
	 /**
	  * A new lane is offered every 8 ticks.
	  */
	 private int spawnInterval;
	 private boolean gameOver;
	 /**
	  * While true the ready image is shown and no update runs.
	  */
	 private boolean showingReady;
	 private boolean showingMenu;
	 /**
	  * Once set, paint() draws the final score screen over the scene.
	  */
	 private static boolean exiting;
	 private static boolean paused;
	 private Font font;
	
	 /**
	  * The order of calls matters: components are built before loadImages() loads their images,
	  * createSprites() uses those images, and reset() then positions the new sprites.
	  */
	 GameCanvas(MiveZo midlet) {
		//Screen
       
		 laneCount = 4; lanes = new Prey[laneCount];
		 hitboxes = new Sprite[3];
		 this.setFullScreenMode(true);
        // Register
		 this.midlet = midlet;
		 // the best score of earlier sessions
		 highScore=Integer.parseInt(Storage.load("MAXscore", "0"));
		// bar height by screen size
        if(screenHeight<=320){
       	 // For example, a 320-pixel-high screen gets 35 and a 400-pixel-high one gets 50.
       	 barHeight=35;
        }else{
        	 barHeight=50;
        }
		 //font
		 if(screenHeight<=240){
			 // Screens up to 240 pixels high get the small bold font; taller ones get the large
			 // one.
			 font=Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL);
		 }else{
				 font=Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_LARGE);
			 }
			 
        menu=new MenuScreen(midlet);
        backdrop = new unnamed.Background(this);
        // set lane specifications
        for (index = 0; index < laneCount; index++) {
            // Each lane is told the total lane count; loadImages() later gives lane i image number
            // i + 1.
            lanes[index] = new Prey(this, laneCount);
        }
        player = new unnamed.Player(this);
        explosion = new unnamed.Explosion(this);
        leftFlyer = new unnamed.LeftFlyer(this);
        rightFlyer = new unnamed.RightFlyer(this);
		sound = new unnamed.SoundPlayer();
		 // check for wrap flag to setup variables
		 if(wrapFlags[0]){
		 minMenuIndex=0;
		 }else{
		 minMenuIndex=1;
		 }
		 if(wrapFlags[1]){
		 maxMenuIndex=menuSize+1;
		 }else{
		 maxMenuIndex=menuSize;
		 }
        loadImages();
        createSprites();
	    reset();
	    if(timer==null){
	    timer = new Timer();
		// The first run comes 100 ms after construction and then one every 50 ms.
		timer.schedule(new GameTimerTask(this), 100, 50);
	    }
		 
    }
	 

    /**
     * Restores every per-round flag, the bounds, the sprite positions and the score, but keeps
     * highScore, so a new round can start on the same canvas. Setting showingReady makes the next
     * paints show the ready image before play resumes.
     */
    public final void reset() {
        //Reset Variables and Game Data
    	menuIndex=1;
        showingReady = true;
        { paused = false;gameOver = false;dialogOpen = false;showingMenu = false;playing=true; exiting=false;}
        scrollOffset = 0;
        rightLimit = screenWidth;
        topLimit = AdBanner.margin;
        bottomLimit = screenHeight - AdBanner.margin;
        laneRandom = new Random(); positionRandom = new Random();
        backdrop.sprite.setPosition(0,0);
        tick = 0;idleFrame=11;
        player.sprite.setFrame(idleFrame);
        // Puts the sound toggle near the right edge, below the top banner: at width 240 its x is
        // 238 minus its frame width, and its y is the banner height plus height / 25.
        soundToggle.setPosition(238*screenWidth/240-soundToggle.getWidth(), AdBanner.topImage.getHeight()+screenHeight/25);
        soundToggle.setFrame(0);
        // The pause button sits at the bottom-left corner; frame 1 marks the game as running.
        UiAssets.pauseButton.setPosition(0, screenHeight-UiAssets.pauseButtonImage.getHeight());
        UiAssets.pauseButton.setFrame(1);
        pauseSprite.setPosition(screenWidth / 2 -pauseSprite.getWidth()/2, screenHeight / 2 -pauseSprite.getHeight()/2);
        soundToggle.setFrame(0); spawnInterval = 8;
        player.reset();
        // Each lane goes back to its own start for its index and is deactivated, so lanes only
        // reappear through updateEnemies().
        for (index = 0; index < laneCount; index++) { lanes[index].resetPosition(index);lanes[index].setActive(false);}
        explosion.setActive(false);
        leftFlyer.setActive(false);
        rightFlyer.setActive(false);
        score=0;
    }

    /**
     * Sets orientationOk to true only when the new size matches ScreenSize exactly.
     */
    protected final void sizeChanged(int width, int height) {
    	if(width==ScreenSize.width&&height==ScreenSize.height){
    	orientationOk=true;
    	}else{
    	 orientationOk=false;
    	}
    }

    /**
     * Paints and also advances the game, so the game moves one step per repaint, not per timer
     * period.
     */
    protected final void paint(Graphics g) {
    	if(!orientationOk){
    		// Play stays stopped after the orientation comes back until a key or pointer action
    		// sets playing again.
    		playing=false;
		drawOrientationError(g);
		return;
	}

        g.setColor(25, 25, 25);
        g.fillRect(0, 0, screenWidth, screenHeight);
        g.setClip(0, 0, screenWidth, screenHeight);
        g.setColor(255, 255, 255);
   if (state == stateGame){
        // Hitboxes are painted before the backdrop, so later layers draw over them.
        for (index = 0; index < 3; index++) hitboxes[index].paint(g);
        backdrop.paint(g);
        explosion.paint(g);
        leftFlyer.paint(g);
        for (index = 0; index < laneCount; index++) lanes[index].paint(g);
        rightFlyer.paint(g);
           //Ready Image
        if (showingReady) { 
                   g.drawImage(readyImage, screenWidth/ 2, screenHeight/ 2, Graphics.HCENTER|Graphics.VCENTER);
                   // Trace: tick counts 0 to 41 with the image shown; at 41 the flag clears and
                   // tick resets to 0, then the increment leaves it at 1, so the image stays for
                   // 42 frames.
                   if (tick > 40) {
                	   showingReady = false;
                	   tick = 0;
                          }
                      tick++;
        
        }
        //Font and Color Set
        g.setFont(font);
        g.setColor(0, 0, 0);
        if(!showingReady){
        soundToggle.paint(g);
        player.sprite.paint(g);
         if (paused){
         	// While paused, every frame stops the music and switches the pause button to frame 0.
         	sound.stop(1);
         	pauseSprite.paint(g);
         	UiAssets.pauseButton.setFrame(0);
         }
         // The score sits just under the top banner: at height 640 its y is 50 + 2*640/320 = 54.
         if(screenHeight<=320){
         g.drawString("SCORE: "+score, screenWidth / 2,  barHeight, Graphics.HCENTER|Graphics.TOP);
         }else{
         if(screenHeight>320){
         g.drawString("SCORE: "+score, screenWidth / 2,  barHeight+2*screenHeight/320, Graphics.HCENTER|Graphics.TOP);
         }
      }
        }
        // game update
		 if(playing&& !gameOver && !paused && !showingReady) {
			 if(leftFlyer.getSprite().isVisible()){
				 // The left flyer animates on every update frame here, and updateEnemies()
				 // animates it again on ticks that are multiples of 3.
				 leftFlyer.animate();
		            }
			 if((soundToggle.getFrame()==0)){
					// Called on every update frame while the toggle shows sound on.
					sound.play(1);    
	             }
			 // Only one axis moves per frame, in the order right, left, up, down. Each edge is
			 // checked before the move, so the sprite can go past it by up to one speed step.
			 if (moveRight){ 
				 if ((player.sprite.getX() + player.sprite.getWidth()) < rightLimit) {
					 player.moveX(player.speedX);
				 }  
			 }else {
				if(moveLeft )	 {
				if(player.sprite.getX()>0){
					player.moveX(-player.speedX);
				}
				 }
				else if(moveUp)
				 {
				 if (player.sprite.getY() > topLimit) {
			    player.moveY(-player.speedY);
				 }
				 }
			 else 
			 if(moveDown){
				 // Down stops when four fifths of the sprite's height reaches bottomLimit, so the
				 // bottom fifth may run past it.
				 if (player.sprite.getY() + 4*player.sprite.getHeight()/5 < bottomLimit) {
				 { player.moveY(player.speedY); }
				}
			 }
			}
			// place the player's hitbox by frame
			if(moveLeft||moveRight||moveUp||moveDown){
              if(player.sprite.getFrame()==11|| player.sprite.getFrame()==10|| player.sprite.getFrame()==9 ){
              hitboxes[0].setPosition(player.sprite.getX()+2*player.sprite.getWidth()/3, player.sprite.getY()+player.sprite.getHeight()/2);
              }else
               if(player.sprite.getFrame()==8|| player.sprite.getFrame()==7|| player.sprite.getFrame()==6 ){
              hitboxes[0].setPosition(player.sprite.getX()+3*player.sprite.getWidth()/4, player.sprite.getY()+player.sprite.getHeight()/2);
              }else
               if(player.sprite.getFrame()==5|| player.sprite.getFrame()==4|| player.sprite.getFrame()==3 ){
              hitboxes[0].setPosition(player.sprite.getX()+4*player.sprite.getWidth()/5, player.sprite.getY()+player.sprite.getHeight()/2);
              }else
               if(player.sprite.getFrame()==2|| player.sprite.getFrame()==1|| player.sprite.getFrame()==0 ){
              hitboxes[0].setPosition(player.sprite.getX()+5*player.sprite.getWidth()/6, player.sprite.getY()+player.sprite.getHeight()/2);
              }else
               if(player.sprite.getFrame()==12|| player.sprite.getFrame()==13|| player.sprite.getFrame()==14 ){
              hitboxes[0].setPosition(player.sprite.getX()+(player.sprite.getWidth()/4), player.sprite.getY()+player.sprite.getHeight()/2);
              }else
               if(player.sprite.getFrame()==15|| player.sprite.getFrame()==16|| player.sprite.getFrame()==17 ){
              hitboxes[0].setPosition(player.sprite.getX()+(player.sprite.getWidth()/5), player.sprite.getY()+player.sprite.getHeight()/2);
              }else
               if(player.sprite.getFrame()==18 || player.sprite.getFrame()==19|| player.sprite.getFrame()==20){
              hitboxes[0].setPosition(player.sprite.getX()+(player.sprite.getWidth()/6) , player.sprite.getY()+player.sprite.getHeight()/2);
              }else
               if(player.sprite.getFrame()==21 || player.sprite.getFrame()==22 || player.sprite.getFrame()==23) {
              hitboxes[0].setPosition(player.sprite.getX(), player.sprite.getY()+player.sprite.getHeight()/2);
              }
			}
			// Hits are tested before updateEnemies() moves the lanes, so they use positions from
			// the previous frame.
			checkCollisions();
	        updateEnemies();
	        // frame by score and direction
	        //right
	        if(moveRight &&score<100){
	        	player.sprite.setFrame(11);
	        }else
	        if(moveRight &&score<200&&score>=100){
	        	player.sprite.setFrame(8);
	        }else	
	        if(moveRight &&score<300&&score>=200) {
	        	player.sprite.setFrame(5);
	        }else	
	        	if(moveRight &&score<400&&score>=300) {
		        	player.sprite.setFrame(2);
		        }else	
				 if(moveRight&&score>=400) {
			        	player.sprite.setFrame(2);
			        }else
	        //left
	        if(moveLeft &&score<100){
	        	player.sprite.setFrame(12);
	        }else
	        if(moveLeft &&score>=100&&score<200) {
	        	player.sprite.setFrame(15);
	        }else	
	        if(moveLeft &&score>=200&&score<300){
	        	player.sprite.setFrame(18);
	        }else	
	        	if(moveLeft &&score>=300&&score<400){
		        	player.sprite.setFrame(21);
		        }else
				if(moveLeft&&score>=400){	
			        	player.sprite.setFrame(21);
			        }else 
			        // center 	       
				        if(score<100&& player.sprite.getFrame()==12){
				        	player.sprite.setFrame(12);
				        }else 
				        if(score<100&& player.sprite.getFrame()==11){
				        	player.sprite.setFrame(11);
				        }else 
				        if(score>=100&&score<200&&player.sprite.getFrame()==12){
				        	player.sprite.setFrame(15);
				        }else 
				        if(score>=100&&score<200&&player.sprite.getFrame()==11){
				        	player.sprite.setFrame(8);
				        }else 
				        if(score>=200&&score<300&&player.sprite.getFrame()==15){
				        	player.sprite.setFrame(18);
				        }else
				        if(score>=200&&score<300&&player.sprite.getFrame()==8){
				        	player.sprite.setFrame(5);
				        }else 
				        if(score>=300&&score<400&&player.sprite.getFrame()==18){
				        	player.sprite.setFrame(21);
				        }else
				        if(score>=300&&score<400&&player.sprite.getFrame()==5){
				        	player.sprite.setFrame(2);
				        }else 
				        if(score>=400&&player.sprite.getFrame()==18){
				        	player.sprite.setFrame(21);
				        }else
				        if(score>=400&&player.sprite.getFrame()==5){
				        	player.sprite.setFrame(2);
				        }
	        // idle animation while not moving
	        if(!moveRight&&!moveLeft&&!moveUp&&!moveDown){
	            if(player.sprite.getFrame()>9&& player.sprite.getFrame()<12){
	            	player.sprite.prevFrame();
	            		}else
	            	if(player.sprite.getFrame()==9){
	            		player.sprite.setFrame(11);
	            		}else
	                if(player.sprite.getFrame()<14&& player.sprite.getFrame()>11){
	           		player.sprite.nextFrame();
	                      }else
	                if(player.sprite.getFrame()==14){
	            		player.sprite.setFrame(12);
	            		}else
	                if(player.sprite.getFrame()>6&& player.sprite.getFrame()<15){
	           		player.sprite.prevFrame();
	                      }else
	                if(player.sprite.getFrame()==6){
	            		player.sprite.setFrame(8);
	            		}else
	                if(player.sprite.getFrame()<17&& player.sprite.getFrame()>14){
		           		player.sprite.nextFrame();
		                      }else
	                if(player.sprite.getFrame()==17){
		            		player.sprite.setFrame(15);
		            		}else 
	                if(player.sprite.getFrame()>3&& player.sprite.getFrame()<6){
		           		player.sprite.prevFrame();
		                      }else
		                if(player.sprite.getFrame()==3){
		            		player.sprite.setFrame(5);
		            		}else
	                if(player.sprite.getFrame()<20&& player.sprite.getFrame()>17){
		           		player.sprite.nextFrame();
		                      }else
	                if(player.sprite.getFrame()==20){
		            		player.sprite.setFrame(18);
		            		}else 
	                if(player.sprite.getFrame()>0&& player.sprite.getFrame()<3){
		           		player.sprite.prevFrame();
                       } else
				        if(player.sprite.getFrame()==0){
				            		player.sprite.setFrame(2);
				            		}else
	                if(player.sprite.getFrame()<23&& player.sprite.getFrame()>20){
		           		player.sprite.nextFrame();
		                      }else 
				        if(player.sprite.getFrame()==23 ){
				           		player.sprite.setFrame(21);
				               }
			}
	           // The host's pixel-level test throws for any frame but the first of a one-row strip,
	           // which the player's 24 frames are, so the player is tested by its frame's box.
	           if (leftFlyer.getSprite().isVisible() && hitboxes[1].collidesWith(player.sprite, false)||rightFlyer.getSprite().isVisible() &&  hitboxes[2].collidesWith(player.sprite, false)) 
		           {
				  gameOver = true;
		           }
	           // Marks the game as running each update frame; a paused frame earlier set it to 0.
	           UiAssets.pauseButton.setFrame(1);
		 }
		// The game-over image shows until tick reaches a multiple of 60. At that point a new best
		// is saved first, and on a later frame (tick no longer advances) the menu or the exit
		// screen is chosen. Example: tick 125 shows the image for 55 frames, until 180.
		if (gameOver) {
		  // stop sound
			sound.stop(1);
			if(tick%60==0){
					if(score>highScore){
			            highScore=score;
		             Storage.save("MAXscore", ""+highScore);
					}else{
			            // With a menu present, control goes to the menu state. Without one, the
			            // round ends on the exit screen, and gameOver is cleared so this branch
			            // stops running.
			            if(MenuScreen.instance!=null){
		             playing=false;
		                state=stateMenu;
			            }else{
			            tick=0;
						gameOver = false;
			        	playing = false;
			        	exiting=true;  
			        	System.out.println("Now Game Exit True : ");
			            }
					}
			          }else{
		    	 		g.drawImage(gameOverImage,this.getWidth()/2-gameOverImage.getWidth()/2, screenHeight/2-gameOverImage.getHeight()/2, 0);  
		              	tick++;
		    	         }    
		}  
		// Draws the final screen: the backdrop, a full-screen image, and the best and last scores
		// at 162/240 of the width. The y values use tuned numerators over 320: 97 below 320, 101
		// at exactly 320, and 103 at 400 and above. On a 240x320 screen the best score sits at
		// (162, 101).
		if(exiting){
				 g.setColor(255, 0,0);
				 backdrop.paint(g);
		    	 g.drawImage(exitImage,0,0, 0);
		    	 g.setFont(font);
		    		if(screenHeight==320){ 
		    	 g.drawString(""+highScore, 162*screenWidth/240, 101*screenHeight/320, Graphics.HCENTER|Graphics.TOP);
		    	 g.drawString(""+score, 162*screenWidth/240, 149*screenHeight/320, Graphics.HCENTER|Graphics.TOP);
		    		}else{
			    	 if(screenHeight==400){ 
			 		    	 g.drawString(""+highScore, 162*screenWidth/240, 103*screenHeight/320, Graphics.HCENTER|Graphics.TOP);
			 		    	 g.drawString(""+score, 162*screenWidth/240, 149*screenHeight/320, Graphics.HCENTER|Graphics.TOP);
			 		}else{
				    	 if(screenHeight>400){ 
				 		    	 g.drawString(""+highScore, 162*screenWidth/240, 103*screenHeight/320, Graphics.HCENTER|Graphics.TOP);
				 		    	 g.drawString(""+score, 162*screenWidth/240, 149*screenHeight/320, Graphics.HCENTER|Graphics.TOP);
				 		}else{
					    	 if(screenHeight<320){ 
					 		    	 g.drawString(""+highScore, 162*screenWidth/240, 97*screenHeight/320, Graphics.HCENTER|Graphics.TOP);
					 		    	 g.drawString(""+score, 162*screenWidth/240, 149*screenHeight/320, Graphics.HCENTER|Graphics.TOP);
					 		}
						}
					}
			}
		 }	
    // Banners and the exit button draw on every game-state frame; the pause button is left out on
    // the exit screen.
    drawMenuBars(g);
    g.drawImage(UiAssets.exitButtonImage,screenWidth-UiAssets.exitButtonImage.getWidth(),screenHeight-UiAssets.exitButtonImage.getHeight(),Graphics.TOP|Graphics.LEFT);
    if(!exiting)  { UiAssets.pauseButton.paint(g);  }
 }else{	if (state == stateMenu){ 
 	 // Outside the game state the menu draws the whole screen.
 	 menu.draw(g);
    }}
    }
    
      

    /**
     * Advances enemies by one tick: offers a lane spawn, animates on every third tick, moves
     * visible lanes and flyers, and hides those that leave the screen.
     */
    private void updateEnemies() {
        // decide which lane should have an enemy
        if ((tick % spawnInterval) == 0) {
            laneIndex = laneRandom.nextInt(laneCount);
            // activate it if hidden
            if (!lanes[laneIndex].getSprite().isVisible()) {lanes[laneIndex].getSprite().setVisible(true);}
        }
        // Advances the shared tick and wraps it at 10000, so the modulo schedules below keep
        // running.
        if (tick >= 10000) { tick = 0;} else { tick++;}
        if (tick % 3 == 0) {
            // left or right flyers' animation
            if(leftFlyer.getSprite().isVisible()) {leftFlyer.animate();}
            if(rightFlyer.getSprite().isVisible()) {rightFlyer.animate();}
            // traverse all living lanes
            for (index = 0; index < laneCount; index++) { if (lanes[index].getSprite().isVisible()) lanes[index].animate();}
            
        }
        // The backdrop steps one frame every 10 ticks.
        if (tick % 10 == 0) { backdrop.sprite.nextFrame();}
        // lanes moving right
        for (int i = 0; i < laneCount-2; i++) {
            // If visible
            if (lanes[i].getSprite().isVisible()) {
                // Each lane moves by its own index rule; once hidden here it is reset to its start
                // for that index.
                lanes[i].move(i);
                if(lanes[i].getSprite().getX() >= rightLimit) {
                	lanes[i].getSprite().setVisible(false);
                	lanes[i].resetPosition(i);
                }
            }
        }
        // lanes moving left
        for (int i = 2; i < laneCount; i++) {
            // If visible
            if (lanes[i].getSprite().isVisible()) {
                lanes[i].move(i);
                // Leftward lanes are hidden and reset once their right edge reaches x 0.
                if((lanes[i].getSprite().getX() + lanes[i].getSprite().getWidth()) <= 0) {lanes[i].getSprite().setVisible(false);lanes[i].resetPosition(i); }
            }}
        sideRoll = positionRandom.nextInt(2);
        // spawn left flyer every 10 ticks
        if (tick % 10 == 0 && !leftFlyer.getSprite().isVisible()) {
        	leftFlyer.getSprite().setVisible(true);
           spawnY = positionRandom.nextInt(screenHeight);
              if(spawnY >= 45*screenHeight/320 && spawnY <= 270*screenHeight/320)
                  { leftFlyer.setPosition(rightLimit, spawnY);} else {leftFlyer.setPosition(rightLimit, screenHeight/2);}
            }
        // spawn right flyer every 10 ticks on side shift 
        if (tick % 10 == 0 && sideRoll == 1 && !rightFlyer.getSprite().isVisible()) {
        	rightFlyer.getSprite().setVisible(true);
            spawnY = positionRandom.nextInt(screenHeight);
            if(spawnY >= 45*screenHeight/320 && spawnY <= 270*screenHeight/320) 
            {  rightFlyer.setPosition(-rightFlyer.getSprite().getWidth(), spawnY);
            } else { rightFlyer.setPosition(-rightFlyer.getSprite().getWidth(), screenHeight/2);}
            }
              //if leftFlyer is visible, move it
        if(leftFlyer.getSprite().isVisible()) { leftFlyer.move();
        // Hitbox 1 tracks the left flyer's left edge at mid-height, the side it moves toward.
        hitboxes[1].setPosition(leftFlyer.getSprite().getX(), leftFlyer.getSprite().getY() + leftFlyer.getSprite().getHeight()/2);
        //if leftFlyer is off screen, destroy it.
        if((leftFlyer.getSprite().getX() + leftFlyer.getSprite().getWidth()) <= 0) {leftFlyer.setActive(false); }}
        // if rightFlyer is visible, move it
        if(rightFlyer.getSprite().isVisible()) { rightFlyer.move();
        // Hitbox 2 sits at 8/9 of the right flyer's width, near the edge it moves toward.
        hitboxes[2].setPosition(rightFlyer.getSprite().getX() + 8*rightFlyer.getSprite().getWidth()/9, rightFlyer.getSprite().getY() + rightFlyer.getSprite().getHeight()/2);
             // if rightFlyer is off screen, destroy it.
        if(rightFlyer.getSprite().getX() >= rightLimit) { rightFlyer.setActive(false);}}
    }

    /**
     * For each visible lane, a pixel-level hit with the player's hitbox scores 10, shows the
     * explosion there and removes the lane. A hit with either flyer's hitbox removes the lane and
     * shows the explosion but scores nothing. Sprite.collidesWith returns false for hidden
     * sprites, so a lane the player just removed can't also match a flyer.
     */
    private void checkCollisions() {
        // check all lanes
        for (index = 0; index < laneCount; index++) {
            // if active
            if(lanes[index].getSprite().isVisible()) {
                // If the player's hitbox collides with lane...
                if(hitboxes[0].collidesWith(lanes[index].getSprite(), true)) {
                    // increase score
                	score+=10;
                    // get explosion location
                	explosion.setPosition(hitboxes[0].getX(), hitboxes[0].getY());
                    // show explosion
                	explosion.setActive(true);
                    // delete this lane
                	lanes[index].getSprite().setVisible(false);
                	lanes[index].resetPosition(index);}
                     if(hitboxes[1].collidesWith(lanes[index].getSprite(), true) ||  hitboxes[2].collidesWith(lanes[index].getSprite(), true))  {
                        // get explosion location
                         explosion.setPosition(lanes[index].getSprite().getX(), lanes[index].getSprite().getY());
                        // show explosion
                         explosion.setActive(true);
                        // delete offending lane
                         lanes[index].getSprite().setVisible(false);
                         lanes[index].resetPosition(index);
                }}
        }
        // turn off explosion after time
        if(explosion.getSprite().isVisible()) {
        	// Once shown, the explosion stays for 3 calls before it is hidden.
        	explosionTimer++;
            if(explosionTimer == 3) {
            explosion.getSprite().setVisible(false);
            explosionTimer = 0; }}}

    private void loadImages() { 
        try {
       	    // Images are scaled from the screen size. On 240x320 the blood icon is 15x8, the
       	    // game-over and pause images are 133x44, and the sound strip is 52x25 (two 26-wide
       	    // frames).
       	    exitImage = UiAssets.resizeImage(Image.createImage("/res/items/score/exit.png"),screenWidth,  screenHeight);
            bloodIcon = UiAssets.resizeImage(Image.createImage("/res/items/blood/ico.png"),(int)(screenWidth*0.0625),(int)(screenHeight*0.0250));
            gameOverImage = UiAssets.resizeImage(Image.createImage("/res/items/score/gameover.png"),(int)(screenWidth*0.5541666666666667),(int)(screenHeight*0.1375));
            pauseImage = UiAssets.resizeImage(Image.createImage("/res/items/score/pause.png"),(int)(screenWidth*0.5541666666666667),(int)(screenHeight*0.1375));
            readyImage = UiAssets.resizeImage(Image.createImage("/res/items/score/ready.png"), screenWidth,  screenHeight);
            soundImage = UiAssets.resizeImage(Image.createImage("/res/items/score/sound.png"),2* (int)(screenWidth*0.10833333333333334),(int)(screenHeight*0.0781250));
        } catch (IOException e) {
        	// If a load fails, that image and those after it stay null, and createSprites() then
        	// fails on the null image.
        	System.out.println("Exception loadImage--MyGameCanvas "+e);}
        // Component images load even when the block above failed.
        menu.init(screenWidth, screenHeight);
        backdrop.loadImage();
        for (index = 0; index < laneCount; index++) { lanes[index].loadImage(index + 1);}
        player.loadImage();
        explosion.loadImage();
        leftFlyer.loadImage();
        rightFlyer.loadImage();};

    private void createSprites() {
       //Player: 24 frames in one strip
        player.sprite = new Sprite(Image.createImage(unnamed.Player.image), unnamed.Player.image.getWidth()/24, unnamed.Player.image.getHeight());
        explosion.createSprite();
        leftFlyer.createSprite();
        rightFlyer.createSprite();
        backdrop.createSprite();
        // set lanes
        for (index = 0; index < laneCount; index++) { lanes[index].createSprite();}
        // set hitboxes
        for (index = 0; index < 3; index++) { hitboxes[index] = new Sprite(bloodIcon, bloodIcon.getWidth(), bloodIcon.getHeight());}
        // set pause 
        pauseSprite = new Sprite(pauseImage);
        //sound icon
        soundToggle = new Sprite(soundImage, soundImage.getWidth()/2, soundImage.getHeight());
        //pause button
        UiAssets.pauseButton = new Sprite(UiAssets.pauseButtonImage, UiAssets.pauseButtonImage.getWidth()/2, UiAssets.pauseButtonImage.getHeight());
    }

    /**
     * Ignored while the orientation is wrong. In the game state, keys set flags or act at once,
     * other states go to the menu, and each handled key repaints.
     */
    protected final void keyPressed(int k) {
    	if(orientationOk){
    	if (state == stateGame){
        switch (k) {
	        case KEY_NUM2:
	        	// The direction keys only set flags; the next update frame moves the player.
	        	moveUp =true; 
	        break;
	        case KEY_NUM4:
	        	moveLeft =true;
	        break;
	        case KEY_NUM6:	
	        	moveRight =true; 
	        break;
	        case KEY_NUM8:	
	        	moveDown =true; 
	        break;
	        // Soft-key step up: pauses and moves menuIndex down one. playing is tested before the
	        // wrap, so from 1 the sequence goes 0, then 2 (wrapped), then 1, and the game stays
	        // paused throughout.
	        case -1:	
		    {
			if (!paused) {paused = true;}
        	menuIndex--;
        			    if(menuIndex!=menuSize){ playing=false;}
            if(menuIndex==menuSize){ playing=true;}
            //wrap
            if(menuIndex < minMenuIndex){menuIndex = maxMenuIndex;}
			
        	if (menuIndex == 1){{if (!paused) {paused = true;}}}}
	        break;
	        case -2:	
		    {
			// Mirror of the key above, stepping menuIndex up and wrapping from above maxMenuIndex
			// to minMenuIndex.
			if (!paused) {paused = true;}
			menuIndex++;
		    if(menuIndex!=menuSize){ playing=false;}
            if(menuIndex==menuSize){ playing=true;}
            //wrap
            if(menuIndex > maxMenuIndex){menuIndex = minMenuIndex;}
            //flag
            if (menuIndex == 1){{if (!paused && !showingReady) {paused = true;}}}}
	        break;		    
	        case KEY_STAR:
	        case 117:
	        // Pauses and stops play without changing menuIndex.
	        if (!paused) {paused = true;}
	        playing=false;
	        break;
	        case 102:	
	        // These key codes repeat the four direction keys.
	        moveLeft =true;
	        break;
	        case 104:	
	        	moveRight =true; 
	        break;
	        case 116:	
	        	moveUp =true; 
	        break;
	        case 98:	
	        	moveDown =true; 
	        break;
	        case 106:	
	        {if (paused) {paused = false;}}
	        menuIndex=1;
	        playing=true;
	        break;
	        case KEY_POUND:	
	        	if (paused) {paused = false;  if((soundToggle.getFrame()==0)){sound.play(1);}}
	        		menuIndex=1;         
	        	playing=true;
	         break;
	        case -7:	 
	        	// Asks the MIDlet to exit, then stops the music.
	        	midlet.exitGame();
	        	sound.stop(1);
	        break;
	        case -6:	
	          // Flips the toggle and starts or stops music to match the new frame.
	          soundToggle.nextFrame();
              if(soundToggle.getFrame()==1){
			    sound.stop(1);    
                }else{sound.play(1);
	           }
	        break;
	        case -5:	      
	        	// Opens the selected banner's link from row 0 or menuSize + 1; on the game row it
	        	// resumes play.
	        	if(menuIndex==0){
	        	openLink();
	        		}else{
	        		if(menuIndex==(menuSize+1)){
		        	openLink();	
		        	}else{
			        	if (paused) {paused = false;}
			        	menuIndex=1;
			        	playing=true;
			        }
	        	}
	        break;
	        default:
		    }
    	}else{
    menu.handleKey(k);
    }repaint();}}
    

    /**
     * Clears direction flags only while playing. A key released while paused leaves its flag set
     * until pointerReleased clears all flags.
     */
    protected final void keyReleased(int k) {
    	if(orientationOk){
    if(playing){
        switch (k) {
        case KEY_NUM2:
        	moveUp =false; 
        break;
        case KEY_NUM4:
        	moveLeft =false;
        break;
        case KEY_NUM6:	
        	moveRight =false; 
        break;
        case -1:	
        case -2:	
         // menu keys do nothing on release
        break;			    
        case KEY_NUM8:	
        	moveDown =false; 
        break;
        case 102:	
        moveLeft =false;
        break;
        case 104:	
        	moveRight =false; 
        break;
        case 116:	
        	moveUp =false; 
        break;
        case 98:	
        	moveDown =false; 
        break;
        case -7:	 
        	// Releasing this key ends play and asks the MIDlet to exit; pressing it already did
        	// the same.
        	playing = false;
        	midlet.exitGame();
        break;
        default:
        }
    }}
    }
    
    /**
     * Draws a 2-pixel green line under the top banner or above the bottom one when that row is
     * selected, then both banners. Any drawing error, such as a missing banner image, is printed
     * and skipped.
     */
    private void drawMenuBars(Graphics g) {
		try {
			if (menuIndex == 0) {
				g.setColor(0, 255, 0);
				g.fillRect(0, barHeight, screenWidth, 2);
			}if (menuIndex == menuSize + 1) {
				g.setColor(0, 255, 0);
				g.fillRect(0, screenHeight - 2 -barHeight, screenWidth, 2);
			}
			g.drawImage(AdBanner.bottomImage, screenWidth / 2, screenHeight -barHeight, Graphics.HCENTER | Graphics.TOP);
			// Anchored at its bottom, so the top banner ends exactly at barHeight.
			g.drawImage(AdBanner.topImage, screenWidth / 2,  barHeight, Graphics.HCENTER | Graphics.BOTTOM);
		} catch (Exception e) {System.out.println("Exception drawAdd with GameCanvas : " + e);}
	}
    
    private void drawOrientationError(Graphics g) {
		// Uses the canvas's current size, not the stored screen size, since the two differ in this
		// case.
		int w = this.getWidth();
		int h = this.getHeight();
		g.setColor(25, 25, 25);
		g.fillRect(0, 0, w, h);
		g.setColor(255, 255, 255);
		// The four message lines sit at fixed y values 20 pixels apart, from 55 to 115.
		g.drawString("screen orientation change", w / 2, 55, Graphics.HCENTER | Graphics.TOP);
		g.drawString("is not supported", w / 2, 75, Graphics.HCENTER | Graphics.TOP);
		g.drawString("Please switch back to", w / 2, 95, Graphics.HCENTER | Graphics.TOP);
		g.drawString("previous screen orientation", w / 2, 115, Graphics.HCENTER | Graphics.TOP);
	}
   
    private void stopMusic(){
       sound.stop(1);
      }

    /**
     * A tap in the bottom-right exit button exits. A tap in the sound toggle's row, from its x to
     * the right edge, flips sound. Any other tap starts movement while playing or paused.
     */
    protected final void pointerPressed(int x, int y) {
      	  if(x>screenWidth-UiAssets.exitButtonImage.getWidth()&& y>screenHeight- UiAssets.exitButtonImage.getHeight()){
      		  	midlet.exitGame();
	        	sound.stop(1);
		  			}else
  			  if(x>=soundToggle.getX() && x<=screenWidth &&
    		    y>=soundToggle.getY() && y<=soundToggle.getY()+soundToggle.getHeight()) {
    	          soundToggle.nextFrame();
                  if(soundToggle.getFrame()==1){
  				        stopMusic();
                     }else
                      {
  				        sound.play(1);
					      }
       				 }else{
    		      if (playing || paused)
    		      {
    		    	  startDrag(x, y);
    		      }
    		    }
    		  }
    /**
     * A touch in the left or right quarter of the screen moves sideways; otherwise one above or
     * below the player moves vertically. With width 240, x < 60 means left and x > 180 means
     * right. A touch level with the player in the middle half sets nothing.
     */
    private void startDrag(int x, int y) {
    	 if(x>0&& x<(screenWidth/4)) {
    		 	moveLeft =true;
    		 	return ;
    		    } else 
    	 if(x>(3*screenWidth/4)&& x<screenWidth) { 
    		 	moveRight =true;
    		 	return ;
              } else 
    	if(y>0&& y<player.sprite.getY()) { 
    		 	moveUp =true;
    		 	return ;
                  } else 
    	  if( y>player.sprite.getY()+player.sprite.getHeight()&&y<screenHeight) { 
    		    	moveDown =true;
                        } 
                       } 
    
	protected final void pointerReleased(int x,int y){
		if(orientationOk){
		if (state != stateGame && state != stateOptions){
			menu.handlePointerReleased(x,y);
		}else{
              // pause button
		if(x<(UiAssets.pauseButton.getWidth()+3)&& y>(screenHeight-UiAssets.pauseButton.getHeight())) 
  				 { if((UiAssets.pauseButton.getFrame()==1)){
 					    paused=true;
 	                    playing=false;
 	                    UiAssets.pauseButton.setFrame(0);
 						   stopMusic();     
 	                    }else 
 	                 if((UiAssets.pauseButton.getFrame()==0)) { 
 								paused=false;    
 	                            playing=true;
 	                            menuIndex=1;
 	  	                        UiAssets.pauseButton.setFrame(1);
 	  	                       if((soundToggle.getFrame()==0)){
 	  	                       sound.play(1);
 	  	                       	}   
 	  	                   }}else
 	  	   if (y<AdBanner.topImage.getHeight()) {
 	                     // A tap on the top banner selects row 0 and opens its link, which also
 	                     // pauses.
 	                     menuIndex=0;
 	                     openLink();
 	                 }else
 	            if(y>= screenHeight - AdBanner.topImage.getHeight()) {
	                     // A tap on the bottom banner selects the last row, pauses and requests
	                     // its URL directly, ignoring any request error.
	                     menuIndex=menuSize+1;
	                     paused=true;
	                     try {
	                         midlet.platformRequest(AdBanner.bottomUrl);
	                     } catch (Exception e) {
	                     }
	                 }
 	                 // Checked separately from the chain above: while paused, a tap inside the
 	                 // pause image resumes play at the game row.
 	                 if(x>pauseSprite.getX()&& x<(pauseSprite.getX()+pauseSprite.getWidth())&& 
 	  	       	  	                     	  y> (screenHeight/4)-pauseImage.getHeight()&& y >pauseSprite.getY()&& 
 	  	               					      y< (pauseSprite.getY()+pauseSprite.getHeight()) && paused) {
 	             	   				  paused = false;playing=true;
 	             	   					  menuIndex=1;
 	             	   				}
 	  	  }
 		repaint();}
 			// Every release clears all direction flags, including ones set by keys, so pointer
 			// movement lasts only while touching.
 			moveLeft =false;
 			moveUp =false; 
 			moveDown =false; 
 			moveRight =false;
 			 
     			}
	
	

    /**
     * Dragging keeps setting flags from the current point, so several directions can build up
     * before release; the movement order in paint() then picks one.
     */
    protected final void pointerDragged(int x, int y) {startDrag(x, y);}
    
    /**
     * The game is paused before asking the platform to open the chosen banner's link; any error
     * from that request is ignored.
     */
    private void openLink() {
    	paused = true;
        try {
            // Row 0 picks the top banner URL; any other row picks the bottom one.
            midlet.platformRequest(menuIndex==0 ? AdBanner.topUrl : AdBanner.bottomUrl);
        } catch (Exception e) {
        }
    }
}
