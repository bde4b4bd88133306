package com.vellalio.android.reaktoid;

import android.content.Context;
import android.media.MediaPlayer;

public class Music
{
	static MediaPlayer player;

	// Plays a raw resource in a loop, in place of whatever played before
	public static void play(Context context, int resource) {
		stop(context);
		player = MediaPlayer.create(context, resource);
		player.setLooping(true);
		player.start();
	}

	// Stops and frees what plays
	public static void stop(Context context) {
		if (player != null) {
			player.stop();
			player.release();
			player = null;
		}
	}
}
