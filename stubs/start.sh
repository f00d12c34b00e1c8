#!/bin/sh
# Starts the program: the platform launcher of stubs/ (stubs.launcher.Main) with the bundles that
# the build made. Run it after the build, on the current display (without one: xvfb-run -a).
#   stubs/start.sh [-data <workspace>] [-configuration <folder>] [-bundle <jar>]... [platform options]
# Settings, from the environment:
#   BUILD_DIR_NAME  the build's output folder name (mvn -Dbuild.dir.name=...), default "target"
#   OFFICE_PROGRAM  the office engine's program folder, default /usr/lib/libreoffice/program
#   JAVA_OPTS       more JVM options: -Dnotes.data.dir=<folder> (the Notes stand-in's databases),
#                   -Dnotes.mail.dir=<folder> (the mail it sends), -Dtextanalyzer.dictionaries=
#                   <folder> (user dictionaries); each defaults to a folder in the workspace
set -e
here=$(cd "$(dirname "$0")" && pwd)
build="$here/${BUILD_DIR_NAME:-target}"
OFFICE_PROGRAM=${OFFICE_PROGRAM:-/usr/lib/libreoffice/program}
export OFFICE_PROGRAM
# The class path holds the framework, the launcher and what every bundle gets by boot delegation.
cp="$build/stubs-1.0.0.jar"
for jar in $(tr ':' '\n' < "$build/launch.classpath" | grep -E '/(org\.eclipse\.osgi|org\.eclipse\.osgi\.compatibility\.state|libreoffice)-[0-9.]+\.jar$'); do
  cp="$cp:$jar"
done
GDK_BACKEND=x11 NO_AT_BRIDGE=1
export GDK_BACKEND NO_AT_BRIDGE
exec java $JAVA_OPTS -Djava.library.path="$OFFICE_PROGRAM" -cp "$cp" stubs.launcher.Main "$@"
