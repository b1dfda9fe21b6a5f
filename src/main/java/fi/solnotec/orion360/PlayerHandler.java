/*
 * Runs on the player thread and turns the commands posted by OrionVideoPlayerAsync into player
 * calls, one at a time. Every message other than empty and release is copied into a queue, and the
 * queue is drained in arrival order only while mCommandInProgress is false. A command that sets
 * the flag halts draining until UIHandler clears it on the matching UI event and posts
 * PLAYER_MSG_EMPTY back here, which restarts the drain. Release skips the queue and runs at once,
 * and all the shared state on the async object is touched under mCommandLock.
 */
package fi.solnotec.orion360;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import fi.solnotec.log.Logger;

import java.util.LinkedList;
import java.util.List;

/**
 * Handles player commands received from the UI thread and UiHandler.
 * Some commands are cached here and processed later.
 */
class PlayerHandler extends Handler {
    /**
     * Carries no command; it only restarts draining of the queue.
     */
    static final int PLAYER_MSG_EMPTY = 0;
    static final int PLAYER_MSG_SEEK = 6;
    static final int PLAYER_MSG_PAUSE = 3;
    static final int PLAYER_MSG_START = 1;
    static final int PLAYER_MSG_INITIALIZE = 4;
    static final int PLAYER_MSG_RELEASE = 2;
    final OrionVideoPlayerAsync async;
    /**
     * Pending commands in arrival order, touched only on the player thread.
     */
    List<Message> mCommandQueue = new LinkedList<Message>();


    public PlayerHandler(final OrionVideoPlayerAsync async, final Looper looper)
    {
        super(looper);
        this.async = async;
    }

    private void processInitialize() {
        Logger.logD("OrionVideoPlayerAsync", "Processing PLAYER_MSG_INITIALIZE");
        // When already prepared this does nothing and leaves the flag clear, so draining carries
        // on; otherwise the flag stays set until UI_MSG_PREPARED clears it.
        if (!async.mPlayerPrepared) {
            async.mCommandInProgress = true;
            synchronized (async.mOrionVideoPlayer) {
                async.mOrionVideoPlayer.setSurface(this.async.mPlayerSurface);
                async.mOrionVideoPlayer.setVideoURI(this.async.mVideoUri);
            }
        }
    }

    private void processPause() {
        Logger.logD("OrionVideoPlayerAsync", "Processing PLAYER_MSG_PAUSE");
        async.mCommandInProgress = true;
        // The UI message below is posted even when not prepared, so the flag set above is still
        // cleared on the UI side.
        if (async.mPlayerPrepared) {
            async.mOrionVideoPlayer.pause();
        }
        async.mUiHandler.sendEmptyMessage(UIHandler.UI_MSG_PAUSED);
    }

    private void processRelease() {
        Logger.logD("OrionVideoPlayerAsync", "Processing PLAYER_MSG_RELEASE");
        async.mCommandInProgress = false;
        async.mOrionVideoPlayer.stopPlayback();
        // Pending commands are dropped only when the player had been prepared.
        if (async.mPlayerPrepared) {
            mCommandQueue.clear();
            async.mPlayerPrepared = false;
        }
        async.mUiHandler.sendEmptyMessage(UIHandler.UI_MSG_RELEASED);
    }

    private void processSeek(final int offset) {
        Logger.logD("OrionVideoPlayerAsync", "Processing PLAYER_MSG_SEEK, position = " + offset);
        if (async.mPlayerPrepared) {
            async.mCommandInProgress = true;
            async.mOrionVideoPlayer.seekTo(offset);
        } else {
            // The flag is not set here, so draining continues; only the last such offset is kept,
            // and UI_MSG_PREPARED posts it again as a seek.
            async.mSeekUponPrepare = offset;
        }
    }

    private void processStart() {
        Logger.logD("OrionVideoPlayerAsync", "Processing PLAYER_MSG_START");
        async.mCommandInProgress = true;
        if (async.mPlayerPrepared) {
            async.mOrionVideoPlayer.start();
        }
        async.mUiHandler.sendEmptyMessage(UIHandler.UI_MSG_STARTED);
    }

    /**
     * Queue commands and run them one at a time while no command is in progress.
     * Release is handled immediately.
     */
    @Override
    public void handleMessage(Message msg) {
        final Thread t = Thread.currentThread();
        Logger.logD("OrionVideoPlayerAsync", "Thread in PlayerHandler '" + t.getName() + "', state = " + t.getState() + ", Command Queue size: "
                    + mCommandQueue.size());
        int what = msg.what;
        Logger.logD("OrionVideoPlayerAsync", "Player handler received message: " + what);

        if (what != PlayerHandler.PLAYER_MSG_EMPTY
                && what != PlayerHandler.PLAYER_MSG_RELEASE) {
            Logger.logD("OrionVideoPlayerAsync", "Adding command: " + what);
            // A copy is queued because the looper recycles the original message once handleMessage
            // returns.
            Message copy = new Message();
            copy.copyFrom(msg);
            mCommandQueue.add(copy);
        }

        if (what == PlayerHandler.PLAYER_MSG_RELEASE) {
            synchronized (async.mCommandLock) {
                processRelease();
            }

        } else {
            synchronized (async.mCommandLock) {
                // Example before prepare, with the queue INITIALIZE, SEEK 5000, START: INITIALIZE
                // sets the flag and the loop stops; UI_MSG_PREPARED clears it, the empty message
                // runs SEEK 5000, which sets it again; UI_MSG_SEEKCOMPLETED clears it and the next
                // empty message runs START.
                while (!mCommandQueue.isEmpty() && !async.mCommandInProgress) {
                    Message command = mCommandQueue.remove(0);
                    switch (command.what) {
                        case PlayerHandler.PLAYER_MSG_INITIALIZE:
                            processInitialize();
                            break;
                        case PlayerHandler.PLAYER_MSG_SEEK:
                            processSeek(command.arg1);
                            break;
                        case PlayerHandler.PLAYER_MSG_START:
                            processStart();
                            break;
                        case PlayerHandler.PLAYER_MSG_PAUSE:
                            processPause();
                            break;
                        default:
                            // Unknown commands are logged and dropped.
                            Logger.logW("OrionVideoPlayerAsync", "Processing unknown command: " + command.what);
                    }
                }
            }
        }
    }
}
