#!/usr/bin/env bash
# Run by Maven in target/: unpacks each AAR, puts its classes in classes/, and links the app's res
# with every AAR's res into resources.ap_ and R classes (aapt v1, Debian). Also makes the key store
# of the local API server (stubs/api), which the JVM trusts.
set -e
rm -rf aar && mkdir -p aar classes generated-sources/r
res=() packages=()
for a in aars/*.aar; do
  d=aar/$(basename "$a" .aar)
  mkdir -p "$d" && (cd "$d" && jar xf "../../$a")
  for j in "$d"/classes.jar "$d"/libs/*.jar; do
    [ -f "$j" ] && (cd classes && jar xf "../$j")
  done
  [ -d "$d/res" ] && res+=(-S "$d/res")
  packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
done
aapt package -f -m --auto-add-overlay -M ../src/main/AndroidManifest.xml \
  -I /usr/share/android-framework-res/framework-res.apk -J generated-sources/r -F resources.ap_ \
  -S ../src/main/res "${res[@]}" --extra-packages "$(IFS=:; echo "${packages[*]}")"
[ -f api.p12 ] || keytool -genkeypair -keystore api.p12 -storetype PKCS12 -storepass changeit \
  -alias api -keyalg RSA -validity 3650 -dname CN=api.example -ext SAN=dns:api.example,dns:groups.example
