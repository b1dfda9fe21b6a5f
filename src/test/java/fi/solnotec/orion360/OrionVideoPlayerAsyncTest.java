/*
 * Drives the asynchronous video player against Robolectric's shadow MediaPlayer. Commands go in
 * through OrionVideoPlayerAsync and run on its player HandlerThread. Results come back as messages
 * on the UI thread, and the listener records them as "command:arg1:arg2" strings. settle advances
 * both loopers, so each test can check the shadow player's state and the messages after a batch of
 * commands. The media at VIDEO is registered as 10000 ms long, and every player the shadow creates
 * is kept in players, with the newest taken as the current one.
 */
package fi.solnotec.orion360;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.HandlerThread;
import android.os.Looper;
import android.view.Surface;

import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.MediaInfo;
import org.robolectric.shadows.ShadowMediaPlayer.State;
import org.robolectric.shadows.util.DataSource;

/** The player chain: OrionVideoPlayerAsync, PlayerHandler, UIHandler, OrionVideoPlayer. */
@RunWith(RobolectricTestRunner.class)
public class OrionVideoPlayerAsyncTest {
	static final Uri VIDEO = Uri.parse("http://example.com/video.mp4");

	final List<String> messages = new ArrayList<>();
	final List<ShadowMediaPlayer> players = new ArrayList<>();
	MediaInfo info;
	OrionVideoPlayerAsync async;
	Surface surface;

	@Before
	public void setUp() {
		Context context = RuntimeEnvironment.getApplication();
		// A 10000 ms duration with no preparation delay; the same info is later registered for a
		// second media too.
		info = new MediaInfo(10000, 0);
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(context, VIDEO), info);
		// Records each MediaPlayer shadow as it is created, so a reinitialised player shows up as
		// a new entry.
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
		async = new OrionVideoPlayerAsync(context);
		async.setOrionVideoPlayerMessageListener((command, arg1, arg2) -> messages.add(command + ":" + arg1 + ":" + arg2));
		surface = new Surface(new SurfaceTexture(1));
	}

	@After
	public void tearDown() {
		// Ends the player thread so it does not outlive the test.
		async.killThread();
	}

	/** Runs the player thread and the UI thread until both are idle, advancing the clock by ms. */
	void settle(long ms) {
		// Five rounds give messages passed between the threads time to be answered. Only the first
		// round advances the clock; later ones run what is already due. The thread is read again
		// each round because a command can replace or clear it.
		for (int i = 0; i < 5; i++) {
			HandlerThread thread = async.mPlayerThread;
			if (thread != null)
				shadowOf(thread.getLooper()).idleFor(Duration.ofMillis(i == 0 ? ms : 0));
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	ShadowMediaPlayer player() {
		return players.get(players.size() - 1);
	}

	@Test
	public void commandsBeforePrepareRunAfterIt_pauseAndStartAfterPrepare() {
		async.initializePlayer(VIDEO, surface);
		// Seek and start are queued before the player is prepared and run once preparation
		// finishes, which is why the position reads 4000.
		async.seekTo(4000);
		async.startPlayer();
		settle(0);
		assertTrue(messages.contains(UIHandler.UI_MSG_PREPARED + ":0:0"));
		assertTrue(messages.contains(UIHandler.UI_MSG_STARTED + ":0:0"));
		assertEquals(State.STARTED, player().getState());
		assertTrue(async.isPlaying());
		assertEquals(4000, async.getCurrentPosition());
		assertEquals(10000, async.getDuration());

		async.pausePlayer();
		settle(0);
		assertEquals(UIHandler.UI_MSG_PAUSED + ":0:0", messages.get(messages.size() - 1));
		assertEquals(State.PAUSED, player().getState());
		assertFalse(async.isPlaying());

		async.startPlayer();
		// Resumed play from 4000 plus one second of clock gives 5000.
		settle(1000);
		assertEquals(State.STARTED, player().getState());
		assertEquals(5000, async.getCurrentPosition());
	}

	@Test
	public void playerKeepsASeekMadeBeforeItIsPrepared() {
		OrionVideoPlayer player = new OrionVideoPlayer(RuntimeEnvironment.getApplication());
		// The seek made before any media is set is overridden by the later one, so the position
		// after preparing is 3000.
		player.seekTo(1000);
		player.setSurface(surface);
		player.setVideoURI(VIDEO);
		player.seekTo(3000);
		// This player has no player thread; its preparation runs on the main looper.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(3000, player.getCurrentPosition());
		player.stopPlayback();
	}

	@Test
	public void completionAndErrorsReachTheListener() {
		async.initializePlayer(VIDEO, surface);
		settle(0);
		async.startPlayer();
		// Playing the full 10000 ms from 0 reaches completion.
		settle(10000);
		assertEquals(UIHandler.UI_MSG_COMPLETED + ":0:0", messages.get(messages.size() - 1));

		// The error comes after 3000 ms of play with extra 42; a null URI prepares the same media
		// again, now carrying the scheduled error.
		info.scheduleErrorAtOffset(3000, MediaPlayer.MEDIA_ERROR_UNKNOWN, 42);
		async.initializePlayer(null, surface);
		settle(0);
		async.startPlayer();
		settle(3000);
		// the error is handled: no completion follows it
		assertEquals(UIHandler.UI_MSG_ERROR + ":1:42", messages.get(messages.size() - 1));

		// a media that cannot be opened is an I/O error
		Uri missing = Uri.parse("http://example.com/missing.mp4");
		// Setting this media as the data source throws IOException in the shadow player.
		ShadowMediaPlayer.addException(DataSource.toDataSource(RuntimeEnvironment.getApplication(), missing), new IOException());
		async.uninitializePlayer(false);
		settle(0);
		messages.clear();
		async.initializePlayer(missing, surface);
		settle(0);
		// The error with MEDIA_ERROR_IO and extra -10 is the only message; no PREPARED follows it.
		assertEquals(List.of(UIHandler.UI_MSG_ERROR + ":" + MediaPlayer.MEDIA_ERROR_IO + ":-10"), messages);
	}

	@Test
	public void reinitializeReleasesAndPreparesOnTheSameSurface_releaseEnds() throws InterruptedException {
		async.initializePlayer(VIDEO, surface);
		settle(0);
		HandlerThread first = async.mPlayerThread;
		messages.clear();

		async.initializePlayer(null, surface);
		settle(0);
		// Reinitialising made a second player and ended the first without a RELEASED message; only
		// PREPARED is sent, and a new player thread replaces the first on the same surface.
		assertEquals(2, players.size());
		assertEquals(State.END, players.get(0).getState());
		assertEquals(State.PREPARED, player().getState());
		assertFalse(messages.contains(UIHandler.UI_MSG_RELEASED + ":0:0"));
		assertTrue(messages.contains(UIHandler.UI_MSG_PREPARED + ":0:0"));
		assertSame(surface, async.mPlayerSurface);
		assertNotSame(first, async.mPlayerThread);

		async.uninitializePlayer(false);
		settle(0);
		assertEquals(UIHandler.UI_MSG_RELEASED + ":0:0", messages.get(messages.size() - 1));
		assertEquals(State.END, player().getState());
		// A full release clears both the thread and the surface.
		assertNull(async.mPlayerThread);
		assertNull(async.mPlayerSurface);

		// switching media while the first is still preparing ends the first thread and plays the new media
		DataSource other = DataSource.toDataSource("http://example.com/other.mp4");
		ShadowMediaPlayer.addMediaInfo(other, info);
		async.initializePlayer(VIDEO, surface);
		first = async.mPlayerThread;
		// Sent before any settle, so the first media is still preparing when this request replaces
		// it.
		async.initializePlayer(Uri.parse("http://example.com/other.mp4"), surface);
		settle(0);
		// Waits up to one second for the replaced thread to end.
		first.join(1000);
		assertFalse(first.isAlive());
		assertEquals(State.PREPARED, player().getState());
		assertEquals(other, player().getDataSource());
	}
}
