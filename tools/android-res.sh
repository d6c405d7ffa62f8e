#!/bin/bash
# Called by the pom (antrun, phase generate-sources). Args: basedir builddir package
# 1. unpacks every AAR listed (in pom order) in target/aar-list.txt
# 2. copies their classes.jar (and libs/*.jar) contents into target/classes (so javac, kotlinc and surefire see them)
# 3. runs aapt: R.java for the app + every library package, and target/aapt/resources.ap_
# 4. writes com/android/tools/test_config.properties for Robolectric (binary resources)
set -euo pipefail
BASE=$1; OUT=$2; PKG=$3
FRAMEWORK=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
command -v aapt >/dev/null || { echo "aapt missing: apt-get install -y aapt android-framework-res" >&2; exit 1; }
[ -f "$FRAMEWORK" ] || { echo "$FRAMEWORK missing: apt-get install -y android-framework-res" >&2; exit 1; }
# unzip exit code 1 = warnings only (e.g. sentry-android's empty classes.jar)
unz() { if command -v unzip >/dev/null; then unzip -qo "$1" -d "$2" || [ $? -eq 1 ]; else (mkdir -p "$2" && cd "$2" && jar xf "$1"); fi; }
rm -rf "$OUT/aars" "$OUT/generated-sources/r" "$OUT/aapt"
mkdir -p "$OUT/aars" "$OUT/classes" "$OUT/generated-sources/r" "$OUT/aapt" "$OUT/test-classes/com/android/tools"
SARGS=(-S "$BASE/src/main/res")
PKGS=()
IFS=: read -r -a AARS < "$OUT/aar-list.txt" || true
for f in "${AARS[@]}"; do
  [ -n "$f" ] || continue
  d="$OUT/aars/$(basename "$f" .aar)"
  unz "$f" "$d"
  [ -f "$d/classes.jar" ] && unz "$d/classes.jar" "$OUT/classes"
  for j in "$d"/libs/*.jar; do [ -f "$j" ] && unz "$j" "$OUT/classes"; done
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    # aapt 10 (aapt1) rejects some aapt2-era library XML; rewrite it:
    #  - format= on a re-declared android: attr (constraintlayout 2.x)
    #  - <id name=".."/> in values (savedstate >= 1.1, appcompat 1.3)
    #  - forward @id/ references in layouts (material 1.3+)
    #  - android:lStar (API 31, core 1.7+), unknown to framework-res 29: a local attr of the same
    #    R field name (ColorStateListItem_android_lStar), which is then never set
    find "$d/res" -path '*/values*' -name '*.xml' -exec sed -i -E \
      -e 's/<attr format="[^"]*" name="(android:[^"]*)"/<attr name="\1"/g' \
      -e 's#<id name="([^"]*)" */>#<item type="id" name="\1"/>#g' \
      -e 's#<attr name="android:lStar"/>#<attr format="float" name="android_lStar"/>#g' {} +
    find "$d/res" -name '*.xml' ! -path '*/values*' -exec sed -i -E 's#"@id/#"@+id/#g' {} +
    SARGS+=(-S "$d/res")
  fi
  if [ -s "$d/R.txt" ]; then
    PKGS+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  fi
done
rm -rf "$OUT/classes/META-INF/MANIFEST.MF"
EXTRA=$(IFS=:; echo "${PKGS[*]}")
ASSETDIR="$BASE/src/main/assets"; [ -d "$ASSETDIR" ] || { ASSETDIR="$OUT/aapt/assets"; mkdir -p "$ASSETDIR"; }
ASSETS=(-A "$ASSETDIR")
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$BASE/src/main/AndroidManifest.xml" "${SARGS[@]}" "${ASSETS[@]}" \
  -I "$FRAMEWORK" -J "$OUT/generated-sources/r" -F "$OUT/aapt/resources.ap_" \
  ${EXTRA:+--extra-packages "$EXTRA"}
cat > "$OUT/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$BASE/src/main/AndroidManifest.xml
android_merged_assets=$ASSETDIR
android_resource_apk=$OUT/aapt/resources.ap_
android_custom_package=$PKG
PROPS
echo "android-res: ${#AARS[@]} AARs, ${#PKGS[@]} library R packages"
