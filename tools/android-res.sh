#!/bin/bash
# Android build steps that Maven has no plugin for: unpacks the AARs that maven-dependency-plugin copied,
# puts their classes on the class paths, rewrites their resources for Debian's aapt (aapt1), runs aapt to make
# com.puretv.app.R and the resource APK Robolectric loads, writes an R for each library package and the
# test_config.properties that tells Robolectric where the manifest and the APK are.
set -euo pipefail
base=$1; out=$2
tools=$base/tools; ex=$out/aar-x; gen=$out/generated-sources/r
mkdir -p "$ex" "$gen" "$out/classes" "$out/test-classes"
unpack() { # unpack <aar dir> <classes dir>
  [ -d "$1" ] || return 0
  for a in "$1"/*.aar; do
    [ -e "$a" ] || continue
    d=$ex/$(basename "$a" .aar)
    [ -f "$d/.done" ] && [ "$d/.done" -nt "$a" ] && continue
    rm -rf "$d"; mkdir -p "$d"; unzip -qo "$a" -d "$d"
    for j in "$d/classes.jar" "$d"/libs/*.jar; do [ -f "$j" ] && unzip -qo "$j" -d "$2"; done
    [ -d "$d/res" ] && java "$tools/AarResFix.java" "$d/res"
    touch "$d/.done"
  done
}
unpack "$out/aar" "$out/classes"
unpack "$out/aar-test" "$out/test-classes"

apk=$out/resources.ap_
if [ ! -f "$apk" ] || [ -n "$(find "$base/src/main/res" "$base/src/main/AndroidManifest.xml" "$out/aar" -newer "$apk" 2>/dev/null | head -1)" ]; then
  res=(-S "$base/src/main/res")
  for d in $(ls -d "$ex"/*/ | sort); do
    case "$d" in *aar-x/androidx.test.*) continue;; esac
    [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ] && res+=(-S "$d/res")
  done
  rm -rf "$gen.new"; mkdir -p "$gen.new"
  aapt package -f -m --auto-add-overlay --no-version-vectors -M "$base/src/main/AndroidManifest.xml" "${res[@]}" \
    -I "$out/aapt-framework.jar" -J "$gen.new" -F "$apk.new"
  rm -rf "$gen"; mv "$gen.new" "$gen"; mv "$apk.new" "$apk"
  pkgs=()
  for m in "$ex"/*/AndroidManifest.xml; do
    p=$(grep -o 'package="[^"]*"' "$m" | head -1 | cut -d'"' -f2); [ -n "$p" ] && pkgs+=("$p")
  done
  java "$tools/RLibs.java" "$gen" com.puretv.app "${pkgs[@]}"
fi
cfg=$out/test-classes/com/android/tools; mkdir -p "$cfg"
printf 'android_resource_apk=%s\nandroid_merged_manifest=%s\nandroid_custom_package=com.puretv.app\n' \
  "$apk" "$base/src/main/AndroidManifest.xml" > "$cfg/test_config.properties"
