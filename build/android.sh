#!/usr/bin/env bash
# Build step for the Android side: unpacks the support AARs, puts their classes on the class paths
# (test-only AARs on the test class path), makes R and the resource apk with aapt, and writes the
# config through which Robolectric finds the app.
set -euo pipefail
out=$1
root=$(cd "$(dirname "$0")/.." && pwd)
mkdir -p "$out/classes" "$out/test-classes/com/android/tools" "$out/generated-sources/r" "$out/aars"
main=$(tr ':' '\n' < "$out/aars-main.txt" | sort -u)
all=$(tr ':' '\n' < "$out/aars-test.txt" | sort -u)
res=() pkgs=()
for aar in $all; do
  [ -n "$aar" ] || continue
  name=$(echo "$aar" | sed 's|.*/repository/||; s|/[^/]*$||; s|/|_|g')
  dir="$out/aars/$name"
  if [ ! -d "$dir" ]; then
    unzip -q -o "$aar" -d "$dir"
    dest="$out/test-classes"
    if grep -qxF "$aar" <<< "$main"; then dest="$out/classes"; fi
    for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
      [ -f "$jar" ] && { unzip -qq -o "$jar" -d "$dest" -x 'META-INF/*' 2>/dev/null || [ $? = 11 ]; }
    done
  fi
  if grep -qxF "$aar" <<< "$main" && [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    res+=(-S "$dir/res")
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
  fi
done
assets=()
[ -d "$root/src/main/assets" ] && assets=(-A "$root/src/main/assets")
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay --no-version-vectors -M "$root/src/main/AndroidManifest.xml" \
  -I /usr/share/android-framework-res/framework-res.apk -J "$out/generated-sources/r" -F "$out/resources.ap_" \
  -S "$root/src/main/res" "${res[@]}" "${assets[@]}" --extra-packages "$extra"
cat > "$out/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$root/src/main/AndroidManifest.xml
android_resource_apk=$out/resources.ap_
android_custom_package=com.mh.yunfangdao
PROPS
