#!/usr/bin/env bash
# The start: the promotion server stand-in with the sample catalog, then the app under Robolectric
# (the manifest's launcher activity, or the activity named as the first argument).
set -e
cd "$(dirname "$0")"
java stubs/server/promo/PromoServer.java stubs/sample/catalog.json stubs/sample/push.json stubs/sample/files &
server=$!
trap 'kill $server' EXIT
sleep 3
mvn -q test -Dtest=Launcher -Dsurefire.failIfNoSpecifiedTests=false ${1:+-Dactivity=$1}
