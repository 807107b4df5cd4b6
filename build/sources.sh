#!/usr/bin/env bash
# Mirrors src/main/java, less the files listed in $1 (paths under src/main/java), into $2 as links,
# for the compilers; build/app/pom.xml runs this.
set -euo pipefail
top=$(cd "$(dirname "$0")/.." && pwd)
rm -rf "$2" && mkdir -p "$2"
(cd "$top/src/main/java" && find . -type f) | sed 's|^\./||' | sort \
    | { grep -vxF -f <(grep -v '^#' "$1"; echo '//none') || true; } \
    | while read -r f; do mkdir -p "$2/$(dirname "$f")"; ln -s "$top/src/main/java/$f" "$2/$f"; done
