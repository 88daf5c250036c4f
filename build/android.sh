#!/usr/bin/env bash
# Android part of the Maven build: unpacks the AARs' classes onto the class paths, makes R with
# Debian's aapt, writes Robolectric's test_config.properties, and makes the name and certificate
# settings that point the ad backend's host names at this machine (see README).
set -euo pipefail
cd "$(dirname "$0")/.."
T=$PWD/target
mkdir -p "$T/aars" "$T/classes" "$T/test-classes/com/android/tools" "$T/generated-sources/r"
res=(-S src/main/res); pkgs=com.video.simplerecyclerview
main=$(tr ':' '\n' < "$T/aars-main.txt")
for aar in $(tr ':' '\n' < "$T/aars-test.txt"); do
  dir=$T/aars/$(basename "$aar" .aar)
  if [ ! -d "$dir" ]; then
    mkdir -p "$dir" && (cd "$dir" && jar xf "$aar")
    # aapt 1 does not know <id name="x"/>
    [ -d "$dir/res" ] && find "$dir/res" -name '*.xml' -exec sed -i 's/<id name=/<item type="id" name=/g' {} +
  fi
  out=$T/test-classes
  if grep -qxF "$aar" <<< "$main"; then
    out=$T/classes
    [ -d "$dir/res" ] && res+=(-S "$dir/res")
    pkgs+=:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
  fi
  for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
    [ -f "$jar" ] && (cd "$out" && jar xf "$jar")
  done
done
rm -rf "$T/classes/META-INF" "$T/test-classes/META-INF"
aapt package -f -m --auto-add-overlay --no-version-vectors -M src/main/AndroidManifest.xml \
  -I /usr/share/android-framework-res/framework-res.apk "${res[@]}" \
  --extra-packages "$pkgs" -J "$T/generated-sources/r" -F "$T/resources.ap_"
cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$T/resources.ap_
android_custom_package=hd.video.playerrae
PROPS
hosts="ads.example www.adconfig.example www.localads.example"
echo "127.0.0.1 $hosts" > "$T/hosts"
if [ ! -f "$T/truststore.p12" ]; then
  keytool -genkeypair -alias backend -keyalg RSA -keysize 2048 -validity 3650 -dname CN=ads.example \
    -ext "SAN=$(sed 's/\([^ ]*\)/dns:\1/g; s/ /,/g' <<< "$hosts")" -keystore "$T/backend.p12" \
    -storetype PKCS12 -storepass changeit -keypass changeit
  keytool -exportcert -alias backend -keystore "$T/backend.p12" -storepass changeit -file "$T/backend.cer"
  keytool -importcert -noprompt -alias backend -file "$T/backend.cer" -keystore "$T/truststore.p12" \
    -storetype PKCS12 -storepass changeit
fi
