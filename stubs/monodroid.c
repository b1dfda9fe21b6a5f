/*
 * Stand-in for the Xamarin.Android runtime's native side (a host program that can't be had here):
 * binds each n_... method of a peer's method table with RegisterNatives to a libffi closure. One
 * handler serves every JNI signature: it boxes the arguments, hands them to the Java dispatcher
 * mono.android.Runtime.dispatch and unboxes its answer.
 */
#include <jni.h>
#include <ffi.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>

struct binding {
	ffi_cif cif;
	ffi_type **types;
	char ret;
	const char *args;
	jclass runtime, type;
	jmethodID dispatch;
	jstring name, signature;
};

static const char kinds[] = "ZBCSIJFD";
static const char *const wrappers[] = { "java/lang/Boolean", "java/lang/Byte", "java/lang/Character",
	"java/lang/Short", "java/lang/Integer", "java/lang/Long", "java/lang/Float", "java/lang/Double" };
static const char *const primitives[] = { "boolean", "byte", "char", "short", "int", "long", "float", "double" };
static ffi_type *const ffi_types[] = { &ffi_type_uint8, &ffi_type_sint8, &ffi_type_uint16, &ffi_type_sint16,
	&ffi_type_sint32, &ffi_type_sint64, &ffi_type_float, &ffi_type_double };

static ffi_type *ffi_type_of(char t)
{
	const char *k = strchr(kinds, t);
	return t == 'V' ? &ffi_type_void : k && *k ? ffi_types[k - kinds] : &ffi_type_pointer;
}

/* Skips one type of a JNI signature. */
static const char *next(const char *p)
{
	while (*p == '[')
		p++;
	return *p == 'L' ? strchr(p, ';') + 1 : p + 1;
}

static jobject box(JNIEnv *env, char t, void *value)
{
	const char *k = strchr(kinds, t);
	char sig[32];
	jvalue v;
	jclass c;

	if (!k || !*k)
		return *(jobject *)value;
	memcpy(&v, value, ffi_types[k - kinds]->size);
	c = (*env)->FindClass(env, wrappers[k - kinds]);
	snprintf(sig, sizeof sig, "(%c)L%s;", t, wrappers[k - kinds]);
	return (*env)->CallStaticObjectMethodA(env, c, (*env)->GetStaticMethodID(env, c, "valueOf", sig), &v);
}

static void unbox(JNIEnv *env, char t, jobject r, void *ret)
{
	char name[16], sig[4];
	jmethodID m;

	if (t == 'V')
		return;
	if (t == 'L' || t == '[') {
		*(jobject *)ret = r;
		return;
	}
	if (r == NULL) {
		memset(ret, 0, t == 'J' || t == 'D' ? 8 : sizeof(ffi_arg));
		return;
	}
	snprintf(name, sizeof name, "%sValue", primitives[strchr(kinds, t) - kinds]);
	snprintf(sig, sizeof sig, "()%c", t);
	m = (*env)->GetMethodID(env, (*env)->GetObjectClass(env, r), name, sig);
	switch (t) {
	case 'Z': *(ffi_arg *)ret = (*env)->CallBooleanMethod(env, r, m); break;
	case 'B': *(ffi_sarg *)ret = (*env)->CallByteMethod(env, r, m); break;
	case 'C': *(ffi_arg *)ret = (*env)->CallCharMethod(env, r, m); break;
	case 'S': *(ffi_sarg *)ret = (*env)->CallShortMethod(env, r, m); break;
	case 'I': *(ffi_sarg *)ret = (*env)->CallIntMethod(env, r, m); break;
	case 'J': *(jlong *)ret = (*env)->CallLongMethod(env, r, m); break;
	case 'F': *(jfloat *)ret = (*env)->CallFloatMethod(env, r, m); break;
	default: *(jdouble *)ret = (*env)->CallDoubleMethod(env, r, m); break;
	}
}

/* The native method's body: args are the JNIEnv, the peer and the Java arguments. */
static void handle(ffi_cif *cif, void *ret, void **args, void *data)
{
	struct binding *b = data;
	JNIEnv *env = *(JNIEnv **)args[0];
	jobjectArray boxed = (*env)->NewObjectArray(env, cif->nargs - 2, (*env)->FindClass(env, "java/lang/Object"), NULL);
	const char *p = b->args;
	unsigned i;

	for (i = 2; i < cif->nargs; i++, p = next(p))
		(*env)->SetObjectArrayElement(env, boxed, i - 2, box(env, *p, args[i]));
	unbox(env, b->ret, (*env)->CallStaticObjectMethod(env, b->runtime, b->dispatch, b->type, *(jobject *)args[1],
		b->name, b->signature, boxed), ret);
}

JNIEXPORT void JNICALL Java_mono_android_Runtime_bind(JNIEnv *env, jclass runtime, jclass type, jstring name, jstring signature)
{
	struct binding *b = calloc(1, sizeof *b);
	const char *sig = (*env)->GetStringUTFChars(env, signature, NULL);
	const char *p;
	unsigned n = 2;
	void *code;
	ffi_closure *closure = ffi_closure_alloc(sizeof(ffi_closure), &code);
	JNINativeMethod method;

	b->args = strdup(sig + 1);
	for (p = b->args; *p != ')'; p = next(p))
		n++;
	b->ret = p[1];
	b->types = calloc(n, sizeof *b->types);
	b->types[0] = b->types[1] = &ffi_type_pointer;
	for (n = 2, p = b->args; *p != ')'; p = next(p))
		b->types[n++] = ffi_type_of(*p);
	ffi_prep_cif(&b->cif, FFI_DEFAULT_ABI, n, ffi_type_of(b->ret), b->types);
	ffi_prep_closure_loc(closure, &b->cif, handle, b, code);
	b->runtime = (*env)->NewGlobalRef(env, runtime);
	b->type = (*env)->NewGlobalRef(env, type);
	b->name = (*env)->NewGlobalRef(env, name);
	b->signature = (*env)->NewGlobalRef(env, signature);
	b->dispatch = (*env)->GetStaticMethodID(env, runtime, "dispatch",
		"(Ljava/lang/Class;Ljava/lang/Object;Ljava/lang/String;Ljava/lang/String;[Ljava/lang/Object;)Ljava/lang/Object;");
	method.name = (char *)(*env)->GetStringUTFChars(env, name, NULL);
	method.signature = (char *)sig;
	method.fnPtr = code;
	(*env)->RegisterNatives(env, type, &method, 1);
	(*env)->ReleaseStringUTFChars(env, name, method.name);
	(*env)->ReleaseStringUTFChars(env, signature, sig);
}
