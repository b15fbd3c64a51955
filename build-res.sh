#!/bin/bash
# unpacks the AARs that Maven copied, puts their classes beside ours and links all resources with aapt
set -e
cd "$(dirname "$0")"
out=target/res; mkdir -p $out/gen target/classes
S=""; P="app"
for a in target/aar/*.aar; do
  d=${a%.aar}; rm -rf "$d"; mkdir -p "$d"; (cd "$d" && unzip -qo "../$(basename $a)")
  [ -f "$d/classes.jar" ] && (cd target/classes && unzip -qqo "../../$d/classes.jar" -x 'META-INF/*')
  [ -d "$d/res" ] && S="$S -S $d/res" && P="$P:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' $d/AndroidManifest.xml)"
done
aapt package -f -m --auto-add-overlay -J $out/gen -M src/main/AndroidManifest.xml -S src/main/res $S --extra-packages "$P" \
  -I /usr/share/android-framework-res/framework-res.apk -F $out/resources.ap_
mkdir -p target/classes/com/android/tools
printf 'android_resource_apk=%s\nandroid_merged_manifest=%s\nandroid_custom_package=com.clean.wonderlock.app213.booster\n' "$PWD/$out/resources.ap_" "$PWD/src/main/AndroidManifest.xml" > target/classes/com/android/tools/test_config.properties
