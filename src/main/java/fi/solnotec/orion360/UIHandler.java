/*
 * Handles player events on the thread that built it, which is the thread that ran the
 * OrionVideoPlayerAsync constructor, since the no-argument Handler constructor takes the current
 * looper. It holds the async object only weakly and drops the message once that object is gone.
 * Under mCommandLock it clears mCommandInProgress for events that end a queued command, caches the
 * duration, replays a seek made before preparing, handles release or re-initialize, and passes
 * events on to the listener. Events arriving after the player thread is gone are ignored. After
 * each message it posts PLAYER_MSG_EMPTY so PlayerHandler drains any commands still queued.
 */
package fi.solnotec.orion360;

import android.os.Handler;
import android.os.Message;

import fi.solnotec.log.Logger;

import java.lang.ref.WeakReference;

class UIHandler extends Handler {

    /**
     * These codes are also passed to the listener as its command value.
     */
    static final int UI_MSG_SEEKCOMPLETED = 17;
    static final int UI_MSG_STARTED = 15;
    static final int UI_MSG_RELEASED = 13;
    static final int UI_MSG_COMPLETED = 14;
    static final int UI_MSG_PREPARED = 12;
    static final int UI_MSG_PAUSED = 16;
    static final int UI_MSG_SIZECHANGED = 18;
    static final int UI_MSG_ERROR = 19;
    static final int UI_MSG_BUFFERING_START = 21;
    static final int UI_MSG_BUFFERING_END = 23;
    static final int UI_MSG_BUFFERED = 22;
    /**
     * Weak so that pending messages do not keep the async object alive.
     */
    private WeakReference<OrionVideoPlayerAsync> playerref;

    public UIHandler(OrionVideoPlayerAsync async) {
        playerref = new WeakReference<>(async);
    }

    @Override
    public void handleMessage(final Message msg) {
        final OrionVideoPlayerAsync async = playerref.get();
        // Returning here also skips the trailing empty message.
        if (async==null) return;

        final Thread t = Thread.currentThread();
        Logger.logD("OrionVideoPlayerAsync", "Thread in UIHandler: " + t.getName() + " state: " + t.getState());
        synchronized (async.mCommandLock) {
            // killThread sets this to null on release, so late events from a stopped player never
            // reach the listener.
            if (async.mPlayerThread != null) {
                switch (msg.what) {
                    case UI_MSG_PREPARED:
                        Logger.logD("OrionVideoPlayerAsync", "Processing UI_MSG_PREPARED");
                        // Ends the in-progress state set by processInitialize.
                        async.mCommandInProgress = false;
                        if (async.mPlayerPrepared) {
                            // From here getDuration returns this cached value instead of asking
                            // the player.
                            async.mDuration = async.mOrionVideoPlayer.getDuration();

                            if (async.mOrionVideoPlayerMessageListener != null) {
                                async.mOrionVideoPlayerMessageListener.onOrionVideoPlayerMessage(UI_MSG_PREPARED, msg.arg1, msg.arg2);
                            }

                            // If there was seek before player was ready, do it now
                            if (async.mSeekUponPrepare != -1) {
                                // seekTo posts an ordinary seek command, which now runs at once
                                // because the player is prepared; the lock is reentrant on this
                                // thread.
                                async.seekTo(async.mSeekUponPrepare);
                                async.mSeekUponPrepare = -1;
                            }
                        }
                        break;
                    case UI_MSG_RELEASED:
                        Logger.logD("OrionVideoPlayerAsync", "Processing UI_MSG_RELEASED");
                        // Quitting the thread nulls mPlayerHandler, so the trailing empty post is
                        // skipped, and a re-initialize below sees no thread and starts a new one.
                        async.killThread();

                        async.mCommandInProgress = false;
                        // Re-initialize reuses the stored URI and surface, and the listener is not
                        // told about the release in this case.
                        if (async.mReInitializeWhenReleased) {
                            async.mReInitializeWhenReleased = false;
                            async.initializePlayer(async.mVideoUri, async.mPlayerSurface);
                        } else {
                            // A plain release forgets the surface, so the next initializePlayer
                            // call must supply one.
                            async.mPlayerSurface = null;
                            if (async.mOrionVideoPlayerMessageListener != null) {
                                async.mOrionVideoPlayerMessageListener.onOrionVideoPlayerMessage(UI_MSG_RELEASED, msg.arg1, msg.arg2);
                            }
                        }
                        break;
                    case UI_MSG_COMPLETED:
                        Logger.logD("OrionVideoPlayerAsync", "Processing UI_MSG_COMPLETED");
                        // Completion does not clear the in-progress flag, because no queued
                        // command waits on it.
                        if (async.mPlayerPrepared && async.mOrionVideoPlayerMessageListener != null) {
                            async.mOrionVideoPlayerMessageListener.onOrionVideoPlayerMessage(UI_MSG_COMPLETED, msg.arg1, msg.arg2);
                        }
                        break;
                    case UI_MSG_STARTED:
                        Logger.logD("OrionVideoPlayerAsync", "Processing UI_MSG_STARTED");
                        async.mCommandInProgress = false;
                        if (async.mPlayerPrepared && async.mOrionVideoPlayerMessageListener != null) {
                            async.mOrionVideoPlayerMessageListener.onOrionVideoPlayerMessage(UI_MSG_STARTED, msg.arg1, msg.arg2);
                        }
                        break;
                    case UI_MSG_PAUSED:
                        Logger.logD("OrionVideoPlayerAsync", "Processing UI_MSG_PAUSED");
                        async.mCommandInProgress = false;
                        if (async.mPlayerPrepared && async.mOrionVideoPlayerMessageListener != null) {
                            async.mOrionVideoPlayerMessageListener.onOrionVideoPlayerMessage(UI_MSG_PAUSED, msg.arg1, msg.arg2);
                        }
                        break;
                    case UI_MSG_SEEKCOMPLETED:
                        Logger.logD("OrionVideoPlayerAsync", "Processing UI_MSG_SEEKCOMPLETED");
                        async.mCommandInProgress = false;
                        if (async.mPlayerPrepared && async.mOrionVideoPlayerMessageListener != null) {
                            async.mOrionVideoPlayerMessageListener.onOrionVideoPlayerMessage(UI_MSG_SEEKCOMPLETED, msg.arg1, msg.arg2);
                        }
                        break;
                    // Size, error and buffering events go to the listener whether or not the
                    // player is prepared; arg1 and arg2 hold the width and height here.
                    case UI_MSG_SIZECHANGED:
                        Logger.logD("OrionVideoPlayerAsync", "Processing UI_MSG_SIZECHANGED");
                        if (async.mOrionVideoPlayerMessageListener != null) {
                            async.mOrionVideoPlayerMessageListener.onOrionVideoPlayerMessage(UI_MSG_SIZECHANGED, msg.arg1, msg.arg2);
                        }
                        break;
                    case UI_MSG_ERROR:
                        Logger.logD("OrionVideoPlayerAsync", "Processing UI_MSG_ERROR");
                        if (async.mOrionVideoPlayerMessageListener != null) {
                            // arg1 and arg2 are the media player's what and extra codes.
                            async.mOrionVideoPlayerMessageListener.onOrionVideoPlayerMessage(UI_MSG_ERROR, msg.arg1, msg.arg2);
                        }
                        break;
                    case UI_MSG_BUFFERING_START:
                        Logger.logD("OrionVideoPlayerAsync", "Processing UI_MSG_BUFFERING_START");
                        if (async.mOrionVideoPlayerMessageListener != null) {
                            async.mOrionVideoPlayerMessageListener.onOrionVideoPlayerMessage(UI_MSG_BUFFERING_START, msg.arg1, msg.arg2);
                        }
                        break;
                    // arg1 is the previous percentage and arg2 the new one, so a step from 40 to
                    // 55 arrives as 40, 55.
                    case UI_MSG_BUFFERED:
                        Logger.logD("OrionVideoPlayerAsync", "Processing UI_MSG_BUFFERED");
                        if (async.mOrionVideoPlayerMessageListener != null) {
                            async.mOrionVideoPlayerMessageListener.onOrionVideoPlayerMessage(UI_MSG_BUFFERED, msg.arg1, msg.arg2);
                        }
                        break;
                    case UI_MSG_BUFFERING_END:
                        Logger.logD("OrionVideoPlayerAsync", "Processing UI_MSG_BUFFERING_END");
                        if (async.mOrionVideoPlayerMessageListener != null) {
                            async.mOrionVideoPlayerMessageListener.onOrionVideoPlayerMessage(UI_MSG_BUFFERING_END, msg.arg1, msg.arg2);
                        }
                        break;
                    default:
                        Logger.logE("OrionVideoPlayerAsync", "Unknown message sent to UI thread: " + msg.what);
                        break;
                }
            }
        }
        // Read after the lock is released; it is null once the thread has been killed.
        Handler playerHandler = async.mPlayerHandler;
        if (playerHandler != null) {
            // Wakes PlayerHandler so commands held back while a command was in progress can run
            // now that the flag may be clear.
            playerHandler.sendEmptyMessage(PlayerHandler.PLAYER_MSG_EMPTY);
        }
    }
}
