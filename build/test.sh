#!/usr/bin/env bash
# Builds the app and runs every test (Robolectric) on the namespace's LAN.
source "$(dirname "$0")/env.sh"
in_lan mvn -B -o test
