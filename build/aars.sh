#!/usr/bin/env bash
# Unpacks the AARs that maven-dependency-plugin copied (Maven puts no AAR on a class path),
# puts their classes where javac and surefire see them, and runs Debian's aapt over the
# project's resources and the libraries' resources: R for every package, and the resource
# package that Robolectric loads (named in com/android/tools/test_config.properties).
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
AAPT=${AAPT:-aapt}
FRAMEWORK=${FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}

mkdir -p "$T/classes" "$T/test-classes/com/android/tools" "$T/generated-sources/r" "$T/aars/x"
res_dirs=()
packages=()
for scope in main test; do
  for aar in "$T"/aars/"$scope"/*.aar; do
    name=$(basename "$aar" .aar)
    dir="$T/aars/x/$name"
    [ "$scope" = test ] && [ -f "$T/aars/main/$name.aar" ] && continue    # done in the main pass
    rm -rf "$dir" && mkdir -p "$dir" && unzip -q -o "$aar" -d "$dir"
    out="$T/classes"; [ "$scope" = test ] && out="$T/aar-test-classes"   # kept out of the scanned test classes
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
      [ -f "$jar" ] && unzip -q -o "$jar" -d "$out"
    done
    if [ "$scope" = main ] && [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
      # Debian's aapt does not read <id name="x"/> in values.
      find "$dir/res" -path '*values*' -name '*.xml' -exec sed -i -E 's#<id name="([^"]+)" */>#<item type="id" name="\1"/>#g' {} +
      res_dirs+=(-S "$dir/res")
      packages+=("$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | head -1 | cut -d'"' -f2)")
    fi
  done
done

extra=$(IFS=:; echo "${packages[*]}")
"$AAPT" package -f -m --auto-add-overlay --non-constant-id \
  -M src/main/AndroidManifest.xml -I "$FRAMEWORK" \
  -S src/main/res "${res_dirs[@]}" -A src/main/assets \
  -J "$T/generated-sources/r" -F "$T/resources.ap_" --extra-packages "$extra"

cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$T/resources.ap_
android_custom_package=com.melmemex.uniplugin_live
PROPS
