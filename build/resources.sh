#!/bin/bash
# Unpacks the AAR libraries (Maven puts none on a class path) and runs Debian's aapt, which merges
# the resources, writes target/resources.ap_ and generates the R classes.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
mkdir -p $T/classes $T/test-classes $T/aar $T/generated-sources/r
res_dirs=()
packages=
unpack() { # aar, classes folder
    local name; name=$(basename "$1" .aar)
    local dir=$T/aar/$name
    if [ ! -d "$dir" ]; then
        unzip -q -o "$1" -d "$dir"
        if [ -d "$dir/res/values" ]; then
            # aapt v1 knows neither aapt2's <id name=""/> nor the API 31 attribute android:lStar.
            sed -i -e 's#<id name="\([^"]*\)"\s*/>#<item type="id" name="\1"/>#g' \
                -e 's#<attr name="android:lStar"/>#<attr name="android_lStar" format="float"/>#g' \
                "$dir"/res/values/*.xml
        fi
    fi
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        [ -f "$jar" ] && unzip -q -o "$jar" -d "$2"
    done
    if [ "$2" = $T/classes ]; then
        [ -d "$dir/res" ] && res_dirs+=(-S "$dir/res")
        packages="${packages:+$packages:}$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)"
    fi
    return 0
}
for aar in $T/aars/*.aar; do unpack "$aar" $T/classes; done
for aar in $T/test-aars/*.aar; do
    [ -f "$T/aars/$(basename "$aar")" ] || unpack "$aar" $T/test-classes
done
aapt package -f --auto-add-overlay --no-version-vectors \
    -M src/main/AndroidManifest.xml -S src/main/res "${res_dirs[@]}" -A src/main/assets \
    -I /usr/share/android-framework-res/framework-res.apk \
    -m -J $T/generated-sources/r --extra-packages "$packages" -F $T/resources.ap_
