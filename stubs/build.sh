#!/bin/sh
# Builds the iFinD stand-in into stubs/libJDIBridge.so.
cd "$(dirname "$0")"
jdk=$(dirname "$(dirname "$(readlink -f "$(which javac)")")")
gcc -shared -fPIC -I"$jdk/include" -I"$jdk/include/linux" -o libJDIBridge.so JDIBridge.c
