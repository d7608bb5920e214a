package com.DalbeVio.alarmclock;

import android.content.Context;
import android.media.MediaPlayer;

import com.dalbevio.alarm.clock.R;

/**
 * Plays one ring at a time: the tones in res/raw, in the order of the ring_names list.
 */
public class AlarmNotifier {
    /**
     * ringMode indexes this array, so its order must match ring_names. A ringMode outside 0 to 2
     * throws ArrayIndexOutOfBoundsException.
     */
    private static final int[] RINGS = {R.raw.sweet_morning, R.raw.bright_bell, R.raw.low_chime};
    private static final float MAX_VOLUME = 7f;
    private static MediaPlayer player;

    /**
     * Stops what plays, then plays ring ringMode at volume 0 to 7, looping when asked.
     */
    public static void startAlarm(Context context, int ringMode, boolean loop, int volume) {
        stopAlarm();
        // There is one static player, so starting a ring always ends the one before.
        player = MediaPlayer.create(context, RINGS[ringMode]);
        // MediaPlayer.create returns null when the tone cannot be opened; nothing plays and player
        // stays null.
        if (player != null) {
            player.setLooping(loop);
            // The volume is scaled to 0..1: 7 gives 1.0, 3 gives about 0.43.
            player.setVolume(volume / MAX_VOLUME, volume / MAX_VOLUME);
            player.start();
        }
    }

    public static void stopAlarm() {
        if (player != null) {
            player.stop();
            player.release();
            player = null;
        }
    }
}
