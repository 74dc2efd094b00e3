#!/usr/bin/env bash
# Run by Maven (generate-sources): unpacks the Android libraries (aar), makes R and the resource
# package with aapt, and writes Robolectric's test_config.properties.
set -euo pipefail
cd "$(dirname "$0")"
top=$(pwd)
out=target/aar-unpacked
rm -rf "$out" target/generated-sources/r
mkdir -p "$out" target/classes target/generated-sources/r target/generated-test-resources/com/android/tools
res_args=()
packages=()
for aar in target/aars/*.aar; do
  name=$(basename "$aar" .aar)
  dir="$out/$name"
  mkdir -p "$dir"
  unzip -q -o "$aar" -d "$dir"
  if [ -f "$dir/classes.jar" ]; then
    # OpusReader is the project's own copy of exoplayer's reader: the library's class must not
    # replace it. Exit code 11 only says that an excluded name was not in this jar.
    (cd target/classes && unzip -qq -o "$top/$dir/classes.jar" -x 'META-INF/*' \
      'com/google/android/exoplayer2/extractor/ogg/OpusReader*' >/dev/null 2>&1 || [ $? -eq 11 ])
  fi
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    res_args+=(-S "$dir/res")
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
  fi
done
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay --extra-packages "$extra" \
  -J target/generated-sources/r -M src/main/AndroidManifest.xml \
  -S src/main/res "${res_args[@]}" -A src/main/assets \
  -I /usr/share/android-framework-res/framework-res.apk -F target/resources.ap_
cat > target/generated-test-resources/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=$top/src/main/AndroidManifest.xml
android_merged_assets=$top/src/main/assets
android_resource_apk=$top/target/resources.ap_
android_custom_package=land.dict.dictionary.free
PROPS
# The data server stand-in (stubs/.../server/DataServer): its certificate for the four host names,
# and a hosts file pointing them at 127.0.0.1 (surefire's argLine passes both to the test JVM).
hosts="www.dictionary-data.example www.dictionary-mirror.example www.mirror-one.example www.mirror-two.example"
echo "127.0.0.1 localhost $hosts" > target/hosts
if [ ! -f target/stub.jks ]; then
  keytool -genkeypair -keystore target/stub.jks -storepass changeit -keypass changeit -alias stub \
    -keyalg RSA -validity 3650 -dname CN=stub -ext "SAN=$(printf 'dns:%s,' $hosts | sed 's/,$//')"
fi
