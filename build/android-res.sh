#!/usr/bin/env bash
# Android resource + AAR step for a Maven build (run by exec-maven-plugin in generate-sources).
#  1. puts classes.jar (+ libs/*.jar) of every unpacked AAR onto the class path:
#     main AARs  -> target/classes      (compile + test class path)
#     test AARs  -> target/test-classes (test class path only)
#  2. runs Debian's aapt over the app's res + every AAR's res -> R.java for the app
#     package and every library package, and a resource APK (resources.ap_)
#  3. writes com/android/tools/test_config.properties so Robolectric (binary
#     resources mode) finds the manifest, the resource APK and the package.
# usage: android-res.sh BASEDIR BUILD_DIR APP_PACKAGE
set -euo pipefail
base=$1; target=$2; pkg=$3
aar=$target/aar; aar_test=$target/aar-test
fw=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
manifest=$base/src/main/AndroidManifest.xml
command -v aapt >/dev/null && [ -f "$fw" ] || {
  echo "android-res.sh: needs Debian's aapt and android-framework-res (apt-get install -y aapt android-framework-res)" >&2; exit 1; }

# -- 1. AAR classes ----------------------------------------------------------
command -v unzip >/dev/null || { echo "android-res.sh: needs unzip (apt-get install -y unzip)" >&2; exit 1; }
# AAR res is written for aapt2; make the constructs Debian's aapt (aapt1) rejects palatable:
#  <id name="x"/>                          -> <item type="id" name="x"/>
#  <attr format=".." name="android:x"/>    -> <attr name="android:x"/>  (re-declaring a framework attr)
#  "@id/x" in layouts etc.                 -> "@+id/x"  (aapt1 rejects forward references to ids)
aapt1_fixup() {
  [ -d "$1" ] || return 0
  find "$1" -name '*.xml' -type f ! -path '*/values*/*' -exec sed -i -e 's#"@id/#"@+id/#g' {} +
  find "$1" -path '*/values*/*.xml' -type f -exec sed -i -E \
    -e 's#<id name="([^"]+)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
    -e 's#<attr format="[^"]*" name="(android:[^"]+)"#<attr name="\1"#g' \
    -e 's#<attr name="(android:[^"]+)" format="[^"]*"#<attr name="\1"#g' {} +
}
unpack() { # $1 = dir of .aar files, $2 = dir to unpack each into (one sub-dir per AAR)
  local f n; mkdir -p "$2"
  for f in "$1"/*.aar; do
    [ -f "$f" ] || continue
    n=$(basename "$f" .aar)
    [ "$2/$n/.stamp" -nt "$f" ] && continue
    rm -rf "${2:?}/$n"; unzip -qo "$f" -d "$2/$n"
    aapt1_fixup "$2/$n/res"
    touch "$2/$n/.stamp"
  done
  return 0
}
unpack "$target/aar-files/main" "$aar"
unpack "$target/aar-files/test" "$aar_test"
extract() { # $1 = dir with unpacked AARs, $2 = destination class dir
  local d j; mkdir -p "$2"
  for d in "$1"/*/; do
    [ -d "$d" ] || continue
    for j in "$d"classes.jar "$d"libs/*.jar; do
      [ -f "$j" ] && unzip -qo "$j" -d "$2"
    done
  done
  return 0
}
extract "$aar" "$target/classes"
extract "$aar_test" "$target/test-classes"

# -- 2. aapt: R.java + resource APK --------------------------------------------
gen=$target/generated-sources/r
rm -rf "$gen"; mkdir -p "$gen"
res_args=()
[ -d "$base/src/main/res" ] && res_args+=(-S "$base/src/main/res")   # first -S wins
extra=(sk.evlenex.isauth)   # the app's own library part gets its R beside the app's
for d in "$aar"/*/; do
  [ -f "$d/AndroidManifest.xml" ] || continue
  p=$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
  [ -n "$p" ] && [ "$p" != "$pkg" ] && extra+=("$p")
  [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ] && res_args+=(-S "${d%/}/res")
done
extra_csv=$(printf '%s\n' "${extra[@]}" | sort -u | paste -sd: -)
asset_args=(); [ -d "$base/src/main/assets" ] && asset_args=(-A "$base/src/main/assets")
aapt package -f -m --auto-add-overlay \
  -M "$manifest" -I "$fw" "${res_args[@]}" "${asset_args[@]}" \
  --extra-packages "$extra_csv" \
  -J "$gen" -F "$target/resources.ap_"
echo "android-res.sh: R.java for $pkg + ${#extra[@]} library packages from $(( ${#res_args[@]} / 2 )) res dirs -> $target/resources.ap_"

# -- 3. Robolectric build-system config ----------------------------------------
cfg=$target/generated-test-resources/robolectric/com/android/tools
mkdir -p "$cfg"
{
  echo "android_merged_manifest=$manifest"
  echo "android_resource_apk=$target/resources.ap_"
  [ -d "$base/src/main/assets" ] && echo "android_merged_assets=$base/src/main/assets"
  echo "android_custom_package=$pkg"
} > "$cfg/test_config.properties"
