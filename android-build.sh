#!/usr/bin/env bash
# Maven runs this in generate-sources: it unpacks the AARs that maven-dependency-plugin copied,
# puts their classes on the class paths, and has Debian's aapt make R.java and the resource
# package (.ap_) that Robolectric loads.  Usage: android-build.sh <aar dir> <R.java dir>
set -euo pipefail
top=$(cd "$(dirname "$0")" && pwd)
aars=$1
rdir=$2
target=$top/target
manifest=$top/src/main/AndroidManifest.xml
assets=$top/src/main/assets

res=()
packages=()
for aar in "$aars"/*.aar; do
    dir=${aar%.aar}
    rm -rf "$dir"
    unzip -q -o "$aar" -d "$dir"
    # Robolectric's own AARs are for the tests only
    case $(basename "$aar") in
        androidx.test*) out=$target/test-classes ;;
        *) out=$target/classes ;;
    esac
    mkdir -p "$out"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        [ -f "$jar" ] && unzip -q -o "$jar" -d "$out"
    done
    rm -rf "$out/META-INF"
    if [ -d "$dir/res" ]; then
        res+=(-S "$dir/res")
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
    fi
done

mkdir -p "$rdir"
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay \
    -M "$manifest" \
    -I /usr/share/android-framework-res/framework-res.apk \
    -S "$top/src/main/res" "${res[@]}" \
    -A "$assets" \
    -J "$rdir" \
    --extra-packages "$extra" \
    -F "$target/ehealthsurabaya.ap_"

# Robolectric's binary resource mode reads these absolute paths; written per build, never committed
config=$target/test-classes/com/android/tools
mkdir -p "$config"
cat > "$config/test_config.properties" <<EOF
android_resource_apk=$target/ehealthsurabaya.ap_
android_merged_manifest=$manifest
android_merged_assets=$assets
android_custom_package=surabaya.dkk.ehealthsurabaya
EOF
