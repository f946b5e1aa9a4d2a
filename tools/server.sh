#!/usr/bin/env bash
# Starts the stand-in of the app's server (stubs/cbdriver) on 127.0.0.1, compiling first when
# its sources are newer than the classes. Usage: tools/server.sh [data file] [port]
# (defaults: stubs/cbdriver/sample-data.json 9100). It prints the base URL; Ctrl-C stops it.
set -euo pipefail
cd "$(dirname "$0")/.."
data=${1:-stubs/cbdriver/sample-data.json}
port=${2:-9100}
cls=target/classes/cbdriver/CbdriverServerKt.class
goals=exec:java
if [ ! -f "$cls" ] || [ -n "$(find stubs/cbdriver -name '*.kt' -newer "$cls")" ]; then
  goals="compile exec:java"
fi
exec mvn -B -o -q $goals -Dexec.mainClass=cbdriver.CbdriverServerKt -Dexec.arguments="$data,$port"
