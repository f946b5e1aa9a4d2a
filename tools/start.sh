#!/usr/bin/env bash
# Starts the app: the stand-in server with the sample data, then the app under Robolectric from
# its launcher as signed-in driver 1; writes target/screenshots/start.png and prints the texts.
set -euo pipefail
cd "$(dirname "$0")/.."
mvn -B -q test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false -DtrimStackTrace=false | grep -v "^\s*$"
