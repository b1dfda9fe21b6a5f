package crc64ea4a9a7bda051fe9;

/**
 * Stand-in for the Java peer of a C# library's generic activity, which no registry serves: an
 * Activity with the constructor that its subclasses call.
 */
public abstract class MvxActivity_1 extends android.app.Activity {
    public MvxActivity_1() {
        super();
    }
}
