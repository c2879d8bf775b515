#!/usr/bin/env bash
# Android part of the Maven build (called by the pom in generate-sources, with target/ as $1):
# unpacks each AAR that Maven copied to target/aars, puts the libraries' classes into
# target/classes, and compiles the app's and the libraries' resources with Debian's aapt into the
# R classes (target/generated-sources/r) and target/resources.ap_, which Robolectric loads.
set -euo pipefail
target=$1
gen=$target/generated-sources/r
rm -rf "$gen"
mkdir -p "$gen" "$target/classes" "$target/tmp"
res=()
for aar in "$target"/aars/*.aar; do
    dir=${aar%.aar}
    rm -rf "$dir"
    unzip -qo "$aar" -d "$dir"
    if [ -d "$dir/res" ]; then
        # aapt v1 reads neither <id name=".."/> nor a format on a redeclared android: attribute.
        find "$dir/res" -name '*.xml' -exec sed -i -E \
            -e 's#<id name="([^"]+)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
            -e 's#<attr format="[^"]*" name="(android:[^"]+)"[[:space:]]*/>#<attr name="\1"/>#g' {} +
        res+=(-S "$dir/res")
    fi
    for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
        if [ -f "$jar" ]; then unzip -qo "$jar" -d "$target/classes" -x 'META-INF/*'; fi
    done
done
packages=androidx.appcompat:androidx.appcompat.resources:androidx.core:androidx.fragment
packages=$packages:androidx.savedstate:androidx.lifecycle.viewmodel:androidx.recyclerview
packages=$packages:androidx.constraintlayout.widget:com.bumptech.glide:com.yanzhenjie.recyclerview.x
packages=$packages:com.otaliastudios.cameraview:com.blankj.utilcode:com.google.android.gms.common
packages=$packages:com.raldator.song_english:com.raldator.itemstorage:com.raldator.tuner:com.raldator.photo_inch
aapt package -f -m --auto-add-overlay --no-version-vectors \
    -M src/main/AndroidManifest.xml -I /usr/share/android-framework-res/framework-res.apk \
    -S src/main/res "${res[@]}" -A src/main/assets -J "$gen" \
    --extra-packages "$packages" -F "$target/resources.ap_"
