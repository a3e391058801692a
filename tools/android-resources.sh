#!/usr/bin/env bash
# Runs in Maven's generate-sources phase (pom.xml): puts the classes of every AAR on the class path
# (Maven leaves AARs off it) and makes R for the app and every library with Debian's aapt, plus the
# resource table Robolectric loads. Argument: the build folder (target).
set -euo pipefail
out=$1
aars=$out/aars
work=$out/aar
gen=$out/generated-sources/r
framework=/usr/share/android-framework-res/framework-res.apk
mkdir -p "$work" "$gen" "$out/classes" "$out/test-classes/com/android/tools"
res_args=()
packages=()
# old support AARs first, so that androidx classes of the same name win
for aar in $(ls "$aars"/*-28.0.0.aar "$aars"/*-1.1.1.aar 2>/dev/null; ls "$aars"/*.aar | grep -v -e '-28\.0\.0\.aar$' -e '-1\.1\.1\.aar$'); do
    name=$(basename "$aar" .aar)
    dir=$work/$name
    rm -rf "$dir" && mkdir -p "$dir" && unzip -q -o "$aar" -d "$dir"
    if [ -f "$dir/classes.jar" ]; then unzip -q -o "$dir/classes.jar" -d "$out/classes"; fi
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)
    case "$pkg" in android.support.*|android.arch.*) continue ;; esac
    # aapt1 knows only <item type="id" name="x"/>
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
        { grep -rl '<id name=' "$dir/res" || true; } | xargs -r sed -i 's/<id name=\("[^"]*"\)\s*\/>/<item type="id" name=\1\/>/g'
        res_args+=(-S "$dir/res")
    fi
    packages+=("$pkg")
done
extra=$(printf '%s\n' "${packages[@]}" | sort -u | paste -sd:)
aapt package -f -m -J "$gen" -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" \
    --auto-add-overlay --extra-packages "$extra" -I "$framework" -A src/main/assets -F "$out/app.ap_"
# where Robolectric finds the manifest and the resource table
cat > "$out/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$out/app.ap_
android_custom_package=com.dalrevex.gjw.h5app
PROPS
