#!/usr/bin/env bash
# Build step, run by Maven in generate-sources after the AARs are copied into target/aars:
# unpacks each AAR and puts its classes.jar into target/classes (the compile and test class
# paths), compiles the app's res with every AAR's res through Debian's aapt into the R classes and
# the resource package, and writes the test_config.properties through which Robolectric reads them.
set -euo pipefail
target=$1
root=$(cd "$(dirname "$0")/.." && pwd)
gen=$target/generated-sources/r
mkdir -p "$gen" "$target/classes" "$target/test-classes/com/android/tools"
res=() packages=()
for file in "$target"/aars/*.aar; do
  aar=${file%.aar}
  rm -rf "$aar" && mkdir -p "$aar" && (cd "$aar" && jar xf "$file")
  if [[ -f $aar/classes.jar ]]; then (cd "$target/classes" && jar xf "$aar/classes.jar"); fi
  if [[ -d $aar/res ]]; then res+=(-S "$aar/res"); fi
  packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$aar/AndroidManifest.xml" | head -n 1)")
done
aapt package -f -m --auto-add-overlay -M "$root/src/main/AndroidManifest.xml" -S "$root/src/main/res" "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -J "$gen" -F "$target/resources.ap_" \
  --extra-packages "$(IFS=:; echo "${packages[*]}")"
# The manifest's <permission> makes aapt write a Manifest class; the app keeps its own.
rm -f "$gen/com/evvotra/tezportcustomer/Manifest.java"
cat > "$target/test-classes/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$root/src/main/AndroidManifest.xml
android_resource_apk=$target/resources.ap_
android_custom_package=com.evvotra.tezportcustomer
EOF
