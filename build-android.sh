#!/usr/bin/env bash
# Called by Maven (generate-sources): unpacks the AAR dependencies, puts their classes on the
# class path (target/classes, test-only ones in target/test-classes), mends their resources for
# Debian's aapt 1 and links the app's resources with them into R.java and target/resources.ap_.
set -eu
base=$1; t=$base/target; u=$t/aar/unpacked
mkdir -p "$u" "$t/classes" "$t/test-classes" "$t/generated-sources/r"
for kind in main test; do
  out=$t/classes; [ $kind = test ] && out=$t/test-classes
  for aar in "$t/aar/$kind"/*.aar; do
    [ -e "$aar" ] || continue
    [ $kind = test ] && [ -e "$t/aar/main/$(basename "$aar")" ] && continue
    d=$u/$(basename "$aar" .aar)
    [ -f "$d/.done" ] && continue
    rm -rf "$d"; unzip -q -o "$aar" -d "$d"
    for jar in "$d/classes.jar" "$d"/libs/*.jar; do
      [ -f "$jar" ] && unzip -q -o "$jar" -d "$out"
    done
    if [ -d "$d/res" ]; then
      rm -rf "$d"/res/*-v3? "$d"/res/*-v4?
      find "$d/res" -path '*/values*' -name '*.xml' -exec sed -i -E \
        -e 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g' \
        -e 's#(<attr[^>]*name="android:[^"]*"[^>]*) format="[^"]*"#\1#g' \
        -e 's#(<attr[^>]*) format="[^"]*"([^>]*name="android:[^"]*")#\1\2#g' \
        -e 's#<dimen name="([^"]*)">([0-9.]+%)</dimen>#<item type="dimen" format="fraction" name="\1">\2</item>#g' {} +
      find "$d/res" -name '*.xml' ! -path '*/values*' -exec sed -i 's#"@id/#"@+id/#g' {} +
    fi
    touch "$d/.done"
  done
done
args=(); pkgs=()
for d in "$u"/*/; do
  [ -d "$d/res" ] && [ -f "$d/.done" ] && [ -f "$t/aar/main/$(basename "$d").aar" ] || continue
  args+=(-S "$d/res")
  pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
done
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay -M "${MANIFEST:-$base/src/main/AndroidManifest.xml}" \
  -I /usr/share/android-framework-res/framework-res.apk -S "${RES:-$base/src/main/res}" "${args[@]}" \
  --extra-packages "$extra" -J "$t/generated-sources/r" --output-text-symbols "$t" -F "$t/resources.ap_"
