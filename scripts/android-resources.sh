#!/bin/bash
# Unpacks the AARs that Maven copied into target/aar-files, puts their classes on the class path
# (target/classes), and has Debian's aapt make the R classes and the resource APK that Robolectric reads.
set -euo pipefail
cd "$(dirname "$0")/.."
ROOT=$(pwd)
T=$(realpath -m "${1:-$ROOT/target}")
mkdir -p "$T/aar" "$T/classes" "$T/test-classes/com/android/tools" "$T/generated-sources/r"

RES_ARGS=()
PKGS=(com.quadator.einsview.companion com.android.graphics com.example.cyber.mosaichelper
      com.quadator.videoconflibrary com.scanlibrary)
for aar in "$T"/aar-files/*.aar; do
  name=$(basename "$aar" .aar)
  dir=$T/aar/$name
  if [ ! -d "$dir" ] || [ "$aar" -nt "$dir" ]; then
    rm -rf "$dir"; mkdir -p "$dir"
    (cd "$dir" && jar xf "$aar")
    dest=$T/classes
    [ "$name" = androidx.test.monitor ] && dest=$T/test-classes
    for j in "$dir"/classes.jar "$dir"/libs/*.jar; do
      [ -f "$j" ] && (cd "$dest" && jar xf "$j")
    done
    rm -rf "$dest/META-INF"
  fi
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then RES_ARGS+=(-S "$dir/res"); fi
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
  [ -n "$pkg" ] && PKGS+=("$pkg")
done

# The merged manifest, as Android's build makes it: the application id of BuildConfig as the package
# (the code's R and classes stay in com.quadator.einsview) and ${applicationId} filled in.
APP_ID=$(sed -n 's/.*APPLICATION_ID = "\(.*\)";/\1/p' src/main/java/com/quadator/einsview/BuildConfig.java)
sed -e "s/package=\"com.quadator.einsview\"/package=\"$APP_ID\"/" -e 's/android:name="\./android:name="com.quadator.einsview./' \
  -e "s/\${applicationId}/$APP_ID/g" src/main/AndroidManifest.xml > "$T/AndroidManifest.xml"

EXTRA=$(IFS=:; echo "${PKGS[*]}")
aapt package -f -m --auto-add-overlay -M "$T/AndroidManifest.xml" -S src/main/res "${RES_ARGS[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -J "$T/generated-sources/r" \
  -F "$T/resources.ap_" --custom-package com.quadator.einsview --extra-packages "$EXTRA" -A src/main/assets

{
  echo "android_merged_manifest=$T/AndroidManifest.xml"
  echo "android_resource_apk=$T/resources.ap_"
  [ -d src/main/assets ] && echo "android_merged_assets=$ROOT/src/main/assets"
  echo "android_custom_package=com.quadator.einsview"
} > "$T/test-classes/com/android/tools/test_config.properties"
