#!/usr/bin/env bash
# The start: the stand-in backend, then the app in Robolectric (App, then the launcher MainActivity);
# prints the visible screen's texts.
set -u
cd "$(dirname "$0")"
port=${SERVER_PORT:-18080}
mkdir -p target
stubs/server/run.sh "$port" > target/server.log 2>&1 &
server=$!
trap 'kill $server 2>/dev/null' EXIT
for i in $(seq 1 120); do grep -q ready target/server.log 2>/dev/null && break; sleep 1; done
mvn -q -B -Dstyle.color=never test -Dserver.port="$port" -Dtest=Start -Dsurefire.failIfNoSpecifiedTests=false 2>&1 | sed -n '/^==== /,/^\[/p' | grep -v '^\['
