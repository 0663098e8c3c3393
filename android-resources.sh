#!/usr/bin/env bash
# Unpacks the AARs that target/aars holds (their classes into target/classes), then has Debian's
# aapt make R.java and the resource apk from src/main/res and the AARs' res/, and tells
# Robolectric where the apk is.
set -euo pipefail
cd "$(dirname "$0")"
target=target
mkdir -p $target/classes $target/test-classes/com/android/tools $target/generated-sources/r
res=(-S src/main/res)
for aar in $target/aars/*.aar; do
  dir=${aar%.aar}
  if [ ! -d "$dir" ]; then
    mkdir -p "$dir"
    (cd "$dir" && jar xf "../$(basename "$aar")")
    [ -f "$dir/classes.jar" ] && (cd $target/classes && jar xf "../../$dir/classes.jar")
  fi
  [ -d "$dir/res" ] && res+=(-S "$dir/res")
done
aapt package -f -m --auto-add-overlay \
  --extra-packages android.support.compat:android.support.coordinatorlayout:android.support.v7.appcompat \
  -M src/main/AndroidManifest.xml "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk \
  -J $target/generated-sources/r -F $target/resources.apk
cat > $target/test-classes/com/android/tools/test_config.properties <<PROPS
android_resource_apk=$PWD/$target/resources.apk
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
PROPS
