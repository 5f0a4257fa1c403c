#!/usr/bin/env bash
# Starts the app as the launcher does, under Robolectric, with the stand-in server and advert
# screen; prints the activity in front and saves each screen shown as target/screens/*.png.
source "$(dirname "$0")/env.sh"
in_lan mvn -B -o -q surefire:test -Dtest=StartApp -Dsurefire.redirect=false
