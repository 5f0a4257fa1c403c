#!/usr/bin/env bash
# Shared by build/test.sh and build/start.sh: installs what a clean machine lacks (Debian's aapt
# and framework-res.apk), picks the JDK, resolves every Maven artifact while the network is up,
# and defines in_lan, which runs a command offline inside a network namespace holding a veth with
# 192.168.50.1/24 (the LAN that the app's discovery broadcasts on).
set -euo pipefail
cd "$(dirname "$0")/.."
if ! command -v aapt >/dev/null || [ ! -f /usr/share/android-framework-res/framework-res.apk ]; then
    apt-get update -qq && apt-get install -y -qq aapt android-framework-res >/dev/null
fi
export JAVA_HOME=/usr/lib/jvm/temurin-25-jdk-amd64
export MAVEN_OPTS="${MAVEN_OPTS:-} --enable-native-access=ALL-UNNAMED --sun-misc-unsafe-memory-access=allow"
mvn -B -q test-compile surefire:test -Dtest=NoSuchTest -Dsurefire.failIfNoSpecifiedTests=false

in_lan() {
    unshare -n sh -c 'ip link set lo up; ip link add v0 type veth peer name v1;
        ip addr add 192.168.50.1/24 brd + dev v0; ip link set v0 up; ip link set v1 up; "$@"' sh "$@"
}
