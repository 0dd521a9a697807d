#!/usr/bin/env bash
# Explode AARs, put their classes on the class path, run aapt2 (compile + link) over AAR res + app res,
# and write Robolectric's test_config.properties.
set -euo pipefail
BASE=$1; TARGET=$2; PKG=$3; AAPT=$4; FRAMEWORK=$5; OWN=$6
X=$TARGET/aar-x; GEN=$TARGET/generated-sources/r
rm -rf "$X" "$GEN"; mkdir -p "$X" "$GEN" "$TARGET/classes" "$TARGET/test-classes"

explode() { # $1 = dir of .aar files, $2 = classes dir to fill
  local src=$1 dest=$2
  [ -d "$src" ] || return 0
  for aar in "$src"/*.aar; do
    [ -e "$aar" ] || continue
    local name; name=$(basename "$aar" .aar)
    mkdir -p "$X/$name"
    (cd "$X/$name" && jar xf "$aar")
    if [ -f "$X/$name/classes.jar" ]; then (cd "$dest" && jar xf "$X/$name/classes.jar"); fi
    if [ -d "$X/$name/libs" ]; then for j in "$X/$name"/libs/*.jar; do [ -e "$j" ] && (cd "$dest" && jar xf "$j"); done; fi
    rm -rf "$dest/META-INF/MANIFEST.MF"
    echo "$name" >> "$X/.list-$(basename "$dest")"
  done
}
explode "$TARGET/aar" "$TARGET/classes"
# SmartRefreshLayout is published against the old support library: point it at AndroidX
java "$BASE/src/build/Jetify.java" "$TARGET/classes/com/scwang"
# test-scope AARs that are not already main-scope (androidx.test:monitor, ...)
mkdir -p "$TARGET/aar-test-only"; rm -f "$TARGET"/aar-test-only/*.aar
if [ -d "$TARGET/aar-test" ]; then for a in "$TARGET"/aar-test/*.aar; do
  [ -e "$TARGET/aar/$(basename "$a")" ] || cp "$a" "$TARGET/aar-test-only/"; done; fi
explode "$TARGET/aar-test-only" "$TARGET/test-classes"

# compile each res folder with aapt2, collect package names of the main-scope AARs
AAPT2=$AAPT
C=$TARGET/res-compiled; rm -rf "$C"; mkdir -p "$C"
OVERLAYS=(); EXTRA=("$OWN")
if [ -f "$X/.list-classes" ]; then
  while read -r name; do
    d=$X/$name
    if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
      "$AAPT2" compile --dir "$d/res" -o "$C/$name.zip"
      OVERLAYS+=(-R "$C/$name.zip")
    fi
    p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
    if [ -n "$p" ] && [ "$p" != "$PKG" ]; then EXTRA+=("$p"); fi
  done < "$X/.list-classes"
fi
"$AAPT2" compile --dir "$BASE/src/main/res" -o "$C/app.zip"
EXTRA_JOINED=$(IFS=:; echo "${EXTRA[*]}")
cp "$BASE/src/main/AndroidManifest.xml" "$TARGET/AndroidManifest.xml"
# the app's assets (default label templates), packaged into the resource APK that Robolectric loads
ASSETS=(); if [ -d "$BASE/src/main/assets" ]; then ASSETS=(-A "$BASE/src/main/assets"); fi
# library resources as overlays first, the app's own last (highest priority)
"$AAPT2" link --auto-add-overlay --no-version-vectors \
  -I "$FRAMEWORK" --manifest "$TARGET/AndroidManifest.xml" \
  --java "$GEN" ${EXTRA_JOINED:+--extra-packages "$EXTRA_JOINED"} \
  -o "$TARGET/resources.ap_" ${ASSETS[@]+"${ASSETS[@]}"} "${OVERLAYS[@]}" -R "$C/app.zip"

mkdir -p "$TARGET/test-classes/com/android/tools"
cat > "$TARGET/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$TARGET/AndroidManifest.xml
android_resource_apk=$TARGET/resources.ap_
android_custom_package=$PKG
PROPS
echo "aapt2.sh: $(wc -l < "$X/.list-classes") main AARs, extra packages: $EXTRA_JOINED"
