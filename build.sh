#!/bin/bash
# Builds the app, then starts MainActivity in Robolectric.
set -e
npm ci
java -jar /usr/share/java/ivy.jar -ivy ivy.xml -retrieve 'target/[artifact]-[revision].[ext]'
C=node_modules/@capacitor/android/capacitor/src/main
S= P=com.getcapacitor.android J=$(ls target/*.jar | tr '\n' :)
for a in target/*.aar; do
  d=${a%.aar}; rm -rf $d; unzip -qo $a -d $d; J=$J$d/classes.jar:
  [ -d $d/res ] || continue
  find $d/res -name values.xml -exec sed -i 's/<id name=\("[^"]*"\)\/>/<item type="id" name=\1\/>/' {} +
  S="$S -S $d/res" P=$P:$(grep -o 'package="[^"]*' $d/AndroidManifest.xml | cut -d'"' -f2)
done
mkdir -p target/gen
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res -S $C/res $S -A src/main/assets -A $C/assets \
  -I target/android-all-*.jar -F target/app.ap_ -J target/gen --extra-packages $P
rm target/gen/com/dratevex/app/R.java
javac -nowarn -d target/classes -cp $J $(find src/*/java $C/java target/gen -name '*.java')
java -cp target/classes:src/test/resources:$J org.junit.runner.JUnitCore com.dratevex.app.MainActivityTest
