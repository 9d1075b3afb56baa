#!/usr/bin/env bash
# Android build steps that Maven has no plugin for: unpack the AARs that copy-dependencies put in
# target/aar/repo (classes onto target/classes, resources fixed for Debian's aapt v1), then let
# aapt make R.java for the app and each library package, and the resource APK that Robolectric reads.
set -euo pipefail
BASE="$1"; TARGET="$2"
AAR="$TARGET/aar"; CLASSES="$TARGET/classes"; GEN="$TARGET/generated-sources/r"
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
mkdir -p "$CLASSES" "$GEN" "$AAR/x"
STAMP="$AAR/.unpacked"
RES_ARGS=(); PKGS=()
for f in $(find "$AAR/repo" -name '*.aar' | sort); do
  name=$(basename "$f" .aar)
  dir="$AAR/x/$name"
  if [ ! -f "$STAMP" ] || [ "$f" -nt "$STAMP" ] || [ ! -d "$dir" ]; then
    rm -rf "$dir"; mkdir -p "$dir"
    unzip -q -o "$f" -d "$dir"
    [ -f "$dir/classes.jar" ] && unzip -q -o "$dir/classes.jar" -d "$CLASSES"
    for j in "$dir"/libs/*.jar; do [ -f "$j" ] && unzip -q -o "$j" -d "$CLASSES"; done
    if [ -d "$dir/res" ]; then
      find "$dir/res" -name '*.xml' -path '*values*' -exec sed -i -E \
        -e 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g' {} +
      find "$dir/res" -name '*.xml' -path '*values*' -exec perl -pi -e \
        's#<attr\b[^>]*name="android:[^"]*"[^>]*>#my $t=$&; $t =~ s/\s+format="[^"]*"//; $t#ge' {} +
      find "$dir/res" -name '*.xml' -path '*layout*' -exec sed -i -e 's#"@id/#"@+id/#g' {} +
    fi
  fi
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    RES_ARGS+=(-S "$dir/res")
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
    [ -n "$pkg" ] && PKGS+=("$pkg")
  fi
done
touch "$STAMP"
EXTRA=$(printf '%s\n' "${PKGS[@]}" | sort -u | paste -sd: -)
ASSETS=(); [ -d "$BASE/src/main/assets" ] && ASSETS=(-A "$BASE/src/main/assets")
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$BASE/src/main/AndroidManifest.xml" -S "$BASE/src/main/res" "${RES_ARGS[@]}" "${ASSETS[@]}" \
  -I "$FRAMEWORK" -J "$GEN" --extra-packages "$EXTRA" -F "$TARGET/resources.ap_"
# com.drabenia.auth.R is the project's own, with fixed ids (res/values/public.xml)
rm -rf "$GEN/com/drabenia/auth"
CFG="$TARGET/generated-test-config/com/android/tools"; mkdir -p "$CFG"
cat > "$CFG/test_config.properties" <<CONF
android_merged_manifest=$BASE/src/main/AndroidManifest.xml
android_resource_apk=$TARGET/resources.ap_
android_custom_package=com.sollara.android.mail
CONF
