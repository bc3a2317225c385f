#!/bin/sh
cd "$(dirname "$0")"
jdk=$(dirname "$(dirname "$(readlink -f "$(which javac)")")")
gcc -shared -fPIC -I"$jdk/include" -I"$jdk/include/linux" -o libJDIBridge.so JDIBridge.c
