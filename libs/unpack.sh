#!/bin/bash
# Unpacks every AAR that Maven copied to target/aar-files into target/aar/<name>/, puts its
# classes (classes.jar and libs/*.jar) into target/classes, and rewrites the short
# <id name="x"/> form of its values that Debian's aapt 1 does not know.
set -e
target="$1"
mkdir -p "$target/classes" "$target/aar"
for aar in "$target"/aar-files/*.aar; do
  dir="$target/aar/$(basename "$aar" .aar)"
  rm -rf "$dir" && mkdir -p "$dir" && unzip -qo "$aar" -d "$dir"
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
    [ -f "$jar" ] && unzip -qo "$jar" -d "$target/classes"
  done
  if [ -d "$dir/res" ]; then
    find "$dir/res" -name '*.xml' -path '*values*' -exec sed -i -E 's#<id name="([^"]*)"[ ]*/>#<item name="\1" type="id"/>#g' {} +
  fi
done
exit 0
