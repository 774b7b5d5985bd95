#!/usr/bin/env bash
# Build step run by Maven (generate-sources): puts the unpacked AARs' classes on the class path,
# makes R.java and the resource APK with Debian's aapt, and writes Robolectric's test_config.properties.
# Usage: resources.sh TARGET_DIR FRAMEWORK_RES_APK
set -euo pipefail
target=$1
framework=$2
base=$(cd "$(dirname "$0")/.." && pwd)
mkdir -p "$target/classes" "$target/test-classes/com/android/tools" "$target/generated-sources/r"

# Unpack each AAR that Maven copied (target/aars/{main,test}/NAME.aar) into a folder of its name.
for aar in "$target"/aars/main/*.aar "$target"/aars/test/*.aar; do
  [ -f "$aar" ] || continue
  [ -d "${aar%.aar}" ] || unzip -qo "$aar" -d "${aar%.aar}"
done

# Each AAR's classes.jar (and its libs/*.jar): main AARs into classes, test-only ones into test-classes.
for dir in "$target"/aars/main/*/ "$target"/aars/test/*/; do
  dir=${dir%/}; [ -d "$dir" ] || continue
  name=$(basename "$dir")
  out="$target/classes"
  case "$dir" in
    */aars/test/*) [ -d "$target/aars/main/$name" ] && continue; out="$target/test-classes" ;;
  esac
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
    [ -f "$jar" ] && { unzip -qo "$jar" -x 'META-INF/*' -d "$out" 2>/dev/null || [ $? -eq 11 ]; }
  done
done

# Resources: the app's first, then each main AAR's res; R for the libraries that have resources.
args=(-S "$base/src/main/res")
packages=()
for dir in "$target"/aars/main/*/; do
  dir=${dir%/}; [ -d "$dir/res" ] || continue
  args+=(-S "$dir/res")
  if [ -s "$dir/R.txt" ]; then
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
  fi
done
extra=$(IFS=:; echo "${packages[*]}")
assets=()
[ -d "$base/src/main/assets" ] && assets=(-A "$base/src/main/assets")
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$base/src/main/AndroidManifest.xml" "${args[@]}" "${assets[@]}" \
  -I "$framework" -J "$target/generated-sources/r" -F "$target/resources.ap_" \
  ${extra:+--extra-packages "$extra"}

cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_merged_assets=$base/src/main/assets
android_resource_apk=$target/resources.ap_
android_custom_package=com.garritor.quickmatch51
PROPS
