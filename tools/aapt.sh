#!/usr/bin/env bash
# Build step run by Maven (exec-maven-plugin, generate-sources): puts the classes of every AAR
# dependency on Maven's class paths, runs Debian's aapt once over the app's and the AARs'
# resources (R for the app and every library package, and the resource apk), and tells
# Robolectric where the manifest and that apk are.
set -euo pipefail
base=$1
t=${2:-$base/target}
framework=/usr/share/android-framework-res/framework-res.apk
rm -rf "$t/aar" "$t/generated-sources/r"
mkdir -p "$t/aar" "$t/classes" "$t/test-classes" "$t/generated-sources/r"
res=()
pkgs=()
for scope in compile test; do
  dest=$t/classes
  [ "$scope" = test ] && dest=$t/test-classes
  for a in "$t"/aars/"$scope"/*.aar; do
    [ -e "$a" ] || continue
    d=$t/aar/$(basename "$a" .aar)
    mkdir -p "$d"
    unzip -qo "$a" -d "$d"
    for j in "$d"/classes.jar "$d"/libs/*.jar; do
      [ -f "$j" ] && unzip -qo "$j" -d "$dest"
    done
    if [ "$scope" = compile ]; then
      [ -d "$d/res" ] && res+=(-S "$d/res")
      pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)")
    fi
  done
done
rm -rf "$t/classes/META-INF" "$t/test-classes/META-INF"
extra=$(printf '%s\n' "${pkgs[@]}" | grep -v -x -e '' -e com.pritetro.android | sort -u | paste -sd: -)
aapt package -f -m --auto-add-overlay -I "$framework" -M "$base/src/main/AndroidManifest.xml" \
  -S "$base/src/main/res" "${res[@]}" -J "$t/generated-sources/r" --extra-packages "$extra" \
  -F "$t/resources.ap_"
# The app keeps its own Manifest class (src/main/java/com/pritetro/android/Manifest.java).
rm -f "$t/generated-sources/r/com/pritetro/android/Manifest.java"
mkdir -p "$t/test-classes/com/android/tools"
printf 'android_merged_manifest=%s\nandroid_resource_apk=%s\n' \
  "$base/src/main/AndroidManifest.xml" "$t/resources.ap_" > "$t/test-classes/com/android/tools/test_config.properties"
