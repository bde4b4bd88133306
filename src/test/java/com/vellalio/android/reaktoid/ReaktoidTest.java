/*
 * Robolectric tests that launch the game's launcher activity and drive it by clicking its views,
 * then check labels, score, drawables, sounds, vibration, toasts and dialogs. The game's thread
 * posts its work to the main looper, which these tests run by hand: step runs one posted task at a
 * time until buttonSequence grows or the UI reaches an expected state. All waits in a test share
 * one deadline, set in launch, so a stuck game fails as "timed out" after 15 seconds instead of
 * hanging. The ball and image helpers map button numbers 1 to 4 to views and to the resource id
 * each view's drawable came from.
 */
package com.vellalio.android.reaktoid;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.os.Looper;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ReaktoidTest
{
	/**
	 * Shadow of the main looper, whose posted tasks the tests run by hand through step and
	 * idleFor.
	 */
	ShadowLooper looper = shadowOf(Looper.getMainLooper());
	ActivityController<Reaktoid> controller;
	Reaktoid game;
	/**
	 * Wall-clock time after which step fails; it is set once per test, so every wait in that test
	 * shares the same 15 seconds.
	 */
	long deadline;

	// Launches the manifest's launcher activity, as the phone does
	@Before
	public void launch() {
		// Gives each media source an empty MediaInfo so the shadow player accepts the game's raw
		// resources.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
		Application app = RuntimeEnvironment.getApplication();
		Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		// Confirms the manifest's launcher is Reaktoid, so the tests exercise the activity the
		// phone starts.
		assertEquals(Reaktoid.class.getName(), intent.getComponent().getClassName());
		controller = Robolectric.buildActivity(Reaktoid.class, intent).setup();
		game = controller.get();
		deadline = System.currentTimeMillis() + 15000;
	}

	// Ends the activity and lets the game's thread finish its round
	@After
	public void end() throws Exception {
		controller.pause().stop().destroy();
		// The sleep is skipped when buttonSequence is null.
		if (game.buttonSequence != null)
			Thread.sleep(1100);
	}

	@Test
	public void launchShowsMainScreenFullScreen() {
		assertTrue(game.getWindow().hasFeature(Window.FEATURE_NO_TITLE));
		assertNotEquals(0, game.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN);
		for (View view : new View[] { game.score, game.label, game.button1, game.button2, game.button3, game.button4, game.btn })
			assertTrue(view.isShown());
	}

	@Test
	public void splashHidesAfterSplashTime() {
		View splash = game.findViewById(R.id.splashscreen);
		// The splash is still up at 2500 ms and gone by 3000 ms, so the splash time falls between
		// the two.
		looper.idleFor(Duration.ofMillis(2500));
		assertTrue(splash.isShown());
		looper.idleFor(Duration.ofMillis(500));
		assertFalse(splash.isShown());
	}

	@Test
	public void musicLoopsInMenuOnly() {
		MediaPlayer menu = Music.player;
		assertTrue(menu.isPlaying() && menu.isLooping());
		game.btn.performClick();
		// END is the shadow state after release, so pressing play must free the menu music.
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(menu).getState());
		game.button1.performClick();
		MediaPlayer over = Music.player;
		assertTrue(over.isPlaying() && over.isLooping());
		controller.pause();
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(over).getState());
	}

	@Test
	public void playLightsOneBallAtATimeWithBeep() throws Exception {
		game.btn.performClick();
		assertEquals("Play!", game.label.getText().toString());
		assertEquals("Score: 0", game.score.getText().toString());
		assertFalse(game.btn.isEnabled());
		// An alpha of 40 dims the play button while a round runs; a lost game restores it to 255.
		assertEquals(40, game.btn.getImageAlpha());
		assertTrue(game.buttonSequence.isEmpty());

		int lit = waitForLight(1);
		// The array is indexed by button number and slot 0 is unused; for example, lit ball 2 must
		// show greenball_light.
		assertEquals(new int[] { 0, R.drawable.redball_light, R.drawable.greenball_light, R.drawable.yellowball_light, R.drawable.orangeball_light }[lit], image(lit));
		assertTrue(shadowOf(sounds()).wasResourcePlayed(R.raw.beep8));
		int plain = new int[] { 0, R.drawable.redball, R.drawable.greenball, R.drawable.yellowball, R.drawable.orangeball }[lit];
		// The ball goes dark again while the sequence still holds just that one entry.
		while (image(lit) != plain)
			step();
		assertEquals(1, game.buttonSequence.size());
	}

	@Test
	public void rightPressesScoreQuickenAndNothingWaitingEndsGame() throws Exception {
		game.btn.performClick();
		waitForLight(2);
		int first = game.buttonSequence.get(0), second = game.buttonSequence.get(1);
		assertNotEquals(first, second);

		ball(first).performClick();
		assertEquals("Score: 1", game.score.getText().toString());
		// A right press vibrates for 50 ms; a wrong one vibrates for 400 ms.
		assertEquals(50, shadowOf(game.vibrator).getMilliseconds());
		assertNull(ShadowToast.getLatestToast());

		// Setting the score to 9 lets the next right press reach 10, which shows the toast and
		// drops the delay from 800 to 700.
		game.currentScore = 9;
		ball(second).performClick();
		assertEquals("Score: 10", game.score.getText().toString());
		assertEquals("You're doing good!", ShadowToast.getTextOfLatestToast());
		while (game.buttonSleepDelay == 800)
			step();
		assertEquals(700, game.buttonSleepDelay);
		// The pace quickens once at 10, however many rounds the score stays there
		looper.idle();
		// Two more lights at score 10 show that later rounds leave the delay at 700.
		waitForLight(game.buttonSequence.size() + 2);
		assertEquals(700, game.buttonSleepDelay);

		// Each right press of the head scores one and removes it, so the final score is 10 plus
		// the pending count; pressing again with nothing waiting ends the game.
		int score = 10 + game.buttonSequence.size();
		while (!game.buttonSequence.isEmpty())
			ball(game.buttonSequence.get(0)).performClick();
		ball(first).performClick();
		assertEquals("Game over!", game.label.getText().toString());
		assertEquals("Score: " + score, shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}

	@Test
	public void wrongPressEndsGame() throws Exception {
		game.btn.performClick();
		int lit = waitForLight(1);
		// Picks a different button: 4 becomes 1 and 2 becomes 3.
		ball(lit % 4 + 1).performClick();
		assertEquals("Game over!", game.label.getText().toString());
		assertEquals(400, shadowOf(game.vibrator).getMilliseconds());
		assertTrue(shadowOf(sounds()).wasResourcePlayed(R.raw.gameover));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Game Over!", shadowOf(dialog).getTitle().toString());
		assertEquals("Score: 0", shadowOf(dialog).getMessage().toString());
		assertTrue(game.btn.isEnabled());
		assertEquals(255, game.btn.getImageAlpha());
	}

	@Test
	public void pressesBeforePlayAreIgnored() {
		CharSequence label = game.label.getText();
		for (int button = 1; button <= 4; button++)
			ball(button).performClick();
		assertEquals(label, game.label.getText());
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void noPressForEightSecondsFallsAsleep() throws Exception {
		game.btn.performClick();
		long start = System.currentTimeMillis();
		while (!"Fell asleep?".equals(game.label.getText().toString()))
			step();
		assertTrue(System.currentTimeMillis() - start > 8000);
		assertEquals("Did you fell asleep? Score: 0", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		assertTrue(game.btn.isEnabled());
		// The thread's last round ends the game no second time
		for (long end = System.currentTimeMillis() + 1500; System.currentTimeMillis() < end;)
			step();
		// Only one dialog was shown.
		assertEquals(1, ShadowDialog.getShownDialogs().size());
	}

	// Runs what the game's thread posts, one message at a time, till count balls have lit; gives the last
	int waitForLight(int count) throws Exception {
		while (game.buttonSequence.size() < count)
			step();
		return game.buttonSequence.get(count - 1);
	}

	void step() throws Exception {
		assertTrue("timed out", System.currentTimeMillis() < deadline);
		// The short sleep gives the game's thread time to post; running a single task lets callers
		// observe each state in between.
		Thread.sleep(5);
		if (!looper.isIdle())
			looper.runOneTask();
	}

	ImageButton ball(int button) {
		// Slot 0 is null, so button numbers 1 to 4 index directly.
		return new ImageButton[] { null, game.button1, game.button2, game.button3, game.button4 }[button];
	}

	int image(int button) {
		return shadowOf(ball(button).getDrawable()).getCreatedFromResId();
	}

	// The game keeps its sound pool to itself
	SoundPool sounds() throws Exception {
		// The field is static, so it is read with get(null).
		java.lang.reflect.Field sounds = Reaktoid.class.getDeclaredField("sounds");
		sounds.setAccessible(true);
		return (SoundPool) sounds.get(null);
	}
}
