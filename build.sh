#!/bin/sh -e
# Does the Android Gradle plugin's part: unpacks the AARs, links resources with aapt, compiles Capacitor, then runs mvn.
npm ci
C=node_modules/@capacitor/android/capacitor/src/main
T=$PWD/target
mvn -q dependency:copy-dependencies -DoutputDirectory=$T/dep
mkdir -p $T/aar $T/gen $T/test-classes/com/android/tools
S= P=
for a in $T/dep/*.aar; do
d=$T/aar/$(basename $a .aar)
unzip -qo $a -d $d
unzip -qo $d/classes.jar -d $T/classes
[ -d $d/res ] && S="$S -S $d/res" && P=$P:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' $d/AndroidManifest.xml)
done
sed -i 's/<id name=/<item type="id" name=/' $T/aar/*/res/values/values.xml
aapt package -fm --auto-add-overlay -M src/main/AndroidManifest.xml -S $C/res $S -A src/main/assets -A $C/assets -I $T/dep/android-all-*.jar -F $T/app.apk -J $T/gen --custom-package com.getcapacitor.android --extra-packages ${P#:}
javac -nowarn -d $T/classes -cp "$T/classes:$T/dep/*" $(find $C/java $T/gen -name '*.java')
echo android_resource_apk=$T/app.apk > $T/test-classes/com/android/tools/test_config.properties
mvn -q test "$@"
