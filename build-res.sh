#!/bin/sh
# Run by Maven in generate-sources, with the pom's excluded.sources as $1.
# 0. copies src/main/java to target/src-main, less the files on that list (javac and kotlinc compile the copy);
# then, right after `dependency:list` wrote target/aars.txt (every AAR, transitive too, with its path).
# 1. unzips each AAR into target/aars/<name-version>/ and copies its classes.jar (+ libs/*.jar) into target/classes,
#    so javac, kotlinc, surefire and exec:java see them;
# 2. aapt2 compiles src/main/res and every AAR's res/, links them into target/resources.ap_ and writes the app's R.java
#    into target/generated-sources/r; then, like the Android Gradle plugin, an R.java for each AAR's package holding
#    only the symbols of that AAR's R.txt, with the ids of the linked app;
# 3. writes com/android/tools/test_config.properties so Robolectric (binary resources) finds the apk and manifest.
set -eu
cd "$(dirname "$0")"
T=target
FW=/usr/share/android-framework-res/framework-res.apk
APP_PKG=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' src/main/AndroidManifest.xml | head -1)
rm -rf $T/src-main && mkdir -p $T/src-main && cp -r src/main/java/. $T/src-main/
for f in ${1:-}; do
  if [ ! -f "src/main/java/$f" ]; then echo "excluded.sources: no such file: $f" >&2; exit 1; fi
  rm -f "$T/src-main/$f"
done
rm -rf $T/generated-sources/r $T/rtxt
mkdir -p $T/aars $T/classes $T/generated-sources/r $T/test-classes/com/android/tools $T/rtxt
overlays=""
for aar in $(sed -n 's/^ *[^ ]*:\(\/[^ ]*\.aar\).*/\1/p' $T/aars.txt); do
  d=$T/aars/$(basename "$aar" .aar)
  if [ ! -f "$d/.done" ]; then
    rm -rf "$d" && mkdir -p "$d" && unzip -qo "$aar" -d "$d"
    if [ -d "$d/res" ]; then aapt2 compile --dir "$d/res" -o "$d/res.flat.zip"; fi
    touch "$d/.done"
  fi
  if [ -f "$d/classes.jar" ]; then unzip -qo "$d/classes.jar" -d $T/classes; fi
  for j in "$d"/libs/*.jar; do if [ -f "$j" ]; then unzip -qo "$j" -d $T/classes; fi; done
  if [ -f "$d/res.flat.zip" ]; then overlays="$overlays -R $d/res.flat.zip"; fi
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  if [ -n "$p" ] && [ -s "$d/R.txt" ]; then cat "$d/R.txt" >> "$T/rtxt/$p"; fi
done
rm -f $T/app-res.flat.zip
aapt2 compile --dir src/main/res -o $T/app-res.flat.zip
assets=""
if [ -d src/main/assets ]; then assets="-A src/main/assets"; fi
# overlay semantics, last one wins: the AARs first, the app's own res last
aapt2 link -o $T/resources.ap_ -I $FW --manifest src/main/AndroidManifest.xml $assets \
  --auto-add-overlay $overlays -R $T/app-res.flat.zip \
  --java $T/generated-sources/r --output-text-symbols $T/R.txt
for f in $T/rtxt/*; do
  p=$(basename "$f")
  mkdir -p "$T/generated-sources/r/$(echo "$p" | tr . /)"
  awk -v pkg="$p" '
    NR == FNR { v = $0; sub(/^[^ ]+ [^ ]+ [^ ]+ /, "", v); val[$2 " " $3] = v; next }
    ($2 " " $3) in val && !(($2 " " $3) in done) {
      done[$2 " " $3] = 1
      if (!($2 in body)) order[++n] = $2
      body[$2] = body[$2] "    public static " $1 " " $3 " = " val[$2 " " $3] ";\n"
    }
    END {
      printf "package %s;\n\npublic final class R {\n", pkg
      for (i = 1; i <= n; i++) printf "  public static final class %s {\n%s  }\n", order[i], body[order[i]]
      print "}"
    }' $T/R.txt "$f" > "$T/generated-sources/r/$(echo "$p" | tr . /)/R.java"
done
cat > $T/test-classes/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$T/resources.ap_
android_custom_package=$APP_PKG
PROPS
