#!/bin/sh
# Run by Maven in generate-sources: sh build-res.sh ${project.build.directory}
# maven-dependency-plugin has already copied every AAR to $T/aar/<groupId>.<artifactId>.aar.
#  1. explode each AAR; merge its classes.jar + libs/*.jar into target/classes, so javac and the
#     Robolectric test classpath see exactly the same library classes;
#  2. ONE aapt call: app res + every AAR's res -> resource apk (-F) + R.java (-J) for the app
#     package and every AAR package (--extra-packages), so all R ids match the apk;
#  3. write Robolectric's com/android/tools/test_config.properties (binary resources mode).
set -eu
T=$1
FW=/usr/share/android-framework-res/framework-res.apk
mkdir -p "$T/classes" "$T/generated-sources/r" "$T/test-classes/com/android/tools"
pkg() { sed -n 's/.*package="\([^"]*\)".*/\1/p' "$1" | head -n1; }
S= P=
for aar in "$T"/aar/*.aar; do
  d=${aar%.aar}
  rm -rf "$d" && unzip -qo "$aar" -d "$d"
  for j in "$d"/classes.jar "$d"/libs/*.jar; do
    if [ -f "$j" ]; then unzip -qo "$j" -d "$T/classes"; fi
  done
  if [ -d "$d/res" ]; then
    # aapt v1 does not know aapt2's <id name="x"/> shorthand (lifecycle >= 2.3, savedstate >= 1.1)
    find "$d/res" -path '*/values*' -name '*.xml' -exec sed -i 's#<id name=#<item type="id" name=#g; s#</id>#</item>#g' {} +
    S="$S -S $d/res"
  fi
  P="$P:$(pkg "$d/AndroidManifest.xml")"
done
A=; if [ -d src/main/assets ]; then A="-A src/main/assets"; fi
aapt package -f -m --auto-add-overlay -I "$FW" -M src/main/AndroidManifest.xml -S src/main/res $S $A \
  --extra-packages "${P#:}" -J "$T/generated-sources/r" -F "$T/resources.ap_"
cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$T/resources.ap_
android_custom_package=$(pkg src/main/AndroidManifest.xml)
PROPS
