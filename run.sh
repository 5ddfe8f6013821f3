#!/usr/bin/env bash
# Runs the app: starts the replacement server (stubs/server) on 127.0.0.1:8089, then the app in its host,
# Robolectric (src/test/java/.../AppHost.java). Each screen is printed; PNG screenshots go to target/screens/.
set -euo pipefail
cd "$(dirname "$0")"
mkdir -p target
java stubs/server/Server.java 8089 stubs/server/content > target/server.log 2>&1 &
server=$!
trap 'kill $server 2>/dev/null' EXIT
for i in $(seq 1 100); do (exec 3<>/dev/tcp/127.0.0.1/8089) 2>/dev/null && break; sleep 0.2; done
mvn -B -ntp test -Dtest=AppHost -Dsurefire.failIfNoSpecifiedTests=false | grep -E "^screen |Tests run|ERROR|FAIL" || true
