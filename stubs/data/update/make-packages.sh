#!/usr/bin/env bash
# Rebuilds the update packages the server stand-in serves (UpdateRoutes, /mobile/update/apk/<name>):
# small real APKs (a manifest and one asset) made with aapt and v1-signed with jarsigner.
#   gj-update.apk           package com.cyroza.gj, signed with the "release" key (the key the app on the
#                           test phone is signed with; its certificate goes to
#                           src/test/resources/update/gj-release-cert.pem)
#   gj-update-resigned.apk  package com.cyroza.gj, signed with another key
#   gj-update-foreign.apk   package com.cyroza.foreign, signed with the release key
#   gj-update-unsigned.apk  package com.cyroza.gj, not signed
# Keys are made fresh on every run and not kept.  usage: bash stubs/data/update/make-packages.sh
set -eu
here=$(cd "$(dirname "$0")" && pwd)
root=$(cd "$here/../../.." && pwd)
w=$(mktemp -d)
trap 'rm -rf "$w"' EXIT
framework=/usr/share/android-framework-res/framework-res.apk

mkdir -p "$w/assets"
# about 24 KB of notes, so a download takes several reads
for i in $(seq 1 400); do echo "gj update notes line $i: $(echo "$i" | sha256sum | cut -c1-40)"; done > "$w/assets/notes.txt"

manifest() {
  cat > "$w/AndroidManifest.xml" <<XML
<?xml version="1.0" encoding="utf-8"?>
<manifest xmlns:android="http://schemas.android.com/apk/res/android"
    package="$1" android:versionCode="2" android:versionName="1.1.0">
    <uses-sdk android:minSdkVersion="16" android:targetSdkVersion="28" />
    <application android:label="gj" />
</manifest>
XML
}

for k in release other; do
  keytool -genkeypair -keystore "$w/$k.p12" -storetype PKCS12 -storepass android -alias "$k" \
    -keyalg RSA -keysize 2048 -validity 36500 -dname "CN=gj $k" >/dev/null 2>&1
done

build() { # name package [key]
  manifest "$2"
  aapt package -f -M "$w/AndroidManifest.xml" -A "$w/assets" -I "$framework" -F "$w/$1"
  if [ -n "${3:-}" ]; then
    jarsigner -keystore "$w/$3.p12" -storepass android -sigalg SHA256withRSA -digestalg SHA-256 "$w/$1" "$3" >/dev/null
  fi
  cp "$w/$1" "$here/$1"
}
build gj-update.apk com.cyroza.gj release
build gj-update-resigned.apk com.cyroza.gj other
build gj-update-foreign.apk com.cyroza.foreign release
build gj-update-unsigned.apk com.cyroza.gj

mkdir -p "$root/src/test/resources/update"
keytool -exportcert -rfc -keystore "$w/release.p12" -storepass android -alias release \
  > "$root/src/test/resources/update/gj-release-cert.pem"
ls -l "$here"/*.apk
