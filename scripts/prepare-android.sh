#!/usr/bin/env bash
# Build step run by Maven in generate-sources: unpacks the AndroidX, Material and Glide AARs,
# puts their classes where javac and surefire read them, makes R with Debian's aapt, and writes
# the config that Robolectric reads to load the app's manifest and resources.
set -e
base=$1
target=$2
framework=/usr/share/android-framework-res/framework-res.apk
manifest=$base/src/main/AndroidManifest.xml

rm -rf "$target/aar-unpacked" "$target/generated-sources/r"
mkdir -p "$target/aar-unpacked" "$target/generated-sources/r" "$target/classes" \
    "$target/test-classes/com/android/tools"

resdirs=(-S "$base/src/main/res")
packages=()
unpack() { # $1 = folder of AARs, $2 = classes folder
    for aar in "$1"/*.aar; do
        if [ ! -f "$aar" ]; then continue; fi
        dir=$target/aar-unpacked/$(basename "$aar" .aar)
        unzip -q -o "$aar" -d "$dir"
        for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
            if [ -f "$jar" ]; then unzip -q -o "$jar" -d "$2" -x 'META-INF/*'; fi
        done
        if [ -d "$dir/res" ]; then resdirs+=(-S "$dir/res"); fi
        if [ -s "$dir/R.txt" ]; then
            packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
        fi
    done
}
unpack "$target/aars" "$target/classes"
unpack "$target/test-aars" "$target/test-classes"

extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay -M "$manifest" "${resdirs[@]}" -I "$framework" \
    -J "$target/generated-sources/r" -F "$target/res.ap_" --extra-packages "$extra"

cat > "$target/test-classes/com/android/tools/test_config.properties" <<CONF
android_merged_manifest=$manifest
android_resource_apk=$target/res.ap_
android_custom_package=com.norritor.statusdownloader
CONF
