#!/bin/sh
# Called by Maven (exec-maven-plugin, phase generate-sources) after
# maven-dependency-plugin copied every AAR to target/aar/<scope>/.
# 1. classes.jar of each AAR -> target/classes (test-scope AARs -> target/test-classes)
# 2. aapt: R.java for the app + every AAR package (target/generated-sources/r, compiled by
#    maven-compiler-plugin) and target/resources.ap_ (manifest, res, assets) for Robolectric
set -e
cd "$(dirname "$0")"
T=target res= pkgs=
mkdir -p $T/aar-x $T/classes $T/test-classes
for aar in $T/aar/*/*.aar; do
  scope=$(basename "$(dirname "$aar")") d=$T/aar-x/$(basename "$aar" .aar)
  rm -rf "$d" && unzip -qo "$aar" -d "$d"
  out=$T/classes; [ "$scope" = test ] && out=$T/test-classes
  [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d $out
  [ "$scope" = test ] && continue
  [ -d "$d/res" ] && res="$res -S $d/res"
  pkgs="$pkgs:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)"
done
rm -rf $T/generated-sources/r && mkdir -p $T/generated-sources/r
aapt package -f -m --auto-add-overlay -I /usr/share/android-framework-res/framework-res.apk \
  -M src/main/AndroidManifest.xml -S src/main/res $res -A src/main/assets \
  --extra-packages "${pkgs#:}" -J $T/generated-sources/r -F $T/resources.ap_
