/*
 * Runs a reaction game. A background thread lights one of four buttons at random, never the same
 * one twice in a row, and posts on and off messages to a UI Handler. Each lit button is added to a
 * queue, and the player must press the buttons in the order they lit. A wrong press, a press with
 * nothing queued, or 8000 ms without a press ends the game. The thread and UI share isRunning,
 * currentScore, buttonSleepDelay and the queue, and onCreate must run before the Play button's
 * onClick starts a game.
 */
package com.vellalio.android.reaktoid;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Random;

public class Reaktoid extends Activity implements OnClickListener
{
	ImageView splash;
	/**
	 * Delay in ms before the splash image is hidden; onCreate posts STOPSPLASH with this delay.
	 */
	private static final long SPLASHTIME = 3000;
	private static final int STOPSPLASH = 0;
	ImageButton btn;
	ImageButton button2;
	ImageButton button1;
	ImageButton button3;
	ImageButton button4;
	TextView label;
	TextView score;
	int currentScore = 0;
	String labelText = "Play!";
	ArrayList<Integer> buttonSequence;
	boolean gameOver = false;
	int buttonBlinkDelay = 200;
	int buttonSleepDelay = 800;
	/**
	 * Idle limit in ms, compared against lastButtonPress when a light is switched off.
	 */
	int allowSleepTime = 8000;
	int lastRandom = 0;
	/**
	 * Time in ms of the last press, or of game start, so the idle check has a baseline.
	 */
	long lastButtonPress = 0;
	Vibrator vibrator;
	
	Music music;

	private Handler splashHandler = new Handler()
	{
		public void handleMessage(android.os.Message msg) 
		{
			switch (msg.what) 
			{
			case STOPSPLASH:

				// hide SplashScreen
				splash.setVisibility(View.GONE);
				break;
			}
			super.handleMessage(msg);
		}
	};
	
	@Override
	protected void onResume() {
		super.onResume();
		Music.play(this, R.raw.music08);
	}

	@Override
	protected void onPause() {
		super.onPause();
		Music.stop(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		release();
	}
	
	/**
	 * Static, so one pool is shared by all instances; it is created in onCreate, and release() and
	 * the play methods need that to have run.
	 */
	private static SoundPool sounds; // пул проигрывания
	private static int beep, gameover; // идентификаторы звуков
	// освобождения ресурсов
	public static final void release() {
		sounds.release();
	}
	// воспроизведение прозвучного сигнала
	public static void playBeep() {
		// Left and right volume 0.4, priority 1, no loop, normal rate.
		sounds.play(beep, 0.4f, 0.4f, 1, 0, 1);	 
	}	 
	// воспроизведение сигнала окончания игры
	public static void playGameover() {
		sounds.play(gameover, 1, 1, 1, 0, 1);	 
	}
	
	/**
	 * Loads the activity and sets up sounds
	 * 
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.main);
		splash = findViewById(R.id.splashscreen);
		splashHandler.sendEmptyMessageDelayed(STOPSPLASH, SPLASHTIME);
		
		// Up to 5 sounds can play at once; load returns the ids that playBeep and playGameover
		// use.
		sounds =new SoundPool(5,AudioManager.STREAM_MUSIC,0);		    	    
	    beep=	sounds.load(this, R.raw.beep8, 1);
	    gameover=   sounds.load(this, R.raw.gameover,1);		    	 
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,  WindowManager.LayoutParams.FLAG_FULLSCREEN);
		
		vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
		
		
		btn = findViewById(R.id.button);
		btn.setOnClickListener(this);
		
		//Set up buttons
		button1 = findViewById(R.id.button1);
		// Presses are ignored unless a game is running, so pressButton only runs after startGame
		// has created buttonSequence.
		button1.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				if (isRunning)
					pressButton(1);
			}
		});

		button2 = findViewById(R.id.button2);
		button2.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				if (isRunning)
					pressButton(2);
			}
		});

		button3 = findViewById(R.id.button3);
		button3.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				if (isRunning)
					pressButton(3);
			}
		});

		button4 = findViewById(R.id.button4);
		button4.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				if (isRunning)
					pressButton(4);
			}
		});

		//Set up labels
		label = findViewById(R.id.label);
		score = findViewById(R.id.score);
	}

	/**
	 * Checks the press against the oldest lit button still queued. Example: lights 3 then 1 give
	 * [3, 1]; pressing 3 scores and leaves [1]; pressing 2 next ends the game. With an empty
	 * queue, any press ends the game.
	 */
	public void pressButton(int button) {
		if (buttonSequence.size() > 0) {
			if (buttonSequence.get(0) == button) {
				vibrator.vibrate(50);
				buttonSequence.remove(0);
				currentScore++;
				score.setText("Score: " + currentScore);
				
				if(currentScore == 10){
					Toast toast = Toast.makeText(this, "You're doing good!",Toast.LENGTH_SHORT);
					toast.setGravity(Gravity.BOTTOM, 0, 0);
					toast.show();
				}
			} else {
				gameOver();
			}
		} else {
			gameOver();
		}
		// Also runs after a game over, and resets the idle clock that the handler checks.
		lastButtonPress = Calendar.getInstance().getTimeInMillis();
	}

	//This handles updating tasks on the ui (blinking buttons, etc.).
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {

			//Put button into sequence            
			if (msg.what < 10) {
				buttonSequence.add(msg.what);
				playBeep();
				
				if (gameOver)
					label.setText("Game over!");
			}
			if (msg.what == 1) {
				button1.setImageResource(R.drawable.redball_light);
			} else if (msg.what == 2) {
				button2.setImageResource(R.drawable.greenball_light);
			} else if (msg.what == 3) {
				button3.setImageResource(R.drawable.yellowball_light);
			} else if (msg.what == 4) {
				button4.setImageResource(R.drawable.orangeball_light);
			}

			// Handle button un-blinking
			else if (msg.what == 10) {
				button1.setImageResource(R.drawable.redball);
			} else if (msg.what == 20) {
				button2.setImageResource(R.drawable.greenball);
			} else if (msg.what == 30) {
				button3.setImageResource(R.drawable.yellowball);
			} else if (msg.what == 40) {
				button4.setImageResource(R.drawable.orangeball);
			}
			
			// The idle check runs only on turn-off messages while a game is on. If no press came
			// within allowSleepTime (8000 ms), the game ends as "fell asleep".
			if(msg.what>=10 && !gameOver)
				if(Calendar.getInstance().getTimeInMillis()-lastButtonPress>allowSleepTime){
					gameOverSleep();
				}
		}
	};

	/**
	 * The background loop ends once this is false, so setting it to false stops the game.
	 */
	boolean isRunning = false;
	Thread background;

	@Override
	public void onStart() {
		super.onStart();
	}

	/**
	 * Calls this activity's onStop directly to end the loop and enable the Play button again, then
	 * shows the score.
	 */
	public void gameOver() {
		gameOver = true;
		vibrator.vibrate(400);
		isRunning = false;
		onStop();
		label.setText("Game over!");
		playGameover();
		Music.play(this,R.raw.music08);
		new AlertDialog.Builder(this).setTitle("Game Over!").setMessage("Score: " + currentScore).setNeutralButton("Close",new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dlg, int sumthin) {
			}
		}).show();
	}
	
	/**
	 * Idle version of gameOver: the same teardown, a different label and message, and no game-over
	 * sound.
	 */
	public void gameOverSleep() {
		gameOver = true;
		vibrator.vibrate(400);
		isRunning = false;
		onStop();
		label.setText("Fell asleep?");
		Music.play(this,R.raw.music08);
		new AlertDialog.Builder(this).setTitle("Game Over!").setMessage("Did you fell asleep? Score: " + currentScore).setNeutralButton("Close",new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dlg, int sumthin) {
			}
		}).show();
	}

	/**
	 * Resets score and pacing to 200 ms on and 800 ms off, dims the Play button, and starts a
	 * fresh queue before the thread begins.
	 */
	public void startGame() {
		Music.stop(this);
		score.setText("Score: 0");
		currentScore = 0;
		buttonBlinkDelay = 200;
		buttonSleepDelay = 800;
		btn.setEnabled(false);
		// Alpha runs from 0 to 255; 40 dims the button until onStop sets it back to 255.
		btn.setAlpha(40);
		gameOver = false;
		buttonSequence = new ArrayList<Integer>();
		lastButtonPress = Calendar.getInstance().getTimeInMillis();

		background = new Thread(new Runnable() {
			public void run() {
				Random generator = new Random();
				int lastRandom = 0;
				int rand = 0;
				int pacedScore = 0;
				try {
					// Do the following till the game stops running or a new game replaces this one
					while (isRunning && background == Thread.currentThread()) {
						// Sleep time is how long the lights stay off
						Thread.sleep(buttonSleepDelay);
						// rand and lastRandom both start at 0, so the first pass always draws; it
						// redraws from 1 to 4 until the value differs from the previous one.
						while(rand==lastRandom)
							rand = generator.nextInt(4) + 1;
						lastRandom = rand;
						
						// Light up button
						handler.sendMessage(handler.obtainMessage(rand));
						
						// Blink time is how long the lights stay on
						Thread.sleep(buttonBlinkDelay);
						
						// Shut off lights
						handler.sendMessage(handler.obtainMessage(rand * 10));
						
						//Change timing (makes game faster the more points you have), once for each score
						if (currentScore == pacedScore)
							continue;
						// Records the score just handled, so each threshold cuts the delay once. A
						// threshold is applied only if the score equals it at this check. Traced
						// through every step: 800, 700 at 10, 600 at 20, 550, 500, 470, 440, 420,
						// 400, 390, then 380 at 200.
						pacedScore = currentScore;
						if (currentScore == 10)
							buttonSleepDelay -= 100;
						else if (currentScore == 20)
							buttonSleepDelay -= 100;
						else if (currentScore == 30)
							buttonSleepDelay -= 50;
						else if (currentScore == 40)
							buttonSleepDelay -= 50;
						else if (currentScore == 50)
							buttonSleepDelay -= 30;
						else if (currentScore == 60)
							buttonSleepDelay -= 30;
						else if (currentScore == 80)
							buttonSleepDelay -= 20;
						else if (currentScore == 90)
							buttonSleepDelay -= 20;
						else if (currentScore == 100)
							buttonSleepDelay -= 10;
						else if (currentScore == 200)
							buttonSleepDelay -= 10;
					}
				} catch (Throwable t) {
				}
			}
		});
		// Set before start so the loop's first check passes.
		isRunning = true;
		background.start();
	}

	/**
	 * Runs both as the lifecycle callback and from the game-over methods.
	 */
	public void onStop() {
		super.onStop();

		isRunning = false;
		btn.setEnabled(true);
		btn.setAlpha(255);
	}

	public void pressButton1(View view) {
	}

	/**
	 * Play button: shows "Play!" and starts a new game; the older thread sees background changed
	 * and exits.
	 */
	public void onClick(View view) {
		label.setText(labelText);
		isRunning = true;
		startGame();
	}
	
}
