/*
 * Plays short voice clips through one shared MediaPlayer, from a file path or a raw resource, and
 * can run an AnimationDrawable on an ImageView while a clip plays. Every start goes through
 * stopPlaying first, which resets the player so a new data source can be set, stops the animation
 * and restores the view's resting image; the private Playing() then prepares and starts. The view,
 * its resting resource and the last path are kept between calls, so a second request for the same
 * path stops playback, and another ImageView can take over the running animation.
 */
package com.syvotix.cfph.library.util;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.widget.ImageView;

import com.syvotix.cfph.library.MainApp;

public class PlayVoice
{
    private MediaPlayer  mPlayer = null;
    AnimationDrawable mVoiceAnimation;
    ImageView   mLastImage;
    /**
     * Set only by the four-argument Playing; compared case-insensitively so that a repeat request
     * for the same path acts as a stop.
     */
    String mLastVoicePath="";
    /**
     * Resource put back on mLastImage when playback stops; -1 means there is nothing to restore.
     */
    int mLastResid = -1;
    
    private PlayVoice()
    {
        mPlayer = new MediaPlayer();
    }

    private static PlayVoice mInstance = null;

    /**
     * Creates the single instance on first call, so all callers share one player and one animation
     * state.
     */
    public static PlayVoice getInstance()
    {
        if (mInstance == null)
        {
            mInstance = new PlayVoice();
        }

        return mInstance;
    }

    /**
     * prepare() is synchronous and needs a data source already set; if setting it failed, prepare
     * throws and this returns false.
     */
    boolean Playing()
    {
        try
        {
            if (mPlayer != null)
            {
                final AudioManager audio = (AudioManager) MainApp.getInstance().getSystemService(
                        Context.AUDIO_SERVICE);

                // The system stream's current volume index is passed as both the left and the
                // right volume.
                mPlayer.setVolume(audio.getStreamVolume(AudioManager.STREAM_SYSTEM), audio.getStreamVolume(AudioManager.STREAM_SYSTEM));
                mPlayer.prepare();
                mPlayer.start();
                return true;
            }
        }

        catch (Exception e)
        {
            e.printStackTrace();
        }
        return false;
    }

    public boolean Playing(String voiceFile)
    {
        // Stopping first returns the player to the idle state, which setDataSource requires.
        stopPlaying();

        try
        {
            mPlayer.setDataSource(voiceFile);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        return Playing();
    }

    public boolean Playing(String voiceFile,ImageView voiceImage,int imgbgResid,int animationId)
    {
        // Asking again for the path currently tracked toggles playback off and returns false.
        if(mLastVoicePath.equalsIgnoreCase(voiceFile))
        {
            stopPlaying();
            return false;
        }
        
        stopPlaying();
        
        mLastResid = imgbgResid;
        mLastImage = voiceImage;
        mLastVoicePath = voiceFile;
        mLastImage.setImageResource(animationId);
        // The animation is read back from the view after setting animationId, so that resource
        // must be an AnimationDrawable or the cast throws before playback begins.
        mVoiceAnimation = (AnimationDrawable) mLastImage.getDrawable();
        
        try
        {
            mPlayer.setDataSource(voiceFile);
            
            if (mPlayer != null)
            {
                // When the clip ends, stopPlaying resets the player and restores the resting
                // image.
                mPlayer.setOnCompletionListener(new OnCompletionListener() {
                    public void onCompletion(MediaPlayer mediaPlayer) {
                        stopPlaying();
                    }
                });
                
                if(Playing())
                {
                    if (mVoiceAnimation != null)
                    {
                        mVoiceAnimation.start();
                    }
                    return true;
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
            stopPlaying();
        }
        return false;
    }
    public boolean Playing(int resid)
    {
        stopPlaying();

        try
        {
            // The descriptor is set with the asset's offset and length, so only the clip inside
            // the package file plays; it is closed once the player has it.
            AssetFileDescriptor assetFd = AppUtil.getAppContext().getResources().openRawResourceFd(resid);
            mPlayer.setDataSource(assetFd.getFileDescriptor(), assetFd.getStartOffset(), assetFd.getLength());
            assetFd.close();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        return Playing();
    }

    public void stopPlaying() {
    	if(mPlayer !=null){
    		// stop() is only called while playing; reset() runs either way so the next
    		// setDataSource is allowed.
    		if (isPlaying()) {
				mPlayer.stop();
			}
			
            mPlayer.reset();  
    	}
        
        
        if (mVoiceAnimation != null)
        {
            mVoiceAnimation.stop();
            mVoiceAnimation = null;
        }
        
        if(mLastImage!=null)
        {
            if(mLastResid!=-1)
            {
                mLastImage.setImageResource(mLastResid);
            }
            mLastImage=null;
        }
        
        // Clearing the path means the next request for the same file plays it rather than toggling
        // it off.
        mLastResid = -1;
        mLastVoicePath ="";
   }

    public boolean isPlaying() {
        if (mPlayer == null)
            return false;
        else
            return mPlayer.isPlaying();
    }
    
    public boolean isPlaying(ImageView img,
            String voiceFile,int animid) {
        // The animation moves to img only while the same path is still playing with an animation
        // attached; for example, with "a.amr" playing and voiceFile "A.AMR", img shows animid and
        // becomes the view restored on stop.
        if (img != null && mPlayer != null && mPlayer.isPlaying() && mLastVoicePath!=null && mLastVoicePath.equalsIgnoreCase(voiceFile)
                && mVoiceAnimation !=null)
        {
            img.setImageResource(animid);
            mVoiceAnimation = (AnimationDrawable) img.getDrawable();
            mLastImage = img;
            mVoiceAnimation.start();
            return true;
        }

        return false;
    }
    
    /**
     * -1 signals that there is no player.
     */
    public int getDuration() {
        if (mPlayer == null)
            return -1;
        else
            return mPlayer.getDuration();
    }


    public int getCurrentPosition() {
        if (mPlayer == null)
            return -1;
        else
            return mPlayer.getCurrentPosition();
    }
}
