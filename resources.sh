#!/usr/bin/env bash
# Unpacks the copied AARs (classes into target/classes, test AARs into target/test-classes) and
# packages the resources with aapt: R classes for every AAR package, and target/wekey.ap_.
# Run by Maven in target/; $1 is the framework-res.apk to compile against.
set -euo pipefail
rm -rf aar-unpacked generated-sources/aapt
mkdir -p aar-unpacked generated-sources/aapt classes test-classes
res=() packages=()
unpack() { # $1: AAR, $2: where its classes go
  local dir=aar-unpacked/$(basename "$1" .aar)
  mkdir -p "$dir"
  (cd "$dir" && jar xf "../../$1")
  if [ -f "$dir/classes.jar" ]; then (cd "$2" && jar xf "../$dir/classes.jar"); fi
  if [ -d "$dir/res" ]; then res+=(-S "$dir/res"); fi
  packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
}
for aar in aar/*.aar; do unpack "$aar" classes; done
for aar in test-aar/*.aar; do [ -e "$aar" ] && unpack "$aar" test-classes; done
# aapt1 does not know the <id name="x"/> form.
find aar-unpacked -path '*/res/values*/*.xml' -exec sed -i 's/<id name=/<item type="id" name=/g' {} +
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay -M ../src/main/AndroidManifest.xml -S ../src/main/res "${res[@]}" \
  -I "$1" -F wekey.ap_ -J generated-sources/aapt --extra-packages "$extra"
# The checked-in R classes of these two packages are used.
rm -f generated-sources/aapt/net/talteren/wekey/R.java generated-sources/aapt/androidx/lifecycle/runtime/R.java
