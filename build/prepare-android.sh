#!/usr/bin/env bash
# Unpacks the AARs, puts their classes on the class path (target/classes), relocates the fast scroller from the old
# support library to AndroidX, compiles the app's resources with the libraries' into R.java and resources.ap_,
# and writes the Robolectric test config that points at them. Run by Maven in generate-sources.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
mkdir -p $T/classes $T/generated-sources/r $T/test-classes/com/android/tools
res_args=() packages=()
for a in $T/aar/*.aar; do
  d=${a%.aar}/
  [ -d "$d" ] || (mkdir -p "$d" && cd "$d" && unzip -qo "$OLDPWD/$a")
  [ -f "$d/classes.jar" ] || continue
  jar=$d/classes.jar
  if [[ $d == *recyclerviewfastscroller* ]]; then
    echo 'rule android.support.v7.widget.** androidx.recyclerview.widget.@1' > $T/tools/jarjar-rules.txt
    java -jar $T/tools/jarjar.jar process $T/tools/jarjar-rules.txt "$jar" $T/tools/fastscroller.jar
    jar=$T/tools/fastscroller.jar
  fi
  (cd $T/classes && unzip -qo "$OLDPWD/$jar")
  for lib in "$d"libs/*.jar; do [ -f "$lib" ] && (cd $T/classes && unzip -qo "$OLDPWD/$lib"); done
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    res_args+=(-S "$d/res")
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)
    # androidx.cardview.R is a first-commit file: no second one is generated.
    [ "$pkg" = androidx.cardview ] || packages+=("$pkg")
  fi
done
aapt package -f -m --auto-add-overlay -J $T/generated-sources/r -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" \
  --extra-packages "$(IFS=:; echo "${packages[*]}")" \
  -I /usr/share/android-framework-res/framework-res.apk -F $T/resources.ap_
cat > $T/test-classes/com/android/tools/test_config.properties <<PROPS
android_resource_apk=$PWD/$T/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_custom_package=com.alvidor.guitarsongbook
PROPS
echo "$PWD/$T/classes:$(tr : '\n' < $T/classpath.txt | grep -v '\.aar$' | paste -sd:)" > $T/classpath.txt
