#!/usr/bin/env bash
# Android part of the build (run by Maven in generate-sources):
# unpacks the AAR dependencies copied to target/aar (their classes reach target/classes, or
# target/test-classes for the test libraries), runs aapt on src/main/res and each AAR's res/ to make
# R (and ButterKnife's R2 copies) and the resource apk, and writes Robolectric's test_config.properties.
set -euo pipefail
base=$(cd "$(dirname "$0")/.." && pwd)
target=$base/target
gen=$target/generated-sources/r
mkdir -p "$target/classes" "$target/test-classes/com/android/tools" "$gen"

res_args=()
packages="com.obvivex.appnest.channel:com.obvivex.appnest.contact:com.obvivex.appnest.document"
packages+=":com.obvivex.appnest.im:com.obvivex.appnest.message:com.obvivex.appnest.moments"
packages+=":com.obvivex.appnest.more:com.obvivex.appnest.openplatform:com.obvivex.appnest.pwd"
packages+=":com.obvivex.appnest.sdk:com.obvivex.appnest.worktable:com.obvivex.appnest.plus.share"
packages+=":com.obvivex.appnest.tbsviewer:com.leon.lfilepickerlibrary"
r2_packages=$packages
for aar in "$target"/aar/*.aar; do
  name=$(basename "$aar" .aar)
  dir=$target/aar-unpacked/$name
  if [ ! -f "$dir/.done" ] || [ "$aar" -nt "$dir/.done" ]; then
    rm -rf "$dir"; mkdir -p "$dir"
    (cd "$dir" && jar xf "$aar")
    case "$name" in androidx.*|monitor-*|espresso-*) out=$target/test-classes ;; *) out=$target/classes ;; esac
    for j in "$dir"/classes.jar "$dir"/libs/*.jar; do
      [ -f "$j" ] && (cd "$out" && jar xf "$j")
    done
    rm -rf "$target/classes/META-INF/MANIFEST.MF"
    touch "$dir/.done"
  fi
  case "$name" in androidx.*|monitor-*|espresso-*) continue ;; esac
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    res_args+=(-S "$dir/res")
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
    packages+=":$pkg"
  fi
done

rm -rf "$gen"; mkdir -p "$gen"
aapt package -f -m --auto-add-overlay --extra-packages "$packages" -J "$gen" \
  -M "$base/src/main/AndroidManifest.xml" -S "$base/src/main/res" "${res_args[@]}" -A "$base/src/main/assets" \
  -I /usr/share/android-framework-res/framework-res.apk -F "$target/resources.ap_"

# ButterKnife's R2: a copy of R under the name R2, for the module packages
IFS=: read -ra r2 <<< "$r2_packages"
for pkg in "${r2[@]}"; do
  src=$gen/${pkg//.//}/R.java
  [ -f "$src" ] && sed -e 's/public final class R {/public final class R2 {/' "$src" > "${src%R.java}R2.java"
done

cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$target/resources.ap_
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_custom_package=com.obvivex.appnest
PROPS
