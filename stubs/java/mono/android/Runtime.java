package mono.android;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for the Xamarin.Android runtime (a host program that can't be had here). Each peer's
 * static block registers its managed type here; the registration is recorded for a caller to read.
 */
public final class Runtime {

    /** One call of {@link #register}. */
    public static final class Registration {
        public final String managedType;
        public final Class<?> javaClass;
        public final String methods;

        Registration(String managedType, Class<?> javaClass, String methods) {
            this.managedType = managedType;
            this.javaClass = javaClass;
            this.methods = methods;
        }
    }

    public static final List<Registration> registrations = Collections.synchronizedList(new ArrayList<>());

    private Runtime() {
    }

    public static void register(String managedType, Class<?> javaClass, String methods) {
        registrations.add(new Registration(managedType, javaClass, methods));
    }
}
