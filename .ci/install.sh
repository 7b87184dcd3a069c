#!/bin/bash
# Installs what the build needs on a fresh Debian machine: Java, Maven, aapt with the framework
# resources it links against, and unzip for the AAR libraries.
set -euo pipefail
need=()
for p in aapt android-framework-res unzip maven default-jdk-headless; do
    dpkg -s "$p" >/dev/null 2>&1 || need+=("$p")
done
command -v mvn >/dev/null && need=("${need[@]/maven}")
command -v javac >/dev/null && need=("${need[@]/default-jdk-headless}")
need=($(printf '%s\n' "${need[@]}" | grep . || true))
if [ ${#need[@]} -gt 0 ]; then
    apt-get update -qq
    DEBIAN_FRONTEND=noninteractive apt-get install -y -qq "${need[@]}"
fi
