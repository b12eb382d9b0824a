#!/usr/bin/env bash
# Run by Maven at generate-sources (pom.xml, exec-maven-plugin), after the aars are copied to target/aar:
#  1. unpacks each aar and puts its classes into target/classes;
#  2. runs Debian's aapt once over the app's res and every library's res: R for the app and for each
#     library package (target/generated-sources/r) and the resource package Robolectric loads
#     (target/resources.ap_);
#  3. points Robolectric at that package (com/android/tools/test_config.properties on the test classpath).
set -euo pipefail
cd "$(dirname "$0")/.."
target=target
unpacked=$target/aar-unpacked
framework=/usr/share/android-framework-res/framework-res.apk

rm -rf "$unpacked" "$target/generated-sources/r"
mkdir -p "$unpacked" "$target/classes" "$target/test-classes/com/android/tools" "$target/generated-sources/r"

packages=()
res_dirs=()
for aar in "$target"/aar/*.aar; do
  name=$(basename "$aar" .aar)
  dir=$unpacked/$name
  mkdir -p "$dir"
  unzip -q -o "$aar" -d "$dir"
  if [ -f "$dir/classes.jar" ]; then
    unzip -q -o "$dir/classes.jar" -d "$target/classes"
  fi
  package=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)
  [ -n "$package" ] && packages+=("$package")
  if [ -d "$dir/res" ]; then
    # aapt v1 wants ids in values files as <item type="id" .../>, not <id .../>.
    find "$dir/res" -path '*/values*' -name '*.xml' -exec \
      sed -i -E 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' {} +
    res_dirs+=(-S "$dir/res")
  fi
done

extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay \
  --extra-packages "$extra" \
  -J "$target/generated-sources/r" \
  -M src/main/AndroidManifest.xml \
  -S src/main/res "${res_dirs[@]}" \
  -I "$framework" \
  -F "$target/resources.ap_"

echo "android_resource_apk=$(pwd)/$target/resources.ap_" \
  > "$target/test-classes/com/android/tools/test_config.properties"
