/*
 * Plays voice clips from a file path or a raw resource through one shared MediaPlayer, and can
 * show a frame animation in an ImageView while a clip plays. getInstance creates the single
 * instance on first use. Each Playing overload with arguments first calls stopPlaying, which
 * resets the player so a new data source can be set; the no-argument Playing then prepares
 * synchronously and starts. The last image, its resting icon and the last path are kept, so
 * stopPlaying can restore the icon and a second request for the same file stops it instead.
 */
package com.syvotix.cfph.util;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.widget.ImageView;

import com.syvotix.cfph.library.MainApp;
import com.syvotix.cfph.library.util.AppUtil;

public class PlayVoice {
    
    
    /* singleton */
    private static PlayVoice mInstance = null;
    private MediaPlayer mPlayer = null;
    
    ImageView mLastImage;
    AnimationDrawable mVoiceAnimation;
    /**
     * Empty when nothing is recorded. It is compared case-insensitively to spot a repeat request
     * for the same file.
     */
    String mLastVoicePath = "";
    /**
     * Icon to restore on stop; -1 means none is recorded.
     */
    int mLastResid = -1;
    
    private PlayVoice () {
        mPlayer = new MediaPlayer();
    }
    
    public static PlayVoice getInstance () {
        if (mInstance == null ) {
            mInstance = new PlayVoice();
        }
        return mInstance;
    }
    
    /**
     * Both channel volumes are set from the system stream volume. Any failure, including prepare
     * on a player with no data source, is printed and reported as false.
     */
    boolean Playing() {
        try {
            if (mPlayer != null) {
                AudioManager mAm = (AudioManager)MainApp.getInstance().getSystemService(Context.AUDIO_SERVICE);
                mPlayer.setVolume(mAm.getStreamVolume(AudioManager.STREAM_SYSTEM),
                        mAm.getStreamVolume(AudioManager.STREAM_SYSTEM));
                mPlayer.prepare();
                mPlayer.start();
            } else {
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }
    
    public boolean Playing(final String voiceFile) {
        stopPlaying();
        try {
            mPlayer.setDataSource(voiceFile);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return Playing();
    }

    public boolean Playing(final String voiceFile, ImageView img, int imgbgResid, int animationId) {

        // Acts as a toggle: asking again for the clip already recorded stops it, restores its icon
        // and returns false.
        if (mLastVoicePath.equalsIgnoreCase(voiceFile)) {
            stopPlaying();
            return false;
        }
        
        stopPlaying();
        
        mLastResid = imgbgResid;
        mLastImage = img;
        mLastVoicePath = voiceFile;
        
        // voice animation playing
        mLastImage.setImageResource(animationId);
        // The drawable set from animationId must be an AnimationDrawable. This line is outside the
        // try, so the cast would throw to the caller.
        mVoiceAnimation = (AnimationDrawable)mLastImage.getDrawable();
        
        try {
            mPlayer.setDataSource(voiceFile);
            if (mPlayer != null) {
                // On natural completion stopPlaying runs, which resets the player, stops the
                // animation and puts the resting icon back.
                mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener(){
                    @Override
                    public void onCompletion(MediaPlayer p) {
                        stopPlaying();
                    }
                });

                // The animation starts only after playback has actually begun.
                if (Playing()) {
                    if (mVoiceAnimation != null) {
                        mVoiceAnimation.start();
                    }                
                    return true;
                }
            }
        } catch (Exception e) {
            // Any failure clears the recorded path and icon, so a retry is not mistaken for a
            // second tap.
            e.printStackTrace();         stopPlaying();
        }
        return false;
    }
    
    /**
     * The player gets the clip's offset and length within the package file; the descriptor from
     * openRawResourceFd is closed once the player has it.
     */
    public boolean Playing(int resid) {
        stopPlaying();
        try {
            AssetFileDescriptor afd =AppUtil.getAppContext().getResources().openRawResourceFd(resid);  
            mPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());  
            afd.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return Playing();
    }

    /**
     * 停止播放语音并恢复图标 
     */ 
    
    public void stopPlaying() {
        // stop is called only while playing, but reset always runs, which returns the player to
        // idle for the next setDataSource.
        if (mPlayer != null) {
            if (this.isPlaying()) {
                mPlayer.stop();
            }
            mPlayer.reset();
        }
        if (mVoiceAnimation != null) {
            mVoiceAnimation.stop();
            mVoiceAnimation = null;
        }
        if (mLastImage != null) {
            if (mLastResid != -1) {
                mLastImage.setImageResource(mLastResid);
            }
            mLastImage = null;
        }
        mLastResid = -1;
        // Clearing the path means the next request for the same file plays it instead of stopping.
        mLastVoicePath = "";
    }

    /**
     * 判断是否正在播放 
     */ 
    public boolean isPlaying() {
        if (mPlayer == null )
        {
            return false;
        }
        return mPlayer.isPlaying();
    }
    
    /**
     * The method aim support call back the playing status for back activity.
     * @param img
     * @param voiceFile
     * @param animid
     */
    public boolean isPlaying(ImageView img, final String voiceFile, int animid) {
        // Rebinds a running clip's animation to a newly supplied ImageView. When the same file is
        // still playing, img gets the animation and becomes the view that stopPlaying restores.
        if ((img == null) || (mPlayer == null)) {
            return false;
        }
        if ((mPlayer.isPlaying()) 
                && (mLastVoicePath != null) && (mLastVoicePath.equalsIgnoreCase(voiceFile))
                && (mVoiceAnimation != null)) {
            img.setImageResource(animid);
            mVoiceAnimation = (AnimationDrawable)img.getDrawable();
            mLastImage = img;
            mVoiceAnimation.start();
            return true;
        } else {
            return false;
        }
    }
    
    /**
     * 获取语音文件的时长 
     */ 
    public int getDuration() {
        // Returns -1 without a player; otherwise it returns MediaPlayer's duration in
        // milliseconds.
        if (mPlayer == null) {
            return -1;
        }
        return mPlayer.getDuration();
    }
    
    
    
    /**
     * 获取语音文件当前播放进度 
     */ 
    public int getCurrentPosition() {
        // Returns -1 without a player; otherwise the playback position in milliseconds.
        if (mPlayer == null) {
            return -1;
        }
        return mPlayer.getCurrentPosition();
    }
}
