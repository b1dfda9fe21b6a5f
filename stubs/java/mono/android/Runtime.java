package mono.android;

import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for the Xamarin.Android runtime (a host program that can't be had here). Each peer's
 * static block registers its managed type here; the registration is recorded for a caller to read,
 * and each n_... line of its method table is bound (by stubs/monodroid.c) to {@link #dispatch}.
 * The dispatcher records each call and answers as a managed override that only calls base would.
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

    /** One call of a bound n_... method: the class that declares it, the peer, its name, its arguments. */
    public static final class Call {
        public final Class<?> javaClass;
        public final Object peer;
        public final String method;
        public final Object[] arguments;

        Call(Class<?> javaClass, Object peer, String method, Object[] arguments) {
            this.javaClass = javaClass;
            this.peer = peer;
            this.method = method;
            this.arguments = arguments;
        }
    }

    public static final List<Registration> registrations = Collections.synchronizedList(new ArrayList<>());
    public static final List<Call> calls = Collections.synchronizedList(new ArrayList<>());

    static {
        System.loadLibrary("monodroid");
    }

    private Runtime() {
    }

    public static void register(String managedType, Class<?> javaClass, String methods) {
        registrations.add(new Registration(managedType, javaClass, methods));
        for (String line : methods.split("\n")) {
            if (!line.isEmpty()) {
                String[] fields = line.split(":");
                bind(javaClass, fields[0], fields[1]);
            }
        }
    }

    private static native void bind(Class<?> javaClass, String name, String signature);

    /**
     * Every bound call comes here: the Java method that the peer overrides, called non-virtually on
     * the peer; the type's default where that method is abstract or only an interface's.
     */
    private static Object dispatch(Class<?> javaClass, Object peer, String name, String signature, Object[] arguments) throws Throwable {
        calls.add(new Call(javaClass, peer, name, arguments));
        MethodType type = MethodType.fromMethodDescriptorString(signature, javaClass.getClassLoader());
        String base = name.substring(2);
        for (Class<?> c = javaClass.getSuperclass(); c != null; c = c.getSuperclass()) {
            Method method;
            try {
                method = c.getDeclaredMethod(base, type.parameterArray());
            } catch (NoSuchMethodException e) {
                continue;
            }
            if (Modifier.isAbstract(method.getModifiers()))
                break;
            return MethodHandles.privateLookupIn(javaClass, MethodHandles.lookup()).findSpecial(c, base, type, javaClass)
                    .bindTo(peer).invokeWithArguments(arguments);
        }
        return MethodHandles.zero(type.returnType()).invoke();
    }
}
