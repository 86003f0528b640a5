#!/usr/bin/env bash
# Starts the Eclipse IDE (bundles from Maven Central, release set of the root pom) with the UIMDRIVER
# plug-in, on the current display. Usage: 001_cn/ide/start-ide.sh [workspace folder]  (default: a fresh one)
set -euo pipefail
cd "$(dirname "$0")/../.."
# builds the plug-in, fetches the IDE bundles and prepares 001_cn/target/ide (ide/PrepareIde.java)
mvn -B -q package -pl 001_cn -am -DskipTests
ws="${1:-$(mktemp -d -t uimdriver-ws-XXXX)}"
ide=001_cn/target/ide
export GDK_BACKEND=x11 NO_AT_BRIDGE=1
echo "workspace: $ws"
exec java -Xmx1g -jar "$ide"/plugins/org.eclipse.equinox.launcher_*.jar -application org.eclipse.ui.ide.workbench \
	-data "$ws" -configuration "$ide/configuration" -consoleLog -nosplash -clean
