#!/bin/sh
# Unpacks the AARs that the pom copies under target/ and makes R with Debian's aapt.
# Run from target/ by the pom: "unpack" before compiling, "test" before the tests.
set -e
if [ "$1" = test ]; then
  for a in test-libs/*.aar; do unzip -qo "$a" classes.jar -d aar-tmp && unzip -qo aar-tmp/classes.jar -d test-aar-classes -x 'META-INF/*'; done
  exit 0
fi
res=""
for a in libs/*.aar arch/*.aar; do
  n=aar/$(basename "$a" .aar)
  rm -rf "$n" && mkdir -p "$n" && unzip -qo "$a" -d "$n"
  case "$a" in
    arch/*) mv "$n/classes.jar" "arch/$(basename "$a" .aar).jar" ;;
    *) [ ! -f "$n/classes.jar" ] || unzip -qo "$n/classes.jar" -d classes -x 'META-INF/*' ;;
  esac
  [ ! -d "$n/res" ] || res="$res -S $n/res"
done
for j in libs/*.jar; do unzip -qo "$j" -d classes -x 'META-INF/*'; done
mkdir -p generated-sources/r
aapt package -f -m --auto-add-overlay -M ../src/main/AndroidManifest.xml -S ../src/main/res $res \
  -I /usr/share/android-framework-res/framework-res.apk -J generated-sources/r -F resources.ap_ \
  --extra-packages android.support.v7.appcompat:android.support.v7.recyclerview:android.support.compat:android.support.coreui:android.support.coreutils:android.support.fragment:android.support.graphics.drawable:android.support.loader:android.support.customview:android.support.v7.viewpager:android.support.coordinatorlayout:android.support.drawerlayout:android.support.slidingpanelayout:android.support.swiperefreshlayout:android.support.asynclayoutinflater:com.google.android.gms.auth.api:com.google.android.gms.base:com.google.android.gms.common
