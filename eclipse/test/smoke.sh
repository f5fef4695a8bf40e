#!/bin/bash
# Smoke test of the XCT view in the workbench of eclipse/run.sh (run after `mvn -B verify`): builds the test
# bundle smoke/, starts the workbench under a timeout and passes when the bundle writes RESULT=OK.
# usage: eclipse/test/smoke.sh [LOG]   (a server log with XCT records; default: the sample below)
set -euo pipefail
HERE=$(cd "$(dirname "$0")" && pwd); E=$(dirname "$HERE"); OUT=$E/target/smoke
JAR=$OUT/com.ibm.wbi.xct.view.ui.smoke.jar
rm -rf "$OUT"; mkdir -p "$OUT/classes"
cp -r "$(dirname "$E")/008_xct/src/test/resources/xct/logs-sync" "$OUT/logs"
LOG=$(realpath "${1:-$OUT/logs/server1/SystemOut.log}")
"$E/run.sh" --prepare
javac --release 17 -nowarn -encoding UTF-8 -cp "$(ls "$E"/target/eclipse/plugins/*.jar | tr '\n' :)" \
  -d "$OUT/classes" $(find "$HERE/smoke/src" -name '*.java')
cp "$HERE/smoke/plugin.xml" "$OUT/classes/"
jar --create --file "$JAR" --manifest "$HERE/smoke/META-INF/MANIFEST.MF" -C "$OUT/classes" .
rc=0
ECLIPSE_EXTRA_PLUGINS=$JAR ECLIPSE_WORKSPACE=$OUT/workspace ECLIPSE_TIMEOUT=300 \
JAVA_OPTS="-Dsmoke.log=$LOG -Dxct.server.dir=$OUT/server1 -Dsmoke.result=$OUT/result.txt -Dsmoke.screenshot=$OUT/screenshot.png" \
  timeout 360 "$E/run.sh" > "$OUT/eclipse.log" 2>&1 || rc=$?
cat "$OUT/result.txt" 2>/dev/null || true
expected=$(sed -n 's/^expected-errors=//p' "$OUT/result.txt" 2>/dev/null) # errors the test causes on purpose
logged=$(( $(grep -c -E '^!ENTRY (com.ibm.wbi|wbi.stubs)[^ ]* 4 ' "$OUT/eclipse.log" || true) - ${expected:-0} )) # errors the bundles logged
[ $logged -eq 0 ] || grep -A2 -E '^!ENTRY (com.ibm.wbi|wbi.stubs)[^ ]* 4 ' "$OUT/eclipse.log"
if [ $rc -eq 0 ] && [ $logged -eq 0 ] && grep -q '^RESULT=OK' "$OUT/result.txt" && grep -q '^close-returned=true' "$OUT/result.txt"; then
  echo "smoke: ok"
else
  tail -40 "$OUT/eclipse.log"; echo "smoke: FAILED (workbench exit $rc, errors logged $logged; log $OUT/eclipse.log)"; exit 1
fi
