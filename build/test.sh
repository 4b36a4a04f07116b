#!/usr/bin/env bash
# Installs aapt and Debian's framework-res when missing, then builds the app and runs every test.
# The build's update URL points at 127.0.0.1:18765, which the update tests serve themselves.
set -euo pipefail
cd "$(dirname "$0")/.."
if ! command -v aapt >/dev/null || [ ! -f /usr/share/android-framework-res/framework-res.apk ]; then
  apt-get update && apt-get install -y aapt android-framework-res
fi
exec mvn -B test -Dupdate.manifest.url=http://127.0.0.1:18765/latest.json "$@"
