#!/usr/bin/env bash
# Unpacks the AARs that Maven copied to target/aar, puts their classes on the class path
# (target/classes; androidx.test ones on the test class path), and runs aapt once over the
# app's resources and every AAR's, making the R classes and the resource APK Robolectric reads.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
FW=/usr/share/android-framework-res/framework-res.apk
mkdir -p "$T/classes" "$T/test-classes/com/android/tools" "$T/generated-sources/r"
res=() pkgs=()
for aar in "$T"/aar/*.aar; do
  name=$(basename "$aar" .aar)
  dir="$T/aar/$name"
  if [ ! -f "$dir/.done" ]; then
    mkdir -p "$dir" && unzip -qo "$aar" -d "$dir"
    dest="$T/classes"; case "$name" in androidx.test.*) dest="$T/test-classes";; esac
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
      [ -f "$jar" ] && { unzip -qo "$jar" -d "$dest" -x "META-INF/*" 2>/dev/null || [ $? -eq 11 ]; }
    done
    touch "$dir/.done"
  fi
done
for aar in "$T"/aar/*.aar; do
  name=$(basename "$aar" .aar)
  dir="$T/aar/$name"
  case "$name" in androidx.test.*) continue;; esac
  # androidx.core (for TapTargetView) repeats support-compat's resources: keep only the values
  # support-compat lacks, so the two sets merge
  if [ "${name%%-*}" = androidx.core.core ] && [ ! -d "$dir/merged" ]; then
    cp -r "$dir/res" "$dir/merged"
    python3 - "$dir/merged/values/values.xml" "$T"/aar/com.android.support.support-compat-*/res/values/values.xml <<'PY'
import sys, xml.etree.ElementTree as ET
mine, theirs = ET.parse(sys.argv[1]), ET.parse(sys.argv[2]).getroot()
known = {(e.tag, e.get('name')) for e in theirs}
root = mine.getroot()
for e in list(root):
    if (e.tag, e.get('name')) in known:
        root.remove(e)
mine.write(sys.argv[1])
PY
  fi
  if [ -d "$dir/merged" ]; then res+=(-S "$dir/merged")
  elif [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then res+=(-S "$dir/res"); fi
  if [ -s "$dir/R.txt" ]; then
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
  fi
done
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay --no-version-vectors -M src/main/AndroidManifest.xml \
  -S src/main/res "${res[@]}" -A src/main/assets -I "$FW" \
  -J "$T/generated-sources/r" -F "$T/resources.ap_" --extra-packages "$extra"
B=$(pwd)
cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$B/src/main/AndroidManifest.xml
android_merged_resources=$B/src/main/res
android_merged_assets=$B/src/main/assets
android_resource_apk=$B/$T/resources.ap_
android_custom_package=com.gardera
PROPS
