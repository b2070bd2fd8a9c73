#!/bin/sh
# Run by Maven at generate-sources, after the AARs are copied to target/aars: puts each AAR's
# classes into target/classes (so javac and surefire see them) and links src/main/res with the
# libraries' resources through Debian's aapt into R classes and target/resources.ap_ for Robolectric.
set -e
t=target
mkdir -p $t/aar $t/classes $t/generated-sources/r
res="-S src/main/res"
pkgs=com.mivilio
for a in $t/aars/*.aar; do
  d=$t/aar/$(basename "$a" .aar)
  unzip -qo "$a" -d "$d"
  if [ -f "$d/classes.jar" ]; then unzip -qo "$d/classes.jar" -d $t/classes; fi
  if [ -d "$d/res" ]; then
    res="$res -S $d/res"
    pkgs="$pkgs:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml")"
  fi
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml \
  -I /usr/share/android-framework-res/framework-res.apk $res \
  -J $t/generated-sources/r -F $t/resources.ap_ --extra-packages "$pkgs"
