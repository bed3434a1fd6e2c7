/*
 * Keeps AartiPlayerActivity's serviceBound flag and its shared audioService field in step with the
 * binding. Connecting fills them and registers the player as listener; disconnecting detaches the
 * listeners and clears both.
 */
package com.talrenor.android.aarti.activity;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.talrenor.android.aarti.logging.AartiLogger;
import com.talrenor.android.aarti.service.AartiAudioBinder;

/**
 * Binds AartiPlayerActivity to the audio service, which is held in a static field shared by all
 * instances. The player itself is the service's completion, prepared and release listener.
 */
class PlayerServiceConnection implements ServiceConnection {

          final AartiPlayerActivity player;
          
          PlayerServiceConnection( AartiPlayerActivity player ) {
            this.player = player;
          }

          @Override
          public void onServiceConnected(ComponentName name, IBinder serviceBinder) {
            // The binder is cast to AartiAudioBinder, so any other binder type fails here.
            AartiPlayerActivity.audioService = ((AartiAudioBinder)serviceBinder).getService();
            player.serviceBound = true;
            player.playerUi.onServiceBound();
            AartiPlayerActivity.audioService.setOnCompletionListener(player);
            AartiPlayerActivity.audioService.setOnPreparedListener(player);
            AartiPlayerActivity.audioService.setPlaybackReleaseListener(player);
            // A play request made before the binding existed is carried out now and then cleared,
            // so it runs once.
            if(player.playOnConnect) {
              player.setPlaying(true);
              player.playOnConnect = false;
            }
          }

          @Override
          public void onServiceDisconnected(ComponentName name) {
            try {
              if(AartiPlayerActivity.audioService!=null) {
                AartiPlayerActivity.audioService.setOnCompletionListener(null);
                AartiPlayerActivity.audioService.setOnPreparedListener(null);
                AartiPlayerActivity.audioService.setPlaybackReleaseListener(null);
                AartiPlayerActivity.audioService = null;
              }
                player.playerUi.setKeepScreenOn(false);
            } catch(Exception e) {
              AartiLogger.logException(AartiPlayerActivity.TAG, "Service disconnected. Reset listeners error.", e);
            } finally {
              // Placed in finally, so serviceBound turns false even when clearing the listeners or
              // the screen flag throws.
              player.serviceBound = false;
            }
          }
        }
