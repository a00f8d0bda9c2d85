#!/usr/bin/env bash
# Called by pom.xml (generate-sources): res.sh <basedir> <build dir>.
# Unpacks the AARs onto the class paths, links all resources with aapt 1 into resources.ap_,
# writes R for the app and for every package that reads it, and Robolectric's test config.
set -e
B=$1 T=$2 FW=/usr/share/android-framework-res/framework-res.apk
A=$T/aar G=$T/generated-sources/r IDS=$T/ids/values
rm -rf "$A" "$G" "$T/aar-classes" "$IDS"
mkdir -p "$A" "$G" "$IDS" "$T/classes" "$T/test-classes/com/android/tools" "$T/aar-classes"
res=() pkgs="com.fenralia.app.newsmodule com.torvarex.moudle_live"
for f in $(tr : ' ' < "$T/aar-all.txt"); do
  d=$A/$(basename "$f" .aar); unzip -qo "$f" -d "$d"
  # Main AARs go to target/classes (javac, surefire) and aar-classes (kotlinc); test-only ones to test-classes.
  if tr : '\n' < "$T/aar-main.txt" | grep -qxF "$f"; then out="$T/classes $T/aar-classes"; else out=$T/test-classes; fi
  for o in $out; do for j in "$d"/classes.jar "$d"/libs/*.jar; do
    [ -f "$j" ] && unzip -qo "$j" -d "$o"
  done; rm -rf "$o/module-info.class" "$o/META-INF/versions"; done
  if [ -d "$d/res" ]; then
    find "$d/res" -name '*.xml' -path '*/values*' -exec sed -i -e 's|<id name="\([^"]*\)"\s*/>|<item type="id" name="\1"/>|g' \
      -e 's|<attr format="[^"]*" name="android:|<attr name="android:|g' -e 's|\(<attr name="android:[^"]*"\) format="[^"]*"|\1|g' {} +
    res+=(-S "$d/res")
  fi
  pkgs+=" $(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml")"
done
# Forward @id/ references: every @+id/ declared once, in the last -S.
{ echo '<resources>'; grep -rhoE '@\+id/\w+' "$B/src/main/res" "$A"/*/res 2>/dev/null | sort -u \
  | sed 's|@+id/\(.*\)|<item type="id" name="\1"/>|'; echo '</resources>'; } > "$IDS/ids.xml"
[ -d "$B/src/main/assets" ] && assets=(-A "$B/src/main/assets")
aapt package -f -m --auto-add-overlay -M "$B/src/main/AndroidManifest.xml" -I $FW -S "$B/src/main/res" "${res[@]}" \
  -S "$T/ids" "${assets[@]}" -J "$G" --output-text-symbols "$T" -F "$T/resources.ap_" \
  > "$T/aapt.log" 2>&1 || { cat "$T/aapt.log"; exit 1; }
R=$G/com/ralrevo/app/R.java
sed -i 's/public static final class/public static class/' "$R"
cls=$(sed -n 's/.*public static class \(\w*\) {.*/\1/p' "$R")
for p in $(echo $pkgs | tr ' ' '\n' | sort -u); do
  case $p in com.ralrevo.app|com.elnonia.analysisSDK) continue;; esac
  mkdir -p "$G/${p//.//}"
  { echo "package $p;"; echo "public final class R {"
    for c in $cls; do echo "  public static final class $c extends com.ralrevo.app.R.$c {}"; done; echo "}"; } > "$G/${p//.//}/R.java"
done
printf 'android_merged_manifest=%s\nandroid_resource_apk=%s\nandroid_custom_package=com.ralrevo.app\n' \
  "$B/src/main/AndroidManifest.xml" "$T/resources.ap_" > "$T/test-classes/com/android/tools/test_config.properties"
