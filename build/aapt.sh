#!/usr/bin/env bash
# Build step (generate-sources): unpacks the AARs' classes.jar into target/classes (so they are on
# the compile and test class path) and runs
# Debian's aapt over the app's and the AARs' resources: R.java (final ids) for the app and each
# library package, and the resource package that Robolectric reads (test_config.properties).
set -euo pipefail
cd "$(dirname "$0")/.."
T=target; A=$T/aars; G=$T/generated-sources/r; RES=$T/aar-res
FW=/usr/share/android-framework-res/framework-res.apk
rm -rf "$RES" "$G"; mkdir -p "$RES" "$G" $T/classes $T/test-classes/com/android/tools

for f in "$A"/*.aar; do
  d=${f%.aar}; [ "$f" -nt "$d" ] && rm -rf "$d" && unzip -qo "$f" -d "$d"
  [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d $T/classes
done

# library resources: aapt 1 takes no <id name=".."/> shorthand, rewrite it in a copy
libs=(); pkgs=()
for d in "$A"/*/; do
  n=$(basename "$d")
  [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ] || continue
  cp -r "$d/res" "$RES/$n"
  find "$RES/$n" -name '*.xml' -path '*values*' -exec sed -i -E 's#<id name="([^"]+)"\s*/>#<item type="id" name="\1"/>#g' {} +
  libs+=(-S "$RES/$n")
  pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
done
extra=$(IFS=:; echo "${pkgs[*]}")

aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M src/main/AndroidManifest.xml -S src/main/res "${libs[@]}" \
  $( [ -d src/main/assets ] && echo -A src/main/assets ) \
  -I "$FW" -J "$G" --extra-packages "$extra" -F $T/resources.ap_

cat > $T/test-classes/com/android/tools/test_config.properties <<P
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_merged_resources=$PWD/src/main/res
android_merged_assets=$PWD/src/main/assets
android_resource_apk=$PWD/$T/resources.ap_
android_custom_package=com.selvivex.facetedlife
P
