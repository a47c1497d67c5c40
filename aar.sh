#!/bin/sh
# Unpacks the AAR dependencies (classes into target/classes, res into target/aar/NAME/res),
# then has Debian's aapt write R for the app, its SDK packages and each AAR, and the
# resource APK that Robolectric reads (named in test_config.properties).
set -e
T=target
mkdir -p $T/aar $T/aar-files $T/classes $T/generated-sources/r $T/generated-test-resources/com/android/tools
pkgs="com.galtaria.qaqc.nqdt:com.ralvivan.senterspeedlib"; resargs=""
for a in $T/aar-files/*.aar; do
  [ -f "$a" ] || continue
  n=$(basename $a .aar); d=$T/aar/$n; mkdir -p $d
  (cd $d && jar xf ../../../$a)
  [ -f $d/classes.jar ] && (cd $T/classes && jar xf ../../$d/classes.jar && rm -rf META-INF)
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' $d/AndroidManifest.xml | head -1)
  if [ -d $d/res ] && [ -n "$(ls $d/res)" ]; then resargs="$resargs -S $d/res"; fi
  pkgs="$pkgs:$p"
done
aapt package -f -m --auto-add-overlay -J $T/generated-sources/r -M src/main/AndroidManifest.xml -S src/main/res $([ -d src/main/assets ] && echo -A src/main/assets) $resargs --extra-packages "$pkgs" -I /usr/share/android-framework-res/framework-res.apk -F $T/resources.ap_
echo android_resource_apk=$(pwd)/$T/resources.ap_ > $T/generated-test-resources/com/android/tools/test_config.properties
