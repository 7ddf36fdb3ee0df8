#!/bin/bash
# test.sh: builds the plug-in bundle and its test fragment, then runs the tests (src/test/java) with
# JUnit 4 inside the Eclipse workbench under Xvfb. Prints "N passed, N failed"; fails when a test fails.
set -eu
H=$(cd "$(dirname "$0")" && pwd)
(cd "$H/.." && mvn -q -B package)
T=$(mktemp -d)
mkdir "$T/bundles"
cp "$H"/runtime/target/bundles/*.jar "$H"/runtime/target/test-bundles/*.jar "$T/bundles/"
"$H/mkconfig.sh" "$T/bundles" "$T/cfg" kenya.eclipse.testrunner > /dev/null
B=$T/bundles
set +e
xvfb-run -a -s "-screen 0 1280x1024x24" timeout 1800 \
  java -Dosgi.framework=file:$(ls "$B"/org.eclipse.osgi-*.jar) -jar "$(ls "$B"/org.eclipse.equinox.launcher-*.jar)" \
  -configuration "$T/cfg" -data "$T/ws" -consoleLog -nosplash 2>&1 | tee "$T/test.log"
rc=${PIPESTATUS[0]}
set -e
grep -q '^[0-9]* passed, 0 failed$' "$T/test.log" && [ "$rc" = 0 ] || { echo "tests failed (exit $rc); log: $T/test.log"; exit 1; }
