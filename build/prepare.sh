#!/usr/bin/env bash
# Unpacks the aars Maven resolved (target/aars), puts their classes where javac, kotlinc and the
# tests find them, compiles the resources with aapt into com.xuanad.clock.R (and each library's R)
# and writes the test_config.properties that Robolectric reads.
set -euo pipefail
target=$1
base=$(cd "$target/.." && pwd)
aars=$target/aars
mkdir -p "$target/classes" "$target/test-classes/com/android/tools" "$target/generated-sources/r" "$aars/x" "$aars/lifecycle-x"

expand() { # expand <aar> <classes dir> [res]: with res, its resources join the app's
  local name dir
  name=$(basename "$1" .aar)
  dir=$aars/x/$name
  rm -rf "$dir" && mkdir -p "$dir" && unzip -qo "$1" -d "$dir"
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
    [ -f "$jar" ] && unzip -qo "$jar" -d "$2"
  done
  if [ -n "${3:-}" ] && [ -f "$dir/R.txt" ] && [ -d "$dir/res" ]; then
    res_dirs+=(-S "$dir/res")
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
    packages+=("$pkg")
  fi
}

res_dirs=()
packages=()
for aar in "$aars"/main/*.aar; do expand "$aar" "$target/classes" res; done
for aar in "$aars"/test/*.aar; do [ -f "$aar" ] && expand "$aar" "$target/test-classes"; done

# androidx lifecycle 2.0.0, relocated to android.arch.* by the pom's jarjar step
for f in "$aars"/lifecycle/*; do
  case $f in
    *.jar) cp "$f" "$aars/lifecycle-x/" ;;
    *.aar) unzip -qo -p "$f" classes.jar > "$aars/lifecycle-x/$(basename "$f" .aar).jar" ;;
  esac
done

extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$base/src/main/AndroidManifest.xml" \
  -I /usr/share/android-framework-res/framework-res.apk \
  -S "$base/src/main/res" "${res_dirs[@]}" \
  -J "$target/generated-sources/r" \
  -F "$target/resources.ap_" \
  --extra-packages "$extra"

cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$target/resources.ap_
android_custom_package=com.xuanad.clock
PROPS
