#!/bin/bash
# eclipse.sh [WORKSPACE]: starts the Eclipse IDE with the kenya.eclipse plug-in on $DISPLAY, with the
# given workspace folder (default ~/kenya-workspace). Builds the bundles first if they are missing.
set -eu
H=$(cd "$(dirname "$0")" && pwd)
B=$H/runtime/target/bundles
[ -d "$B" ] || (cd "$H/.." && mvn -q -B package)
WS=${1:-$HOME/kenya-workspace}
C=$H/runtime/target/config-ide
"$H/mkconfig.sh" "$B" "$C" org.eclipse.ui.ide.workbench
exec java -Dosgi.framework=file:$(ls "$B"/org.eclipse.osgi-*.jar) -jar "$(ls "$B"/org.eclipse.equinox.launcher-*.jar)" \
  -configuration "$C" -data "$WS" -consoleLog -nosplash
