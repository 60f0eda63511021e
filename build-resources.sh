#!/bin/sh
# Unpacks the AARs among the arguments into target/aar, then makes R.java for the SDK and each AAR,
# and target/resources.ap_ for Robolectric, with Debian's aapt.
set -e
mkdir -p target/aar target/generated-sources/r
for f in "$@"; do
    case "$f" in *.aar)
        d=target/aar/$(basename "$f" .aar)
        mkdir -p "$d" && (cd "$d" && jar xf "$f" classes.jar res AndroidManifest.xml)
        # aapt 1 can't read these two forms in the AARs' values
        [ ! -f "$d/res/values/values.xml" ] || sed -i -e 's/<id name="\([^"]*\)"\/>/<item type="id" name="\1"\/>/g' \
            -e '/android:lStar/d' "$d/res/values/values.xml"
    esac
done
package=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' src/main/AndroidManifest.xml)
sed "s/\${applicationId}/$package/g" src/main/AndroidManifest.xml > target/AndroidManifest.xml
aapt package -f -m --auto-add-overlay -M target/AndroidManifest.xml -S src/main/res \
    $(for r in target/aar/*/res; do echo "-S $r"; done) \
    --extra-packages "$(sed -n 's/.*package="\([^"]*\)".*/\1/p' target/aar/*/AndroidManifest.xml | paste -sd: -)" \
    -I /usr/share/android-framework-res/framework-res.apk -J target/generated-sources/r -F target/resources.ap_
