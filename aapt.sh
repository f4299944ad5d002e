# Unpacks the AARs onto the class path and makes R and the resource package with Debian's aapt (see README).
set -e
t=target; mkdir -p $t/generated-sources/r $t/classes
for a in $t/aar/*.aar; do d=${a%.aar}; mkdir -p $d; unzip -q -o $a -d $d; unzip -q -o $d/classes.jar -d $t/classes; done
S=""; P=""
for d in $t/aar/*/; do d=${d%/}
  if [ -d $d/res ] && [ -n "$(ls $d/res)" ]; then S="$S -S $d/res"; fi
  if [ -s $d/R.txt ]; then P="$P:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' $d/AndroidManifest.xml)"; fi
done
aapt package -f -m --auto-add-overlay -J $t/generated-sources/r -M src/main/AndroidManifest.xml -S src/main/res $S -A src/main/assets \
  --extra-packages ${P#:} --rename-manifest-package com.telbetec.MobiBuZZ \
  -I /usr/share/android-framework-res/framework-res.apk -F $t/resources.ap_
rm -f $t/generated-sources/r/com/telbetec/buzzmobile/Manifest.java  # the first commit holds it
mkdir -p $t/classes/com/android/tools
printf 'android_merged_manifest=%s\nandroid_resource_apk=%s\nandroid_merged_assets=%s\nandroid_custom_package=com.telbetec.buzzmobile\n' \
  "$PWD/src/main/AndroidManifest.xml" "$PWD/$t/resources.ap_" "$PWD/src/main/assets" > $t/classes/com/android/tools/test_config.properties
