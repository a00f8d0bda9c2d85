/*
 * Keeps a playlist and at most one MediaPlayer, for the current item. play opens the item at index
 * or resumes it; the prepared and completion listeners then start playback and move on to the next
 * item, and any error releases the player. playWhenReady records the caller's last play or pause,
 * so a request made while the item is still preparing takes effect once it is ready.
 */
package com.fenralia.app.cloud.ijkplayersdk.music;

import android.app.Activity;
import android.media.AudioAttributes;
import android.media.MediaPlayer;
import android.text.TextUtils;
import android.util.Log;

import com.fenralia.app.newsmodule.service.AudioItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Plays its audio items one after another with android.media.MediaPlayer. With
 * {@link PlayCode#LOOP_PLAY} it starts again from the first item after the last one.
 */
public class MusicPlayer {
    private static final String TAG = "MusicPlayer";

    public enum PlayCode {
        LOOP_PLAY
    }

    private final Activity activity;
    private final List<AudioItem> items = new ArrayList<>();
    private PlayCode playCode;
    private MediaPlayer player;
    /**
     * Position of the current item; release leaves it unchanged, so play after stop or after the
     * list ends reopens that item.
     */
    private int index;
    /**
     * True only between onPrepared and the next release; play and pause act on the player only
     * while it holds.
     */
    private boolean prepared;
    private boolean playWhenReady;

    public MusicPlayer(Activity activity) {
        this.activity = activity;
    }

    public void setPlayCode(PlayCode playCode) {
        this.playCode = playCode;
    }

    public void addMediaObjs(AudioItem... audioItems) {
        for (AudioItem item : audioItems) {
            items.add(item);
        }
    }

    public void play() {
        playWhenReady = true;
        if (player == null) {
            open(index);
        } else if (prepared && !player.isPlaying()) {
            player.start();
        }
    }

    public void pause() {
        playWhenReady = false;
        if (isPlaying()) {
            player.pause();
        }
    }

    public void stop() {
        playWhenReady = false;
        release();
    }

    public boolean isPlaying() {
        return player != null && prepared && player.isPlaying();
    }

    private void open(int position) {
        // An activity that is gone, or an item without audio, plays nothing.
        if (activity == null || position >= items.size() || TextUtils.isEmpty(items.get(position).getUrl())) {
            return;
        }
        index = position;
        prepared = false;
        MediaPlayer mediaPlayer = new MediaPlayer();
        player = mediaPlayer;
        mediaPlayer.setAudioAttributes(new AudioAttributes.Builder()
                .setUsage(AudioAttributes.USAGE_MEDIA)
                .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                .build());
        mediaPlayer.setOnPreparedListener(mp -> {
            prepared = true;
            if (playWhenReady) {
                mp.start();
            }
        });
        mediaPlayer.setOnCompletionListener(mp -> next());
        mediaPlayer.setOnErrorListener((mp, what, extra) -> {
            Log.w(TAG, "error " + what + "/" + extra);
            release();
            // Returning true marks the error as handled, so MediaPlayer does not also call the
            // completion listener and next() does not run.
            return true;
        });
        try {
            mediaPlayer.setDataSource(items.get(position).getUrl());
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            Log.w(TAG, "cannot play " + items.get(position).getUrl(), e);
            release();
        }
    }

    private void next() {
        int next = index + 1;
        if (next >= items.size()) {
            if (playCode != PlayCode.LOOP_PLAY) {
                release();
                return;
            }
            next = 0;
        }
        // A single item with LOOP_PLAY gives next 0 == index 0, so it restarts in place; with
        // three items at index 2, next wraps to 0 and item 0 is opened anew.
        if (next == index && player != null) {
            // The same item again: replay it without loading it anew.
            player.seekTo(0);
            player.start();
        } else {
            release();
            open(next);
        }
    }

    private void release() {
        if (player != null) {
            player.release();
            player = null;
        }
        prepared = false;
    }
}
