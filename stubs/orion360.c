/*
 * Stand-in for the viewer's native renderer library "orion360" (loaded by OrionContext).
 * It draws nothing. It keeps the viewing rotation, zoom and field of view that the Java side
 * sets and answers from them, and the sensor switch (nativeSensorFusionSetEnabled's first argument):
 * sensor updates turn the view only while it is on. Its public key is empty, so every licence is refused.
 * Creating the rotation handler (OrionSensorFusion's constructor) starts that state afresh, switch on.
 * Every other native method does nothing.
 *
 * The viewing rotation q (w, x, y, z) turns view directions (x right, y up, looking along -z)
 * into scene directions; y is the vertical axis.
 */
#include <jni.h>
#include <math.h>

static double q[4];
static float zoom;
static float fov; /* horizontal, radians */
static int sensors_on;

/* q = a * b (Hamilton product) */
static void quat_mul(double *out, const double *a, const double *b)
{
	double r[4] = {
		a[0] * b[0] - a[1] * b[1] - a[2] * b[2] - a[3] * b[3],
		a[0] * b[1] + a[1] * b[0] + a[2] * b[3] - a[3] * b[2],
		a[0] * b[2] - a[1] * b[3] + a[2] * b[0] + a[3] * b[1],
		a[0] * b[3] + a[1] * b[2] - a[2] * b[1] + a[3] * b[0] };
	for (int i = 0; i < 4; i++)
		out[i] = r[i];
}

/* the turn by angle (radians) about the unit axis (x, y, z) */
static void quat_axis(double *out, double angle, double x, double y, double z)
{
	double s = sin(angle / 2);
	out[0] = cos(angle / 2);
	out[1] = s * x;
	out[2] = s * y;
	out[3] = s * z;
}

/* turns q about a vertical scene axis (first) and about the view's own axis (x, y, z) (after) */
static void turn(double yaw, double angle, double x, double y, double z)
{
	double t[4];
	quat_axis(t, yaw, 0, 1, 0);
	quat_mul(q, t, q);
	quat_axis(t, angle, x, y, z);
	quat_mul(q, q, t);
}

/* the view direction through the screen point (x, y), both scaled so that +-1 spans the field of view */
static void perspective(float *v, float x, float y)
{
	double t = tan(fov / 2);
	double d[3] = { x * t, y * t, -1 };
	double l = sqrt(d[0] * d[0] + d[1] * d[1] + d[2] * d[2]);
	for (int i = 0; i < 3; i++)
		v[i] = (float) (d[i] / l);
}

static jfloatArray floats(JNIEnv *env, const float *v, int n)
{
	jfloatArray a = (*env)->NewFloatArray(env, n);
	(*env)->SetFloatArrayRegion(env, a, 0, n, v);
	return a;
}

/* OrionLicenseVerifier */

JNIEXPORT jbyteArray JNICALL Java_fi_solnotec_orion360_OrionLicenseVerifier_getPublicKey(JNIEnv *env, jclass c)
{
	return (*env)->NewByteArray(env, 0);
}

/* OrionSensorFusion */

JNIEXPORT void JNICALL Java_fi_solnotec_orion360_OrionSensorFusion_nativeSensorFusionUpdate(JNIEnv *env, jobject o,
	jfloat accX, jfloat accY, jfloat accZ, jfloat magX, jfloat magY, jfloat magZ,
	jfloat rotX, jfloat rotY, jfloat rotZ, jlong timeDiffMS)
{
	/* gyroscope rates in radians per second about the device axes, over the time step */
	double rate = sqrt(rotX * rotX + rotY * rotY + rotZ * rotZ);
	if (sensors_on && rate > 0)
		turn(0, rate * timeDiffMS / 1000.0, rotX / rate, rotY / rate, rotZ / rate);
}

JNIEXPORT void JNICALL Java_fi_solnotec_orion360_OrionSensorFusion_nativeSensorFusionSetEnabled(JNIEnv *env, jobject o, jboolean acc, jboolean mag)
{
	sensors_on = acc;
}

JNIEXPORT jfloat JNICALL Java_fi_solnotec_orion360_OrionSensorFusion_nativeViewportZoomIncrease(JNIEnv *env, jobject o, jfloat factor)
{
	zoom *= factor;
	return zoom;
}

JNIEXPORT jfloat JNICALL Java_fi_solnotec_orion360_OrionSensorFusion_nativeViewportZoomGet(JNIEnv *env, jobject o)
{
	return zoom;
}

JNIEXPORT void JNICALL Java_fi_solnotec_orion360_OrionSensorFusion_nativeTouchMoved(JNIEnv *env, jobject o,
	jfloat x1, jfloat y1, jfloat x2, jfloat y2)
{
	/* screen coordinates span -1..1 (y up) over the field of view: the scene follows the finger */
	turn((x2 - x1) / 2 * fov, -(y2 - y1) / 2 * fov, 1, 0, 0);
}

JNIEXPORT void JNICALL Java_fi_solnotec_orion360_OrionSensorFusion_nativeTouchPointerCountChanged(JNIEnv *env, jobject o, jint count) {}

JNIEXPORT void JNICALL Java_fi_solnotec_orion360_OrionSensorFusion_nativeTouchRotated(JNIEnv *env, jobject o, jfloat angle)
{
	/* the caller passes each pinch event's turn in radians: roll about the viewing axis */
	turn(0, angle, 0, 0, 1);
}

JNIEXPORT void JNICALL Java_fi_solnotec_orion360_OrionSensorFusion_nativeViewingRotationSetAtHorizon(JNIEnv *env, jobject o,
	jfloat degrees, jboolean update)
{
	quat_axis(q, degrees * M_PI / 180, 0, 1, 0);
}

JNIEXPORT void JNICALL Java_fi_solnotec_orion360_OrionSensorFusion_nativeViewingRotationSet(JNIEnv *env, jobject o,
	jfloat w, jfloat x, jfloat y, jfloat z, jboolean update)
{
	q[0] = w;
	q[1] = x;
	q[2] = y;
	q[3] = z;
}

JNIEXPORT jfloatArray JNICALL Java_fi_solnotec_orion360_OrionSensorFusion_nativeViewingRotationGet(JNIEnv *env, jobject o, jboolean update)
{
	float v[4] = { q[0], q[1], q[2], q[3] };
	return floats(env, v, 4);
}

JNIEXPORT jfloat JNICALL Java_fi_solnotec_orion360_OrionSensorFusion_nativeViewportZoomSet(JNIEnv *env, jobject o, jfloat z)
{
	zoom = z;
	return zoom;
}

JNIEXPORT void JNICALL Java_fi_solnotec_orion360_OrionSensorFusion_nativeRotationHandlerCreate(JNIEnv *env, jobject o)
{
	/* no turn, no zoom, and 60 degrees until the view's config sets the field of view */
	q[0] = 1;
	q[1] = q[2] = q[3] = 0;
	zoom = 1;
	fov = 60 * M_PI / 180;
	sensors_on = 1;
}

JNIEXPORT void JNICALL Java_fi_solnotec_orion360_OrionSensorFusion_nativeRotationHandlerDestroy(JNIEnv *env, jobject o) {}
JNIEXPORT void JNICALL Java_fi_solnotec_orion360_OrionSensorFusion_nativeDisplayRotationSet(JNIEnv *env, jobject o, jint degrees) {}
JNIEXPORT void JNICALL Java_fi_solnotec_orion360_OrionSensorFusion_nativeViewportDownRotationSet(JNIEnv *env, jobject o, jfloat angle) {}
JNIEXPORT void JNICALL Java_fi_solnotec_orion360_OrionSensorFusion_nativeViewportDownRotationUpdatesEnabled(JNIEnv *env, jobject o, jboolean on) {}

JNIEXPORT jfloat JNICALL Java_fi_solnotec_orion360_OrionSensorFusion_nativeViewportFOVRadiansSet(JNIEnv *env, jobject o,
	jfloat horizontal, jfloat vertical, jfloat openGL)
{
	fov = horizontal;
	return fov;
}

JNIEXPORT jfloatArray JNICALL Java_fi_solnotec_orion360_OrionSensorFusion_nativeGetPerspectiveCoordinates(JNIEnv *env, jobject o, jfloat x, jfloat y)
{
	float v[3];
	perspective(v, x, y);
	return floats(env, v, 3);
}

JNIEXPORT jfloatArray JNICALL Java_fi_solnotec_orion360_OrionSensorFusion_nativeGetSceneCoordinates(JNIEnv *env, jobject o, jfloat x, jfloat y)
{
	/* the view direction turned by q (q v q*), as a direction (x, y, z, 0) */
	float v[3];
	perspective(v, x, y);
	double p[4] = { 0, v[0], v[1], v[2] }, c[4] = { q[0], -q[1], -q[2], -q[3] };
	quat_mul(p, q, p);
	quat_mul(p, p, c);
	float s[4] = { p[1], p[2], p[3], 0 };
	return floats(env, s, 4);
}

/* OrionContext */

JNIEXPORT void JNICALL Java_fi_solnotec_orion360_OrionContext_nativeOnCreate(JNIEnv *env, jobject o) {}
JNIEXPORT void JNICALL Java_fi_solnotec_orion360_OrionContext_nativeOnDestroy(JNIEnv *env, jobject o) {}
JNIEXPORT void JNICALL Java_fi_solnotec_orion360_OrionContext_nativeOnPause(JNIEnv *env, jobject o) {}
JNIEXPORT void JNICALL Java_fi_solnotec_orion360_OrionContext_nativeOnResume(JNIEnv *env, jobject o) {}
JNIEXPORT void JNICALL Java_fi_solnotec_orion360_OrionContext_nativeEnableWatermark(JNIEnv *env, jobject o, jstring name) {}
JNIEXPORT void JNICALL Java_fi_solnotec_orion360_OrionContext_nativeClearWatermarks(JNIEnv *env, jobject o) {}
JNIEXPORT void JNICALL Java_fi_solnotec_orion360_OrionContext_nativeEnableFeature(JNIEnv *env, jobject o, jstring feature) {}
JNIEXPORT void JNICALL Java_fi_solnotec_orion360_OrionContext_nativeClearFeatures(JNIEnv *env, jobject o) {}
JNIEXPORT void JNICALL Java_fi_solnotec_orion360_OrionContext_nativeCreateTag(JNIEnv *env, jobject o, jint id) {}
JNIEXPORT void JNICALL Java_fi_solnotec_orion360_OrionContext_nativeDeleteAllTags(JNIEnv *env, jobject o) {}
JNIEXPORT void JNICALL Java_fi_solnotec_orion360_OrionContext_nativeHideAllTags(JNIEnv *env, jobject o) {}
JNIEXPORT void JNICALL Java_fi_solnotec_orion360_OrionContext_nativeHideTag(JNIEnv *env, jobject o, jint id) {}
JNIEXPORT void JNICALL Java_fi_solnotec_orion360_OrionContext_nativeSetTagAlpha(JNIEnv *env, jobject o, jint id, jfloat alpha) {}
JNIEXPORT void JNICALL Java_fi_solnotec_orion360_OrionContext_nativeSetTagAssetFilename(JNIEnv *env, jobject o, jint id, jstring name) {}
JNIEXPORT void JNICALL Java_fi_solnotec_orion360_OrionContext_nativeSetTagBitmap(JNIEnv *env, jobject o, jint id, jobject bitmap, jboolean swap) {}
JNIEXPORT void JNICALL Java_fi_solnotec_orion360_OrionContext_nativeSetTagLocation(JNIEnv *env, jobject o, jint id, jfloat x, jfloat y, jfloat z) {}
JNIEXPORT void JNICALL Java_fi_solnotec_orion360_OrionContext_nativeSetTagRotation(JNIEnv *env, jobject o, jint id, jfloat w, jfloat x, jfloat y, jfloat z) {}
JNIEXPORT void JNICALL Java_fi_solnotec_orion360_OrionContext_nativeSetTagScale(JNIEnv *env, jobject o, jint id, jfloat x, jfloat y) {}
JNIEXPORT void JNICALL Java_fi_solnotec_orion360_OrionContext_nativeSetTagTranslation(JNIEnv *env, jobject o, jint id, jfloat x, jfloat y) {}

/* OrionSurfaceView */

JNIEXPORT void JNICALL Java_fi_solnotec_orion360_OrionSurfaceView_nativeOnSurfaceCreated(JNIEnv *env, jobject o) {}
JNIEXPORT void JNICALL Java_fi_solnotec_orion360_OrionSurfaceView_nativeOnSurfaceDestroyed(JNIEnv *env, jobject o) {}
JNIEXPORT void JNICALL Java_fi_solnotec_orion360_OrionSurfaceView_nativeOnResume(JNIEnv *env, jobject o) {}
JNIEXPORT void JNICALL Java_fi_solnotec_orion360_OrionSurfaceView_nativeOnPause(JNIEnv *env, jobject o) {}
JNIEXPORT void JNICALL Java_fi_solnotec_orion360_OrionSurfaceView_nativeLoadAssets(JNIEnv *env, jobject o, jobject assets) {}
JNIEXPORT void JNICALL Java_fi_solnotec_orion360_OrionSurfaceView_nativeReleaseAssets(JNIEnv *env, jobject o) {}
JNIEXPORT void JNICALL Java_fi_solnotec_orion360_OrionSurfaceView_nativeSetSphereMeshDensity(JNIEnv *env, jobject o, jint h, jint v) {}
JNIEXPORT void JNICALL Java_fi_solnotec_orion360_OrionSurfaceView_nativeSetSphereMeshLimits(JNIEnv *env, jobject o, jfloat t, jfloat b, jfloat l, jfloat r) {}
JNIEXPORT void JNICALL Java_fi_solnotec_orion360_OrionSurfaceView_nativeResetSphereMeshConfig(JNIEnv *env, jobject o) {}
JNIEXPORT void JNICALL Java_fi_solnotec_orion360_OrionSurfaceView_nativeAddSphereMeshPart(JNIEnv *env, jobject o,
	jint xt, jint yt, jint xb, jint yb, jfloat ut, jfloat vt, jfloat ub, jfloat vb) {}
JNIEXPORT void JNICALL Java_fi_solnotec_orion360_OrionSurfaceView_nativeCommitSphereMeshConfig(JNIEnv *env, jobject o) {}
JNIEXPORT void JNICALL Java_fi_solnotec_orion360_OrionSurfaceView_nativeReleaseSphereMesh(JNIEnv *env, jobject o) {}
JNIEXPORT void JNICALL Java_fi_solnotec_orion360_OrionSurfaceView_nativeSetSourceLimits(JNIEnv *env, jobject o, jfloat t, jfloat b, jfloat l, jfloat r) {}
JNIEXPORT void JNICALL Java_fi_solnotec_orion360_OrionSurfaceView_nativeSetSourceSize(JNIEnv *env, jobject o, jint w, jint h) {}
JNIEXPORT void JNICALL Java_fi_solnotec_orion360_OrionSurfaceView_nativeSetViewableSceneLimitTop(JNIEnv *env, jobject o, jfloat t) {}
JNIEXPORT void JNICALL Java_fi_solnotec_orion360_OrionSurfaceView_nativeDisableViewableSceneLimitTop(JNIEnv *env, jobject o) {}
JNIEXPORT void JNICALL Java_fi_solnotec_orion360_OrionSurfaceView_nativeSetViewableSceneLimitBottom(JNIEnv *env, jobject o, jfloat b) {}
JNIEXPORT void JNICALL Java_fi_solnotec_orion360_OrionSurfaceView_nativeDisableViewableSceneLimitBottom(JNIEnv *env, jobject o) {}
JNIEXPORT void JNICALL Java_fi_solnotec_orion360_OrionSurfaceView_nativeSetViewableSceneLimitHorizontal(JNIEnv *env, jobject o, jfloat l, jfloat r) {}
JNIEXPORT void JNICALL Java_fi_solnotec_orion360_OrionSurfaceView_nativeDisableViewableSceneLimitHorizontal(JNIEnv *env, jobject o) {}
JNIEXPORT void JNICALL Java_fi_solnotec_orion360_OrionSurfaceView_nativeSetViewportPreviewTexture(JNIEnv *env, jobject o, jint id) {}
JNIEXPORT void JNICALL Java_fi_solnotec_orion360_OrionSurfaceView_nativeSetPreviewSTMatrix(JNIEnv *env, jobject o, jfloatArray m) {}
JNIEXPORT void JNICALL Java_fi_solnotec_orion360_OrionSurfaceView_nativeSetSTMatrix(JNIEnv *env, jobject o, jfloatArray m) {}
JNIEXPORT void JNICALL Java_fi_solnotec_orion360_OrionSurfaceView_nativeSetViewportProjection(JNIEnv *env, jobject o, jint e) {}
JNIEXPORT void JNICALL Java_fi_solnotec_orion360_OrionSurfaceView_nativeSetViewportMapping(JNIEnv *env, jobject o, jint e) {}
JNIEXPORT void JNICALL Java_fi_solnotec_orion360_OrionSurfaceView_nativeSetViewportSourceLayout(JNIEnv *env, jobject o, jint e) {}
JNIEXPORT void JNICALL Java_fi_solnotec_orion360_OrionSurfaceView_nativeSetViewportTargetLayout(JNIEnv *env, jobject o, jint e) {}
JNIEXPORT void JNICALL Java_fi_solnotec_orion360_OrionSurfaceView_nativeSetViewportImageFx(JNIEnv *env, jobject o, jint e) {}
JNIEXPORT void JNICALL Java_fi_solnotec_orion360_OrionSurfaceView_nativeSetViewportSize(JNIEnv *env, jobject o, jint w, jint h) {}
JNIEXPORT void JNICALL Java_fi_solnotec_orion360_OrionSurfaceView_nativeSetViewportTexture(JNIEnv *env, jobject o, jint unit, jint id) {}
JNIEXPORT void JNICALL Java_fi_solnotec_orion360_OrionSurfaceView_nativeRenderFrame(JNIEnv *env, jobject o) {}
JNIEXPORT void JNICALL Java_fi_solnotec_orion360_OrionSurfaceView_nativeSetBarrelLensCenterOffset(JNIEnv *env, jobject o, jfloat x, jfloat y) {}
JNIEXPORT void JNICALL Java_fi_solnotec_orion360_OrionSurfaceView_nativeSetBarrelImageOffset(JNIEnv *env, jobject o,
	jfloat lx, jfloat ly, jfloat rx, jfloat ry) {}
JNIEXPORT void JNICALL Java_fi_solnotec_orion360_OrionSurfaceView_nativeSetBarrelDistortionCoeffs(JNIEnv *env, jobject o,
	jfloat a, jfloat b, jfloat c, jfloat d) {}
JNIEXPORT void JNICALL Java_fi_solnotec_orion360_OrionSurfaceView_nativeSetBarrelFillScale(JNIEnv *env, jobject o, jfloat s) {}
JNIEXPORT void JNICALL Java_fi_solnotec_orion360_OrionSurfaceView_nativeSetPreviewAlpha(JNIEnv *env, jobject o, jfloat a) {}
