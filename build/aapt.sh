#!/bin/bash
# Links the app's and the AARs' resources with Debian's aapt; puts the AARs' classes into target/classes.
set -e
cd "$(dirname "$0")/.."
T=target; mkdir -p $T/classes $T/generated-sources/r $T/test-classes/com/android/tools
S=(); P=()
for a in $T/aars/*.aar; do n=$(basename "$a" .aar); [ -d $T/aar/$n ] || { mkdir -p $T/aar/$n; unzip -qo "$a" -d $T/aar/$n; }; done
for d in $T/aar/*/; do
  [ -f "$d/classes.jar" ] && (cd $T/classes && unzip -qo "../../$d/classes.jar" -x 'META-INF/*')
  if [ -d "$d/res" ]; then
    grep -rlE '<id name=' "$d/res" | xargs -r sed -i -E 's#<id name="([^"]+)"\s*/>#<item type="id" name="\1"/>#g'
    S+=(-S "$d/res")
    P+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  fi
done
aapt package -f -m --auto-add-overlay -J $T/generated-sources/r -M src/main/AndroidManifest.xml -S src/main/res "${S[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk --extra-packages "$(IFS=:; echo "${P[*]}")" -F $T/resources.ap_
# aapt v1 refuses non-ASCII asset names (the Arabic font names), so the assets are added to the package here.
python3 - <<'Z'
import os, zipfile
with zipfile.ZipFile("target/resources.ap_", "a") as z:
    for root, _, files in os.walk("src/main/assets"):
        for f in sorted(files):
            p = os.path.join(root, f)
            z.write(p, "assets/" + os.path.relpath(p, "src/main/assets"), zipfile.ZIP_STORED)
Z
cat > $T/test-classes/com/android/tools/test_config.properties <<P
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$T/resources.ap_
android_custom_package=zendenex.karmous.quran.islamicdesing.arabicfony
P
