#!/bin/bash
# Installs what the build needs on a fresh Debian machine: Java, Maven, aapt with the framework
# resources it links against, and unzip for the AAR libraries.
set -euo pipefail
wanted="aapt android-framework-res unzip"
command -v mvn >/dev/null || wanted="$wanted maven"
command -v javac >/dev/null || wanted="$wanted default-jdk-headless"
missing=$(for p in $wanted; do dpkg -s "$p" >/dev/null 2>&1 || echo "$p"; done)
if [ -n "$missing" ]; then
    apt-get update -qq
    DEBIAN_FRONTEND=noninteractive apt-get install -y -qq $missing
fi
