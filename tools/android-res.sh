#!/usr/bin/env bash
# Build step run by Maven (generate-sources): unpacks the AARs that maven-dependency-plugin copied
# to target/aar, puts their classes on the class path (target/classes; androidx.test's on the test
# class path), compiles their resources with the app's own through Debian's aapt into R classes and
# target/resources.ap_, and tells Robolectric where those are.
set -euo pipefail
cd "$(dirname "$0")/.."
T=$PWD/target
R=$T/generated-sources/r
rm -rf "$T/aar-x" "$R"
mkdir -p "$T/aar-x" "$T/classes" "$T/test-classes/com/android/tools" "$R"
res=() pkgs=
for aar in "$T"/aar/*.aar; do
  name=$(basename "$aar" .aar) dir=$T/aar-x/$name
  unzip -q -o "$aar" -d "$dir"
  dest=$T/classes
  [[ $name == androidx.test* ]] && dest=$T/test-classes
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
    [ -f "$jar" ] && unzip -q -o "$jar" -d "$dest"
  done
  if [ -d "$dir/res" ]; then
    # Debian's aapt (API 29) does not read some newer resource forms: rewrite them.
    find "$dir/res" -path '*/values*' -name '*.xml' -print0 | xargs -0 -r perl -0pi -e '
      s{<id name="([^"]*)"\s*/>}{<item type="id" name="$1"/>}g;
      s{<attr name="android:lStar"\s*/>}{}g;
      s{<attr format="[^"]*" name="(android:[^"]*)"}{<attr name="$1"}g;
      s{<attr name="(android:[^"]*)" format="[^"]*"}{<attr name="$1"}g;'
    res+=(-S "$dir/res")
    pkgs+=${pkgs:+:}$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
  fi
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk --min-sdk-version 23 --target-sdk-version 33 \
  --extra-packages "$pkgs" -J "$R" -F "$T/resources.ap_"
# Strip comments (R.java shrinks several times over); androidx.core reads an lStar index that the
# old aapt does not write: it is the index of ColorStateListItem_lStar.
find "$R" -name R.java -print0 | xargs -0 perl -0pi -e '
  s{/\*.*?\*/}{}gs; s{^\s*\n}{}gm;
  s{(public static final int ColorStateListItem_lStar = (\d+);)}{$1\n        public static final int ColorStateListItem_android_lStar = $2;}g'
cat > "$T/test-classes/com/android/tools/test_config.properties" <<EOF
android_resource_apk=$T/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
EOF
