#!/usr/bin/env bash
# Run by Maven in generate-sources: unpacks the AARs that Maven cannot put on a class path and
# builds R and the resource package with Debian's aapt.
set -euo pipefail
cd "$(dirname "$0")"
target=target
framework=/usr/share/android-framework-res/framework-res.apk

# classes.jar and libs/*.jar of each AAR go into the given class folder
unpack() {
    local aar=$1 classes=$2 dir=$target/aar/$(basename "$1" .aar)
    mkdir -p "$dir" "$classes"
    unzip -qo "$aar" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        [ -f "$jar" ] && unzip -qo "$jar" -d "$classes"
    done
    rm -f "$classes/META-INF/MANIFEST.MF"
}

resources=(-S src/main/res)
assets=()
packages=com.daltalor.collabmate.prod
for aar in "$target"/aars/*.aar; do
    unpack "$aar" "$target/classes"
    dir=$target/aar/$(basename "$aar" .aar)
    if [ -d "$dir/res" ]; then
        resources+=(-S "$dir/res")
        packages+=:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)
    fi
    [ -d "$dir/assets" ] && assets+=(-A "$dir/assets")
done
# test-only AARs (androidx.test) go to the test classes
for aar in "$target"/test-aars/*.aar; do
    [ -f "$target/aars/$(basename "$aar")" ] || unpack "$aar" "$target/test-classes"
done

mkdir -p "$target/generated-sources/r"
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -I "$framework" \
    "${resources[@]}" "${assets[@]}" -J "$target/generated-sources/r" \
    --extra-packages "$packages" -F "$target/collabmate.ap_"

# the three keys Robolectric reads to find the app's manifest and resources
mkdir -p "$target/test-classes/com/android/tools"
cat > "$target/test-classes/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$target/collabmate.ap_
android_custom_package=com.daltalor.collabmate
EOF
