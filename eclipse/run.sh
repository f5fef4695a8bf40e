#!/bin/bash
# Starts an Eclipse 4.31 workbench, assembled from Maven Central (eclipse/pom.xml), holding the project's
# bundles as `mvn -B verify` built them (009_ui, 008_xct, stubs/*). Without a display it runs under xvfb-run.
# usage: eclipse/run.sh [--prepare] [eclipse args...]   (--prepare: assemble and install only, no launch)
# env: ECLIPSE_WORKSPACE (default eclipse/target/workspace), ECLIPSE_EXTRA_PLUGINS (more bundle jars),
#      ECLIPSE_TIMEOUT (seconds before the workbench is killed), JAVA_OPTS
set -euo pipefail
HERE=$(cd "$(dirname "$0")" && pwd); ROOT=$(dirname "$HERE")
T=$HERE/target; PLATFORM=$T/platform; E=$T/eclipse
MVN="mvn -B -q -f $HERE/pom.xml"
DEP=org.apache.maven.plugins:maven-dependency-plugin:3.6.1
BND=$T/tools/biz.aQute.bnd-7.0.0.jar

header() { # header JAR NAME -> value of a (possibly continued) manifest header
  unzip -p "$1" META-INF/MANIFEST.MF 2>/dev/null | tr -d '\r' |
    awk -v h="$2" '/^ /{if(on){sub(/^ /,""); v=v $0}; next} {if(on){print v}; on=0} index($0, h": ")==1 {on=1; v=substr($0, length(h)+3)} END{if(on) print v}' || true
}
bsn() { header "$1" Bundle-SymbolicName | sed 's/;.*//; s/ //g'; }

wrap() { # wrap JARPREFIX BSN: a plain jar made an OSGi bundle with the symbolic name Eclipse requires
  local src; src=$(ls "$T"/deps/$1-[0-9]*.jar)
  local ver; ver=$(basename "$src" .jar | sed "s/^$1-//" | awk -F. '{printf "%d.%d.%d", $1, $2+0, $3+0}')
  printf 'Export-Package: *;version=%s\nImport-Package: *;resolution:=optional\n-nouses: true\n' "$ver" > "$T/deps/$2.bnd"
  java -jar "$BND" wrap -b "$2" -v "$ver" -p "$T/deps/$2.bnd" -o "$T/deps/wrapped-$2.jar" "$src" >/dev/null
  rm "$src"
}

assemble() { # the platform's bundles, once, as plugins/BSN_VERSION.jar
  rm -rf "$T/deps" "$PLATFORM"; mkdir -p "$T/deps" "$T/tools" "$PLATFORM"
  $MVN $DEP:copy-dependencies -DoutputDirectory="$T/deps" > "$T/mvn.log" 2>&1 || { cat "$T/mvn.log"; exit 1; }
  $MVN $DEP:copy -Dartifact=biz.aQute.bnd:biz.aQute.bnd:7.0.0 -DoutputDirectory="$T/tools" >> "$T/mvn.log" 2>&1 || { cat "$T/mvn.log"; exit 1; }
  wrap batik-css org.apache.batik.css; wrap batik-util org.apache.batik.util
  wrap batik-constants org.apache.batik.constants; wrap batik-i18n org.apache.batik.i18n
  wrap xmlgraphics-commons org.apache.xmlgraphics; wrap xml-apis-ext org.w3c.css.sac
  wrap commons-logging org.apache.commons.logging
  wrap commons-jxpath org.apache.commons.jxpath # its javax.servlet imports are not optional on Central
  for j in "$T"/deps/*.jar; do
    b=$(bsn "$j"); [ -z "$b" ] && continue
    cp "$j" "$PLATFORM/${b}_$(header "$j" Bundle-Version | tr -d ' ').jar"
  done
  cp "$HERE/pom.xml" "$PLATFORM/.pom"
}
cmp -s "$HERE/pom.xml" "$PLATFORM/.pom" 2>/dev/null || assemble

# plugins/ = the platform + the project's bundles (and their bundle dependencies the platform lacks)
rm -rf "$E"; mkdir -p "$E/plugins" "$E/configuration"; cp -l "$PLATFORM"/*.jar "$E/plugins/"
declare -A seen; for j in "$PLATFORM"/*.jar; do f=$(basename "$j"); seen[${f%%_*}]=1; done
shopt -s nullglob
for j in "$ROOT"/009_ui/target/*.jar "$ROOT"/008_xct/target/*.jar "$ROOT"/stubs/*/target/*.jar \
         "$ROOT"/009_ui/target/lib/*.jar ${ECLIPSE_EXTRA_PLUGINS:-}; do
  b=$(bsn "$j"); [ -z "$b" ] || [ -n "${seen[$b]:-}" ] && continue
  seen[$b]=1; cp "$j" "$E/plugins/${b}_$(header "$j" Bundle-Version | tr -d ' ').jar"; echo "installed $b"
done
[ -n "${seen[com.ibm.wbi.xct.view.ui]:-}" ] || echo "warning: 009_ui/target holds no bundle; run mvn -B verify first" >&2

# configuration/config.ini: install every bundle, start the four that must be started
list=()
for j in "$E"/plugins/*.jar; do
  f=$(basename "$j")
  case "${f%%_*}" in
    org.eclipse.osgi|org.eclipse.equinox.launcher) ;;
    org.eclipse.equinox.common|org.apache.felix.scr|org.eclipse.equinox.event) list+=("reference:file:$f@2:start") ;;
    org.eclipse.core.runtime) list+=("reference:file:$f@start") ;;
    *) list+=("reference:file:$f") ;;
  esac
done
cat > "$E/configuration/config.ini" <<EOF
osgi.framework=file\:plugins/$(cd "$E/plugins" && ls org.eclipse.osgi_*.jar)
osgi.bundles.defaultStartLevel=4
osgi.bundles=$(IFS=,; echo "${list[*]}" | sed 's/:/\\:/g')
eclipse.application=org.eclipse.ui.ide.workbench
eclipse.product=org.eclipse.platform.ide
eclipse.buildId=maven-central-4.31
EOF
[ "${1:-}" = --prepare ] && exit 0

# -data avoids the workspace chooser; -clean because the set of bundles may have changed
cmd=(${ECLIPSE_TIMEOUT:+timeout $ECLIPSE_TIMEOUT} java -Xmx1g ${JAVA_OPTS:-} -jar "$(ls "$E"/plugins/org.eclipse.equinox.launcher_*.jar)"
     -configuration "$E/configuration" -data "${ECLIPSE_WORKSPACE:-$T/workspace}" -nosplash -consoleLog -clean "$@")
if [ -n "${DISPLAY:-}" ]; then exec "${cmd[@]}"; fi
exec xvfb-run -a -s "-screen 0 1280x900x24" "${cmd[@]}"
