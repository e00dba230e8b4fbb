#!/usr/bin/env bash
# Builds the app and runs its tests, with the stand-in backend (stubs/server) answering on $SERVER_PORT.
set -u
cd "$(dirname "$0")"
port=${SERVER_PORT:-18080}
mkdir -p target
JAVA_OPTS="-Dserver.vcode=246810" stubs/server/run.sh "$port" > target/server.log 2>&1 &
server=$!
trap 'kill $server 2>/dev/null' EXIT
for i in $(seq 1 120); do grep -q ready target/server.log 2>/dev/null && break; sleep 1; done
mvn -B test -Dserver.port="$port" "$@"
