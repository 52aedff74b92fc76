#!/bin/bash
# Run by Maven (generate-sources): unpacks each AAR's classes into target/classes and links the
# app's and the libraries' resources with aapt 1, which writes every R class and
# target/resources.ap_, the resource APK that Robolectric loads.
set -e
T=target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
BOOTSPLASH=node_modules/react-native-bootsplash/android/src/main
rm -rf $T/res $T/generated-sources/r
mkdir -p $T/res $T/classes $T/generated-sources/r $T/test-classes/com/android/tools
RES=(-S src/main/res)
PACKAGES=()

add_res() { # folder, name, manifest
  cp -r "$1" "$T/res/$2"
  rm -rf "$T"/res/"$2"/*-v3[0-9]* "$T/res/$2/values/public.xml"
  find "$T/res/$2" -name '*.xml' -exec sed -i 's/<id name=/<item type="id" name=/g; s/android:lStar"\/>/android_lStar" format="float"\/>/; s/android:lStar/android_lStar/g' {} +
  RES+=(-S "$T/res/$2")
  PACKAGES+=("$(grep -o 'package="[^"]*"' "$3" | cut -d'"' -f2)")
}

for aar in $T/aars/*.aar; do
  name=$(basename "$aar" .aar)
  dir=$T/aar/$name
  if [ ! -d "$dir" ]; then
    mkdir -p "$dir"
    unzip -qqo "$aar" -d "$dir"
    # The JNI-backed WritableNativeMap and WritableNativeArray are replaced by the ones in stubs/.
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
      [ -f "$jar" ] && unzip -qqo "$jar" -x 'META-INF/*' 'com/facebook/react/bridge/WritableNative*' -d $T/classes 2>/dev/null
    done
  fi
  [ -d "$dir/res" ] && add_res "$dir/res" "$name" "$dir/AndroidManifest.xml"
done
add_res $BOOTSPLASH/res bootsplash $BOOTSPLASH/AndroidManifest.xml

aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${RES[@]}" -I $FRAMEWORK \
  --extra-packages "$(IFS=:; echo "${PACKAGES[*]}")" -J $T/generated-sources/r -F $T/resources.ap_
echo "android_resource_apk=$T/resources.ap_" > $T/test-classes/com/android/tools/test_config.properties
