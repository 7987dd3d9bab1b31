#!/usr/bin/env bash
# Run by Maven (pom.xml) at generate-sources, after the AARs are copied to target/aar: unpacks their
# classes, compiles src/main/res with their resources through Debian's aapt, and fails when the
# compiled table and the committed R.java disagree on an id.
set -euo pipefail
t=target
rm -rf $t/aar/x $t/generated-sources/r
mkdir -p $t/aar/x $t/classes $t/test-classes/com/android/tools $t/generated-sources/r
res=(-S src/main/res)
packages=()
for aar in $t/aar/main/*.aar $t/aar/test/*.aar; do
    name=$(basename "$aar" .aar)
    classes=$t/classes
    if [[ $aar == $t/aar/test/* ]]; then
        [ -f "$t/aar/main/$name.aar" ] && continue
        classes=$t/test-classes
    fi
    x=$t/aar/x/$name
    unzip -qo "$aar" -d "$x"
    [ -f "$x/classes.jar" ] && unzip -qo "$x/classes.jar" -d "$classes"
    if [ -d "$x/res" ]; then
        { grep -rl '<id name=' "$x/res" || true; } | xargs -r sed -i 's|<id name="\([^"]*\)"\s*/>|<item type="id" name="\1"/>|g'
        res+=(-S "$x/res")
    fi
    if [ -s "$x/R.txt" ]; then
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$x/AndroidManifest.xml")")
    fi
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${res[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk -J $t/generated-sources/r \
    --extra-packages "$(IFS=:; echo "${packages[*]}")" -F $t/resources.ap_
rm $t/generated-sources/r/com/norvazo/app/vmmchit1/R.java

# type.name=id of every resource of the app in the table, and of every one R.java names
aapt dump resources $t/resources.ap_ \
    | sed -n 's|.* spec resource \(0x[0-9a-f]*\) com.norvazo.app.vmmchit1:\([^:]*\):.*|\2=\1|p' \
    | sed 's/\./_/g; s|/|.|' | LC_ALL=C sort -t= -k1,1 >$t/aar/table-ids
awk '/ class [a-z]+ \{/ {type = $5} / int / {sub(";", ""); print type "." $5 "=" $7}' \
    src/main/java/com/norvazo/app/vmmchit1/R.java | LC_ALL=C sort -t= -k1,1 >$t/aar/r-ids
LC_ALL=C join -t= $t/aar/r-ids $t/aar/table-ids | awk -F= '$2 != $3 {print "R.java " $1 "=" $2 ", aapt gave " $3; bad = 1} END {exit bad}'

cat >$t/test-classes/com/android/tools/test_config.properties <<EOF
android_resource_apk=$PWD/$t/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_custom_package=com.norvazo.app.vmmchit1
EOF
