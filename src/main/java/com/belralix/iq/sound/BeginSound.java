/*
 * Plays the quiz's sound effects through Android MediaPlayer, and every play method first re-reads
 * the "sound" preference and plays only when it is "1", which is also its default. The smile,
 * time-up, result and baby clips each keep one cached player that is created on first use and
 * restarted on later calls. The true, false and tick clips get a fresh player on each call. The
 * true and false players are released when they complete, and the tick player after six seconds.
 * playFalse also vibrates when the separate "vibrate" preference is "1", and the owner calls
 * onDestroy to free the cached players.
 */
package com.belralix.iq.sound;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.SystemClock;
import android.os.Vibrator;

import com.belralix.iq.R;
import com.belralix.iq.activity.perference.SharePrefer;

public class BeginSound {
    /**
     * Used to create every player and, in the constructor, to build the preference store, so it is
     * held for the object's whole lifetime.
     */
    Context context;
    MediaPlayer mediaPlayerTrue;
    MediaPlayer mediaPlayerFalse;
    MediaPlayer mediaTimeUp;
    MediaPlayer mediaPlayerSmile;
    MediaPlayer mediaPlayerBaby;
    MediaPlayer mediaTick;
    SharePrefer sharePrefer;
    /**
     * Holds the last value read from the "sound" preference. Each play method overwrites it before
     * checking it, so the initial "1" never decides playback.
     */
    String isSound = "1";
    /**
     * Fetched lazily on the first playFalse call and reused afterwards.
     */
    Vibrator vibrator;
    MediaPlayer mediaResult;

    public BeginSound(Context context) {
        this.context = context;
        sharePrefer = new SharePrefer(context);
    }

    //Phat ra am thanh tro ngu
    public void playSmile(){
        // Reading the preference on each call lets a settings change take effect without
        // rebuilding this object. Any value other than "1" silences the clip.
        isSound = sharePrefer.restoringPreferencesStr("sound", "sound", "1");
        if (isSound.equals("1")) {
            // The cached player is started again rather than recreated. A player that has finished
            // playing starts over from the beginning.
            if (mediaPlayerSmile!= null) {
                mediaPlayerSmile.start();
            } else {
                mediaPlayerSmile = MediaPlayer.create(context, R.raw.laugh);
                mediaPlayerSmile.start();
            }
        }

    }
    //Phát ra âm thanh tick tick
    public void playTickTick() {
        try{
            isSound = sharePrefer.restoringPreferencesStr("sound", "sound", "1");
            if (isSound.equals("1")) {
                // A new looping player is made on each call, and the field keeps only the latest
                // one. The task below stops and releases the one made by its own call.
                mediaTick = MediaPlayer.create(context, R.raw.tick_tick);
                mediaTick.start();
                mediaTick.setLooping(true);
            }
            // Captures the player made by this call, so a later call that replaces mediaTick does
            // not change which player this task stops. It is null when sound is off, and the task
            // then only waits.
            final MediaPlayer tick = isSound.equals("1") ? mediaTick : null;

            // The six-second wait runs off the main thread, and onPostExecute then stops the
            // player back on the main thread.
            AsyncTask asyncTask = new AsyncTask(){
                @Override
                protected Object doInBackground(Object[] params) {
                    SystemClock.sleep(6000);
                    return null;
                }

                @Override
                protected void onPostExecute(Object o) {
                    if(tick!= null){
                        tick.stop();
                        tick.release();
                    }
                    super.onPostExecute(o);
                }
            };
            asyncTask.execute();
        }catch(Exception e){
            e.printStackTrace();
        }
    }
    //Phát ra âm thanh hết giờ
    public void playTimeUp() {
        try{
            isSound = sharePrefer.restoringPreferencesStr("sound", "sound", "1");
            if (isSound.equals("1")) {
                if (mediaTimeUp != null) {
                    mediaTimeUp.start();
                } else {
                    mediaTimeUp = MediaPlayer.create(context, R.raw.clock_ring);
                    mediaTimeUp.start();
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    // Phát ra âm thanh hết thời gian
    public void playResult() {
        try{
            isSound = sharePrefer.restoringPreferencesStr("sound", "sound", "1");
            if (isSound.equals("1")) {
                if (mediaResult != null) {
                    mediaResult.start();
                } else {
                    mediaResult = MediaPlayer.create(context, R.raw.timeup);
                    mediaResult.start();
                }
            }
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    //Phát ra âm thanh cho trẻ ngu
    public void playTreCon() {
        try{
            isSound = sharePrefer.restoringPreferencesStr("sound", "sound", "1");
            if (isSound.equals("1")) {
                if (mediaPlayerBaby != null) {
                    mediaPlayerBaby.start();
                } else {
                    mediaPlayerBaby = MediaPlayer.create(context, R.raw.dung);
                    mediaPlayerBaby.start();
                }
            }
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    //Phát ra âm thanh đúng
    public void playTrue() {
        try{
            isSound = sharePrefer.restoringPreferencesStr("sound", "sound", "1");
            if (isSound.equals("1")) {
                // A new player per call lets answers given in quick succession overlap instead of
                // restarting one clip. The completion listener frees each player once it finishes.
                mediaPlayerTrue = MediaPlayer.create(context, R.raw.dungrui);
                mediaPlayerTrue.start();
                mediaPlayerTrue.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mediaPlayer) {
                        mediaPlayer.release();
                    }
                });

            }
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    //Phát ra âm thanh sai
    public void playFalse(){
        try{
            isSound = sharePrefer.restoringPreferencesStr("sound", "sound", "1");
            if (isSound.equals("1")) {
                mediaPlayerFalse = MediaPlayer.create(context,R.raw.sairui);
                mediaPlayerFalse.start();
                mediaPlayerFalse.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mediaPlayer) {
                        mediaPlayer.release();
                    }
                });
            }
            // The vibrator is looked up even when sound is off, because vibration has its own
            // setting.
            if (vibrator == null) {
                vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
            }
            // Defaults to "0", so vibration stays off until the preference is set to "1". The
            // pulse then lasts 300 ms.
            String vib = sharePrefer.restoringPreferencesStr("vibrate","vibrate","0");
            if(vib.equals("1")) {
                vibrator .vibrate(300); //long milliseconds
            }

        }catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Releases the cached baby, true, false, smile, time-up and result players; call this when the
     * owner is torn down.
     */
    public void onDestroy(){
        if(mediaPlayerBaby!=null){
            mediaPlayerBaby.release();
        }
        if(mediaPlayerTrue!=null){
            mediaPlayerTrue.release();
        }
        if(mediaPlayerFalse!=null){
            mediaPlayerFalse.release();
        }
        if(mediaPlayerSmile!=null){
            mediaPlayerSmile.release();
        }
        if(mediaTimeUp!=null){
            mediaTimeUp.release();
        }
        if(mediaResult!=null){
            mediaResult.release();
        }

    }

}
