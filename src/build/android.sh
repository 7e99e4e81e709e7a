#!/bin/bash
# Puts the support library AARs' classes on the class path (target/classes) and has Debian's aapt
# make R for the app and each library package, plus the resource package Robolectric reads.
# Run by Maven at generate-sources, after the AARs are copied to target/aars.
set -euo pipefail
FRAMEWORK_RES="${1:-/usr/share/android-framework-res/framework-res.apk}"
TARGET=target
mkdir -p "$TARGET/classes" "$TARGET/generated-sources/r" "$TARGET/aar-res"
resdirs=()
packages=()
for aar in "$TARGET"/aars/*.aar; do
    name=$(basename "$aar" .aar)
    dir="$TARGET/aar-res/$name"
    rm -rf "$dir"
    mkdir -p "$dir"
    unzip -q -o "$aar" -d "$dir"
    if [ -f "$dir/classes.jar" ]; then
        unzip -q -o "$dir/classes.jar" -d "$TARGET/classes" -x 'META-INF/*'
    fi
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
        resdirs+=(-S "$dir/res")
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
    fi
done
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay \
    -M src/main/AndroidManifest.xml -S src/main/res "${resdirs[@]}" -A src/main/assets \
    -I "$FRAMEWORK_RES" -J "$TARGET/generated-sources/r" -F "$TARGET/resources.ap_" \
    --extra-packages "$extra"
mkdir -p "$TARGET/classes/com/android/tools"
cat > "$TARGET/classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$(pwd)/src/main/AndroidManifest.xml
android_resource_apk=$(pwd)/$TARGET/resources.ap_
android_custom_package=com.mivorio.dev240792.app224394
PROPS
