#!/bin/bash
# Makes the R classes and the resource APK of one app with Debian's aapt, from the app's res/ and
# the res/ of every AAR that libs/ unpacked, and writes the file by which Robolectric finds them.
# usage: aapt.sh <module dir> <R package> [<own R packages, colon separated>]
set -e
module="$1"; rpkg="$2"; own="$3"
libs="$module/../libs/target/aar"
target="$module/target"
gen="$target/generated-sources/r"
rm -rf "$gen" && mkdir -p "$gen" "$target/generated-test-resources/com/android/tools"
args=(-S "$module/src/main/res")
extra="$own"
for dir in "$libs"/*/; do
  [ -f "$dir/AndroidManifest.xml" ] || continue
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    args+=(-S "$dir/res")
    extra="${extra:+$extra:}$pkg"
  fi
done
aapt package -f -m --auto-add-overlay -M "$module/src/main/AndroidManifest.xml" "${args[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -J "$gen" -F "$target/res.apk" \
  --custom-package "$rpkg" --extra-packages "$extra"
cat > "$target/generated-test-resources/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$(cd "$module" && pwd)/src/main/AndroidManifest.xml
android_resource_apk=$(cd "$target" && pwd)/res.apk
android_custom_package=$rpkg
PROPS
