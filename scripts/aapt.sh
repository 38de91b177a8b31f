#!/bin/bash
# Run by Maven (generate-sources) after maven-dependency-plugin copied the AARs to target/aar.
set -euo pipefail
cd "$(dirname "$0")/.."
fw=/usr/share/android-framework-res/framework-res.apk
command -v aapt >/dev/null && [ -f $fw ] || { echo "aapt/framework-res.apk missing: run .ci/run (apt-get install -y aapt android-framework-res unzip)" >&2; exit 1; }
mkdir -p target/classes target/generated-sources/r
libres=() pkgs=()
for aar in target/aar/*.aar; do
  d=${aar%.aar}
  unzip -qo "$aar" -d "$d"
  # AAR classes -> target/classes, which is on both the compile and the test class path
  unzip -qo "$d/classes.jar" -d target/classes
  [ -d "$d/res" ] && libres+=(-S "$d/res")
  pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml")")
done
# R.java for the app and for each library package, plus the resource apk (with assets) for Robolectric
aapt package -f -m --auto-add-overlay \
  -M src/main/AndroidManifest.xml -S src/main/res "${libres[@]}" -A src/main/assets \
  -I $fw \
  --extra-packages "$(IFS=:; echo "${pkgs[*]}")" \
  -J target/generated-sources/r -F target/app.ap_
