/*
 * Checks how OrionVideoView turns player messages into listener callbacks, and that it refuses a
 * video without a licence. Messages are fed straight to onOrionVideoPlayerMessage, so no player
 * runs. The expected list fixes both which callbacks fire and in what order.
 */
package fi.solnotec.orion360;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class OrionVideoViewTest {

	private Viewer<OrionVideoView> viewer;

	/**
	 * Each test creates its view through here so that close finds the Viewer to end.
	 */
	OrionVideoView createView() {
		viewer = new Viewer<>(OrionVideoView::new);
		return viewer.view;
	}

	@After
	public void close() {
		viewer.close();
	}

	/** Taking a video verifies the licence first, and no licence is valid. */
	@Test
	public void takingAVideoEndsInTheLicenceRefusal() {
		OrionVideoView view = createView();
		assertThrows(OrionImageView.LicenseVerificationException.class,
				() -> view.setVideoPath(view.getContext().getFilesDir() + "/video.mp4"));
	}

	@Test
	public void eachPlayerMessageReachesItsListener() {
		OrionVideoView view = createView();
		List<String> calls = new ArrayList<>();
		view.setOnPreparedListener(v -> calls.add("prepared"));
		view.setOnCompletionListener(v -> calls.add("completion"));
		view.setOnErrorListener((v, what, extra) -> calls.add("error " + what + " " + extra));
		view.setOnStatusChangeListener((v, status) -> calls.add(status.name()));
		view.setOnBufferingStatusListener(new OrionVideoView.OnBufferingStatusListener() {
			public void onBufferFillRateChanged(OrionVideoView v, int percentage) { calls.add("buffered " + percentage); }
			public void onBufferingStarted(OrionVideoView v) { calls.add("buffering"); }
			public void onBufferingStopped(OrionVideoView v) { calls.add("buffering stopped"); }
		});
		int[][] messages = {
				{UIHandler.UI_MSG_PREPARED, 0, 0}, {UIHandler.UI_MSG_STARTED, 0, 0},
				{UIHandler.UI_MSG_BUFFERING_START, 0, 0}, {UIHandler.UI_MSG_BUFFERED, 40, 55},
				{UIHandler.UI_MSG_BUFFERING_END, 0, 0}, {UIHandler.UI_MSG_PAUSED, 0, 0},
				{UIHandler.UI_MSG_COMPLETED, 0, 0}, {UIHandler.UI_MSG_ERROR, 1, -10},
				{UIHandler.UI_MSG_RELEASED, 0, 0}, {UIHandler.UI_MSG_SIZECHANGED, 1920, 960}};
		// For a prepared, completed or error message, the dedicated listener fires before the
		// status change; BUFFERED reports its second argument, 55, not 40.
		for (int[] m : messages)
			view.onOrionVideoPlayerMessage(m[0], m[1], m[2]);
		assertEquals(List.of("prepared", "PREPARED", "PLAYING", "buffering", "buffered 55",
				"buffering stopped", "PAUSED", "completion", "COMPLETED", "error 1 -10", "ERROR",
				"RELEASED"), calls);
		// SIZECHANGED calls no listener but stores the new width and height.
		assertEquals(1920, view.mImageWidth);
		assertEquals(960, view.mImageHeight);
	}
}
