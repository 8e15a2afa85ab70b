#!/usr/bin/env bash
# Run by Maven at generate-sources, from the project root. Unpacks the AAR libraries that
# maven-dependency-plugin copied to target/aars (their classes onto the class path), makes R for the
# app and every library with Debian's aapt, and writes Robolectric's test_config.properties.
set -euo pipefail
T=$PWD/target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
res_args=()
packages=org.lorrerex.library

# $1: folder of AARs, $2: where their classes go, $3: folder of AARs already unpacked elsewhere
unpack() {
    mkdir -p "$2"
    for aar in "$1"/*.aar; do
        name=$(basename "$aar" .aar)
        [ -n "${3:-}" ] && [ -e "$3/$name.aar" ] && continue
        dir=$T/aar/$name
        rm -rf "$dir" && mkdir -p "$dir" && unzip -qo "$aar" -d "$dir"
        for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
            [ -f "$jar" ] && unzip -qo "$jar" -d "$2"
        done
        [ -n "${3:-}" ] && continue
        if [ -d "$dir/res" ]; then
            # aapt1 reads no aapt2 shorthand <id name="x"/>
            find "$dir/res" -name '*.xml' -path '*values*' -exec \
                sed -i -E 's#<id name="([^"]+)"[[:space:]]*/>#<item type="id" name="\1"/>#g' {} +
            res_args+=(-S "$dir/res")
        fi
        pkg=$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
        packages=$packages:$pkg
    done
}

unpack "$T/aars/main" "$T/classes"
unpack "$T/aars/test" "$T/test-classes" "$T/aars/main"
find "$T/classes" "$T/test-classes" -name module-info.class -delete

mkdir -p "$T/generated-sources/r"
if ! out=$(aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -I "$FRAMEWORK" \
        -S src/main/res "${res_args[@]}" --extra-packages "$packages" \
        -J "$T/generated-sources/r" -F "$T/resources.ap_" 2>&1); then
    echo "aapt failed:"; echo "$out"; exit 1
fi

mkdir -p "$T/test-classes/com/android/tools"
cat > "$T/test-classes/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$T/resources.ap_
android_custom_package=com.beldano
EOF
