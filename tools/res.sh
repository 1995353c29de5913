#!/bin/bash
# res.sh BASEDIR BUILDDIR: fixes the AARs' res for Debian's aapt 10, compiles every resource with aapt into
# BUILDDIR/resources.ap_ and R.java for the app, the live player's package and every AAR package into
# BUILDDIR/generated-sources/r, and writes Robolectric's test_config.properties pointing at that apk.
set -euo pipefail
base=$(cd "$1" && pwd); out=$(cd "$2" && pwd)
aarres=$out/aar-res
fw=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
bash "$base/tools/fixres.sh" "$aarres"
res=(-S "$base/src/main/res"); pkgs=(com.evvolin.vidgyorlivemidroll)
for d in "$aarres"/*; do
  [ -d "$d/res" ] && res+=(-S "$d/res")
  if [ -s "$d/R.txt" ]; then
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  fi
done
extra=$(IFS=:; echo "${pkgs[*]}")
rm -rf "$out/generated-sources/r"; mkdir -p "$out/generated-sources/r"
assets=(); [ -d "$base/src/main/assets" ] && assets=(-A "$base/src/main/assets")
aapt package -f --auto-add-overlay --no-version-vectors \
  -M "$base/src/main/AndroidManifest.xml" "${res[@]}" "${assets[@]}" \
  -I "$fw" --extra-packages "$extra" \
  -m -J "$out/generated-sources/r" -F "$out/resources.ap_"
cfg=$out/test-classes/com/android/tools
mkdir -p "$cfg"
cat > "$cfg/test_config.properties" <<P
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_merged_resources=$base/src/main/res
android_merged_assets=$base/src/main/assets
android_resource_apk=$out/resources.ap_
android_custom_package=com.dralevan.haribhoominews
P
