#!/bin/bash
# Called by the Maven build (generate-sources): build.sh TARGET_DIR JAVA_HOME
# 1. Unpacks the classes of each AndroidX AAR onto the class path (target/classes).
# 2. Packages the manifest with each AAR's resources with Debian's aapt: the R classes
#    (target/generated-sources/r) and the resource apk that Robolectric reads.
# 3. Builds the native stand-ins in stubs/ with gcc against the JDK's JNI headers.
set -euo pipefail
target="$1"
jdk="$2"
mkdir -p "$target/classes" "$target/native" "$target/generated-sources/r"

res=()
packages=()
for aar in "$target"/aar/*.aar; do
    name=$(basename "$aar" .aar)
    dir="$target/aar-unpacked/$name"
    rm -rf "$dir"
    mkdir -p "$dir"
    unzip -qo "$aar" -d "$dir"
    unzip -qo "$dir/classes.jar" -d "$target/classes"
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
    if [ -d "$dir/res" ]; then
        res+=(-S "$dir/res")
    fi
done

extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay \
    -M src/main/AndroidManifest.xml "${res[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk \
    --extra-packages "$extra" \
    -J "$target/generated-sources/r" -F "$target/resources.apk"

jni=(-I"$jdk/include" -I"$jdk/include/linux")
gcc -shared -fPIC -O2 -Wall "${jni[@]}" -o "$target/native/liborion360.so" stubs/orion360.c -lm
gcc -shared -fPIC -O2 -Wall "${jni[@]}" -o "$target/native/libmonodroid.so" stubs/monodroid.c -lffi
