#!/usr/bin/env bash
# Builds the app and runs its Robolectric tests; installs Debian's aapt, android-framework-res and
# unzip first where they are missing. Extra arguments go to Maven.
set -euo pipefail
cd "$(dirname "$0")/.."
if ! command -v aapt >/dev/null || [ ! -f /usr/share/android-framework-res/framework-res.apk ] || ! command -v unzip >/dev/null; then
  apt-get update -q
  DEBIAN_FRONTEND=noninteractive apt-get install -y -q aapt android-framework-res unzip
fi
mvn -B -ntp test "$@"   # not -q: the Surefire summary must be printed
