#!/usr/bin/env bash
# Unpacks the AndroidX AARs that Maven copied into target/aar (their classes into the class
# folders, their res beside them) and links src/main/res with every AAR's res through Debian's
# aapt: R.java for the app and each library package, and the resource package Robolectric reads.
set -euo pipefail
cd "$(dirname "$0")/.."
t=target
rm -rf "$t/aar/res" "$t/generated-sources/r"
mkdir -p "$t/classes" "$t/test-classes" "$t/aar/res" "$t/generated-sources/r"
res_args=()
packages=()
unpack() { # aar, class folder
  local aar=$1 name tmp
  name=$(basename "$aar" .aar)
  tmp=$t/aar/x/$name
  rm -rf "$tmp" && mkdir -p "$tmp"
  unzip -q -o "$aar" -d "$tmp"
  if [ -f "$tmp/classes.jar" ]; then unzip -q -o "$tmp/classes.jar" -d "$2"; fi
  if [ -d "$tmp/res" ] && [ -n "$(ls -A "$tmp/res")" ]; then
    mv "$tmp/res" "$t/aar/res/$name"
    # aapt 1 takes neither <id name=.../> nor the API 31 attribute android:lStar in a styleable.
    find "$t/aar/res/$name" -path '*values*' -name '*.xml' -exec sed -i \
      -e 's#<id name="\([^"]*\)"\s*/>#<item name="\1" type="id"/>#g' \
      -e '/<attr name="android:lStar"\s*\/>/d' {} +
    res_args+=(-S "$t/aar/res/$name")
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$tmp/AndroidManifest.xml" | head -1)")
  fi
}
for aar in "$t"/aar/main/*.aar; do unpack "$aar" "$t/classes"; done
for aar in "$t"/aar/test/*.aar; do
  [ -f "$t/aar/main/$(basename "$aar")" ] || unpack "$aar" "$t/test-classes"
done
assets=()
[ -d src/main/assets ] && assets=(-A src/main/assets)
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay --extra-packages "$extra" \
  -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" "${assets[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk \
  -J "$t/generated-sources/r" -F "$t/resources.ap_"
