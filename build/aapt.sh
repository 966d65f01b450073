#!/usr/bin/env bash
# Unpacks the AARs that Maven copied to target/aar-files, renames support-library classes where
# build/jetify/<group>.<artifact>.rules exists (jarjar), puts every classes.jar into target/classes,
# and runs Debian's aapt to make the app's R (final ids) and the resource apk that Robolectric
# reads (target/resources.ap_). Each library package gets an R holding only the symbols of its own
# R.txt, with the ids aapt gave them (a full copy per package would be about 80 MB of source).
# Usage: build/aapt.sh <basedir> <builddir> <app package>
set -euo pipefail
base=$1; out=$2; pkg=$3
fw=/usr/share/android-framework-res/framework-res.apk
command -v aapt >/dev/null && [ -f "$fw" ] || {
  echo "aapt.sh: needs Debian's aapt and android-framework-res: apt-get install -y aapt android-framework-res" >&2; exit 1; }

rm -rf "$out/aar" "$out/generated-sources/r"
mkdir -p "$out/aar" "$out/classes" "$out/generated-sources/r"
res_args=(); pkgs=()
for f in "$out"/aar-files/*.aar; do
  name=$(basename "$f" .aar)
  dir="$out/aar/$name"
  unzip -q -o "$f" -d "$dir"
  rules=$(ls "$base"/build/jetify/*.rules 2>/dev/null | while read -r r; do
    case "$name" in "$(basename "$r" .rules)"-*) echo "$r";; esac; done)
  if [ -n "$rules" ] && [ -f "$dir/classes.jar" ]; then
    java -jar "$out"/tools/jarjar-*.jar process "$rules" "$dir/classes.jar" "$dir/classes-jetified.jar"
    [ -f "$dir/classes-jetified.jar" ] || { echo "aapt.sh: jarjar failed on $name" >&2; exit 1; }
    mv "$dir/classes-jetified.jar" "$dir/classes.jar"
  fi
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
    [ -f "$jar" ] && unzip -q -o "$jar" -d "$out/classes"
  done
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then res_args+=(-S "$dir/res"); fi
done
aapt package -f -m --auto-add-overlay \
  -M "$base/src/main/AndroidManifest.xml" -I "$fw" \
  -S "$base/src/main/res" "${res_args[@]}" -A "$base/src/main/assets" \
  --output-text-symbols "$out/aar" \
  -J "$out/generated-sources/r" -F "$out/resources.ap_"

declare -A symbols=()
for dir in "$out"/aar/*/; do
  [ -s "$dir/R.txt" ] || continue
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)
  [ -n "$p" ] && [ "$p" != "$pkg" ] && symbols[$p]+=" $dir/R.txt"
done
for p in "${!symbols[@]}"; do
  mkdir -p "$out/generated-sources/r/${p//.//}"
  awk -v pkg="$p" '
    NR == FNR { v = $0; sub(/^[^ ]+ [^ ]+ [^ ]+ /, "", v); id[$2 " " $3] = v; next }
    ($2 " " $3) in id && !seen[$2 " " $3]++ {
      body[$2] = body[$2] "\n    public static final " $1 " " $3 " = " id[$2 " " $3] ";" }
    END {
      print "package " pkg ";\npublic final class R {"
      for (t in body) print "  public static final class " t " {" body[t] "\n  }"
      print "}" }' "$out/aar/R.txt" ${symbols[$p]} > "$out/generated-sources/r/${p//.//}/R.java"
done
