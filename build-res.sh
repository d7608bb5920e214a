#!/usr/bin/env bash
# Run by Maven (generate-sources): unpacks the support library AARs that Maven copied into
# target/aar, puts their classes on the classpath, and makes R and target/resources.ap_ with aapt.
set -e
t=target
mkdir -p $t/classes $t/test-classes $t/generated-sources/r
res=""
for aar in $t/aar/*.aar; do
  name=$(basename "$aar" .aar)
  d=$t/aar/$name
  rm -rf "$d"; mkdir -p "$d"
  (cd "$d" && jar xf "../$name.aar")
  out=$t/classes
  case $name in monitor) out=$t/test-classes ;; esac
  (cd "$out" && jar xf "../aar/$name/classes.jar")
  if [ -d "$d/res" ]; then res="$res -S $d/res"; fi
done
aapt package -f -m --auto-add-overlay -J $t/generated-sources/r -F $t/resources.ap_ \
  -M src/main/AndroidManifest.xml -A src/main/assets -S src/main/res $res \
  -I /usr/share/android-framework-res/framework-res.apk \
  --extra-packages android.support.v4:android.support.v7.appcompat:android.support.v7.recyclerview:android.support.compat:android.support.mediacompat
