package fi.solnotec.orion360;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.util.Log;
import android.view.Surface;
import android.view.WindowManager;

import fi.solnotec.log.Logger;
import fi.solnotec.math.QuatF;
import fi.solnotec.math.Vec3F;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;

/**
 * Reads orientation sensor readings, fuses the measures into orientation quaternion and controls Orion360 app
 * viewing according to that.
 */
public class OrionSensorFusion implements SensorEventListener {

	//*****************************************************************************************************************
	// INTERNAL VARIABLES AND METHODS
	//*****************************************************************************************************************

    //=================================================================================================================
	// PUBLIC NESTED CLASSES AND INTERFACES
    //=================================================================================================================

	/**
	 * Interface definition for a callback to be invoked when the orientation sensor changes orientation or the device
	 * rotation changes.
	 */
	public static interface Listener {

		/**
		 * Called when the orientation has changed.
		 *
		 * @param orientation the new orientation
		 */
		void onDeviceOrientationChanged(QuatF orientation);

		/**
		 * Called when the display rotation has changed.
		 *
		 * @param degrees the new rotation in degrees from the natural orientation
		 */
		void onDeviceDisplayRotationChanged(int degrees);
	}

    //=================================================================================================================
	// VARIABLES
    //=================================================================================================================

	/**
	 * Context that created the object
	 */
	private Context mContext;

	/**
	 * Window manager
	 */
	private WindowManager mWindowManager;

	/**
	 * Current device acceleration measure
	 */
	private float mAccX, mAccY, mAccZ;

	/**
	 * Was the accelerometer listener registered?
	 */
	private boolean mHasAccelerometer;

	/**
	 * Current device magnetic field sensor measure
	 */
	private float mMagX, mMagY, mMagZ;

	/**
	 * Was the magnetometer listener registered?
	 */
	private boolean mHasMagnetometer;

	/**
	 * Was the gyroscope listener registered?
	 */
	private boolean mHasGyroscope;

	/**
	 * Has accelerometer measured?
	 */
	private boolean mHasAccelerometerMeasured;

	/**
	 * Has magnetometer measured?
	 */
	private boolean mHasMagnetometerMeasured;

	/**
	 * Sensor manager for motion sensors
	 */
	private SensorManager mSensorManager;

	/**
	 * Accelerometer sensor
	 */
	private Sensor mAccelerometer;

	/**
	 * Magnetic field sensor
	 */
	private Sensor mMagnetometer;

	/**
	 * Gyroscope sensor
	 */
	private Sensor mGyroscope;

	/**
	 * Has the sensor availability been tested?
	 */
	private boolean mSensorsAvailableTested;

	/**
	 * Are all the needed sensors available?
	 */
	private boolean mSensorsAvailable;

	/**
	 * Are sensors listened to right now ?
	 */
	private boolean mListening;

	/**
	 * Are sensors enabled?
	 */
	private boolean mEnabled;

	/**
	 * Are magnetometer readings used in the sensor fusion to reduce drifting?
	 */
	private boolean mMagnetometerEnabled;

	/**
	 * Timestamp of the last sensor measurement
	 */
	private long mSensorTimestamp;

	/**
	 * Timestamp of the last display rotation check.
	 */
	private long mDisplayRotationTimestamp;

	/**
	 * Is the display rotation followed automatically from the device display?
	 */
	private boolean mDisplayRotationUpdateEnabled;

	/**
	 * (Virtual) viewport down vector direction in degrees from the device natural viewport direction.
	 */
	private float mViewportDownRotationDegrees;

	/**
	 * Has the viewport down rotation changed?
	 */
	private boolean mViewportDownRotationChanged;

	/**
	 * Is the viewport down updated continuously as the device rotates.
	 */
	private boolean mViewportDownUpdatesEnabled;

	/**
	 * Current display rotation in degrees from the device natural viewport direction.
	 */
	private int mViewportRotationDegrees;

	/**
	 * Requested display rotation in degrees from the device natural viewport direction.
	 */
	private int mViewportRotationDegreesRequest;

	/**
	 * Is viewport rotation through multi-touch available.
	 */
	private boolean mPinchRotationEnabled;

	/**
	 * Device orientation
	 */
	private QuatF mOrientation;

	/**
	 * Device orientation listener
	 */
	private LinkedHashSet<Listener> mOrientationListener;

	//=================================================================================================================
	// CONSTANTS
	//=================================================================================================================

	/**
	 * Tag string for logging
	 */
	private static final String TAG = "OrionSensorFusion";

    //=================================================================================================================
	// INTERNAL METHODS
    //=================================================================================================================

	/**
	 * Initialize the sensors
	 */
	private void createSensors() {
		mSensorManager = (SensorManager) mContext.getSystemService(Context.SENSOR_SERVICE);
		mAccelerometer = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		if (mMagnetometerEnabled)
			mMagnetometer = mSensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
		mGyroscope = mSensorManager.getDefaultSensor(Sensor.TYPE_GYROSCOPE);
	}

	/**
	 * Returns the native device screen rotation degrees from the surface rotation.
	 *
	 * @param surfaceRotation from {@link android.view.Display#getRotation()}
	 * @return screen rotation degrees (0, 90, 180, 270)
	 */
	private int getDisplayRotationDegrees(int surfaceRotation) {
		switch (surfaceRotation) {
			case Surface.ROTATION_0:
				return 0;
			case Surface.ROTATION_90:
				return 90;
			case Surface.ROTATION_270:
				return 270;
			case Surface.ROTATION_180:
				return 180;
			default:
				return 0;
		}
	}

	/**
	 * Has the screen orientation changed since the last check?
	 *
	 * @return <code>true</code> if the rotation has changed
	 */
	private boolean isDisplayRotationChanged() {

		int surfaceRot = mWindowManager.getDefaultDisplay().getRotation();
		int degrees = getDisplayRotationDegrees(surfaceRot);

		if (degrees != mViewportRotationDegrees) {
			mViewportRotationDegrees = degrees;

			switch (degrees) {
			case 0:
				Log.d(TAG, "onSurfaceChanged: Screen set to natural rotation");
				break;
			case 90:
				Log.d(TAG, "onSurfaceChanged: Screen rotated 90 degrees to the left");
				break;
			case 180:
				Log.d(TAG, "onSurfaceChanged: Screen rotated upside down");
				break;
			case 270:
				Log.d(TAG, "onSurfaceChanged: Screen rotated 90 degrees to the right");
				break;
			default:
				Log.w(TAG, "onSurfaceChanged: Custom screen rotation: " + mViewportRotationDegrees);
				break;
			}
			return true;
		}

		return false;
	}

    //=================================================================================================================
	// NATIVE METHODS
    //=================================================================================================================

	private native void nativeSensorFusionUpdate(float accX, float accY, float accZ,
												 float magX, float magY, float magZ,
												 float rotX, float rotY, float rotZ, long timeDiffMS);

	private native void nativeSensorFusionSetEnabled(boolean useAccelerometer, boolean useMagnetometer);

	private native float nativeViewportZoomIncrease(float cumulativeScaleFactor);

	private native float nativeViewportZoomGet();

	private native void nativeTouchMoved(float x1, float y1, float x2, float y2);

	private native void nativeTouchPointerCountChanged(int touchPointerCount);

	private native void nativeTouchRotated(float cumulativeRotationDegrees);

	private native void nativeViewingRotationSetAtHorizon(float angle, boolean update);

	private native void nativeViewingRotationSet(float w, float x, float y, float z, boolean update);

	private native float[] nativeViewingRotationGet(boolean update);

	private native float nativeViewportZoomSet(float zoom);

	private native void nativeRotationHandlerCreate();

	private native void nativeRotationHandlerDestroy();

	private native void nativeDisplayRotationSet(int degrees);

	private native void nativeViewportDownRotationSet(float angle);

	private native void nativeViewportDownRotationUpdatesEnabled(boolean updatesEnabled);

	private native float nativeViewportFOVRadiansSet(float horizontalFOV, float verticalFOV, float openGLFOV);

	private native float[] nativeGetPerspectiveCoordinates(float x, float y);

	private native float[] nativeGetSceneCoordinates(float x, float y);

	//*****************************************************************************************************************
	// USER INTERFACE METHODS
	//*****************************************************************************************************************

    //=================================================================================================================
	// PUBLIC METHODS
    //=================================================================================================================

	public OrionSensorFusion(Context context) {

		mHasAccelerometer = false;
		mHasAccelerometerMeasured = false;
		mHasMagnetometerMeasured = false;
		mSensorsAvailableTested = false;
		mSensorsAvailable = false;
		mListening = false;
		mEnabled = true;
		mMagnetometerEnabled = true;

		mAccX = 0.0f;
		mAccY = 0.0f;
		mAccZ = 1.0f;
		mMagX = 1.0f;
		mMagY = 0.0f;
		mMagZ = 0.0f;

		mContext = context;

		// Set screen rotation values
		mDisplayRotationTimestamp = 0;

		mViewportRotationDegrees = 0;
		mViewportRotationDegreesRequest = 0;
		mDisplayRotationUpdateEnabled = true;

		mViewportDownUpdatesEnabled = true;
		mViewportDownRotationDegrees = 0;
		mViewportDownRotationChanged = false;
		mPinchRotationEnabled = true;

		mOrientation = new QuatF();
		mOrientationListener = new LinkedHashSet<Listener>();

		mWindowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);

		nativeRotationHandlerCreate();
	}

	/**
	 * Destroys allocated resources
	 */
	public void destroy() {
		nativeRotationHandlerDestroy();
	}

	/**
	 * Rotates the viewport with the given value
	 *
	 * @param cumulativeRotationDegrees cumulative rotation in degrees
	 */
	public void applyRotation(float cumulativeRotationDegrees) {
		if (mPinchRotationEnabled)
			nativeTouchRotated(cumulativeRotationDegrees);
	}

	/**
	 * Scrolls the viewport according to the screen coordinates
	 *
	 * @param x1 previous scroll position x
	 * @param y1 previous scroll position y
	 * @param x2 new scroll position x
	 * @param y2 new scroll position y
	 */
	public void applyScroll(float x1, float y1, float x2, float y2) {
		nativeTouchMoved(x1, y1, x2, y2);
	}

	/**
	 * Returns a copy of the device orientation.
	 *
	 * @return a copy of the device orientation
	 */
	public QuatF getOrientation() {
		return new QuatF(mOrientation);
	}

	public Vec3F getPerspectiveCoordinates(float x, float y) {
		float[] vec3f = nativeGetPerspectiveCoordinates(x, y);
		if(vec3f != null) {
			return new Vec3F(vec3f[0], vec3f[1], vec3f[2]);
		}
		else {
			return null;
		}
	}

	public Vec3F getSceneCoordinates(float x, float y) {
		float[] vec4f = nativeGetSceneCoordinates(x, y);
		if(vec4f != null) {
			return new Vec3F(vec4f[0], vec4f[1], vec4f[2]);
		}
		else {
			return null;
		}
	}

	/**
	 * Returns the current viewport zoom factor
	 *
	 * @return current zooming value
	 */
	public float getViewportZoom() {
		return nativeViewportZoomGet();
	}

	/**
	 * Increases the viewport current zoom factor by the given value.
	 *
	 * @param deltaZoomFactor zoom factor change
	 * @return new viewport zoom value
	 */
	public float increaseViewportZoom(float deltaZoomFactor) {
		return nativeViewportZoomIncrease(deltaZoomFactor);
	}

	/**
	 * Are motion sensors available on the device that allow measuring the device rotation.
	 *
	 * @return <code>true</code> if the orientation sensors are available
	 */
	public boolean isAvailable() {

		if (!mSensorsAvailableTested) {
			// Try to start and stop the sensors to see if they are available
			startListening();
			stopListening();
		}

		return mSensorsAvailable;
	}

	/**
	 * Is the sensor fusion enabled?
	 *
	 * @return <code>true</code> if the sensor fusion is enabled
	 */
	public boolean isEnabled() {
		return mEnabled;
	}

	/**
	 * Are sensors listened to?
	 * @return <code>true</code> if sensor readings are used
	 */
	public boolean isListening() { return mListening; }

	/**
	 * Is a multi-touch action used for changing the viewport rotation.
	 *
	 * @return <code>true</code> if a multi-touch action is used for changing the viewport rotation
	 */
	public boolean isPinchRotationEnabled() {
		return mPinchRotationEnabled;
	}

	/**
	 * Called when accuracy of the sensor has changed. Can't do anything with this.
	 */
	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}

	/**
	 * Called when readings from the sensors are available.
	 */
	@Override
	public void onSensorChanged(SensorEvent event) {

		float x = event.values[0];
		float y = event.values[1];
		float z = event.values[2];

		// Check the display rotation (derived from screen orientation)
		if (mDisplayRotationUpdateEnabled) {
			long diffMS = (event.timestamp - mDisplayRotationTimestamp) / 1000000L;
			if (diffMS > 100L) {
				mDisplayRotationTimestamp = event.timestamp;
				if (isDisplayRotationChanged())
					updateDisplayRotation(mViewportRotationDegrees);
			}
		}
		else if (mViewportRotationDegreesRequest != mViewportRotationDegrees)
			updateDisplayRotation(mViewportRotationDegreesRequest);

		updateViewportDown();

		// Check the type of the sensor
		if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
			mAccX = x;
			mAccY = y;
			mAccZ = z;
			mHasAccelerometerMeasured = true;
		}

		if (event.sensor.getType() == Sensor.TYPE_MAGNETIC_FIELD) {
			mMagX = x;
			mMagY = y;
			mMagZ = z;
			mHasMagnetometerMeasured = true;
		}


		if (event.sensor.getType() == Sensor.TYPE_GYROSCOPE) {
			long diffMS = (event.timestamp - mSensorTimestamp) / 1000000L;
			mSensorTimestamp = event.timestamp;

			if (mListening) {
				// Check that sanity time frame is valid
				if (diffMS < 500L) {
					// Check that all the sensors have measured
					if (!(mMagnetometerEnabled && !mHasMagnetometerMeasured) && mHasAccelerometerMeasured) {
						// Calculate the new rotation
						update(x, y, z, diffMS);
					}
				}
			}
		}
	}

	public void registerOrientationChangeListener(Listener listener) {
		mOrientationListener.add(listener);
	}

	/**
	 * Enables or disables the sensor fusion. Starts the reading sensors if possible.
	 * @see #startListening()
	 *
	 * @param enable <code>true</code> to enable or <code>false</code> to disable
	 *
	 * @return <code>true</code> if the sensors were activated successfully
	 */
	public boolean setEnabled(boolean enable) {

		if (enable) {
			if (!mEnabled) {
				mEnabled = true;
				mEnabled = startListening();

				if (mEnabled)
					nativeSensorFusionSetEnabled(true, true);
			}
		}
		else {
			if (mEnabled) {
				nativeSensorFusionSetEnabled(false, true);
				mEnabled = false;
			}
		}

		return mEnabled;
	}

	/**
	 * Is the magnetometer used in the sensor fusion to compensate drifting.
	 * @param enable <code>true</code> to enable the magnetometer driven heading drift compensation.
	 */
	public void setMagnetometerEnabled(boolean enable) {
		mMagnetometerEnabled = enable;
		if(mMagnetometer != null && !enable) {
			mSensorManager.unregisterListener(this, mMagnetometer);
			mMagnetometer = null;
			mHasMagnetometer = false;
		}
		else if(mMagnetometer == null && enable && mListening) {
			mMagnetometer = mSensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
			mHasMagnetometer = mSensorManager.registerListener(this, mMagnetometer, SensorManager.SENSOR_DELAY_FASTEST);
			mHasMagnetometerMeasured = false;
		}
		mMagX = 0.f;
		mMagY = 0.f;
		mMagZ = 0.f;
	}

	/**
	 * Should a multi-touch action be used for changing the viewport rotation
	 *
	 * @param enabled <code>true</code> if multi-touch rotation should be used
	 */
	public void setPinchRotationEnabled(boolean enabled) {
		mPinchRotationEnabled = enabled;
	}

	/**
	 * Sets the number of currently active pointers as the user interacts with the screen.
	 *
	 * @param pointerCount number of pointers
	 */
	public void setPointerCount(int pointerCount) {
		nativeTouchPointerCountChanged(pointerCount);
	}

	public void setViewingRotation(float w, float x, float y, float z) {
		nativeViewingRotationSet(w, x, y, z, false);
	}

	/**
	 * Sets the current viewing direction into the given orientation.
	 *
	 * @param orientation new viewing direction
	 */
	public void setViewingRotation(QuatF orientation) {
		if (orientation != null) {
			nativeViewingRotationSet(orientation.w, orientation.x, orientation.y, orientation.z, false);
		}
	}

	public void setViewingRotationAtHorizon(float heading) {
		nativeViewingRotationSetAtHorizon(heading, true);
	}

	/**
	 * Sets the virtual viewport down vector to the given direction in degrees from natural viewport orientation.
	 *
	 * @param degrees rotation angle in degrees
	 */
	public void setViewportDownRotation(float degrees) {
		if (mViewportDownUpdatesEnabled || degrees != mViewportDownRotationDegrees) {
			mViewportDownRotationDegrees = degrees;
			mViewportDownUpdatesEnabled = false;
			mViewportDownRotationChanged = true;
		}
	}

	public void setViewportDownUpdatesEnabled(boolean updatesEnabled) {
		if (mViewportDownUpdatesEnabled != updatesEnabled) {
			mViewportDownUpdatesEnabled = updatesEnabled;
			mViewportDownRotationChanged = true;
		}
	}

	public float setViewportFOVDegrees(float horizontalDeg, float verticalDeg, float openGLDeg) {
		return setViewportFOVRadians(horizontalDeg * 0.017453292f,
									 verticalDeg * 0.017453292f,
									 openGLDeg * 0.017453292f);
	}

	public float setViewportFOVRadians(float horizontalRad, float verticalRad, float openGLRad) {
		return nativeViewportFOVRadiansSet(horizontalRad, verticalRad, openGLRad);
	}

	/**
	 * Sets the screen rotation to the given angle in degrees from the device natural orientation.
	 *
	 * @param degrees rotation angle in degrees
	 */
	public void setViewportRotation(int degrees) {
		mViewportRotationDegreesRequest = degrees;
	}

	public void setViewportRotationUpdatesEnabled(boolean enabled) {
		mDisplayRotationUpdateEnabled = enabled;
	}

	/**
	 * Sets the current viewport zooming factor.
	 *
	 * @param zoom new viewport zoom
	 * @return new viewport zoom
	 */
	public float setViewportZoom(float zoom) {
		return nativeViewportZoomSet(zoom);
	}

	/**
	 * Starts listening to the motion sensors if needed.
	 *
	 * @return <code>true</code> if the sensors are available
	 */
	public boolean startListening() {

		if (mEnabled) {
			if (!mListening) {
				// Register the sensors
				createSensors();

				mHasAccelerometer = mSensorManager.registerListener(this, mAccelerometer, SensorManager.SENSOR_DELAY_FASTEST);
				if(mMagnetometerEnabled)
					mHasMagnetometer = mSensorManager.registerListener(this, mMagnetometer, SensorManager.SENSOR_DELAY_FASTEST);
				mHasGyroscope = mSensorManager.registerListener(this, mGyroscope, SensorManager.SENSOR_DELAY_FASTEST);

				mSensorsAvailableTested = true;
				if (mHasAccelerometer && (!mMagnetometerEnabled || mHasMagnetometer) && mHasGyroscope) {
					mSensorsAvailable = true;
					mListening = true;

					Logger.logD(TAG, "Orientation sensors fusion enabled");
				}
				else {
					// Not able to start the sensors
					releaseSensors();
					mSensorsAvailable = false;
					mEnabled = false;
					Logger.logD(TAG, "Orientation sensors could not be enabled");

				}
			}
		}
		return mEnabled;

	}

	/**
	 * Stops the sensor reading
	 */
	public void stopListening() {
		if (mListening) {
			releaseSensors();
			mListening = false;
			Logger.logD(TAG, "Orientation sensor fusion disabled");
		}
	}

	public void unregisterOrientationChangeListener(Listener listener) {
		mOrientationListener.remove(listener);
	}

	//=================================================================================================================
	// PRIVATE METHODS
	//=================================================================================================================

	private void releaseSensors() {
		mSensorManager.unregisterListener(this, mAccelerometer);
		if (mMagnetometer != null) {
			mSensorManager.unregisterListener(this, mMagnetometer);
		}
		mSensorManager.unregisterListener(this, mGyroscope);

		mSensorManager = null;
		mAccelerometer = null;
		mMagnetometer = null;
		mGyroscope = null;
	}

	private void update(float rotX, float rotY, float rotZ, long deltaTime) {
		nativeSensorFusionUpdate(mAccX, mAccY, mAccZ, mMagX, mMagY, mMagZ, rotX, rotY, rotZ, deltaTime);
		
		float[] orientation = nativeViewingRotationGet(true);
		mOrientation.set(orientation[0],orientation[1],orientation[2],orientation[3]);

		List<Listener> listeners = new ArrayList<Listener>();
		for(Listener listener:mOrientationListener){
			listeners.add(listener);
		}

		for(Listener listener:listeners){
			listener.onDeviceOrientationChanged(new QuatF(mOrientation));
		}
	}

	private void updateDisplayRotation(int degrees) {
		mViewportRotationDegrees = degrees;
		nativeDisplayRotationSet(degrees);

		for(Listener listener:new ArrayList<Listener>(mOrientationListener)) {
			listener.onDeviceDisplayRotationChanged(mViewportRotationDegrees);
		}
	}

	private void updateViewportDown() {

		if (!mViewportDownRotationChanged)
			return;

		mViewportDownRotationChanged = false;

		if (!mViewportDownUpdatesEnabled) {
			nativeViewportDownRotationSet(mViewportDownRotationDegrees);
		}

		nativeViewportDownRotationUpdatesEnabled(mViewportDownUpdatesEnabled);
	}
}
