#!/bin/sh
# Run by Maven (generate-sources): unpacks the AARs that Maven copied to target/aar, links the
# resources with Debian's aapt, compiles the R classes, compiles the server stand-in for the tests
# and writes the config that tells Robolectric where the manifest and the resources are.
set -e
cd "$(dirname "$0")"
root=$(pwd)
mkdir -p target/classes target/test-classes/com/android/tools target/r
res="-S src/main/res"
packages=""
for aar in target/aar/*.aar; do
    dir=${aar%.aar}
    mkdir -p "$dir"
    (cd "$dir" && jar xf "$root/$aar")
    if [ -f "$dir/classes.jar" ]; then
        (cd target/classes && jar xf "$root/$dir/classes.jar")
    fi
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
        res="$res -S $dir/res"
        package=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)
        packages="$packages${packages:+:}$package"
    fi
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml $res \
    -I /usr/share/android-framework-res/framework-res.apk ${packages:+--extra-packages $packages} \
    -J target/r -F target/resources.ap_
javac -nowarn -d target/classes $(find target/r -name R.java)
javac -d target/test-classes stubs/ComplaintServer.java
printf 'android_merged_manifest=%s\nandroid_resource_apk=%s\n' \
    "$root/src/main/AndroidManifest.xml" "$root/target/resources.ap_" \
    > target/test-classes/com/android/tools/test_config.properties
