#!/bin/bash
# Unzips the AARs onto the class path, links the app's and the libraries' resources with Debian's
# aapt, writes the R classes and points Robolectric at the manifest and the resources package.
set -e
cd "$(dirname "$0")/.."
T=$PWD/target
AAR=$T/aar GEN=$T/generated-sources/r
rm -rf "$GEN" "$T/assets" "$T/extra-res" && mkdir -p "$AAR" "$GEN" "$T/classes" "$T/assets" "$T/extra-res/values"
for f in "$T"/aars/*.aar; do
  [ -f "$f" ] || continue
  d=$AAR/$(basename "$f" .aar)
  rm -rf "$d" && unzip -qo "$f" -d "$d"
  [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d "$T/classes" -x 'META-INF/*' 2>/dev/null
  for j in "$d"/libs/*.jar; do [ -f "$j" ] && unzip -qo "$j" -d "$T/classes" -x 'META-INF/*' 2>/dev/null; done
  # aapt v1 does not take these aapt2 forms
  [ -d "$d/res/values" ] && sed -i -E 's#<id name="([^"]+)"\s*/>#<item type="id" name="\1"/>#g;
    s#<attr format="[^"]*" name="(android:[^"]+)"\s*/>#<attr name="\1"/>#g' "$d"/res/values/*.xml
done
rm -f "$T"/aars/*.aar
# every id used anywhere, declared once so a reference before its @+id still links
{ echo '<resources>'
  grep -rhoE '@\+id/[A-Za-z0-9_]+' src/main/res "$AAR"/*/res 2>/dev/null | sort -u | sed -E 's#@\+id/(.*)#<item type="id" name="\1"/>#'
  echo '</resources>'; } > "$T/extra-res/values/ids.xml"
args=()
for d in "$AAR"/*; do
  [ -d "$d/res" ] && args+=(-S "$d/res")
  [ -d "$d/assets" ] && cp -r "$d/assets/." "$T/assets/"
done
[ -d src/main/assets ] && cp -r src/main/assets/. "$T/assets/"
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml \
  -I /usr/share/android-framework-res/framework-res.apk \
  -S src/main/res -S "$T/extra-res" "${args[@]}" -A "$T/assets" \
  -J "$GEN" --output-text-symbols "$T" -F "$T/zzqx.ap_"
# each library's R from its own R.txt, with the ids of the merged package
for d in "$AAR"/*; do
  [ -s "$d/R.txt" ] || continue
  pkg=$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
  out=$GEN/${pkg//.//}/R.java
  mkdir -p "$(dirname "$out")"
  awk -v pkg="$pkg" 'NR==FNR { v[$2" "$3]=$0; next }
    { k=$2" "$3; if (!(k in v) || seen[k]++) next; split(v[k], a, " ")
      if (a[2] != type) { if (type != "") print "  }"; type=a[2]; print "  public static final class " type " {" }
      if (a[1] == "int[]") { s=v[k]; sub(/^[^{]*/, "", s); sub(/}.*/, "}", s); print "    public static int[] " a[3] " = " s ";" }
      else print "    public static int " a[3] " = " a[4] ";" }
    BEGIN { print "package " pkg ";\npublic final class R {" } END { if (type != "") print "  }"; print "}" }' \
    "$T/R.txt" "$d/R.txt" > "$out"
done
mkdir -p "$T/test-classes/com/android/tools"
printf 'android_merged_manifest=%s\nandroid_resource_apk=%s\nandroid_custom_package=com.app.zzqx\n' \
  "$PWD/src/main/AndroidManifest.xml" "$T/zzqx.ap_" > "$T/test-classes/com/android/tools/test_config.properties"
