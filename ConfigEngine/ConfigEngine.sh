#!/bin/sh
# Starts ConfigEngine (also -install and -uninstall) with this folder as the engine home.
cd "$(dirname "$0")" || exit 1
mkdir -p log
JAVA=$(readlink -f "$(command -v "${JAVA_HOME:+$JAVA_HOME/bin/}java")")
exec "$JAVA" -cp "../target/classes:../target/lib/*" "-DJAVA_HOME=${JAVA%/bin/java}" \
    -Dcfg.trace=log/ConfigTrace.log $JAVA_OPTS com.ibm.wps.config.ConfigEngine "$@"
