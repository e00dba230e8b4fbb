#!/bin/sh
# Compiles and starts the stand-in backend: stubs/server/run.sh [port] (default 18080).
# Classes go to $BUILD_DIR/server-classes (default target/); $JAVA_OPTS is handed to java (e.g. -Dserver.vcode=123456).
# Prints "ready" once it listens; `run.sh 18080 &` backgrounds it.
DIR=$(cd "$(dirname "$0")" && pwd)
OUT=${BUILD_DIR:-$DIR/../../target}/server-classes
GSON=${M2_REPO:-$HOME/.m2/repository}/com/google/code/gson/gson/2.10.1/gson-2.10.1.jar
[ -f "$GSON" ] || mvn -q dependency:get -Dartifact=com.google.code.gson:gson:2.10.1 >&2 || exit 1
# zxing's core draws the merchant QR codes (CentreArea)
ZXING=${M2_REPO:-$HOME/.m2/repository}/com/google/zxing/core/3.5.4/core-3.5.4.jar
[ -f "$ZXING" ] || mvn -q dependency:get -Dartifact=com.google.zxing:core:3.5.4 >&2 || exit 1
mkdir -p "$OUT" && javac -nowarn -encoding UTF-8 -cp "$GSON:$ZXING" -d "$OUT" "$DIR"/*.java || exit 1
exec java $JAVA_OPTS -cp "$OUT:$GSON:$ZXING" -Dserver.dir="$DIR" server.Server "${1:-18080}"
