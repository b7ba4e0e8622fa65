#!/bin/bash
# Copies a module's sources to target/sources, leaving out the files of its exclude list (paths
# relative to src/main/java, one per line), so that kotlinc and javac compile the same set.
# usage: sources.sh <module dir> <exclude list>
set -e
module="$1"
out="$module/target/sources"
rm -rf "$out" && mkdir -p "$out"
cp -r "$module/src/main/java/." "$out/"
for path in $2; do
  rm -rf "${out:?}/$path"
done
