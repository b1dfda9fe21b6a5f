/*
 * Wraps one Android MediaPlayer at a time: it creates the player for a stored URI and surface,
 * prepares it asynchronously and forwards each player callback to a listener the caller sets. Two
 * integer codes track the player: mCurrentState records where it is and mTargetState records what
 * the caller last asked for. start, pause and seekTo act on the player only after preparation;
 * before that they just record the request, and onPrepared replays it. openVideo needs both a URI
 * and a surface, and setSurface does not trigger it, so the surface must be set before
 * setVideoURI.
 */
package fi.solnotec.orion360;

import android.content.ContentResolver;
import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnBufferingUpdateListener;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnErrorListener;
import android.media.MediaPlayer.OnInfoListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.net.Uri;
import android.util.Log;
import android.view.Surface;

import fi.solnotec.log.Logger;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * Registers itself as every listener on each MediaPlayer it creates, so each event updates the
 * state codes here before the caller's listener sees it.
 */
public class OrionVideoPlayer implements MediaPlayer.OnPreparedListener,
        MediaPlayer.OnCompletionListener,
        MediaPlayer.OnErrorListener,
        MediaPlayer.OnSeekCompleteListener,
        MediaPlayer.OnInfoListener,
        MediaPlayer.OnBufferingUpdateListener,
        MediaPlayer.OnVideoSizeChangedListener {
    private static final String TAG = "OrionVideoPlayer";

    private Uri mUri;
    /**
     * The code sets -1 on any error, 0 at construction and release, 1 just before prepareAsync, 2
     * in onPrepared, 3 after start, 4 after pause and 5 on completion; volatile makes writes from
     * callback threads visible to callers.
     */
    private volatile int mCurrentState = 0;
    /**
     * onPrepared starts playback when this is 3, so a start() issued during preparation takes
     * effect once preparation finishes.
     */
    private volatile int mTargetState = 0;
    /**
     * A value of -1 means no pending seek. setVideoURI sets it to 0, and it is never reset here,
     * so each onPrepared seeks to the last stored value.
     */
    private int mSeekWhenPrepared = -1;

    /**
     * Last percent forwarded to the caller, used to drop repeated reports.
     */
    private int mBufferingStatus = 0;

    private MediaPlayer.OnBufferingUpdateListener mOnBufferingUpdateListener;
    private MediaPlayer.OnCompletionListener mOnCompletionListener;
    private MediaPlayer.OnErrorListener mOnErrorListener;
    private MediaPlayer.OnInfoListener mOnInfoListener;
    private MediaPlayer.OnPreparedListener mOnPreparedListener;
    private MediaPlayer.OnVideoSizeChangedListener mOnVideoSizeChangedListener;
    private MediaPlayer.OnSeekCompleteListener mOnSeekCompleteListener;

    protected Context mContext;
    private Surface mSurface = null;

    /**
     * Null before the first player is created and after release.
     */
    private volatile MediaPlayer mMediaPlayer = null;

    /**
     * No player is created here; openVideo does that once a URI and surface exist.
     */
    OrionVideoPlayer(Context context) {
        Logger.logF();
        mContext = context;
        mCurrentState = 0;
        mTargetState = 0;
    }

    /**
     * True only with a player whose state is not -1, 0 or 1, that is codes 2 through 5; queries
     * and controls use it so MediaPlayer is not called before preparation finishes.
     */
    private boolean isInPlaybackState() {
        Logger.logF();
        return (mMediaPlayer != null && mCurrentState != -1 && mCurrentState != 0 && mCurrentState != 1);
    }

    /*
        Creates a media player for the current URI and starts preparing it
     */
    private synchronized void openVideo() {
        Logger.logF();
        // Without a URI the method returns and leaves both state codes unchanged.
        if (mUri == null) {
            Log.e(TAG, "Failed to open video: URI = NULL");
            return;
        }
        Log.i(TAG, "Trying to open video URI = " + mUri.toString());
        // Nothing here retries later; a surface set afterwards takes effect only on the next
        // setVideoURI.
        if (mSurface == null) {
            Log.d(TAG, "No video surface, will try again later");
            return;
        }
        // Drops any previous player but keeps mTargetState, so a start requested before the reopen
        // still applies after the new preparation.
        release(false);
        try {
            Log.d(TAG, "Creating MediaPlayer instance, surface = " + mSurface.toString());
            mMediaPlayer = new MediaPlayer();
            mMediaPlayer.setOnPreparedListener(this);
            mMediaPlayer.setOnCompletionListener(this);
            mMediaPlayer.setOnErrorListener(this);
            mMediaPlayer.setOnInfoListener(this);
            mMediaPlayer.setOnSeekCompleteListener(this);
            mMediaPlayer.setOnBufferingUpdateListener(this);
            mMediaPlayer.setOnVideoSizeChangedListener(this);
            mMediaPlayer.setSurface(mSurface);

            // The data source is chosen based on the scheme:
            // http:// (https://) -> HTTP media; android.resource:// -> media from resources
            // file:// -> Asset, file media, content:// -> Content; assets:// -> Asset
            String scheme = mUri.getScheme();
            if (scheme == null) {
                // No scheme
                mMediaPlayer.setDataSource(mContext, mUri);
            } else if (scheme.equalsIgnoreCase(ContentResolver.SCHEME_CONTENT)) {
                mMediaPlayer.setDataSource(mContext, mUri);
            } else if (scheme.equalsIgnoreCase(ContentResolver.SCHEME_ANDROID_RESOURCE)) {
                mMediaPlayer.setDataSource(mContext, mUri);
            } else if (scheme.equalsIgnoreCase("file")) {
                // Asset or file content
                String authority = mUri.getAuthority();
                String path = mUri.getPath();
                // file://android_asset/test.mp4 refers to an asset
                if (authority.equalsIgnoreCase("android_asset")) {
                    String assetFile = mUri.getPath().replaceFirst( "/", "");
                    // try-with-resources closes the descriptor once setDataSource has read its
                    // offset and length; openFd fails with an IOException for compressed assets.
                    try (AssetFileDescriptor afd = mContext.getAssets().openFd(assetFile)) {
                        mMediaPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
                    }
                } else if (authority.equals("") && path.startsWith("/android_asset/")) {
                    // file:///android_asset/test.mp4 refers to an asset as well
                    String assetFile = mUri.getPath().replaceFirst( "/android_asset/", "");
                    try (AssetFileDescriptor afd = mContext.getAssets().openFd(assetFile)) {
                        mMediaPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
                    }
                } else {
                    mMediaPlayer.setDataSource(mContext, mUri);
                }
            } else if (scheme.equalsIgnoreCase("assets")) {
                // Handling assets://test/assetfilename.mp4 notation
                String file = mUri.getAuthority() + mUri.getPath();
                try (AssetFileDescriptor afd = mContext.getAssets().openFd(file)) {
                    mMediaPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
                }
            } else {
                // HTTP media. Will read the data from URL
                mMediaPlayer.setDataSource(mContext, mUri);
            }
            // State: preparing
            mCurrentState = 1;
            mMediaPlayer.prepareAsync();
        }
        catch (IOException e) {
            Logger.logE(TAG, "IO Exception: " + mUri, e);
            mCurrentState = -1;
            mTargetState = -1;
            onError(mMediaPlayer, MediaPlayer.MEDIA_ERROR_IO, -10);
            return;
        }
        catch (IllegalArgumentException e) {
            Logger.logE(TAG, "Illegal Argument exception: " + mUri, e);
            mCurrentState = -1;
            mTargetState = -1;
            onError(mMediaPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
            return;
        }
        catch (Exception e) {
            Logger.logE(TAG, "Unknown exception: " + mUri, e);
            mCurrentState = -1;
            mTargetState = -1;
            onError(mMediaPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
            return;
        }
    }

    /**
     * Does nothing when no player exists. cleanTargetState is true only from stopPlayback, so a
     * pending start is forgotten there, while openVideo passes false to keep it.
     */
    private synchronized void release(boolean cleanTargetState) {
        Logger.logF();
        if (mMediaPlayer != null) {
            Logger.logD(TAG, "Releasing Mediaplayer");
            mCurrentState = 0;
            mMediaPlayer.reset();
            mMediaPlayer.setSurface(null);
            mMediaPlayer.release();
            mMediaPlayer = null;
            if (cleanTargetState) {
                mTargetState = 0;
            }
        }
    }

    /**
     * Unlike the other queries this needs only an existing player, not a prepared one; it returns
     * 0 when there is none.
     */
    synchronized int getAudioSessionId() {
        Logger.logF();
        if (mMediaPlayer != null) {
            return mMediaPlayer.getAudioSessionId();
        }
         return 0;
    }

    /**
     * Returns 0 before preparation finishes instead of querying an unprepared player.
     */
    synchronized int getCurrentPosition() {
        Logger.logF();
        if (isInPlaybackState()) {
            return mMediaPlayer.getCurrentPosition();
        }
        return 0;
    }

    /**
     * Returns -1, not 0, when there is no prepared player.
     */
    int getDuration() {
        Logger.logF();
        if (isInPlaybackState()) {
            return mMediaPlayer.getDuration();
        }
        return -1;
    }

    /**
     * False before preparation without touching the player.
     */
    public boolean isPlaying() {
        Logger.logF();
        return isInPlaybackState() && mMediaPlayer.isPlaying();
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
        Logger.logF();
        if (percent != mBufferingStatus) {
            Logger.logD(TAG, "Buffering update: " + percent + " %");
            mBufferingStatus = percent;
            if (mOnBufferingUpdateListener != null) {
                mOnBufferingUpdateListener.onBufferingUpdate(mp, percent);
            }
        }
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        Logger.logF();
        mCurrentState = 5;
        mTargetState = 5;
        if (mOnCompletionListener != null) {
            mOnCompletionListener.onCompletion(mMediaPlayer);
        }
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        Logger.logF();
        Log.e(TAG, "Error: " + what + "," + extra);
        mCurrentState = -1;
        mTargetState = -1;
        boolean handled = false;
        if (mOnErrorListener != null) {
            handled = mOnErrorListener.onError(mMediaPlayer, what, extra);
        }
        return handled;
    }

    @Override
    public boolean onInfo(MediaPlayer mp, int what, int extra) {
        Logger.logF();
        String msg = "onInfo(" + what + "," + extra + ")";
        switch (what) {
            case MediaPlayer.MEDIA_INFO_UNKNOWN:
                msg += ": Unspecified media player info";   // =1
                break;
            case MediaPlayer.MEDIA_INFO_VIDEO_TRACK_LAGGING:
                msg += ": Video track lagging. Video too complex for the decoder";  // = 700
                break;
            case MediaPlayer.MEDIA_INFO_BUFFERING_START:
                msg += ": Temporarily pausing playback for buffering";  // = 701
                break;
            case MediaPlayer.MEDIA_INFO_BUFFERING_END:
                msg += ": Resuming playback after buffering";   // = 702
                break;
            case MediaPlayer.MEDIA_INFO_BAD_INTERLEAVING:
                msg += ": The media has bad interleaving. Video may be playing with lot of disk seeks.";  // = 800
                break;
            case MediaPlayer.MEDIA_INFO_NOT_SEEKABLE:
                msg += ": The media is not seekable (e.g. live streams)"; // = 801
                break;
            case MediaPlayer.MEDIA_INFO_METADATA_UPDATE:
                msg += ": A new set of metadata is available";    // = 802
                break;
            case MediaPlayer.MEDIA_INFO_UNSUPPORTED_SUBTITLE:
                msg += ": The subtitle track was not supported by the media framework"; // = 901
                break;
            case MediaPlayer.MEDIA_INFO_SUBTITLE_TIMED_OUT:
                msg += ": Reading the subtitle track takes too long"; // = 902
                break;
            case MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START:
                msg += ": Very first video frame available for rendering"; // = 3
                break;
        }
        Log.i(TAG, msg);
        if (mOnInfoListener != null) {
            mOnInfoListener.onInfo(mp, what, extra);
        }
        // The info is always reported as handled
        return true;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        Logger.logF();
        // State: prepared
        mCurrentState = 2;
        // Locks on the same monitor as openVideo and release while the pending position is read
        // and applied.
        synchronized (this) {
            if (mSeekWhenPrepared >= 0) {
                seekTo(mSeekWhenPrepared);
            }
        }
        if (mTargetState == 3) {
            start();
        }
        if (mOnPreparedListener != null) {
            mOnPreparedListener.onPrepared(mMediaPlayer);
        }
    }

    @Override
    public void onSeekComplete(MediaPlayer mp) {
        Logger.logF();
        if (mOnSeekCompleteListener != null) {
            mOnSeekCompleteListener.onSeekComplete(mp);
        }
    }

    @Override
    public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
        Logger.logF();
        Logger.logD(TAG, "New video size according to media player: " +  width + " x " + height);
        // Prefer the video resolution from the media metadata when it can be read.
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            // The prefix "http" matches https too; an empty header map is sent.
            if (mUri.toString().startsWith("http")) {
                Map<String, String> headers = new HashMap<>();
                retriever.setDataSource(mUri.toString(), headers);
            }
            else if (mUri.toString().startsWith("content://")) {
                retriever.setDataSource(mContext, mUri);
            }
            else {
                retriever.setDataSource(mUri.toString());
            }
            String widthString = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
            String heightString = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
            width = Integer.parseInt(widthString);
            height = Integer.parseInt(heightString);
            Logger.logD(TAG, "New video size according to video metadata: " +  width + " x " + height);
        }
        catch (Exception e) {
            Logger.logE(TAG, "Error in retrieving video size from metadata: " + e);
        }
        finally {
            try {
                // Runs whether or not the metadata was read; a failure here is only logged.
                retriever.release();
            } catch (IOException e) {
                Logger.logE(TAG, "Error in releasing the metadata retriever: " + e);
            }
        }

        if (mOnVideoSizeChangedListener != null) {
            mOnVideoSizeChangedListener.onVideoSizeChanged(mp, width, height);
        }

    }

    /**
     * Pauses the player only if it is playing, but always sets the target to 4, so a pause during
     * preparation keeps onPrepared from starting playback.
     */
    void pause() {
        Logger.logF();
        if (isInPlaybackState()) {
            if (mMediaPlayer.isPlaying()) {
                mMediaPlayer.pause();
                mCurrentState = 4;  // Paused
            }
        }
        mTargetState = 4;
    }

    /**
     * Before preparation the call just stores the position, replacing any earlier pending one.
     */
    void seekTo(int msec) {
        Logger.logF();
        // Before preparation the position is kept, and onPrepared seeks to it.
        if (isInPlaybackState()) {
            mMediaPlayer.seekTo(msec);
        } else {
            mSeekWhenPrepared = msec;
        }
    }

    void setOnBufferingUpdateListener(OnBufferingUpdateListener listener) {
        Logger.logF();
        mOnBufferingUpdateListener = listener;
    }

    void setOnCompletionListener(OnCompletionListener listener) {
        Logger.logF();
        mOnCompletionListener = listener;
    }

    void setOnErrorListener(OnErrorListener listener) {
        Logger.logF();
        mOnErrorListener = listener;
    }

    void setOnInfoListener(OnInfoListener listener) {
        Logger.logF();
        mOnInfoListener = listener;
    }

    void setOnPreparedListener(OnPreparedListener listener) {
        Logger.logF();
        mOnPreparedListener = listener;
    }

    void setOnSeekCompleteListener(MediaPlayer.OnSeekCompleteListener listener) {
        Logger.logF();
        mOnSeekCompleteListener = listener;
    }

    void setOnVideoSizeChangedListener(MediaPlayer.OnVideoSizeChangedListener videoSizeChangedListener) {
        Logger.logF();
        mOnVideoSizeChangedListener = videoSizeChangedListener;
    }

    /**
     * Only stores the surface; it neither reopens the video nor attaches the surface to an
     * existing player.
     */
    void setSurface(Surface surface) {
        Logger.logF();
        mSurface = surface;
    }

    /**
     * Each call resets the start position to 0 and replaces any current player with a new one for
     * this URI.
     */
    void setVideoURI(Uri uri) {
        Logger.logF();
        mUri = uri;
        // Sets the position to start from
        mSeekWhenPrepared = 0;
        openVideo();
    }

    /**
     * During preparation this only records target 3; onPrepared then calls it again and the player
     * starts.
     */
    void start() {
        Logger.logF();
        if (isInPlaybackState()) {
            mMediaPlayer.start();
            mCurrentState = 3;  // Playing
        }
        mTargetState = 3;
    }

    /**
     * Clears the player and the target state, so nothing pending survives; playback needs a new
     * setVideoURI.
     */
    void stopPlayback() {
        Logger.logF();
        Logger.logD(TAG, "Stopping playback");
        release(true);
    }
}
