#!/usr/bin/env bash
# Build step called by Maven (pom.xml, exec-maven-plugin).
#   main: unpacks each AAR's classes into target/classes and runs aapt over the app's and the
#         AARs' resources, giving target/resources.ap_ and the libraries' R classes.
#   test: unpacks the test AARs' classes into target/test-classes and writes Robolectric's
#         test_config.properties.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
unpack() { # $1 = aar, $2 = classes folder
    local d="$T/aar-unpacked/$(basename "$1" .aar)"
    rm -rf "$d"; mkdir -p "$d" "$2"
    unzip -q -o "$1" -d "$d"
    [ -f "$d/classes.jar" ] && unzip -q -o "$d/classes.jar" -d "$2" -x 'META-INF/*' >/dev/null 2>&1
    for j in "$d"/libs/*.jar; do [ -f "$j" ] && unzip -q -o "$j" -d "$2" -x "META-INF/*" 2>/dev/null || true; done
    return 0
}
if [ "$1" = main ]; then
    res=() pkgs=()
    for a in "$T"/aar/*.aar; do
        unpack "$a" "$T/classes"
        d="$T/aar-unpacked/$(basename "$a" .aar)"
        case "$(basename "$a")" in support-compat-*) continue;; esac
        [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ] && res+=(-S "$d/res")
        p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)
        [ -n "$p" ] && [ "$p" != androidx.appcompat ] && pkgs+=("$p")
    done
    # Debian's aapt needs attr at type 1, where R.java has anim: build with anim at type 4
    # (attr's place in R.java's numbering), then swap the two types (tools/swap-types.py).
    rm -rf "$T/res-staged" && cp -r src/main/res "$T/res-staged"
    sed -i 's/\(type="anim" name="[a-z_0-9]*" id="0x7f\)01/\104/' "$T/res-staged/values/public.xml"
    rm -rf "$T/generated-sources/r" && mkdir -p "$T/generated-sources/r"
    extra=$(IFS=:; echo "${pkgs[*]}")
    aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S "$T/res-staged" "${res[@]}" \
        -A src/main/assets -I /usr/share/android-framework-res/framework-res.apk \
        -J "$T/generated-sources/r" --custom-package androidx.appcompat --extra-packages "$extra" \
        -F "$T/resources.ap_"
    python3 tools/swap-types.py 0x01 0x04 "$T/resources.ap_" "$T/generated-sources/r"
else
    for a in "$T"/aar-test/*.aar; do unpack "$a" "$T/test-classes"; done
    mkdir -p "$T/test-classes/com/android/tools"
    top=$(pwd)
    printf 'android_resource_apk=%s\nandroid_merged_manifest=%s\nandroid_custom_package=com.belralix.iq\n' \
        "$top/$T/resources.ap_" "$top/src/main/AndroidManifest.xml" > "$T/test-classes/com/android/tools/test_config.properties"
fi
