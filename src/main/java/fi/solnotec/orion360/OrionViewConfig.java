/*
 * Holds the settings an OrionView is set up from: layouts, mapping, projection, image effect,
 * default view rotation, field of view and zoom, scene limits, sphere mesh layout and barrel lens
 * values. Callers change it through the setters, and the view side reads it through the getters.
 * set() copies one config into another field by field, so a prepared config can be applied to an
 * existing instance. The sphere mesh parts and textures are two parallel lists that are always
 * added to and cleared together. Rectangle getters return copies, but the rotation and mesh list
 * getters return the live objects.
 */
package fi.solnotec.orion360;

import android.graphics.Rect;
import android.graphics.RectF;

import fi.solnotec.math.QuatF;

import java.util.ArrayList;

/**
 *  Configuration class for passing setup information to OrionView instance.
 *
 */
public class OrionViewConfig {

    /**
     * Each constant pairs an int code with a display text. In all four enums here the code equals
     * the constant's position in declaration order, for example FULL is 1 and MIRRORBALL is 4. The
     * same type serves both the source and the target layout fields.
     */
    public enum Layout {
        UNKNOWN                (0, "UNKNOWN"),
        FULL                   (1, "Single view"),
        SPLIT_HORIZONTAL       (2, ""),
        SPLIT_VERTICAL         (3, ""),
        SPLIT_STACKED          (4, "");

        protected int code;
        protected String description;

        Layout(int code, String desc) {
            this.code = code;
            this.description = desc;
        }
        public String getDescription() {
            return this.description;
        }
    }

    public enum Mapping {
        UNKNOWN      (0, "UNKNOWN"),
        SPHERE       (1, "Sphere"),
        CUBE         (2, "Cube"),
        PLANAR       (3, "Planar");

        protected int code;
        protected String description;

        Mapping(int code, String desc) {
            this.code = code;
            this.description = desc;
        }

        public String getDescription() {
            return this.description;
        }
    }

    public enum Projection {
        UNKNOWN      (0, "UNKNOWN"),
        SOURCE       (1, "Source"),
        RECTILINEAR  (2, "Rectilinear"),
        LITTLEPLANET (3, "Littleplanet"),
        MIRRORBALL   (4, "Mirrorball");

        protected int code;
        protected String description;

        Projection(int code, String desc) {
            this.code = code;
            this.description = desc;
        }

        public String getDescription() {
            return this.description;
        }
    }

    /**
     * Codes run from 0 to 13 without gaps in declaration order, matching the ordinals the same way
     * as the other enums.
     */
    public enum ImageFX {
        UNKNOWN           (0,  "Unknown"),
        NONE              (1,  "None"),
        ENHANCED_COLORS   (2,  "Enhanced colors"),
        BLACK_AND_WHITE   (3,  "Black & white"),
        SEPIA             (4,  "Sepia"),
        GOLD              (5,  "Gold"),
        COLD              (6,  "Cold"),
        TV_SCREEN         (7,  "TV-screen"),
        HORROR_MOVIE      (8,  "Horror movie"),
        SCANNER           (9,  "Scanner"),
        RED_ONLY          (10,  "Red only"),
        YELLOW_ONLY       (11, "Yellow only"),
        BLUE_ONLY         (12, "Blue only"),
        SWAP_RED_BLUE     (13, "Red-blue swap");

        protected int code;
        protected String description;

        ImageFX(int code, String desc) {
            this.code = code;
            this.description = desc;
        }

        public String getDescription() {
            return this.description;
        }
    }

    /**
     * A checked exception that only carries a message, so any method declaring it forces callers
     * to catch it or declare it in turn.
     */
    public static class NotSupportedException extends Exception {
        public NotSupportedException(String message) { super(message); }
    }

    /**
     * Every enum field starts as UNKNOWN, and stays so until its setter or set() is called.
     */
    private Layout mTargetLayout = Layout.UNKNOWN;
    private Layout mSourceLayout = Layout.UNKNOWN;
    private Mapping mMapping = Mapping.UNKNOWN;
    private Projection mProjection = Projection.UNKNOWN;
    private ImageFX mImageFX = ImageFX.UNKNOWN;
    /**
     * Created non-null by the constructor, but setDefaultViewRotation(null) can clear it, so
     * readers must allow for null.
     */
    private QuatF mDefaultViewRotation;
    /**
     * Field of view, its bounds and zoom all default to 0 and are stored exactly as given by their
     * setters.
     */
    private float mFov = 0;
    private float mFovMin = 0;
    private float mFovMax = 0;
    private float mZoom = 0;

    /**
     * A default RectF is all zeros, so a side of this rectangle only means something while its
     * matching flag is true; each side setter sets its flag.
     */
    private RectF mViewableSceneLimits = new RectF();
    private boolean mViewableSceneLimitEnabledTop = false;
    private boolean mViewableSceneLimitEnabledBottom = false;
    private boolean mViewableSceneLimitEnabledHorizontal = false;

    // Sphere mesh properties
    private int mSphereMeshCols = 0;
    private int mSphereMeshRows = 0;
    /**
     * Starts as the full range, horizontal -180 to 180, with top at 90 and bottom at -90, so here
     * top holds the larger value.
     */
    private RectF mSphereLimits = new RectF(-180, 90, 180, -90);
    /**
     * Parallel lists: index i of the parts pairs with index i of the textures, and every method
     * that changes one changes the other too.
     */
    private ArrayList<Rect> mSphereMeshParts = new ArrayList<Rect>();
    private ArrayList<RectF> mSphereMeshTextures = new ArrayList<RectF>();

    /**
     * Lens values for the barrel view; coefficient A and fill scale start at 1, and every other
     * value starts at 0.
     */
    private float mBarrelLeftImageOffsetX = 0;
    private float mBarrelLeftImageOffsetY = 0;
    private float mBarrelRightImageOffsetX = 0;
    private float mBarrelRightImageOffsetY = 0;
    private float mBarrelLensCenterOffsetX = 0;
    private float mBarrelLensCenterOffsetY = 0;
    private float mBarrelDistortionCoeffA = 1;
    private float mBarrelDistortionCoeffB = 0;
    private float mBarrelDistortionCoeffC = 0;
    private float mBarrelDistortionCoeffD = 0;
    private float mBarrelFillScale = 1;

    /**
     * Protected, so instances come only from subclasses or this package; the rotation starts as a
     * new QuatF rather than null.
     */
    protected OrionViewConfig() {
        mDefaultViewRotation = new QuatF();
    }

    /**
     * The vertical values go into the rectangles swapped: bottom goes in the Rect top slot and
     * htexV in the RectF top slot. For example setSphereMeshDensity(64, 32) stores Rect(0, 32, 64,
     * 0) and RectF(0, 1, 1, 0).
     */
    public void addSphereMeshPart(int left, int top, int right, int bottom, float ltexU, float ltexV, float htexU, float htexV) {
        mSphereMeshParts.add(new Rect(left, bottom, right, top));
        mSphereMeshTextures.add(new RectF(ltexU, htexV, htexU, ltexV));
    }

    public float getBarrelDistortionCoeffA() {
        return this.mBarrelDistortionCoeffA;
    }

    public float getBarrelDistortionCoeffB() {
        return this.mBarrelDistortionCoeffB;
    }

    public float getBarrelDistortionCoeffC() {
        return this.mBarrelDistortionCoeffC;
    }

    public float getBarrelDistortionCoeffD() {
        return this.mBarrelDistortionCoeffD;
    }

    public float getBarrelFillScale() {
        return this.mBarrelFillScale;
    }

    public float getBarrelLeftImageOffsetX() {
        return this.mBarrelLeftImageOffsetX;
    }

    public float getBarrelLeftImageOffsetY() {
        return this.mBarrelLeftImageOffsetY;
    }

    public float getBarrelLensCenterOffsetX() {
        return this.mBarrelLensCenterOffsetX;
    }

    public float getBarrelLensCenterOffsetY() {
        return this.mBarrelLensCenterOffsetY;
    }

    public float getBarrelRightImageOffsetX() {
        return this.mBarrelRightImageOffsetX;
    }

    public float getBarrelRightImageOffsetY() {
        return this.mBarrelRightImageOffsetY;
    }

    /**
     * Returns the stored quaternion itself, so changing it changes this config; the result may be
     * null.
     */
    public QuatF getDefaultViewRotation() {
        return mDefaultViewRotation;
    }

    public float getFov() {
        return this.mFov;
    }

    public float getFovMax() {
        return this.mFovMax;
    }

    public float getFovMin() {
        return this.mFovMin;
    }

    public ImageFX getImageFX() {
        return mImageFX;
    }

    public Mapping getMapping() {
        return this.mMapping;
    }

    public Projection getProjection() {
        return this.mProjection;
    }

    public Layout getSourceLayout() {
        return mSourceLayout;
    }

    /**
     * Returns a copy, so callers cannot change the limits except through the setters.
     */
    public RectF getSphereLimits() {
        return new RectF(mSphereLimits);
    }

    public int getSphereMeshCols() {
        return mSphereMeshCols;
    }

    /**
     * Returns the live list, so an edit made through it also changes this config and can break the
     * pairing with the texture list.
     */
    protected ArrayList<Rect> getSphereMeshParts() {
        return mSphereMeshParts;
    }

    public int getSphereMeshRows() {
        return mSphereMeshRows;
    }

    protected ArrayList<RectF> getSphereMeshTextures() {
        return mSphereMeshTextures;
    }

    public Layout getTargetLayout() {
        return mTargetLayout;
    }

    /**
     * A copy, like the sphere limits; read the enable flags to know which sides apply.
     */
    public RectF getViewableSceneLimits() {
        return new RectF(mViewableSceneLimits);
    }

    public float getZoom() {
        return mZoom;
    }

    public boolean isViewableLimitEnabledBottom() {
        return mViewableSceneLimitEnabledBottom;
    }

    public boolean isViewableLimitEnabledHorizontal() {
        return mViewableSceneLimitEnabledHorizontal;
    }

    public boolean isViewableLimitEnabledTop() {
        return mViewableSceneLimitEnabledTop;
    }

    /**
     * Both lists are cleared together so their indexes keep matching.
     */
    public void resetSphereMeshParts() {
        mSphereMeshParts.clear();
        mSphereMeshTextures.clear();
    }

    /**
     * Puts a fresh all-zero rectangle in place and turns all three flags off, so none of the sides
     * applies until a side setter is called again.
     */
    public void resetViewableSceneLimits() {
        mViewableSceneLimits = new RectF();
        mViewableSceneLimitEnabledTop = false;
        mViewableSceneLimitEnabledBottom = false;
        mViewableSceneLimitEnabledHorizontal = false;
    }

    /**
     * Copies every field of cfg into this instance. The rectangles are copied into the existing
     * objects, the rotation gets a new QuatF, and the two mesh lists get new lists.
     */
    public void set(OrionViewConfig cfg) {
        mSphereMeshCols = cfg.mSphereMeshCols;
        mSphereMeshRows = cfg.mSphereMeshRows;
        mSphereLimits.set(cfg.mSphereLimits);
        this.mViewableSceneLimits.set(cfg.mViewableSceneLimits);
        mViewableSceneLimitEnabledTop = cfg.mViewableSceneLimitEnabledTop;
        mViewableSceneLimitEnabledBottom = cfg.mViewableSceneLimitEnabledBottom;
        mViewableSceneLimitEnabledHorizontal = cfg.mViewableSceneLimitEnabledHorizontal;

        this.mFov = cfg.mFov;
        this.mFovMin = cfg.mFovMin;
        this.mFovMax = cfg.mFovMax;

        mZoom = cfg.mZoom;
        mTargetLayout = cfg.mTargetLayout;
        mSourceLayout = cfg.mSourceLayout;

        mMapping = cfg.mMapping;
        mProjection = cfg.mProjection;
        mImageFX = cfg.mImageFX;

        // Copied, so the in-place rotation setters of one config leave the other alone.
        mDefaultViewRotation = cfg.mDefaultViewRotation == null ? null : new QuatF(cfg.mDefaultViewRotation);

        // New lists, so adding or clearing parts on one config leaves the other alone; the Rect
        // and RectF elements are still shared by both.
        mSphereMeshParts = new ArrayList<Rect>(cfg.mSphereMeshParts);
        mSphereMeshTextures = new ArrayList<RectF>(cfg.mSphereMeshTextures);

        mBarrelLeftImageOffsetX = cfg.mBarrelLeftImageOffsetX;
        mBarrelLeftImageOffsetY = cfg.mBarrelLeftImageOffsetY;
        mBarrelRightImageOffsetX = cfg.mBarrelRightImageOffsetX;
        mBarrelRightImageOffsetY = cfg.mBarrelRightImageOffsetY;
        mBarrelLensCenterOffsetX = cfg.mBarrelLensCenterOffsetX;
        mBarrelLensCenterOffsetY = cfg.mBarrelLensCenterOffsetY;
        mBarrelDistortionCoeffA = cfg.mBarrelDistortionCoeffA;
        mBarrelDistortionCoeffB = cfg.mBarrelDistortionCoeffB;
        mBarrelDistortionCoeffC = cfg.mBarrelDistortionCoeffC;
        mBarrelDistortionCoeffD = cfg.mBarrelDistortionCoeffD;
        mBarrelFillScale = cfg.mBarrelFillScale;
    }

    /**
     * Set distortion coefficients of the viewing lens
     *
     * @param a coefficient A
     * @param b coefficient B
     * @param c coefficient C
     * @param d coefficient D
     */
    public final void setBarrelDistortionCoeffs(float a, float b, float c, float d) {
        mBarrelDistortionCoeffA = a;
        mBarrelDistortionCoeffB = b;
        mBarrelDistortionCoeffC = c;
        mBarrelDistortionCoeffD = d;
    }

    /**
     * Set extra scaling to image on the OrionView (Barrel)
     *
     * @param scale scale value
     */
    public final void setBarrelFillScale(float scale) {
        mBarrelFillScale = scale;
    }

    /**
     * Set screen offset for both viewports (Barrel)
     *
     * @param leftX left screen X offset
     * @param leftY left screen Y  offset
     * @param rightX right screen X offset
     * @param rightY right screen Y  offset
     */
    public final void setBarrelImageOffset(float leftX, float leftY, float rightX, float rightY) {
        mBarrelLeftImageOffsetX = leftX;
        mBarrelLeftImageOffsetY = leftY;
        mBarrelRightImageOffsetX = rightX;
        mBarrelRightImageOffsetY = rightY;
    }

    /**
     * Set image center offset (Barrel)
     *
     * @param x lens horizontal offset
     * @param y lens vertical offset
     */
    public final void setBarrelLensCenterOffset(float x, float y) {
        mBarrelLensCenterOffsetX = x;
        mBarrelLensCenterOffsetY = y;
    }

    public final void setSourceLayout(Layout sourceLayout) {
        mSourceLayout = sourceLayout;
    }

    public final void setTargetLayout(Layout targetLayout) {
        mTargetLayout = targetLayout;
    }

    public final void setMapping(Mapping mapping) {
        mMapping = mapping;
    }

    public final void setProjection(Projection projection) {
        mProjection = projection;
    }

    public final void setImageFX(ImageFX effect) {
        mImageFX = effect;
    }

    /**
     * Takes x, y, z, w but QuatF.set receives them as w, x, y, z; the result is then normalized. A
     * null rotation is first replaced by a new one.
     */
    public final void setDefaultViewRotation(float x, float y, float z, float w) {
        if (mDefaultViewRotation == null) {
            mDefaultViewRotation = new QuatF();
        }
        mDefaultViewRotation.set(w, x, y, z);
        mDefaultViewRotation.normalize();
    }

    /**
     * A null argument clears the rotation instead of failing. Otherwise the values are copied into
     * this config's own quaternion, so later changes to the argument do not affect it.
     */
    public final void setDefaultViewRotation(QuatF rotation) {
        if (rotation != null)  {
            if (mDefaultViewRotation == null) {
                mDefaultViewRotation = new QuatF();
            }
            mDefaultViewRotation.set(rotation);
            mDefaultViewRotation.normalize();
        } else  {
            mDefaultViewRotation = null;
        }
    }

    /**
     * Builds the rotation from three angles in degrees: roll turns about Z, yaw about Y and pitch
     * about X.
     */
    public final void setDefaultViewRotationFromYawPitchRoll(float yaw, float pitch, float roll) {
        if (mDefaultViewRotation == null) {
            mDefaultViewRotation = new QuatF();
        }
        // Angles are given in degrees; convert to radians
        QuatF rotateAboutZ = QuatF.fromRotationAxisZ(roll / 57.29578F);
        // For example a yaw of 90 gives 90 / 57.29578, about 1.5708 radians.
        QuatF rotateAboutY = QuatF.fromRotationAxisY(yaw / 57.29578F);
        QuatF rotateAboutX = QuatF.fromRotationAxisX(pitch / 57.29578F);
        // Combines the rotations as Z times (X times Y). Quaternion products depend on order, so
        // changing this order changes the resulting orientation.
        mDefaultViewRotation.setMultiply(rotateAboutZ, rotateAboutX.multiply(rotateAboutY));
        mDefaultViewRotation.normalize();
    }

    /**
     * The three values are stored as given; nothing here checks that fov lies between fovMin and
     * fovMax.
     */
    public void setFov(float fov, float fovMin, float fovMax) {
        mFov = fov;
        mFovMin = fovMin;
        mFovMax = fovMax;
    }

    /**
     * Replaces any parts with one part covering the whole grid and the whole 0 to 1 texture range.
     * Custom parts must therefore be added after this call, since calling it later drops them.
     */
    public void setSphereMeshDensity(int cols, int rows) {
        mSphereMeshCols = cols;
        mSphereMeshRows = rows;
        resetSphereMeshParts();
        addSphereMeshPart(0, 0, cols, rows, 0, 0, 1, 1);
    }

    /**
     * Keeps the current top and bottom and changes only the horizontal range.
     */
    public void setSphereMeshHorizontalLimits(float left, float right) {
        mSphereLimits.set(left, mSphereLimits.top, right, mSphereLimits.bottom);
    }

    /**
     * Keeps the current left and right and changes only the vertical range.
     */
    public void setSphereMeshVerticalLimits(float top, float bottom) {
        mSphereLimits.set(mSphereLimits.left, top, mSphereLimits.right, bottom);
    }

    /**
     * Changes only the bottom side and enables it; the other sides and their flags stay as they
     * were.
     */
    public void setViewableSceneLimitBottom(float value) {
        mViewableSceneLimits.bottom=value;
        mViewableSceneLimitEnabledBottom = true;
    }

    /**
     * Sets both horizontal sides under one flag, so left and right are always enabled together.
     */
    public void setViewableSceneHorizontalLimits(float left, float right) {
        mViewableSceneLimits.left=left;
        mViewableSceneLimits.right=right;
        mViewableSceneLimitEnabledHorizontal = true;
    }

    public void setViewableSceneLimitTop(float value) {
        mViewableSceneLimits.top=value;
        mViewableSceneLimitEnabledTop = true;
    }

    public void setZoom(float value) {
        mZoom = value;
    }
}
