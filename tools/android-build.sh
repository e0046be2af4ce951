#!/usr/bin/env bash
# Unpacks the AARs that maven-dependency-plugin copied (Maven puts no AAR on a class path),
# then has Debian's aapt (its aapt2, which the package ships beside aapt) make R for the app
# and for each library package, and the resource APK that Robolectric reads, named in
# com/android/tools/test_config.properties. aapt2, since aapt 1 wants attr as the first type,
# and com.peltaren.lib.allinone.R fixes anim at type 0x01 (res/values/public.xml).
set -euo pipefail
target=$1
root=$(cd "$(dirname "$0")/.." && pwd)
framework=/usr/share/android-framework-res/framework-res.apk
pkgs=(com.galrero.pbmobile.sdk com.galrero.uimanager)
aapt2=/usr/lib/android-sdk/build-tools/debian/aapt2
compiled=$target/aapt2
rm -rf "$compiled" && mkdir -p "$compiled"
res=()
mkdir -p "$target/classes" "$target/test-classes/com/android/tools"
for scope in main test; do
  out=$target/classes; [ $scope = test ] && out=$target/test-classes
  for aar in "$target/aar/$scope"/*.aar; do
    [ -e "$aar" ] || continue
    dir=$target/aar/unpacked/$(basename "$aar" .aar)
    if [ ! -d "$dir" ]; then
      mkdir -p "$dir" && unzip -qo "$aar" -d "$dir"
      for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
        [ -e "$jar" ] && unzip -qo "$jar" -d "$out" -x 'META-INF/*'
      done
    fi
    [ $scope = main ] || continue
    pkg=$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
    [ -n "$pkg" ] && pkgs+=("$pkg")
    if [ -d "$dir/res" ]; then
      "$aapt2" compile --dir "$dir/res" -o "$compiled/$(basename "$dir").zip"
      res+=(-R "$compiled/$(basename "$dir").zip")
    fi
  done
done
rgen=$target/generated-sources/r
rm -rf "$rgen" && mkdir -p "$rgen"
extra=$(IFS=:; echo "${pkgs[*]}")
# The assets, with pbres.zip zipped from the text files of src/main/pbres (kept as text so that
# they can be read and reviewed; the app unzips pbres.zip into its files folder at start).
assets=$target/assets
rm -rf "$assets" && mkdir -p "$assets"
[ -d "$root/src/main/assets" ] && cp -r "$root/src/main/assets/." "$assets/"
python3 - "$root/src/main" "$assets/pbres.zip" <<'PY'
import os, sys, zipfile
base, out = sys.argv[1], sys.argv[2]
with zipfile.ZipFile(out, 'w', zipfile.ZIP_DEFLATED) as z:
    for top, dirs, files in sorted(os.walk(os.path.join(base, 'pbres'))):
        dirs.sort()
        for name in sorted(files):
            path = os.path.join(top, name)
            info = zipfile.ZipInfo(os.path.relpath(path, base), (2020, 1, 1, 0, 0, 0))
            info.compress_type = zipfile.ZIP_DEFLATED
            with open(path, 'rb') as f:
                z.writestr(info, f.read())
PY
"$aapt2" compile --dir "$root/src/main/res" -o "$compiled/app.zip"
# The app's resources come last again as an overlay, so that they win over a library's.
"$aapt2" link --auto-add-overlay --manifest "$root/src/main/AndroidManifest.xml" -I "$framework" \
  --extra-packages "$extra" --java "$rgen" -o "$target/resources.ap_" -A "$assets" \
  "$compiled/app.zip" "${res[@]}" -R "$compiled/app.zip"
# com.peltaren.lib.allinone.R is a file of the app with its own ids (res/values/public.xml)
rm -rf "$rgen/com/peltaren"
cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$target/resources.ap_
android_merged_manifest=$root/src/main/AndroidManifest.xml
android_custom_package=com.galrero.pbmobile
PROPS
