#!/usr/bin/env bash
# Run by Maven in generate-sources: unpacks the AARs that copy-dependencies put in
# target/aar/{main,test}, puts their classes into target/classes or target/test-classes,
# and runs aapt for R.java and target/resources.ap_.
set -euo pipefail
cd "$(dirname "$0")/.."

unpack() { # $1 main|test, $2 classes folder
  mkdir -p "$2"
  for aar in target/aar/"$1"/*.aar; do
    [ -f "$aar" ] || continue
    d=target/aar/unpacked/$1/$(basename "$aar" .aar)
    rm -rf "$d"
    mkdir -p "$d"
    unzip -q -o "$aar" -d "$d"
    for jar in "$d"/classes.jar "$d"/libs/*.jar; do
      [ -f "$jar" ] || continue
      if [ -n "$(unzip -Z1 "$jar" 'META-INF/*' 2>/dev/null)" ]; then
        unzip -q -o "$jar" -x 'META-INF/*' -d "$2"
      else
        unzip -q -o "$jar" -d "$2"
      fi
    done
  done
}
unpack main target/classes
unpack test target/test-classes

res=(-S src/main/res)
pkgs=()
add() { # $1 unpacked AAR folder
  if [ -n "$(find "$1/res" -type f -print -quit 2>/dev/null)" ]; then
    res+=(-S "$1/res")
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$1/AndroidManifest.xml" | head -n 1)")
  fi
}
first=(material exoplayer-ui appcompat appcompat-resources)
for name in "${first[@]}"; do add target/aar/unpacked/main/"$name"; done
for d in target/aar/unpacked/main/*; do
  case " ${first[*]} " in *" $(basename "$d") "*) continue ;; esac
  add "$d"
done

assets=()
[ -d src/main/assets ] && assets=(-A src/main/assets)

rm -rf target/generated-sources/r
mkdir -p target/generated-sources/r
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${res[@]}" "${assets[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -J target/generated-sources/r \
  --extra-packages "$extra" -F target/resources.ap_
