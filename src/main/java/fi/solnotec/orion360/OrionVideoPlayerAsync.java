package fi.solnotec.orion360;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.HandlerThread;
import android.view.Surface;

import fi.solnotec.log.Logger;

/**
 * Takes care of handling the video playing with its own thread.
 * Relevant callbacks are received from the MediaPlayer and OrionVideoPlayer
 * is controlled in the PlayerHandler. Same applies to setting up
 * and destroying the player. Callbacks will be received in the UIHandler.
 */
class OrionVideoPlayerAsync implements MediaPlayer.OnPreparedListener,
        MediaPlayer.OnCompletionListener, MediaPlayer.OnSeekCompleteListener,
        MediaPlayer.OnErrorListener, MediaPlayer.OnVideoSizeChangedListener,
        MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnInfoListener {
    /**
     * Callbacks from the player only post to the UI handler, so listener code never runs on
     * whatever thread the player reports on.
     */
    private static final String TAG = OrionVideoPlayerAsync.class.getSimpleName();
    OrionVideoPlayer mOrionVideoPlayer = null;
    /**
     * Set when the media player reports it is prepared,
     * cleared on the player thread when the player is released.
     */
    boolean mPlayerPrepared = false;
    /**
     * Set true if initializePlayer is called while already initialized.
     * New player is initialized after current is released.
     */
    boolean mReInitializeWhenReleased = false;
    /**
     * The player thread and its handler exist from initializePlayer until UI_MSG_RELEASED is
     * handled, and are null otherwise. UIHandler drops every message while the thread is null.
     */
    HandlerThread mPlayerThread = null;
    Handler mPlayerHandler = null;
    Handler mUiHandler = null;
    /**
     * Receives UIHandler.UI_MSG_ codes with the message arg1 and arg2 on the UI handler's thread.
     * The MediaPlayer object is not passed on.
     */
    MessageListener mOrionVideoPlayerMessageListener = null;
    /**
     * Media URI and surface used when initializing the player.
     */
    volatile Uri mVideoUri = null;
    /**
     * Kept after a re-initializing release so the new player attaches to the same surface. Cleared
     * on a plain release.
     */
    Surface mPlayerSurface = null;
    /**
     * Video duration, cached once the player is prepared; -1 until then.
     */
    int mDuration = -1;
    /**
     * Seek position requested before the player was prepared; -1 if none.
     */
    int mSeekUponPrepare = -1;
    /**
     * Lock guarding the command state shared between the player and UI threads.
     */
    Object mCommandLock = new Object();
    /**
     * True while a player command is being executed; queued commands wait until it is cleared.
     */
    volatile boolean mCommandInProgress = false;
    /**
     * Last reported buffering percentage.
     */
    private int mBufferingStatus = 0;

    /**
     * Constructor
     */
    protected OrionVideoPlayerAsync(Context context) {
        Logger.logD(TAG, "OrionVideoPlayerAsync - construct");
        mOrionVideoPlayer = new OrionVideoPlayer(context);

        mOrionVideoPlayer.setOnErrorListener(this);
        mOrionVideoPlayer.setOnPreparedListener(this);
        mOrionVideoPlayer.setOnCompletionListener(this);
        mOrionVideoPlayer.setOnSeekCompleteListener(this);
        mOrionVideoPlayer.setOnVideoSizeChangedListener(this);
        mOrionVideoPlayer.setOnBufferingUpdateListener(this);
        mOrionVideoPlayer.setOnInfoListener(this);

        // Created without a Looper argument, so it binds to the thread running this constructor.
        // That thread must have a looper, and all listener callbacks arrive on it.
        mUiHandler = new UIHandler(this);
    }

    /**
     * Quit the player thread and drop its handler.
     */
    final void killThread() {
        Logger.logD(TAG, "killThread()");
        // Looper.quit drops messages still waiting in the player queue. The handler is cleared
        // under the lock, so callers that copy mPlayerHandler see either a live handler or null.
        synchronized (mCommandLock) {
            if (mPlayerThread != null) {
                mPlayerThread.quit();
                mPlayerThread = null;
                mPlayerHandler = null;
            }
        }
    }

    protected int getAudioSessionId() {
        return mOrionVideoPlayer.getAudioSessionId();
    }

    protected int getCurrentPosition() {
        return mOrionVideoPlayer.getCurrentPosition();
    }

    /**
     * Returns the cached duration, or asks the player if none is cached yet.
     */
    protected int getDuration() {
        // Read once into a local so the check and the return use the same value. Before
        // preparation the call falls through to the player.
        int duration = mDuration;
        return duration < 0 ? mOrionVideoPlayer.getDuration() : duration;
    }

    /**
     * Initialize video player. If the player is already initialized,
     * it is released first and then initialized again.
     *
     * @param uri Uri for the video to be played
     * @param surface Player surface to attach this player to
     */
    protected void initializePlayer(Uri uri, Surface surface) {

        String error = null;
        Logger.logD(TAG, "initializePlayer");

        // A null uri keeps the previously stored one, which is how re-initializing reuses the last
        // media.
        if (uri != mVideoUri && uri != null) {
            Logger.logD(TAG, "VideoPath: " + uri.getPath());
            mVideoUri = uri;
        }

        if (mVideoUri == null) {
            error = "URI null uri received.";
        } else if (surface != null) {
            mPlayerSurface = surface;
            // With no player thread, a fresh one is started and the initialize command is queued.
            // Otherwise, prepared or still preparing, the player is released with reInit set, and
            // UI_MSG_RELEASED calls this method again with the stored URI and surface.
            if (mPlayerThread == null) {

                mPlayerThread = new HandlerThread("PlayerThread 360");
                mPlayerThread.setPriority(Thread.MAX_PRIORITY);
                Logger.logD(TAG, "Starting PlayerThread");
                mPlayerThread.start();
                mPlayerHandler = new PlayerHandler(this, mPlayerThread.getLooper());
                mPlayerHandler.sendEmptyMessage(PlayerHandler.PLAYER_MSG_INITIALIZE);
            } else {
                Logger.logD(TAG, "Already initialized, re-initializing");
                uninitializePlayer(true);
            }
        } else {
            error = "Null surface given";
        }
        // Errors are only logged, and no listener message is sent.
        if (error != null) {
            Logger.logE(TAG, error);
        }
    }

    boolean isPlaying()
    {
        boolean b_playing = false;
        // Uses the same monitor as processInitialize, so this does not run between setSurface and
        // setVideoURI.
        synchronized (mOrionVideoPlayer) {
            b_playing = mOrionVideoPlayer.isPlaying();
        }
        return b_playing;
    }

    /**
     * MediaPlayer.OnBufferingUpdateListener onBufferingUpdate
     * Forwards changes in the buffering percentage to the UI thread.
     *
     * @param mp      Media player
     * @param percent 0-100 buffering progress
     */
    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
        Logger.logD(TAG, "onBufferingUpdate()");
        synchronized (mCommandLock) {
            if (mBufferingStatus != percent) {
                // arg1 carries the previous percentage and arg2 the new one. For example, going
                // from 40 to 55 sends arg1=40 and arg2=55. A repeat of the same percentage is not
                // forwarded.
                mUiHandler.sendMessage(mUiHandler.obtainMessage(
                                UIHandler.UI_MSG_BUFFERED, mBufferingStatus, percent, mp));
                mBufferingStatus = percent;
            }
        }
    }

    @Override
    public void onCompletion(final MediaPlayer mp) {
        Logger.logD(TAG, "onCompletion()");
        mUiHandler.sendEmptyMessage(UIHandler.UI_MSG_COMPLETED);
    }

    /**
     * Send the error on to the ui thread.
     *
     * @param mp    Media player which reported the error
     * @param what  Error code
     * @param extra Extra data
     * @return true since the error is handled
     */
    @Override
    public boolean onError(final MediaPlayer mp, final int what, final int extra) {
        mUiHandler.sendMessage(mUiHandler.obtainMessage(UIHandler.UI_MSG_ERROR, what, extra, mp));
        // Returning true marks the error as handled, so MediaPlayer does not also call
        // onCompletion.
        return true;
    }

    /**
     * Forwards buffering start and end info to the ui thread, ignores other info.
     *
     * @param mp    Media player
     * @param what  Info code
     * @param extra Extra data
     * @return true
     */
    @Override
    public boolean onInfo(MediaPlayer mp, int what, int extra) {
        switch (what) {
            case MediaPlayer.MEDIA_INFO_BUFFERING_START:
                mUiHandler.sendMessage(mUiHandler.obtainMessage(UIHandler.UI_MSG_BUFFERING_START, 0, 0, mp));
                break;
            case MediaPlayer.MEDIA_INFO_BUFFERING_END:
                mUiHandler.sendMessage(mUiHandler.obtainMessage(UIHandler.UI_MSG_BUFFERING_END, 0, 0, mp));
                break;
        }
        return true;
    }

    @Override
    public void onPrepared(final MediaPlayer mp) {
        Logger.logD(TAG, "onPrepared()");
        synchronized (mCommandLock) {
            // Set under the lock before posting, so the UI handler sees the prepared flag when it
            // handles UI_MSG_PREPARED.
            mPlayerPrepared = true;
            mUiHandler.sendEmptyMessage(UIHandler.UI_MSG_PREPARED);
        }
    }

    @Override
    public void onSeekComplete(MediaPlayer mp) {
        Logger.logD(TAG, "onSeekComplete()");
        mUiHandler.sendEmptyMessage(UIHandler.UI_MSG_SEEKCOMPLETED);
    }

    @Override
    public void onVideoSizeChanged(final MediaPlayer mp, final int width, final int height) {
        Logger.logD(TAG, "onVideoSizeChanged()");
        mUiHandler.sendMessage(mUiHandler.obtainMessage(UIHandler.UI_MSG_SIZECHANGED, width, height, mp));
    }

    protected void pausePlayer() {
        // Copied to a local because killThread can null the field on the UI thread. With no player
        // thread the pause is silently dropped.
        Handler playerHandler = mPlayerHandler;
        if (playerHandler != null) {
            playerHandler.sendEmptyMessage(PlayerHandler.PLAYER_MSG_PAUSE);
        }
    }

    /**
     * Send seek to player
     *
     * @param offset Offset relative to video start (0)
     */
    protected void seekTo(int offset) {
        Logger.logD(TAG, "seekTo(), offset = " + offset);
        Handler playerHandler = mPlayerHandler;
        if (playerHandler != null) {
            // The offset travels in arg1. Before preparation PlayerHandler stores it for replay
            // after UI_MSG_PREPARED.
            playerHandler.sendMessage(playerHandler.obtainMessage(PlayerHandler.PLAYER_MSG_SEEK, offset, 0));
        }
    }

    protected void setOrionVideoPlayerMessageListener(MessageListener messageListener) {
        mOrionVideoPlayerMessageListener = messageListener;
    }

    protected void startPlayer() {
        Handler playerHandler = mPlayerHandler;
        if (playerHandler != null) {
            playerHandler.sendEmptyMessage(PlayerHandler.PLAYER_MSG_START);
        }
    }
    /**
     * Uninitialize player.
     *
     * @param reInit True if re-initializing (new media), false if just releasing.
     */
    protected void uninitializePlayer(boolean reInit) {
        Logger.logD(TAG, "uninitializePlayer");
        // Read by UIHandler on UI_MSG_RELEASED to choose between re-initializing and notifying the
        // listener.
        mReInitializeWhenReleased = reInit;
        Handler playerHandler = mPlayerHandler;
        if (playerHandler != null) {
            // Without a player thread nothing is released and no UI_MSG_RELEASED follows, so a
            // pending re-initialize never happens.
            playerHandler.sendEmptyMessage(PlayerHandler.PLAYER_MSG_RELEASE);
        }
    }


    /**
     * Implemented by the owner to receive player events on the UI handler's thread.
     */
    interface MessageListener {

        /**
         * Notify for the listener.
         *
         * @param command Value declared at <code> UIHandler.UI_MSG_ </code> for command.
         * @param arg1        arg1, <code>arg1, arg2</code> which are the first two of the arguments in <code>Message</code>.
         * @param arg2        arg2, <code>arg1, arg2</code> which are the first two of the arguments in <code>Message</code>.
         */
        void onOrionVideoPlayerMessage(int command, int arg1, int arg2);
    }
}
