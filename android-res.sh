#!/bin/bash
# Runs in generate-sources (after maven-dependency-plugin copied AARs to target/aar/{main,test}).
# Builds the Android side of the app for Maven.
# 1. unzip each AAR's classes.jar (+ libs/*.jar) into target/classes (main) or target/test-classes (test)
# 2. aapt: merge app + AAR res, write R.java for the app and each library package whose code reads its R,
#    and the resource apk (compiled manifest + resources.arsc + res/ + assets/)
# 3. tell Robolectric where the apk is (com/android/tools/test_config.properties on the test class path)
set -euo pipefail
T=target; X=$T/aar-x; GEN=$T/generated-sources/r
FRAMEWORK=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
rm -rf "$X" "$GEN" $T/res; mkdir -p "$X" "$GEN" $T/classes $T/test-classes/com/android/tools
cp -r src/main/res $T/res
# aapt 1 fails on forward references ("@id/x" before "@+id/x"); "@+id/x" means the same id
find $T/res -name '*.xml' ! -path '*/values*' -print0 | xargs -0 -r sed -i 's#"@id/#"@+id/#g'
res_args=(); pkgs=()
for scope in main test; do
  out=$T/classes; [ $scope = test ] && out=$T/test-classes
  for aar in $T/aar/$scope/*.aar; do
    [ -e "$aar" ] || continue
    d=$X/$(basename "$aar" .aar); unzip -q -o "$aar" -d "$d"
    for jar in "$d"/classes.jar "$d"/libs/*.jar; do
      [ -e "$jar" ] && unzip -q -o "$jar" -d "$out"
    done
    [ $scope = main ] || continue
    if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
      # aapt 1 wants <item type="id" name=".."/>, newer AARs write <id name=".."/>
      grep -rlE '<id name=' "$d/res" | xargs -r sed -i -E 's#<id name="([^"]+)"[[:space:]]*/>#<item type="id" name="\1"/>#g' || true
      res_args+=(-S "$d/res")
    fi
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  done
done
# R.java only for the AAR packages whose R classes some AAR code reads (androidx/appcompat/R$styleable ...)
extra=$( { for j in "$X"/*/classes.jar; do unzip -p "$j" '*.class' || true; done; } | grep -aoE '[A-Za-z0-9_/]+/R\$[a-z]+' \
  | sed 's#/R\$.*##; s#/#.#g' | sort -u | grep -Fxf <(printf '%s\n' "${pkgs[@]}") | paste -sd: - || true)
echo "aapt --extra-packages $extra"
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M src/main/AndroidManifest.xml -S $T/res "${res_args[@]}" -A src/main/assets \
  -I "$FRAMEWORK" -J "$GEN" --extra-packages "$extra" -F $T/resources.ap_
# kotlin-maven-plugin runs the unshaded kotlin-compiler; Central's kotlin-android-extensions is built
# against kotlin-compiler-embeddable (org.jetbrains.kotlin.com.intellij.*): relocate it back
K=$T/kotlin-plugins
java -cp $K/jarjar.jar:$K/asm.jar:$K/asm-commons.jar org.pantsbuild.jarjar.Main process \
  <(echo 'rule org.jetbrains.kotlin.com.intellij.** com.intellij.@1') $K/kotlin-android-extensions.jar $K/android-extensions-compiler.jar
cat > $T/test-classes/com/android/tools/test_config.properties <<P
android_resource_apk=$PWD/$T/resources.ap_
P
