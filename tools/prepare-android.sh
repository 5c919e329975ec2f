#!/bin/bash
# Unpacks the AARs that Maven copied to target/aar, makes R with Debian's aapt from src/main/res and
# the AARs' res, writes BuildConfig and the file that tells Robolectric where the app's
# manifest and resources are. Run by Maven at generate-sources; argument: the R package.
set -euo pipefail
cd "$(dirname "$0")/.."
pkg=$1
T=target
gen=$T/generated-sources/r
rm -rf "$T/aar/unpacked" "$gen"
mkdir -p "$T/aar/unpacked" "$gen" "$T/classes" "$T/test-classes/com/android/tools"

res_args=()
extra=()
for scope in main test; do
    out=$T/classes
    [ "$scope" = test ] && out=$T/test-classes
    for aar in "$T/aar/$scope"/*.aar; do
        name=$(basename "$aar" .aar)
        # Test scope holds the runtime AARs too: those are already in target/classes.
        [ "$scope" = test ] && [ -f "$T/aar/main/$name.aar" ] && continue
        d=$T/aar/unpacked/$name
        unzip -qo "$aar" -d "$d"
        for jar in "$d/classes.jar" "$d"/libs/*.jar; do
            [ -f "$jar" ] && unzip -qo "$jar" -d "$out" -x 'META-INF/MANIFEST.MF'
        done
        if [ "$scope" = main ] && [ -d "$d/res" ]; then
            # aapt 1 rejects <id name=".."/> and a format on redeclared android: attributes.
            find "$d/res" -path '*/values*/*.xml' -exec sed -i -E \
                -e 's#<id name="([^"]+)"\s*/>#<item type="id" name="\1"/>#g' \
                -e 's#(<attr) format="[^"]*" (name="android:)#\1 \2#g' {} +
            res_args+=(-S "$d/res")
            if [ -s "$d/R.txt" ]; then
                extra+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)")
            fi
        fi
    done
done

aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" \
    -A src/main/assets -I /usr/share/android-framework-res/framework-res.apk -J "$gen" \
    --extra-packages "$(IFS=:; echo "${extra[*]}")" -F "$T/resources.ap_"

mkdir -p "$gen/${pkg//.//}"
cat > "$gen/${pkg//.//}/BuildConfig.java" <<JAVA
package $pkg;

public final class BuildConfig {
    public static final String FLAVOR = "dinohunt";
}
JAVA

cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$T/resources.ap_
android_custom_package=$pkg
PROPS
