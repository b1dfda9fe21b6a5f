package fi.solnotec.orion360;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 360 degree video viewer.
 *
 * @see OrionSurfaceView
 */
public class OrionVideoView extends OrionSurfaceView
{
	private static final String TAG = "OrionVideoView";

	/**
	 * States of the video player that a status change reports.
	 */
	public enum PlayerStatus {
		IDLE
	}

	public interface OnBufferingStatusListener {
		void onBufferFillRateChanged(OrionVideoView view, int percentage);

		void onBufferingStarted(OrionVideoView view);

		void onBufferingStopped(OrionVideoView view);
	}

	public interface OnCompletionListener {
		void onCompletion(OrionVideoView view);
	}

	public interface OnErrorListener {
		void onOrionVideoViewError(OrionVideoView view, int what, int extra);
	}

	public interface OnPreparedListener {
		void onPrepared(OrionVideoView view);
	}

	public interface OnStatusChangeListener {
		void onStatusChange(OrionVideoView view, PlayerStatus status);
	}

	public OrionVideoView(Context context) {
		super(context);
	}

	public OrionVideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
