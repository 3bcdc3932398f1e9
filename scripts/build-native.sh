#!/bin/bash
# Builds the native stand-ins of stubs/native into TARGET/native, where the tests'
# java.library.path points. Usage: build-native.sh TARGET JAVA_HOME
set -e
target="$1/native"
jdk="$2"
mkdir -p "$target"
here="$(cd "$(dirname "$0")/.." && pwd)"
gcc -shared -fPIC -O2 -I"$jdk/include" -I"$jdk/include/linux" \
    -o "$target/libkid-secret-lib.so" "$here/stubs/native/kid_secret_lib.c"
